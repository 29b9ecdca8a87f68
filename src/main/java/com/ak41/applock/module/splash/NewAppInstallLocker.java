/*
 * Shows a non-cancelable dialog asking whether to lock an app, using the LockInfo passed in the
 * "comm_lock_info" extra. It offers four actions: lock the app, open it, cancel, or open this
 * app's own launcher entry to change settings. Every button ends by cancelling the dialog. The
 * dismiss listener then broadcasts the same LockInfo locally under an app-installed action and
 * finishes the activity, so the activity lives only as long as the dialog.
 */
package com.ak41.applock.module.splash;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ak41.applock.R;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.bean.LockInfo;
import com.ak41.applock.database.LockDatabase;
import com.ak41.applock.utils.PrefUtils;
import com.ak41.applock.utils.ToastUtils;

/**
 * Auto locker
 */

public class NewAppInstallLocker extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LockInfo lockInfo = getIntent().getParcelableExtra("comm_lock_info");

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_ask_lockapp_new);

        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Back presses and outside taps cannot close the dialog, so the dismiss path below is
        // reached only through one of the buttons.
        dialog.setCancelable(false);

        TextView txtNameApps = dialog.findViewById(R.id.txt_name_apps);

        TextView btnOkLock = dialog.findViewById(R.id.btn_ok_lock);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        TextView btnOpenApp = dialog.findViewById(R.id.btn_open_app);
        TextView btnGotoSetting = dialog.findViewById(R.id.btn_goto_setting);
        TextView txtAskLock = dialog.findViewById(R.id.txt_ask_lock);

        // The settings link text is underlined across its whole length, from 0 to
        // content.length().
        SpannableString content = new
                SpannableString(getString(R.string.go_to_setting));
        content.
                setSpan(new UnderlineSpan(),
                        0,
                        content.length(), 0);
        btnGotoSetting.setText(content);
        txtAskLock.setText(getString(R.string.stop_asking) + ",");
        txtNameApps.setText("'" + lockInfo.getAppName() + "' ?");

        btnGotoSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches this app's own launcher entry rather than another package, and records
                // CHECK_GO_TO_ST as true before leaving. If no launch intent exists, the flag is
                // still written and the dialog still closes.
                Intent intentApp = getPackageManager().getLaunchIntentForPackage(getPackageName());
                PrefUtils.putBoolean("CHECK_GO_TO_ST", true);
                if (intentApp != null) {
                    startActivity(intentApp);
                }
                dialog.cancel();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        btnOkLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-memory LockInfo is marked locked before the dialog is cancelled, so the
                // broadcast sent on dismiss carries the locked state. The database row keyed by
                // package name is updated separately.
                lockInfo.setLocked(true);
                LockDatabase.getInstance().updateLockState(lockInfo.getPackageName(), true);
                dialog.cancel();
                ToastUtils.showToast(getString(R.string.locked) + " "+lockInfo.getAppName());
            }
        });

        btnOpenApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the package has no launchable activity, the intent is null and nothing
                // starts, but the dialog still closes.
                Intent intent = getPackageManager().getLaunchIntentForPackage(lockInfo.getPackageName());
                if (intent != null) {
                    startActivity(intent);
                }
                dialog.cancel();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Sent for every way the dialog closes, including cancel, so listeners receive the
                // LockInfo whether or not it was locked.
                LocalBroadcastManager.getInstance(NewAppInstallLocker.this).sendBroadcast(new Intent("com.thinksimple.applocker.ACTION_APP_INSTALLED").putExtra("comm_lock_info", lockInfo));
                finish();
            }
        });

        dialog.show();
    }
}
