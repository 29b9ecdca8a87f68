/*
 * Builds warning dialogs from one layout: createDialog makes a title-less Dialog with a
 * transparent window, and each show variant fills in its icon and texts and wires the buttons. The
 * first constructor stores the isLock flag and listener that the OK button of the full show
 * reports. The second stores neither, for the short too-many-tries notice. A new Dialog is built
 * on every show call, so nothing is kept between calls.
 */
package com.ak41.applock.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ak41.applock.R;

/**
 * Dialog built on dialog_warning_fail, like the inline dialogs of the vault screens. The vault
 * screens ask with it before hiding (isLock true) or unhiding (isLock false) and get the flag back
 * in onConfirm when OK is pressed. The unlock screens show it after too many wrong tries.
 */
public class LockDialog {
    private final Context context;
    private final boolean isLock;
    private final LockDialogListener listener;

    public LockDialog(Context context, boolean isLock, LockDialogListener listener) {
        this.context = context;
        this.isLock = isLock;
        this.listener = listener;
    }

    /**
     * The unlock screens pass themselves twice, with type 2 (too many wrong tries), the only type
     * they use.
     */
    public LockDialog(Activity activity, int type, Activity owner) {
        // Type and owner are not stored; the dialog gets the activity as context, isLock false and
        // no listener.
        this(activity, false, null);
    }

    /**
     * Icon, title and message with Cancel and OK. OK dismisses and calls onConfirm(isLock).
     */
    public void show(int icon, String title, String msg) {
        Dialog dialog = createDialog();
        ((ImageView) dialog.findViewById(R.id.icon_dialog)).setImageResource(icon);
        ((TextView) dialog.findViewById(R.id.tv_content_dialog)).setText(title);
        // The message line and Cancel are made visible only in this form; the short show leaves
        // them as the layout has them.
        TextView mess = dialog.findViewById(R.id.tv_mess_dialog);
        mess.setVisibility(View.VISIBLE);
        mess.setText(msg);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dialog.dismiss();
            // When the dialog was built through the second constructor, listener is null and OK
            // only closes the dialog.
            if (listener != null) {
                listener.onConfirm(isLock);
            }
        });
        dialog.show();
    }

    /**
     * Says that there were too many wrong tries; OK only closes it.
     */
    public void show() {
        Dialog dialog = createDialog();
        ((ImageView) dialog.findViewById(R.id.icon_dialog)).setImageResource(R.drawable.ic_lock_app);
        ((TextView) dialog.findViewById(R.id.tv_content_dialog)).setText(R.string.lock_wrong_too_many);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private Dialog createDialog() {
        Dialog dialog = new Dialog(context);
        // The title feature is requested before setContentView, as Android requires. The
        // transparent background lets the layout's own drawing show instead of the default window
        // frame.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_warning_fail);
        return dialog;
    }

    public interface LockDialogListener {
        /**
         * OK was pressed; isLock is the flag the dialog was built with.
         */
        void onConfirm(boolean isLock);
    }
}
