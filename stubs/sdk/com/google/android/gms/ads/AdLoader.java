// Stand-in for AdMob (not the real SDK): the native ad loader and its Builder; a load fills with a UnifiedNativeAd.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
	private Context context;
	private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

	public void loadAd(AdRequest request) { MobileAds.post(() -> listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(context))); }

	public static class Builder {
		private final AdLoader loader = new AdLoader();

		public Builder(Context context, String adUnitId) { loader.context = context; }

		public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
			loader.listener = listener;
			return this;
		}

		/**
		 * Drops the listener; AdMob calls it on ad events.
		 */
		public Builder withAdListener(AdListener listener) { return this; }

		public Builder withNativeAdOptions(NativeAdOptions options) { return this; }

		public AdLoader build() { return loader; }
	}
}
