// Stand-in for Play's instant-app install prompt (not the real SDK): records the post-install intent it is given.
package com.google.android.gms.instantapps;

import android.app.Activity;
import android.content.Intent;

public final class InstantApps {
    public static Intent postInstallIntent = null;
    public static int prompts = 0;

    /**
     * Only records; real shows prompt.
     */
    public static void showInstallPrompt(Activity activity, Intent postInstallIntent, int requestCode, String referrer) {
        InstantApps.postInstallIntent = postInstallIntent;
        prompts++;
    }
}
