/*
 * Tests for the help, about, phone-number and feedback pages reached from the main screen's third
 * tab. mineTab builds MainActivity and selects that tab. The help and about tests then tap its
 * rows and follow the screens they open. The phone test drives the CALL_PHONE permission by hand
 * through onRequestPermissionsResult. The feedback test signs in first and checks what the server
 * received.
 */
package com.ralridor.activity.mine;

import static com.ralridor.activity.mine.MineSettingJobsTest.PASSWORD;
import static com.ralridor.activity.mine.MineSettingJobsTest.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralridor.AppTestBase;
import com.ralridor.activity.fragment.MainActivity;
import com.ralridor.susuan.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class MineHelpAboutJobsTest extends AppTestBase {

    /** The main screen's 我的 tab. */
    private MainActivity mineTab() {
        // Index 2 is the third tab. Idling the main looper lets the tab switch finish before its
        // rows are clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_tabLayout_id)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void helpListsQuestionsThatOpenOnTap() {
        MainActivity main = mineTab();
        main.findViewById(R.id.view_mine_help).performClick();
        MineHelpActivity help = openNext(main, MineHelpActivity.class);
        assertEquals("帮助", text(help, R.id.tv_title));
        ExpandableListView list = (ExpandableListView) help.findViewById(R.id.expandable_listview);
        // The help list is expected to have three groups, and the second group, at index 1, is
        // titled 班群.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        View group = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        assertEquals("班群", ((TextView) group.findViewById(R.id.tv_help_title)).getText().toString());

        assertFalse(list.isGroupExpanded(1));
        // With every group collapsed, group 1 sits at flat position 1, so this click toggles it
        // open. The same click below closes it again.
        list.performItemClick(group, 1, 1);
        assertTrue(list.isGroupExpanded(1));
        // Child 1 of group 1 is the group's second question, and its answer is built by the
        // adapter.
        View answer = list.getExpandableListAdapter().getChildView(1, 1, false, null, list);
        assertEquals("2.怎样解散班群？", ((TextView) answer.findViewById(R.id.tv_help_question)).getText().toString());
        assertEquals("在班群信息页面下方，选择解散班群即可。",
                ((TextView) answer.findViewById(R.id.tv_help_answer)).getText().toString());
        list.performItemClick(group, 1, 1);
        assertFalse(list.isGroupExpanded(1));
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsPages() {
        MainActivity main = mineTab();
        main.findViewById(R.id.view_mine_about).performClick();
        MineAboutActivity about = openNext(main, MineAboutActivity.class);
        assertEquals("关于", text(about, R.id.tv_title));
        // The page is expected to show the app's version as 1.0.
        assertEquals("1.0", text(about, R.id.tv_version));

        about.findViewById(R.id.view_function).performClick();
        openNext(about, MineFunctionActivity.class);
        about.findViewById(R.id.view_xieyi).performClick();
        openNext(about, AgreementActivity.class);
        about.findViewById(R.id.view_yjfk).performClick();
        openNext(about, MineYjfkActivity.class);
    }

    @Test
    public void phoneRowsCallAfterPermission() {
        MineAboutActivity about = Robolectric.buildActivity(MineAboutActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(about);
        about.findViewById(R.id.tv_tel1).performClick();
        // The first tap asks for CALL_PHONE instead of calling right away.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // This drains the intent left by the request, so the assertNull below checks only for a
        // call.
        shadow.getNextStartedActivity(); // the system's permission screen
        about.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Denying the permission shows a toast and places no call.
        assertEquals("拒绝", toast());
        assertNull(shadow.getNextStartedActivity());

        // a request answered by hand stays open on the activity: the grant is tried on a new one
        about = Robolectric.buildActivity(MineAboutActivity.class).setup().get();
        shadow = shadowOf(about);
        about.findViewById(R.id.tv_tel2).performClick();
        asked = shadow.getLastRequestedPermission();
        shadow.getNextStartedActivity();
        // The permission is granted on the application before the result is reported, so the
        // screen's own permission check also passes.
        shadowOf(about.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        about.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the call goes to the number in the row that was tapped, tel2.
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + text(about, R.id.tv_tel2), call.getDataString());

        // Once the permission is held, tapping tel1 calls directly with no new request.
        about.findViewById(R.id.tv_tel1).performClick();
        assertEquals("tel:" + text(about, R.id.tv_tel1), shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void feedbackIsSentAndKept() {
        // Sending feedback needs a signed-in teacher.
        register(PHONE, PASSWORD, 2);
        signIn(PHONE, PASSWORD);
        MineYjfkActivity yjfk = Robolectric.buildActivity(MineYjfkActivity.class).setup().get();
        EditText content = (EditText) yjfk.findViewById(R.id.edt_yjfk);
        // Text made only of spaces is refused, and nothing reaches the server.
        content.setText("   ");
        yjfk.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入您的意见或建议", toast());
        assertTrue(server.advices().isEmpty());

        // The surrounding spaces are expected to be trimmed before sending, so the server keeps
        // only the inner text.
        content.setText("  希望增加口算练习  ");
        // The reset keeps the earlier refusal toast from being read as the answer.
        ShadowToast.reset();
        yjfk.findViewById(R.id.tv_right).performClick();
        assertEquals("提交成功，感谢您的反馈", waitToast("the feedback sent"));
        assertTrue(yjfk.isFinishing());
        assertEquals(Collections.singletonList("希望增加口算练习"), server.advices());
    }
}
