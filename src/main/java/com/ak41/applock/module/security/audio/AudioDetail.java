/*
 * Holds one audio entry's media id, title, path and duration, plus a selection flag toggled by the
 * selection screen. Entries can be passed through a Parcel and sorted by title. Equality and
 * hashing use only title, path and duration, so two entries with different ids or selection states
 * can compare equal.
 */
package com.ak41.applock.module.security.audio;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Model for an audio file.
 */

public class AudioDetail implements Parcelable, Comparable<AudioDetail> {


    /**
     * Appended to the audio content URI by getContentUri.
     */
    private int mediaId;
    private String title;
    private long duration;
    private String path;
    private boolean selected;

    /**
     * Leaves title and path null until they are set.
     */
    public AudioDetail() {
    }

    public AudioDetail(int mediaId, String title, String path, long duration) {
        this.mediaId = mediaId;
        this.title = title;
        this.path = path;
        this.duration = duration;

    }

    /**
     * Get the identifier of the audio
     *
     * @return The identifier
     */
    public int getMediaId() {
        return mediaId;
    }

    /**
     * Get the title of the audio
     *
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Get the path to the audio
     *
     * @return The audio's path
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getContentUri() {
        // e.g. mediaId 42 gives the external audio collection URI followed by "/42".
        return (MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + mediaId);
    }

    public String getAlbumArtPath() {
        // Adds "/albumart" to the content URI, e.g. ending in "/42/albumart" for id 42.
        return (getContentUri() + "/albumart");
    }

    /**
     * Get the duration of the audio
     *
     * @return The duration
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, which reads mediaId, title, duration,
        // path and then selected in the same order.
        dest.writeInt(this.mediaId);
        dest.writeString(title);
        dest.writeLong(duration);
        dest.writeString(path);
        // selected is stored as one byte, 1 or 0, and read back as true for any nonzero value.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Exact class match, so an instance of a subclass is never equal to an AudioDetail.
        if (o == null || AudioDetail.class != o.getClass()) {
            return false;
        }

        AudioDetail that = (AudioDetail) o;
        // TextUtils.equals treats two null titles, or two null paths, as equal.
        return !((duration != that.duration)
                || !TextUtils.equals(title, that.title)
                || !TextUtils.equals(path, that.path));
    }

    @Override
    public int hashCode() {
        // Built from the fields equals compares, so equal records hash alike.
        int result = title != null ? title.hashCode() : 0;
        // Folds the 64-bit duration into an int by XOR of its high and low halves.
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AudioDetail{"
                + "id=" + mediaId
                + ", title='" + title + '\''
                + ", duration=" + duration
                + ", path='" + path + '\''
                + '}';
    }

    @Override
    public int compareTo(AudioDetail other) {
        // Case-insensitive, so "abc" and "ABC" order as equal; both titles must be non-null.
        return title.compareToIgnoreCase(other.title);
    }

    protected AudioDetail(Parcel in) {
        mediaId = in.readInt();
        title = in.readString();
        duration = in.readLong();
        path = in.readString();
        selected = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<AudioDetail> CREATOR = new Creator<AudioDetail>() {
        @Override
        public AudioDetail createFromParcel(Parcel in) {
            return new AudioDetail(in);
        }

        @Override
        public AudioDetail[] newArray(int size) {
            return new AudioDetail[size];
        }
    };
}
