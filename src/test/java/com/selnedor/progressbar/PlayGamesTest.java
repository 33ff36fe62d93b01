/*
 * Checks the activity's Google Play Games sign-in, sign-out, achievement, leaderboard and show
 * paths against the stubbed Google classes and the engine stub's call log. Tests choose the
 * signed-in state by setting GoogleSignIn.account, read the engine's latest sign-in callback from
 * Engine.calls(), and read the remembered sign-in flag from the activity's preferences. signedIn()
 * builds an activity that signs in silently and then registers one achievement id and one
 * leaderboard id, which submit and show rely on.
 */
package com.selnedor.progressbar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.selnedor.enginestub.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    /**
     * Gives false when the activity has never written this key.
     */
    private static boolean flag(Activity a) {
        return a.getPreferences(Activity.MODE_PRIVATE).getBoolean("shs_google_play_signin_key", false);
    }

    private static final String IN = "nativeOnSignInSucceeded()", OUT = "nativeOnSignInFailed()";

    // the engine's last sign-in news
    private static String said() {
        List<String> c = Engine.calls();
        // calls() hands back a copy, so retainAll trims only that copy to the two sign-in entries
        // in call order; if neither was ever called, get(-1) throws and the test fails.
        c.retainAll(List.of(IN, OUT));
        return c.get(c.size() - 1);
    }

    // user sign-in: the intent is started for RC_SIGN_IN and its result fed back
    private static void result(ProgressbarGameActivity a, Intent data) {
        ReflectionHelpers.callInstanceMethod(a, "beginUserInitiatedSignIn");
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The request code and action must match what the activity uses for user sign-in, or the
        // result would not be routed back as a sign-in.
        assertEquals(9001, r.requestCode);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", r.intent.getAction());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
        // Settling lets the result's handling reach the engine log before said() reads it.
        Games.settle(a);
    }

    private static ProgressbarGameActivity signedIn() {
        Games.reset();
        // The account is set before setup, so the activity's silent sign-in at startup succeeds,
        // and the assertion below sees IN.
        GoogleSignIn.account = new GoogleSignInAccount("player");
        ProgressbarGameActivity a = Robolectric.buildActivity(ProgressbarGameActivity.class).setup().get();
        Games.settle(a);
        assertEquals(IN, said());
        // The id maps are filled after startup with only "win" and "classic", so any other key
        // used in submit or show stays unregistered.
        ReflectionHelpers.<Map<String, String>>getField(a, "m_achievement_ids").put("win", "ach1");
        ReflectionHelpers.<Map<String, String>>getField(a, "m_leaderboard_ids").put("classic", "lb1");
        return a;
    }

    // silent sign-in fails when signed out; a result with an account signs in and is remembered; signOut undoes it
    @Test
    public void signInAndOut() {
        ProgressbarGameActivity a = Games.start().get();
        assertEquals(OUT, said());
        assertFalse(flag(a));
        result(a, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, "player"));
        assertEquals(IN, said());
        assertTrue(flag(a));
        assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(a, "isGoogleSignInRequired"));
        ReflectionHelpers.callInstanceMethod(a, "signOut");
        Games.settle(a);
        // signOut must clear the stub's account, report OUT to the engine and reset the stored
        // flag.
        assertNull(GoogleSignIn.account);
        assertEquals(OUT, said());
        assertFalse(flag(a));
    }

    // a failed result shows its message, or "unknown error" without one
    @Test
    public void signInFails() {
        ProgressbarGameActivity a = signedIn();
        // Clearing the account makes the next result fail, even though the activity was signed in.
        GoogleSignIn.account = null;
        result(a, new Intent().putExtra(GoogleSignIn.EXTRA_MESSAGE, "boom"));
        assertEquals("boom", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(OUT, said());
        assertFalse(flag(a));
        // An empty result intent carries no message, so the dialog falls back to "unknown error".
        result(a, new Intent());
        assertEquals("unknown error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // only registered ids reach the clients, and only while signed in
    @Test
    public void submit() {
        ProgressbarGameActivity a = signedIn();
        // The engine stub answers the game mode and result queries from these fields, so
        // submitScore reads whatever they hold at the moment of each call.
        Engine.gameModeName = "classic";
        Engine.gameResult = 42;
        a.submitAchievement("win", 1);
        a.submitAchievement("lose", 1);
        a.submitScore();
        Engine.gameModeName = "other";
        a.submitScore();
        GoogleSignIn.account = null;
        a.submitAchievement("win", 1);
        Engine.gameModeName = "classic";
        a.submitScore();
        // Trace: "win" maps to ach1 and is unlocked. "lose" has no id and is dropped. "classic"
        // with 42 gives "lb1=42". "other" has no leaderboard. After the account is cleared,
        // neither the second "win" nor the second "classic" score is sent, which leaves one entry
        // in each list.
        assertEquals(List.of("ach1"), com.google.android.gms.games.Games.unlocked);
        assertEquals(List.of("lb1=42"), com.google.android.gms.games.Games.submitted);
    }

    // the show calls start the Play Games intents; an unknown leaderboard opens all of them
    @Test
    public void show() {
        ProgressbarGameActivity a = signedIn();
        a.showAchievements();
        a.showLeaderboard("classic");
        a.showLeaderboard("x");
        a.showLeaderboards();
        Games.settle(a);
        String g = "com.google.android.gms.games.SHOW_";
        // newest first
        assertEquals(g + "LEADERBOARDS", next(a).getAction());
        // This second SHOW_LEADERBOARDS comes from showLeaderboard("x"): "x" has no registered id,
        // so it opens the whole list instead of one board.
        assertEquals(g + "LEADERBOARDS", next(a).getAction());
        Intent one = next(a);
        assertEquals(g + "LEADERBOARD", one.getAction());
        // "classic" resolves to the id lb1 registered in signedIn.
        assertEquals("lb1", one.getStringExtra("leaderboard_id"));
        assertEquals(g + "ACHIEVEMENTS", next(a).getAction());
        // The null proves that exactly four intents were started.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    private static Intent next(Activity a) {
        // Throws NullPointerException when no started-for-result intent is left, which fails the
        // test.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }
}
