// Replacement of JsBridge's CallBackFunction: receives a reply that crosses the bridge.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
