/*
 * Sends a verification-code request and reports the server's answer to the user as a toast.
 */
package com.ralridor.bean;

import android.content.Context;

import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.Xutils;

import java.util.Map;

public class Third {

    /**
     * 获取验证码: posts map (the phone) to url. Success toasts "msg"; failure toasts "data", which
     * holds the reason.
     */
    public static void senVerification(final Context context, String url, Map<String, Object> map) {
        // The outcome reaches the user only through this callback, because the method itself
        // returns nothing.
        Xutils.Post(context, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    AndroidUtils.Toast(context, JsonUtils.getMsg(result));
                } else {
                    AndroidUtils.Toast(context, JsonUtils.getData(result));
                }
            }
        });
    }
}
