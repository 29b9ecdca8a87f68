/*
 * Parcelable pair of a name and a list of Album items. The list is written with writeTypedList and
 * read back through Album.CREATOR, so each item uses Album's own parcel format.
 */
package com.ak41.applock.module.security.photo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SecurityPhoto implements Parcelable {
    public static final Parcelable.Creator<SecurityPhoto> CREATOR =
            new Parcelable.Creator<SecurityPhoto>() {
                @Override
                public SecurityPhoto createFromParcel(Parcel in) {
                    return new SecurityPhoto(in);
                }

                @Override
                public SecurityPhoto[] newArray(int size) {
                    return new SecurityPhoto[size];
                }
            };

    String name;
    /**
     * Package-private and set only by setAlbums or parceling; null after the default constructor.
     */
    ArrayList<Album> albums;

    public SecurityPhoto() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // A null list writes a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(albums);
    }

    protected SecurityPhoto(Parcel in) {
        name = in.readString();
        albums = in.createTypedArrayList(Album.CREATOR);
    }

    public ArrayList<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<Album> albums) {
        this.albums = albums;
    }
}
