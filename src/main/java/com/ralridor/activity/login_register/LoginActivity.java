/*
 * Runs the login screen, with phone-and-password login and sign-in through the QQ, WeChat or Sina
 * social platforms via the UMeng SDK. Password login validates the fields, posts the phone and an
 * MD5 of the password, and hands the reply to getResult. Social login fetches the user's platform
 * profile, copies it into UserInfo.map, and posts the platform openid. A reply code of 20007 sends
 * the user to RegisterAccountActivity; any other reply goes through the same getResult. On success
 * getResult saves the token, registers a JPush alias and tag, and opens MainActivity or
 * PerfectActivity depending on whether the profile is complete.
 */
package com.ralridor.activity.login_register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ralridor.activity.fragment.MainActivity;
import com.ralridor.base.BasicActivity;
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
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends BasicActivity implements View.OnClickListener {

    private EditText ed_account;    //账号信息获取
    private EditText ed_pwd;        //密码信息获取
    private TextView text_pwd;      //忘记密码
    private Toolbar toolBar;        //头部工具栏
    private ImageView image_QQ;     //QQ登录
    private ImageView image_winxin; //微信登录
    private ImageView image_webo;   //微博登录
    private UMShareAPI mShareAPI = null;
    private ProgressDialog dialog;  //弹出提示框
    /**
     * Static reference to the live instance, set in onCreate, so code outside this class can reach
     * it.
     */
    public static Activity activity;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mShareAPI = UMShareAPI.get(this);
        activity = this;
        initView();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        ed_account = (EditText) findViewById(R.id.login_account_id);
        ed_pwd = (EditText) findViewById(R.id.login_pwd_id);
        text_pwd = (TextView) findViewById(R.id.forget_pwd_id);
        toolBar = (Toolbar) findViewById(R.id.login_toolBar_id);
        image_QQ = (ImageView) findViewById(R.id.login_QQ);
        image_winxin = (ImageView) findViewById(R.id.login_weixin);
        image_webo = (ImageView) findViewById(R.id.login_weibo);
        //设置组件获取点击事件
        text_pwd.setOnClickListener(this);
        image_QQ.setOnClickListener(this);
        image_winxin.setOnClickListener(this);
        image_webo.setOnClickListener(this);

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("加载中...");
        // The account field is prefilled from the saved phone number, defaulting to empty. The
        // password comes from an intent extra; when that extra is absent getStringExtra gives
        // null, which TextView shows as empty.
        ed_account.setText(Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_PHONE_NUM, ""));
        ed_pwd.setText(getIntent().getStringExtra(MySpKey.SP_USER_PWD_KEY));
    }

    /**
     * 新用户注册账号，跳转界面
     *
     * @param view 得到的组件值
     */
    public void onRegister(View view) {
        startActivity(new Intent(this, FillAccountActivity.class));
    }

    /**
     * Activity登录功能
     * 通过解析网络服务器传入的json值
     *
     * @param view 得到的组件值
     */
    public void onLogin(View view) {
        phone = ed_account.getText().toString().trim();     //获得账号信息
        String pwd = ed_pwd.getText().toString().trim();//获得密码信息
        /**
         * 将登录信息传入集合，发送给服务器
         */
        String url = MyInterface.URL + MyInterface.URL_LOGIN;
        // The request map is built before validation; it is sent only if both fields pass the
        // checks below.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", Encryption.md5(pwd));
        // loginDeviceType is 2 here and in otherLogin. The social-login fields are sent as null
        // for a password login.
        map.put("loginDeviceType", 2);
        map.put("otherLoginType", null);
        map.put("otherLoginOpenId", null);

        if (!"".equals(phone) && !"".equals(pwd)) {
            AndroidUtils.HideKeyboard(this, view);
            if (Utils.isMobileNO(phone)) {
                // The spinner is dismissed in both onSuccess and onError, so it never stays up
                // after the request ends.
                dialog.show();
                Xutils.Post(this, url, map, new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        dialog.dismiss();
                        getResult(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        dialog.dismiss();
                        AndroidUtils.Toast(LoginActivity.this, R.string.net_error);
                    }
                });
            } else {
                Toast.makeText(this, "手机格式输入不正确", Toast.LENGTH_SHORT).show();

            }
        } else {
            if ("".equals(phone)) {
                Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();

            } else if ("".equals(pwd)) {
                Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * 解析服务器传入的json
     *
     * @param result 传入json数据
     */
    private void getResult(String result) {
        if (JsonUtils.getSuccess(result)) {
            // The token and uuid from the reply go to NimUtils, and the token is also saved to
            // preferences under SP_USER_TOKEN_KEY.
            NimUtils.getNimToken(LoginActivity.this, JsonUtils.getQcToken(result), JsonUtils.getUuid(result));
            Preferences.SaveStringPreference(LoginActivity.this, MySpKey.SP_USER_TOKEN_KEY, JsonUtils.getQcToken(result));
            //推送唯一标识
            Set<String> set = new HashSet<>();
            set.add("teacher");
            // The JPush alias is the phone number from the server reply, and the single tag is
            // "teacher"; the result callback ignores the outcome.
            JPushInterface.setAliasAndTags(LoginActivity.this, JsonUtils.getPhone(result), set, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {

                }
            });
            // When the profile is complete, login goes to MainActivity and the hash of the current
            // password field is stored; otherwise it goes to PerfectActivity. Either way this
            // screen closes.
            if (JsonUtils.isComplete(result)) {
                Preferences.SaveStringPreference(LoginActivity.this, MySpKey.SP_USER_PASSWODR, Encryption.md5(ed_pwd.getText().toString().trim()));
                AndroidUtils.Toast(LoginActivity.this, "登录成功");
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            } else {
                startActivity(new Intent(LoginActivity.this, PerfectActivity.class));
                finish();
            }
        } else {
            // On failure the server's data field is shown as the message.
            AndroidUtils.Toast(LoginActivity.this, JsonUtils.getData(result));
        }
    }

    @Override
    public void onClick(View v) {
        // share_media stays null for the forgot-password tap, so only the three social icons start
        // authorization.
        SHARE_MEDIA share_media = null;
        switch (v.getId()) {
            case R.id.forget_pwd_id:
                startActivity(new Intent(this, ForGetPwdActivity.class));
                break;
            case R.id.login_QQ:
                share_media = SHARE_MEDIA.QQ;
                break;
            case R.id.login_weixin:
                share_media = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.login_weibo:
                share_media = SHARE_MEDIA.SINA;
                // The SDK's redirect address is set just before the Sina request, since that
                // platform needs it.
                Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
                break;
        }
        if (share_media != null) {
            // The result arrives at umAuthListener; onActivityResult must pass results to
            // mShareAPI for that callback to fire.
            mShareAPI.getPlatformInfo(this, share_media, umAuthListener);
        }
    }

    /**
     * 授权的回调
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int actoin, Map<String, String> map) {
            // Each platform returns different profile keys, so a separate method maps each one
            // into UserInfo.map.
            switch (share_media) {
                case QQ:
                    getQqInfo(map);
                    break;
                case WEIXIN:
                    getWeiXinInfo(map);
                    break;
                case SINA:
                    getSina(map);
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 新浪信息获取
     *
     * @param map 信息集
     */
    private void getSina(Map<String, String> map) {
        // Sina names its id uid and its nickname name, unlike the openid and screen_name keys used
        // for QQ and WeChat.
        String openid = map.get("uid");
        UserInfo.map.put("openid", openid);
        String sex = map.get("gender");
        UserInfo.map.put("sex", sex);
        String nickname = map.get("name");
        UserInfo.map.put("nickname", nickname);
        String headimgurl = map.get("profile_image_url");
        UserInfo.map.put("headimgurl", headimgurl);
        // The login type codes are 1 for QQ, 2 for WeChat and 3 for Sina, as passed by the three
        // profile methods.
        otherLogin(3, openid);
    }

    /**
     * 获得微信信息
     *
     * @param map 信息集合
     */
    private void getWeiXinInfo(Map<String, String> map) {
        // UserInfo.map is static, so each social login overwrites the openid, sex, nickname and
        // headimgurl entries.
        String openid = map.get("openid");
        UserInfo.map.put("openid", openid);
        String sex = map.get("gender");
        UserInfo.map.put("sex", sex);
        String nickname = map.get("screen_name");
        UserInfo.map.put("nickname", nickname);
        String headimgurl = map.get("profile_image_url");
        UserInfo.map.put("headimgurl", headimgurl);
        otherLogin(2, openid);
    }

    /**
     * 获得QQ信息
     *
     * @param map 信息集合
     */
    private void getQqInfo(Map<String, String> map) {
        String openid = map.get("openid");
        UserInfo.map.put("openid", openid);
        String sex = map.get("gender");
        UserInfo.map.put("sex", sex);
        String nickname = map.get("screen_name");
        UserInfo.map.put("nickname", nickname);
        String headimgurl = map.get("profile_image_url");
        UserInfo.map.put("headimgurl", headimgurl);
        otherLogin(1, openid);
    }

    /**
     * 第三方登录
     *
     * @param otherLoginType 登录标识
     * @param openid 所得信息中openid
     */
    private void otherLogin(final int otherLoginType, final String openid) {
        String url = MyInterface.URL + MyInterface.OTHER_LOGIN;
        Map<String, Object> map = new HashMap<>();
        // otherLoginType and otherLoginOpenId identify the account instead of phone and password.
        map.put("otherLoginType", otherLoginType);
        map.put("loginDeviceType", 2);
        map.put("otherLoginOpenId", openid);
        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                //判断是否第一次登录
                int code = JsonUtils.getCode(result);
                // Code 20007 means this openid has no account yet. RegisterAccountActivity
                // receives the openid and the type code under "id", and this screen stays open
                // behind it.
                if (code == 20007) {
                    Intent intent = new Intent(LoginActivity.this, RegisterAccountActivity.class);
                    intent.putExtra("openid", openid);
                    intent.putExtra("id", otherLoginType);
                    startActivity(intent);
                } else {
                    // Any other code is handled like a password login, including showing the
                    // failure message.
                    getResult(result);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The UMeng SDK needs these activity results forwarded to complete authorization and call
        // umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
