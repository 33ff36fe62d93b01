// Stand-in for AdMob (not the real SDK): a native ad with fixed texts, a 128x128 icon and a 1200x628 cover of one colour.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import com.google.android.gms.ads.VideoController;
import java.util.Collections;
import java.util.List;

/**
 * Unlike AdMob's, whose content comes from the served ad, texts and images here are fixed; images
 * are solid-colour bitmaps.
 */
public class UnifiedNativeAd {
	public interface OnUnifiedNativeAdLoadedListener {
		void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
	}

	private final NativeAd.Image icon, cover;

	public UnifiedNativeAd(Context context) {
		icon = image(context, 128, 128);
		cover = image(context, 1200, 628);
	}

	private static NativeAd.Image image(Context context, int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		return new NativeAd.Image(new BitmapDrawable(context.getResources(), b));
	}

	public String getBody() { return "Test ad body"; }

	public String getCallToAction() { return "Install"; }

	public String getHeadline() { return "Test ad"; }

	public NativeAd.Image getIcon() { return icon; }

	public List<NativeAd.Image> getImages() { return Collections.singletonList(cover); }

	public VideoController getVideoController() { return new VideoController(); }
}
