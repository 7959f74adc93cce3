/*
 * Opens the name-editing layout with the title bar's right text set to 保存, after reading type and
 * name from the bundle extra, which callers must supply. The views are looked up but no listeners
 * are set on them, and the type switch simply returns for every value.
 */
package com.ralridor.activity.mine;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.base.BasicActivity;
import com.ralridor.susuan.teacher.R;

/**
 * 修改用户信息
 */

public class MineFixInfoActivity extends BasicActivity{
    private TextView titleTv,rightTv;
    private ImageView leftImg;
    private EditText fixEdt;

    private int type;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_fix_name);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        type = bundle.getInt("type");
        name = bundle.getString("name");

        initview();
    }

    private void initview() {
        leftImg = (ImageView) findViewById(R.id.img_left);
        titleTv = (TextView) findViewById(R.id.tv_title);
        rightTv = (TextView) findViewById(R.id.tv_right);

        rightTv.setText("保存");

        switch (type){
            default:
                return;
        }
    }
}
