/*
 * Shows albums from a caller-supplied ArrayList, loading each image with Glide and showing a
 * checkbox for its selected flag. Tapping a row flips the album's flag and its checkbox in place
 * without rebinding, then reports the album to an AlbumSelectListener. Selection lives on the
 * Album objects; the select-all, deselect, toggle and remove methods change the list or flags and
 * then redraw everything with notifyDataSetChanged, because a plain list has no change callback.
 * Whether a video icon appears is fixed per adapter at construction.
 */
package com.ak41.applock.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ak41.applock.R;
import com.ak41.applock.module.security.photo.Album;
import com.ak41.applock.utils.GlideRequestBuilder;
import com.ak41.applock.utils.GlideUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoAdapter extends RecyclerView.Adapter<SelectPhotoAdapter.SelectPhotoViewHolder> {

    /**
     * The same list object the caller passed in, so removeAlbum changes the caller's list too.
     */
    private ArrayList<Album> albums;
    private Context context;
    private AlbumSelectListener listener;
    private boolean showVideoIcon;
    private boolean selectMode;


    public SelectPhotoAdapter(Context context, ArrayList<Album> albums, boolean showVideoIcon) {
        this.context = context;
        this.albums = albums;
        this.showVideoIcon = showVideoIcon;
    }
    /**
     * Returns true when there are no albums.
     */
    public boolean isAllSelected() {
        for (int i = 0; i < albums.size(); i++) {
            if (!albums.get(i).isSelected()){
                return false;
            }
        }
        return true;
    }
    public ArrayList<Album> getSelectedAlbums() {
        ArrayList<Album> selectedAlbums = new ArrayList<>();
        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).isSelected()){
                selectedAlbums.add(albums.get(i));
            }
        }
        return selectedAlbums;
    }
    /**
     * Removes each selected album by equality lookup and then redraws once.
     */
    public void removeSelected() {
        List<Album> selectedAlbums = getSelectedAlbums();
        for (Album album : selectedAlbums) {
            removeAlbum(album);
        }
        notifyDataSetChanged();
    }
    public void selectAll() {
        for (int i = 0; i < albums.size(); i++) {
            albums.get(i).setSelected(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Entering select mode clears all selections first; leaving keeps them.
     */
    public void toggleSelectMode() {
        if (selectMode) {
            selectMode = false;
        } else {
            selectMode = true;
            deselectAll();
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (int i = 0; i < albums.size(); i++) {
            albums.get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }
    public void setListener(AlbumSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public SelectPhotoAdapter.SelectPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_security_image, parent, false);
        return new SelectPhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectPhotoAdapter.SelectPhotoViewHolder viewHolder, final int position) {
        // A null entry gets no image, click handler or checked state, but its checkbox visibility
        // is still set below.
        Album album = albums.get(position);

        if (album != null) {
            GlideRequestBuilder<Drawable> builder = GlideUtils.getGlideRequestManager(context).load(album.getPath());
            // DiskCacheStrategy.ALL caches both the original and the transformed image on disk.
            builder.diskCacheStrategy(DiskCacheStrategy.ALL);
            builder.dontAnimate();
            builder.overrideSize(200, 200);
            builder.into(viewHolder.ivAlbum);
            // The position used for the listener is the one captured at bind time; the full
            // redraws after any list change rebind it.
            viewHolder.rootView.setOnClickListener(v -> {
                if (album.isSelected()) {
                    album.setSelected(false);
                    viewHolder.checkBox.setChecked(false);
                } else {
                    album.setSelected(true);
                    viewHolder.checkBox.setChecked(true);
                }
                if (listener != null ) {
                    listener.onAlbumSelected(albums.get(position));
                }
            });
            // Set in both branches so a recycled holder does not keep the previous album's checked
            // state.
            if (album.isSelected()){
                viewHolder.checkBox.setChecked(true);
            }else {
                viewHolder.checkBox.setChecked(false);
            }
        }
        // Here the checkbox is hidden while selectMode is true and shown otherwise.
        if (selectMode) {
            viewHolder.checkBox.setVisibility(View.GONE);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }
    }

    public Album getAlbum(int position) {
        return albums.get(position);
    }

    /**
     * Albums not found by equals are ignored and no notification is sent; callers such as
     * removeSelected redraw afterwards.
     */
    public void removeAlbum(Album media) {
        final int position = indexOfAlbum(media);
        if (isValidPosition(position)) {
            albums.remove(position);
        }
    }

    /**
     * Accepts 0 through size minus one, rejecting the -1 from indexOfAlbum.
     */
    public boolean isValidPosition(final int position) {
        return position >= 0 && position <= getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Linear scan with Album.equals; returns the first match or -1.
     */
    public int indexOfAlbum(Album media) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getAlbum(i).equals(media))
                return i;
        }
        return -1;
    }

    public class SelectPhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView ivAlbum;
        CheckBox checkBox;
        ImageView iv_video;
        View rootView;

        public SelectPhotoViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.rootView = itemView;
            // Checked once per holder at creation, which works because showVideoIcon cannot change
            // after construction.
            if (showVideoIcon) {
                iv_video.setVisibility(View.VISIBLE);
            } else {
                iv_video.setVisibility(View.GONE);
            }
        }
    }

    public interface AlbumSelectListener {
        void onAlbumSelected(Album album);
    }
}
