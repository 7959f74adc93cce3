/*
 * Drives the main screen's homework tab against the test server: each test sets up its teacher,
 * group and homework through the HomeworkTestBase helpers, builds MainActivity with Robolectric,
 * then reads the pull-to-refresh list's rows or the empty view. Pulling up appends the next page
 * and pulling down reloads page 1. The assertions count one header row and one footer row around
 * the homework rows, so n homeworks on screen give a count of n + 2.
 */
package com.ralridor.activity.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.netease.nim.uikit.common.ui.ptr.PullToRefreshListView;
import com.ralridor.activity.communication.CreateClusteredActivity;
import com.ralridor.activity.fragment.MainActivity;
import com.ralridor.activity.login_register.LoginActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The homework tab of the main screen: the list by pages, and what it offers with no group or no homework. */
public class HomeWorkListJobsTest extends HomeworkTestBase {

    @Test
    public void listShowsTenAPageAndPullsLoadMoreOrReload() {
        // The teacher's group gets exactly one student, which is why the row shows "/1".
        teacherWithGroup();
        student("13900000001");
        // Twelve homeworks of two questions each, with requirements numbered 1 to 12; the list
        // shows the newest first, so row 1 carries number 12.
        for (int i = 1; i <= 12; i++) {
            assign("1111101,1111102", "作业要求" + i);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView view = main.findViewById(R.id.listview);
        ListView list = view.getRefreshableView();
        // header and footer rows around the homework rows
        waitUntil("page 1", () -> list.getCount() == 10 + 2);
        // Adapter position 0 is the header, so the first homework sits at position 1.
        View first = row(list, 1);
        // The title is the API's workName plus the question count, 2 here from the two ids
        // assigned.
        assertEquals(homeworkList().get(0).getAsJsonObject().get("workName").getAsString() + "（共2题）",
                text(first, R.id.tv_homework_title));
        assertEquals("作业要求12", text(first, R.id.tv_homework_msg));
        // Nobody has submitted yet: 0 of the group's 1 student.
        assertEquals("0", text(first, R.id.tv_homework_person));
        assertEquals("/1", text(first, R.id.tv_homework_person_total));
        assertEquals("一班", text(first, R.id.tv_homework_class));

        // Pulling up from the last row asks for page 2, which holds the remaining two homeworks:
        // 10 + 2 homework rows plus header and footer gives 14.
        pull(view, false);
        waitUntil("page 2 appended", () -> list.getCount() == 12 + 2);
        // Positions 1 to 12 are homework rows, so 12 is the oldest, number 1.
        assertEquals("作业要求1", text(row(list, 12), R.id.tv_homework_msg));
        assertFalse(view.isRefreshing());

        // A thirteenth homework, now the newest, lets the test tell whether page 1 really came
        // from the server again.
        assign("1111101", "作业要求13");
        // Pulling down replaces the list: page 2 is dropped, the count falls back to 12, and row 1
        // becomes number 13.
        pull(view, true);
        waitUntil("page 1 again", () -> list.getCount() == 10 + 2 && "作业要求13".equals(text(row(list, 1), R.id.tv_homework_msg)));

        // Position 2 minus the header is data index 1, so the bundle must carry index 1 and the
        // second homework's id.
        click(list, 2);
        Intent result = nextIntent(main);
        assertEquals(HomeWorkResultActivity.class.getName(), result.getComponent().getClassName());
        Bundle bundle = result.getBundleExtra("bundle");
        assertEquals(homeworkList().get(1).getAsJsonObject().get("homeWorkId").getAsLong(), bundle.getLong("homeworkId"));
        assertEquals(1, bundle.getInt("position"));
    }

    /** A layout pass at another size (e.g. the window resizes) while a reload is pending must not crash. */
    @Test
    public void theListLaysOutWhileItReloads() {
        teacherWithGroup();
        assign("1111101", "作业要求1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        PullToRefreshListView view = controller.get().findViewById(R.id.listview);
        ListView list = view.getRefreshableView();
        waitUntil("the row", () -> list.getCount() == 1 + 2);

        // Resuming triggers a reload.
        controller.pause().resume();
        // one answer at a time: the list is emptied before page 1 comes back
        for (long end = System.currentTimeMillis() + 10000; list.getAdapter().getCount() != 2; ) {
            assertTrue("the reload on resume", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The list is laid out one pixel shorter while it holds no homework rows and the answer is
        // still pending.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
        waitUntil("the row again", () -> list.getCount() == 1 + 2);

        pull(view, true);
        // The same check during a pull-down reload, this time one pixel taller, and the pull must
        // also end its refreshing state.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
        waitUntil("the row after the pull", () -> list.getCount() == 1 + 2 && !view.isRefreshing());
    }

    @Test
    public void aFailedPageIsLoadedByTheNextPullAndTheListSurvivesRecreation() {
        teacherWithGroup();
        for (int i = 1; i <= 12; i++) {
            assign("1111101", "作业要求" + i);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        PullToRefreshListView view = controller.get().findViewById(R.id.listview);
        waitUntil("page 1", () -> view.getRefreshableView().getCount() == 10 + 2);

        // The API base URL now points at an unreachable local address, so the load-more request
        // fails.
        MyInterface.URL = "http://127.0.0.1:1/";
        pull(view, false);
        assertEquals("网络连接失败", waitToast("the failed page"));
        assertFalse(view.isRefreshing());
        // With the server restored, the next pull must request page 2 again; 12 + 2 rows shows it
        // arrived exactly once.
        MyInterface.URL = server.url();
        pull(view, false);
        waitUntil("page 2", () -> view.getRefreshableView().getCount() == 12 + 2);

        // A recreated activity starts over from page 1 only.
        controller.recreate();
        PullToRefreshListView again = controller.get().findViewById(R.id.listview);
        waitUntil("page 1 after recreation", () -> again.getRefreshableView().getCount() == 10 + 2);
    }

    @Test
    public void withoutGroupOrHomeworkTheEmptyViewLeadsOn() {
        // Registered and signed in, but no group is created, so the tab has nothing to list.
        register("13800000001", "secret1", 2);
        teacherToken = signIn("13800000001", "secret1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View empty = main.findViewById(R.id.view_no_data);
        waitUntil("no group", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂未创建班群", text(main, R.id.tv_no_data));
        assertEquals("创建班群", text(main, R.id.btn_no_data));
        main.findViewById(R.id.btn_no_data).performClick();
        assertEquals(CreateClusteredActivity.class.getName(), nextIntent(main).getComponent().getClassName());

        // Creating the group through the API and resuming moves the empty view on to its
        // no-homework state.
        api("discuss/createV2", "qcToken", teacherToken, "name", "一班", "textbookId", "1", "gradeId", "1");
        controller.pause().resume();
        waitUntil("no homework", () -> "暂未布置作业".equals(text(main, R.id.tv_no_data)));
        assertEquals("布置作业", text(main, R.id.btn_no_data));
        main.findViewById(R.id.btn_no_data).performClick();
        assertEquals(HomeWorkChooseStyleActivity.class.getName(), nextIntent(main).getComponent().getClassName());
    }

    @Test
    public void anExpiredTokenSendsTheTeacherToLogin() {
        // A token the server does not accept, saved without signing in.
        Preferences.SaveStringPreference(RuntimeEnvironment.getApplication(), MySpKey.SP_USER_TOKEN_KEY, "expired");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("登录已失效，请重新登录", waitToast("the token check"));
        Intent next;
        // Other screens may be started first, so intents are drained until the one for
        // LoginActivity.
        do {
            next = nextIntent(main);
        } while (!LoginActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_no_data).getVisibility());
    }
}
