/*
 * Lets the engine move, show, hide and remove a view from any thread. Each call posts a Runnable
 * to the UI thread, which takes syncLock and acts on adView. destroy calls beforeDestroy, detaches
 * the view from its parent and nulls adView, after which every later call does nothing. Subclasses
 * override beforeDestroy for cleanup that must happen before the removal.
 */
package com.selnedor.game.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selnedor.game.shared.GameActivityBase;

/**
 * Drives a view that was added to the activity. Calls may come from any thread; the work runs on
 * the UI thread.
 */
public class NativeAdViewBridge implements NativeAdViewBridgeInterface {
    protected final Object syncLock = new Object();
    protected View adView;
    private final Activity activity;

    public NativeAdViewBridge(final GameActivityBase activity, final View adView) {
        this.activity = activity;
        this.adView = adView;
    }

    /**
     * Called on the UI thread, under syncLock, before the view leaves its parent.
     */
    public void beforeDestroy() {
    }

    @Override
    public void setVisibility(final int visibility) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (syncLock) {
                    if (adView != null) adView.setVisibility(visibility);
                }
            }
        });
    }

    @Override
    public void setPosition(final int x, final int y, final int width, final int height) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (syncLock) {
                    if (adView == null) return;
                    final FrameLayout.LayoutParams lp =
                            new FrameLayout.LayoutParams(width, height, Gravity.LEFT | Gravity.TOP);
                    lp.leftMargin = x;
                    lp.topMargin = y;
                    adView.setLayoutParams(lp);
                }
            }
        });
    }

    @Override
    public void destroy() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (syncLock) {
                    // A second destroy finds adView null and returns, so beforeDestroy runs only
                    // once.
                    if (adView == null) return;
                    beforeDestroy();
                    final ViewGroup parent = (ViewGroup) adView.getParent();
                    if (parent != null) parent.removeView(adView);
                    adView = null;
                }
            }
        });
    }
}
