// Stand-in for AdMob (not the real SDK): an ad request and its Builder; records the last network extras.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
	public static volatile Bundle lastExtras; // the last Bundle given to Builder.addNetworkExtrasBundle, e.g. its "npa"

	public static class Builder {
		public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
			lastExtras = extras;
			return this;
		}

		public AdRequest build() { return new AdRequest(); }
	}
}
