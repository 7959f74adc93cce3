/*
 * Opens the homework-assignment flow and offers three ways to choose questions: intelligent, fast
 * and manual. Each tile starts the next screen with a "genre" code of 1, 2 or 3. Intelligent and
 * fast share one grade-and-book screen, and manual has its own. getSelectJson fetches a selection
 * JSON and passes it to getQuestion, which posts it back and opens the question list with the
 * server's answer.
 */
package com.ralridor.activity.homework;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

//布置作业
public class HomeWorkChooseStyleActivity extends BasicActivity implements View.OnClickListener {
    private ImageView leftImg;
    private TextView titleTv;
    /**
     * The three tiles, in order: intelligent, fast and manual question selection.
     */
    private RelativeLayout zhinengView,fastView,sdView;//智能选题、快速选题、手动选题
    private Object question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_style);
        initview();
    }


    private void initview() {
        leftImg = (ImageView) findViewById(R.id.img_left);
        titleTv = (TextView) findViewById(R.id.tv_title);
        zhinengView = (RelativeLayout) findViewById(R.id.view_zhineng);
        fastView = (RelativeLayout) findViewById(R.id.view_fast);
        sdView = (RelativeLayout) findViewById(R.id.view_sd);

        titleTv.setText("布置作业");
        leftImg.setOnClickListener(this);
        zhinengView.setOnClickListener(this);
        fastView.setOnClickListener(this);
        sdView.setOnClickListener(this);
    }

    /**
     * The back arrow only closes this screen; each tile passes its genre so the shared
     * grade-and-book screen can tell intelligent selection (1) from fast selection (2).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            //智能选题事件
            case R.id.view_zhineng:
                Bundle bundle = new Bundle();
                bundle.putInt("genre",1);//智能选题
                AndroidUtils.gotoActivity(this, HomeWorkChooseGradeAndBookActivity.class, true, bundle);
                break;
            //手动选题事件
            case R.id.view_sd:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("genre",3);//手动选题
                AndroidUtils.gotoActivity(this, HomeWorkChooseGradeAndBookSDActivity.class, true, bundle3);
                break;
            //快速选题事件
            case R.id.view_fast:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("genre",2);//快速选题
                AndroidUtils.gotoActivity(this, HomeWorkChooseGradeAndBookActivity.class, true, bundle2);
                break;
        }
    }
    /**
     * 获取所有的选题json元素
     */
    public void getSelectJson(){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("qcToken", getQcToken());
        Xutils.Get(HomeWorkChooseStyleActivity.this, MyInterface.URL + MyInterface.URL_HOMEWORK_FAST_SELECT_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    getQuestion(JsonUtils.getData(result));
                }else {
                    AndroidUtils.Toast(HomeWorkChooseStyleActivity.this,JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 提交选题json并打开题目列表
     */
    private void getQuestion(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("selectJson")) {
                // Declared final so the inner callback can pass the same string on to the question
                // list.
                final String selectJson = jsonObject.getString("selectJson");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("qcToken", Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY,""));
                map.put("selectjson", selectJson);
                Xutils.Post(this, MyInterface.URL + MyInterface.URL_HOMEWORK_SUBMIT_QUESTION_INTERFACE, map, new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (JsonUtils.getSuccess(result)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("data", JsonUtils.getData(result));
                            bundle.putString("selectjson", selectJson);
                            bundle.putInt("style",1);
                            AndroidUtils.gotoActivity(HomeWorkChooseStyleActivity.this, HomeWorkQuestionListActivity.class, true, bundle);
                        } else {
                            AndroidUtils.Toast(HomeWorkChooseStyleActivity.this, "请求失败");
                        }
                    }
                });
           }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
