/*
 * Loads and shows a myTarget rewarded ad for one slot and tracks two flags. loaded is set by
 * onLoad and spent by show. showing is set from show (and onDisplay) until onDismiss. requestAd
 * destroys any previous ad first, and load callbacks from an older ad are ignored. Load results
 * and clicks go to MyTargetSDKSupport.
 */
package com.selnedor.game.ads;

import com.my.target.ads.RewardedAd;

/**
 * The myTarget rewarded video zone.
 */
public class MyTargetRewardedVideoAdController implements IAdController, RewardedAd.RewardedAdListener {
    private final MyTargetSDKSupport support;
    private final int slot;
    private RewardedAd ad;
    private volatile boolean loaded;
    private volatile boolean showing;

    public MyTargetRewardedVideoAdController(final MyTargetSDKSupport support, final int slot) {
        this.support = support;
        this.slot = slot;
    }

    public boolean isRewardedAdShowing() {
        return showing;
    }

    @Override
    public void requestAd() {
        // The previous ad is destroyed and its readiness reset before the replacement starts
        // loading.
        if (ad != null) ad.destroy();
        loaded = false;
        ad = new RewardedAd(slot, support.accessGameActivity());
        ad.setListener(this);
        ad.load();
    }

    @Override
    public boolean isAdReady() {
        return loaded;
    }

    @Override
    public void show() {
        if (!loaded) return;
        // Cleared before showing, so each load is shown at most once; requestAd must run again
        // before the next show.
        loaded = false;
        // Set here as well as in onDisplay, so isRewardedAdShowing is true from the moment show is
        // called.
        showing = true;
        ad.show();
    }

    @Override
    public void terminate() {
        if (ad != null) ad.destroy();
        ad = null;
        loaded = false;
        showing = false;
    }

    @Override
    public void onLoad(final RewardedAd rewardedAd) {
        if (rewardedAd != ad) return;
        loaded = true;
        support.onAdLoaded(slot);
    }

    @Override
    public void onNoAd(final String reason, final RewardedAd rewardedAd) {
        if (rewardedAd != ad) return;
        support.onError(reason, slot);
    }

    @Override
    public void onClick(final RewardedAd rewardedAd) {
        support.onAdClicked(slot);
    }

    @Override
    public void onDisplay(final RewardedAd rewardedAd) {
        showing = true;
    }

    @Override
    public void onDismiss(final RewardedAd rewardedAd) {
        showing = false;
    }
}
