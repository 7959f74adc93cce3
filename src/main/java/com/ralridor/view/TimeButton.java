package com.ralridor.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

/**
 * 倒计时按钮: a click runs the click listener (also the layout's android:onClick) and then counts
 * down from the set length, showing "Ns" and ignoring clicks; at the end it shows textAfter and is
 * clickable again. The end time is kept per view id, so onCreate(savedInstanceState) of a
 * recreated screen resumes a running count.
 */
public class TimeButton extends Button implements View.OnClickListener {

    /** view id -> SystemClock.elapsedRealtime() at which its count ends */
    private static final Map<Integer, Long> END_TIMES = new HashMap<Integer, Long>();

    private long lenght = 60 * 1000;
    private String textBefore = "获取验证码";
    private String textAfter = "重新获取";
    /** 0 while no count runs */
    private long endTime;
    /**
     * The listener set from outside (android:onClick is set by the View constructor through
     * setOnClickListener, before this class's field initialisers run, so no initialiser here).
     */
    private OnClickListener mOnclickListener;
    private Handler handler;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long remaining = endTime - SystemClock.elapsedRealtime();
            if (remaining <= 0) {
                stopCount();
                return;
            }
            setText(((remaining + 999) / 1000) + "s");
            long next = remaining % 1000;
            handler.postDelayed(this, next == 0 ? 1000 : next);
        }
    };

    public TimeButton(Context context) {
        super(context);
        init();
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        handler = new Handler(Looper.getMainLooper());
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnclickListener = l;
        super.setOnClickListener(this);
    }

    /**
     * Resumes a count that was running when the screen was destroyed (savedInstanceState is not
     * null when the activity is being recreated).
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            END_TIMES.remove(getId());
            return;
        }
        Long end = END_TIMES.get(getId());
        if (end != null && end > SystemClock.elapsedRealtime()) {
            startCount(end);
        }
    }

    public TimeButton setTextAfter(String textAfter) {
        this.textAfter = textAfter;
        return this;
    }

    public TimeButton setTextBefore(String textBefore) {
        this.textBefore = textBefore;
        if (endTime == 0) {
            setText(textBefore);
        }
        return this;
    }

    public TimeButton setLenght(long lenght) {
        this.lenght = lenght;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (endTime != 0) {
            return;
        }
        if (mOnclickListener != null) {
            mOnclickListener.onClick(v);
        }
        startCount(SystemClock.elapsedRealtime() + lenght);
    }

    private void startCount(long end) {
        endTime = end;
        END_TIMES.put(getId(), end);
        setEnabled(false);
        setClickable(false);
        handler.removeCallbacks(tick);
        tick.run();
    }

    private void stopCount() {
        handler.removeCallbacks(tick);
        endTime = 0;
        END_TIMES.remove(getId());
        setText(textAfter);
        setEnabled(true);
        setClickable(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (endTime != 0) {
            handler.removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }
}
