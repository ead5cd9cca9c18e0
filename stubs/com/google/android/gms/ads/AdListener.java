/* Stand-in for the ad service's listener. */
package com.google.android.gms.ads;

public class AdListener {

    /** The ad was closed. */
    public void c() {
    }
}
