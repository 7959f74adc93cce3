/*
 * A touch index bar for letter-sorted lists. onDraw splits the height into equal bands, one per
 * entry of LETTERS, and centers each letter in its band. dispatchTouchEvent maps the finger's y to
 * a band, stores it in choose, tells the listener when the band changes and redraws. choose is the
 * only state shared by touch handling and drawing.
 */
package com.ralridor.activity.login_register.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.ralridor.susuan.teacher.R;

/**
 * 右侧字母索引条: the letters A-Z and # from top to bottom, each in an equal share of the height.
 * Touching or sliding over a letter reports it once to the listener, and it is drawn highlighted
 * while the finger stays on it.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    /**
     * Background shown while a finger is on the bar, cleared on release.
     */
    private static final int COLOR_TOUCH_BACKGROUND = Color.parseColor("#22000000");

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /** index of the letter under the finger, -1 when not touched */
    private int choose = -1;
    private final Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all three constructors; 12sp is converted to pixels for the screen's density.
     */
    private void init() {
        paint.setAntiAlias(true);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Before layout there is no height to split, so nothing is drawn.
        if (height <= 0) {
            return;
        }
        // e.g. height 540 with 27 letters gives bands 20 px tall.
        float singleHeight = (float) height / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(i == choose ? R.color.blue : R.color.black_light));
            paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline sits half the text height below the band's center; ascent is negative,
            // so subtracting (descent + ascent) / 2 moves the text down.
            float y = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int height = getHeight();
        if (height <= 0) {
            // Touches are consumed but ignored until the view has a height.
            return true;
        }
        int action = event.getActionMasked();
        // e.g. y 100 on height 540: 100 / 540 * 27 = 5 gives "F"; a y just above the top truncates
        // to 0, and one below the bottom gives 27 or more.
        int c = (int) (event.getY() / height * LETTERS.length);
        // Lifting or cancelling resets the highlight and background wherever the finger is.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            setBackgroundColor(Color.TRANSPARENT);
            invalidate();
            return true;
        }
        setBackgroundColor(COLOR_TOUCH_BACKGROUND);
        // The listener fires only when the band changes, so sliding within one letter reports it
        // once; out-of-range bands are ignored.
        if (c != choose && c >= 0 && c < LETTERS.length) {
            choose = c;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
            }
            invalidate();
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }
}
