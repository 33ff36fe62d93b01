/*
 * Robolectric tests of ProgressbarGameActivity's Chartboost, myTarget and Unity Ads code, checked
 * mainly by how often an exact string occurs in Engine.calls(). The support objects are read out
 * of the activity's private fields with ReflectionHelpers. Static fields on Chartboost, NativeAd
 * and UnityAds (autoCache, closeEarly, noAdReason, finish) steer how the ads behave. Most tests
 * take their activity from Games.start() and settle it before asserting.
 */
package com.selnedor.progressbar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.my.target.nativeads.NativeAd;
import com.selnedor.enginestub.Engine;
import com.selnedor.game.ads.MyTargetSDKSupport;
import com.selnedor.game.ads.UnityAdsSDKSupport;
import com.selnedor.game.shared.ChartboostSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The 10 must match the amount passed to didCompleteRewardedVideo, since n() counts only
     * whole-string matches.
     */
    private static final String CB_OK = "nativeChartboostDidCompleteRewardedVideo(10)", CB_KO = "nativeChartboostFailedRewardedVideo()";

    /**
     * Counts are totals over all recorded calls, so later asserts repeat earlier values: CB_OK is
     * still 1 at the end of chartboost.
     */
    private static int n(String call) {
        return Collections.frequency(Engine.calls(), call);
    }

    /**
     * Advances the main looper's clock by ms so delayed tasks that fall due run; unity uses 999
     * and then 1 to land exactly on the one-second delay.
     */
    private static void idle(ProgressbarGameActivity a, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Games.settle(a);
    }

    // 13: id and signature to engine and SDK; three locations cached after resume; shows; a reward paid, an early close fails
    @Test
    public void chartboost() {
        ProgressbarGameActivity a = Games.start().get();
        String id = a.getString(R.string.app_chartboost_id), sig = a.getString(R.string.app_chartboost_signature);
        assertEquals(1, n("nativeSetChartboost(" + id + ", " + sig + ")"));
        assertEquals(id + "/" + sig, Chartboost.appId + "/" + Chartboost.signature);
        assertTrue(a.isChartBoostInterstitialAdAvailable() && a.isChartBoostVideoAdAvailable() && a.isChartBoostRewardedVideoAdAvailable());
        // With auto-caching off, a shown location is not refilled, so its availability dropping to
        // false can be seen.
        Chartboost.autoCache = false;
        a.showChartBoostInterstitialAd();
        Games.settle(a);
        assertFalse(a.isChartBoostInterstitialAdAvailable());
        assertTrue(a.isChartBoostVideoAdAvailable());
        a.showChartBoostVideoAd();
        // Both videos are shown before one settle, and only the rewarded one pays: one CB_OK and
        // no CB_KO.
        a.showChartBoostRewardedVideoAd();
        Games.settle(a);
        assertFalse(a.isChartBoostVideoAdAvailable() || a.isChartBoostRewardedVideoAdAvailable());
        assertEquals(1, n(CB_OK));
        assertEquals(0, n(CB_KO));
        Chartboost.closeEarly = true;
        a.showChartBoostRewardedVideoAd(); // none cached: requests one
        Games.settle(a);
        // That show found nothing cached and only requested an ad; the next show plays it and
        // closes early, adding one failure and no reward.
        assertTrue(a.isChartBoostRewardedVideoAdAvailable());
        a.showChartBoostRewardedVideoAd();
        Games.settle(a);
        assertEquals(1, n(CB_KO));
        assertEquals(1, n(CB_OK));
    }

    // 13: rewarded-video callbacks before onAfterInit never reach the engine (the main looper has not turned yet)
    @Test
    public void chartboostSilentBeforeInit() {
        Games.reset();
        // Only create() runs, so the splash is still showing when the delegate is called.
        ProgressbarGameActivity a = Robolectric.buildActivity(ProgressbarGameActivity.class).create().get();
        assertTrue(a.isSplashScreenVisible());
        Chartboost.delegate.didCacheRewardedVideo("Main Menu");
        Chartboost.delegate.didCompleteRewardedVideo("Main Menu", 10);
        Chartboost.delegate.didCloseRewardedVideo("Main Menu");
        Games.settle(a);
        assertFalse(a.isSplashScreenVisible());
        assertFalse(Engine.calls().toString().contains("RewardedVideo"));
        // Exactly one CB_OK after init shows the early completion was dropped, not held and
        // replayed.
        Chartboost.delegate.didCompleteRewardedVideo("Main Menu", 10);
        Games.settle(a);
        assertEquals(1, n(CB_OK));
    }

    // 13: back press finishes the activity unless Chartboost takes it
    @Test
    public void backPress() {
        ProgressbarGameActivity a = Games.start().get();
        Object cb = ReflectionHelpers.getField(a, "chartboostSDK");
        ReflectionHelpers.setField(a, "chartboostSDK", new ChartboostSDK(a) {
            @Override
            public boolean onBackPressed() {
                return true;
            }
        });
        a.onBackPressed();
        assertFalse(a.isFinishing());
        ReflectionHelpers.setField(a, "chartboostSDK", cb);
        // With the real object back, the press is not taken and the activity finishes.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    // 14: resource zones load and reach the engine; availability, click, request error, show, terminate; test-mode slots
    @Test
    public void myTarget() {
        ProgressbarGameActivity a = Games.start().get();
        // In non-test mode, zones 100001 to 100005 each report one load.
        a.initAds(false);
        Games.settle(a);
        for (int s = 100001; s <= 100005; s++)
            assertEquals(1, n("jniOnAdLoaded(" + s + ")"));
        MyTargetSDKSupport m = ReflectionHelpers.getField(a, "m_MyTargetSDK");
        String nz = MyTargetSDKSupport.R_NATIVE_INTERSTITIAL_ZONE_ID, rz = MyTargetSDKSupport.R_REWARDED_VIDEO_AD_ZONE_ID;
        assertTrue(m.isNativeAdAvailable(nz) && m.isRewardedVideoAdAvailable());
        assertFalse(m.isNativeAdAvailable(rz));
        // Clicking the view held in the bridge's private adView field gives
        // jniOnAdClicked(100001).
        View v = ReflectionHelpers.getField(m.getNativeAdInfo(nz).ad_view_bridge, "adView");
        v.performClick();
        // With a no-ad reason set, the menu banner request fails as 100003, while the rewarded
        // zone's request makes no call.
        NativeAd.noAdReason = "no fill";
        m.requestNativeAd(MyTargetSDKSupport.R_NATIVE_MENU_BANNER_ZONE_ID);
        m.requestNativeAd(rz); // not a native zone: ignored
        Games.settle(a);
        assertEquals(1, n("jniOnAdClicked(100001)"));
        assertEquals(1, n("jniOnAdError(100003)"));
        assertEquals(0, n("jniOnAdError(100005)"));
        m.showRewardedVideoAd();
        // The ad is marked showing and unavailable at once, before any settle.
        assertTrue(m.isRewardedAdShowing() && !m.isRewardedVideoAdAvailable());
        Games.settle(a); // onDisplay, then onDismiss (AdMob's background loads may post in between)
        assertFalse(m.isRewardedAdShowing());
        // After terminate, the native request is dropped even with the reason cleared, and the
        // info lookup gives null.
        m.terminate();
        NativeAd.noAdReason = null;
        m.requestNativeAd(nz); // no zone left: ignored
        Games.settle(a);
        assertFalse(m.isNativeAdAvailable(nz) || m.isRewardedVideoAdAvailable());
        assertNull(m.getNativeAdInfo(nz));
        a = Games.start().get();
        a.initAds(true);
        Games.settle(a);
        // Test mode loads other slots: 6590 four times and 45101 once, five loads in all and none
        // for 100001.
        assertEquals(4, n("jniOnAdLoaded(6590)"));
        assertEquals(1, n("jniOnAdLoaded(45101)"));
        assertEquals(0, n("jniOnAdLoaded(100001)"));
    }

    // 15, 22: initAds gives Unity Ads; a completed rewarded video pays one second later; skipped or error fails
    @Test
    public void unity() {
        ProgressbarGameActivity a = Games.start().get();
        a.initAds(false);
        Games.settle(a);
        UnityAdsSDKSupport u = ReflectionHelpers.getField(a, "m_UnityAds");
        assertEquals(a.getString(R.string.unityads_game_id), UnityAds.gameId);
        assertTrue(u.isRewardedVideoAdAvailable());
        u.showRewardedVideoAd();
        assertTrue(u.isRewardedAdShowing());
        String ok = "nativeUnityAdsDidCompleteRewardedVideo()", ko = "nativeUnityAdsFailedRewardedVideo()";
        // At 999 ms the ad has closed but nothing is paid; one more ms gives the reward.
        idle(a, 999);
        assertFalse(u.isRewardedAdShowing());
        assertEquals(0, n(ok));
        idle(a, 1);
        assertEquals(1, n(ok));
        // A skipped finish fails the show and the SHOW_ERROR fails it again: two failures, and
        // still one reward.
        UnityAds.finish = UnityAds.FinishState.SKIPPED;
        u.showRewardedVideoAd();
        Games.settle(a);
        UnityAds.listener.onUnityAdsError(UnityAds.UnityAdsError.SHOW_ERROR, "rewardedVideo");
        idle(a, 1000);
        assertEquals(2, n(ko));
        assertEquals(1, n(ok));
    }

    // 19: ad consent reaches Chartboost's init and Unity's metadata
    @Test
    public void consent() {
        ProgressbarGameActivity a = Games.start().get();
        a.initAds(false);
        UnityAdsSDKSupport u = ReflectionHelpers.getField(a, "m_UnityAds");
        assertFalse(Chartboost.personalization);
        assertEquals(false, MetaData.committed.get("gdpr.consent"));
        // The test re-runs initChartboost and reconfigureOptions after the change and only then
        // reads what each SDK received.
        a.allowPersonalizedAds(true);
        a.initChartboost();
        u.reconfigureOptions();
        assertTrue(Chartboost.personalization);
        assertEquals(true, MetaData.committed.get("gdpr.consent"));
    }
}
