/*
 * Robolectric tests of ProgressbarGameActivity outside the ad networks: startup configuration and
 * native init, the sound and music maps built from files under the app's data folder, and
 * IntentUriHandler. They also cover the warning and promo-code dialogs, save erasing, Flurry
 * logging, instant-app behaviour and the accelerometer. Results are read from Engine.calls(), from
 * private fields via getField, from Robolectric shadows, and from static fields on FlurryAgent and
 * InstantApps. Tests that need fresh state call Games.reset first, and build() runs Robolectric's
 * full setup and then settles.
 */
package com.selnedor.progressbar;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.hardware.*;
import android.net.Uri;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.instantapps.InstantApps;
import com.selnedor.enginestub.Engine;
import com.selnedor.game.shared.GameActivityBaseCore;
import com.selnedor.game.shared.RuntimeConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static ProgressbarGameActivity build() {
        ProgressbarGameActivity a = Robolectric.buildActivity(ProgressbarGameActivity.class).setup().get();
        Games.settle(a);
        return a;
    }

    /**
     * mkdirs on the parent lets a nested path such as engine_data/sounds/3 be made in one call; a
     * file that already exists is left as it is.
     */
    static File put(File dir, String name) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    // Application config, resumed, init on GL, billing, splash, sound/music folders, no Play Games ids
    @Test
    public void start() throws Exception {
        Games.reset();
        File d = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "data");
        // Sound names across these folders are 0, a, 1, 2 and 3, plus a again below, which makes
        // five distinct keys; music has m1 and m2.
        for (String p : asList("sounds/0", "engine_data_instant/sounds/a", "engine_data_instant/sounds/1", "game_data/progressbar_instant/sounds/2",
                "engine_data/sounds/3", "game_data/progressbar_instant/music/m1", "game_data/progressbar/music/m2"))
            put(d, p);
        // The name a exists twice, and the map must hold this game_data/progressbar copy, not the
        // engine_data_instant one.
        File g = put(d, "game_data/progressbar/sounds/a");
        ProgressbarGameActivity a = build();
        assertTrue(RuntimeConfiguration.DO_NOT_LOAD_IRRLICHT && !RuntimeConfiguration.USE_CRYSTAX && !RuntimeConfiguration.USE_GNUSTL_SHARED);
        // getInt(null) reads only static fields, so every public R_ field here must be a static
        // int, and each must be non-zero.
        for (Field f : GameActivityBaseCore.class.getFields())
            if (f.getName().startsWith("R_")) assertNotEquals(f.getName(), 0, f.getInt(null));
        assertTrue(a.isResumed() && a.isReady() && !a.isSplashScreenVisible());
        // nativeInit receives the data folder's absolute path and 34608; the subscription SKUs are
        // then asked for, and the product list notice follows.
        assertTrue(Engine.calls().containsAll(asList("nativeInit(" + d.getAbsolutePath() + ", 34608)",
                "nativeGetInAppSubscriptionsSKUs()", "nativeOnProductListReceived()")));
        Map<?, ?> m = getField(a, "m_sounds");
        assertEquals(5, m.size());
        assertEquals(g.getAbsolutePath(), m.get("a"));
        assertEquals(2, ((Map<?, ?>) getField(a, "m_music")).size());
        assertTrue(((Map<?, ?>) getField(a, "m_achievement_ids")).isEmpty() && ((Map<?, ?>) getField(a, "m_leaderboard_ids")).isEmpty());
    }

    // Both the app's scheme and another start the game and finish (processIntentUri is empty: not observable)
    @Test
    public void uri() {
        Games.reset();
        for (String s : asList("com.selnedor.calculator://open", "other://open")) {
            Activity h = Robolectric.buildActivity(IntentUriHandler.class, new Intent(Intent.ACTION_VIEW, Uri.parse(s))).setup().get();
            // getNextStartedActivity gives the first intent the handler started, which must target
            // the game activity.
            assertEquals(ProgressbarGameActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
            assertTrue(h.isFinishing());
        }
    }

    /**
     * Assumes the latest dialog is an AlertDialog; the cast fails otherwise.
     */
    static AlertDialog last() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // Warnings 1/2 with Learn more to the localized help URL; promo code (and empty) to the engine
    @Test
    public void dialogs() {
        // The default locale is saved and restored in finally, so a failure here cannot leave
        // pl_PL set for later tests.
        Locale l = Locale.getDefault();
        try {
            ProgressbarGameActivity a = Games.start().get();
            // The locale is set after the activity started, yet the URL still ends in /pl/pl/, so
            // it is read when the dialog or its button acts.
            Locale.setDefault(new Locale("pl", "PL"));
            // Each row holds the dialog id, the title resource and the message resource.
            int[][] ids = {{1, R.string.app_cannot_connect_title, R.string.app_cannot_connect_message},
                    {2, R.string.app_billing_not_supported_title, R.string.app_billing_not_supported_message}};
            for (int[] i : ids) {
                a.showDialog(i[0]);
                ShadowAlertDialog s = shadowOf(last());
                assertEquals(a.getString(i[1]), s.getTitle().toString());
                assertEquals(a.getString(i[2]), s.getMessage().toString());
                // The negative button is the Learn more action that opens the help page.
                last().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                Games.settle(a);
                assertEquals("https://help.example/pl/pl/", shadowOf(a).getNextStartedActivity().getDataString());
            }
            // The empty code is still sent, as nativeOnPromoCodeInput() with an empty argument.
            for (String c : asList("CODE1", "")) {
                a.showInputDialog("t", "m", "OK");
                Games.settle(a);
                ((EditText) shadowOf(last()).getView()).setText(c);
                last().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                Games.settle(a);
            }
            assertTrue(Engine.calls().containsAll(asList("nativeOnPromoCodeInput(CODE1)", "nativeOnPromoCodeInput()")));
        } finally {
            Locale.setDefault(l);
        }
    }

    // Save files and this version's Unity crash marker go; the rest stays
    @Test
    public void erase() throws Exception {
        ProgressbarGameActivity a = Games.start().get();
        File d = a.getFilesDir();
        // Only progressbar_save, progressbar_save_2 and unity_ads_crash_34608 go;
        // x_progressbar_save stays although it contains the save name, and so does the 34607
        // marker.
        for (String n : asList("progressbar_save", "progressbar_save_2", "unity_ads_crash_34608", "unity_ads_crash_34607", "x_progressbar_save"))
            put(d, n);
        a.eraseSavedData();
        assertEquals(asList(false, false, false, true, true), asList(new File(d, "progressbar_save").exists(),
                new File(d, "progressbar_save_2").exists(), new File(d, "unity_ads_crash_34608").exists(),
                new File(d, "unity_ads_crash_34607").exists(), new File(d, "x_progressbar_save").exists()));
    }

    // Events logged with the app's Flurry key
    @Test
    public void analytics() {
        // Cleared first so the assertion proves this start set the key.
        FlurryAgent.apiKey = null;
        ProgressbarGameActivity a = Games.start().get();
        a.hideFullscreenInterstitials();
        a.showPocketChangeShopView();
        Games.settle(a);
        // hideFullscreenInterstitials logs under the name hideFullscreenBanner, and the list must
        // hold exactly these two events in this order.
        assertEquals(asList("hideFullscreenBanner", "showPocketChangeShopView"), FlurryAgent.events);
        assertEquals(a.getString(R.string.app_flurry_id), FlurryAgent.apiKey);
    }

    // No Chartboost in an instant app (else it reaches the engine); install prompt gets the post-install intent
    @Test
    public void instant() {
        for (boolean inst : new boolean[]{true, false}) {
            // State is reset on each pass so the second build does not see the first one's calls
            // or Chartboost object.
            Games.reset();
            com.google.android.gms.common.wrappers.InstantApps.instantApp = inst;
            ProgressbarGameActivity a = build();
            a.initChartboost();
            Games.settle(a);
            // In an instant app the field stays null and nativeSetChartboost is never sent;
            // otherwise both happen.
            assertEquals(inst, null == getField(a, "chartboostSDK"));
            assertEquals(!inst, Engine.calls().stream().anyMatch(c -> c.startsWith("nativeSetChartboost(")));
        }
        ProgressbarGameActivity a = Games.start().get();
        ComponentName cn = new ComponentName("com.selnedor.progressbar", "com.selnedor.progressbar.Main");
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        // A launcher activity is registered so the install prompt has a main intent to carry as
        // its post-install intent.
        pm.addActivityIfNotPresent(cn);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, f);
        a.showInstallPrompt();
        assertEquals(cn, InstantApps.postInstallIntent.getComponent());
    }

    // Accelerometer readings reach the engine while resumed, none after pause
    @Test
    public void accelerometer() {
        ActivityController<ProgressbarGameActivity> c = Games.start();
        ProgressbarGameActivity a = c.get();
        ShadowSensorManager sm = shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE));
        Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sm.addSensor(s);
        // The pause and resume happen after the sensor is added, so resuming can register a
        // listener for it.
        c.pause().resume();
        sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[]{1, 2, 3}).build());
        Games.settle(a);
        c.pause();
        sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[]{4, 5, 6}).build());
        Games.settle(a);
        // Only the event sent while resumed arrives, with its floats printed as 1.0, 2.0 and 3.0;
        // the event sent after the pause adds nothing.
        assertEquals(1, Engine.calls().stream().filter(x -> x.startsWith("nativeOnAccelerometer(")).count());
        assertTrue(Engine.calls().contains("nativeOnAccelerometer(1.0, 2.0, 3.0)"));
    }
}
