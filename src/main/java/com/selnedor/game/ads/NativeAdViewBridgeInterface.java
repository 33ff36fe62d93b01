package com.selnedor.game.ads;

/**
 * A native ad's view as the engine drives it: shown or hidden, placed in view coordinates, destroyed.
 */
public interface NativeAdViewBridgeInterface {
    void setVisibility(int visibility);

    /**
     * In NativeAdViewBridge x and y become the left and top margins.
     */
    void setPosition(int x, int y, int width, int height);

    void destroy();
}
