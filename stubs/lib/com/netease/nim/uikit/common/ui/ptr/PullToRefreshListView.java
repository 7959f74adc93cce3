// Replacement of the IM UI kit's PullToRefreshListView: a ListView with pull-to-refresh; its header row makes
// the adapter's rows start at list position 1, does the real work.
package com.netease.nim.uikit.common.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView under PullToRefreshBase whose header and footer labels show the pull state and stay
 * collapsed while idle.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private final TextView headerLabel;
    private final TextView footerLabel;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
        headerLabel = newLabel(context);
        footerLabel = newLabel(context);
        getRefreshableView().addHeaderView(wrap(context, headerLabel), null, false);
        getRefreshableView().addFooterView(wrap(context, footerLabel), null, false);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /** Positions count the header row: the adapter's first row is position 1. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        return first == null || list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        View last = list.getChildAt(list.getChildCount() - 1);
        return last == null || list.getLastVisiblePosition() >= list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void onPull(boolean fromStart, int distance, boolean releaseToRefresh) {
        // Unlike the library, which scrolls the view with the finger behind an animated loading
        // layout, this stub only pads the label by half the pull: 120 px gives 60 above and below.
        TextView label = fromStart ? headerLabel : footerLabel;
        label.setText(releaseToRefresh ? "松开刷新" : fromStart ? "下拉刷新" : "上拉加载更多");
        int padding = distance / 2;
        label.setPadding(0, padding, 0, padding);
        label.setVisibility(VISIBLE);
    }

    @Override
    protected void onRefreshing(boolean fromStart) {
        TextView label = fromStart ? headerLabel : footerLabel;
        label.setText(fromStart ? "正在刷新…" : "正在加载…");
        label.setPadding(0, 0, 0, 0);
        label.setVisibility(VISIBLE);
    }

    @Override
    protected void onReset() {
        headerLabel.setVisibility(GONE);
        footerLabel.setVisibility(GONE);
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setMinHeight((int) (40 * context.getResources().getDisplayMetrics().density));
        label.setVisibility(GONE);
        return label;
    }

    /** A hidden label leaves its holder zero-high, so the header row takes no room while idle. */
    private static View wrap(Context context, TextView label) {
        FrameLayout holder = new FrameLayout(context);
        holder.addView(label, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return holder;
    }
}
