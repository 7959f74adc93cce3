/*
 * JS bridge handler that shows incoming data as a toast in the given context.
 */
package com.ralridor.utils;

import android.content.Context;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

public class MyHadlerCallBack extends DefaultHandler {

	private Context context;

	public MyHadlerCallBack(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void handler(String data, CallBackFunction function) {
		// Shows the toast only when a callback is supplied, without calling it.
		if (function != null) {
			AndroidUtils.Toast(context, data);
		}
	}
}
