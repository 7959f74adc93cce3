package com.ralridor.utils;

import android.util.Log;

import org.xutils.common.Callback;

/**
 * Base callback for Xutils.Get/Post. Every method has a body, so a caller overrides only what it
 * needs; transport errors are only logged here.
 */
public class MyCallBack<T> implements Callback.CommonCallback<T> {

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("MyCallBack", "request failed", ex);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
