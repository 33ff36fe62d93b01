// Stand-in for AdMob (not the real SDK): an interstitial; a load fills (or fails while MobileAds.failures lasts), a show opens and closes.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener = new AdListener() {};
	private boolean loaded;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener listener) { this.listener = listener; }

	public void loadAd(AdRequest request) {
		MobileAds.post(() -> {
			if (MobileAds.fails()) { listener.onAdFailedToLoad(3); return; }
			loaded = true;
			listener.onAdLoaded();
		});
	}

	public boolean isLoaded() { return loaded; }

	public void show() {
		if (!loaded) return;
		loaded = false;
		// Closes at once; AdMob waits for dismissal.
		MobileAds.post(() -> { listener.onAdOpened(); listener.onAdClosed(); });
	}
}
