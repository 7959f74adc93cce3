/*
 * Thin wrappers that write string and boolean values into one private SharedPreferences file named
 * after the app package.
 */
package com.ralridor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    /**
     * 获取默认的SHAREDPREFERENCES
     */
    public static SharedPreferences getAppPreferences(Context context) {
        return context.getSharedPreferences(
                "com.ralridor.susuan.teacher", Context.MODE_PRIVATE);
    }

    public static void SaveStringPreference(Context context, String key, String value) {
        // commit writes synchronously, and its boolean result is ignored.
        getAppPreferences(context).edit().putString(key, value).commit();
    }

    public static void SaveBooleanPreference(Context context, String key, boolean value) {
        getAppPreferences(context).edit().putBoolean(key, value).commit();
    }
}
