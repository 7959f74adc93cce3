/*
 * WebView client for a BridgeWebView that adds nothing beyond the inherited bridge handling.
 */
package com.ralridor.utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public class MyWebViewClient extends BridgeWebViewClient {

    public MyWebViewClient(BridgeWebView webView) {
        super(webView);
    }

}
