/*
 * Lists private albums, one SecurityPhoto each, with a cover, a name and an item count in the same
 * row layout as the media albums. On bind, the album's entries are copied into photos for the
 * count. A tap passes the album's entry list through ActivitySelectPhoto's static albums field and
 * starts that screen with ISPRIVATE set.
 */
package com.ak41.applock.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.ak41.applock.module.security.photo.SecurityPhoto;
import com.ak41.applock.utils.GlideRequestBuilder;
import com.ak41.applock.utils.GlideUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class AlbumSecurityAdapter extends RecyclerView.Adapter<AlbumSecurityAdapter.AlbumHolder> {

  private List<SecurityPhoto> securityPhotos;
  private Context context;
  private ArrayList<Album> photos;
  private boolean isVideo;

  public AlbumSecurityAdapter(Context context, List<SecurityPhoto> securityPhotos, boolean isVideo) {
    super();
    this.context = context;
    this.securityPhotos = securityPhotos;
    this.isVideo = isVideo;
  }

  @Override
  public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false);
    return new AlbumHolder(view);
  }

  @Override public void onBindViewHolder(AlbumHolder holder, int position) {
    SecurityPhoto securityPhoto = securityPhotos.get(position);
    if (securityPhoto != null) {


      // photos is shared by all rows and holds only the last bound album, so it serves just this
      // row's count.
      loadPhotosFrom(securityPhoto);
      holder.tvAlbumName.setText(securityPhoto.getName());

      // The cover is the first entry's path, so every SecurityPhoto shown needs at least one
      // entry.
      GlideRequestBuilder<Drawable> requestBuilder = GlideUtils.getGlideRequestManager(context).load(securityPhoto.getAlbums().get(0).getPath());
      requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
      requestBuilder.dontAnimate();
      requestBuilder.overrideSize(200, 200);
      requestBuilder.into(holder.ivAlbum);


      // Overwrites the name set above with the count appended. For example, an album named Vault
      // with 4 entries shows Vault(4).
      holder.tvAlbumName.setText(securityPhoto.getName()+"("+photos.size()+")");

      holder.rootView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Reads the list from securityPhotos rather than from photos, which may belong to
          // another row by now. ISPRIVATE is set true here, unlike in the media album adapter.
          ActivitySelectPhoto.albums = securityPhotos.get(position).getAlbums();
          Intent intent = new Intent(context, ActivitySelectPhoto.class);
          Bundle bundle = new Bundle();
          bundle.putString("NAME_ALBUM", securityPhoto.getName());
          bundle.putBoolean("ISPRIVATE", true);
          bundle.putBoolean("IS_VIDEO", isVideo);
          intent.putExtras(bundle);
          context.startActivity(intent);
        }
      });
    }
  }

  @Override public int getItemCount() {
    return securityPhotos.size();
  }

  public class AlbumHolder extends RecyclerView.ViewHolder {

    View rootView;

    ImageView ivAlbum;

    TextView tvAlbumName;

    ImageView iv_video;

    public AlbumHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);//init view
      this.rootView = itemView;
      if (!isVideo) iv_video.setVisibility(View.GONE);
    }
  }

  /**
   * Makes a fresh list, so later changes to photos leave the SecurityPhoto's own list untouched.
   */
  public void loadPhotosFrom(SecurityPhoto securityPhoto) {
    photos = new ArrayList<>();
    photos.addAll(securityPhoto.getAlbums());

  }
}
