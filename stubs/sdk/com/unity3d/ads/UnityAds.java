// Stand-in for Unity Ads (not the real SDK): initialize readies the placements, show starts and finishes, callbacks on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.unity3d.ads.metadata.MetaData;

public final class UnityAds {
	public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

	public enum FinishState { ERROR, SKIPPED, COMPLETED }

	public static FinishState finish = FinishState.COMPLETED; // how a show finishes
	public static boolean ready, debug, testMode;
	public static String gameId;
	public static IUnityAdsListener listener;

	public static void reset() {
		finish = FinishState.COMPLETED;
		ready = debug = testMode = false;
		gameId = null;
		listener = null;
		MetaData.committed.clear();
	}

	private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

	public static void setDebugMode(boolean on) { debug = on; }

	// readies the default placements "video" and "rewardedVideo"
	public static void initialize(Activity activity, String id, IUnityAdsListener l, boolean test) {
		gameId = id;
		listener = l;
		testMode = test;
		post(() -> {
			ready = true;
			l.onUnityAdsReady("video");
			l.onUnityAdsReady("rewardedVideo");
		});
	}

	/**
	 * Placement ignored; Unity Ads checks each placement.
	 */
	public static boolean isReady(String placement) { return ready; }

	public static void show(Activity activity, String placement) {
		IUnityAdsListener l = listener;
		// Finishes at once, unlike real playback.
		post(() -> {
			l.onUnityAdsStart(placement);
			l.onUnityAdsFinish(placement, finish);
		});
	}
}
