/*
 * Edits a single name and posts it to one of two endpoints, picked by the int type in the bundle
 * extra. Type 1 updates the user's own name, and type 2 renames a discussion group identified by
 * the teamId string in the same bundle. initview prefills the field with the name extra and
 * prepares a spinner dialog that only the group path uses. With any other type, tapping 保存 does
 * nothing.
 */
package com.ralridor.activity.mine;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.base.BasicActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.Preferences;
import com.ralridor.utils.Xutils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改姓名
 */

public class MineFixInfoNameActivity extends BasicActivity implements View.OnClickListener{ 
    private TextView titleTv,rightTv;
    private ImageView leftImg;
    private EditText fixEdt;

    /**
     * 1 for the user's own name and 2 for a discussion group name; read once in onCreate.
     */
    private int type;
    private String name;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_fix_name);

        // Callers must put a Bundle under the key bundle; getString gives null for a missing name,
        // which setText shows as an empty field.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        type = bundle.getInt("type");
        name = bundle.getString("name");

        initview();
    }

    private void initview() {
        leftImg = (ImageView) findViewById(R.id.img_left);
        titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText("修改姓名");
        rightTv = (TextView) findViewById(R.id.tv_right);

        rightTv.setText("保存");

        fixEdt = (EditText) findViewById(R.id.edt_fix);
        fixEdt.setText(name);

        // Created once here and reused for each group save, so show and dismiss always act on the
        // same dialog.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("加载中...");

        leftImg.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }

    /**
     * 保存姓名
     */
    private void saveName(){
        // Sends the field text as typed, including an empty one. Success is decided by
        // JsonUtils.getFixResult, and only a success closes the screen.
        Map<String,Object> map=new HashMap<>();
        map.put("qcToken", Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY,""));
        map.put("name",fixEdt.getText().toString());

        Xutils.Post(this, MyInterface.URL+MyInterface.URL_HOME_UPDATE_USERNAME_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getFixResult(result)) {
                    AndroidUtils.Toast(MineFixInfoNameActivity.this, "修改成功");
                    finish();
                }else {
                    AndroidUtils.Toast(MineFixInfoNameActivity.this, "修改失败");
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_left:
                finish();
                break;
            case R.id.tv_right:
                switch (type){
                    case 1://姓名

                        saveName();
                        break;
                    case 2://讨论小组

                        // The spinner is shown before the request and is dismissed when it answers
                        // or fails.
                        dialog.show();
                        saveDiscussName();
                        break;
                }
                break;
        }
    }

    /**
     * 保存讨论小组名称
     */
    private void saveDiscussName() {
        String url = MyInterface.URL + MyInterface.URL_UPDATE_DISCUSS;

        Map<String ,Object> map = new HashMap<>();
        map.put("qcToken",Preferences.getAppPreferences(MineFixInfoNameActivity.this).getString(MySpKey.SP_USER_TOKEN_KEY,""));
        // teamId comes from the same bundle and is sent together with the new discussName.
        map.put("teamId",getIntent().getBundleExtra("bundle").getString("teamId"));
        map.put("discussName",fixEdt.getText().toString());

        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Dismissed before the result check, so the spinner closes on both accepted and
                // rejected replies.
                dialog.dismiss();
                if (JsonUtils.getSuccess(result)){
                    AndroidUtils.Toast(MineFixInfoNameActivity.this, "修改成功");
                    finish();
                }else {
                    AndroidUtils.Toast(MineFixInfoNameActivity.this, "修改失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialog.dismiss();
                // A failed request shows the shared net_error string, and the screen stays open
                // for another try.
                AndroidUtils.Toast(MineFixInfoNameActivity.this, R.string.net_error);
            }
        });
    }
}
