// Stand-in for the IM SDK's pending request: answers its callback on the main looper.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Unlike the SDK's interface, the outcome is fixed at creation, and setCallback just posts it to
 * the main looper.
 */
public final class InvocationFuture<T> {

    private final boolean success;
    private final T result;
    private final int code;

    private InvocationFuture(boolean success, T result, int code) {
        this.success = success;
        this.result = result;
        this.code = code;
    }

    public static <T> InvocationFuture<T> succeeded(T result) {
        return new InvocationFuture<>(true, result, 200);
    }

    public static <T> InvocationFuture<T> failed(int code) {
        return new InvocationFuture<>(false, null, code);
    }

    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(code);
            }
        });
    }
}
