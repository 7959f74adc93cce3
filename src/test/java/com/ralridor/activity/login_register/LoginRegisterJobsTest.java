/*
 * Runs the teacher app's start, login, registration, password-reset, third-party login and profile
 * screens under Robolectric, typing and clicking as a user would. Each test checks the screen that
 * comes next and what reached the test server or the shared preferences. Flows are chained with
 * openNext, which returns the newly started screen so the test can continue on it. The helpers
 * touch, pick, list and position drive views that respond to touch events and list rows that load
 * asynchronously.
 */
package com.ralridor.activity.login_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ralridor.activity.fragment.MainActivity;
import com.ralridor.activity.login_register.other.SideBar;
import com.ralridor.activity.login_register.other.SortModel;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.Encryption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import apiserver.ApiServer.User;
import cn.jpush.android.api.JPushInterface;

/** Each job of the start, account and profile screens, run as a user runs it. */
public class LoginRegisterJobsTest extends LoginRegisterTestBase {

    @Test
    public void splashOpensLoginWithoutTokenAndMainWithOne() {
        // With no saved token, the welcome screen opens login and finishes itself.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        opens(welcome, LoginActivity.class);
        assertTrue(welcome.isFinishing());

        // Signing in saves a token, so a fresh welcome screen goes straight to the main screen.
        register(PHONE, PASSWORD, 2);
        signIn(PHONE, PASSWORD);
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        opens(welcome, MainActivity.class);
    }

    @Test
    public void logIn() {
        register(PHONE, PASSWORD, 2);
        // The profile is completed on the server beforehand; otherwise login would lead to the
        // profile screen, as in the registration test.
        api("user/completeInitInfo", "qcToken", login(PHONE, PASSWORD), "realName", "王老师",
                "schoolId", "110101001", "gradeId", "3");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_account_id, PHONE);
        type(login, R.id.login_pwd_id, PASSWORD);
        clickText(login, "登录");

        opens(login, MainActivity.class);
        assertEquals("登录成功", toast());
        // The token saved by the app must be accepted by the server.
        String token = prefs().getString(MySpKey.SP_USER_TOKEN_KEY, "");
        assertTrue(api("home/getInfo", "qcToken", token).get("success").getAsBoolean());
        // Only the MD5 of the password is stored.
        assertEquals(Encryption.md5(PASSWORD), prefs().getString(MySpKey.SP_USER_PASSWODR, ""));
        User user = server.userByPhone(PHONE);
        // The IM login completes asynchronously and marks itself in preferences with "true"; the
        // user's IM token and uuid are stored after it.
        waitUntil("the IM login", () -> "true".equals(prefs().getString(MySpKey.SP_LOGIN_YUNXIN_TOKEN, "")));
        assertEquals(user.nimToken, prefs().getString(MySpKey.SP_RESTER_YUNXIN_TOKEN, ""));
        assertEquals(user.uuid, prefs().getString(MySpKey.SP_USER_ID_KEY, ""));
        // The push alias is read from a static field and must equal the phone number.
        assertEquals(PHONE, ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
    }

    @Test
    public void registerFromTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickText(login, "注册新账号");
        FillAccountActivity fill = openNext(login, FillAccountActivity.class);
        type(fill, R.id.fill_account_id, PHONE);
        click(fill, R.id.fill_register_account_id);
        // The positive button confirms sending the code to that number.
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        RegisterActivity code = withCountdown(openNext(fill, RegisterActivity.class));
        assertEquals("验证码已发送", toast());
        assertEquals("+86" + PHONE, text(code, R.id.register_account_id));
        // The countdown starts at 60, so "59s" shows that it is ticking; the send button stays
        // unclickable meanwhile.
        waitUntil("the countdown", () -> "59s".equals(text(code, R.id.send_verification_id)));
        assertFalse(code.findViewById(R.id.send_verification_id).isClickable());
        type(code, R.id.register_verification_id, server.smsCode(PHONE));
        clickText(code, "下一步");

        FillPwdActivity pwd = openNext(code, FillPwdActivity.class);
        type(pwd, R.id.fill_pwd_id, PASSWORD);
        clickText(pwd, "完成");
        LoginActivity again = openNext(pwd, LoginActivity.class);
        // An account registered in the teacher app has user type 2.
        assertEquals(2, server.userByPhone(PHONE).userType);
        assertPassword(PHONE, PASSWORD);

