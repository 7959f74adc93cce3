/*
 * Sets up one three-question homework for a three-student group with two submissions, opens it
 * from the homework tab, and checks the result screen's figures and ranking, the delete
 * confirmation, the per-question detail page and one student's answer page. JavaScript does not
 * run, so chooseFile, pageFinished and contentJson fire the web view hooks directly and read the
 * JSON the native side hands the page. Every test enters through openResult, which also keeps the
 * main screen's controller so the deletion test can resume that screen afterwards.
 */
package com.ralridor.activity.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.common.ui.ptr.PullToRefreshListView;
import com.ralridor.activity.fragment.MainActivity;
import com.ralridor.susuan.teacher.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** A set homework's result from the list, its per-question detail and one student's answers. */
public class HomeWorkResultJobsTest extends HomeworkTestBase {

    /**
     * With POINT 11111 these are questions 1111101 to 1111103; submit sends Q3's answer as
     * "content" because 3 % 3 == 0, and the other two as "sign".
     */
    private static final long Q1 = POINT * 100 + 1;
    private static final long Q2 = POINT * 100 + 2;
    private static final long Q3 = POINT * 100 + 3;

    /**
     * The id returned by assign in the setup.
     */
    private long homeworkId;
    /**
     * The stulogId of B's submission, which the ranking must pass on when B's row is clicked.
     */
    private long logOfB;
    /**
     * Kept by openResult so a test can pause and resume the main screen later.
     */
    private ActivityController<MainActivity> mainController;

    /** Three students: A answers all right in 60 s, B one of three in 45 s, C submits nothing. */
    @Before
    public void homeworkWithSubmissions() {
        teacherWithGroup();
        String a = student("13900000001");
        String b = student("13900000002");
        student("13900000003");
        homeworkId = assign(Q1 + "," + Q2 + "," + Q3, "先复习再做");
        // A answers every question right and takes 20 + 30 + 10 s = 60 s.
        submit(a, homeworkId, Q1, rightAnswer(Q1), 20000, Q2, rightAnswer(Q2), 30000, Q3, rightAnswer(Q3), 10000);
        // A sign guaranteed to differ from Q2's right one: B when the right sign is A, otherwise
        // A.
        String wrong = "A".equals(rightAnswer(Q2)) ? "B" : "A";
        // B takes 15 s per question, 45 s in all; Q2 is wrong and the fill-in "999" is wrong,
        // leaving one right answer out of three.
        logOfB = submit(b, homeworkId, Q1, rightAnswer(Q1), 15000, Q2, wrong, 15000, Q3, "999", 15000)
                .getAsJsonObject("data").get("stulogId").getAsLong();
    }

