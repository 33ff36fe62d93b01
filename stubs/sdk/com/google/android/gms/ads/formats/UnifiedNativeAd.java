// Stand-in for AdMob (not the real SDK): a native ad with fixed texts, a 128x128 icon and a 1200x628 cover of one colour.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import com.google.android.gms.ads.VideoController;
import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd {
	public interface b_2 {
		void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
	}

	private final NativeAd.b_2 icon, cover;

	public UnifiedNativeAd(Context context) {
		icon = image(context, 128, 128);
		cover = image(context, 1200, 628);
	}

	private static NativeAd.b_2 image(Context context, int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		return new NativeAd.b_2(new BitmapDrawable(context.getResources(), b));
	}

	public String b() { return "Test ad body"; }

	public String c() { return "Install"; }

	public String d() { return "Test ad"; }

	public NativeAd.b_2 e() { return icon; }

	public List<NativeAd.b_2> f() { return Collections.singletonList(cover); }

	public VideoController j() { return new VideoController(); }
}
