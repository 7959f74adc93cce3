// Replacement of JsBridge's BridgeWebViewClient: puts window.WebViewJavascriptBridge into each loaded page,
// does the real work.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Runs the bridge script in each page as it finishes loading, so that
 * window.WebViewJavascriptBridge talks to the BridgeWebView's AndroidBridge interface rather than
 * through page addresses.
 */
public class BridgeWebViewClient extends WebViewClient {

    /**
     * Defines window.WebViewJavascriptBridge {registerHandler, callHandler, _handleMessageFromNative} over
     * window.AndroidBridge, then fires the document event WebViewJavascriptBridgeReady. Non-string data is
     * sent as JSON text.
     */
    static final String BRIDGE_SCRIPT = ""
            + "(function() {"
            + "  if (window.WebViewJavascriptBridge) { return; }"
            + "  var handlers = {};"
            + "  var callbacks = {};"
            + "  var lastId = 0;"
            + "  function text(data) {"
            + "    if (data === undefined || data === null) { return null; }"
            + "    return typeof data === 'string' ? data : JSON.stringify(data);"
            + "  }"
            + "  function registerHandler(name, handler) { handlers[name] = handler; }"
            + "  function callHandler(name, data, responseCallback) {"
            + "    var callbackId = '';"
            + "    if (responseCallback) {"
            + "      lastId += 1;"
            + "      callbackId = 'js_cb_' + lastId;"
            + "      callbacks[callbackId] = responseCallback;"
            + "    }"
            + "    AndroidBridge.send(name, text(data), callbackId);"
            + "  }"
            + "  function _handleMessageFromNative(message) {"
            + "    if (typeof message === 'string') { message = JSON.parse(message); }"
            + "    if (message.responseId) {"
            + "      var callback = callbacks[message.responseId];"
            + "      delete callbacks[message.responseId];"
            + "      if (callback) { callback(message.responseData); }"
            + "      return;"
            + "    }"
            + "    var handler = handlers[message.handlerName];"
            + "    if (!handler) { return; }"
            + "    handler(message.data, function(responseData) {"
            + "      if (message.callbackId) { AndroidBridge.response(message.callbackId, text(responseData)); }"
            + "    });"
            + "  }"
            + "  window.WebViewJavascriptBridge = {"
            + "    registerHandler: registerHandler,"
            + "    callHandler: callHandler,"
            + "    _handleMessageFromNative: _handleMessageFromNative"
            + "  };"
            + "  var ready = document.createEvent('Events');"
            + "  ready.initEvent('WebViewJavascriptBridgeReady', false, false);"
            + "  document.dispatchEvent(ready);"
            + "})();";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    /** Every address loads in the web view itself. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.loadUrl("javascript:" + BRIDGE_SCRIPT);
    }
}
