// Stand-in for AdMob (not the real SDK): the native ad view.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Here setNativeAd and asset-view setters do nothing, unlike AdMob's.
 */
public class UnifiedNativeAdView extends FrameLayout {
	private MediaView mediaView;

	public UnifiedNativeAdView(Context context) { super(context); }

	public void setMediaView(MediaView v) { mediaView = v; }

	public MediaView getMediaView() { return mediaView; }

	public void setIconView(View v) {}

	public void setHeadlineView(View v) {}

	public void setCallToActionView(View v) {}

	public void setNativeAd(UnifiedNativeAd ad) {}

	public void destroy() {}
}
