// Stand-in for AdMob (not the real SDK): an ad request and (a_2) its builder; records the last network extras.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
	public static volatile Bundle lastExtras; // the last Bundle given to a_2.b, e.g. its "npa"

	public static class a_2 {
		public a_2 b(Class<?> adapter, Bundle extras) {
			lastExtras = extras;
			return this;
		}

		public AdRequest d() { return new AdRequest(); }
	}
}
