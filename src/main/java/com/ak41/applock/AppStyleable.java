/*
 * Holds the DialpadView styleable array and its four attribute indices as constants copied from
 * the generated R class, so the dialpad view can read its attributes from obtainStyledAttributes
 * results.
 */
package com.ak41.applock;

/**
 * Styleable arrays read by the app's custom views, from the attrs declared in res/values.
 */
public final class AppStyleable {
    /**
     * Read by widget.DialpadView: 0 text colour, 1 backspace visible, 2 digit labels shown,
     * 3 reset visible.
     */
    public static final int[] DialpadView = R.styleable.DialpadView;
    public static final int DialpadView_dialpadTextColor = R.styleable.DialpadView_dialpadTextColor;
    public static final int DialpadView_dialpadBackSpaceVisible = R.styleable.DialpadView_dialpadBackSpaceVisible;
    public static final int DialpadView_dialpadNumberTextVisible = R.styleable.DialpadView_dialpadNumberTextVisible;
    public static final int DialpadView_dialpadResetVisible = R.styleable.DialpadView_dialpadResetVisible;

    /**
     * Private so the class is only a holder of constants and is never instantiated.
     */
    private AppStyleable() {
    }
}
