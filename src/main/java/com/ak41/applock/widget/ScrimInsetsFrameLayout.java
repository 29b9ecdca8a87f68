/*
 * Subclasses the material library's ScrimInsetsFrameLayout under this package so layouts can name
 * it here. All three constructors only pass their arguments up and add no behaviour.
 */
package com.ak41.applock.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The drawer's panel: a FrameLayout that draws a scrim under the status bar insets, as the
 * material library's own one does.
 */
public class ScrimInsetsFrameLayout extends com.google.android.material.internal.ScrimInsetsFrameLayout {
    public ScrimInsetsFrameLayout(Context context) {
        super(context);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
