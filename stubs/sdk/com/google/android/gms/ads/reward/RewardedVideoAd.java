// Stand-in for AdMob (not the real SDK): a rewarded video; a load fills (or fails while MobileAds.failures lasts), a show opens, rewards and closes.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void loadAd(String adUnitId, AdRequest request) {
		post(() -> {
			if (MobileAds.fails()) { listener.onRewardedVideoAdFailedToLoad(3); return; }
			loaded = true;
			listener.onRewardedVideoAdLoaded();
		});
	}

	public void resume(Context context) {}

	public void destroy(Context context) {}

	public void pause(Context context) {}

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) { this.listener = listener; }

	public void show() {
		if (!loaded) return;
		loaded = false;
		// All five callbacks fire at once; AdMob spaces them over playback.
		post(() -> {
			listener.onRewardedVideoAdOpened();
			listener.onRewardedVideoStarted();
			listener.onRewardedVideoCompleted();
			listener.onRewarded(new RewardItem());
			listener.onRewardedVideoAdClosed();
		});
	}

	private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
