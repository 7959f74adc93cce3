// Stand-in for the IM SDK's message service: takes the app's custom attachment parser; no messages pass here.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class MsgService {

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
    }
}
