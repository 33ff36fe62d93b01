/*
 * Robolectric tests of the AdMob integration inside a started game activity. They cover banner
 * placement and size, fullscreen ads and their completion calls, retry after failed loads, and
 * native ad info with its view bridges. They also cover the engine's ad filter and the
 * non-personalized-ads flag. The tests read private fields by reflection and check the engine's
 * side through Engine.calls(), which lists the native calls made, as strings. Games.settle and
 * Games.waitUntil are called before checks that depend on queued work.
 */
package com.selnedor.progressbar;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.selnedor.enginestub.Engine;
import com.selnedor.game.ads.AdMobSDKSupport;
import com.selnedor.game.ads.NativeAdInfo;
import com.selnedor.game.ads.NativeAdViewBridgeInterface;
import com.selnedor.game.shared.RuntimeConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdMobTest {
    /**
     * Key of the menu native banner zone, used with getNativeAdInfo and the nativeAdControllers
     * map.
     */
    static final String K = "ADMOB_NATIVE_BANNER_AD_MENU";
    ProgressbarGameActivity a;

    /**
     * Starts a game, initialises ads with false and returns the private AdMob support object. It
     * also sets a, which surface() and banner() rely on.
     */
    AdMobSDKSupport ads() {
        a = Games.start().get();
        a.initAds(false);
        return getField(a, "m_AdMob");
    }

    // GL surface at (sx, sy) times the view's size: returns that size
    Point surface(int sx, int sy) {
        // Gives the renderer a surface sx by sy times the view's size, so
        // screenResolutionChangeAspect returns (sx, sy). For example, a 400x800 view with (2, 4)
        // gets an 800x3200 surface.
        final GLSurfaceView v = getField(a, "m_glView");
        final Point p = new Point(v.getWidth() * sx, v.getHeight() * sy);
        // A zero view size would make the aspect fall back to (1, 1) and hide the scaling under
        // test.
        assertTrue(p.x > 0 && p.y > 0);
        ((GLSurfaceView.Renderer) getField(v, "mRenderer")).onSurfaceChanged(null, p.x, p.y);
        return p;
    }

    AdView banner(boolean show) {
        a.setBannerVisible(show);
        Games.settle(a);
        // Read after settling; it is null while the banner is hidden or disabled.
        return getField(a, "m_adView");
    }

    static int gravity(View v) {
        return ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity;
    }

    static long checks() {
        // Counts how many times the engine's ad filter has been called so far.
        return Engine.calls().stream().filter(c -> c.startsWith("nativeCheckIfAdIsAllowed")).count();
    }

    // banner shows (portrait top, landscape bottom) and hides, ignored when the engine disables banners, sized by the aspect
    @Test
    public void banner() {
        a = Games.start().get();
        // The engine's banner switch is still off, so no AdView is created.
        assertNull(banner(true));
        Engine.bannerAdsEnabled = true;
        a.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        final AdView v = banner(true);
        assertSame(v.getParent(), a.findViewById(android.R.id.content));
        assertEquals(View.VISIBLE, v.getVisibility());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(v));
        // Exactly one banner load has happened at this point.
        assertEquals(1, AdView.loads);
        assertNull(banner(false));
        // The earlier view reference is still held, and that view is now GONE.
        assertEquals(View.GONE, v.getVisibility());
        a.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        // In landscape the same call puts the banner at the bottom instead of the top.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(banner(true)));

        final int w = AdSize.SMART_BANNER.getWidthInPixels(a), h = AdSize.SMART_BANNER.getHeightInPixels(a);
        // With no surface change yet the aspect is (1, 1), so the size equals the smart banner's
        // pixels.
        assertEquals(new Point(w, h), callInstanceMethod(a, "getAdMobBannerSize"));
        final Point s = surface(2, 3);
        assertTrue(Engine.calls().contains("nativeOnSizeChanged(" + s.x + ", " + s.y + ")"));
        // After surface(2, 3) the expected size grows by the same factors; for example, a 320x50
        // banner would be expected at 640x150.
        assertEquals(new Point(w * 2, h * 3), callInstanceMethod(a, "getAdMobBannerSize"));
    }

    // interstitial, interstitial video and rewarded video load, show and complete; a reward only when earned
    @Test
    public void fullscreen() throws Exception {
        final AdMobSDKSupport s = ads();
        Games.waitUntil(a, s::isRewardedVideoAdAvailable);
        assertTrue(s.isInterstitialAdAvailable());
        assertTrue(s.isInterstitialVideoAdAvailable());
        // The four unit ids reach the engine in this order: banner, interstitial, interstitial
        // video, rewarded video.
        assertTrue(Engine.calls().contains("nativeSetAdMob([" + a.getString(R.string.admob_banner_ad_unit_id) + ", "
                + a.getString(R.string.admob_interstitial_ad_unit_id) + ", "
                + a.getString(R.string.admob_interstitial_video_ad_unit_id) + ", "
                + a.getString(R.string.admob_rewarded_video_ad_unit_id) + "])"));
        assertTrue(Engine.calls().contains("nativeAdMobDidCacheRewardedVideo()"));
        s.showInterstitialAd();
        s.showInterstitialVideoAd();
        s.showRewardedVideoAd();
        Games.settle(a);
        // Each shown ad is expected to report completion to the engine once the queued work has
        // run.
        assertTrue(Engine.calls().containsAll(java.util.Arrays.asList("nativeAdMobDidCompleteInterstitialAd()",
                "nativeAdMobDidCompleteInterstitialVideo()", "nativeAdMobDidCompleteRewardedVideo()")));
        assertFalse(Engine.calls().contains("nativeAdMobFailedRewardedVideo()"));
        assertFalse(s.isRewardedAdShowing());

        // closed again without a reward: failed, not paid twice
        final RewardedVideoAdListener l = getField(getField(s, "rewardedVideoAd"), "listener");
        // Clearing the call log makes the next checks see only this replay.
        Engine.reset();
        l.onRewardedVideoAdOpened();
        assertTrue(s.isRewardedAdShowing());
        l.onRewardedVideoAdClosed();
        Games.settle(a);
        assertTrue(Engine.calls().contains("nativeAdMobFailedRewardedVideo()"));
        assertFalse(Engine.calls().contains("nativeAdMobDidCompleteRewardedVideo()"));
        // After a failed load the rewarded video counts as unavailable.
        l.onRewardedVideoAdFailedToLoad(3);
        assertFalse(s.isRewardedVideoAdAvailable());
    }

    // failed loads are told to the game and retried after the wait, so the ads come back
    @Test
    public void retry() {
        a = Games.start().get();
        // Three failures are queued before ads start; the assert after settling checks they were
        // all used up.
        MobileAds.failures = 3;
        a.initAds(false);
        final AdMobSDKSupport s = getField(a, "m_AdMob");
        Games.settle(a);
        assertEquals(0, MobileAds.failures);
        assertTrue(Engine.calls().containsAll(java.util.Arrays.asList("nativeAdMobFailedInterstitialAd()",
                "nativeAdMobFailedInterstitialVideo()")));
        assertFalse(s.isInterstitialAdAvailable() || s.isInterstitialVideoAdAvailable() || s.isRewardedVideoAdAvailable());
        // Fifteen seconds on the main looper cover the retry wait, after which all three
        // fullscreen ads are available again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(s.isInterstitialAdAvailable() && s.isInterstitialVideoAdAvailable() && s.isRewardedVideoAdAvailable());
    }

    // a loaded native ad's info and view bridge; expiry; frame, visibility and destroy through the activity
    @Test
    public void nativeAd() throws Exception {
        final AdMobSDKSupport s = ads();
        Games.waitUntil(a, () -> s.getNativeAdInfo(K) != null);
        final NativeAdInfo i = s.getNativeAdInfo(K);
        assertEquals("Test ad", i.title);
        assertEquals("Test ad body", i.body);
        assertEquals("Install", i.call_to_action);
        assertEquals("", i.filtered_out_reason);
        // A 1200x628 image is kept at full size because both sides lie within NativeAdInfo's 32 to
        // 1200 bounds.
        assertEquals(1200, i.images.get(0).width);
        assertEquals(628, i.images.get(0).height);
        assertEquals(1200 * 628, i.images.get(0).pixels.length);
        assertEquals(128, i.icon.width);
        final NativeAdViewBridgeInterface b = i.ad_view_bridge, mb = i.media_view_bridge;
        final View v = getField(b, "adView");
        assertTrue(v instanceof UnifiedNativeAdView);
        assertNotNull(v.getParent());

        assertTrue(s.isNativeAdAvailable(K));
        final Object c = ((Map<?, ?>) getField(s, "nativeAdControllers")).get(K);
        // Backdating the load by 31 minutes makes the ad count as expired.
        setField(c, "adLoadedTimestamp", (double) getField(c, "adLoadedTimestamp") - 31 * 60 * 1000);
        assertFalse(s.isNativeAdAvailable(K));

        // The surface is now twice as wide and four times as tall as the view.
        surface(2, 4);
        // The engine's rect (200, 400, 300, 800) is in surface pixels. Dividing x and width by 2
        // and y and height by 4 gives (100, 100, 150, 200) in view pixels.
        a.updateViewFrameRect(b, 200, 400, 300, 800);
        a.setViewVisibility(b, View.VISIBLE);
        Games.settle(a);
        final FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) v.getLayoutParams();
        assertEquals(100, p.leftMargin);
        assertEquals(100, p.topMargin);
        assertEquals(150, p.width);
        assertEquals(200, p.height);
        assertEquals(View.VISIBLE, v.getVisibility());
        // the media view lands where the engine put it, inside its ad view (no title bar shifts it)
        a.updateViewFrameRect(mb, 240, 480, 200, 400);
        Games.settle(a);
        final FrameLayout.LayoutParams m = (FrameLayout.LayoutParams) ((View) getField(mb, "adView")).getLayoutParams();
        assertEquals(20, m.leftMargin);
        assertEquals(20, m.topMargin);
        a.destroyView(b);
        Games.settle(a);
        // Once the destroy has run on the UI thread, the ad view has no parent.
        assertNull(v.getParent());
    }

    // the engine's filter drops an ad in release and marks it in debug
    @Test
    public void nativeFilter() throws Exception {
        a = Games.start().get();
        Engine.adFilterReason = "x";
        a.initAds(false);
        final AdMobSDKSupport s = getField(a, "m_AdMob");
        // Waits for either a kept ad or at least 12 filter calls, then expects nothing to have
        // been kept in a release build.
        Games.waitUntil(a, () -> s.getNativeAdInfo(K) != null || checks() >= 12);
        assertNull(s.getNativeAdInfo(K));
        // In debug the rejected ad is kept and carries the engine's reason.
        RuntimeConfiguration.IS_DEBUG = true;
        try {
            Games.waitUntil(a, () -> s.getNativeAdInfo(K) != null);
            assertEquals("x", s.getNativeAdInfo(K).filtered_out_reason);
        } finally {
            // Restored in finally, so a failed check can't leave the static flag set for other
            // tests.
            RuntimeConfiguration.IS_DEBUG = false;
        }
    }

    // consent reaches the npa (non-personalized ads) extra of the native, interstitial and rewarded requests
    @Test
    public void consent() throws Exception {
        a = Games.start().get();
        a.allowPersonalizedAds(true);
        a.initAds(false);
        final AdMobSDKSupport s = getField(a, "m_AdMob");
        Games.waitUntil(a, () -> s.isRewardedVideoAdAvailable() && ((Map<?, ?>) getField(s, "nativeAdControllers"))
                .values().stream().allMatch(c -> getField(c, "nativeAdInfo") != null));
        // With personalized ads allowed, the last request carries npa 0.
        assertEquals("0", AdRequest.lastExtras.getString("npa"));
        a.allowPersonalizedAds(false);
        // Once consent is withdrawn, each of these three calls is expected to make a fresh request
        // carrying npa 1.
        for (Runnable request : new Runnable[] {() -> s.getNativeAdInfo(K), s::showInterstitialAd, s::showRewardedVideoAd}) {
            // Cleared first, so the wait below passes only on the new request.
            AdRequest.lastExtras = null;
            request.run();
            Games.waitUntil(a, () -> AdRequest.lastExtras != null);
            assertEquals("1", AdRequest.lastExtras.getString("npa"));
        }
    }
}
