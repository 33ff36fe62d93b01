// Stand-in for Play services availability (not the real SDK): always available (0).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
	public static GoogleApiAvailability getInstance() { return new GoogleApiAvailability(); }

	/**
	 * Always 0; real checks device.
	 */
	public int isGooglePlayServicesAvailable(Context context) { return 0; }

	public boolean isUserResolvableError(int code) { return false; }

	public Dialog getErrorDialog(Activity activity, int code, int requestCode) { return new Dialog(activity); }
}
