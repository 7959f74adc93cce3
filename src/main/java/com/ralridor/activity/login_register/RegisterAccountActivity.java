/*
 * Handles the step after a third-party sign-in, whose profile (`nickname`, `headimgurl`, `openid`)
 * is read from the static `UserInfo.map`. The user either registers a new phone account or logs
 * into an existing one; `textNo` and `textHave` switch between the two form panels. Registration
 * posts the phone, MD5 password, SMS code, the login type from the intent extra `id` and the
 * `openid`, then returns to `LoginActivity`. A successful login binds the third-party account,
 * starts NIM login, stores the token and sets a push alias. It then opens `MainActivity` or
 * `PerfectActivity`, depending on whether the profile is complete.
 */
package com.ralridor.activity.login_register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ralridor.activity.fragment.MainActivity;
import com.ralridor.base.BasicActivity;
import com.ralridor.bean.Third;
import com.ralridor.bean.UserInfo;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.Encryption;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.NimUtils;
import com.ralridor.utils.Preferences;
import com.ralridor.utils.Utils;
import com.ralridor.utils.Xutils;
import com.ralridor.view.CircularImage;
import com.ralridor.view.TimeButton;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xutils.x;

public class RegisterAccountActivity extends BasicActivity {

    private Toolbar toolBar;
    private EditText ed_phone;
    private TimeButton timeButton;
    private EditText ed_pwd, ed_verifyCode;
    /**
     * Only written by `onLogin`; `onQQregister` and `onClicSend` use their own local `phone`.
     */
    private String phone;
    private CircularImage imageUser;
    private TextView textName, textNo, textHave;
    /**
     * Spinner shown only while the login request runs; dismissed in both callbacks.
     */
    private ProgressDialog dialog;
    /**
     * `relativeLayout` is shown by tapping `textNo`, and `relativeLayout1` by tapping `textHave`;
     * the two are toggled so that one is visible and the other gone.
     */
    private RelativeLayout relativeLayout, relativeLayout1;
    private EditText login_pwd, login_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_account);

        initView();
        // Must follow `initView` because `timeButton` is looked up there; it receives the saved
        // state on re-creation.
        timeButton.onCreate(savedInstanceState);
        initProperty();//页面属性
        initListen();//点击监听

    }


    private void initListen() {
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                finish();
                // Back arrow finishes with the same exit animation as the hardware back key.
                overridePendingTransition(R.anim.zero, R.anim.out);
            }
        });
        textNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayout.setVisibility(View.VISIBLE);
                relativeLayout1.setVisibility(View.GONE);
                textNo.setTextColor(getResources().getColor(R.color.blue));
                textHave.setTextColor(getResources().getColor(R.color.black_light));
            }
        });
        textHave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayout.setVisibility(View.GONE);
                relativeLayout1.setVisibility(View.VISIBLE);
                textHave.setTextColor(getResources().getColor(R.color.blue));
                textNo.setTextColor(getResources().getColor(R.color.black_light));
            }
        });

    }

    private void initProperty() {
        toolBar.setNavigationIcon(R.mipmap.btn_back);

        // Countdown length is 60 × 1000 = 60000 ms; the label shows "获取验证码" before and "重新获取"
        // after a send.
        timeButton.setTextAfter("重新获取").setTextBefore("获取验证码").setLenght(60 * 1000);
    }

    private void initView() {
        toolBar = (Toolbar) findViewById(R.id.registeraccount_toolbar);
        timeButton = (TimeButton) findViewById(R.id.QQ_obtain_pwd);
        ed_phone = (EditText) findViewById(R.id.QQ_register_phone);
        ed_verifyCode = (EditText) findViewById(R.id.QQ_register_code);
        ed_pwd = (EditText) findViewById(R.id.QQ_register_news_pwd);
        imageUser = (CircularImage) findViewById(R.id.QQ_head_image_id);
        textName = (TextView) findViewById(R.id.QQ_name_id);
        textNo = (TextView) findViewById(R.id.my_no_account_id);
        textHave = (TextView) findViewById(R.id.my_have_account_id);
        relativeLayout = (RelativeLayout) findViewById(R.id.login1_item_id);
        relativeLayout1 = (RelativeLayout) findViewById(R.id.login2_item_id);
        login_phone = (EditText) findViewById(R.id.login_account_id);
        login_pwd = (EditText) findViewById(R.id.login_pwd_id);

        // Both values are cast from `UserInfo.map`, so that map must already hold `nickname` and
        // `headimgurl` as strings when this screen opens.
        String nickname = (String) UserInfo.map.get("nickname");
        textName.setText(nickname);
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("加载中...");

        String imageUrl = (String) UserInfo.map.get("headimgurl");
        x.image().bind(imageUser, imageUrl);
    }


    /**
     * QQ注册
     *
     * @param view
     */

    public void onQQregister(View view) {
        String phone = ed_phone.getText().toString().trim();
        String pwd = ed_pwd.getText().toString().trim();
        String verification = ed_verifyCode.getText().toString().trim();
        String openId = (String) UserInfo.map.get("openid");
        // Third-party login type from the intent extra `id`; it defaults to 0 when absent.
        int type = getIntent().getIntExtra("id", 0);
        // All fields must be non-empty and the password 6 to 16 characters long. For example,
        // phone and code filled but password "abc12" (5 characters) fails here; the else chain
        // then skips the three empty checks and shows the length message.
        if (!"".equals(phone) && !"".equals(pwd) && !"".equals(verification) && pwd.length() >= 6 && pwd.length() <= 16) {
            if (!Utils.isMobileNO(phone)) {
                Toast.makeText(this, "手机格式输入不正确", Toast.LENGTH_SHORT).show();
            } else {


                String path = MyInterface.URL + MyInterface.URL_REGISTER;
                // Only the MD5 hash of the trimmed password is sent.
                String password = Encryption.md5(pwd);
                Map<String, Object> map = new HashMap<>();
                map.put("phone", phone);
                map.put("password", password);
                map.put("userType", 2);
                map.put("verifyCode", verification);
                map.put("otherLoginType", type);
                map.put("otherLoginOpenId", openId);
                Xutils.Post(this, path, map, new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);


                        // On success this screen stays on the back stack under the newly opened
                        // `LoginActivity`.
                        if (JsonUtils.getSuccess(result)) {
                            Intent intent = new Intent(RegisterAccountActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in, R.anim.zero);
                        } else
                            AndroidUtils.Toast(RegisterAccountActivity.this, JsonUtils.getData(result));
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        Toast.makeText(RegisterAccountActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                    }
                });


            }
        } else if ("".equals(phone)) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else if ("".equals(verification)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if ("".equals(pwd)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (pwd.length() < 6 || pwd.length() > 16) {
            Toast.makeText(this, "请输入6～16位数字或字母", Toast.LENGTH_SHORT).show();
        }


    }


    //返回上个界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes with the exit animation, then still passes the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(R.anim.zero, R.anim.out);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取验证码
     *
     * @param view
     */
    public void onClicSend(View view) {
        // No empty or format check on the phone here; the map is handed to `Third.senVerification`
        // as is.
        String phone = ed_phone.getText().toString().trim();
        String url = MyInterface.URL + MyInterface.URL_VERIFY;
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        Third.senVerification(this, url, map);
    }

    /**
     * 登录事件
     *
     * @param view
     */
    public void onLogin(View view) {
        phone = login_phone.getText().toString().trim();
        String pwd = login_pwd.getText().toString().trim();
        String url = MyInterface.URL + MyInterface.URL_LOGIN;
        String openId = (String) UserInfo.map.get("openid");
        int type = getIntent().getIntExtra("id", 0);
        // The request map, including the MD5 of the password, is built before the fields are
        // validated; it is only sent if validation passes.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", Encryption.md5(pwd));
        map.put("loginDeviceType", 2);
        map.put("otherLoginType", type);
        map.put("otherLoginOpenId", openId);
        if (!"".equals(phone) && !"".equals(pwd)) {
            // Keyboard is hidden before the format check, so it also goes away when the error
            // toast shows.
            AndroidUtils.HideKeyboard(this, view);
            if (!Utils.isMobileNO(phone)) {
                Toast.makeText(this, "手机格式输入不正确", Toast.LENGTH_SHORT).show();
            } else {
                dialog.show();
                Xutils.Post(this, url, map, new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        dialog.dismiss();

                        if (JsonUtils.getSuccess(result)) {
                            // The bind call takes its `openid` from the intent extra `openid`,
                            // while the login request above took it from `UserInfo.map`.
                            getBound(getIntent().getIntExtra("id", 0), getIntent().getStringExtra("openid"), JsonUtils.getQcToken(result));
                            //网易云信自动登录
                            NimUtils.getNimToken(RegisterAccountActivity.this, JsonUtils.getQcToken(result), JsonUtils.getUuid(result));
                            // The `qcToken` from the response is what later requests, such as
                            // `PerfectActivity`'s profile post, read back from preferences.
                            Preferences.SaveStringPreference(RegisterAccountActivity.this, MySpKey.SP_USER_TOKEN_KEY, JsonUtils.getQcToken(result));

                            // Push alias is the phone number taken from the response, with the
                            // single tag "teacher"; the result callback does nothing.
                            Set<String> s = new HashSet<>();
                            s.add("teacher");
                            JPushInterface.setAliasAndTags(RegisterAccountActivity.this, JsonUtils.getPhone(result), s, new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {

                                }
                            });
                            // A complete profile also stores the MD5 of the login password and
                            // goes to `MainActivity`. Otherwise `PerfectActivity` opens so the
                            // user can fill in name, school and grade.
                            if (JsonUtils.isComplete(result)) {
                                Preferences.SaveStringPreference(RegisterAccountActivity.this, MySpKey.SP_USER_PASSWODR, Encryption.md5(login_pwd.getText().toString().trim()));
                                AndroidUtils.Toast(RegisterAccountActivity.this, "登录成功");
                                startActivity(new Intent(RegisterAccountActivity.this, MainActivity.class));
                                finish();
                                // Closes the earlier login screen through its static `activity`
                                // reference, so back does not return to it.
                                LoginActivity.activity.finish();
                            } else {
                                startActivity(new Intent(RegisterAccountActivity.this, PerfectActivity.class));
                                finish();
                                LoginActivity.activity.finish();
                            }


                        } else
                            AndroidUtils.Toast(RegisterAccountActivity.this, JsonUtils.getData(result));
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        dialog.dismiss();
                        Toast.makeText(RegisterAccountActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if ("".equals(phone))
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        else if ("".equals(pwd))
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();


    }

    /**
     * 绑定第三方登录账号
     *
     * @param bindType
     * @param otherLoginOpenId
     * @param qcToken
     */
    private void getBound(int bindType, String otherLoginOpenId, String qcToken) {
        // Runs in parallel with the NIM login and screen change started after it, not before them.
        String url = MyInterface.URL + MyInterface.URL_USER_BIND_OTHER_LOGIN_TOKEN_INTERFACE;
        Map<String, Object> map = new HashMap<>();
        map.put("qcToken", qcToken);
        map.put("bindType", bindType);
        map.put("otherLoginOpenId", otherLoginOpenId);
        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The server's `msg` is toasted whether or not the bind succeeded.
                AndroidUtils.Toast(RegisterAccountActivity.this, JsonUtils.getMsg(result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
}
