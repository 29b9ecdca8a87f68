/*
 * Lists image and video albums from the MediaStore, one Album per bucket display name, for files
 * whose path contains the primary shared storage prefix. Both methods run the same loop over
 * different tables. Rows come sorted newest first by date taken, so the Album kept for each bucket
 * carries the path of that bucket's most recent file, and later rows with a name already seen are
 * skipped. Each Album starts unselected and also holds the bucket id.
 */
package com.ak41.applock.media;

import android.database.Cursor;
import android.provider.MediaStore;

import com.ak41.applock.LockApplication;
import com.ak41.applock.module.security.photo.Album;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlbumQuery {

    public static List<Album> loadImageAlbums() {
        List<Album> albums = new ArrayList<>();
        Cursor cursor = LockApplication.getInstance().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.BUCKET_ID}, null, null,
                "datetaken DESC ");

        // Holds the names already seen. add returns false for a duplicate, which keeps only the
        // first, newest row per name. Two buckets with the same display name but different ids
        // therefore merge into one Album.
        Set<String> bucketNames = new HashSet<>();
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Album album = new Album();
                cursor.moveToPosition(i);
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int bucketColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int bucketIdColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);

                String name = cursor.getString(bucketColumnIndex);

                album.setName(name);
                album.setSelected(false);
                album.setPath(cursor.getString(dataColumnIndex));
                album.albumId = cursor.getString(bucketIdColumnIndex);
                // Rows whose path lies outside this prefix, such as files on a removable card, are
                // dropped before their name is recorded, so a later matching row of the same
                // bucket can still claim it.
                if (album.getPath().contains("/storage/emulated/0/")) {
                    if (bucketNames.add(name))
                        albums.add(album);
                }
            }
            cursor.close();
        }
        return albums;
    }

    public static List<Album> loadVideoAlbums() {

        List<Album> albums = new ArrayList<>();
        Cursor cursor = LockApplication.getInstance().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media._ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.VideoColumns.BUCKET_ID}, null, null,
                "datetaken DESC ");

        // Same newest-first, one-per-name filtering as the image query, applied to video buckets.
        Set<String> bucketNames = new HashSet<>();
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Album album = new Album();
                cursor.moveToPosition(i);
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int bucketColumnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
                int bucketIdColumnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);

                String name = cursor.getString(bucketColumnIndex);

                album.setName(name);
                album.setSelected(false);
                album.setPath(cursor.getString(dataColumnIndex));
                album.albumId = cursor.getString(bucketIdColumnIndex);
                if (album.getPath().contains("/storage/emulated/0/")) {
                    if (bucketNames.add(name))
                        albums.add(album);
                }
            }
            cursor.close();
        }
        return albums;
    }
}
