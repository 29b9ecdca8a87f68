/*
 * Keeps at most one invisible system-level dialog per LockOverlay: show creates and displays it
 * only when none exists, and hide dismisses it and clears the field so the next show builds a
 * fresh one. The dialog has zero size, no dimming and a transparent content view. It hides the
 * navigation bar whenever it gains focus and consumes every touch that reaches it.
 */
package com.ak41.applock.module.lockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ak41.applock.R;

public class LockOverlay {
    private OverlayDialog dialog;

    public void show(Activity activity) {
        if (dialog == null) {
            dialog = new OverlayDialog(activity);
            dialog.show();
        }
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private static class OverlayDialog extends android.app.AlertDialog {
        public OverlayDialog(Activity activity) {
            super(activity, R.style.OverlayDialog);

            //设置为系统块
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The system alert window type lets the dialog appear above other apps rather than
            // only over its owner activity.
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            params.dimAmount = 0;
            params.width = 0;
            params.height = 0;
            params.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(params);
            // With the 0xFFFFFF mask, every flag bit in that range that is not listed here is
            // cleared, so earlier window flags are replaced rather than added to.
            // FLAG_NOT_TOUCH_MODAL lets touches outside the window still reach the windows behind
            // it.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    0xFFFFFF);
            setOwnerActivity(activity);
            setCancelable(false);
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            FrameLayout contentView = new FrameLayout(getContext());
            contentView.setBackgroundColor(Color.TRANSPARENT);
            setContentView(contentView);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            if (hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | 8);
            }
            super.onWindowFocusChanged(hasFocus);
        }

        @Override
        public final boolean dispatchTouchEvent(MotionEvent ev) {
            // Returning true marks each touch as handled without passing it on to the content
            // view.
            return true;
        }
    }
}
