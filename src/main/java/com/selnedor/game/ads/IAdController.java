package com.selnedor.game.ads;

/**
 * One ad zone of a provider.
 */
public interface IAdController {
    /**
     * Starts a load; isAdReady() reports the outcome later.
     */
    void requestAd();

    boolean isAdReady();

    void show();

    void terminate();
}
