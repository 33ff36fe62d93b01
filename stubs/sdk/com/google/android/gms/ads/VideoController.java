// Stand-in for AdMob (not the real SDK): a native ad's video controller; the ads carry no video.
package com.google.android.gms.ads;

public class VideoController {
	public float getAspectRatio() { return 0f; }

	public boolean hasVideoContent() { return false; }
}
