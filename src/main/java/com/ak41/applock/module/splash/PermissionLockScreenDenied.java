/*
 * Shows a non-cancelable dialog telling the user that the lock screen permission was denied, with
 * three choices. The user can cancel, open this app's launcher entry to grant the permission, or
 * switch the lock screen off by writing enable_lock_screen as false. Each choice cancels the
 * dialog, and the dismiss listener finishes the activity, so the activity never outlives the
 * dialog.
 */
package com.ak41.applock.module.splash;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ak41.applock.R;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.utils.PrefUtils;

/**
 * Lock screen permission denied
 */

public class PermissionLockScreenDenied extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_permission_denied);

        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Without this, back or an outside tap could close the dialog; here only the three buttons
        // reach the dismiss listener.
        dialog.setCancelable(false);

        TextView btnGetPermission = dialog.findViewById(R.id.btn_get_permission);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        TextView btnDisableLockscreen = dialog.findViewById(R.id.btn_disable_lockscreen);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        btnGetPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this app itself through its launch intent; when none exists, the dialog is
                // still closed.
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (intent != null) {
                    startActivity(intent);
                }
                dialog.cancel();
            }
        });

        btnDisableLockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the preference changes here; no permission request is made.
                PrefUtils.putBoolean("enable_lock_screen", false);
                dialog.cancel();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });

        dialog.show();
    }
}
