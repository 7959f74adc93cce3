// Stand-in for the IM SDK's file attachment: a file's local path, MD5, address and size; each attachment writes its
// own JSON.
package com.netease.nimlib.sdk.msg.attachment;

public abstract class FileAttachment implements MsgAttachment {

    protected String path;
    protected String md5;
    protected String url;
    protected long size;
}
