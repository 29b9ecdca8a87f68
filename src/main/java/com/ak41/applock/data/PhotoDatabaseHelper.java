/*
 * Stores PhotoEntry records, each a picture name and an app package, in the SQLite table "Picture"
 * of the database "Save_picture". insertPhoto and deletePhoto each open a writable database, run
 * one statement and close it. getAllPhotos reads every row back into new PhotoEntry objects, which
 * are the only source of database ids.
 */
package com.ak41.applock.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PhotoDatabaseHelper extends SQLiteOpenHelper {
    private String logTag = "MyDatabaseHelper";

    // Database Name
    private static final String dbName = "Save_picture";

    // Database Version
    private static final int dbVersion = 1;


    private String tableName = "Picture";
    /**
     * Declared INTEGER PRIMARY KEY, so SQLite makes it an alias of the rowid and assigns it when
     * an insert leaves it out.
     */
    private static final String keyId = "Insta_Id";
    private static final String keyName = "Name_picture";
    private static final String keyAppPackage = "App_info";

    public PhotoDatabaseHelper(Context context) {
        super(context, dbName, null, dbVersion);
    }


    public void insertPhoto(PhotoEntry photoEntry) {
        Log.i(logTag, "MyDatabaseHelper.addInstaDetail ... " + photoEntry.getPictureName());
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(keyName, photoEntry.getPictureName());
        values.put(keyAppPackage, photoEntry.getAppPackage());

        // The id is left for SQLite to assign; the passed entry's id field is not updated, so real
        // ids come back only through getAllPhotos.
        db.insert(tableName, null, values);
        db.close();
    }

    public void deletePhoto(PhotoEntry photoEntry) {
        Log.i(logTag, "MyDatabaseHelper.delete... " + photoEntry.getPictureName());
        SQLiteDatabase db = getWritableDatabase();
        // Matches on id only; an id with no row deletes nothing and raises no error.
        db.delete(tableName,
                keyId + " = ?", new String[]{String.valueOf(photoEntry.getId())});
        db.close();
    }

    //get All Photo
    public List<PhotoEntry> getAllPhotos() {
        Log.i(logTag, "MyDatabaseHelper.getAllInstaDetails ... ");

        List<PhotoEntry> photoEntryList = new ArrayList<PhotoEntry>();

        // No ORDER BY is used, so the row order is whatever SQLite returns.
        String selectQuery = "SELECT  * FROM " + tableName;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                PhotoEntry photoEntry = new PhotoEntry();
                // Column indexes 0, 1 and 2 rely on the column order in onCreate: id, picture
                // name, app package.
                photoEntry.setId(Integer.parseInt(cursor.getString(0)));
                photoEntry.setPictureName(cursor.getString(1));
                photoEntry.setAppPackage(cursor.getString(2));

                photoEntryList.add(photoEntry);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return photoEntryList;
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.i(logTag, "MyDatabaseHelper.onCreate ... ");
        String sqlQuery = "CREATE TABLE " + tableName + "("
                + keyId + " INTEGER PRIMARY KEY,"
                + keyName + " TEXT,"
                + keyAppPackage + " TEXT)";
        sqLiteDatabase.execSQL(sqlQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.i(logTag, "MyDatabaseHelper.onUpgrade ... ");
        // Any version change drops the table and recreates it empty, so all stored photo records
        // are lost.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(sqLiteDatabase);
    }
}
