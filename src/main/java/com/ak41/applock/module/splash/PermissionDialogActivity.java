/*
 * Shows a transparent permission hint screen that closes itself after four seconds, or earlier
 * when close() is called from its bound button. close() cancels the pending timer, stores
 * is_show_permission_dialog as false so SplashActivity stops opening this screen, and finishes.
 */
package com.ak41.applock.module.splash;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;

import com.ak41.applock.R;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.utils.PrefUtils;

public class PermissionDialogActivity extends BaseActivity {

    // close activity after time
    private Handler handler = new Handler();
    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    /**
     * Removing all callbacks first keeps the delayed runnable from calling close() a second time
     * after a button tap.
     */
    void close(){
        handler.removeCallbacksAndMessages(null);
        PrefUtils.putBoolean("is_show_permission_dialog", false);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        handler.postDelayed(closeRunnable, 4 * 1000);
    }
}
