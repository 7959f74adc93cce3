/*
 * Drives the class-group screens under Robolectric against the test API server: the group list on
 * MainActivity, the team chat, CreateClusteredActivity, ClusteredInfoActivity with its editors,
 * and MemberActivity. Each test first calls teacher(), which registers and signs in the teacher
 * and fills the me and token fields that group(), student() and the direct API calls rely on.
 * Fixtures are made through the API or by setting fields on the server's user objects. The UI is
 * then driven with clicks, touches, wheel choices and faked gallery and crop results. Results are
 * checked both on screen, through the rows and texts helpers shared with FriendsJobsTest, and in
 * the server's stored groups, users and requests.
 */
package com.ralridor.activity.communication;

import static com.ralridor.activity.communication.FriendsJobsTest.answerQueued;
import static com.ralridor.activity.communication.FriendsJobsTest.rows;
import static com.ralridor.activity.communication.FriendsJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.nim.uikit.session.SessionActivity;
import com.ralridor.AppTestBase;
import com.ralridor.activity.fragment.MainActivity;
import com.ralridor.activity.login_register.ChooseGradeActivity;
import com.ralridor.activity.mine.ChooseBookActivity;
import com.ralridor.activity.mine.MineFixInfoNameActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.Preferences;
import com.ralridor.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;

/** The class groups page of the 交流 tab: the list, the team chat, creating a group, its info and its members. */
public class ClusteredJobsTest extends AppTestBase {

    /**
     * Uuid of the teacher that teacher() registers; the server lookups for owner, friends and
     * created groups use it.
     */
    private String me;
    /**
     * The teacher's qcToken from signIn, which also saves it in preferences, so the app and the
     * direct API calls act as the same user.
     */
    private String token;

    /**
     * Must run before group() or any server lookup by me. The display name is set on the server's
     * user object, and the user id is stored beside the token that signIn saved.
     */
    private void teacher() {
        me = register("13800000001", "abc123", 2);
        token = signIn("13800000001", "abc123");
        server.userByUuid(me).name = "陈老师";
        Preferences.SaveStringPreference(RuntimeEnvironment.getApplication(), MySpKey.SP_USER_ID_KEY, me);
    }

    /**
     * Creates a group through the API as the signed-in teacher and returns its teamId. For
     * example, textbook "1" and grade "3" later show on the info screen as 人教版 and 三年级.
     */
    private String group(String name, String textbookId, String gradeId) {
        return api("discuss/createV2", "qcToken", token, "name", name, "textbookId", textbookId, "gradeId", gradeId)
                .getAsJsonObject("data").get("teamId").getAsString();
    }

    /**
     * Registers a student (userType 1, password pw1234) and sets name and school on the server
     * object so that member rows and profiles have text. The student then joins the team with a
     * fresh login token of its own.
     */
    private String student(String phone, String name, String teamId) {
        String uuid = register(phone, "pw1234", 1);
        server.userByUuid(uuid).name = name;
        server.userByUuid(uuid).schoolName = "实验小学";
        api("discuss/joinDiscuss", "qcToken", login(phone, "pw1234"), "teamId", teamId);
        return uuid;
    }

