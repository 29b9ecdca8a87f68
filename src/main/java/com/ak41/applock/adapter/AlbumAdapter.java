/*
 * Shows one grid row per media album, with a cover, a name and an item count; isVideo picks videos
 * or images. Each bind queries MediaStore for the album's files into the shared photos field,
 * which supplies the count. A tap queries again, puts the list into ActivitySelectPhoto's static
 * albums field and starts that screen with the album name and flags as extras.
 */
package com.ak41.applock.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ak41.applock.R;
import com.ak41.applock.module.security.photo.ActivitySelectPhoto;
import com.ak41.applock.module.security.photo.Album;
import com.ak41.applock.utils.GlideRequestBuilder;
import com.ak41.applock.utils.GlideUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {
    private final Context context;
    private final List<Album> albums;
    /**
     * Rewritten by every loadPhotos call, so it holds whichever album was loaded last.
     */
    private ArrayList<Album> photos;
    private final boolean isVideo;

    public AlbumAdapter(Context context, List<Album> albums, boolean isVideo) {
        this.context = context;
        this.albums = albums;
        this.isVideo = isVideo;
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false);
        return new AlbumHolder(view);
    }


    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        Album album = albums.get(position);
        if (album != null) {
            // The count in the label below comes from this query, so the query must run before the
            // label is built.
            loadPhotos(album.getAlbumId());
            holder.tvAlbumName.setText(album.getName());

            GlideRequestBuilder<Drawable> requestBuilder = GlideUtils.getGlideRequestManager(context).load(album.getPath());
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder.dontAnimate();
            // The cover is decoded at 200 by 200 and cached on disk in both original and resized
            // form.
            requestBuilder.overrideSize(200, 200);
            requestBuilder.into(holder.ivAlbum);

            // Replaces the plain name set above. For example, an album named Camera with 12
            // non-empty files shows Camera(12).
            holder.tvAlbumName.setText(album.getName() + "(" + photos.size() + ")");


            holder.rootView.setOnClickListener(v -> {
                // Binding other rows may have overwritten photos since this row was bound, so the
                // tapped album is loaded again before it is handed over.
                loadPhotos(albums.get(position).getAlbumId());
                ActivitySelectPhoto.albums = photos;
                Intent intent = new Intent(context, ActivitySelectPhoto.class);
                Bundle bundle = new Bundle();
                bundle.putString("NAME_ALBUM", album.getName());
                bundle.putBoolean("IS_VIDEO", isVideo);
                bundle.putBoolean("SHOW_ADS", true);
                intent.putExtras(bundle);
                context.startActivity(intent);

            });
        }
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class AlbumHolder extends RecyclerView.ViewHolder {
        View rootView;

        ImageView ivAlbum;

        TextView tvAlbumName;

        ImageView iv_video;

        public AlbumHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.rootView = itemView;
            if (!isVideo) iv_video.setVisibility(View.GONE);
        }
    }


    /**
     * Selects the files whose bucket_id equals albumID, newest first by datetaken, from the video
     * or image store. A null cursor leaves photos empty.
     */
    private void loadPhotos(String albumID) {
        Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data", "_id"}, "bucket_id=?", new String[]{albumID}, "datetaken DESC");
        photos = new ArrayList<>();
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                addPhotoFromCursor(cursor, cursor.getColumnIndex("_data"));
            }
            cursor.close();
        }
    }

    public void addPhotoFromCursor(Cursor cursor, int columnIndex) {
        // File.length is 0 for empty files and for paths that no longer exist, so both are
        // skipped. With three rows where one file is missing, photos ends with two entries.
        if (new File(cursor.getString(columnIndex)).length() != 0) {
            photos.add(new Album(cursor.getString(columnIndex)));
        }
    }
}
