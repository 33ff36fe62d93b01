// Stand-in for Play services' instant-app check (not the real SDK): not an instant app unless a test says so.
package com.google.android.gms.common.wrappers;

import android.content.Context;

public final class InstantApps {
	public static boolean instantApp; // what isInstantApp answers

	public static boolean isInstantApp(Context context) { return instantApp; }
}
