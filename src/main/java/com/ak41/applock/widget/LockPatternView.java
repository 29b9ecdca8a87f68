/*
 * Turns touches into an ordered list of grid cells and draws it. onTouchEvent feeds each touch
 * point to addCellAt, which records new cells, and onDraw paints rings, filled centres and the
 * joining path from that state. Listener calls go out as cells are added and when the finger
 * lifts, each with a copy of the list so a caller cannot change the view's own. setDisplayMode and
 * clearPattern let the owner mark or drop a pattern, and the next touch down starts over.
 */
package com.ak41.applock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.ak41.applock.R;
import com.ak41.applock.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 3x3 pattern pad drawn by touch. A pattern starts when the finger first reaches a cell, grows
 * with every new cell it passes and completes when the finger lifts. The line between the cells
 * is drawn only when the "lock_show_path" preference is on (default true).
 */
public class LockPatternView extends View {

    /**
     * One cell of the grid; GestureStore stores it as row * 3 + column.
     */
    public static final class PatternCell {
        /**
         * One shared instance per cell is made once here, so of returns the same object for the
         * same row and column and cells can be compared by identity. of throws
         * ArrayIndexOutOfBoundsException outside 0 to 2.
         */
        private static final PatternCell[][] CELLS = new PatternCell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new PatternCell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public static PatternCell of(int row, int column) {
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + row + ",column=" + column + ")";
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * Its users override different names for the same events, so each event calls every name
     * that stands for it.
     */
    public interface PatternListener {
        /**
         * The started, cell-added and progress callbacks fire from addCellAt, complete fires on
         * lift, cleared and reset fire together from clearPattern, and the wrong count fires from
         * setDisplayMode.
         */
        default void onPatternStarted() {
        }

        default void onPatternStarted(List<PatternCell> pattern) {
        }

        default void onPatternCellAdded() {
        }

        default void onPatternProgress(List<PatternCell> pattern) {
        }

        default void onPatternCleared() {
        }

        default void onPatternReset() {
        }

        default void onPatternComplete(List<PatternCell> pattern) {
        }

        default void onPatternWrongCount(int wrongCount) {
        }
    }

    /**
     * pattern keeps the order of the cells and drawn answers "already used?" in constant time.
     * resetPattern clears both together and addCellAt sets both together, so they always hold the
     * same cells.
     */
    private final List<PatternCell> pattern = new ArrayList<>();
    private final boolean[][] drawn = new boolean[3][3];
    private PatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean patternInProgress = false;
    /**
     * Counts every Wrong display for the life of the view; resetPattern and clearPattern leave it
     * as it is.
     */
    private int wrongCount = 0;
    private float touchX = -1;
    private float touchY = -1;
    private boolean showPath = true;
    private boolean vibrateEnabled = true;
    private int themeColor = Color.WHITE;
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context) {
        super(context);
        init();
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Both preferences are read once here, so a change takes effect only in a view built after
        // it.
        showPath = PrefUtils.getBooleanWithDefault("lock_show_path", true);
        vibrateEnabled = PrefUtils.getBooleanWithDefault("lock_vibrate", true);
        float density = getResources().getDisplayMetrics().density;
        // Stroke widths are given in dp and scaled by density; for example, 6 dp is 18 px at
        // density 3.
        cellPaint.setStrokeWidth(2 * density);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(6 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    /**
     * Themes 1 to 3 and 6 draw white, 4 the accent colour and 5 the light grey of its keys.
     */
    public void setTheme(int theme) {
        switch (theme) {
            case 4:
                themeColor = getResources().getColor(R.color.colorAccent);
                break;
            case 5:
                themeColor = Color.LTGRAY;
                break;
            default:
                themeColor = Color.WHITE;
                break;
        }
        invalidate();
    }

    /**
     * Wrong draws the pattern red and tells the listener how many wrong patterns were shown.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        if (displayMode == DisplayMode.Wrong) {
            wrongCount++;
            if (listener != null) listener.onPatternWrongCount(wrongCount);
        }
        invalidate();
    }

    public void clearPattern() {
        // Listener events go out only when there were cells, so clearing an empty pad is silent.
        boolean hadCells = !pattern.isEmpty();
        resetPattern();
        if (hadCells && listener != null) {
            listener.onPatternCleared();
            listener.onPatternReset();
        }
    }

    public boolean isPatternInProgress() {
        return patternInProgress;
    }

    public boolean isPatternEmpty() {
        return pattern.isEmpty();
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            Arrays.fill(row, false);
        }
        patternInProgress = false;
        // The mode goes back to Correct so a red pattern does not carry into the next try.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the touch to the parent views.
        if (!isEnabled()) return false;
        // Stored before the switch so onDraw can draw the path's loose end to the finger.
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch throws away the old pattern, including a red Wrong one, before
                // taking the first cell.
                resetPattern();
                addCellAt(touchX, touchY);
                // Returning true on down makes Android send this view the move and up events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The batched historical points are checked too, so a fast swipe that crosses a
                // cell between two reported events still picks it up.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(touchX, touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A lift with no cell taken reports nothing. Otherwise the pattern stays on screen
                // until it is cleared or a new touch starts.
                if (!pattern.isEmpty()) {
                    patternInProgress = false;
                    if (listener != null) listener.onPatternComplete(new ArrayList<>(pattern));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
        }
        return false;
    }

    /**
     * Adds the cell under (x, y) if the point is near its centre and the cell is not used yet.
     */
    private void addCellAt(float x, float y) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // The cast truncates toward zero, so points a little left of or above the view land in
        // column or row 0. The radius test below then always rejects them, since the radius is
        // under half a cell.
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (row < 0 || row > 2 || column < 0 || column > 2 || drawn[row][column]) return;
        // Only points within 0.35 of the smaller cell side from a centre count. Example: in a
        // 300x300 view the cells are 100 px and the radius is 35 px. (160, 140) is row 1, column
        // 1, 10 px off on each axis (200 ≤ 1225), and is taken; (190, 190) is 40 px off on each
        // axis (3200 > 1225) and is not.
        float radius = Math.min(cellWidth, cellHeight) * 0.35f;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        if (dx * dx + dy * dy > radius * radius) return;

        drawn[row][column] = true;
        pattern.add(PatternCell.of(row, column));
        if (vibrateEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        if (listener != null) {
            // patternInProgress is still false only for the first cell after a reset, so the
            // started callbacks fire once per pattern. It is set after the calls below.
            if (!patternInProgress) {
                listener.onPatternStarted();
                listener.onPatternStarted(new ArrayList<>(pattern));
            }
            listener.onPatternCellAdded();
            listener.onPatternProgress(new ArrayList<>(pattern));
        }
        patternInProgress = true;
    }

    private float centerX(int column) {
        return getWidth() / 3f * (column + 0.5f);
    }

    private float centerY(int row) {
        return getHeight() / 3f * (row + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Wrong paints the used cells and the path red; unused cells keep the theme colour.
        int color = displayMode == DisplayMode.Wrong ? Color.RED : themeColor;
        // Circle sizes use the smaller side so rings stay inside their cell when the view is not
        // square, while the centres still spread over the full width and height.
        float cellSize = Math.min(getWidth(), getHeight()) / 3f;

        if (showPath && !pattern.isEmpty()) {
            pathPaint.setColor(color);
            // setColor also sets alpha, so the translucency must be set after it.
            pathPaint.setAlpha(160);
            Path path = new Path();
            for (int i = 0; i < pattern.size(); i++) {
                PatternCell cell = pattern.get(i);
                if (i == 0) path.moveTo(centerX(cell.getColumn()), centerY(cell.getRow()));
                else path.lineTo(centerX(cell.getColumn()), centerY(cell.getRow()));
            }
            // The loose end follows the finger only while the pattern is in progress, not after
            // the lift.
            if (patternInProgress) path.lineTo(touchX, touchY);
            canvas.drawPath(path, pathPaint);
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float cx = centerX(column);
                float cy = centerY(row);
                cellPaint.setStyle(Paint.Style.STROKE);
                cellPaint.setColor(drawn[row][column] ? color : themeColor);
                canvas.drawCircle(cx, cy, cellSize * 0.3f, cellPaint);
                if (drawn[row][column]) {
                    cellPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(cx, cy, cellSize * 0.1f, cellPaint);
                }
            }
        }
    }
}