        // The login screen comes back prefilled with the phone and the plain password, yet no
        // saved preference holds that plain password.
        assertEquals(PHONE, text(again, R.id.login_account_id));
        assertEquals(PASSWORD, text(again, R.id.login_pwd_id));
        assertFalse(prefs().getAll().containsValue(PASSWORD));
        clickText(again, "登录");
        // A freshly registered profile is incomplete, so logging in leads to the profile screen
        // rather than the main one.
        opens(again, PerfectActivity.class);
    }

    @Test
    public void countdownsStopWhenTheirScreensClose() {
        // Both screens run a verification-code countdown on a java.util.Timer.
        for (ActivityController<? extends Activity> screen : Arrays.asList(
                Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("account", PHONE)).setup(),
                Robolectric.buildActivity(ForGetPwdActivity.class).setup())) {
            Timer timer = countdown(screen.get());
            screen.destroy();
            try {
                // A task is scheduled on the screen's timer after the screen is destroyed; the
                // call throws only if destroy cancelled the timer.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                    }
                }, 1000);
                // Reached only when the timer still accepts tasks.
                fail("the countdown of " + screen.get().getClass().getSimpleName() + " runs on");
            } catch (IllegalStateException cancelled) {
                // Timer.schedule refuses a cancelled timer
            }
        }
    }

    @Test
    public void forgotPassword() {
        register(PHONE, PASSWORD, 2);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_pwd_id);
        ForGetPwdActivity forget = withCountdown(openNext(login, ForGetPwdActivity.class));
        type(forget, R.id.forget_account_id, PHONE);
        click(forget, R.id.forget_timeButton_id);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitToastIs("验证码已发送");
        // The button's label turns into seconds once the countdown runs.
        waitUntil("the countdown", () -> text(forget, R.id.forget_timeButton_id).endsWith("s"));
        type(forget, R.id.forget_verfic_id, server.smsCode(PHONE));
        type(forget, R.id.fill_new_pwd_id, "newpass");
        click(forget, R.id.submit_new_pwd_id);
        waitToastIs("密码已重置");
        assertTrue(forget.isFinishing());

        // The old password's hash no longer logs in.
        assertFalse(api("user/login", "phone", PHONE, "password", Encryption.md5(PASSWORD))
                .get("success").getAsBoolean());
        // The login screen is still alive under the finished reset screen, and the new password
        // leads on to the profile screen.
        type(login, R.id.login_account_id, PHONE);
        type(login, R.id.login_pwd_id, "newpass");
        clickText(login, "登录");
        opens(login, PerfectActivity.class);
    }

    @Test
    public void thirdPartyLoginRegistersANewAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_QQ);
        RegisterAccountActivity bind = openNext(login, RegisterAccountActivity.class);
        assertEquals("QQ用户", text(bind, R.id.QQ_name_id));
        type(bind, R.id.QQ_register_phone, PHONE);
        click(bind, R.id.QQ_obtain_pwd);
        waitToastIs("验证码已发送");
        // On this screen the countdown label reads 60s as soon as the code is sent.
        assertEquals("60s", text(bind, R.id.QQ_obtain_pwd));
        type(bind, R.id.QQ_register_code, server.smsCode(PHONE));
        type(bind, R.id.QQ_register_news_pwd, PASSWORD);
        clickText(bind, "注册并绑定");
        opens(bind, LoginActivity.class);
        assertPassword(PHONE, PASSWORD);
        // Key 1 holds the QQ binding; the WeChat test below checks key 2.
        assertNotNull(server.userByPhone(PHONE).openIds.get(1));

        // A second QQ login finds the binding and goes on to the profile screen, because the
        // profile is still incomplete.
        click(login, R.id.login_QQ);
        opens(login, PerfectActivity.class);
        String uuid = server.userByPhone(PHONE).uuid;
        waitUntil("the IM login", () -> uuid.equals(prefs().getString(MySpKey.SP_USER_ID_KEY, "")));
    }

    @Test
    public void thirdPartyLoginBindsAnExistingAccount() {
        register(PHONE, PASSWORD, 2);
        api("user/completeInitInfo", "qcToken", login(PHONE, PASSWORD), "realName", "王老师",
                "schoolId", "110101001", "gradeId", "3");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_weixin);
        RegisterAccountActivity bind = openNext(login, RegisterAccountActivity.class);
        click(bind, R.id.my_have_account_id);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.login2_item_id).getVisibility());
        type(bind, R.id.login_account_id, PHONE);
        type(bind, R.id.login_pwd_id, PASSWORD);
        clickText(bind, "登录并绑定");
        opens(bind, MainActivity.class);
        assertEquals(Encryption.md5(PASSWORD), prefs().getString(MySpKey.SP_USER_PASSWODR, ""));
        assertTrue(login.isFinishing());
        waitToastIs("绑定成功");
        assertNotNull(server.userByPhone(PHONE).openIds.get(2));

        // On a fresh login screen, WeChat alone now signs the user in.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(next, R.id.login_weixin);
        opens(next, MainActivity.class);
        assertEquals("登录成功", toast());
    }

    @Test
    public void completeTheProfile() {
        register(PHONE, PASSWORD, 2);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_account_id, PHONE);
        type(login, R.id.login_pwd_id, PASSWORD);
        clickText(login, "登录");
        ActivityController<PerfectActivity> perfect =
                Robolectric.buildActivity(PerfectActivity.class, opens(login, PerfectActivity.class)).setup();
        PerfectActivity p = perfect.get();
        type(p, R.id.fill_user_name_id, "李老师");

        // The school field responds to touch events, so a down and up are dispatched rather than a
        // click.
        touch(p.findViewById(R.id.fill_user_schooll_id));
        ChooseSchoollActivity choose = openNext(p, ChooseSchoollActivity.class);
        // Province, city and district each load the next list, so each pick waits for its row.
        pick(choose, R.id.province_listView_id, "北京市");
        pick(choose, R.id.citys_listView_id, "北京城区");
        pick(choose, R.id.area_listView_id, "海淀区");
        ListView schools = list(choose, R.id.schooll_listView_id);
        waitUntil("the schools", () -> schools.getCount() > 0);
        assertEquals("八一学校", ((SortModel) schools.getItemAtPosition(0)).getName());
        assertEquals("中关村第三小学", ((SortModel) schools.getItemAtPosition(schools.getCount() - 1)).getName());
        // a finger on the side bar's Q (the 17th of 27 letters) jumps to 清华大学附属小学
        SideBar bar = (SideBar) choose.findViewById(R.id.sidrbar);
        // Giving the bar a height of 270 px means each of the 27 letters gets 10 px; y = 165 falls
        // in the band from 160 to 170, the 17th.
        bar.layout(0, 0, 20, 270);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10 * 16.5f, 0));
        assertEquals(4, schools.getSelectedItemPosition());
        // Picking a school finishes the chooser; pause and resume let the profile screen show the
        // choice, and the typed name must survive.
        pick(choose, R.id.schooll_listView_id, "海淀区实验小学");
        assertTrue(choose.isFinishing());
        perfect.pause().resume();
        assertEquals("海淀区实验小学", text(p, R.id.fill_user_schooll_id));
        assertEquals("李老师", text(p, R.id.fill_user_name_id));

        touch(p.findViewById(R.id.fill_user_grade_id));
        ChooseGradeActivity grade = openNext(p, ChooseGradeActivity.class);
        pick(grade, R.id.grade_listView_id, "三年级");
        assertTrue(grade.isFinishing());
        perfect.pause().resume();
        assertEquals("三年级", text(p, R.id.fill_user_grade_id));

        // Submitting stores the name, the chosen school's id and grade 3 on the server, then opens
        // the main screen.
        clickText(p, "提交");
        opens(p, MainActivity.class);
        User u = server.userByPhone(PHONE);
        assertTrue(u.complete);
        assertEquals("李老师", u.name);
        assertEquals("110108001", u.schoolId);
        assertEquals("3", u.gradeId);
    }

    /**
     * A down followed by an up at (1, 1), for views that react to raw touches rather than clicks.
     */
    static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Waits until the list shows the row with that text and clicks it. */
    static void pick(Activity a, int listId, String row) {
        // The list and its adapter are looked up again on every check because the rows arrive
        // asynchronously.
        waitUntil("the row " + row, () -> position(list(a, listId), row) >= 0);
        ListView list = list(a, listId);
        int i = position(list, row);
        // The row view comes from the adapter and the position doubles as the id; idling the main
        // looper then runs the work the click posted, such as finishing the screen or starting the
        // next one.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /**
     * Returns the first row whose SortModel name, or whose string value otherwise, equals the
     * text; returns -1 when there is no list, no adapter yet, or no match.
     */
    private static int position(ListView list, String row) {
        if (list == null || list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            String name = item instanceof SortModel ? ((SortModel) item).getName() : String.valueOf(item);
            if (row.equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
