/*
 * Shows the user agreement screen: it inflates the agreement layout, puts the agreement title in
 * the header text view, and closes itself when the left header image is tapped, which returns to
 * whichever screen started it.
 */
package com.ralridor.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.base.BasicActivity;
import com.ralridor.susuan.teacher.R;

/**
 * 用户协议
 */

public class AgreementActivity extends BasicActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);

        ((ImageView) findViewById(R.id.img_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.tv_title)).setText("青只口算用户协议");
    }
}
