// Stand-in for Google Sign-In options (not the real SDK): DEFAULT_GAMES_SIGN_IN and the Builder.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

	public static class Builder {
		/**
		 * Ignored; real copies options.
		 */
		public Builder(GoogleSignInOptions options) {}
		public GoogleSignInOptions build() { return new GoogleSignInOptions(); }
	}
}
