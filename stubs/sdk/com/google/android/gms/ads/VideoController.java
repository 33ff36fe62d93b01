// Stand-in for AdMob (not the real SDK): a native ad's video controller; the ads carry no video.
package com.google.android.gms.ads;

public class VideoController {
	public float a() { return 0f; }

	public boolean b() { return false; }
}
