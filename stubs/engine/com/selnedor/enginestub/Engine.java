// Stand-in for the game's native C++ engine (not rebuilt here): Robolectric shadows of every native
// method, each recording its call in one list and answering from a small state that only a test sets.
package com.selnedor.enginestub;

import com.selnedor.game.GameActivity;
import com.selnedor.game.ads.AdMobSDKSupport;
import com.selnedor.game.ads.MyTargetSDKSupport;
import com.selnedor.game.ads.UnityAdsSDKSupport;
import com.selnedor.game.shared.GameActivityBase;
import com.selnedor.game.shared.GameActivityBaseCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Engine {
    // "name(arg, arg)" in call order; the GL thread writes it, tests and the start read it
    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
    public static String[] inAppSkus = {};
    public static String[] subscriptionSkus = {};
    public static final Set<String> consumableSkus = Collections.synchronizedSet(new HashSet<String>());
    public static boolean bannerAdsEnabled = false;
    public static boolean showBannerNow = false;
    public static String adFilterReason = "";
    public static String gameModeName = "";
    public static long gameResult = 0;

    public static void reset() {
        CALLS.clear();
        inAppSkus = new String[0];
        subscriptionSkus = new String[0];
        consumableSkus.clear();
        bannerAdsEnabled = false;
        showBannerNow = false;
        adFilterReason = "";
        gameModeName = "";
        gameResult = 0;
    }

    public static List<String> calls() {
        synchronized (CALLS) {
            return new ArrayList<String>(CALLS);
        }
    }

    static void call(String name, Object... args) {
        final StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++)
            sb.append(i > 0 ? ", " : "").append(args[i] instanceof Object[] ? Arrays.toString((Object[]) args[i]) : args[i]);
        CALLS.add(sb.append(')').toString());
    }

    @Implements(GameActivityBaseCore.class)
    public static class ShadowGameActivityBaseCore extends ShadowActivity {
        @Implementation protected void nativeInit(String dataPath, int versionCode) { call("nativeInit", dataPath, versionCode); }
        @Implementation protected void nativeRender() { call("nativeRender"); }
        @Implementation protected void nativeOnPurchaseStateChanged(String sku, int code) { call("nativeOnPurchaseStateChanged", sku, code); }
        @Implementation protected void nativeOnAccelerometer(float x, float y, float z) { call("nativeOnAccelerometer", x, y, z); }
        @Implementation protected String nativeGetGameModeName() { call("nativeGetGameModeName"); return gameModeName; }
        @Implementation protected long nativeGetGameResult() { call("nativeGetGameResult"); return gameResult; }
        @Implementation protected boolean nativeJavaBannerAdsEnabled() { call("nativeJavaBannerAdsEnabled"); return bannerAdsEnabled; }
        @Implementation protected boolean nativeShouldShowBannerCurrently() { call("nativeShouldShowBannerCurrently"); return showBannerNow; }
        @Implementation protected String[] nativeGetInAppProductsSKUs() { call("nativeGetInAppProductsSKUs"); return inAppSkus.clone(); }
        @Implementation protected String[] nativeGetInAppSubscriptionsSKUs() { call("nativeGetInAppSubscriptionsSKUs"); return subscriptionSkus.clone(); }
        @Implementation protected boolean nativeIsInAppProductConsumable(String sku) { call("nativeIsInAppProductConsumable", sku); return consumableSkus.contains(sku); }
    }

    @Implements(GameActivityBase.class)
    public static class ShadowGameActivityBase extends ShadowGameActivityBaseCore {
        @Implementation protected void nativeOnScoreloopTOSAccepted() { call("nativeOnScoreloopTOSAccepted"); }
        @Implementation protected void nativeAbandonSkillzGame() { call("nativeAbandonSkillzGame"); }
        @Implementation protected boolean nativeStartSkillzGame(String mode, int scoreBoard) { call("nativeStartSkillzGame", mode, scoreBoard); return false; }
        @Implementation protected void nativeOnSizeChanged(int width, int height) { call("nativeOnSizeChanged", width, height); }
        @Implementation protected void nativeChartboostFailedRewardedVideo() { call("nativeChartboostFailedRewardedVideo"); }
        @Implementation protected void nativeChartboostDidCompleteRewardedVideo(int amount) { call("nativeChartboostDidCompleteRewardedVideo", amount); }
        @Implementation protected void nativeChartboostDidCacheRewardedVideo() { call("nativeChartboostDidCacheRewardedVideo"); }
        @Implementation protected void nativeSetChartboost(String id, String signature) { call("nativeSetChartboost", id, signature); }
        @Implementation
        protected String nativeCheckIfAdIsAllowed(String description, int width, int height, float aspect, boolean verticalBanners, String provider) {
            call("nativeCheckIfAdIsAllowed", description, width, height, aspect, verticalBanners, provider);
            return adFilterReason;
        }
    }

    @Implements(GameActivity.class)
    public static class ShadowGameActivity extends ShadowGameActivityBase {
        @Implementation protected void nativeOnBackupRestoreFinished(boolean success) { call("nativeOnBackupRestoreFinished", success); }
        @Implementation protected void nativeOnPromoCodeInput(String code) { call("nativeOnPromoCodeInput", code); }
        @Implementation protected void nativeOnProductListReceived() { call("nativeOnProductListReceived"); }
        @Implementation protected void nativeOnSignInFailed() { call("nativeOnSignInFailed"); }
        @Implementation protected void nativeOnSignInSucceeded() { call("nativeOnSignInSucceeded"); }
    }

    @Implements(AdMobSDKSupport.class)
    public static class ShadowAdMobSDKSupport {
        @Implementation protected void nativeSetAdMob(String... adUnitIds) { call("nativeSetAdMob", (Object) adUnitIds); }
        @Implementation protected void nativeAdMobDidCompleteInterstitialAd() { call("nativeAdMobDidCompleteInterstitialAd"); }
        @Implementation protected void nativeAdMobFailedInterstitialAd() { call("nativeAdMobFailedInterstitialAd"); }
        @Implementation protected void nativeAdMobDidCompleteInterstitialVideo() { call("nativeAdMobDidCompleteInterstitialVideo"); }
        @Implementation protected void nativeAdMobFailedInterstitialVideo() { call("nativeAdMobFailedInterstitialVideo"); }
        @Implementation protected void nativeAdMobDidCompleteRewardedVideo() { call("nativeAdMobDidCompleteRewardedVideo"); }
        @Implementation protected void nativeAdMobFailedRewardedVideo() { call("nativeAdMobFailedRewardedVideo"); }
        @Implementation protected void nativeAdMobDidCacheRewardedVideo() { call("nativeAdMobDidCacheRewardedVideo"); }
    }

    @Implements(MyTargetSDKSupport.class)
    public static class ShadowMyTargetSDKSupport {
        @Implementation protected void jniOnAdClicked(int placementId) { call("jniOnAdClicked", placementId); }
        @Implementation protected void jniOnAdError(int placementId) { call("jniOnAdError", placementId); }
        @Implementation protected void jniOnAdLoaded(int placementId) { call("jniOnAdLoaded", placementId); }
    }

    @Implements(UnityAdsSDKSupport.class)
    public static class ShadowUnityAdsSDKSupport {
        @Implementation protected void nativeUnityAdsDidCompleteRewardedVideo() { call("nativeUnityAdsDidCompleteRewardedVideo"); }
        @Implementation protected void nativeUnityAdsFailedRewardedVideo() { call("nativeUnityAdsFailedRewardedVideo"); }
    }
}
