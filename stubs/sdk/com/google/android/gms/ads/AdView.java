// Stand-in for AdMob (not the real SDK): the banner view; loads are counted.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public static int loads; // loadAd calls since MobileAds.reset()

	public AdView(Context context) { super(context); }

	public void setAdUnitId(String id) {}

	public void setAdSize(AdSize size) {
		setMinimumWidth(size.getWidthInPixels(getContext()));
		setMinimumHeight(size.getHeightInPixels(getContext()));
	}

	/**
	 * Only counts the call; AdMob fetches an ad.
	 */
	public void loadAd(AdRequest request) { loads++; }

	public void destroy() {}

	public void pause() {}

	public void resume() {}
}
