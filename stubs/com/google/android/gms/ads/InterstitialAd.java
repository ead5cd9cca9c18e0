/* Stand-in for the ad service's interstitial: loaded once loadAd was called; shows nothing. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    /** Is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Show. */
    public void b() {
    }

    public void setAdListener(AdListener listener) {
    }
}
