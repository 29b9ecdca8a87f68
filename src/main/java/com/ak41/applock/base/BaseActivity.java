/*
 * Gives every screen a shared lifecycle: each one registers with the LockApplication singleton on
 * create, unregisters on destroy, and has its views bound whenever its content view changes.
 */
package com.ak41.applock.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ak41.applock.LockApplication;

import butterknife.ButterKnife;

/**
 * Base of the app's screens. It binds the ButterKnife views as soon as the content is set, since
 * each screen uses its bound fields right after setContentView, and keeps the application's list
 * of open screens that LockApplication.finishAllActivities closes.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, so the screen is in the list before any subclass code
        // runs.
        LockApplication.getInstance().addActivity(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged runs on each setContentView, so subclasses can use bound fields on the
        // next line of onCreate.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so the list drops the screen before its teardown
        // runs.
        LockApplication.removeActivity(this);
        super.onDestroy();
    }
}
