// Stand-in for the IM SDK's message attachment: an attachment as JSON text.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    /** @param send true for the copy that is sent, false for the stored copy */
    String toJson(boolean send);
}
