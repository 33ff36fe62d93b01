// Stand-in for Chartboost (not the real SDK): caches fill, shows display and close, callbacks on the main looper.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.chartboost.sdk.Model.CBError;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class Chartboost {
	public static final int REWARD = 10; // the reward of a completed rewarded video
	public static final Set<String> interstitials = new CopyOnWriteArraySet<>(), rewarded = new CopyOnWriteArraySet<>(); // cached locations
	public static ChartboostDelegate delegate;
	public static String appId, signature;
	public static boolean personalization, autoCache;
	public static boolean closeEarly; // a shown rewarded video closes without completing

	public static void reset() {
		interstitials.clear();
		rewarded.clear();
		delegate = null;
		appId = signature = null;
		personalization = autoCache = closeEarly = false;
	}

	// callbacks go to the delegate; nothing happens without one
	private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(() -> { if (null != delegate) r.run(); }); }

	/**
	 * A cache request fills at once here unless the delegate declines, while the Chartboost SDK
	 * fetches over the network and can fail to load.
	 */
	public static void a(String loc) {
		post(() -> {
			if (!delegate.shouldRequestInterstitial(loc)) return;
			interstitials.add(loc);
			delegate.didCacheInterstitial(loc);
		});
	}

	public static void b(String loc) { post(() -> { rewarded.add(loc); delegate.didCacheRewardedVideo(loc); }); }

	public static boolean c(String loc) { return interstitials.contains(loc); }

	public static boolean d(String loc) { return rewarded.contains(loc); }

	public static boolean e() { return false; }

	public static void f(Activity a) {}

	public static void g(Activity a) {}

	public static void h(Activity a) {}

	public static void i(Activity a) {}

	public static void j(Activity a) {}

	public static void k(Activity a) {}

	public static void l(Context c, boolean allow) { personalization = allow; }

	public static void m(boolean on) { autoCache = on; }

	public static void n(ChartboostDelegate d) { delegate = d; }

	/**
	 * Display, dismiss and close fire back to back here, where the SDK closes an ad only when the
	 * user does.
	 */
	public static void o(String loc) {
		post(() -> {
			if (!interstitials.remove(loc)) { delegate.didFailToLoadInterstitial(loc, CBError.c_2.NO_AD_FOUND); return; }
			if (!delegate.shouldDisplayInterstitial(loc)) return;
			delegate.didDisplayInterstitial(loc);
			delegate.didDismissInterstitial(loc);
			delegate.didCloseInterstitial(loc);
			if (autoCache) a(loc);
		});
	}

	public static void p(String loc) {
		post(() -> {
			if (!rewarded.remove(loc)) { delegate.didFailToLoadRewardedVideo(loc, CBError.c_2.NO_AD_FOUND); return; }
			if (!delegate.shouldDisplayRewardedVideo(loc)) return;
			delegate.willDisplayVideo(loc);
			delegate.didDisplayRewardedVideo(loc);
			if (!closeEarly) delegate.didCompleteRewardedVideo(loc, REWARD);
			delegate.didDismissRewardedVideo(loc);
			delegate.didCloseRewardedVideo(loc);
			if (autoCache) b(loc);
		});
	}

	public static void q(Activity a, String id, String sig) {
		appId = id;
		signature = sig;
	}
}
