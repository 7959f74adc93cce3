// Replacement of JsBridge's DefaultHandler: takes the page's messages that no named handler takes.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    /** Replies with no data, so that a page waiting for the reply gets one. */
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack(null);
        }
    }
}
