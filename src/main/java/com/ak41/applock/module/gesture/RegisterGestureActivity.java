/*
 * Registers a new gesture in two rounds: the user draws a shape, then draws it again to confirm it
 * before it is saved. In the drawing round the activity listens through OnGestureListener, and
 * onGestureEnded keeps the stroke in lastGesture, stores it as temporary gesture "1" and enables
 * Next. Tapping Next sets the confirming flag, switches the overlay to OnGesturePerformedListener
 * and loads the library that onGesturePerformed then matches new strokes against. A match at or
 * above minScore enables the confirm button, whose tap saves lastGesture under "gesture_name" and
 * finishes with RESULT_OK; backing out instead reports RESULT_CANCELED with a warning toast.
 */
package com.ak41.applock.module.gesture;

import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import lib.gesture.storage.GestureStorage;

import common.ui.toast.ToastHelper;

import com.ak41.applock.R;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.utils.PrefUtils;

import java.util.ArrayList;

public class RegisterGestureActivity extends BaseActivity implements
        GestureOverlayView.OnGestureListener,
        GestureOverlayView.OnGesturePerformedListener {

    GestureOverlayView mGestureView;
    GestureOverlayView mGestureViewDisplay;
    TextView tvCreateGesture;
    Button btnCancel;
    Button btnNext;


    private Gesture lastGesture;
    private GestureLibrary gestureLibrary;
    /**
     * False while the first shape is drawn, true once Next has moved the screen to the
     * confirmation round; onClick and onGestureEnded branch on it.
     */
    private boolean confirming;
    /**
     * Lowest top prediction score that counts as a match; onCreate replaces it with the
     * "gesture_score" preference, which TestGestureActivity's seek bar writes.
     */
    private int minScore = 5;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        ToastHelper.warning(RegisterGestureActivity.this, getString(R.string.register__gesture_faild)).show();
    }

    /**
     * Called by the view binding for both buttons. Cancel either leaves the screen or, after a
     * shape has been drawn, resets to an empty drawing round; Next either enters the confirmation
     * round or saves the gesture.
     */
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                if (!confirming) {
                    // With nothing drawn yet, Cancel leaves the screen; otherwise it acts as the
                    // rework button and discards the drawn shape.
                    if (lastGesture == null) {
                        onBackPressed();
                    } else {
                        lastGesture = null;
                        mGestureView.setEnabled(true);
                        mGestureView.clear(true);
                        btnNext.setEnabled(false);
                        btnNext.setTextColor(getResources().getColor(R.color.whiteHint));
                        btnCancel.setText(getString(R.string.cancel));
                        // Restores the drawing-round listeners so the next stroke goes through
                        // onGestureEnded again instead of being recognized.
                        mGestureView.removeAllOnGesturePerformedListeners();
                        mGestureView.addOnGestureListener(this);
                        tvCreateGesture.setText(getString(R.string.gesture_information_idle));
                    }


                } else {
                    onBackPressed();
                }
                break;
            case R.id.btn_next:
                if (!confirming) {
                    mGestureView.clear(true);
                    mGestureView.setEnabled(true);
                    // From here on, strokes are only recognized in onGesturePerformed, so
                    // onGestureEnded no longer captures or replaces lastGesture.
                    mGestureView.removeAllOnGestureListeners();
                    mGestureView.addOnGesturePerformedListener(this);

                    new GestureStorage(RegisterGestureActivity.this);
                    gestureLibrary = GestureStorage.getGestureLibrary();
                    // The library has to be loaded before onGesturePerformed calls recognize on
                    // it.
                    gestureLibrary.load();

                    tvCreateGesture.setText(getString(R.string.gesture_information_idle_confirm));

                    // Next stays disabled until onGesturePerformed accepts a matching stroke.
                    btnNext.setEnabled(false);
                    btnNext.setText(getString(R.string.confirm));
                    btnNext.setTextColor(getResources().getColor(R.color.whiteHint));

                    btnCancel.setText(R.string.cancel);
                    confirming = true;
                } else {
                    // Reached only after a confirming stroke has matched, because in this round
                    // only onGesturePerformed enables Next. The gesture saved is the first
                    // drawing, not the confirming stroke.
                    setResult(RESULT_OK);
                    new GestureStorage(RegisterGestureActivity.this);
                    GestureStorage.addGesture("gesture_name", lastGesture);
                    ToastHelper.success(RegisterGestureActivity.this, getString(R.string.toast_gesture_draw_success)).show();
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_gesture);

        // The bound views must already be set when this runs, since these calls dereference
        // mGestureView.
        mGestureView.setAlwaysDrawnWithCacheEnabled(true);
        mGestureView.setHapticFeedbackEnabled(false);
        mGestureView.cancelLongPress();
        mGestureView.cancelClearAnimation();
        mGestureView.addOnGestureListener(this);

        btnNext.setEnabled(false);
        // An unset preference gives 5, the same as the field's initial value.
        minScore = PrefUtils.getIntWithDefault("gesture_score", 5);
    }

    @Override
    public void onGesture(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
    }

    @Override
    public void onGestureStarted(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
    }

    @Override
    public void onGestureEnded(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
        if (!confirming) {
            // A stroke that produced no gesture leaves the screen unchanged.
            if (gestureOverlayView.getGesture() == null) {
                return;
            }
            mGestureView.setGesture(gestureOverlayView.getGesture());

            lastGesture = gestureOverlayView.getGesture();

            if (lastGesture.getLength() < 120) {
                gestureOverlayView.clear(false);
            }
            btnCancel.setText(getString(R.string.rework));
            btnNext.setEnabled(true);

            btnNext.setTextColor(getResources().getColor(R.color.white));
            // Disabling the overlay blocks further drawing until Cancel (rework) or Next enables
            // it again.
            mGestureView.setEnabled(false);
            mGestureViewDisplay.setVisibility(View.INVISIBLE);

            // The drawn shape is stored under the name "1" as a temporary gesture before the user
            // confirms it.
            new GestureStorage(RegisterGestureActivity.this);
            GestureStorage.addTempGesture("1", lastGesture);


            tvCreateGesture.setText(getString(R.string.gesture_information_success));
        } else {
            mGestureView.setGesture(lastGesture);
        }
    }

    @Override
    public void onGestureCancelled(GestureOverlayView gestureOverlayView, MotionEvent motionEvent) {
    }

    @Override
    public void onGesturePerformed(GestureOverlayView gestureOverlayView, Gesture gesture) {
        // Recognition runs against the library loaded by the Next tap. Predictions come back
        // highest score first, so index 0 is the best match.
        ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);

        // With no prediction at all, the stroke is ignored and the text stays as it was.
        if (predictions.size() < 1) {
            return;
        } else {
            // Example: with minScore 5, a top score of 6.8 enables Confirm and shows the first
            // shape in the display overlay, while 4.2 shakes the title and shows the failure text.
            if (predictions.get(0).score >= minScore) {
                tvCreateGesture.setText(getString(R.string.gesture_information_success_confirm));
                mGestureView.setEnabled(false);
                btnNext.setEnabled(true);

                btnNext.setTextColor(getResources().getColor(R.color.white));
                mGestureViewDisplay.setGesture(lastGesture);
                mGestureViewDisplay.setVisibility(View.VISIBLE);
                mGestureViewDisplay.setEnabled(false);
            } else {
                PrefUtils.shakeView(this, tvCreateGesture);
                tvCreateGesture.setText(getString(R.string.gesture_information_fail_confirm));
            }
        }
    }

}
