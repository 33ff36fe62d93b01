package com.selnedor.progressbar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.c_2;
import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.instantapps.InstantApps;
import com.my.target.ads.RewardedAd;
import com.my.target.nativeads.NativeAd;
import com.selnedor.enginestub.Engine;
import com.selnedor.game.shared.GameActivityBaseCore;
import com.unity3d.ads.UnityAds;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test helper: clean stand-ins, the game started as Android starts it, and the queues run dry. */
public final class Games {
    public static void reset() {
        ShadowChoreographer.setFrameDelay(Duration.ZERO); // layout frames at once, so nothing posted waits behind one
        Engine.reset();
        c_2.reset();
        GoogleSignIn.reset();
        MobileAds.reset();
        Chartboost.reset();
        UnityAds.reset();
        NativeAd.reset();
        RewardedAd.reset();
        FlurryAgent.events.clear();
        InstantApps.postInstallIntent = null;
    }

    /** ProgressbarGameActivity created, started and resumed, with the engine's init run. */
    public static ActivityController<ProgressbarGameActivity> start() {
        // State set before this call is wiped; to preset some, reset, set it, then build the
        // activity as PlayGamesTest.signedIn does.
        reset();
        final ActivityController<ProgressbarGameActivity> controller =
                Robolectric.buildActivity(ProgressbarGameActivity.class).setup();
        settle(controller.get());
        return controller;
    }

    /** Runs what the GL thread and the main looper hold, until each has had a few turns. */
    public static void settle(GameActivityBaseCore activity) {
        // Four rounds drain a few hops of work between the GL thread and the main looper; longer
        // chains stay queued, which waitUntil covers.
        for (int i = 0; i < 4; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            activity.runOnGlSurface(done::countDown);
            try {
                // The wait is bounded, so a stuck GL thread fails the test instead of hanging it.
                if (!done.await(10, TimeUnit.SECONDS))
                    throw new AssertionError("GL thread stalled");
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Settles until the condition holds (background work may be under way); fails after ten seconds. */
    public static void waitUntil(GameActivityBaseCore activity, BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        // Each settle may wait up to forty seconds, so a failure can take longer than ten.
        for (settle(activity); !condition.getAsBoolean(); settle(activity)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not reached");
            Thread.sleep(20);
        }
    }
}
