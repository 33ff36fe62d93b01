/*
 * Keeps one ad controller per configured myTarget zone, routes the game's requests to those
 * controllers, and forwards controller callbacks back to native code. The constructor registers a
 * controller only for each non-zero id, then asks every registered controller for an ad. Native
 * and rewarded queries look up the zone map and return false or null when a zone is absent. Loads
 * and shows are posted with the activity's runOnUiThread, while click, load and error callbacks
 * are handed to runOnGlSurface for the jni methods. terminate releases the controllers and empties
 * the map, so later lookups find no zone.
 */
package com.selnedor.game.ads;

import com.selnedor.game.shared.GameActivityBase;

import java.util.HashMap;

/**
 * Bridges myTarget ad zones to native code. Each zone is keyed by a resource-name string and
 * exists only if its id was non-zero at construction, so lookups check the zone first
 * (showRewardedVideoAd relies on its catch instead).
 */
public class MyTargetSDKSupport implements IRewardedAdSupport {
    // Resource z app ID
    public static final String R_APP_ID = "app_mytarget_id";

    // Resource z rejestracji zoni banerowej
    public static final String R_NATIVE_GAMEPLAY_BANNER_ZONE_ID = "MYTARGET_NATIVE_BANNER_AD_GAMEPLAY";

    // Resource z rejestracji zoni menu-banerowej
    public static final String R_NATIVE_MENU_BANNER_ZONE_ID = "MYTARGET_NATIVE_BANNER_AD_MENU";

    // Resource z rejestracji zoni interstitial
    public static final String R_NATIVE_INTERSTITIAL_ZONE_ID = "MYTARGET_NATIVE_INTERSTITIAL_AD";

    // Resource z rejestracji zoni custom ad
    public static final String R_NATIVE_CUSTOM_AD_ZONE_ID = "MYTARGET_NATIVE_CUSTOM_AD";

    // Resource z rejestracji zoni rewarded video
    public static final String R_REWARDED_VIDEO_AD_ZONE_ID = "MYTARGET_REWARDED_VIDEO_AD";

    public static final String RESOURCE_TYPE = "string";

    /**
     * Maps each R_* zone name to its controller. Only zones built with a non-zero id are present,
     * so containsKey also serves as the "is configured" test. terminate empties it.
     */
    private final HashMap<String, IAdController> ZONE_IDs;

    private final GameActivityBase m_game_activity;

    public MyTargetSDKSupport(final GameActivityBase game_activity,
                              final int native_interstitial_id, final int native_gameplay_banner_id,
                              final int native_menu_banner_id, final int native_custom_banner_id,
                              final int rewarded_video_id) {
        m_game_activity = game_activity;
        ZONE_IDs = new HashMap<>();

        // A zero id leaves the zone unconfigured. For example, passing 0 for native_menu_banner_id
        // keeps R_NATIVE_MENU_BANNER_ZONE_ID out of the map, so isNativeAdAvailable and
        // getNativeAdInfo for that name return false and null.
        if (native_interstitial_id != 0) {
            ZONE_IDs.put(R_NATIVE_INTERSTITIAL_ZONE_ID,
                    new MyTargetNativeAdController(this, native_interstitial_id, false));
        }

        if (native_gameplay_banner_id != 0) {
            ZONE_IDs.put(R_NATIVE_GAMEPLAY_BANNER_ZONE_ID,
                    new MyTargetNativeAdController(this, native_gameplay_banner_id, false));
        }

        if (native_menu_banner_id != 0) {
            ZONE_IDs.put(R_NATIVE_MENU_BANNER_ZONE_ID,
                    new MyTargetNativeAdController(this, native_menu_banner_id, false));
        }

        if (native_custom_banner_id != 0) {
            ZONE_IDs.put(R_NATIVE_CUSTOM_AD_ZONE_ID,
                    new MyTargetNativeAdController(this, native_custom_banner_id, false));
        }

        // The rewarded zone gets a different controller type. isRewardedAdShowing casts to this
        // type, and isNativeAdZone depends on it to keep the rewarded zone out of the native
        // paths.
        if (rewarded_video_id != 0) {
            ZONE_IDs.put(R_REWARDED_VIDEO_AD_ZONE_ID,
                    new MyTargetRewardedVideoAdController(this, rewarded_video_id));
        }

        // Teraz wystarczy zażądać reklam dla wszystkich zarejestrowanych zon:
        for (final IAdController adCtrl : ZONE_IDs.values()) {
            // Each request gets its own catch, so a throwing controller neither stops the others
            // from being requested nor aborts construction. These first requests run on the
            // constructing thread, not through runOnUiThread.
            try {
                adCtrl.requestAd();
            } catch (final Throwable t) {
            }
        }
    }

