/*
 * Gives the base URI handler its bundle scheme. processIntentUri leaves every received URI and
 * intent unhandled.
 */
package com.selnedor.progressbar;

import android.content.Intent;
import android.net.Uri;

import com.selnedor.game.IntentUriHandlerBase;

public class IntentUriHandler extends IntentUriHandlerBase {
    @Override
    protected String getBundleScheme() {
        return "com.selnedor.calculator";
    }

    @Override
    protected void processIntentUri(Uri uri, Intent intent) {

    }
}
