// Stand-in for AdMob (not the real SDK): native ad options and (a_2) their builder.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
	public static class a_2 {
		public void b(int choicesPlacement) {}

		public void c(int imageOrientation) {}

		public void d(boolean multipleImages) {}

		public NativeAdOptions a() { return new NativeAdOptions(); }
	}
}
