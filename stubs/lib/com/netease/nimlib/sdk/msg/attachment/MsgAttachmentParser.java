// Stand-in for the IM SDK's attachment parser: turns an attachment's JSON text back into the attachment.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
