package com.selnedor.game.ads;

import com.selnedor.game.shared.GameActivityBase;

/**
 * The Facebook provider. No Facebook SDK is linked into this build, so it loads and shows nothing.
 */
public class FacebookAdSDKSupport implements IRewardedAdSupport {

    /**
     * Every id is accepted and ignored; nothing is stored.
     */
    public FacebookAdSDKSupport(final GameActivityBase activity, final String appId,
                                final String nativeInterstitial, final String nativeBannerGameplay,
                                final String nativeBannerMenu, final String nativeCustom,
                                final String rewardedVideo, final String interstitial) {
    }

    @Override
    public boolean isRewardedAdShowing() {
        // Never showing, so this provider never holds back the game's pause.
        return false;
    }
}
