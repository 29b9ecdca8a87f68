package com.ak41.applock.fingerprint;

// notified of fingerprint authentication results
public interface LoginListener {
    /**
     * Called from hideFingerprint after a temporary lockout error.
     */
    void onFingerprintLocked();
    void onFingerprintFailed();
    void onFingerprintSucceeded();
}
