// Stand-in for the Google Sign-In client (not the real SDK): sign-in intent, sign-out, silent sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	GoogleSignInClient() {}

	public Intent getSignInIntent() { return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"); }

	public Task<Void> signOut() {
		GoogleSignIn.account = null;
		return new Task<>(null, null);
	}

	public Task<GoogleSignInAccount> silentSignIn() {
		GoogleSignInAccount a = GoogleSignIn.account;
		return null == a ? new Task<>(null, new ApiException("4: SIGN_IN_REQUIRED")) : new Task<>(a, null);
	}
}
