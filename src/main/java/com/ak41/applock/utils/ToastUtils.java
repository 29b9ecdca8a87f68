package com.ak41.applock.utils;

import android.widget.Toast;

import com.ak41.applock.LockApplication;

public class ToastUtils {
    private static Toast toast;

    public static void showToast(String str) {
        if (toast == null) {
            toast = Toast.makeText(LockApplication.getInstance(), str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
