/*
 * Loads one myTarget native ad for a slot and turns it into a NativeAdInfo that the engine draws
 * itself. Each call to requestAd makes a new NativeAd, and callbacks from an older ad are ignored
 * by comparing them with the current one. onLoad runs the engine's filter and converts the
 * banner's text and image. It then adds an invisible view, registers the ad on it, swaps the new
 * info in and clears the old one. terminate drops the ad and destroys the current view bridge.
 * Results reach MyTargetSDKSupport through onAdLoaded, onError and onAdClicked.
 */
package com.selnedor.game.ads;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.my.target.common.models.ImageData;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;
import com.selnedor.game.shared.GameActivityBase;
import com.selnedor.game.shared.RuntimeConfiguration;
import com.selnedor.game.util.ImageBuffer;

/**
 * One myTarget native ad zone. A loaded ad passes the engine's filter, then is kept as a
 * NativeAdInfo whose view bridge wraps a click area registered with the ad.
 */
public class MyTargetNativeAdController implements IAdController, NativeAd.NativeAdListener {
    private final MyTargetSDKSupport support;
    private final int slot;
    private final boolean allowVerticalBanners;
    private NativeAd ad;
    /**
     * Volatile so that a reader on another thread sees the latest info swapped in by onLoad or
     * cleared by terminate.
     */
    private volatile NativeAdInfo info;

    public MyTargetNativeAdController(final MyTargetSDKSupport support, final int slot,
                                      final boolean allowVerticalBanners) {
        this.support = support;
        this.slot = slot;
        this.allowVerticalBanners = allowVerticalBanners;
    }

    public NativeAdInfo getInfo() {
        return info;
    }

    @Override
    public void requestAd() {
        ad = new NativeAd(slot, support.accessGameActivity());
        ad.setListener(this);
        ad.load();
    }

    @Override
    public boolean isAdReady() {
        return info != null;
    }

    @Override
    public void show() {
        // The engine draws native ads itself.
    }

    @Override
    public void terminate() {
        ad = null;
        // Nulled before the bridge is destroyed, so isAdReady turns false at once while the view
        // removal still waits on the UI thread.
        final NativeAdInfo old = info;
        info = null;
        if (old != null && old.ad_view_bridge != null) old.ad_view_bridge.destroy();
    }

    // Same rules as AdMob's filter: an empty reason means allowed.
    private String checkIfAdIsAllowed(final GameActivityBase activity, final NativePromoBanner banner) {
        // Before the engine is initialised, the filter is skipped and the empty reason lets the ad
        // through.
        if (!activity.isReady()) return "";
        int w = 0;
        int h = 0;
        final ImageData image = banner.getImage();
        // w and h stay 0 when vertical banners are allowed or the banner has no bitmap, so the
        // engine gets a size only when it must judge orientation.
        if (!allowVerticalBanners && image != null && image.getBitmap() != null) {
            w = image.getBitmap().getWidth();
            h = image.getBitmap().getHeight();
        }
        final String description =
                banner.getTitle() + " " + banner.getDescription() + " " + banner.getCtaText();
        return activity.nativeCheckIfAdIsAllowed(description, w, h, 0.0f, allowVerticalBanners, "M");
    }

    @Override
    public void onLoad(final NativePromoBanner banner, final NativeAd nativeAd) {
        // A callback from an ad that a later requestAd replaced is ignored.
        if (nativeAd != ad) return;
        final GameActivityBase activity = support.accessGameActivity();
        final String reason = checkIfAdIsAllowed(activity, banner);
        // In debug builds a rejected ad is still kept, with the reason recorded in
        // filtered_out_reason.
        if (!reason.isEmpty() && !RuntimeConfiguration.IS_DEBUG) {
            support.onError(reason, slot);
            return;
        }

        final NativeAdInfo ni = new NativeAdInfo();
        ni.provider = "m";
        ni.filtered_out_reason = reason;
        ni.title = banner.getTitle();
        ni.body = banner.getDescription();
        ni.call_to_action = banner.getCtaText();
        final Bitmap bitmap = banner.getImage() == null ? null : banner.getImage().getBitmap();
        // Images with a side under 32 are dropped, and larger ones are scaled down to fit 1200.
        // For example, a 2400x1256 bitmap becomes 1200x628.
        final ImageBuffer image = ImageBuffer.convert(bitmap, NativeAdInfo.getMinNativeBannerImageSize(),
                NativeAdInfo.getMaxNativeBannerImageSize(ni.provider), true);
        if (image != null) ni.images.add(image);

        // An invisible click area over the engine's drawing; the engine places and shows it.
        final View view = new View(activity);
        view.setVisibility(View.INVISIBLE);
        // The view starts at 0x0; NativeAdViewBridge.setPosition later gives it its real frame.
        activity.addContentView(view, new FrameLayout.LayoutParams(0, 0));
        nativeAd.registerView(view);
        ni.ad_view_bridge = new NativeAdViewBridge(activity, view) {
            @Override
            public void beforeDestroy() {
                // This runs on the UI thread before the view leaves its parent, so the ad stops
                // tracking the view before it goes.
                nativeAd.unregisterView();
            }
        };

        final NativeAdInfo old = info;
        info = ni;
        // The new info is published before the old one is emptied, so getInfo never returns the
        // emptied object afterwards.
        if (old != null) old.clear();
        support.onAdLoaded(slot);
    }

    @Override
    public void onNoAd(final String reason, final NativeAd nativeAd) {
        if (nativeAd != ad) return;
        support.onError(reason, slot);
    }

    @Override
    public void onClick(final NativeAd nativeAd) {
        support.onAdClicked(slot);
    }
}
