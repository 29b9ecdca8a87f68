/*
 * Draws an ImageView clipped to a rounded rectangle. onDraw builds a path covering the view's
 * current bounds with 20-pixel corners and clips the canvas before the image is drawn.
 */
package com.ak41.applock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageCustom extends ImageView {
    public ImageCustom(Context context) {
        super(context);
    }

    public ImageCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Path getPath() {
        Path path = new Path();
        RectF rect = new RectF(0.0F, 0.0F, this.getWidth(), this.getHeight());
        float radius = 20.0F;
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        return path;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so the clip follows size changes. Clipping must come
        // before super.onDraw to affect the image.
        canvas.clipPath(this.getPath());
        super.onDraw(canvas);
    }
}
