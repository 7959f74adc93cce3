// Replacement of SwipeMenuListView's SwipeMenuItem: one titled button of a row's menu, does the real work.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The library's item also takes a background Drawable and an icon; this stub keeps only a
 * background resource id and a text title.
 */
public class SwipeMenuItem {

    private final Context context;
    private int backgroundResId;
    private int width;
    private String title;
    private int titleSize;
    private int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** A colour or drawable resource. */
    public void setBackground(int resId) {
        backgroundResId = resId;
    }

    /** Width in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    int getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Title size in sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    TextView newView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(title);
        if (titleSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        }
        view.setTextColor(titleColor);
        if (backgroundResId != 0) {
            view.setBackgroundResource(backgroundResId);
        }
        return view;
    }
}
