/*
 * Clips an ImageView's whole drawing to a centred circle, so rectangular images show as round.
 */
package com.ralridor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: draws its image (and background) clipped to the largest circle that fits the view.
 */
public class CircularImage extends ImageView {

    private final Path clipPath = new Path();

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0, and clipping to a zero-radius circle would hide everything,
        // so it draws unclipped.
        if (width <= 0 || height <= 0) {
            super.draw(canvas);
            return;
        }
        clipPath.reset();
        // A 200x100 view gives centre (100, 50) and radius 50, so the circle touches the short
        // sides.
        clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // Restoring afterwards keeps the clip off anything drawn on this canvas later.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
