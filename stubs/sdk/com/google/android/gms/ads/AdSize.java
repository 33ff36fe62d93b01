// Stand-in for AdMob (not the real SDK): banner sizes, SMART_BANNER portrait (320x50 dp), g landscape (468x60 dp).
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize(320, 50), g = new AdSize(468, 60);
	private final int w, h;

	private AdSize(int w, int h) { this.w = w; this.h = h; }

	public int getWidthInPixels(Context c) { return Math.round(w * c.getResources().getDisplayMetrics().density); }

	public int getHeightInPixels(Context c) { return Math.round(h * c.getResources().getDisplayMetrics().density); }
}
