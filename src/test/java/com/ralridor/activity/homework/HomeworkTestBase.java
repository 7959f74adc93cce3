package com.ralridor.activity.homework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.common.ui.ptr.PullToRefreshListView;
import com.ralridor.AppTestBase;

import java.lang.reflect.Method;

/**
 * A teacher with a class group, students who join it, homework set and submitted through the API, and the
 * means to drive the list's pulls and the web pages' bridge (no JavaScript runs under Robolectric).
 */
abstract class HomeworkTestBase extends AppTestBase {

    /** 10以内的加法 (grade 1, 人教版, 上学期): questions 1111101.. ; the third is a fill-in one. */
    static final long POINT = 11111;

    String teacherToken;
    String teamId;

    /** Registers the teacher, signs the app in as them and creates the group 一班. */
    void teacherWithGroup() {
        register("13800000001", "secret1", 2);
        teacherToken = signIn("13800000001", "secret1");
        teamId = api("discuss/createV2", "qcToken", teacherToken, "name", "一班", "textbookId", "1", "gradeId", "1")
                .getAsJsonObject("data").get("teamId").getAsString();
    }

    /** Registers a student who joins the group; returns their token. */
    String student(String phone) {
        register(phone, "secret2", 1);
        String token = login(phone, "secret2");
        api("discuss/joinDiscuss", "qcToken", token, "teamId", teamId);
        return token;
    }

    /** Sets homework for the group through the API; returns its id. */
    long assign(String questionIds, String requirement) {
        JsonObject r = api("teacherqudata/homeworksubmit", "qcToken", teacherToken, "genre", "1",
                "questionids", questionIds, "teamIds", teamId, "requirement", requirement);
        return r.getAsJsonObject("data").get("homeWorkId").getAsLong();
    }

    /** The right answer of a question as the student app sends it: the sign of a choice, the text of a fill-in. */
    String rightAnswer(long questionId) {
        JsonArray questions = api("teacherqudata/teacherSelectQuestion", "qcToken", teacherToken,
                "subjectid", String.valueOf(questionId / 100)).getAsJsonArray("data");
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("questionID").getAsLong() != questionId) {
                continue;
            }
            for (JsonElement a : q.getAsJsonArray("answers")) {
                if (a.getAsJsonObject().get("isright").getAsInt() == 2) {
                    return q.get("typeID").getAsInt() == 1 ? a.getAsJsonObject().get("sign").getAsString()
                            : a.getAsJsonObject().get("content").getAsString();
                }
            }
        }
        throw new AssertionError("no question " + questionId);
    }

    /** Student side: answers = [questionId, sign-or-content, ms, ...]. */
    JsonObject submit(String studentToken, long homeworkId, Object... answers) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < answers.length; i += 3) {
            JsonObject a = new JsonObject();
            long qid = (Long) answers[i];
            a.addProperty("questionId", qid);
            a.addProperty(qid % 100 % 3 == 0 ? "content" : "sign", (String) answers[i + 1]);
            a.addProperty("length", (Integer) answers[i + 2]);
            list.add(a);
        }
        return api("studentqudata/submithomework", "qcToken", studentToken,
                "homeworkid", String.valueOf(homeworkId), "answers", list.toString());
    }

    JsonArray homeworkList() {
        return api("teacherqudata/homeworklist", "qcToken", teacherToken, "pageindex", "1", "pagesize", "50")
                .getAsJsonObject("data").getAsJsonArray("dataList");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row of the list at an adapter position, scrolled into view. */
    static View row(ListView list, int position) {
        for (int i = 0; i < 50 && position > list.getLastVisiblePosition(); i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        for (int i = 0; i < 50 && position < list.getFirstVisiblePosition(); i++) {
            list.scrollListBy(-list.getHeight() / 2);
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** Scrolls to the start (down) or the end (up) and drags the list that way past the threshold. */
    static void pull(PullToRefreshListView view, boolean down) {
        ListView list = view.getRefreshableView();
        row(list, down ? 0 : list.getCount() - 1);
        long t = SystemClock.uptimeMillis();
        float to = down ? 600 : -200;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (200 + to) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** The page is loaded: runs the web view client's onPageFinished as the WebView would. */
    static void pageFinished(BridgeWebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    /** The page's file input on a WebView that calls the one-argument hook; returns the file the page gets. */
    static Object chooseFile(BridgeWebView web) throws Exception {
        WebChromeClient client = shadowOf(web).getWebChromeClient();
        Method hook = client.getClass().getMethod("openFileChooser", ValueCallback.class);
        hook.setAccessible(true);
        Object[] chosen = {"nothing"};
        hook.invoke(client, (ValueCallback<Uri>) uri -> chosen[0] = uri);
        return chosen[0];
    }

    /** The last message the native side sent to the page ({handlerName, data} or {responseId, responseData}). */
    static JsonObject lastMessage(BridgeWebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        return JsonParser.parseString(url.substring(prefix.length(), url.length() - 2)).getAsJsonObject();
    }

    /** Waits for the native side to call the page's getContentJson handler and returns the data it passed. */
    static JsonElement contentJson(BridgeWebView web) {
        waitUntil("getContentJson", () -> lastMessage(web) != null
                && "getContentJson".equals(lastMessage(web).get("handlerName").getAsString()));
        return JsonParser.parseString(lastMessage(web).get("data").getAsString());
    }

    /** The page calls a native handler, as WebViewJavascriptBridge.callHandler does through AndroidBridge. */
    static void pageCalls(BridgeWebView web, String handler, String data, String callbackId) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(BridgeWebView.INTERFACE_NAME);
        bridge.getClass().getMethod("send", String.class, String.class, String.class)
                .invoke(bridge, handler, data, callbackId);
        waitUntil(handler, () -> true);
    }

    static void assertTexts(View root, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], text(root, ids[i]));
        }
    }
}
