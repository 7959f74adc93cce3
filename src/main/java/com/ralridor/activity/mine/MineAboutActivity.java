/*
 * Shows the about screen: the app version from Xutils.getVerName, links to the function, feedback
 * and agreement screens, and two phone numbers that can be called. The activity is the one click
 * listener for every clickable view, and onClick branches on the view id. A tap on a number first
 * asks for CALL_PHONE through BasicActivity.requestPermission and places the call only from the
 * granted callback.
 */
package com.ralridor.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralridor.base.BasicActivity;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.Xutils;

/**
 * 关于
 */

public class MineAboutActivity extends BasicActivity implements View.OnClickListener {
    /**
     * telTv1 and telTv2 show the phone numbers, and their text is exactly what gets dialled.
     */
    private TextView telTv1,telTv2,titleTv,versionTv;
    private ImageView leftImg;
    private RelativeLayout functionView,yjfkView,xieyiView,versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_about);

        initView();
    }

    /**
     * Must run after setContentView because every lookup here is in the activity layout; each
     * clickable view is registered with this activity as its listener.
     */
    private void initView() {
        titleTv = (TextView) findViewById(R.id.tv_title);
        leftImg = (ImageView) findViewById(R.id.img_left);
        versionTv = (TextView) findViewById(R.id.tv_version);
        versionView = (RelativeLayout) findViewById(R.id.view_version);
        functionView = (RelativeLayout) findViewById(R.id.view_function);
        yjfkView = (RelativeLayout) findViewById(R.id.view_yjfk);
        xieyiView = (RelativeLayout) findViewById(R.id.view_xieyi);
        telTv1 = (TextView) findViewById(R.id.tv_tel1);
        telTv2 = (TextView) findViewById(R.id.tv_tel2);

        titleTv.setText("关于");
        versionTv.setText(Xutils.getVerName(this));

        leftImg.setOnClickListener(this);
        functionView.setOnClickListener(this);
        yjfkView.setOnClickListener(this);
        xieyiView.setOnClickListener(this);
        telTv1.setOnClickListener(this);
        telTv2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_left:
                finish();
                break;
            case R.id.view_function://功能介绍
                Intent intent = new Intent(this,MineFunctionActivity.class);
                startActivity(intent);
                break;
            case R.id.view_yjfk://意见反馈
                Intent intent2 = new Intent(this,MineYjfkActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_tel1:
                requestPermission(new String[]{Manifest.permission.CALL_PHONE},
                        new BasicActivity.PermissionHandler() {
                            @Override
                            public void onGranted() {
                                // The number is read from the view only when permission is
                                // granted, so it dials whatever text the view shows at that
                                // moment, prefixed with tel: to form the call Uri.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telTv1.getText().toString()));
                                // Checks CALL_PHONE again, so ACTION_CALL starts only while the
                                // permission is actually held; if it is not held, nothing happens.
                                if (ActivityCompat.checkSelfPermission(MineAboutActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onDenied() {
                                super.onDenied();
                                // A refusal only shows a toast, and no call is attempted.
                                AndroidUtils.Toast(MineAboutActivity.this, "拒绝");
                            }
                        });
                break;
            case R.id.tv_tel2:
                requestPermission(new String[]{Manifest.permission.CALL_PHONE},
                        new BasicActivity.PermissionHandler() {
                            @Override
                            public void onGranted() {
                                // Same flow as the first number, but reading telTv2 instead.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telTv2.getText().toString()));
                                if (ActivityCompat.checkSelfPermission(MineAboutActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onDenied() {
                                super.onDenied();
                                AndroidUtils.Toast(MineAboutActivity.this, "拒绝");
                            }
                        });
                break;
            case R.id.view_xieyi://用户协议
                Intent intent3 = new Intent(this,AgreementActivity.class);
                startActivity(intent3);
                break;
        }
    }
}
