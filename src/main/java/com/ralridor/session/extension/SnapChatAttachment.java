/*
 * A burn-after-reading file attachment that serializes its path, md5, url and size to JSON tagged
 * with the SnapChat type code. It can be rebuilt from such JSON through the JSONObject
 * constructor, which fills the inherited file fields via load.
 */
package com.ralridor.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * 阅后即焚
 */

public class SnapChatAttachment extends FileAttachment {
    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";


    public SnapChatAttachment() {

    }

    public SnapChatAttachment(JSONObject data) {
        super();
        this.load(data);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            // The local file path is written only when send is false, so outgoing payloads carry
            // no device path.
            if (!send && !TextUtils.isEmpty(path)) {
                data.put(KEY_PATH, path);
            }
            if (!TextUtils.isEmpty(md5)) {
                data.put(KEY_MD5, md5);
            }
            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The collected fields are handed to CustomAttachParser.packData together with the
        // SnapChat code.
        return CustomAttachParser.packData(CustomAttachmentType.SnapChat, data);
    }

    private void load(JSONObject data) {
        path = data.getString(KEY_PATH);
        md5 = data.getString(KEY_MD5);
        url = data.getString(KEY_URL);
        // A missing size key yields 0, while absent string keys leave the matching field null.
        size = data.containsKey(KEY_SIZE) ? data.getLong(KEY_SIZE) : 0L;
    }

}
