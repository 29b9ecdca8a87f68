/*
 * Lets the user try the saved gesture and tune the match threshold. Each completed stroke is
 * recognized against the library loaded in setupGestureView, and the best prediction is shown as
 * correct or wrong along with its score. The seek bar sets minScore and writes it to the
 * "gesture_score" preference that RegisterGestureActivity also reads, and starting a new stroke
 * hides the previous result.
 */
package com.ak41.applock.module.gesture;

import android.app.AlertDialog;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import lib.gesture.storage.GestureStorage;

import com.ak41.applock.R;
import com.ak41.applock.base.BaseActivity;
import com.ak41.applock.utils.PrefUtils;

import java.util.ArrayList;

public class TestGestureActivity extends BaseActivity implements
		GestureOverlayView.OnGesturePerformedListener, SeekBar.OnSeekBarChangeListener, GestureOverlayView.OnGesturingListener {

	GestureOverlayView mGestureView;

	GestureOverlayView mGestureViewDisplay;

	TextView tvTitleGesture;

	TextView tvAccuracy;
	TextView tvScore;

	SeekBar mSeekBar;

	private GestureLibrary gestureLibrary;
	/**
	 * Threshold for the top prediction score. It is loaded from the preference with a default of 5
	 * and updated by the seek bar.
	 */
	private int minScore;

	private void animateIn(View view){
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.left_to_right);
		view.startAnimation(animation);
	}

	/**
	 * The show-gesture case expects a saved "gesture_name" gesture; SettingGestureActivity opens
	 * this screen only when one exists.
	 */
	void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_accuracy_help:
				showAccuracyHelp();
				break;
			case R.id.btn_show_gesture:
				mGestureViewDisplay.setGesture(gestureLibrary.getGestures("gesture_name").get(0));
				// isShown is false while the overlay is gone, so each tap alternates between
				// showing and hiding the saved shape.
				if (mGestureViewDisplay.isShown()) {
					mGestureViewDisplay.setVisibility(View.GONE);
				} else {
					mGestureViewDisplay.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	private void showAccuracyHelp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog);
		builder.setTitle(getString(R.string.accuracy));
		builder.setMessage(R.string.dialog_mess_accuracy);
		builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_gesture);
		setupGestureView();
	}

	private void setupGestureView() {
		minScore = PrefUtils.getIntWithDefault("gesture_score", 5);
		tvScore.setText(minScore+"");
		mGestureView.setAlwaysDrawnWithCacheEnabled(true);
		mGestureView.setHapticFeedbackEnabled(false);
		mGestureView.cancelLongPress();
		mGestureView.cancelClearAnimation();
		// One listener judges finished strokes; the other hides the old result when drawing
		// starts.
		mGestureView.addOnGesturePerformedListener(this);
		mGestureView.addOnGesturingListener(this);

		new GestureStorage(this);
		gestureLibrary = GestureStorage.getLibrary();
		gestureLibrary.load();

		mSeekBar.setOnSeekBarChangeListener(this);
		// Called after the listener is attached, so any callback it triggers comes with fromUser
		// false and leaves the preference untouched.
		mSeekBar.setProgress(minScore);
	}

	@Override
	public void onGesturePerformed(GestureOverlayView gestureOverlayView, Gesture gesture) {
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);

		if (predictions.size() < 1) {
			return;
		}
		tvAccuracy.setVisibility(View.VISIBLE);
		animateIn(tvAccuracy);
		// The displayed number is truncated, but the comparison uses the full score. With minScore
		// 7, a score of 6.9 shows "wrong" and 6; with minScore 6, it shows "correct" and 6.
		int accuracy = (int) predictions.get(0).score;
		if (predictions.get(0).score >= minScore) {
			tvTitleGesture.setText(getString(R.string.correct_gesture));
			tvTitleGesture.setTextColor(getResources().getColor(R.color.color_correct));
			tvAccuracy.setText(getString(R.string.accuracy) + " : " + accuracy);

		} else {
			tvTitleGesture.setText(getString(R.string.wrong_gesture));
			tvTitleGesture.setTextColor(getResources().getColor(R.color.color_wrong));
			tvAccuracy.setText(getString(R.string.accuracy) + " : " + accuracy);

		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!fromUser) {
			return;
		}

		// Progress 0 becomes 1, so a user-set threshold is at least 1; progress 8 stores 8.
		minScore = seekBar.getProgress() > 0 ? seekBar.getProgress() : 1;
		tvScore.setText(minScore + "");
		PrefUtils.putInt("gesture_score", minScore);


	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onGesturingStarted(GestureOverlayView overlay) {
		// Hides the last result when a new stroke begins; it reappears with the animation only
		// after recognition.
		tvAccuracy.setVisibility(View.GONE);
	}

	@Override
	public void onGesturingEnded(GestureOverlayView overlay) {

	}
}
