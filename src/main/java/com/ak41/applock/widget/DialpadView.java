/*
 * Builds a numeric keypad from R.layout.dialpad_view. Each constructor reads the XML options,
 * inflates the layout into this LinearLayout and lets ButterKnife wire the buttons. From then on
 * every key press arrives at onButtonClicked and is passed to a single OnButtonClickListener. The
 * public setters change visibility, text colour and theme backgrounds of those same buttons, and
 * they all depend on construction having finished, since the button fields stay null until
 * ButterKnife.bind runs.
 */
package com.ak41.applock.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ak41.applock.AppStyleable;
import com.ak41.applock.R;
import com.ak41.applock.utils.PrefUtils;

import java.util.List;

public class DialpadView extends LinearLayout {

    /**
     * Filled by the binding class, together with btnReset, btnNext and btnNumbers. btnNumbers
     * holds the digit keys in the order 0 through 9, so index i is the key for digit i.
     */
    Button btnBackSpace;

    Button btnReset;

    Button btnNext;

    List<Button> btnNumbers;

    private OnButtonClickListener onButtonClickListener;
    /**
     * Starts true and keeps that value when the lock_vibrate preference cannot be read.
     */
    private boolean vibrateEnabled = true;

    public DialpadView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public DialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public DialpadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DialpadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * Every constructor ends here. With null attrs the defaults declared below apply: digits
     * shown, reset and backspace hidden, and white text.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        boolean showTextNumber = true;
        boolean visibleReset = false;
        boolean visibleBackSpace = false;
        int textColor = Color.WHITE;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleable.DialpadView);
            // The indices are positions in AppStyleable.DialpadView, not the declaration order here.
            showTextNumber = typedArray.getBoolean(AppStyleable.DialpadView_dialpadNumberTextVisible, true);
            visibleReset = typedArray.getBoolean(AppStyleable.DialpadView_dialpadResetVisible, false);
            visibleBackSpace = typedArray.getBoolean(AppStyleable.DialpadView_dialpadBackSpaceVisible, false);
            textColor = typedArray.getColor(AppStyleable.DialpadView_dialpadTextColor, Color.WHITE);
            typedArray.recycle();
        }

        // Inflation must come before ButterKnife.bind, which looks the buttons up by id inside
        // this view and fails if they are absent.
        inflate(context, R.layout.dialpad_view, this);

        try {
            vibrateEnabled = PrefUtils.getBooleanWithDefault("lock_vibrate", vibrateEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Binding has to come before the loops below, which read btnNumbers, btnBackSpace and
        // btnReset.
        ButterKnife.bind(this);

        for (Button btn : btnNumbers) {
            // Each digit key's label is its content description, which also supplies the number
            // reported on a click; hiding the numbers sets an empty label.
            btn.setText(showTextNumber ? btn.getContentDescription() : "");
            btn.setTextColor(textColor);
        }

        // INVISIBLE keeps the slot in the layout, so hiding these keys does not shift the others.
        btnBackSpace.setVisibility(visibleBackSpace ? VISIBLE : INVISIBLE);
        btnBackSpace.setTextColor(textColor);
        btnReset.setVisibility(visibleReset ? VISIBLE : INVISIBLE);
        btnReset.setTextColor(textColor);

    }

    public void setBackSpaceVisible(boolean visible) {
        btnBackSpace.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Unlike the backspace and reset keys, the next key is set to GONE, which removes it from the
     * layout.
     */
    public void setNextVisible(boolean visible) {
        btnNext.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setResetVisible(boolean visible) {
        btnReset.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Called by the binding's click listeners for all thirteen keys. The flags make the haptic
     * pulse depend only on the lock_vibrate preference, not on the view's or the system's haptic
     * settings. With no listener set, a press still vibrates but does nothing else.
     */
    void onButtonClicked(View view) {
        if (vibrateEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }

        switch (view.getId()) {
            case R.id.btn_back_space:
                if (onButtonClickListener != null) {
                    onButtonClickListener.onBackSpaceClicked();
                }
                break;

            case R.id.btn_reset:
                if (onButtonClickListener != null) {
                    onButtonClickListener.onResetClicked();
                }
                break;

            case R.id.btn_next:
                if (onButtonClickListener != null) {
                    onButtonClickListener.onNextClicked();
                }
                break;

            case R.id.btn_1:
            case R.id.btn_2:
            case R.id.btn_3:
            case R.id.btn_4:
            case R.id.btn_5:
            case R.id.btn_6:
            case R.id.btn_7:
            case R.id.btn_8:
            case R.id.btn_9:
            case R.id.btn_0:
                if (onButtonClickListener != null) {
                    // The digit comes from the content description, so a description of "7"
                    // reports 7; the description must be the digit text alone.
                    onButtonClickListener.onNumberClicked(Integer.parseInt(String.valueOf(view.getContentDescription())));
                }
                break;
        }

    }


    public void setBackSpaceTextColor(int color) {
        btnBackSpace.setTextColor(color);
    }

    public void setNumberTextColor(int color) {
        for (Button btn : btnNumbers) {
            btn.setTextColor(color);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public void setResetTextColor(int color) {
        btnReset.setTextColor(color);
    }

    /**
     * For theme 3 and above, every digit key gets the one drawable named gesture_pin_ plus the
     * theme (theme 4 uses gesture_pin_4), and the labels stay visible. Below 3, each key gets its
     * own drawable (theme 1 gives digit 7 gesture_pin_17), and the labels are cleared. A name that
     * getIdentifier cannot resolve yields 0, which setBackgroundResource treats as no background.
     */
    public void setTheme(int theme) {
        int[] btnDrawables = new int[] {0,1,2,3,4,5,6,7,8,9};
        boolean isNumberText = true;
        try {
            // Themes from 3 on share one drawable for every key; lower themes have one drawable per digit
            if (theme >= 3) {
                for (int i = 0; i <= 9; i++) {
                    btnDrawables[i] = getResources().getIdentifier("gesture_pin_" + theme, "drawable", getContext().getPackageName());
                }
            } else {
                for (int i = 0; i <= 9; i++) {
                    isNumberText = false;
                    btnDrawables[i] = getResources().getIdentifier("gesture_pin_" + theme + i, "drawable", getContext().getPackageName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (Button btn: btnNumbers) {
            btn.setText(isNumberText ? btn.getContentDescription() : "");
        }

        for (int i = 0; i < btnNumbers.size(); i++) {
            btnNumbers.get(i).setBackgroundResource(btnDrawables[i]);
        }

        // Theme 5 switches the digit text to black; other themes keep whatever colour was last
        // set.
        if (theme == 5)
            setNumberTextColor(getContext().getResources().getColor(R.color.black));

    }

    public interface OnButtonClickListener {
        void onNumberClicked(int number);

        void onNextClicked();

        void onResetClicked();

        void onBackSpaceClicked();
    }
}
