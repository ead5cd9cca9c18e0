/* Stand-in for the ad service: nothing to start, no network. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Initialize with the app id. */
    public static void a(Context context, String appId) {
    }
}
