/*
 * Walks the teacher's homework-setting flow under Robolectric: choose a style, set counts per
 * knowledge point or pick single questions, review them on a bridged web page, then choose a group
 * and submit. Tests start from a teacher with one group (teacherWithGroup) and a grade preference,
 * and move between screens with openNext or nextIntent. They drive each web page by finishing its
 * load with pageFinished and sending bridge calls with pageCalls, and read the app's answers back
 * with lastMessage. Question ids are built and checked as point id times 100 plus an index, e.g.
 * 1111102 for question 2 of point 11111. Results are checked both on screen and in the server's
 * homework list.
 */
package com.ralridor.activity.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralridor.activity.fragment.MainActivity;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.Preferences;
import com.ralridor.view.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Setting homework: by counts per point (smart, fast), by picking questions, then the question page and the groups. */
public class HomeWorkAssignJobsTest extends HomeworkTestBase {

    /** The grade preference as the grade screens of registration or settings leave it. */
    private static void presetGrade(String gradeId) {
        // Writes the grade id into the app preferences, where the points screens pick it up; with
        // "0" the fast test expects 一年级/人教版.
        Preferences.SaveStringPreference(RuntimeEnvironment.getApplication(), MySpKey.USER_GRADEID, gradeId);
    }

    /** A point's row in the grade/book screens, its group expanded and the row in view. */
    private static View pointRow(Activity screen, int group, int child) {
        // Expanding the group adds its children to the flat list, so the flat position must be
        // computed after the expand.
        ExpandableListView list = screen.findViewById(R.id.expandable_listview);
        list.expandGroup(group);
        waitUntil("the group to open", () -> true);
        // getFlatListPosition turns the packed group/child pair into an index that counts the
        // group headers and expanded children above it. With group 0 first and expanded, child 2
        // is flat index 3: header 0, then children at 1 to 3.
        return row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
    }

    private static <T extends Activity> T fromStyle(int card, Class<T> screen) {
        // Builds its own style screen, so callers skip MainActivity; the wait on "/" holds until
        // the title has switched to its grade/book form.
        HomeWorkChooseStyleActivity style = Robolectric.buildActivity(HomeWorkChooseStyleActivity.class).setup().get();
        style.findViewById(card).performClick();
        T next = openNext(style, screen);
        waitUntil("the knowledge points", () -> text(next, R.id.tv_title).contains("/"));
        return next;
    }

