/* Stand-in for the ad service's interstitial: loaded once loadAd was called; shown, it shows nothing and closes at once. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        // Marks the ad loaded at once, with no network and no listener call, unlike the library,
        // which loads asynchronously.
        loaded = true;
    }

    /** Is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Show: the listener hears of the close on the main thread's next turn, as after a real ad. */
    public void b() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.c();
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
