/*
 * Drives the teacher app's friends page end to end under Robolectric, against the test base's
 * server. Each test signs a teacher in with teacher() and makes friends through the server's
 * request and accept calls with friend(). It then builds MainActivity or SearchActivity and checks
 * the rows, dialogs and toasts that appear. Screen content is compared as text through texts() and
 * rows(), which flatten visible TextViews into bracketed strings, so an assertion fixes both the
 * order and the visibility of every label. Several tests point MyInterface.URL at port 1 of the
 * loopback address so that requests fail, then set it back to server.url(). friend() must run
 * after teacher(), since it reads the me and token fields.
 */
package com.ralridor.activity.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.session.SessionActivity;
import com.ralridor.AppTestBase;
import com.ralridor.activity.fragment.MainActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The friends page of the 交流 tab: the sorted list, a friend's profile, search and friend requests. */
public class FriendsJobsTest extends AppTestBase {

    /**
     * Uuid of the signed-in teacher, set by teacher(); friend() accepts requests toward it, and
     * tests look the teacher up on the server by it.
     */
    private String me;
    /**
     * Session token from signing the teacher in, sent as qcToken on the teacher's own API calls,
     * including each friend request friend() makes.
     */
    private String token;

    /** Signs the app in as a teacher (as LoginActivity leaves it, IM token fetched but not signed in). */
    private void teacher() {
        me = register("13800000001", "abc123", 2);
        token = signIn("13800000001", "abc123");
        server.userByUuid(me).name = "陈老师";
        // The IM token is only fetched and stored here, and no IM sign-in happens; the
        // send-message test relies on that, because its first tap has to do the sign-in.
        String nimToken = api("nim/getNimToken", "qcToken", token).getAsJsonObject("data").get("nimToken").getAsString();
        // The saved user id and IM token are the only local sign-in state this helper creates, and
        // every test builds its activities afterwards.
        Preferences.SaveStringPreference(RuntimeEnvironment.getApplication(), MySpKey.SP_USER_ID_KEY, me);
        Preferences.SaveStringPreference(RuntimeEnvironment.getApplication(), MySpKey.SP_RESTER_YUNXIN_TOKEN, nimToken);
    }

    /** A user who becomes the teacher's friend through a request the other side accepts. */
    private String friend(String phone, String name, int userType) {
        String uuid = register(phone, "pw1234", userType);
        server.userByUuid(uuid).name = name;
        // The request goes out under the teacher's token and is accepted with a fresh login of the
        // new user, so the friendship is made entirely on the server before any screen exists.
        api("friend/addFriendV2", "qcToken", token, "toFriendUuid", uuid, "msg", "你好");
        api("friend/agreeAddFriendV2", "qcToken", login(phone, "pw1234"), "friendUuid", me);
        return uuid;
    }

