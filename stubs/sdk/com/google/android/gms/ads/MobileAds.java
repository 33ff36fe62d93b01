// Stand-in for AdMob (not the real SDK): initialization, the rewarded video instance and failed loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	public static String appId; // the id given to initialize
	public static int failures; // interstitial and rewarded loads that fail before the next one fills (a test sets it)

	public static void reset() {
		appId = null;
		failures = 0;
		AdRequest.lastExtras = null;
		AdView.loads = 0;
	}

	/**
	 * New each call; AdMob returns one shared instance.
	 */
	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) { return new RewardedVideoAd(); }

	public static void initialize(Context context, String id) { appId = id; }

	public static boolean fails() {
		if (failures == 0) return false;
		failures--;
		return true;
	}

	static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