    /** The teacher opens the homework from the tab's list. */
    private HomeWorkResultActivity openResult() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView();
        // One homework gives one row plus header and footer.
        waitUntil("the list", () -> list.getCount() == 1 + 2);
        // Two of the three students have submitted.
        assertEquals("2", text(row(list, 1), R.id.tv_homework_person));
        assertEquals("/3", text(row(list, 1), R.id.tv_homework_person_total));
        click(list, 1);
        HomeWorkResultActivity result = openNext(main, HomeWorkResultActivity.class);
        ListView ranking = result.findViewById(R.id.listview);
        // The ranking has no header or footer, so its three rows are the three students.
        waitUntil("the ranking", () -> ranking.getCount() == 3);
        return result;
    }

    @Test
    public void resultShowsTheFiguresAndTheRanking() {
        HomeWorkResultActivity result = openResult();
        assertEquals(homeworkList().get(0).getAsJsonObject().get("workName").getAsString(), text(result, R.id.tv_title));
        // Worked figures: 4 right answers out of 6 submitted is 66.7%, shown as 67. The mean time
        // (60 + 45) / 2 = 52.5 s shows as 0 minutes and 52 seconds.
        assertTexts(result.getWindow().getDecorView(),
                new int[]{R.id.tv_homework_rate, R.id.tv_homework_time, R.id.tv_homework_time_sec, R.id.tv_homework_person,
                        R.id.tv_homework_person_count, R.id.tv_homework_point, R.id.tv_homework_class, R.id.tv_homework_want},
                "67", "0", "'52''", "2", "/3", "考察要点：10以内的加法", "布置班级：一班", "作业要求：先复习再做");
        // The homework was set during this test's setup.
        assertTrue(text(result, R.id.tv_homework_date).startsWith("布置时间：今天"));

        ListView ranking = result.findViewById(R.id.listview);
        // A ranks first with 100% and 60 s shown as 01'00''; B follows at 33%; C is last and shows
        // the no-submission view instead of figures.
        View first = row(ranking, 0);
        assertEquals("13900000001", text(first, R.id.tv_name));
        assertEquals("100%", text(first, R.id.tv_rate));
        assertEquals("01'00''", text(first, R.id.tv_time));
        assertEquals("33%", text(row(ranking, 1), R.id.tv_rate));
        View absent = row(ranking, 2);
        assertEquals("13900000003", text(absent, R.id.tv_name));
        assertEquals(View.VISIBLE, absent.findViewById(R.id.view_no_submit).getVisibility());
        assertEquals(View.GONE, absent.findViewById(R.id.view_result).getVisibility());

        // Clicking a student who has not submitted only shows a toast and starts no screen.
        click(ranking, 2);
        assertEquals("该同学尚未提交作业", toast());
        assertNull(shadowOf(result).getNextStartedActivity());
        // The bundle carries B's submission log id, and the phone number serves as the name.
        click(ranking, 1);
        Bundle toStudent = nextIntent(result).getBundleExtra("bundle");
        assertEquals(logOfB, toStudent.getLong("stulogid"));
        assertEquals("13900000002", toStudent.getString("name"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheHomework() {
        HomeWorkResultActivity result = openResult();
        result.findViewById(R.id.btn_homework_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("真的要删除这个作业吗？", shadowOf(confirm).getTitle().toString());
        // Cancelling must leave both the screen and the homework in place.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the dialog to close", () -> !confirm.isShowing());
        assertFalse(result.isFinishing());
        assertEquals(1, homeworkList().size());

        result.findViewById(R.id.btn_homework_delete).performClick();
        // Confirming deletes the homework on the server, shows a toast and finishes the result
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("删除成功", waitToast("the deletion"));
        assertTrue(result.isFinishing());
        assertEquals(0, homeworkList().size());

        MainActivity main = mainController.get();
        // On resume the main screen reloads and now falls back to its no-homework state.
        mainController.pause().resume();
        waitUntil("the emptied list", () -> "暂未布置作业".equals(text(main, R.id.tv_no_data)));
    }

    @Test
    public void detailCountsEachQuestionsAnswers() throws Exception {
        HomeWorkResultActivity result = openResult();
        result.findViewById(R.id.btn_homework_detail).performClick();
        HomeWorkDetailActivity detail = openNext(result, HomeWorkDetailActivity.class);
        assertEquals("作业详情", text(detail, R.id.tv_title));
        BridgeWebView web = detail.findViewById(R.id.webview);
        assertEquals("file:///android_asset/teacher_android_allHomeworkDetails5.0.html", shadowOf(web).getLastLoadedUrl());
        // A null file means the hook answered the page's file input with nothing.
        assertNull(chooseFile(web));
        // Firing onPageFinished is what makes the native side send the page its getContentJson
        // data.
        pageFinished(web);
        JsonArray questions = contentJson(web).getAsJsonArray();
        assertEquals(3, questions.size());
        JsonObject q1 = questions.get(0).getAsJsonObject();
        // Q1 accuracy counts all three students: A and B right out of 3 is 67%, and C is listed as
        // not submitted.
        assertEquals(67, q1.get("accuracy").getAsInt());
        assertEquals(2, q1.get("rightHuman").getAsInt());
        assertEquals(0, q1.get("errorHuman").getAsInt());
        assertEquals("13900000003", q1.get("nosubmitHumanText").getAsString());
        JsonObject q3 = questions.get(2).getAsJsonObject();
        // Type 3 is the fill-in question: A is listed as right, B as wrong, and the first right
        // answer's content is the expected text.
        assertEquals(3, q3.get("questionTypeId").getAsInt());
        assertEquals("13900000001", q3.get("rightHumanText").getAsString());
        assertEquals("13900000002", q3.get("errorHumanText").getAsString());
        assertEquals(rightAnswer(Q3), q3.getAsJsonArray("rightSelectContentList").get(0).getAsJsonObject()
                .get("answerContent").getAsString());
    }

    @Test
    public void oneStudentsAnswersFromTheRanking() throws Exception {
        HomeWorkResultActivity result = openResult();
        // Row 1 of the ranking is B.
        click(result.findViewById(R.id.listview), 1);
        HomeWorkStudentDetailActivity student = openNext(result, HomeWorkStudentDetailActivity.class);
        assertEquals("13900000002", text(student, R.id.tv_title));
        BridgeWebView web = student.findViewById(R.id.webview);
        assertNull(chooseFile(web));
        pageFinished(web);
        JsonArray answers = contentJson(web).getAsJsonArray();
        // B's own rate is 33 (one right answer of three), and 45 s shows as 0 minutes and 45
        // seconds.
        assertTexts(student.getWindow().getDecorView(),
                new int[]{R.id.tv_homework_rate, R.id.tv_homework_time, R.id.tv_homework_time_sec, R.id.tv_homework_person,
                        R.id.tv_homework_person_count},
                "33", "0", "'45", "1", "/3");
        assertEquals(3, answers.size());
        // Q1 was right and is flagged 2; Q2 and Q3 were wrong and are flagged 1.
        assertEquals(2, answers.get(0).getAsJsonObject().get("flag").getAsInt());
        assertEquals(1, answers.get(1).getAsJsonObject().get("flag").getAsInt());
        assertEquals(1, answers.get(2).getAsJsonObject().get("flag").getAsInt());
        // A fill-in answer comes back as a plain string, while a choice answer comes back as an
        // array of objects carrying the chosen sign.
        assertEquals("999", answers.get(2).getAsJsonObject().get("submitAnswer").getAsString());
        JsonObject chosen = answers.get(1).getAsJsonObject().getAsJsonArray("submitAnswer").get(0).getAsJsonObject();
        assertEquals("A".equals(rightAnswer(Q2)) ? "B" : "A", chosen.get("sign").getAsString());
    }
}
