package com.selnedor.game;

import android.app.Application;

/**
 * Base Application of the games: each app supplies the public key of its store listing.
 */
public abstract class GameApp extends Application {

	protected abstract String publicKey();

	/**
	 * Public access to the key each app supplies through publicKey().
	 */
	public String getPublicKey() {
		return this.publicKey();
	}
}
