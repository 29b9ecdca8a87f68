/*
 * Tests that build DialpadView inside a set-up Activity, once from an attribute set and once from
 * code, and read its digit, backspace and reset buttons, run with Robolectric. The first test
 * checks the text colour, label and visibility attributes. The second calls setTheme to check that
 * theme 2 hides the digit labels and theme 5 shows them in black.
 */
package com.ak41.applock.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.ak41.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dialpad's layout attributes and its themes' digit labels. */
@RunWith(RobolectricTestRunner.class)
public class DialpadViewTest {

    @Test
    public void layoutAttributesSetKeysLabelsAndColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Attribute values are given as strings, e.g. #ff0000, which the view must turn into
        // Color.RED on its keys.
        DialpadView dialpad = new DialpadView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dialpadTextColor, "#ff0000")
                .addAttribute(R.attr.dialpadBackSpaceVisible, "true")
                .addAttribute(R.attr.dialpadNumberTextVisible, "false")
                .build());
        Button seven = dialpad.findViewById(R.id.btn_7);
        // With dialpadNumberTextVisible false, the digit key carries no label.
        assertEquals("", seven.getText().toString());
        assertEquals(Color.RED, seven.getCurrentTextColor());
        assertEquals(View.VISIBLE, dialpad.findViewById(R.id.btn_back_space).getVisibility());
        assertEquals(View.INVISIBLE, dialpad.findViewById(R.id.btn_reset).getVisibility());
    }

    @Test
    public void themesBelowThreeHideTheLabelsThemeFiveTurnsThemBlack() {
        // A view built without attributes starts from its defaults before setTheme changes them.
        DialpadView dialpad = new DialpadView(Robolectric.buildActivity(Activity.class).setup().get());
        Button seven = dialpad.findViewById(R.id.btn_7);
        dialpad.setTheme(2);
        assertEquals("", seven.getText().toString());
        // Theme 5 brings the label back, so setTheme also restores what a lower theme hid.
        dialpad.setTheme(5);
        assertEquals("7", seven.getText().toString());
        assertEquals(Color.BLACK, seven.getCurrentTextColor());
    }
}
