/*
 * Plain holder for one stored photo record: a database id, a picture name and the package of an
 * app. The two-argument constructor leaves the id at 0; only setId gives it a real value, as
 * PhotoDatabaseHelper.getAllPhotos does.
 */
package com.ak41.applock.data;

public class PhotoEntry {
    /**
     * Stays 0 unless setId is called, so deletePhoto works only on entries read back from the
     * database.
     */
    private int id;
    private String pictureName;
    private String appPackage;


    public PhotoEntry(String pictureName, String appPackage) {
        this.pictureName = pictureName;
        this.appPackage = appPackage;
    }

    public int getId() {
        return id;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public PhotoEntry() {
    }
}