    @Test
    public void assignByCountsThenReviewAndChooseTheGroup() throws Exception {
        teacherWithGroup();
        // The grade is set on the server before MainActivity starts, and the points screen below
        // then opens on 二年级.
        api("home/updateUserGrade", "qcToken", teacherToken, "gradeId", "2");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // Waiting for the empty-list view makes sure the home list has loaded before the title's
        // right button is tapped.
        waitUntil("the empty list", () -> main.findViewById(R.id.view_no_data).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tv_right).performClick();
        HomeWorkChooseStyleActivity style = openNext(main, HomeWorkChooseStyleActivity.class);
        assertEquals("布置作业", text(style, R.id.tv_title));
        style.findViewById(R.id.view_zhineng).performClick();
        HomeWorkChooseGradeAndBookActivity points = openNext(style, HomeWorkChooseGradeAndBookActivity.class);
        waitUntil("the knowledge points", () -> "二年级/人教版".equals(text(points, R.id.tv_title)));

        // The switch shows the book wheel. Selecting index 1 moves to the second book, and the
        // title and the first point's name change with it.
        points.findViewById(R.id.img_switch).performClick();
        ((WheelView) points.findViewById(R.id.wheel_book)).setSeletion(1);
        waitUntil("the second book", () -> "二年级/北师大版".equals(text(points, R.id.tv_title)));
        assertEquals("100以内的加法和减法（二）",
                text(row((ExpandableListView) points.findViewById(R.id.expandable_listview), 0), R.id.tv_homework_point));
        // The submit button shows the running total and stays unclickable while the total is 0.
        Button count = points.findViewById(R.id.btn_submit_count);
        assertEquals("已选择0道习题", count.getText().toString());
        assertFalse(count.isClickable());

        View row = pointRow(points, 0, 0);
        assertEquals("两位数加两位数", text(row, R.id.tv_homework_point));
        // Each plus tap adds one question to this point, and the total on the button follows.
        row.findViewById(R.id.img_jia).performClick();
        row.findViewById(R.id.img_jia).performClick();
        assertEquals("2", text(row, R.id.edt_number));
        assertEquals("已选择2道习题", count.getText().toString());
        count.performClick();

        HomeWorkQuestionListActivity review = openNext(points, HomeWorkQuestionListActivity.class);
        // a tap before the page has loaded the questions goes nowhere
        review.findViewById(R.id.btn_next).performClick();
        assertNull(shadowOf(review).getNextStartedActivity());
        BridgeWebView web = review.findViewById(R.id.webview);
        // The review screen loads a local asset page. After pageFinished, the content read back
        // from the page holds one point with the two questions chosen.
        assertEquals("file:///android_asset/teacher_android_setAndEditHomework5.0.html", shadowOf(web).getLastLoadedUrl());
        pageFinished(web);
        JsonObject point = contentJson(web).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(22111, point.get("pointId").getAsLong());
        JsonArray questions = point.getAsJsonArray("questionList");
        assertEquals(2, questions.size());
        long first = questions.get(0).getAsJsonObject().get("questionId").getAsLong();
        long second = questions.get(1).getAsJsonObject().get("questionId").getAsLong();
        assertEquals("选择班群（2题）", text(review, R.id.btn_next));

        // Asks the app, as the page would, to replace the first question, with js_cb_1 as the
        // callback id; the answer comes back as the last message the app sent to the page.
        pageCalls(web, "replaceQuestionFn", "{\"questionId\":\"" + first + "\",\"pointId\":\"22111\"}", "js_cb_1");
        waitUntil("the replacement", () -> lastMessage(web).has("responseId"));
        assertEquals("js_cb_1", lastMessage(web).get("responseId").getAsString());
        long replacement = JsonParser.parseString(lastMessage(web).get("responseData").getAsString())
                .getAsJsonObject().get("questionId").getAsLong();
        // The replacement id divided by 100 is its point id (e.g. 2211107 / 100 = 22111 in integer
        // division), so the new question comes from the same point and is neither of the two
        // already shown.
        assertEquals(22111, replacement / 100);
        assertNotEquals(first, replacement);
        assertNotEquals(second, replacement);
        // The delete needs no callback, so its id is empty, and the count on the button drops from
        // 2 to 1 at once.
        pageCalls(web, "deleteQuestionFn", "{\"questionId\":\"" + second + "\",\"pointId\":\"22111\"}", "");
        assertEquals("选择班群（1题）", text(review, R.id.btn_next));
        review.findViewById(R.id.btn_next).performClick();

        HomeWorkChooseClassActivity groups = openNext(review, HomeWorkChooseClassActivity.class);
        ListView groupList = groups.findViewById(R.id.listview_class);
        waitUntil("the groups", () -> groupList.getCount() == 1);
        assertEquals("一班", text(row(groupList, 0), R.id.tv_class_name));
        // Selecting the only group is required; the refusal test shows that submitting without a
        // selection is refused.
        click(groupList, 0);
        ((EditText) groups.findViewById(R.id.edt_homework_want)).setText("认真计算");
        groups.findViewById(R.id.btn_homework_submit).performClick();
        assertEquals("布置成功", waitToast("the homework to be set"));
        // Success returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears the screens
        // stacked above it.
        Intent back = nextIntent(groups);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The first entry in the server's homework list is the one just set, with one question and
        // the teacher's note.
        JsonObject set = homeworkList().get(0).getAsJsonObject();
        assertEquals(1, set.get("questionCount").getAsInt());
        assertEquals("认真计算", set.get("want").getAsString());
        // The returned intent is delivered to the same MainActivity instance through pause,
        // newIntent and resume, the way CLEAR_TOP would reach an existing activity.
        mainController.pause().newIntent(back).resume();
        ListView list = ((com.netease.nim.uikit.common.ui.ptr.PullToRefreshListView) main.findViewById(R.id.listview))
                .getRefreshableView();
        // A count of 3 is the one homework plus two rows that are not homework; the homework sits
        // at index 1, and its title is the work name followed by the question count.
        waitUntil("the new homework in the list", () -> list.getCount() == 1 + 2);
        assertEquals(set.get("workName").getAsString() + "（共1题）", text(row(list, 1), R.id.tv_homework_title));
    }

