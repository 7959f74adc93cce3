/*
 * Last step of registration: takes a password, hashes it with MD5, and registers the phone number
 * stored in preferences together with the code passed as the "verification" extra. An eye icon
 * toggles the field between plain and masked text, tracked by isFlag. On server success the hash
 * is saved, the phone number becomes the NIM user name through updateNimName, and LoginActivity
 * opens with the plain password as an extra before this screen closes. onNext takes a View, the
 * signature an android:onClick layout attribute requires.
 */
package com.ralridor.activity.login_register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.ralridor.base.BasicActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.Encryption;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.MyNavigation;
import com.ralridor.utils.Preferences;
import com.ralridor.utils.Xutils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FillPwdActivity extends BasicActivity {
    private Toolbar toolBar;
    private EditText ed_pwd;
    private ImageView pwd_image;
    /**
     * True while the field is masked; each tap on the icon flips it and swaps icon and
     * transformation together.
     */
    boolean isFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_pwd);
        initView();
    }

    private void initView() {
        toolBar = (Toolbar) findViewById(R.id.fill_pwd_toolBar_id);
        ed_pwd = (EditText) findViewById(R.id.fill_pwd_id);
        pwd_image = (ImageView) findViewById(R.id.fill_pwd_image_id);
        pwd_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFlag) {
                    isFlag = false;
                    pwd_image.setImageResource(R.mipmap.login_btn_ks);
                    ed_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    isFlag = true;
                    pwd_image.setImageResource(R.mipmap.login_btn_bks);
                    ed_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Redraws the field so the new transformation shows at once.
                ed_pwd.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = ed_pwd.getText();
                // The text of an EditText is normally an Editable, which is Spannable; the check
                // guards the cast.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });

        MyNavigation.getToolBar(toolBar, this);
    }

    public void onNext(View view) {
        String password = ed_pwd.getText().toString().trim();
        // Only a minimum of six characters after trimming is checked here; "  abc12 " trims to
        // five characters and gets the toast.
        if (password.length() >= 6) {
            register(password);
        } else {
            Toast.makeText(this, "请输入6～16位密码", Toast.LENGTH_SHORT).show();
        }
    }

    private void register(final String password) {
        String url = MyInterface.URL + MyInterface.URL_REGISTER;
        // The same hash is sent to the server and, on success, saved locally.
        final String pwd = Encryption.md5(password);

        Map<String, Object> map = new HashMap<>();
        // Reads the number FillAccountActivity saved; an empty string is sent if it was never
        // stored.
        map.put("phone", Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_PHONE_NUM, ""));
        map.put("password", pwd);
        // Null when the launching intent has no "verification" extra.
        map.put("verifyCode", getIntent().getStringExtra("verification"));
        map.put("otherLoginType", "");
        map.put("otherLoginOpenId", "");
        map.put("userType", 2);
        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", "--------------------------------------------" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    String success = object.getString("success");
                    String msg = object.getString("msg");
                    if ("true".equals(success)) {
                        // Only the hash is persisted; the plain password travels just in the login
                        // intent below.
                        Preferences.SaveStringPreference(FillPwdActivity.this, MySpKey.SP_USER_PASSWODR, pwd);
                        // Uses the phone number from preferences, the same one just registered.
                        updateNimName(Preferences.getAppPreferences(FillPwdActivity.this).getString(MySpKey.SP_USER_PHONE_NUM,""));
                        // LoginActivity receives the plain password under SP_USER_PWD_KEY.
                        startActivity(new Intent(FillPwdActivity.this, LoginActivity.class).putExtra(MySpKey.SP_USER_PWD_KEY, password));
                        FillPwdActivity.this.finish();

                    } else {
                        Toast.makeText(FillPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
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
     * 将账号设置为云信用户名
     * @param account
     */
    private void updateNimName(String account) {
        // Only the Name field is sent, so no other profile field is touched; the callback ignores
        // success, the failure code and exceptions alike, so the outcome is never reported to the
        // user.
        Map<UserInfoFieldEnum, Object> fileds = new HashMap<>();
        fileds.clear();
        fileds.put(UserInfoFieldEnum.Name, account);
        NIMClient.getService(UserService.class).updateUserInfo(fileds).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }

        });
    }

}
