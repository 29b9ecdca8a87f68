/*
 * Part of the ad SDK stand-in: every load ends, on the main thread as the SDK's callbacks do, in
 * a failure with "no fill", so the app takes its no-ad paths. The answer goes to the listener the
 * ad holds when it is delivered, so a listener set just after loadAd still hears it.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    /** An ad whose listener is read when the answer is delivered. */
    interface Source {
        AdListener getAdListener();
    }

    private NoFill() {
    }

    static void report(final Source source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.getAdListener();
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
