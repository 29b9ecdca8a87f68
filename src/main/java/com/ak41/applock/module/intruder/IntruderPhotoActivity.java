/*
 * Shows the saved intruder pictures in a two-column grid, along with the switch that turns taking
 * them on or off. onCreate ties the switch to the preference and asks for the camera permission
 * when the switch goes on without it. The grid is filled by a VideoLoadTask whose result goes to
 * PhotoAdapter.setItems, and onDestroy cancels that task.
 */
package com.ak41.applock.module.intruder;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ak41.applock.R;
import com.ak41.applock.adapter.PhotoAdapter;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.media.VideoLoadTask;
import com.ak41.applock.utils.PrefUtils;

/**
 * The take-photo screen of the drawer: the pictures the hidden camera took of wrong unlock tries,
 * newest first, and the switch that turns the pictures on ("CHECK_TAKE_PHOTO", read by the unlock
 * screens, which take them only with the camera permission).
 */
public class IntruderPhotoActivity extends BaseActivity {
    /**
     * Identifies the camera permission request started from the switch.
     */
    private static final int CAMERA_REQUEST_CODE = 7;

    private PhotoAdapter photoAdapter;
    private VideoLoadTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_photo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SwitchCompat swTakePhoto = findViewById(R.id.sw_take_photo);
        swTakePhoto.setChecked(PrefUtils.getBoolean("CHECK_TAKE_PHOTO"));
        swTakePhoto.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The flag is saved whatever the permission answer is, so a denial leaves it on;
            // pictures are then held back only by the unlock screens' own permission check.
            PrefUtils.putBoolean("CHECK_TAKE_PHOTO", isChecked);
            // Turning the switch off never asks; turning it on asks only while the permission is
            // missing.
            if (isChecked && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        CAMERA_REQUEST_CODE);
            }
        });

        RecyclerView rvPhoto = findViewById(R.id.rv_photo);
        // Lays the grid out in two columns.
        rvPhoto.setLayoutManager(new GridLayoutManager(this, 2));
        photoAdapter = new PhotoAdapter(this);
        rvPhoto.setAdapter(photoAdapter);
        // Lists the intruder folder off the main thread; the adapter sorts it newest first.
        loadTask = new VideoLoadTask(this, photoAdapter::setItems);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Cancels the folder listing when the screen closes; true allows a load that is already
        // running to be interrupted.
        loadTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only closes this screen, which returns to whatever opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
