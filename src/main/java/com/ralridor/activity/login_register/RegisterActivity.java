/*
 * Verification-code step of registration: it shows the phone number from the "account" extra, lets
 * the user request an SMS code, and forwards a typed code to FillPwdActivity. A Timer started in
 * onCreate ticks every second on the UI thread. Each tick lowers time_sec and keeps the send
 * button greyed out until the count reaches zero. The reply to a send request feeds back into that
 * countdown by resetting time_sec. onDestroy cancels the Timer.
 */
package com.ralridor.activity.login_register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralridor.activity.mine.AgreementActivity;
import com.ralridor.base.BasicActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.MyNavigation;
import com.ralridor.utils.Xutils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BasicActivity implements View.OnClickListener{

    private Toolbar toolBar;
    private TextView text_account;
    private EditText edxt_verification;
    /**
     * Send button whose label, colour and clickability are rewritten on every timer tick.
     */
    public static Button timeButoon;
    private TextView tv_agreenent;
    private String account;

    /**
     * Seconds left before a new code may be requested. It starts at 60, so the button is locked
     * for the first minute. senVerification sets it to 60 to restart the lock or to 0 to end it.
     */
    private int time_sec = 60;
    private Timer timer = new Timer();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // The first tick comes after one second and then one comes every second, so the lock
        // counts down from the moment the screen opens, before any code has been requested.
        timer.schedule(task,1000,1000);
        initView();

        initData();

    }
    private void initData() {
        account = getIntent().getStringExtra("account");
        // The account extra is shown with a fixed +86 prefix. onClick reads the same extra again
        // as the phone number for the code request.
        text_account.setText("+86"+account);
    }

    private void initView() {
        toolBar = (Toolbar) findViewById(R.id.register_toolBar_id);
        text_account = (TextView) findViewById(R.id.register_account_id);
        edxt_verification = (EditText) findViewById(R.id.register_verification_id);
        timeButoon = (Button) findViewById(R.id.send_verification_id);
        tv_agreenent = (TextView) findViewById(R.id.register_agreement);
        MyNavigation.getToolBar(toolBar,this);
        timeButoon.setOnClickListener(this);
        tv_agreenent.setOnClickListener(this);
    }


    /**
     * Takes a View so it can be bound as a click handler. If the trimmed code is empty, it shows a
     * toast and the screen stays. Otherwise only the code is passed to FillPwdActivity and this
     * screen finishes, so Back does not return here.
     */
    public void onCommit(View view) {
        String verification = edxt_verification.getText().toString().trim();
        if (!TextUtils.isEmpty(verification)){
            Intent intent = new Intent(RegisterActivity.this,FillPwdActivity.class);
            intent.putExtra("verification",verification);
            startActivity(intent);
            finish();
        }else{
          Toast.makeText(RegisterActivity.this,"\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a",Toast.LENGTH_SHORT).show();
        }


    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {// UI thread
                @Override
                public void run() {
                    time_sec--;
                    // Once time_sec is zero or below, the button is re-enabled. Ticks keep
                    // running, so time_sec keeps falling below zero and this branch repeats every
                    // second until a request resets it.
                    if(time_sec<=0){
                        timeButoon.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                        timeButoon.setBackgroundResource(R.color.blue);
                        timeButoon.setClickable(true);
                    }else{
                        timeButoon.setText(time_sec+"s");
                        timeButoon.setBackgroundResource(R.color.gray);
                        timeButoon.setClickable(false);
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from updating views of a destroyed screen.
        timer.cancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.register_agreement://查看协议
                Intent intent1 = new Intent(this,AgreementActivity.class);
                startActivity(intent1);
                break;
            case R.id.send_verification_id://获取验证码
                String phone = getIntent().getStringExtra("account");//手机号
                String url = MyInterface.URL+MyInterface.URL_VERIFY;//获取验证码的请求

                Log.i("TAG", "-------------------------------- "+url);
                Log.i("TAG", "--------------------------------"+getIntent().getStringExtra("account"));

                Map<String,Object> map = new HashMap<>();
                map.put("phone",phone);//手机号

                senVerification(this,url,map,phone);
                break;
            default:

                break;
        }
    }
    /**
     * The reply must hold "success" and "msg", and "success" is compared as the text "true". On
     * success, time_sec becomes 60, so the next tick shows "59s" and locks the button; msg is
     * toasted. Any other value sets time_sec to 0, so the next tick re-enables the button, and the
     * "data" field is toasted. A missing key throws JSONException, which is only printed and
     * leaves the countdown as it was.
     */
    private void senVerification(final Context context, String url, Map<String, Object> map, String account) {
        Xutils.Post(context, url, map, new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", "-------------------------------" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    String success = object.getString("success");
                    String msg = object.getString("msg");
                    if ("true".equals(success)) {
                        time_sec = 60;
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    } else {
                        time_sec = 0;
                        String data = object.getString("data");
                        Toast.makeText(context,data,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure is only logged, and the button keeps whatever state the
                // countdown gave it.
                Log.i("TAG", "----------------fail---------------");
            }
        });
    }
}
