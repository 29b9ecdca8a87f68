/*
 * Re-exports the app's SAF access layout id under this package.
 */
package com.jalterio.safaccess;

import com.ak41.applock.R;

/**
 * Layout ids of this package, taken from the app's resources.
 */
public final class SafLayouts {
    public static final int activity_saf_access = R.layout.activity_saf_access;
}
