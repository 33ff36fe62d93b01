// Stand-in for AdMob (not the real SDK): the banner view; loads are counted.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public static int loads; // b(request) calls since MobileAds.reset()

	public AdView(Context context) { super(context); }

	public void setAdUnitId(String id) {}

	public void setAdSize(AdSize size) {
		setMinimumWidth(size.d(getContext()));
		setMinimumHeight(size.b(getContext()));
	}

	public void b(AdRequest request) { loads++; }

	public void a() {}

	public void c() {}

	public void d() {}
}
