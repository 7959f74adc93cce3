package com.ralridor.config.preference;

import android.content.SharedPreferences;

import com.ralridor.info.DemoCache;

/**
 * The IM account and token of the last IM login. They are kept in the app's preferences file
 * (utils.Preferences), so clearing that file on logout clears them too.
 */
public class Preferences {
    private static final String KEY_USER_ACCOUNT = "nim_account";
    private static final String KEY_USER_TOKEN = "nim_token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    private static void saveString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).commit();
    }

    static SharedPreferences getSharedPreferences() {
        return com.ralridor.utils.Preferences.getAppPreferences(DemoCache.getContext());
    }
}
