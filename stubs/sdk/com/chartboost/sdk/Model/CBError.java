// Stand-in for Chartboost (not the real SDK): its errors, b_2 click errors, c_2 impression errors.
package com.chartboost.sdk.Model;

public final class CBError {
	public enum b_2 { INTERNAL }

	public enum c_2 { INTERNAL, NO_AD_FOUND }
}
