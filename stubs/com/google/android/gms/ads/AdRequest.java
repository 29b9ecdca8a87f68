/*
 * Stand-in for the Google Mobile Ads SDK (not served here, and an ad service): only the members
 * the app calls. A request carries nothing and no ad is ever loaded.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