    /**
     * Waits until the list has an adapter, then idles the main looper so queued main-thread work
     * has run before rows() or tapFriend() read the child views.
     */
    private static ListView friendList(Activity main) {
        ListView list = main.findViewById(R.id.myFriend_id);
        waitUntil("the friend list", () -> list.getAdapter() != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list;
    }

    /** Taps the row showing the text; returns the profile dialog that opens. */
    private static Dialog tapFriend(ListView list, String name) {
        // The dialog that was latest before the tap; the wait below ends only when a different
        // dialog is latest, so a profile that is already open can't pass for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                // Only rows that currently have child views are searched; the adapter position is
                // the first visible position plus the child index, so child 2 with first visible 0
                // is position 2.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, i);
                waitUntil("the profile dialog", () -> ShadowDialog.getLatestDialog() != before);
                return ShadowDialog.getLatestDialog();
            }
        }
        // The message lists every row's texts, so a failed lookup shows what the list actually
        // held.
        throw new AssertionError("no row shows " + name + " in " + rows(list));
    }

    /**
     * Joins each child row's texts with single spaces; an empty list gives "", which the search
     * test asserts for a teacher with no friends.
     */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(texts(list.getChildAt(i))).append(' ');
        }
        return sb.toString().trim();
    }

    /** The visible texts under a view, each in brackets. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE hides its whole subtree, so neither it nor any of its
        // children adds text.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Buttons and EditTexts are TextViews too, so their labels and contents are included;
            // an empty text still adds "[]", as the nameless friend's row shows.
            sb.append('[').append(((TextView) v).getText()).append(']');
        }
        // Each parent comes before its children, and children are visited in index order, so the
        // string follows the layout depth first.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static void click(Dialog dialog, int id) {
        // Throws a NullPointerException if the dialog has no view with that id.
        dialog.findViewById(id).performClick();
    }

    /** Waits until an answer is queued on the main looper, and leaves it there unhandled. */
    static void answerQueued() {
        // The deadline is 10 s of wall-clock time. The loop polls every 5 ms and returns as soon
        // as the main looper is no longer idle, without running what was queued, so the caller
        // decides when that work is handled.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("an answer in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void friendsAreSortedByPinyinAndATapShowsThatFriend() {
        teacher();
        friend("13900000001", "赵六", 1);
        friend("13900000002", "李四", 2);
        friend("13900000003", "王五", 1);
        friend("13900000004", "安吉", 1);
        friend("13900000005", "刘备", 1);
        // The win and total counts give the profile's rate of 3 / 4 = 75%; they and the school
        // name are set after the friendships are made.
        server.userByPhone("13900000003").pkWinCount = 3;
        server.userByPhone("13900000003").pkTotalCount = 4;
        server.userByPhone("13900000003").schoolName = "实验小学";

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = friendList(main);
        // Each section letter appears only on its first row: 安吉 under A, 李四 and 刘备 sharing one L
        // header, 王五 under W and 赵六 under Z.
        assertEquals("[A][安吉] [L][李四] [刘备] [W][王五] [Z][赵六]", rows(list));

        View bar = main.findViewById(R.id.sidrbar);
        // 22.5 / 27 of the height is the middle of the 23rd of 27 equal slots, which is W's slot
        // when A is the first. The list then selects position 3, the only W row, after A at 0 and
        // the two L rows at 1 and 2.
        float y = bar.getHeight() * (22.5f / 27); // "W"
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a single touch on the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(3, list.getSelectedItemPosition());

        Dialog profile = tapFriend(list, "王五");
        // Besides the name and school, the student profile shows three figures, among them the 75%
        // from 3 wins of 4, followed by both buttons.
        assertEquals("[王五][实验小学][0分][3场][75%][发送消息][删除好友]", texts(profile.getWindow().getDecorView()));
        profile.dismiss();
        // a teacher friend: no score nor win rate
        profile = tapFriend(list, "李四");
        // The empty second text is 李四's missing school; the slot stays in the layout, only empty.
        assertEquals("[李四][][0场][发送消息][删除好友]", texts(profile.getWindow().getDecorView()));
        profile.dismiss();
        for (String name : new String[] {"安吉", "刘备", "赵六"}) {
            profile = tapFriend(list, name);
            assertTrue(texts(profile.getWindow().getDecorView()).startsWith("[" + name + "]"));
            profile.dismiss();
        }

        // two quick taps: 王五's answer comes after the tap on 李四, and only 李四's profile shows
        shadowOf(Looper.getMainLooper()).idle();
        // The idle call above empties the main looper first. answerQueued returns at once on a
        // non-idle looper, so leftover work would let it return before 王五's answer is queued.
        Dialog last = ShadowDialog.getLatestDialog();
        // Per the sorted rows asserted above, child 3 is 王五 and child 1 is 李四; the child indexes
        // are used directly as positions.
        list.performItemClick(list.getChildAt(3), 3, 3);
        answerQueued();
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitUntil("the profile", () -> ShadowDialog.getLatestDialog() != last);
        profile = ShadowDialog.getLatestDialog();
        // The latest dialog must be showing and must belong to 李四, so 王五's later answer must not
        // leave his profile on top.
        assertTrue(profile.isShowing());
        assertTrue(texts(profile.getWindow().getDecorView()).startsWith("[李四]"));
    }

    @Test
    public void sideBarBeforeTheListLoadsAndAFriendWithoutAName() {
        teacher();
        friend("13900000001", "", 1);
        friend("13900000002", "李四", 2);
        // With port 1 on the loopback address, the first list load fails, so the side bar below is
        // touched while the list has no data.
        MyInterface.URL = "http://127.0.0.1:1/";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = main.findViewById(R.id.sidrbar);
        long t = SystemClock.uptimeMillis();
        // A touch at half the bar's height with no list loaded; the test only requires that it
        // does not throw.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, bar.getHeight() / 2f, 0));

        // With the address restored, the test relies on pausing and resuming the activity to load
        // the list again.
        MyInterface.URL = server.url();
        controller.pause().resume();
        // The friend registered with an empty name sorts after 李四 under "#", and the name shows as
        // an empty text.
        assertEquals("[L][李四] [#][]", rows(friendList(main)));
    }

    @Test
    public void sendMessageSignsInToImFirstThenOpensTheChat() {
        teacher();
        String wang = friend("13900000003", "王五", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = friendList(main);

        // The first tap on the profile's send-message button signs in to IM, since teacher()
        // stored the token without signing in. The preference turning "true" marks the sign-in,
        // and no chat opens yet.
        click(tapFriend(list, "王五"), R.id.rank_add_friend_id);
        waitUntil("the IM sign-in", () -> "true".equals(Preferences.getAppPreferences(main).getString(MySpKey.SP_LOGIN_YUNXIN_TOKEN, "")));
        assertNull(shadowOf(main).getNextStartedActivity());

        // A second tap, now signed in, opens SessionActivity; building the session from the same
        // intent checks that the chat title carries the friend's uuid.
        click(tapFriend(list, "王五"), R.id.rank_add_friend_id);
        Intent chat = nextIntent(main);
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        SessionActivity session = Robolectric.buildActivity(SessionActivity.class, chat).setup().get();
        assertEquals("聊天：" + wang, ((TextView) session.findViewById(com.netease.nim.uikit.R.id.nim_session_title)).getText().toString());
    }

    @Test
    public void deleteFriendRemovesTheRowAndARefusalKeepsIt() {
        teacher();
        String zhao = friend("13900000001", "赵六", 1);
        friend("13900000004", "安吉", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = friendList(main);

        // Deleting 赵六 leaves the adapter with one row, and the check on the teacher's friendUuids
        // shows the server was changed too.
        click(tapFriend(list, "赵六"), R.id.delete_friend_id);
        waitUntil("the delete", () -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功", toast());
        assertEquals("[A][安吉]", rows(list));
        assertFalse(server.userByUuid(me).friendUuids.contains(zhao));

        // 安吉 ends the friendship from her side while the teacher's list still shows her
        api("friend/deleteFriendV2", "qcToken", login("13900000004", "pw1234"), "friendUuid", me);
        // Clearing earlier toasts means waitToast can only see the answer to this delete.
        ShadowToast.reset();
        click(tapFriend(list, "安吉"), R.id.delete_friend_id);
        assertEquals("对方不是你的好友", waitToast("the refusal"));
        // The refused delete leaves 安吉's row in place.
        assertEquals("[A][安吉]", rows(list));

        // the network fails: the spinner closes and says so
        Dialog profile = tapFriend(list, "安吉");
        // The address is broken only after the profile has opened, so just the delete request
        // fails.
        MyInterface.URL = "http://127.0.0.1:1/";
        ShadowToast.reset();
        click(profile, R.id.delete_friend_id);
        assertEquals("网络连接失败", waitToast("the failure"));
        // After the failure, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[A][安吉]", rows(list));
    }

    @Test
    public void searchByPhoneSendsARequestAndTheAcceptedFriendAppears() {
        teacher();
        String li = register("13900000002", "pw1234", 1);
        server.userByUuid(li).name = "李四";
        server.userByUuid(li).schoolName = "实验小学";
        // Keeping the controller lets the test pause and resume MainActivity later, after the
        // request has been accepted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("", rows(friendList(main)));

        main.findViewById(R.id.add_Friend_id).performClick();
        SearchActivity search = openNext(main, SearchActivity.class);
        EditText phone = search.findViewById(R.id.communication_searView_id);
        // The phone is typed with a leading space. The account row echoes it unchanged, and
        // tapping that row starts the search.
        phone.setText(" 13900000002");
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_include_id).getVisibility());
        assertEquals(" 13900000002", ((TextView) search.findViewById(R.id.search_account_id)).getText().toString());
        search.findViewById(R.id.search_include_id).performClick();
        View result = search.findViewById(R.id.relative_search_result_id);
        waitUntil("the search result", () -> result.getVisibility() == View.VISIBLE);
        ListView found = search.findViewById(R.id.search_result_id);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = found.getChildAt(0);
        // The found row shows the user's name, school and the add button's label.
        assertEquals("[李四][实验小学][添加]", texts(row));

        row.findViewById(R.id.add_friend_btn_id).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.add_friend_msg_id)).setText("我是陈老师 ");
        // The message typed above ends in a space, and the server check below shows it arrives
        // without it.
        click(ask, R.id.search_btn_sure);
        waitUntil("the waiting mark", () -> row.findViewById(R.id.waite_id).getVisibility() == View.VISIBLE);
        assertEquals("好友申请已发送", toast());
        assertEquals(View.GONE, row.findViewById(R.id.add_friend_btn_id).getVisibility());
        assertEquals("我是陈老师", server.friendRequestsTo(li).get(me));

        // 李四 accepts with a login of his own. The teacher's page sees the new friend only after
        // the search page is closed and MainActivity is paused and resumed.
        api("friend/agreeAddFriendV2", "qcToken", login("13900000002", "pw1234"), "friendUuid", me);
        search.findViewById(R.id.cancle).performClick();
        assertTrue(search.isFinishing());
        controller.pause().resume();
        ListView list = main.findViewById(R.id.myFriend_id);
        // The wait is on the adapter count because the reloaded list arrives later; the idle that
        // follows lets the new row exist before rows() reads it.
        waitUntil("the new friend", () -> list.getAdapter().getCount() == 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[L][李四]", rows(list));
    }

    @Test
    public void searchRefusals() {
        teacher();
        friend("13900000001", "赵六", 1);
        // SearchActivity is built on its own, without MainActivity, since these refusals don't
        // need the friends page.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText phone = search.findViewById(R.id.communication_searView_id);

        phone.setText("13999999999");
        // The keyboard's done action also starts a search, without tapping the account row.
        phone.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("该用户不存在", waitToast("the unknown phone"));
        // An unknown number gives a toast, and the result area stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.relative_search_result_id).getVisibility());

        // Each pair is a phone and the refusal toast expected for it: the teacher's own number,
        // and the existing friend 赵六. The search succeeds for both, and only the request is
        // refused.
        for (String[] c : new String[][] {{"13800000001", "不能添加自己为好友"}, {"13900000001", "你们已经是好友了"}}) {
            ShadowToast.reset();
            phone.setText(c[0]);
            phone.onEditorAction(EditorInfo.IME_ACTION_DONE);
            View result = search.findViewById(R.id.relative_search_result_id);
            waitUntil("the search result", () -> result.getVisibility() == View.VISIBLE);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View row = ((ListView) search.findViewById(R.id.search_result_id)).getChildAt(0);
            row.findViewById(R.id.add_friend_btn_id).performClick();
            click(ShadowDialog.getLatestDialog(), R.id.search_btn_sure);
            assertEquals(c[1], waitToast(c[1]));
            // After a refusal the row looks as it did before the tap: the add button is still
            // there and there is no waiting mark.
            assertEquals(View.VISIBLE, row.findViewById(R.id.add_friend_btn_id).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.waite_id).getVisibility());
        }

        // the network fails: the spinner closes and says so, for the request and for the search
        MyInterface.URL = "http://127.0.0.1:1/";
        ShadowToast.reset();
        ((ListView) search.findViewById(R.id.search_result_id)).getChildAt(0).findViewById(R.id.add_friend_btn_id).performClick();
        // The request goes from the row left by the last loop, 赵六's, and now fails on the network.
        click(ShadowDialog.getLatestDialog(), R.id.search_btn_sure);
        assertEquals("网络连接失败", waitToast("the request failure"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
        // The same text is searched again, and this time the search itself fails.
        phone.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("网络连接失败", waitToast("the search failure"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
