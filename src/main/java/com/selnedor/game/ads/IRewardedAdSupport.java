package com.selnedor.game.ads;

/**
 * An ad provider that can show rewarded ads; the game asks every provider before it pauses.
 */
public interface IRewardedAdSupport {
    /**
     * True while a rewarded ad is on screen.
     */
    boolean isRewardedAdShowing();
}
