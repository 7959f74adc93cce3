/*
 * Drives the forgot-password screen, where a user asks for an SMS verification code and then
 * submits a new password. Tapping the code button validates the phone number, asks for
 * confirmation in a dialog, and posts a code request through Xutils. On success that request sets
 * time_sec to 60. A Timer task ticks every second and uses time_sec to show the countdown and lock
 * the button. Submitting checks all three fields, MD5-hashes the new password, posts it with the
 * code, and closes the screen when the server reports success. One AlertDialog.Builder is shared
 * by the confirmation prompt and the error prompt.
 */
package com.ralridor.activity.login_register;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralridor.base.BasicActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.Encryption;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.MyNavigation;
import com.ralridor.utils.Utils;
import com.ralridor.utils.Xutils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码的界面
 */
public class ForGetPwdActivity extends BasicActivity implements View.OnClickListener {
    private Toolbar toolBar;    //头部工具栏
    private EditText ed_forget_account;   //手机账号信息
    private EditText ed_verfic;         //验证码信息
    private EditText ed_new_pwd;        //新密码
    private Button ed_timebutton;      //点击获取验证码
    private Button submit;              //提交按钮
    private AlertDialog.Builder builder;
    private ImageView pwd_image;    //密码点击事件
    /**
     * True while the new password is masked; each tap on pwd_image flips it and swaps the icon to
     * match.
     */
    boolean isFlag = true;          //密码明暗两种状态的设置
    /**
     * Seconds left before another code may be requested. A successful request sets it to 60, each
     * tick subtracts one, and while idle it keeps falling below zero, which the tick treats the
     * same as zero.
     */
    private int time_sec = 0;       //时间控制数值
    private Timer timer = new Timer();
    private boolean see = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_get_pwd);
        // The first tick fires one second after scheduling and is posted to the UI thread, so it
        // can only run after onCreate has returned and initView has assigned ed_timebutton.
        timer.schedule(task, 1000, 1000);
        initView();

    }

    /**
     * 每秒刷新一次验证码按钮的倒计时
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With time_sec at 60 after a send, the first tick shows "59s" with a gray,
                    // unclickable button; sixty ticks later it reaches 0 and the button turns blue
                    // and clickable again.
                    time_sec--;
                    if (time_sec <= 0) {
                        ed_timebutton.setText("获取验证码");
                        ed_timebutton.setBackgroundResource(R.color.blue);
                        ed_timebutton.setClickable(true);
                    } else {
                        ed_timebutton.setText(time_sec + "s");
                        ed_timebutton.setBackgroundResource(R.color.gray);
                        ed_timebutton.setClickable(false);
                    }
                }
            });
        }
    };

    /**
     * 设置初始控件内容
     */
    private void initView() {
        //获取控件
        toolBar = (Toolbar) findViewById(R.id.forgetpwd_toolBar_id);
        ed_forget_account = (EditText) findViewById(R.id.forget_account_id);
        ed_verfic = (EditText) findViewById(R.id.forget_verfic_id);
        ed_new_pwd = (EditText) findViewById(R.id.fill_new_pwd_id);
        ed_timebutton = (Button) findViewById(R.id.forget_timeButton_id);
        submit = (Button) findViewById(R.id.submit_new_pwd_id);
        // This single builder is reused by send() and getSubmit(), so each use must set its title,
        // message and both buttons again or values from the other dialog would carry over.
        builder = new AlertDialog.Builder(this);
        //获取点击事件
        ed_timebutton.setOnClickListener(this);
        submit.setOnClickListener(this);
        pwd_image = (ImageView) findViewById(R.id.fill_pwd_image_id);
        pwd_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFlag) {
                    isFlag = false;
                    pwd_image.setImageResource(R.mipmap.login_btn_ks);
                    // Showing the text plainly and then moving the cursor keeps typing at the end
                    // of the password.
                    ed_new_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    isFlag = true;
                    pwd_image.setImageResource(R.mipmap.login_btn_bks);
                    ed_new_pwd
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
                ed_new_pwd.postInvalidate();
                // 切换后将光标定位到输入内容末尾
                CharSequence charSequence = ed_new_pwd.getText();
                // Only Spannable text carries a selection, so the cursor is moved only in that
                // case.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }

            }
        });
        MyNavigation.getToolBar(toolBar, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops the once-a-second ticks from posting UI updates after the
        // activity is gone.
        timer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_timeButton_id:
                // This check does not trim, so whitespace-only input falls through to the
                // isMobileNO format check.
                if (ed_forget_account.getText().toString().equals("")) {
                    AndroidUtils.Toast(this, "请输入手机号码");
                } else if (!Utils.isMobileNO(ed_forget_account.getText().toString())) {
                    AndroidUtils.Toast(this, "手机号码格式不正确");
                } else {
                    // send() only opens a confirmation dialog; the request goes out when the user
                    // taps confirm.
                    send();

                }
                break;
            case R.id.submit_new_pwd_id:
                submitPwd();
                break;
        }
    }

    /**
     * 将获得的信息封装进集合并传给服务器
     */
    private void submitPwd() {
        String account = ed_forget_account.getText().toString().trim();   //账号信息
        String verfic = ed_verfic.getText().toString().trim();       //验证码信息
        String pwd = ed_new_pwd.getText().toString().trim();         //密码信息

        // All three trimmed fields must be non-empty before length, hashing and phone format are
        // checked.
        if (!"".equals(account) && !"".equals(verfic) && !"".equals(pwd)) {
            // A password under 6 characters, for example 5, is rejected here before anything is
            // sent.
            if (pwd.length() < 6) {
                Toast.makeText(this, "请输入6～16位密码", Toast.LENGTH_SHORT).show();
            } else {
                // The server receives the MD5 of the password, the same form LoginActivity sends
                // at login.
                String password = Encryption.md5(pwd);
                if (Utils.isMobileNO(account)) {
                    getSubmit(account, verfic, password);
                } else {
                    Toast.makeText(this, "手机格式输入不正确", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Only the first empty field, in the order phone, code, password, is reported.
            if ("".equals(account)) {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            } else if ("".equals(verfic)) {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            } else if ("".equals(pwd)) {
                Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 将信息存入集合并传给服务器，获得服务器的反馈
     *
     * @param account  传入的账号
     * @param verfic   传入的验证码
     * @param password 传入得密码
     */
    private void getSubmit(String account, String verfic, String password) {
        String url = MyInterface.URL + MyInterface.URL_FORPWD;
        Map<String, Object> map = new HashMap<>();
        map.put("phone", account);
        map.put("verifyCode", verfic);
        // Request keys are phone, verifyCode and newPassword; newPassword carries the hash, not
        // the typed text.
        map.put("newPassword", password);
        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", "------------------------------" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    String success = object.getString("success");
                    // The success value is read as text and compared with "true". A missing
                    // success or msg key throws a JSONException and leaves the screen unchanged.
                    if ("true".equals(success)) {
                        String msg = object.getString("msg");
                        Toast.makeText(ForGetPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // After a success toast the screen closes without starting another
                        // activity.
                        finish();
                    } else {
                        String msg = object.getString("msg");
                        builder.setTitle(msg);
                        builder.setMessage(null);
                        // Clears the "取消" button that send() put on the shared builder, so the
                        // error dialog shows only a confirm button.
                        builder.setNegativeButton(null, null);
                        builder.setPositiveButton("确认", null);
                        builder.show();
                    }

                } catch (JSONException e) {
                    // A malformed response is only logged, with no message shown to the user.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 向后台请求验证码
     */
    private void send() {
        String phone = ed_forget_account.getText().toString().trim();
        final String url = MyInterface.URL + MyInterface.URL_FORGETVERIFY;
        final Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        builder.setTitle(R.string.sure_phone);
        // The dialog message joins the send_phone string resource with the trimmed number, so the
        // user confirms the exact number the code goes to.
        builder.setMessage(this.getResources().getString(R.string.send_phone) + phone);
        builder.setNegativeButton("取消", null);
        // url and map are final so this listener can pass them to senVerification when the user
        // confirms.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                senVerification(ForGetPwdActivity.this, url, map);
            }
        });
        builder.show();

    }

    /**
     * 向服务器请求发送验证码
     *
     * @param context 当前界面
     * @param url     请求地址
     * @param map     请求参数
     */
    private void senVerification(final Context context, String url, Map<String, Object> map) {
        Xutils.Post(context, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", "-------------------------------" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    String success = object.getString("success");
                    // msg is read before success is checked, so a response without msg fails here
                    // even when the request failed.
                    String msg = object.getString("msg");
                    if ("true".equals(success)) {
                        // Setting 60 starts the countdown; the button text updates on the next
                        // tick, up to a second later.
                        time_sec = 60;
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        // A failed request resets the countdown so the button is clickable again
                        // on the next tick; the message shown comes from data, not msg.
                        time_sec = 0;
                        String data = object.getString("data");
                        Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Log.i("TAG", "----------------fail---------------");
            }
        });

    }
}
