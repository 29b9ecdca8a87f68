/*
 * Settings screen with two checkboxes stored as the boolean preferences lock_vibrate and
 * lock_show_path, both defaulting to true. The toolbar and checkboxes are filled in by the view
 * binding; each toggle flips the stored value and then sets its checkbox to match.
 */
package com.ak41.applock.module.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;

import com.ak41.applock.R;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.utils.PrefUtils;

public class LockSettingActivity extends BaseActivity {
    Toolbar toolbar;
    CheckBox cbVibrate;
    CheckBox cbShowPathLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_setting);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cbVibrate.setChecked(PrefUtils.getBooleanWithDefault("lock_vibrate", true));
        cbShowPathLine.setChecked(PrefUtils.getBooleanWithDefault("lock_show_path", true));
    }

    @Override
    public boolean onOptionsItemSelected(
            MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the stored value rather than the checkbox, so after a tap that already changed the
     * box, the final checked state still equals the saved preference.
     */
    void toggleShowPath() {
        boolean showPathLine = !PrefUtils.getBooleanWithDefault("lock_show_path", true);
        PrefUtils.putBoolean("lock_show_path", showPathLine);
        cbShowPathLine.setChecked(showPathLine);
    }

    void toggleVibrate() {
        boolean vibrate = !PrefUtils.getBooleanWithDefault("lock_vibrate", true);
        PrefUtils.putBoolean("lock_vibrate", vibrate);
        cbVibrate.setChecked(vibrate);
    }
}
