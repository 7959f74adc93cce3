package com.ralridor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * 网络请求 (through xUtils3) and the app's version.
 */
public class Xutils {

    /**
     * GET: each entry of params goes into the query string. params may be null; null values are
     * left out.
     */
    public static void Get(Context context, String url, Map<String, Object> params, MyCallBack<String> callBack) {
        RequestParams requestParams = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    requestParams.addQueryStringParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        x.http().get(requestParams, callBack);
    }

    /**
     * POST: each entry of params goes into the body. A java.io.File value is sent as a file part,
     * which makes the request multipart. null values are left out.
     */
    public static void Post(Context context, String url, Map<String, Object> params, MyCallBack<String> callBack) {
        RequestParams requestParams = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    requestParams.setMultipart(true);
                    requestParams.addBodyParameter(entry.getKey(), (File) value);
                } else if (value != null) {
                    requestParams.addBodyParameter(entry.getKey(), String.valueOf(value));
                }
            }
        }
        x.http().post(requestParams, callBack);
    }

    /**
     * 版本号 (versionCode), 0 if the package info cannot be read.
     */
    public static int getVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 版本名 (versionName), "" if the package info cannot be read.
     */
    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
