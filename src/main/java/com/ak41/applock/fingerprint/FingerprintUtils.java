/*
 * Reports whether the device has fingerprint hardware and whether at least one fingerprint is
 * enrolled. Both checks look up the system FingerprintManager only on API 23 and later, and fall
 * back to false when the API level is lower or the call throws; the exception is only printed.
 */
package com.ak41.applock.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

public class FingerprintUtils {

    public static Boolean isHardwareDetected(Context context)   {

        Boolean hasFPHardware = false;
        // Below API 23 the fingerprint service is not looked up at all, so the result stays false.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)   {
            FingerprintManager fingerprintManager = (FingerprintManager)context.getSystemService(Context.FINGERPRINT_SERVICE);
            try {
                hasFPHardware = fingerprintManager.isHardwareDetected();
            } catch (Exception e)   {
                e.printStackTrace();
            }
        }
        return hasFPHardware;
    }

    public static Boolean hasEnrolledFingerprints(Context context)  {

        Boolean hasEnrolledFP = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)   {
            FingerprintManager fingerprintManager = (FingerprintManager)context.getSystemService(Context.FINGERPRINT_SERVICE);
            try {
                if (fingerprintManager.hasEnrolledFingerprints())   {
                    hasEnrolledFP = true;
                }
            } catch (Exception e)   {
                e.printStackTrace();
            }
        }
        return hasEnrolledFP;
    }
}
