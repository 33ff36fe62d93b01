/*
 * Runs the app once under Robolectric and prints what it saw, so it asserts nothing and only
 * reports. With a uri property, it sends a VIEW intent for that URI to IntentUriHandler and
 * reports what that handler started and whether it finished. Without one, it builds the manifest's
 * launch activity, settles the GL thread and main looper, prints the engine's recorded calls and
 * then tears the activity down.
 */
package com.selnedor.progressbar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.selnedor.enginestub.Engine;
import com.selnedor.game.shared.GameActivityBaseCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: `mvn -B -q test -Dtest=Launcher [-Duri=com.selnedor.calculator://open]`. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        // Stub state is static, so it is cleared first to keep an earlier run in the same JVM out
        // of the printout.
        Games.reset();
        final String uri = System.getProperty("uri");
        if (null != uri) {
            final Activity handler = Robolectric.buildActivity(IntentUriHandler.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
            final Intent started = shadowOf(handler).getNextStartedActivity();
            // A handler that started nothing gives null here, which is printed as "nothing".
            System.out.println("URI handler started: " + (null == started ? "nothing" : started.getComponent().getClassName()));
            System.out.println("URI handler finished: " + handler.isFinishing());
            return;
        }
        // As Android launches the app: the Application from the manifest, then the launch activity.
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final Class<? extends Activity> activityClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, launch).setup();
        // The launch activity must extend GameActivityBaseCore, since settle, isReady and
        // isSplashScreenVisible need it; any other class throws ClassCastException here.
        final GameActivityBaseCore game = (GameActivityBaseCore) controller.get();
        Games.settle(game);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Activity: " + game.getClass().getName() + ", engine ready: " + game.isReady()
                + ", splash visible: " + game.isSplashScreenVisible());
        System.out.println("Engine received:");
        for (String call : Engine.calls())
            System.out.println("  " + call);
        // Runs pause, stop and destroy in that order, so isDestroyed reports the end of a full
        // lifecycle.
        controller.pause().stop().destroy();
        System.out.println("Activity destroyed: " + game.isDestroyed());
    }
}
