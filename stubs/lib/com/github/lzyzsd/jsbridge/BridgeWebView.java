// Replacement of JsBridge's BridgeWebView: carries handler calls and replies between native code and the page's
// window.WebViewJavascriptBridge, does the real work.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Page to native: the page calls AndroidBridge.send(handlerName, data, callbackId); the named handler (or the
 * default handler) answers through WebViewJavascriptBridge._handleMessageFromNative({responseId, responseData}).
 * Native to page: callHandler sends {handlerName, data, callbackId}; the page answers with
 * AndroidBridge.response(callbackId, data). Handlers and callbacks run on the main thread.
 */
public class BridgeWebView extends WebView {

    public static final String INTERFACE_NAME = "AndroidBridge";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private long lastCallbackId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new AndroidBridge(), INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler == null) {
            handlers.remove(handlerName);
        } else {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Runs the page's handler of that name; its reply, if any, goes to responseCallback. */
    public void callHandler(final String handlerName, final String data, final CallBackFunction responseCallback) {
        runOnMain(() -> {
            JSONObject message = json("handlerName", handlerName, "data", data);
            if (responseCallback != null) {
                String callbackId = "native_cb_" + (++lastCallbackId);
                responseCallbacks.put(callbackId, responseCallback);
                put(message, "callbackId", callbackId);
            }
            sendToPage(message);
        });
    }

    /** The object the page sees as window.AndroidBridge. */
    public class AndroidBridge {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            runOnMain(() -> {
                BridgeHandler handler = TextUtils.isEmpty(handlerName) ? null : handlers.get(handlerName);
                if (handler == null) {
                    handler = defaultHandler;
                }
                if (handler != null) {
                    handler.handler(data, replyTo(callbackId));
                }
            });
        }

        @JavascriptInterface
        public void response(final String callbackId, final String data) {
            runOnMain(() -> {
                CallBackFunction callback = responseCallbacks.remove(callbackId);
                if (callback != null) {
                    callback.onCallBack(data);
                }
            });
        }
    }

    /** The reply function a native handler gets; it does nothing when the page asked for no reply. */
    private CallBackFunction replyTo(final String callbackId) {
        return data -> {
            if (!TextUtils.isEmpty(callbackId)) {
                runOnMain(() -> sendToPage(json("responseId", callbackId, "responseData", data)));
            }
        };
    }

    private void sendToPage(JSONObject message) {
        // "%" is written as the string escape \u0025 so that the javascript: address cannot be percent-decoded.
        String literal = message.toString().replace("%", "\\u0025");
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(" + literal + ");");
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    private static JSONObject json(String... keysAndValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(object, keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private static void put(JSONObject object, String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
