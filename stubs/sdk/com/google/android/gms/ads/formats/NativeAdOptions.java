// Stand-in for AdMob (not the real SDK): native ad options and their Builder.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
	public static class Builder {
		/**
		 * Void here; AdMob's returns Builder.
		 */
		public void setAdChoicesPlacement(int choicesPlacement) {}

		public void setImageOrientation(int imageOrientation) {}

		public void setRequestMultipleImages(boolean multipleImages) {}

		public NativeAdOptions build() { return new NativeAdOptions(); }
	}
}
