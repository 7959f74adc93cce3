package com.ralridor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralridor.activity.login_register.LoginActivity;

/**
 * Toasts, keyboard and screen changes shared by the screens.
 */
public class AndroidUtils {

    /**
     * The API's code for an invalid or expired qcToken.
     */
    public static final int CODE_TOKEN_INVALID = 10002;

    public static void Toast(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void Toast(Context context, int resId) {
        android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * 隐藏软键盘
     */
    public static void HideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens cls. The flag is not used (every caller passes true); the caller always stays open.
     */
    public static void gotoActivity(Activity activity, Class<?> cls, boolean flag) {
        gotoActivity(activity, cls, flag, null);
    }

    /**
     * Opens cls with the bundle under the extra "bundle", which the receivers read with
     * getBundleExtra("bundle"). The flag is not used; the caller always stays open.
     */
    public static void gotoActivity(Activity activity, Class<?> cls, boolean flag, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * On the code for an invalid or expired qcToken, tells the user and opens LoginActivity.
     * Other codes are left to the caller.
     */
    public static void isCode(Context context, int code) {
        if (code != CODE_TOKEN_INVALID || context == null) {
            return;
        }
        Toast(context, "登录已失效，请重新登录");
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
