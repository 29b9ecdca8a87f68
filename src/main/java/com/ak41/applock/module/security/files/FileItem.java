/*
 * Plain holder that pairs a file with its display name and a selection flag, which the file
 * selector's list toggles and counts.
 */
package com.ak41.applock.module.security.files;

import java.io.File;

public class FileItem {
    private String name;
    private File file;
    /**
     * Starts false and is flipped by item taps and select-all in the selector.
     */
    private boolean selected;


    public FileItem() {

    }

    public FileItem(File file, String name){
        this.name=name;
        this.file=file;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
