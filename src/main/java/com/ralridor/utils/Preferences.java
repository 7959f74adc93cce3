package com.ralridor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    /**
     * 获取默认的SHAREDPREFERENCES
     */
    public static SharedPreferences getAppPreferences(Context context) {
        // All helpers read and write one private file named after the package.
        return context.getSharedPreferences(
                "com.ralridor.susuan.teacher", Context.MODE_PRIVATE);
    }

    public static void SaveStringPreference(Context context, String path, String data) {
        // commit blocks until the value is written, and its result is ignored.
        getAppPreferences(context).edit().putString(path, data).commit();
    }

    public static void SaveBooleanPreference(Context context, String path, boolean Is) {
        getAppPreferences(context).edit().putBoolean(path, Is).commit();
    }
}
