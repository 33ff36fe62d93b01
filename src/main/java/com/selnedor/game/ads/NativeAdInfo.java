package com.selnedor.game.ads;

import com.selnedor.game.util.ImageBuffer;

import java.util.ArrayList;

/**
 * A loaded native ad as the engine reads it (the fields are read from native code).
 */
public class NativeAdInfo {
    // Smallest side an ad image may have, and the largest one for every provider.
    private static final int MIN_IMAGE_SIZE = 32;
    private static final int MAX_IMAGE_SIZE = 1200;

    /**
     * Text fields start empty, never null; clear() keeps that.
     */
    public String provider = "";
    // Empty unless the engine's filter rejected the ad (kept only in debug builds).
    public String filtered_out_reason = "";
    public ImageBuffer icon;
    public ArrayList<ImageBuffer> images = new ArrayList<>();
    public NativeAdViewBridgeInterface ad_view_bridge;
    public NativeAdViewBridgeInterface media_view_bridge;
    /**
     * Width over height of the video; 0 when unset, also after clear().
     */
    public float video_aspect_x_to_y;
    public String title = "";
    public String body = "";
    public String call_to_action = "";

    public static int getMinNativeBannerImageSize() {
        return MIN_IMAGE_SIZE;
    }

    /**
     * The provider is not read; every provider gets the same limit.
     */
    public static int getMaxNativeBannerImageSize(final String provider) {
        return MAX_IMAGE_SIZE;
    }

    /**
     * Empties the info; the view bridges are dropped, not destroyed.
     */
    public void clear() {
        provider = "";
        filtered_out_reason = "";
        icon = null;
        // A new list is assigned, so a list read before clear() keeps its images.
        images = new ArrayList<>();
        ad_view_bridge = null;
        media_view_bridge = null;
        video_aspect_x_to_y = 0.0f;
        title = "";
        body = "";
        call_to_action = "";
    }
}
