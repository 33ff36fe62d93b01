// Stand-in for Google Sign-In options (not the real SDK): q the games sign-in default, a_2 the builder.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions q = new GoogleSignInOptions();

	public static class a_2 {
		public a_2(GoogleSignInOptions options) {}
		public GoogleSignInOptions a() { return new GoogleSignInOptions(); }
	}
}
