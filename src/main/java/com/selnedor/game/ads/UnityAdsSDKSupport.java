/*
 * Wraps the Unity Ads SDK for one interstitial and one rewarded placement and reports rewarded
 * outcomes to native code. The constructor reads the game id from a string resource, initializes
 * the SDK with a listener, and then pushes the consent setting. m_initialized gates the
 * availability, show and option calls. Availability comes straight from UnityAds.isReady, and
 * shows are posted to the UI thread. rewardedVideoAdShowing is set by showRewardedVideoAd and
 * onUnityAdsStart, and cleared when the rewarded placement finishes or errors.
 */
package com.selnedor.game.ads;

import android.content.res.Resources;

import com.selnedor.game.shared.GameActivityBase;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityAdsSDKSupport implements IRewardedAdSupport {
    private static final boolean IS_TEST_MODE = false;
    private static final String PLACEMENT_INTERSTITIAL_VIDEO = "video";
    private static final String PLACEMENT_REWARDED_VIDEO = "rewardedVideo";

    /**
     * Resolves the game id by resource name. For a missing name getIdentifier returns 0, and
     * getString then throws Resources.NotFoundException outside the constructor's try, so the
     * resource has to exist.
     */
    private class SDKConfiguration {
        private static final String RES_GAME_ID = "unityads_game_id";
        private static final String RES_TYPE_STRING = "string";

        private final Resources resources;
        private final String packageName;
        private final String gameId;

        public SDKConfiguration() {
            resources = gameActivity.getResources();
            packageName = gameActivity.getPackageName();
            gameId = resources.getString(resources.getIdentifier(RES_GAME_ID, RES_TYPE_STRING, packageName));
        }

        public String getGameId() {
            return gameId;
        }
    }

    /**
     * Only the rewarded placement changes state or reaches native code. Interstitial events leave
     * everything untouched.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsError(final UnityAds.UnityAdsError error, final String message) {
            // Only an error whose message is the rewarded placement's name is tracked, and a null
            // message would throw here.
            if (message.compareTo(PLACEMENT_REWARDED_VIDEO) == 0) {
                try {
                    gameActivity.runOnGlThreadUICritical(new Runnable() {
                        @Override
                        public void run() {
                            nativeUnityAdsFailedRewardedVideo();
                        }
                    });
                } catch (final Throwable t) {
                }

                rewardedVideoAdShowing = false;
            }
        }

        @Override
        public void onUnityAdsFinish(final String placement, final UnityAds.FinishState state) {
            if (placement.compareTo(PLACEMENT_REWARDED_VIDEO) == 0) {
                try {
                    // A COMPLETED finish is reported as success 1000 ms later through
                    // runOnGlThreadDelayed. SKIPPED or ERROR is reported as a failure at once
                    // through runOnGlThreadUICritical.
                    if (state == UnityAds.FinishState.COMPLETED) {
                        gameActivity.runOnGlThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nativeUnityAdsDidCompleteRewardedVideo();
                            }
                        }, 1000);
                    } else {
                        gameActivity.runOnGlThreadUICritical(new Runnable() {
                            @Override
                            public void run() {
                                nativeUnityAdsFailedRewardedVideo();
                            }
                        });
                    }
                } catch (final Throwable t) {
                }

                // Cleared even when posting the callback threw, so isRewardedAdShowing cannot stay
                // stuck at true.
                rewardedVideoAdShowing = false;
            }
        }

        @Override
        public void onUnityAdsReady(final String placement) {
            // Brak implementacji, gotowość jest sprawdzana przez UnityAds.isReady().
        }

        @Override
        public void onUnityAdsStart(final String placement) {
            if (placement.compareTo(PLACEMENT_REWARDED_VIDEO) == 0) {
                // This covers shows the SDK starts itself; showRewardedVideoAd sets the same flag
                // earlier.
                rewardedVideoAdShowing = true;
            }
        }
    }

    public native void nativeUnityAdsDidCompleteRewardedVideo();
    public native void nativeUnityAdsFailedRewardedVideo();

    private final GameActivityBase gameActivity;
    private final SDKConfiguration sdkConfig;
    private final UnityAdsListener adsListener;
    /**
     * False if initialize threw. In that case every public method except isRewardedAdShowing
     * returns early.
     */
    private boolean m_initialized = false;
    /**
     * Written from the listener, from the UI-thread runnable and from the caller's thread.
     */
    private boolean rewardedVideoAdShowing = false;


    public UnityAdsSDKSupport(final GameActivityBase gameActivity) {
        this.gameActivity = gameActivity;
        // This must follow the gameActivity assignment, because the inner class reads that field
        // in its constructor.
        sdkConfig = new SDKConfiguration();
        adsListener = new UnityAdsListener();

        try {
            final boolean test_mode = IS_TEST_MODE; // w trybie testowym Unity wyswietla reklamy testowe
            UnityAds.setDebugMode(test_mode);
            UnityAds.initialize(gameActivity, sdkConfig.getGameId(), adsListener, test_mode);
            m_initialized = true;
        } catch (final Throwable t) {
            m_initialized = false;
        }

        // Runs after initialize and returns at once if initialization failed, so consent metadata
        // is only sent to a started SDK.
        reconfigureOptions();
    }

    public boolean isInterstitialVideoAdAvailable() {
        if (!m_initialized) return false;

        // Defaults to false, so an exception from isReady reads as "not available".
        boolean isInterstitialVideoAdAvailable = false;

        try {
            isInterstitialVideoAdAvailable = UnityAds.isReady(PLACEMENT_INTERSTITIAL_VIDEO);
        } catch (final Throwable t) {
        }
        return isInterstitialVideoAdAvailable;
    }

    @Override
    public boolean isRewardedAdShowing() {
        return rewardedVideoAdShowing;
    }

    public boolean isRewardedVideoAdAvailable() {
        if (!m_initialized) return false;

        boolean isRewardedVideoAdAvailable = false;

        try {
            isRewardedVideoAdAvailable = UnityAds.isReady(PLACEMENT_REWARDED_VIDEO);
        } catch (final Throwable t) {
        }
        return isRewardedVideoAdAvailable;
    }

    /**
     * Writes the activity's ad personalization flag as the gdpr.consent metadata key and commits
     * it. Any error is ignored.
     */
    public void reconfigureOptions() {
        if (!m_initialized) return;

        try {
            final MetaData gdprMetadata = new MetaData(gameActivity);
            gdprMetadata.set("gdpr.consent", gameActivity.isAdPersonalizationEnabled());
            gdprMetadata.commit();
        } catch (final Throwable t) {
        }
    }

    public void showInterstitialVideoAd() {
        if (!m_initialized) return;

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UnityAds.show(gameActivity, PLACEMENT_INTERSTITIAL_VIDEO);
                } catch (final Throwable t) {
                }
            }
        });
    }

    public void showRewardedVideoAd() {
        if (!m_initialized) return;

        // Set before posting, so isRewardedAdShowing turns true at once. It is reset here only if
        // show throws; otherwise onUnityAdsFinish or onUnityAdsError clears it.
        rewardedVideoAdShowing = true;
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UnityAds.show(gameActivity, PLACEMENT_REWARDED_VIDEO);
                } catch (final Throwable t) {
                    rewardedVideoAdShowing = false;
                }
            }
        });
    }
}
