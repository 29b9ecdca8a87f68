/*
 * Parcelable record for one media item: an id, a name, a file path, a selected flag and a date
 * added. writeToParcel and the Parcel constructor must keep the same field order, and CREATOR
 * rebuilds items from a parcel, as when an album is passed as an intent extra.
 */
package com.ak41.applock.module.security.photo;

import android.os.Parcel;
import android.os.Parcelable;

public class Album implements Parcelable {
    public static final Parcelable.Creator<Album> CREATOR =
            new Parcelable.Creator<Album>() {
                @Override
                public Album createFromParcel(Parcel in) {
                    return new Album(in);
                }

                @Override
                public Album[] newArray(int size) {
                    return new Album[size];
                }
            };
    public String albumId;
    private String name;
    private String path;
    /**
     * Selection state travels with the item, so a parcelled copy keeps it.
     */
    private boolean selected = false;
    private long dateAdded;

    public Album() {
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumId);
        dest.writeString(name);
        dest.writeString(path);
        // Stored as one byte, 1 for true; reading treats any nonzero byte as true.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeLong(dateAdded);
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Album(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads in write order: id, name, path, selected, date.
     */
    protected Album(Parcel in) {
        albumId = in.readString();
        name = in.readString();
        path = in.readString();
        selected = in.readByte() != 0;
        dateAdded = in.readLong();
    }
}
