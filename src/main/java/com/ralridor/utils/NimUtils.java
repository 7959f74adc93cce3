/*
 * Fetches a NIM token from the app server and logs into NIM with it. getNimToken posts the
 * qcToken, stores the user id and token in app preferences on success, then calls loginYunXin.
 * loginYunXin's success callback records the account, applies notification settings and starts
 * building the UI cache. Both steps run through asynchronous callbacks, so callers get no result
 * back.
 */
package com.ralridor.utils;

import android.content.Context;
import android.util.Log;

import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.config.preference.UserPreferences;
import com.ralridor.info.DemoCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Nim云信
 */

public class NimUtils {
    /**
     * 获取 NimToken
     */
    public static void getNimToken(final Context context, String qcToken, final String uuid) {
        String url = MyInterface.URL + MyInterface.URL_RESTERYUXIN;
        Map<String, Object> cParams = new HashMap<>();
        cParams.put("qcToken", qcToken);
        // The response is handled asynchronously; the success flag in the JSON decides between
        // saving and logging in, or toasting the returned data.
        Xutils.Post(context, url, cParams, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    // The uuid and token are stored only after the server reports success; a
                    // failed request leaves earlier stored values as they were.
                    Preferences.SaveStringPreference(context, MySpKey.SP_USER_ID_KEY, uuid);
                    Preferences.SaveStringPreference(context, MySpKey.SP_RESTER_YUNXIN_TOKEN, JsonUtils.nimToken(result));
                    loginYunXin(context, uuid, JsonUtils.nimToken(result));
                } else {
                    AndroidUtils.Toast(context, JsonUtils.getData(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors go only to the base MyCallBack handler; no retry or message happens here.
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Nim 登录
     */
    public static void loginYunXin(final Context context, final String uuid, final String token) {
        // 登录
        LoginInfo info = new LoginInfo(uuid, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {

                    /*************Nim云信登录成功后回调**********/
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        // The login flag is stored as the string "true", not as a boolean
                        // preference.
                        Preferences.SaveStringPreference(context, MySpKey.SP_LOGIN_YUNXIN_TOKEN, "true");
                        // 保存当前账号
                        DemoCache.setAccount(uuid);
                        saveLoginInfo(uuid, token);
                        // 初始化消息提醒
                        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
                        // 更新状态栏通知配置
                        if (UserPreferences.getStatusConfig() == null) {
                            // A default notification config from DemoCache is saved on first
                            // login, so the update below applies the stored config.
                            UserPreferences.setStatusConfig(DemoCache.getNotificationConfig());
                        }
                        NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());
                        // 构建缓存
                        DataCacheManager.buildDataCacheAsync();
                    }

                    // Login failures are only logged with the SDK code or exception; preferences
                    // and cache stay untouched.
                    @Override
                    public void onFailed(int i) {
                        Log.i("TAG", "-----------" + i);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        Log.i("TAG", "-----------" + throwable);

                    }
                };
        // The callback is attached to the login request, and the method returns before login
        // completes.
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }

    /**
     * Uses the config.preference Preferences class, named in full because this package has its own
     * Preferences.
     */
    private static void saveLoginInfo(final String account, final String token) {
        com.ralridor.config.preference.Preferences.saveUserAccount(account);
        com.ralridor.config.preference.Preferences.saveUserToken(token);
    }
}
