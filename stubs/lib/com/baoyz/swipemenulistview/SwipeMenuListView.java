// Replacement of SwipeMenuListView: a ListView whose rows slide left to show their menu, does the real work.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * Each adapter row is wrapped in a {@link SwipeRow} that holds the row and, beyond its right edge, the row's menu
 * from the {@link SwipeMenuCreator}. A horizontal drag moves the row and its menu; released past half the menu
 * width the menu stays open. A tap on a menu item calls the {@link OnMenuItemClickListener} with the row position
 * and the item index, then closes the menu unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    /**
     * The library also defines DIRECTION_RIGHT, for menus opening on the left. This stub defines
     * only this value, and any other value set through setSwipeDirection turns swiping off.
     */
    public static final int DIRECTION_LEFT = 1;

    public interface OnMenuItemClickListener {
        /** @return true to keep the menu open */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int swipeDirection = DIRECTION_LEFT;

    private SwipeRow touchedRow;
    private SwipeRow openRow;
    private float downX;
    private float downY;
    private int offsetAtDown;
    private boolean swiping;
    private boolean closingTouch;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /** Only {@link #DIRECTION_LEFT} (menu on the right) opens menus. */
    public void setSwipeDirection(int swipeDirection) {
        this.swipeDirection = swipeDirection;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                closingTouch = false;
                downX = ev.getX();
                downY = ev.getY();
                touchedRow = rowAt(ev.getX(), ev.getY());
                offsetAtDown = touchedRow == null ? 0 : touchedRow.offset;
                if (openRow != null && (openRow != touchedRow || ev.getX() < openRow.getWidth() - openRow.offset)) {
                    // a touch anywhere but on the open menu closes it and is used up
                    openRow.setOffset(0);
                    openRow = null;
                    touchedRow = null;
                    closingTouch = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (closingTouch) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                closingTouch = false;
            }
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && !swiping) {
            startsSwipe(ev);
        }
        if (swiping) {
            if (action == MotionEvent.ACTION_MOVE) {
                touchedRow.setOffset(offsetAtDown + (int) (downX - ev.getX()));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swiping = false;
                // In the library a release scrolls the menu open or shut with an animation, and a
                // fling also opens it. Here the row jumps straight to its end offset, and only the
                // half-width rule decides.
                if (touchedRow.offset > touchedRow.menuWidth / 2) {
                    touchedRow.setOffset(touchedRow.menuWidth);
                    openRow = touchedRow;
                } else {
                    touchedRow.setOffset(0);
                    openRow = null;
                }
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Starts a swipe on a horizontal drag over a row with a menu, cancelling the list's own press. */
    private boolean startsSwipe(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        if (swipeDirection != DIRECTION_LEFT || touchedRow == null || touchedRow.menuWidth == 0) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        swiping = true;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    private SwipeRow rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    private void onMenuItemClick(SwipeRow row, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        if (!keepOpen) {
            row.setOffset(0);
            if (openRow == row) {
                openRow = null;
            }
        }
    }

    /** A row: the adapter's view, and its menu just beyond the right edge until the row slides left. */
    private class SwipeRow extends FrameLayout {

        private final LinearLayout menuView;
        private View content;
        private SwipeMenu menu;
        private int position;
        private int menuWidth;
        private int offset;

        SwipeRow(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void bind(View newContent, int newPosition, SwipeMenu newMenu) {
            if (content != newContent) {
                if (content != null) {
                    removeView(content);
                }
                ViewGroup.LayoutParams params = newContent.getLayoutParams();
                int height = params == null ? LayoutParams.WRAP_CONTENT : params.height;
                addView(newContent, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
                content = newContent;
            }
            position = newPosition;
            menu = newMenu;
            menuView.removeAllViews();
            menuWidth = 0;
            List<SwipeMenuItem> items = newMenu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView itemView = item.newView();
                itemView.setOnClickListener(v -> onMenuItemClick(this, index));
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            if (openRow == this) {
                openRow = null;
            }
            setOffset(0);
        }

        void setOffset(int newOffset) {
            offset = Math.max(0, Math.min(menuWidth, newOffset));
            content.setTranslationX(-offset);
            menuView.setTranslationX(menuWidth - offset);
        }
    }

    private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
            View content = adapter.getView(position, row.content, row);
            // The library records the row's view type on the menu before the creator runs. Here
            // every menu is created bare, so a creator cannot tell row types apart.
            SwipeMenu menu = new SwipeMenu();
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            row.bind(content, position, menu);
            return row;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
