/*
 * Fills the five view fields of an AudioAdapter.SongViewHolder by looking up their ids in the
 * inflated row and casting each to its declared type, and clears them again when unbind is called.
 * The description strings are only used to name the field in the exception raised when a view is
 * missing or has another type.
 */
package com.ak41.applock.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ak41.applock.R;

public class AudioAdapter$SongViewHolder_ViewBinding implements Unbinder {
  private AudioAdapter.SongViewHolder target;

  public AudioAdapter$SongViewHolder_ViewBinding(AudioAdapter.SongViewHolder target, View source) {
    this.target = target;

    target.songThumb = Utils.findRequiredViewAsType(source, R.id.img_song_thumb, "field 'songThumb'", ImageView.class);
    target.songName = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'songName'", TextView.class);
    target.songArtistAndDuration = Utils.findRequiredViewAsType(source, R.id.song_artist_and_duration, "field 'songArtistAndDuration'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.img_checkbox, "field 'checkBox'", CheckBox.class);
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.img_more, "field 'iv_more'", ImageView.class);
  }

  @Override
  public void unbind() {
    AudioAdapter.SongViewHolder target = this.target;
    // Clearing target first makes the binding one-shot: a second unbind finds null and throws
    // instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songThumb = null;
    target.songName = null;
    target.songArtistAndDuration = null;
    target.checkBox = null;
    target.iv_more = null;
  }
}
