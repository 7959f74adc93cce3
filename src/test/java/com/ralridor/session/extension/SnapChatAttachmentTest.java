/*
 * Checks the JSON round trip of SnapChatAttachment through CustomAttachParser. The copy packed
 * with toJson(true) has the SnapChat type code and keeps md5, url and size under "data", but drops
 * the local path. The copy from toJson(false) keeps the path and parses back to an equal object.
 * The second test covers absent fields, a different type code and text that is not JSON.
 */
package com.ralridor.session.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnapChatAttachmentTest {

    private static JSONObject data(String json) {
        return JSON.parseObject(json);
    }

    @Test
    public void packsWithTheLocalPathOnlyInTheStoredCopyAndParsesBack() {
        // The constructor takes the inner data object, the one that appears under "data" in the
        // packed JSON.
        SnapChatAttachment a = new SnapChatAttachment(
                data("{\"path\":\"/sdcard/a.jpg\",\"md5\":\"abc\",\"url\":\"http://x/a.jpg\",\"size\":1234}"));

        JSONObject sent = JSON.parseObject(a.toJson(true));
        assertEquals(CustomAttachmentType.SnapChat, sent.getIntValue("type"));
        assertFalse(sent.getJSONObject("data").containsKey("path"));
        assertEquals("abc", sent.getJSONObject("data").getString("md5"));
        assertEquals("http://x/a.jpg", sent.getJSONObject("data").getString("url"));
        assertEquals(1234L, sent.getJSONObject("data").getLongValue("size"));

        String stored = a.toJson(false);
        assertEquals("/sdcard/a.jpg", JSON.parseObject(stored).getJSONObject("data").getString("path"));

        MsgAttachment parsed = new CustomAttachParser().parse(stored);
        assertTrue(parsed instanceof SnapChatAttachment);
        // Comparing parsed objects rather than strings means key order in the output does not
        // matter.
        assertEquals(JSON.parseObject(stored), JSON.parseObject(parsed.toJson(false)));
    }

    @Test
    public void missingFieldsAndOtherTypes() {
        // Only url is given. The cast fails the test unless this input parses to a
        // SnapChatAttachment.
        SnapChatAttachment a = (SnapChatAttachment) new CustomAttachParser().parse("{\"type\":2,\"data\":{\"url\":\"u\"}}");
        JSONObject d = JSON.parseObject(a.toJson(false)).getJSONObject("data");
        // getLongValue also yields 0 for an absent key, so this accepts either a written 0 or no
        // size at all.
        assertEquals(0L, d.getLongValue("size"));
        // Missing path and md5 must be left out of the stored copy rather than written as null.
        assertFalse(d.containsKey("path"));
        assertFalse(d.containsKey("md5"));
        assertEquals("u", d.getString("url"));

        // A different type code and unparseable text must both come back as null rather than
        // throw.
        assertNull(new CustomAttachParser().parse("{\"type\":1,\"data\":{}}"));
        assertNull(new CustomAttachParser().parse("not json"));
    }
}
