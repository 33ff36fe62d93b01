// Stand-in for AdMob (not the real SDK): the native ad media view.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
	public MediaView(Context context) { super(context); }
}
