package com.selnedor.game.ads;

import android.content.Context;

/**
 * Activity lifecycle events that a provider needs to hear about.
 */
public interface IActivityLifecycleEvents {
    /**
     * Providers implement all three; each event gets a Context.
     */
    void onResume(Context context);

    void onPause(Context context);

    void onDestroy(Context context);
}
