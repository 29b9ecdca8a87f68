/*
 * Keeps a row of plain child views as PIN dots: buildDots creates passcodeLength of them, and
 * setSelectedCount gives each one a new oval drawable, filled or a ring, in the current dotColor.
 * setTheme and buildDots both end in setSelectedCount, so a colour or length change repaints every
 * dot with the stored count.
 */
package com.ak41.applock.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ak41.applock.R;

/**
 * Row of PIN dots, one per digit of the passcode; the first selectedCount dots are filled (and
 * selected), the rest are drawn as rings. The colour follows the "theme_pin" theme (1..6).
 */
public class PasscodeView extends LinearLayout {

    private int passcodeLength = 6;
    private int selectedCount = 0;
    private int dotColor = Color.WHITE;

    public PasscodeView(Context context) {
        super(context);
        init();
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        buildDots();
    }

    /**
     * Rebuilds the row with the given number of empty dots.
     */
    public void setPasscodeLength(int passcodeLength) {
        this.passcodeLength = passcodeLength;
        // The count goes back to 0, so all the new dots start empty.
        selectedCount = 0;
        buildDots();
    }

    /**
     * Fills the first selectedCount dots and empties the others.
     */
    public void setSelectedCount(int selectedCount) {
        // A count above the number of dots fills them all, and a count of 0 or below fills none,
        // since each dot only compares its index.
        this.selectedCount = selectedCount;
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            dot.setSelected(i < selectedCount);
            // A new drawable each time picks up the current dotColor.
            dot.setBackground(dotDrawable(i < selectedCount));
        }
    }

    /**
     * Themes 1 to 3 and 6 draw white, 4 the accent colour and 5 the light grey of its keys.
     */
    public void setTheme(int theme) {
        switch (theme) {
            case 4:
                dotColor = getResources().getColor(R.color.colorAccent);
                break;
            case 5:
                dotColor = Color.LTGRAY;
                break;
            default:
                dotColor = Color.WHITE;
                break;
        }
        setSelectedCount(selectedCount);
    }

    private void buildDots() {
        // Old dots are removed first so a length change does not append to the old row.
        removeAllViews();
        int size = dp(14);
        for (int i = 0; i < passcodeLength; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            // Each dot takes 14 dp plus 8 dp on both sides, 30 dp across, so six dots need 180 dp.
            params.setMargins(dp(8), dp(8), dp(8), dp(8));
            addView(dot, params);
        }
        setSelectedCount(selectedCount);
    }

    private GradientDrawable dotDrawable(boolean filled) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(dp(2), dotColor);
        drawable.setColor(filled ? dotColor : Color.TRANSPARENT);
        return drawable;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; for example, 14 dp at density 2.75 is 38.5, which becomes
        // 39.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
