// Stand-in for AdMob (not the real SDK): the native ad loader and (a_2) its builder; a load fills with a UnifiedNativeAd.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
	private Context context;
	private UnifiedNativeAd.b_2 listener;

	public void a(AdRequest request) { MobileAds.post(() -> listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(context))); }

	public static class a_2 {
		private final AdLoader loader = new AdLoader();

		public a_2(Context context, String adUnitId) { loader.context = context; }

		public a_2 e(UnifiedNativeAd.b_2 listener) {
			loader.listener = listener;
			return this;
		}

		public a_2 f(AdListener listener) { return this; }

		public a_2 g(NativeAdOptions options) { return this; }

		public AdLoader a() { return loader; }
	}
}
