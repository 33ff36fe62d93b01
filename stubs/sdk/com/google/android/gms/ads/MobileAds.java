// Stand-in for AdMob (not the real SDK): initialization and the rewarded video instance.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	public static String appId; // the id given to b (initialize)

	public static void reset() {
		appId = null;
		AdRequest.lastExtras = null;
		AdView.loads = 0;
	}

	public static RewardedVideoAd a(Context context) { return new RewardedVideoAd(); }

	public static void b(Context context, String id) { appId = id; }

	static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
