// Stand-in for AdMob (not the real SDK): the native ad base; b_2 is an image.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
	public static class b_2 {
		private final Drawable drawable;

		b_2(Drawable drawable) { this.drawable = drawable; }

		public Drawable a() { return drawable; }
	}
}
