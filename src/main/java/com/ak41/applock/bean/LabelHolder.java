/*
 * Keeps only a label string; the constructor's title argument is discarded.
 */
package com.ak41.applock.bean;

public class LabelHolder {
    private String label;

    public LabelHolder(String title, String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
