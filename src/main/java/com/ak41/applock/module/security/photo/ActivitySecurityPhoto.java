/*
 * Shows the photos, or the videos when IS_VIDEO is true, that are already hidden, in a two-column
 * grid, with an empty-state panel when there are none. Each onStart runs SecurityPhotoLoadTask and
 * each onStop cancels it. The result arrives in onResult, which rebuilds the adapter. The add
 * button opens ActivityAlbum for the same media type and closes this screen.
 */
package com.ak41.applock.module.security.photo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ak41.applock.R;
import com.ak41.applock.adapter.AlbumSecurityAdapter;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.media.ResultCallback;
import com.ak41.applock.media.SecurityPhotoLoadTask;

import java.util.ArrayList;
import java.util.Collection;

public class ActivitySecurityPhoto extends BaseActivity implements ResultCallback {

    RecyclerView rcv_photo_security;
    TextView toolbar_title;
    ImageView ivAddPhoto;
    LinearLayout ll_emty;
    ImageView iv_empty_photo;
    TextView tv_content1;
    TextView tv_content2;

    private AlbumSecurityAdapter adapter;
    private ArrayList<SecurityPhoto> photos = new ArrayList<>();
    private boolean isVideo;
    /**
     * When false, the next loadPhotos call skips one load and sets this back to true.
     */
    private boolean shouldLoad = true;
    private AsyncTask loadTask;

//  ==========================================================
//  LIFECYCLE FUNCTIONS 
//  ==========================================================

    private void cancelLoad() {
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }
    }

    private void loadPhotos() {
        if (shouldLoad) {
            cancelLoad();
            // Any running load is cancelled first, so loadTask holds only the newest task.
            loadTask = new SecurityPhotoLoadTask(isVideo, this).execute();
            return;
        }
        shouldLoad = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        // The listeners read isVideo when clicked, not now, so they see the value assigned on the
        // next line.
        setupListeners();
        isVideo = getIntent().getBooleanExtra("IS_VIDEO", false);
        toolbar_title.setText(isVideo ? R.string.video : R.string.picture);
        // Only the video case replaces the empty-state image and texts; photo mode keeps what the
        // layout provides.
        if (isVideo) {
            iv_empty_photo.setImageResource(R.drawable.ic_emty_video);
            tv_content1.setText(R.string.no_private_video);
            tv_content2.setText(R.string.click_plus_video);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loadPhotos();
    }

    @Override
    public void onStop() {
        cancelLoad();
        super.onStop();
    }


//  ==========================================================
//  OTHER FUNCTIONS 
//  ==========================================================

    @Override
    public void onResult(Object result) {
        photos.clear();
        // result is cast to a raw Collection; any other type throws ClassCastException here.
        photos.addAll((Collection) result);
        // A new adapter is built on every result instead of updating the old one.
        adapter = new AlbumSecurityAdapter(this, photos, isVideo);
        rcv_photo_security.setAdapter(adapter);
        rcv_photo_security.setLayoutManager(new GridLayoutManager(this, 2));
        rcv_photo_security.setHasFixedSize(true);
        // An empty list shows the empty-state panel; otherwise the panel is hidden.
        if (photos.size() == 0) {
            ll_emty.setVisibility(View.VISIBLE);
        } else {
            ll_emty.setVisibility(View.GONE);
        }

    }

    public void setupListeners() {
        toolbar_title.setOnClickListener(v -> onBackPressed());
        ivAddPhoto.setOnClickListener(v -> {
            Intent intent = new Intent(this, ActivityAlbum.class);
            intent.putExtra("IS_VIDEO", isVideo);
            // finish closes this screen after starting ActivityAlbum, so Back from the album list
            // does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
    }

}