    @Test
    public void afterAPlainLoginTheAssignScreensOpenOnTheTeachersGrade() {
        // The teacher is registered with user type 2, and grade 4 is completed on the server;
        // logInOnApp then signs in through the app's screens.
        register("13800000001", "secret1", 2);
        api("user/completeInitInfo", "qcToken", login("13800000001", "secret1"), "realName", "王老师",
                "schoolId", "110101001", "gradeId", "4");
        MainActivity main = logInOnApp("13800000001", "secret1");
        // The login must have stored grade "4" in the preferences before the assign screens open,
        // since they open on the stored grade.
        waitUntil("the teacher's grade", () -> "4".equals(Preferences.getAppPreferences(main).getString(MySpKey.USER_GRADEID, "")));
        main.findViewById(R.id.tv_right).performClick();
        HomeWorkChooseStyleActivity style = openNext(main, HomeWorkChooseStyleActivity.class);
        style.findViewById(R.id.view_zhineng).performClick();
        HomeWorkChooseGradeAndBookActivity points = openNext(style, HomeWorkChooseGradeAndBookActivity.class);
        waitUntil("the knowledge points", () -> "四年级/人教版".equals(text(points, R.id.tv_title)));
        assertEquals("三位数乘两位数", text(pointRow(points, 0, 0), R.id.tv_homework_point));
        // The same style screen is tapped again after the first points screen opened, to check
        // that the pick-by-question screen also opens on grade 4.
        style.findViewById(R.id.view_sd).performClick();
        HomeWorkChooseGradeAndBookSDActivity picks = openNext(style, HomeWorkChooseGradeAndBookSDActivity.class);
        waitUntil("the knowledge points", () -> "四年级/人教版".equals(text(picks, R.id.tv_title)));
        assertEquals("三位数乘两位数", text(pointRow(picks, 0, 0), R.id.tv_homework_point));
    }

    @Test
    public void replacingWhenThePointHasNoOtherQuestionKeepsTheQuestion() throws Exception {
        teacherWithGroup();
        // One point, POINT, with 10 questions. The server's data for it goes into the bundle
        // together with the same selectjson and genre 1.
        String selectjson = "[{\"subjectID\":" + POINT + ",\"subjectName\":\"10以内的加法\",\"questionCount\":10,"
                + "\"parentAll\":\"1,11,111,1111\"}]";
        Bundle bundle = new Bundle();
        bundle.putString("data", api("teacherqudata/submitsubjectandquestion", "qcToken", teacherToken,
                "selectjson", selectjson).get("data").toString());
        bundle.putString("selectjson", selectjson);
        bundle.putInt("genre", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeWorkQuestionListActivity.class)
                .putExtra("bundle", bundle);
        HomeWorkQuestionListActivity review = Robolectric.buildActivity(HomeWorkQuestionListActivity.class, intent).setup().get();
        BridgeWebView web = review.findViewById(R.id.webview);
        pageFinished(web);
        // The ids on the page, in order and comma-joined, are kept to compare with what is passed
        // on after the refused replace.
        StringBuilder ids = new StringBuilder();
        for (JsonElement q : contentJson(web).getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("questionList")) {
            ids.append(ids.length() == 0 ? "" : ",").append(q.getAsJsonObject().get("questionId").getAsLong());
        }
        assertEquals("选择班群（10题）", text(review, R.id.btn_next));

        // POINT * 100 + 1 is the point's first question; the replace is refused because the point
        // has no other question to offer.
        pageCalls(web, "replaceQuestionFn", "{\"questionId\":\"" + (POINT * 100 + 1) + "\",\"pointId\":\"" + POINT + "\"}", "js_cb_1");
        assertEquals("该知识点没有更多题目了", waitToast("the refusal"));
        // Nothing is sent back to the page, so its js_cb_1 callback is never answered and the
        // question stays.
        assertFalse(lastMessage(web).has("responseId"));
        review.findViewById(R.id.btn_next).performClick();
        // The ids passed to the group screen equal the original list, so no question was swapped.
        assertEquals(ids.toString(), nextIntent(review).getBundleExtra("bundle").getString("questionids"));
    }