    /**
     * Returns false for an unregistered zone and for any exception from the controller, so callers
     * always get a plain yes or no.
     */
    private boolean isAdAvailable(final String zone) {
        if (!isValidZone(zone)) return false;

        try {
            final IAdController adCtrl = ZONE_IDs.get(zone);
            return adCtrl.isAdReady();
        } catch (final Throwable t) {
            return false;
        }
    }

    /**
     * instanceof on the null returned for a missing key yields false, so this check also rejects
     * unregistered zones.
     */
    private boolean isNativeAdZone(final String zone) {
        return ZONE_IDs.get(zone) instanceof MyTargetNativeAdController;
    }

    private boolean isValidZone(final String zone) {
        if (!ZONE_IDs.containsKey(zone)) {
            return false;

        }

        return true;
    }

    /**
     * The zone is checked on the calling thread, but the controller is looked up again inside the
     * runnable. If terminate clears the map before the runnable runs, that lookup gets null and
     * the catch swallows the exception.
     */
    private void requestAd(final String zone) {
        if (!isValidZone(zone)) return;

        m_game_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final IAdController adCtrl = ZONE_IDs.get(zone);
                    adCtrl.requestAd();
                } catch (final Throwable t) {
                }
            }
        });
    }

    public GameActivityBase accessGameActivity() {
        return m_game_activity;
    }

    /**
     * Unregistered zones, the rewarded zone and a throwing getInfo all give null. The two checks
     * guarantee that the cast below succeeds.
     */
    public NativeAdInfo getNativeAdInfo(final String zone) { // native
        if (!isValidZone(zone)) return null;
        if (!isNativeAdZone(zone)) return null;

        try {
            final MyTargetNativeAdController nativeAdController =
                    (MyTargetNativeAdController) ZONE_IDs.get(zone);
            return nativeAdController.getInfo();
        } catch (final Throwable t) {
            return null;
        }
    }

    /**
     * Returns false for the rewarded zone even when its ad is ready, because only native
     * controllers pass the first check.
     */
    public boolean isNativeAdAvailable(final String zone) {
        if (!isNativeAdZone(zone)) return false;
        return isAdAvailable(zone);
    }

    @Override
    public boolean isRewardedAdShowing() {
        // Without a registered rewarded zone nothing can be showing. Otherwise the controller
        // answers, with no catch, so any exception it throws reaches the caller.
        if (!isValidZone(R_REWARDED_VIDEO_AD_ZONE_ID)) return false;

        final MyTargetRewardedVideoAdController rewardedVideoController =
                (MyTargetRewardedVideoAdController)ZONE_IDs.get(R_REWARDED_VIDEO_AD_ZONE_ID);
        return rewardedVideoController.isRewardedAdShowing();
    }

    public boolean isRewardedVideoAdAvailable() {
        return isAdAvailable(R_REWARDED_VIDEO_AD_ZONE_ID);
    }

    public native void jniOnAdClicked(int placement_id);

    public native void jniOnAdError(int placement_id);

    public native void jniOnAdLoaded(int placement_id);

    /**
     * The JNI call is queued through runOnGlSurface rather than made on the caller's thread. If
     * queuing throws, the event is dropped.
     */
    public void onAdClicked(final int placement_id) {
        try {
            m_game_activity.runOnGlSurface(new Runnable() {
                @Override
                public void run() {
                    jniOnAdClicked(placement_id);
                }
            });
        } catch (final Throwable t) {
        }
    }

    public void onAdLoaded(final int placement_id) {
        try {
            m_game_activity.runOnGlSurface(new Runnable() {
                @Override
                public void run() {
                    jniOnAdLoaded(placement_id);
                }
            });
        } catch (final Throwable t) {
        }
    }

    /**
     * reason is not forwarded; native code receives only the placement id.
     */
    public void onError(final String reason, final int placement_id) {
        try {
            m_game_activity.runOnGlSurface(new Runnable() {
                @Override
                public void run() {
                    jniOnAdError(placement_id);
                }
            });
        } catch (final Throwable t) {
        }
    }

    /**
     * Only native zones can be requested this way. The rewarded zone goes through
     * requestRewardedVideoAd.
     */
    public void requestNativeAd(final String zone) { // native
        if (!isNativeAdZone(zone)) return;

        requestAd(zone);
    }

    public void requestRewardedVideoAd() {
        requestAd(R_REWARDED_VIDEO_AD_ZONE_ID);
    }

    public void showRewardedVideoAd() {
        m_game_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final IAdController adController = ZONE_IDs.get(R_REWARDED_VIDEO_AD_ZONE_ID);
                    adController.show();
                } catch (final Throwable t) {
                }
            }
        });
    }

    /**
     * If a controller throws, the loop ends and later controllers are not terminated. The map is
     * still cleared, so every zone reads as unconfigured afterwards.
     */
    public void terminate() {
        if (!ZONE_IDs.isEmpty()) {
            try {
                for (final IAdController controller : ZONE_IDs.values()) {
                    controller.terminate();
                }
            } catch (final Throwable t) {
            }
            ZONE_IDs.clear();
        }
    }
}
