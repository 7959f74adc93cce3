/*
 * Lets the user pick a gender and posts it to the server. The starting value comes from the gender
 * int in the bundle extra. The gender field holds the current choice, and setGender redraws both
 * radio buttons from it after each tap. Saving checks that one button is checked, then sends the
 * token and gender code, and closes only on a success reply.
 */
package com.ralridor.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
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
 * 修改性别
 */

public class MineFixInfoGenderActivity extends BasicActivity implements View.OnClickListener {
    private TextView titleTv,rightTv;
    private ImageView leftImg;
    private RadioButton manRadio,womanRadio;

    private int type;
    /**
     * Coded 1 for male and 2 for female; any other value, such as 0 when the extra is absent,
     * means no gender is chosen.
     */
    private int gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_fix_gender);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        type = bundle.getInt("type");
        gender = bundle.getInt("gender");

        initview();
    }

    private void initview() {
        leftImg = (ImageView) findViewById(R.id.img_left);
        titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText("修改性别");
        rightTv = (TextView) findViewById(R.id.tv_right);

        rightTv.setText("保存");

        manRadio = (RadioButton) findViewById(R.id.radio_man);
        womanRadio = (RadioButton) findViewById(R.id.radio_woman);

        setGender();

        leftImg.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        manRadio.setOnClickListener(this);
        womanRadio.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_left:
                finish();
                break;
            case R.id.radio_man:
                // Setting the field and then calling setGender explicitly unchecks the other
                // button, so only one stays checked.
                gender = 1;
                setGender();
                break;
            case R.id.radio_woman:
                gender = 2;
                setGender();
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    private void save() {
        // Example: opened with gender 0, neither button is checked, so tapping 保存 shows 请选择性别 and
        // sends nothing.
        if(!manRadio.isChecked()&&!womanRadio.isChecked()){
            AndroidUtils.Toast(this,"请选择性别");
            return;
        }

        Map<String,Object> map=new HashMap<>();
        // The token defaults to an empty string when none is stored.
        map.put("qcToken", Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY,""));
        map.put("gender",gender);

        Xutils.Post(this, MyInterface.URL+MyInterface.URL_HOME_UPDATA_USERGENDER_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Only a reply that JsonUtils.getFixResult accepts closes the screen; otherwise
                // the user stays here to retry.
                if (JsonUtils.getFixResult(result)) {
                    AndroidUtils.Toast(MineFixInfoGenderActivity.this, "修改成功");
                    finish();
                }else {
                    AndroidUtils.Toast(MineFixInfoGenderActivity.this, "修改失败");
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

    private void setGender() {
        if(gender == 1){//男
            manRadio.setChecked(true);
            womanRadio.setChecked(false);
        }else if(gender == 2){//女
            manRadio.setChecked(false);
            womanRadio.setChecked(true);
        }else {
            manRadio.setChecked(false);
            womanRadio.setChecked(false);
        }
    }
}
