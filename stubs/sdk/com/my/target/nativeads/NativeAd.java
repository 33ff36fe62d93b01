// Stand-in for the myTarget SDK (not the real SDK): a native ad; load() fills on the main looper.
package com.my.target.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.my.target.common.models.ImageData;
import com.my.target.nativeads.banners.NativePromoBanner;

/**
 * Unlike myTarget's, load here never contacts a network: it posts a fixed banner with a blue
 * 1200x628 image, or onNoAd when noAdReason is set; registerView only wires clicks.
 */
public class NativeAd {
    public interface NativeAdListener {
        void onLoad(NativePromoBanner banner, NativeAd ad);

        void onNoAd(String reason, NativeAd ad);

        void onClick(NativeAd ad);
    }

    // Set by a test: loads started while it is non-null fail with this reason.
    public static String noAdReason = null;

    private NativeAdListener listener;
    private NativePromoBanner banner;
    private View view;

    public NativeAd(final int slotId, final Context context) {
    }

    public static void reset() {
        noAdReason = null;
    }

    public void setListener(final NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final String reason = noAdReason;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reason != null) {
                listener.onNoAd(reason, this);
                return;
            }
            final Bitmap bitmap = Bitmap.createBitmap(1200, 628, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            banner = new NativePromoBanner("Test ad", "A stand-in native ad.", "Install",
                    new ImageData(bitmap));
            listener.onLoad(banner, this);
        });
    }

    public NativePromoBanner getBanner() {
        return banner;
    }

    public void registerView(final View v) {
        view = v;
        v.setOnClickListener(clicked -> listener.onClick(this));
    }

    public void unregisterView() {
        if (view != null) view.setOnClickListener(null);
        view = null;
    }
}
