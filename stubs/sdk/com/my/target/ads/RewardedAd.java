// Stand-in for the myTarget SDK (not the real SDK): a rewarded ad; callbacks come on the main looper.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedAd {
    public interface RewardedAdListener {
        void onLoad(RewardedAd ad);

        void onNoAd(String reason, RewardedAd ad);

        void onClick(RewardedAd ad);

        void onDisplay(RewardedAd ad);

        void onDismiss(RewardedAd ad);
    }

    // Set by a test: loads started while it is non-null fail with this reason.
    public static String noAdReason = null;

    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedAdListener listener;

    public RewardedAd(final int slotId, final Context context) {
    }

    public static void reset() {
        noAdReason = null;
    }

    public void setListener(final RewardedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final String reason = noAdReason;
        main.post(() -> {
            if (listener == null) return;
            if (reason != null) listener.onNoAd(reason, this);
            else listener.onLoad(this);
        });
    }

    // Posts onDisplay, then onDismiss.
    public void show() {
        // Dismisses right after display; myTarget dismisses only when the user closes it.
        main.post(() -> {
            if (listener != null) listener.onDisplay(this);
        });
        main.post(() -> {
            if (listener != null) listener.onDismiss(this);
        });
    }

    // A destroyed ad sends nothing more.
    public void destroy() {
        listener = null;
    }
}
