/*
 * Asks the user for a storage folder grant before running a caller's callback. ensureAccess either
 * calls onComplete at once or passes the path and callback to startSafAccess, which stores the
 * callback in the static field and opens this activity. The OK button calls onPrepare and opens
 * the system folder picker. onActivityResult saves the chosen tree URI, rechecks the path, and
 * completes and closes if access is now direct or granted.
 */
package com.jalterio.safaccess;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class SafAccess extends AppCompatActivity implements View.OnClickListener {
    /**
     * This is static because the activity is started by an intent and cannot receive the object
     * directly. It is set in startSafAccess and cleared in onDestroy once the activity finishes, so a
     * rotation keeps it.
     */
    public static SafCallback callback;
    /* Stores file path that require access */
    private String filePath;

    /**
     * Ensures that app has access to SD card.
     */
    public static void ensureAccess(Context context, SafCallback callback, File... files) {
        // Below Lollipop the folder picker does not exist, so the callback completes with no
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            callback.onComplete();
        } else {
            File file = null;
            /* Pick the first file accepted by SafUtils.hasAccess */
            for (File f : files) {
                if (SafUtils.hasAccess(context, f)) {
                    file = f;
                    break;
                }
            }
            // An empty list, or one where no file passes the check, also completes at once.
            if (file == null) {
                callback.onComplete();
            } else {
                int mode = SafUtils.getAccessStatus(context, file);
                // Only STATUS_PROMPT opens the activity; the callback then runs later from
                // onActivityResult.
                switch (mode) {
                    case SafUtils.STATUS_DIRECT:
                    case SafUtils.STATUS_GRANTED:
                        callback.onComplete();
                        break;
                    case SafUtils.STATUS_PROMPT:
                        startSafAccess(context, file.getPath(), callback);
                        break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9001 must match the request code used in onClick.
        if (requestCode == 9001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (data != null) {
                    Uri treeUri = data.getData();
                    if (treeUri != null) {
                        // Persisting both read and write grants keeps the tree usable after the
                        // app restarts; the URI string is saved under micro_sd_uri.
                        getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        PreferenceManager.getDefaultSharedPreferences(this).edit()
                                .putString("micro_sd_uri", treeUri.toString()).apply();
                    }
                }
                // Access is rechecked for the path read in onCreate; if it is still not direct or
                // granted, the activity stays open so the user can pick again.
                int mode = SafUtils.getPathAccessStatus(this, filePath);
                switch (mode) {
                    case SafUtils.STATUS_DIRECT:
                    case SafUtils.STATUS_GRANTED:
                        callback.onComplete();
                        finish();
                        break;
                }
            } else {
                callback.onComplete();
                finish();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        // Cancel finishes without calling either callback method.
        if (v.getId() == SafResourceIds.btn_cancel) {
            finish();
        } else if (v.getId() == SafResourceIds.btn_ok) {
            // onPrepare runs before the picker opens, on the callback stored by startSafAccess.
            callback.onPrepare();
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent, 9001);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SafLayouts.activity_saf_access);
        // Sizes the window to full width and content height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Same extra key that startSafAccess writes.
        this.filePath = getIntent().getStringExtra("extra_file");

        findViewById(SafResourceIds.btn_ok).setOnClickListener(this);
        findViewById(SafResourceIds.btn_cancel).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // This releases the caller's callback once the activity is gone for good.
        if (isFinishing()) {
            SafAccess.callback = null;
        }
        super.onDestroy();
    }

    private static void startSafAccess(Context context, String path, SafCallback callback) {
        // The callback must be stored before the activity starts, since onClick and
        // onActivityResult read it from this field.
        SafAccess.callback = callback;
        Intent intent = new Intent(context, SafAccess.class)
                .putExtra("extra_file", path)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }
}
