/* Stand-in for the ad service's request: it carries nothing. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /** Test device. */
        public Builder b(String deviceId) {
            // Ignores deviceId, so the built request marks no test device, unlike the library's
            // builder.
            return this;
        }

        /** Build. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
