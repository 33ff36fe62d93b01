// Stand-in for the Google Sign-In client (not the real SDK): sign-in intent, sign-out, silent sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.g;

public class GoogleSignInClient {
	GoogleSignInClient() {}

	public Intent q() { return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"); }

	public g<Void> s() {
		GoogleSignIn.account = null;
		return new g<>(null, null);
	}

	public g<GoogleSignInAccount> t() {
		GoogleSignInAccount a = GoogleSignIn.account;
		return null == a ? new g<>(null, new ApiException("4: SIGN_IN_REQUIRED")) : new g<>(a, null);
	}
}
