package com.ralridor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: a vertical list of rows of fixed height, showing offset rows above and below the
 * selected one (offset*2+1 rows in all). The selection is kept as an index into the items; the
 * scroll position follows it. When the selection settles, after a drag or fling has stopped and
 * the wheel has snapped to a row, or after setSeletion, the listener gets
 * onSelected(index + offset, item) from the main looper.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int ITEM_HEIGHT_DP = 40;
    /** interval, in ms, at which the scroll position is checked until it stops moving */
    private static final int SETTLE_CHECK_DELAY = 50;

    private final List<String> items = new ArrayList<String>();
    private LinearLayout views;
    private int offset = 1;
    /** index into items */
    private int selectedIndex = 0;
    private int itemHeight;
    /** true from a touch until the wheel has settled again */
    private boolean tracking = false;
    private int lastScrollY = -1;
    private Paint linePaint;
    private Handler handler;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable settleTask = new Runnable() {
        @Override
        public void run() {
            if (tracking) {
                int y = getScrollY();
                if (y != lastScrollY) {
                    // still moving (a fling): look again a little later
                    lastScrollY = y;
                    handler.postDelayed(this, SETTLE_CHECK_DELAY);
                    return;
                }
                tracking = false;
                selectedIndex = clamp(Math.round((float) y / itemHeight));
                if (y != selectedIndex * itemHeight) {
                    smoothScrollTo(0, selectedIndex * itemHeight);
                }
            }
            refreshItemView(selectedIndex);
            if (onWheelViewListener != null && !items.isEmpty()) {
                onWheelViewListener.onSelected(selectedIndex + offset, items.get(selectedIndex));
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        handler = new Handler(Looper.getMainLooper());
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.blue));
        linePaint.setStrokeWidth(Math.max(1, itemHeight / 40f));
    }

    /**
     * Number of rows shown above and below the selected row (1 if never set). Takes effect at the
     * next setItems.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Shows a copy of the list (callers reuse theirs) and selects its first item. Does not call the
     * listener.
     */
    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        handler.removeCallbacks(settleTask);
        tracking = false;
        selectedIndex = 0;
        views.removeAllViews();
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        for (String item : items) {
            views.addView(createView(item));
        }
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        refreshItemView(selectedIndex);
        requestLayout();
        scrollTo(0, 0);
    }

    /**
     * Selects items[position] (kept within the list) and, from the main looper, reports it to the
     * listener as onSelected(position + offset, item).
     */
    public void setSeletion(int position) {
        if (items.isEmpty()) {
            return;
        }
        handler.removeCallbacks(settleTask);
        tracking = false;
        selectedIndex = clamp(position);
        refreshItemView(selectedIndex);
        scrollTo(0, selectedIndex * itemHeight);
        handler.post(settleTask);
    }

    /** 选中项的文字, "" when there are no items */
    public String getSeletedItem() {
        if (items.isEmpty()) {
            return "";
        }
        return items.get(selectedIndex);
    }

    /** 选中项在 items 中的位置 (offset not included) */
    public int getSeletedIndex() {
        return selectedIndex;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setText(item);
        return tv;
    }

    /** colours the row of items[index] as selected and the others as normal */
    private void refreshItemView(int index) {
        int selectedChild = index + offset;
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            tv.setTextColor(getResources().getColor(i == selectedChild ? R.color.blue : R.color.gray));
        }
    }

    private int clamp(int index) {
        if (index < 0) {
            return 0;
        }
        if (index > items.size() - 1) {
            return Math.max(0, items.size() - 1);
        }
        return index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Before the first layout a scroll is cut to 0; put the selected row back in the middle.
        if (!tracking) {
            scrollTo(0, selectedIndex * itemHeight);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(settleTask);
                tracking = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = true;
                lastScrollY = -1;
                handler.removeCallbacks(settleTask);
                handler.postDelayed(settleTask, SETTLE_CHECK_DELAY);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (tracking && itemHeight > 0 && !items.isEmpty()) {
            refreshItemView(clamp(Math.round((float) t / itemHeight)));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // two lines around the selected (middle) row
        float top = getScrollY() + offset * itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
