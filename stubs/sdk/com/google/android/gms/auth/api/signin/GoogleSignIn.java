// Stand-in for Google Sign-In (not the real SDK): signed out until a test sets an account or a sign-in result carries one.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.wrappers.InstantApps;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
	public static final String EXTRA_ACCOUNT = "account", EXTRA_MESSAGE = "message"; // sign-in result extras
	public static GoogleSignInAccount account; // the signed-in account; null = signed out

	// resets all Play services stand-ins: sign-in, Games records, InstantApps
	public static void reset() {
		account = null;
		Games.unlocked.clear();
		Games.submitted.clear();
		InstantApps.instantApp = false;
	}

	public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) { return new GoogleSignInClient(); }

	public static GoogleSignInAccount getLastSignedInAccount(Context context) { return account; }

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		// Reads a plain name extra; Google Sign-In parses its own result data.
		String name = null == data ? null : data.getStringExtra(EXTRA_ACCOUNT);
		if (null == name) return new Task<>(null, new ApiException(null == data ? null : data.getStringExtra(EXTRA_MESSAGE)));
		account = new GoogleSignInAccount(name);
		return new Task<>(account, null);
	}
}
