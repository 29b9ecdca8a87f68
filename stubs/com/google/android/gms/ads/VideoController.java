/*
 * Stand-in for the Google Mobile Ads SDK's video controller of a native ad: only the members the
 * app calls. No ad loads, so there is never video content.
 */
package com.google.android.gms.ads;

public class VideoController {
    /**
     * Drops the callbacks, which the SDK keeps.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
