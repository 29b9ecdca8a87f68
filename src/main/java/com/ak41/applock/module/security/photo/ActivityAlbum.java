/*
 * Shows the device's image albums, or its video albums when the IS_VIDEO extra is true, in a
 * two-column grid. Tapping the title closes the screen, and ActivityAlbum_ViewBinding fills in the
 * view fields.
 */
package com.ak41.applock.module.security.photo;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ak41.applock.R;
import com.ak41.applock.adapter.AlbumAdapter;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.media.AlbumQuery;

public class ActivityAlbum extends BaseActivity {

    TextView toolbar_title;
    RecyclerView rcv_private;
    AlbumAdapter adapter;

    private boolean isVideo;

//  ==========================================================
//  LIFECYCLE FUNCTIONS 
//  ==========================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // A missing extra defaults to false, so images are shown.
        isVideo = getIntent().getBooleanExtra("IS_VIDEO", false);
        // The same flag picks the album query and is passed on to the adapter.
        adapter = new AlbumAdapter(this, isVideo ? AlbumQuery.loadVideoAlbums() : AlbumQuery.loadImageAlbums(), isVideo);
        rcv_private.setAdapter(adapter);
        rcv_private.setLayoutManager(new GridLayoutManager(this, 2));
        rcv_private.setHasFixedSize(true);
        toolbar_title.setText(R.string.gallery);
        toolbar_title.setOnClickListener(v -> finish());
    }
}
