package com.ralridor.base;

import android.app.Application;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.ralridor.common.util.crash.CrashHandler;
import com.ralridor.info.DemoCache;
import com.ralridor.session.extension.CustomAttachParser;

/**
 * The application: gives DemoCache the context, starts the IM UI kit (its storage paths hold the
 * crash logs), installs the crash handler and registers the parser of the custom IM attachments.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DemoCache.setContext(this);
        NimUIKit.init(this);
        CrashHandler.getInstance().init(this);
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
    }
}
