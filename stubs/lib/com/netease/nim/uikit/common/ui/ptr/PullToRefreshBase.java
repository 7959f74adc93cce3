// Replacement of the IM UI kit's PullToRefreshBase: pull down at the top or up at the end of a view to refresh,
// does the real work.
package com.netease.nim.uikit.common.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds the refreshable view. A drag down while the view is at its start, or up while it is at its end, that is
 * released after {@link #PULL_THRESHOLD_DP} calls the listener; the view is refreshing until
 * {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** BOTH: pulls from the start and from the end refresh; with no mode set, no pull does. */
    public enum Mode {
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    static final int PULL_THRESHOLD_DP = 60;

    private final T refreshableView;
    private final int touchSlop;
    private final int pullThreshold;
    private Mode mode;
    private OnRefreshListener2<T> onRefreshListener;
    private boolean refreshing;

    /** 1 while pulling from the start, -1 from the end, 0 when not pulling. */
    private int pullDirection;
    private float downY;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.refreshableView = refreshableView;
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        onReset();
    }

    /** Whether the view shows its first content at the top. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the view shows its last content at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    /** Shows how far the pull is: distance in pixels, and whether letting go now refreshes. */
    protected abstract void onPull(boolean fromStart, int distance, boolean releaseToRefresh);

    protected abstract void onRefreshing(boolean fromStart);

    /** Back to the idle look. */
    protected abstract void onReset();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == null || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && isReadyForPullStart()) {
                    pullDirection = 1;
                } else if (dy < -touchSlop && isReadyForPullEnd()) {
                    pullDirection = -1;
                }
                return pullDirection != 0;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullDirection == 0) {
            return super.onTouchEvent(ev);
        }
        boolean fromStart = pullDirection == 1;
        int distance = (int) Math.max(0, (ev.getY() - downY) * pullDirection);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                onPull(fromStart, distance, distance >= pullThreshold);
                break;
            case MotionEvent.ACTION_UP:
                pullDirection = 0;
                if (distance >= pullThreshold) {
                    startRefreshing(fromStart);
                } else {
                    onReset();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pullDirection = 0;
                onReset();
                break;
            default:
                break;
        }
        return true;
    }

    private void startRefreshing(boolean fromStart) {
        refreshing = true;
        onRefreshing(fromStart);
        if (onRefreshListener != null) {
            if (fromStart) {
                onRefreshListener.onPullDownToRefresh(this);
            } else {
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
    }
}