    @Test
    public void fastStartsFromTheLastCountsWithinFiftyAndEachPointsQuestions() {
        teacherWithGroup();
        StringBuilder ids = new StringBuilder();
        // Each pair is a point id and the number of its questions the previous homework held; 8 +
        // 12 + 10 + 12 + 7 = 49, the total the fast screen starts from.
        long[][] last = {{11111, 8}, {11112, 12}, {11121, 10}, {11122, 12}, {11211, 7}};
        for (long[] p : last) {
            for (int k = 1; k <= p[1]; k++) {
                // Ids are point id * 100 + k, so the first point gives 1111101 to 1111108.
                ids.append(ids.length() == 0 ? "" : ",").append(p[0] * 100 + k);
            }
        }
        // assign sets a homework with these ids on the server, and the fast screen then starts
        // from its counts.
        assign(ids.toString(), "");
        presetGrade("0");
        HomeWorkChooseGradeAndBookActivity points = fromStyle(R.id.view_fast, HomeWorkChooseGradeAndBookActivity.class);
        assertEquals("一年级/人教版", text(points, R.id.tv_title));
        Button count = points.findViewById(R.id.btn_submit_count);
        assertEquals("已选择49道习题", count.getText().toString());

        // Child 2 of group 0 is a point with no questions, so plus refuses it with a toast.
        View review = pointRow(points, 0, 2);
        assertEquals("整理和复习", text(review, R.id.tv_homework_point));
        review.findViewById(R.id.img_jia).performClick();
        assertEquals("该知识点没有题目", toast());

        View full = pointRow(points, 0, 1);
        assertEquals("12", text(full, R.id.edt_number));
        // This row starts at 12, and plus leaves it there, so this point can't go above the 12 it
        // started with.
        full.findViewById(R.id.img_jia).performClick();
        assertEquals("12", text(full, R.id.edt_number));

        View row = pointRow(points, 0, 0);
        assertEquals("8", text(row, R.id.edt_number));
        // Taking the first point from 8 to 9 brings the total from 49 to 50, and submit becomes
        // clickable.
        row.findViewById(R.id.img_jia).performClick();
        assertEquals("已选择50道习题", count.getText().toString());
        assertTrue(count.isClickable());
        // One more plus would make 51, so the app shows the limit alert and keeps the row at 9.
        row.findViewById(R.id.img_jia).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("最多只能添加50道题目", shadowOf(dialog).getMessage().toString());
        assertEquals("9", text(row, R.id.edt_number));
        // Ten minus taps from 9: nine bring the row to 0 and the tenth leaves it at 0, so the
        // total falls by 9 to 41.
        for (int i = 0; i < 10; i++) {
            row.findViewById(R.id.img_jian).performClick();
        }
        assertEquals("0", text(row, R.id.edt_number));
        assertEquals("已选择41道习题", count.getText().toString());
    }

