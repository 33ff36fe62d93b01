// Stand-in for AdMob (not the real SDK): the native ad base and its Image.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
	public static class Image {
		private final Drawable drawable;

		Image(Drawable drawable) { this.drawable = drawable; }

		public Drawable getDrawable() { return drawable; }
	}
}
