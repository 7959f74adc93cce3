/*
 * Gives a toolbar a back button that closes the activity owning it.
 */
package com.ralridor.utils;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ralridor.susuan.teacher.R;

public class MyNavigation {

    /**
     * Gives the toolbar the back icon; tapping it finishes the activity.
     */
    public static void getToolBar(Toolbar toolbar, final Activity activity) {
        toolbar.setNavigationIcon(R.mipmap.btn_back2);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes only this activity, so the user returns to the screen below it
                // in the task.
                activity.finish();
            }
        });
    }
}
