package com.ak41.applock.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin, turned on and off by the drawer's "Prevent uninstall" switch. It asks
 * for no policies: being an active admin is what keeps the app from being uninstalled.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