    @Test
    public void assignByPickingTogglesQuestionsOnThePage() throws Exception {
        teacherWithGroup();
        presetGrade("1");
        HomeWorkChooseGradeAndBookSDActivity points = fromStyle(R.id.view_sd, HomeWorkChooseGradeAndBookSDActivity.class);
        ExpandableListView list = points.findViewById(R.id.expandable_listview);
        View row = pointRow(points, 0, 0);
        // The row shows how many questions the point has, here 10.
        assertEquals("(10)", text(row, R.id.tv_count));
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        // Tapping a point's row starts the question picker. The intent is caught and used to build
        // the picker, so its result can later be handed back with receiveResult.
        list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
        Intent pick = nextIntent(points);
        ActivityController<HomeWorkChooseQuestionActivity> controller =
                Robolectric.buildActivity(HomeWorkChooseQuestionActivity.class, pick).setup();
        HomeWorkChooseQuestionActivity choose = controller.get();
        assertEquals("10以内的加法(10)", text(choose, R.id.tv_title));
        BridgeWebView web = choose.findViewById(R.id.webview);
        assertEquals("file:///android_asset/teacher_android_manualSelectPreview5.0.html", shadowOf(web).getLastLoadedUrl());
        assertNull(chooseFile(web));
        pageFinished(web);
        JsonArray questions = contentJson(web).getAsJsonArray();
        assertEquals(10, questions.size());
        // Status 0 marks a question that isn't picked; the addQuestionFn calls below send 1 to
        // pick a question and 0 to unpick it.
        assertEquals(0, questions.get(1).getAsJsonObject().get("status").getAsInt());

        // Picks 02, 05 and 03, then unpicks 05. The result keeps the remaining picks in order,
        // 1111102,1111103, and the button counts 2.
        pageCalls(web, "addQuestionFn", "{\"questionId\":1111102,\"status\":1}", "");
        pageCalls(web, "addQuestionFn", "{\"questionId\":1111105,\"status\":1}", "");
        pageCalls(web, "addQuestionFn", "{\"questionId\":1111103,\"status\":1}", "");
        pageCalls(web, "addQuestionFn", "{\"questionId\":1111105,\"status\":0}", "");
        assertEquals("继续选题  （2）", text(choose, R.id.btn_count));
        choose.findViewById(R.id.btn_count).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        Intent picked = shadowOf(choose).getResultIntent();
        assertEquals("1111102,1111103", picked.getStringExtra("ids"));

        // The picker's result is handed back to the points screen by hand, along with the original
        // request intent.
        shadowOf(points).receiveResult(pick, Activity.RESULT_OK, picked);
        waitUntil("the row to show the picks", () -> "2".equals(text(pointRow(points, 0, 0), R.id.tv_count_selection)));
        Button count = points.findViewById(R.id.btn_submit_count);
        assertEquals("已选择2道习题", count.getText().toString());

        // back again before the questions have loaded: the picks stay
        list.performItemClick(pointRow(points, 0, 0), flat, list.getItemIdAtPosition(flat));
        Intent reopen = nextIntent(points);
        HomeWorkChooseQuestionActivity again = Robolectric.buildActivity(HomeWorkChooseQuestionActivity.class, reopen).setup().get();
        // Back is pressed before the page has loaded. Whatever result the picker set is passed on
        // as it is, and the count must stay at 2.
        again.findViewById(R.id.img_left).performClick();
        assertTrue(again.isFinishing());
        shadowOf(points).receiveResult(reopen, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals("已选择2道习题", count.getText().toString());
        count.performClick();

        HomeWorkQuestionListActivity review = openNext(points, HomeWorkQuestionListActivity.class);
        BridgeWebView reviewWeb = review.findViewById(R.id.webview);
        pageFinished(reviewWeb);
        // The review page lists the picked questions in the order they were picked.
        JsonArray chosen = contentJson(reviewWeb).getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("questionList");
        assertEquals(1111102, chosen.get(0).getAsJsonObject().get("questionId").getAsLong());
        assertEquals(1111103, chosen.get(1).getAsJsonObject().get("questionId").getAsLong());
        review.findViewById(R.id.btn_next).performClick();
        Bundle toGroups = nextIntent(review).getBundleExtra("bundle");
        assertEquals(3, toGroups.getInt("genre"));
        assertEquals("1111102,1111103", toGroups.getString("questionids"));
        assertEquals("10以内的加法", toGroups.getString("knowledge"));
    }

    @Test
    public void refusalsOfPickingAndOfTheGroupStep() {
        teacherWithGroup();
        presetGrade("1");
        HomeWorkChooseGradeAndBookSDActivity points = fromStyle(R.id.view_sd, HomeWorkChooseGradeAndBookSDActivity.class);
        ExpandableListView list = points.findViewById(R.id.expandable_listview);
        // Child 2 of group 0 is a point with no questions. The picker still opens, then shows the
        // toast and finishes once its page has loaded.
        View empty = pointRow(points, 0, 2);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2));
        list.performItemClick(empty, flat, list.getItemIdAtPosition(flat));
        HomeWorkChooseQuestionActivity choose = openNext(points, HomeWorkChooseQuestionActivity.class);
        pageFinished(choose.findViewById(R.id.webview));
        assertEquals("该知识点没有题目", waitToast("the point's questions"));
        assertTrue(choose.isFinishing());

        // The group screen is opened directly with a hand-built bundle of one question of point
        // 11111 and its parents, skipping the earlier screens.
        Bundle bundle = new Bundle();
        bundle.putInt("genre", 1);
        bundle.putString("questionids", "1111101");
        bundle.putString("knowledge", "10以内的加法");
        bundle.putString("parentAll", "1,11,111,1111");
        bundle.putString("selectjson", "[]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeWorkChooseClassActivity.class)
                .putExtra("bundle", bundle);
        HomeWorkChooseClassActivity groups = Robolectric.buildActivity(HomeWorkChooseClassActivity.class, intent).setup().get();
        ListView groupList = groups.findViewById(R.id.listview_class);
        waitUntil("the groups", () -> groupList.getCount() == 1);
        // Submitting before any group is selected is refused with a toast.
        groups.findViewById(R.id.btn_homework_submit).performClick();
        assertEquals("请选择班群", toast());

        // The group is dissolved on the server after the screen has loaded it, so the list still
        // shows it.
        api("discuss/dissolveV2", "qcToken", teacherToken, "teamId", teamId);
        ShadowToast.reset();
        click(groupList, 0);
        groups.findViewById(R.id.btn_homework_submit).performClick();
        assertEquals("班群不存在", waitToast("the refusal"));
        // The refusal keeps the screen open, and the server's homework list stays empty.
        assertFalse(groups.isFinishing());
        assertEquals(0, homeworkList().size());
    }
}
