/*
 * Stand-in for the Google Mobile Ads SDK's video options: only the members the app calls. The
 * options are kept but nothing reads them, since no ad loads.
 */
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        /**
         * Drops the flag the SDK's builder keeps.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
