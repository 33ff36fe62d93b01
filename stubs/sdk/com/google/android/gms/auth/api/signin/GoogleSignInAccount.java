// Stand-in for a Google Sign-In account (not the real SDK).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	public final String name;

	public GoogleSignInAccount(String name) { this.name = name; }
}