    /**
     * Runs the main looper's pending tasks once without waiting; waitUntil is used instead
     * wherever work finishes on another thread.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only attached child views are searched, so the row must be on screen. Its adapter position
     * is the first visible position plus the child index. The failure message lists every row
     * shown.
     */
    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, i);
                return;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + rows(list));
    }

    /**
     * Waits until the adapter holds exactly the given count, then idles once more so the list lays
     * out the child views that tapRow and rows read. With a count of 0, an empty adapter that is
     * set is enough.
     */
    private static ListView loaded(Activity a, int id, int rows) {
        ListView list = a.findViewById(id);
        waitUntil(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        idle();
        return list;
    }

    /**
     * Down time and event time are both now; the last argument is the meta state.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Answers the gallery pick and then the crop the screen starts, as the system screens would. */
    private static void pickAndCrop(Activity screen) {
        // The screen must start a pick for result first. Answering it with a content URI leads the
        // screen to start the crop, which is asserted next.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop answer carries a 300x300 red bitmap in the "data" extra; later assertions on
        // the stored icon depend on it arriving.
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
    }

    /**
     * Touches the read-only field until its popup's wheel has items (the grades reach the wheel only
     * on a touch after their answer), turns the wheel to the item and confirms.
     */
    private static void chooseOnWheel(CreateClusteredActivity screen, int field, int wheel, int sure, int index) {
        View f = screen.findViewById(field);
        View[] popup = new View[1];
        // The touch is repeated on each poll, since the grade items reach the wheel only on a
        // touch after their answer. The latest popup is read again each time because every touch
        // can show a new one.
        waitUntil("the wheel's items", () -> {
            touch(f, MotionEvent.ACTION_DOWN, 5, 5);
            touch(f, MotionEvent.ACTION_UP, 5, 5);
            popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            return !((WheelView) popup[0].findViewById(wheel)).getSeletedItem().isEmpty();
        });
        WheelView w = popup[0].findViewById(wheel);
        // The wheel is set by index: in the creation test, index 1 on the textbook wheel gives
        // 北师大版 and index 2 on the grade wheel gives 三年级.
        w.setSeletion(index);
        // Only the sure button copies the wheel's item into the field.
        popup[0].findViewById(sure).performClick();
    }

    @Test
    public void groupsPageOpensTheTeamChatWhoseInfoButtonShowsTheGroup() {
        teacher();
        // Group a gets the teacher plus one student and b only the teacher, so their rows read 2人
        // and 1人.
        String a = group("三年级一班", "1", "3");
        student("13900000001", "李四", a);
        String b = group("四年级二班", "2", "4");
        Preferences.SaveStringPreference(RuntimeEnvironment.getApplication(), MySpKey.SP_LOGIN_YUNXIN_TOKEN, "true");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = loaded(main, R.id.group_list, 2);
        // Each row shows name, grade with member count, and teamId; a comes before b, the order in
        // which they were created.
        assertEquals("[三年级一班][三年级 2人][" + a + "] [四年级二班][四年级 1人][" + b + "]", rows(list));

        tapRow(list, "四年级二班");
        Intent chat = nextIntent(main);
        // The chat is built from the intent the tap started, so its title carries the tapped
        // group's teamId.
        SessionActivity session = Robolectric.buildActivity(SessionActivity.class, chat).setup().get();
        assertEquals("群聊：" + b, ((TextView) session.findViewById(com.netease.nim.uikit.R.id.nim_session_title)).getText().toString());
        find(session.getWindow().getDecorView(), TextView.class, "群信息").performClick();
        ClusteredInfoActivity info = openNext(session, ClusteredInfoActivity.class);
        TextView name = info.findViewById(R.id.clustered_name_id);
        // The info screen fills in after its request answers, so the test waits for a non-empty
        // name before checking.
        waitUntil("the group info", () -> name.getText().length() > 0);
        assertEquals("四年级二班", name.getText().toString());
        assertEquals(b, ((TextView) info.findViewById(R.id.clustered_id)).getText().toString());

        info.findViewById(R.id.discussChat).performClick();
        assertEquals("群聊：" + b, ((TextView) Robolectric.buildActivity(SessionActivity.class, nextIntent(info)).setup().get()
                .findViewById(com.netease.nim.uikit.R.id.nim_session_title)).getText().toString());
        // Opening the chat from the info screen also finishes the info screen.
        assertTrue(info.isFinishing());
    }

    @Test
    public void createGroupWithPictureShowsInTheListAndTheHomeworkClassCheck() {
        teacher();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The list must first load empty; the create flow starts from a teacher with no groups.
        loaded(main, R.id.group_list, 0);
        TextView homework = main.findViewById(R.id.tv_no_data);
        // With no groups, the homework panel shows 暂未创建班群; after a group is created it shows
        // 暂未布置作业.
        waitUntil("the class check", () -> homework.getText().toString().equals("暂未创建班群"));

        main.findViewById(R.id.myclustered_add_id).performClick();
        CreateClusteredActivity create = openNext(main, CreateClusteredActivity.class);
        // Lets the create screen's startup work run before the fields are filled.
        idle();
        ((EditText) create.findViewById(R.id.clustered_Name)).setText("三年级一班");
        chooseOnWheel(create, R.id.clustered_teacher, R.id.wheelView_id, R.id.wheel_sure, 1);
        chooseOnWheel(create, R.id.clustered_grade_id, R.id.grade_wheelView_id, R.id.grade_wheel_sure, 2);
        assertEquals("北师大版", ((TextView) create.findViewById(R.id.clustered_teacher)).getText().toString());
        // These two choices reach the server as textbookId "2" and gradeId "3", checked after
        // creation.
        assertEquals("三年级", ((TextView) create.findViewById(R.id.clustered_grade_id)).getText().toString());
        // a wheel turned (or the grades' wheel filled again by a touch) and then cancelled changes no choice
        for (int[] w : new int[][] {{R.id.clustered_teacher, R.id.wheelView_id, R.id.wheel_cancle},
                {R.id.clustered_grade_id, R.id.grade_wheelView_id, R.id.grade_wheel_cancle}}) {
            touch(create.findViewById(w[0]), MotionEvent.ACTION_DOWN, 5, 5);
            touch(create.findViewById(w[0]), MotionEvent.ACTION_UP, 5, 5);
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((WheelView) popup.findViewById(w[1])).setSeletion(0);
            popup.findViewById(w[2]).performClick();
        }
        create.findViewById(R.id.clustered_head_img_id).performClick();
        pickAndCrop(create);

        find(create.getWindow().getDecorView(), TextView.class, "创建").performClick();
        // The screen finishes only after a successful create, so its 创建成功 toast is read once it is
        // finishing.
        waitUntil("the group to be created", create::isFinishing);
        assertEquals("创建成功", toast());
        ApiServer.Group g = server.groupsCreatedBy(me).get(0);
        assertEquals("三年级一班", g.name);
        assertEquals("2", g.textbookId);
        assertEquals("3", g.gradeId);
        // The icon URL sits under the server's upload/discuss/ path, showing that the picked
        // picture was uploaded with the group.
        assertTrue(g.icon, g.icon.startsWith(server.url() + "upload/discuss/"));

        // Pausing and resuming makes the main screen reload both the list and the class check.
        controller.pause().resume();
        ListView list = loaded(main, R.id.group_list, 1);
        // The new group holds only its creator, hence 1人.
        assertEquals("[三年级一班][三年级 1人][" + g.teamId + "]", rows(list));
        waitUntil("the class check", () -> homework.getText().toString().equals("暂未布置作业"));
    }

    @Test
    public void createGroupRefusesAMissingNameTextbookOrGrade() {
        teacher();
        CreateClusteredActivity create = Robolectric.buildActivity(CreateClusteredActivity.class).setup().get();
        idle();
        View submit = find(create.getWindow().getDecorView(), TextView.class, "创建");
        ((EditText) create.findViewById(R.id.clustered_Name)).setText("  ");
        chooseOnWheel(create, R.id.clustered_teacher, R.id.wheelView_id, R.id.wheel_sure, 0);
        chooseOnWheel(create, R.id.clustered_grade_id, R.id.grade_wheelView_id, R.id.grade_wheel_sure, 0);
        submit.performClick();
        assertEquals("班群名称不能为空", toast());

        // This fresh screen has no textbook or grade chosen. The refusals come in order: name,
        // then textbook, then grade.
        create = Robolectric.buildActivity(CreateClusteredActivity.class).setup().get();
        idle();
        ((EditText) create.findViewById(R.id.clustered_Name)).setText("三年级一班");
        find(create.getWindow().getDecorView(), TextView.class, "创建").performClick();
        assertEquals("请选择教材版本", toast());
        chooseOnWheel(create, R.id.clustered_teacher, R.id.wheelView_id, R.id.wheel_sure, 0);
        find(create.getWindow().getDecorView(), TextView.class, "创建").performClick();
        assertEquals("请选择所属年级", toast());
        idle();
        assertFalse(create.isFinishing());
        // After idling, the screen is still open and the server holds no group for this teacher.
        assertTrue(server.groupsCreatedBy(me).isEmpty());
    }

    @Test
    public void createGroupNetworkFailuresCloseTheSpinner() {
        teacher();
        CreateClusteredActivity create = Robolectric.buildActivity(CreateClusteredActivity.class).setup().get();
        idle();
        ((EditText) create.findViewById(R.id.clustered_Name)).setText("三年级一班");
        chooseOnWheel(create, R.id.clustered_teacher, R.id.wheelView_id, R.id.wheel_sure, 0);
        chooseOnWheel(create, R.id.clustered_grade_id, R.id.grade_wheelView_id, R.id.grade_wheel_sure, 0);
        // Nothing listens on port 1 of localhost, so the create request fails its connection
        // without reaching the test server.
        MyInterface.URL = "http://127.0.0.1:1/";
        View submit = find(create.getWindow().getDecorView(), TextView.class, "创建");
        submit.performClick();
        assertEquals("网络连接失败", waitToast("the create failure"));
        // The progress dialog must be closed on failure as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // with a picture, its upload fails
        create.findViewById(R.id.clustered_head_img_id).performClick();
        pickAndCrop(create);
        // Clearing the toast matters because waitToast returns as soon as any toast exists;
        // otherwise it would return the old text.
        ShadowToast.reset();
        submit.performClick();
        assertEquals("网络连接失败", waitToast("the upload failure"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(create.isFinishing());
    }

    /**
     * Opens the info screen with teamId as the "teamId" extra and waits until the name is filled
     * in. The controller is returned so that tests can pause and resume the screen.
     */
    private ActivityController<ClusteredInfoActivity> info(String teamId) {
        ActivityController<ClusteredInfoActivity> c = Robolectric.buildActivity(ClusteredInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClusteredInfoActivity.class).putExtra("teamId", teamId)).setup();
        TextView name = c.get().findViewById(R.id.clustered_name_id);
        waitUntil("the group info", () -> name.getText().length() > 0);
        return c;
    }

    /**
     * Joins the bracketed texts of name, textbook, grade and member count, e.g.
     * [三年级一班][人教版][三年级][1].
     */
    private static String shown(Activity info) {
        return texts(info.findViewById(R.id.clustered_name_id)) + texts(info.findViewById(R.id.clustered_text_id))
                + texts(info.findViewById(R.id.clustered_class_id)) + texts(info.findViewById(R.id.clusd_number_id));
    }

    /** Leaves the editor that the info screen opened, and returns to the info screen, which reloads. */
    private static void backTo(ActivityController<ClusteredInfoActivity> c, Activity editor, String expected) {
        // The editor must close before the pause and resume, which makes the info screen fetch
        // again; the test then waits for the four fields to match.
        waitUntil("the editor to close", editor::isFinishing);
        c.pause().resume();
        waitUntil(expected, () -> shown(c.get()).equals(expected));
    }

    @Test
    public void groupInfoChangesShowOnReturnAndDissolveRemovesTheGroup() {
        teacher();
        String teamId = group("三年级一班", "1", "3");
        ActivityController<ClusteredInfoActivity> c = info(teamId);
        ClusteredInfoActivity info = c.get();
        assertEquals("[三年级一班][人教版][三年级][1]", shown(info));
        // The creation time shows as today's date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) info.findViewById(R.id.clustered_time_id)).getText().toString());
        // The join toggle starts checked; one click later clears allowJoin on the server.
        assertTrue(((ToggleButton) info.findViewById(R.id.toggleButton)).isChecked());

        info.findViewById(R.id.clustered_name_id).performClick();
        MineFixInfoNameActivity rename = openNext(info, MineFixInfoNameActivity.class);
        ((EditText) rename.findViewById(R.id.edt_fix)).setText("三年级二班");
        rename.findViewById(R.id.tv_right).performClick();
        backTo(c, rename, "[三年级二班][人教版][三年级][1]");

        info.findViewById(R.id.clustered_text_id).performClick();
        ChooseBookActivity book = openNext(info, ChooseBookActivity.class);
        // The textbook chooser lists 3 rows and the grade chooser 6; a tap on a row saves it and
        // closes the chooser.
        tapRow(loaded(book, R.id.grade_listView_id, 3), "苏教版");
        backTo(c, book, "[三年级二班][苏教版][三年级][1]");

        info.findViewById(R.id.clustered_class_id).performClick();
        ChooseGradeActivity grade = openNext(info, ChooseGradeActivity.class);
        tapRow(loaded(grade, R.id.grade_listView_id, 6), "五年级");
        backTo(c, grade, "[三年级二班][苏教版][五年级][1]");

        // Storage read permission is granted so that the picture tap goes on to the gallery pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.clusteredHead).performClick();
        ShadowToast.reset();
        pickAndCrop(info);
        assertEquals("修改成功", waitToast("the picture upload"));
        // Here the stored icon is a relative path under upload/discuss/.
        assertTrue(server.groupByTeamId(teamId).icon.startsWith("upload/discuss/"));

        info.findViewById(R.id.toggleButton).performClick();
        waitUntil("joining to be closed", () -> !server.groupByTeamId(teamId).allowJoin);

        info.findViewById(R.id.dismiss).performClick();
        // Dissolving finishes the screen and deletes the group on the server.
        waitUntil("the dissolve", info::isFinishing);
        assertEquals("班群已解散", toast());
        assertNull(server.groupByTeamId(teamId));
    }

    @Test
    public void groupInfoRefusals() {
        teacher();
        String teamId = group("三年级一班", "1", "3");
        ClusteredInfoActivity info = info(teamId).get();
        info.findViewById(R.id.clustered_name_id).performClick();
        MineFixInfoNameActivity rename = openNext(info, MineFixInfoNameActivity.class);
        ((EditText) rename.findViewById(R.id.edt_fix)).setText(" ");
        rename.findViewById(R.id.tv_right).performClick();
        assertEquals("修改失败", waitToast("the refusal"));
        assertFalse(rename.isFinishing());
        assertEquals("三年级一班", server.groupByTeamId(teamId).name);

        // another teacher's group: not a member
        ShadowToast.reset();
        // A second teacher signs in, which replaces the saved token, so the info request is made
        // by someone who is not a member.
        register("13800000002", "abc123", 2);
        signIn("13800000002", "abc123");
        ClusteredInfoActivity other = Robolectric.buildActivity(ClusteredInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClusteredInfoActivity.class).putExtra("teamId", teamId)).setup().get();
        assertEquals("你不是该班群成员", waitToast("the refusal"));
        // with no info, the rows and chat open nothing
        for (int id : new int[] {R.id.clustered_name_id, R.id.clustered_text_id, R.id.clustered_class_id, R.id.clusd_number_id, R.id.discussChat}) {
            other.findViewById(id).performClick();
        }
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    /** Drags the row left until its menu shows, and taps 移出班群. */
    private static void swipeAndRemove(ListView list, int position) {
        View row = list.getChildAt(position);
        // Touches go to the list, so y is the row's vertical middle in list coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        // One down near the right edge, then moves of 200 and 400 px to the left, drag the row
        // past the width of its menu.
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y);
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() - 200, y);
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() - 400, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 400, y);
        View remove = find(row, TextView.class, "移出班群");
        // A translation of 0 on the button's parent is taken as the menu fully slid into view.
        assertEquals("the menu is open", 0f, ((View) remove.getParent()).getTranslationX(), 0f);
        remove.performClick();
    }

    @Test
    public void membersSwipeRemovalAndProfiles() {
        teacher();
        String teamId = group("三年级一班", "1", "3");
        String li = student("13900000001", "李四", teamId);
        String wang = student("13900000002", "王五", teamId);
        // The teacher sends a request and 李四 accepts it with his own login, so his profile offers
        // delete while 王五's offers add.
        api("friend/addFriendV2", "qcToken", token, "toFriendUuid", li, "msg", "");
        api("friend/agreeAddFriendV2", "qcToken", login("13900000001", "pw1234"), "friendUuid", me);
        ClusteredInfoActivity info = info(teamId).get();
        info.findViewById(R.id.clusd_number_id).performClick();
        MemberActivity members = openNext(info, MemberActivity.class);
        // Three rows: the teacher and both students. The owner's school is empty.
        ListView list = loaded(members, R.id.swipeMenuListView, 3);
        // The swipe menu's text is dropped from each row before the comparison.
        assertEquals("[陈老师][] [李四][实验小学] [王五][实验小学]", rows(list).replace("[移出班群]", ""));
        // Waits for MemberActivity's sub field to be set before any profile is opened.
        waitUntil("the friend list", () -> ReflectionHelpers.getField(members, "sub") != null);

        // a friend: chat and delete friend
        tapRow(list, "李四");
        waitUntil("the profile", () -> ShadowDialog.getLatestDialog() != null);
        Dialog profile = ShadowDialog.getLatestDialog();
        // A new student's profile reads 0分, 0场 and 0% between the school and the buttons.
        assertEquals("[李四][实验小学][0分][0场][0%][发送消息][删除好友]", texts(profile.getWindow().getDecorView()));
        profile.findViewById(R.id.delete_friend_id).performClick();
        assertEquals("删除成功", waitToast("the friend delete"));
        assertTrue(server.userByUuid(me).friendUuids.isEmpty());

        // not a friend: add friend
        tapRow(list, "王五");
        // Waits for a dialog other than the first profile.
        waitUntil("the profile", () -> ShadowDialog.getLatestDialog() != profile);
        Dialog other = ShadowDialog.getLatestDialog();
        assertEquals("[王五][实验小学][0分][0场][0%][添加好友]", texts(other.getWindow().getDecorView()));
        ShadowToast.reset();
        other.findViewById(R.id.rank_add_friend_id).performClick();
        assertEquals("好友申请已发送", waitToast("the request"));
        // The server keeps the request under the recipient, keyed by the sender's uuid.
        assertTrue(server.friendRequestsTo(wang).containsKey(me));

        // swipe 王五's row left and tap 移出班群
        swipeAndRemove(list, 2);
        waitUntil("the removal", () -> list.getAdapter().getCount() == 2);
        idle();
        assertEquals("[陈老师][] [李四][实验小学]", rows(list).replace("[移出班群]", ""));
        assertFalse(server.groupByTeamId(teamId).memberUuids.contains(wang));

        // the owner cannot be removed
        ShadowToast.reset();
        // The owner is the first row; the removal is refused and the count stays at 2.
        swipeAndRemove(list, 0);
        assertEquals("不能移出群主", waitToast("the refusal"));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void membersQuickTapsAndRemovalsKeepToTheirMember() {
        teacher();
        String teamId = group("三年级一班", "1", "3");
        student("13900000001", "李四", teamId);
        student("13900000002", "王五", teamId);
        student("13900000003", "赵六", teamId);
        ClusteredInfoActivity info = info(teamId).get();
        info.findViewById(R.id.clusd_number_id).performClick();
        MemberActivity members = openNext(info, MemberActivity.class);
        ListView list = loaded(members, R.id.swipeMenuListView, 4);

        // 李四's profile answers after the tap on 王五: only 王五's shows
        tapRow(list, "李四");
        // answerQueued sits between the two taps; only the profile of the member tapped last may
        // show.
        answerQueued();
        tapRow(list, "王五");
        waitUntil("the profile", () -> ShadowDialog.getLatestDialog() != null);
        Dialog profile = ShadowDialog.getLatestDialog();
        assertTrue(profile.isShowing());
        assertTrue(texts(profile.getWindow().getDecorView()).startsWith("[王五]"));
        profile.dismiss();

        // 李四's removal answers after 王五's row was swiped
        idle();
        // Rows are teacher, 李四, 王五, 赵六 at indexes 0 to 3. 李四 is swiped, answerQueued is called,
        // then 王五 is swiped. The remaining 陈老师 and 赵六 show that each removal hit the swiped
        // member.
        swipeAndRemove(list, 1);
        answerQueued();
        swipeAndRemove(list, 2);
        waitUntil("the removals", () -> list.getAdapter().getCount() == 2);
        idle();
        assertEquals("[陈老师][] [赵六][实验小学]", rows(list).replace("[移出班群]", ""));
    }
}
