package com.selnedor.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Receives the app's URIs: one with the bundle scheme is handed to processIntentUri, then the
 * game's launch activity is started and this one finishes.
 */
public abstract class IntentUriHandlerBase extends Activity {

	protected abstract String getBundleScheme();

	protected abstract void processIntentUri(Uri uri, Intent intent);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = this.getIntent();
		final Uri uri = intent.getData();
		// Only a URI with the bundle scheme reaches processIntentUri; any other URI, or none,
		// still relaunches the game.
		if (null != uri && this.getBundleScheme().equals(uri.getScheme()))
			this.processIntentUri(uri, intent);
		// Null when the package has no launcher activity; then this one just finishes.
		final Intent launch = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
		if (null != launch)
			this.startActivity(launch);
		this.finish();
	}
}
