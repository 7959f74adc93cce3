/*
 * Collects a phone number and asks the server to send an SMS verification code for registration.
 * The register button trims the input, rejects it when empty or when Utils.isMobileNO fails, saves
 * it under SP_USER_PHONE_NUM and shows a confirmation dialog. Confirming posts the number to the
 * verify endpoint through senVerification. On a "true" success flag it toasts the server message,
 * opens RegisterActivity with the number as the "account" extra and closes. The agreement text
 * opens AgreementActivity.
 */
package com.ralridor.activity.login_register;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralridor.activity.mine.AgreementActivity;
import com.ralridor.base.BasicActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.MyNavigation;
import com.ralridor.utils.Preferences;
import com.ralridor.utils.Utils;
import com.ralridor.utils.Xutils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证
 */

public class FillAccountActivity extends BasicActivity {
    private EditText ed_phone;
    private Button btn_register;
    private Toolbar toolBar;
    private TextView tv_agreenent;// 注册协议的TextView

    /**
     * Rebuilt on every button press, so it only ever holds the latest dialog.
     */
    private AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_account);
        initView();

    }

    private void initView() {
        ed_phone = (EditText) findViewById(R.id.fill_account_id);
        btn_register = (Button) findViewById(R.id.fill_register_account_id);
        toolBar = (Toolbar) findViewById(R.id.fill_register_toolBar_id);
        MyNavigation.getToolBar(toolBar, this);
        tv_agreenent = (TextView) findViewById(R.id.register_agreement);
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final so the dialog's confirm listener can capture the same trimmed value that
                // was checked.
                final String account = ed_phone.getText().toString().trim();
                // The dialog is assembled before validation but shown only when both checks below
                // pass.
                builder = new AlertDialog.Builder(FillAccountActivity.this);
                builder.setTitle("确认手机号码");
                builder.setMessage("我们将发送验证码短信到这个号码:" + account);
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = MyInterface.URL + MyInterface.URL_VERIFY;
                        Log.i("TAG", "-------------------------------- " + url);
                        // Logs an "account" extra of the launching intent; that value is not part
                        // of the request, which uses the typed number.
                        Log.i("TAG", "--------------------------------" + getIntent().getStringExtra("account"));
                        Map<String, Object> map = new HashMap<>();
                        map.put("phone", account);
                        senVerification(FillAccountActivity.this, url, map, account);

                    }
                });
                // Emptiness is checked first so a blank field gets its own message instead of the
                // format message.
                if (!"".equals(account)) {
                    if (Utils.isMobileNO(account)) {
                        // Saved before the user confirms, so cancelling the dialog still leaves
                        // this number stored; FillPwdActivity later reads this key as the phone to
                        // register.
                        Preferences.SaveStringPreference(FillAccountActivity.this, MySpKey.SP_USER_PHONE_NUM, account);
                        builder.show();
                    } else {
                        Toast.makeText(FillAccountActivity.this, "手机格式输入不正确", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(FillAccountActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                }

            }

        });
        tv_agreenent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FillAccountActivity.this, AgreementActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Runs the verify POST and, on success, hands the number to RegisterActivity.
     */
    private void senVerification(final Context context, String url, Map<String, Object> map, final String account) {
        Xutils.Post(context, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", "-------------------------------" + result);

                try {
                    JSONObject object = new JSONObject(result);
                    String success = object.getString("success");
                    // getString throws when "msg" is absent, so a reply without it skips both
                    // branches and only prints the stack trace.
                    String msg = object.getString("msg");
                    if ("true".equals(success)) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(FillAccountActivity.this, RegisterActivity.class);
                        intent.putExtra("account", account);
                        startActivity(intent);
                        FillAccountActivity.this.finish();
                    } else {
                        // The failure toast shows JsonUtils.getData of the reply, not the "msg"
                        // read above.
                        AndroidUtils.Toast(FillAccountActivity.this, JsonUtils.getData(result));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Network errors are only logged; the user stays on this screen with no message.
                Log.i("TAG", "----------------fail---------------");
            }
        });
    }
}
