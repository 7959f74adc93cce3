/*
 * Robolectric tests that drive the splash, login, register, forgot-password, third-party bind and
 * profile-completion screens against the test server, checking that each bad input is refused with
 * the expected toast or dialog. After each refusal, the tests check that no account, token,
 * binding or next screen appears. Fields are filled with type, taps go by view id or by visible
 * label, and replies from the server are awaited with waitUntil or waitToastIs. Several tests
 * point MyInterface.URL at a loopback port where nothing listens, to force a network failure.
 */
package com.ralridor.activity.login_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.ralridor.activity.fragment.MainActivity;
import com.ralridor.activity.mine.MineFixPswActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The rules, branches and refusals the start, account and profile jobs rest on. */
public class LoginRegisterRulesTest extends LoginRegisterTestBase {

    /** Waits for the splash screen's dialog, which Back cannot dismiss, and clicks one of its buttons. */
    private static void splashDialog(int button) {
        // The dialog appears only after the version check returns, so a plain lookup right after
        // setup could still find nothing.
        waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A dialog that cannot be cancelled means Back cannot skip the choice.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        dialogButton(button);
    }

    @Test
    public void splashWithAnotherVersionOffersTheDownload() {
        // With the second argument false, declining leads on to login. With it true, as in the
        // second case, declining closes the app.
        server.setLatestVersion(2, false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Accepting opens the apk link as an ACTION_VIEW intent and leaves the splash screen open.
        splashDialog(DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "download/susuan-teacher.apk", view.getDataString());
        assertFalse(welcome.isFinishing());

        server.setLatestVersion(2, true);
        // Without the reset, splashDialog could find the previous run's dialog and click that one
        // instead.
        ShadowAlertDialog.reset();
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        splashDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // The third case uses the same offer as the first, but declines it, so the screen goes on
        // to login and finishes.
        server.setLatestVersion(2, false);
        ShadowAlertDialog.reset();
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        splashDialog(DialogInterface.BUTTON_NEGATIVE);
        opens(welcome, LoginActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void splashRetriesAfterAFailure() {
        MyInterface.URL = "http://127.0.0.1:1/";
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The URL is restored before the button is clicked, so the retry it starts reaches the
        // server and succeeds.
        MyInterface.URL = server.url();
        splashDialog(DialogInterface.BUTTON_POSITIVE);
        opens(welcome, LoginActivity.class);
    }

    @Test
    public void loginRefusals() {
        register(PHONE, PASSWORD, 2);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row holds a phone, a password and the expected toast. The rows cover an empty
        // phone, a seven-digit phone, an unregistered number, a wrong password and an empty
        // password, all typed into the same screen.
        String[][] cases = {
                {"", PASSWORD, "手机号码不能为空"},
                {"1380013", PASSWORD, "手机格式输入不正确"},
                {"13900139000", PASSWORD, "该手机号未注册"},
                {PHONE, "wrong1", "密码错误"},
                {PHONE, "", "密码不能为空"},
        };
        for (String[] c : cases) {
            type(login, R.id.login_account_id, c[0]);
            type(login, R.id.login_pwd_id, c[1]);
            clickText(login, "登录");
            // Waiting is needed because the unregistered-number and wrong-password refusals come
            // back from the server asynchronously.
            waitToastIs(c[2]);
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        // An empty token means no refused attempt stored a sign-in.
        assertEquals("", prefs().getString(MySpKey.SP_USER_TOKEN_KEY, ""));

        // The right account is still typed in, so only the unreachable server can cause the
        // failure.
        MyInterface.URL = "http://127.0.0.1:1/";
        type(login, R.id.login_pwd_id, PASSWORD);
        clickText(login, "登录");
        waitToastIs("网络连接失败");
        // The progress dialog opened for the request must be dismissed when the request fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registerRefusesBadOrTakenPhonesAndCodes() {
        // This number is registered first, so it counts as taken.
        register("13900139000", PASSWORD, 1);
        FillAccountActivity fill = Robolectric.buildActivity(FillAccountActivity.class).setup().get();
        click(fill, R.id.fill_register_account_id);
        assertEquals("手机号码不能为空", toast());
        // The number has 11 digits but starts with 2, so the check tests the format and not just
        // the length.
        type(fill, R.id.fill_account_id, "23800138000");
        click(fill, R.id.fill_register_account_id);
        assertEquals("手机格式输入不正确", toast());
        type(fill, R.id.fill_account_id, "13900139000");
        click(fill, R.id.fill_register_account_id);
        // A confirm dialog comes before the code is requested. The refusal arrives only after the
        // server is asked.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitToastIs("该手机号已注册");
        assertNull(shadowOf(fill).getNextStartedActivity());

        Intent i = new Intent().putExtra("account", PHONE);
        // withCountdown keeps the screen's timer so it can be cancelled after the test.
        RegisterActivity code = withCountdown(Robolectric.buildActivity(RegisterActivity.class, i).setup().get());
        clickText(code, "下一步");
        assertEquals("验证码不能为空", toast());

        api("verify/getRegisterCode", "phone", PHONE);
        Preferences.SaveStringPreference(RuntimeEnvironment.getApplication(), MySpKey.SP_USER_PHONE_NUM, PHONE);
        // This picks a code that differs from the one issued: if the server sent 000000 the test
        // uses 111111, otherwise 000000.
        String wrong = server.smsCode(PHONE).equals("000000") ? "111111" : "000000";
        FillPwdActivity pwd = Robolectric.buildActivity(FillPwdActivity.class,
                new Intent().putExtra("verification", wrong)).setup().get();
        // Five characters fail the 6–16 length rule locally, before the code is checked.
        type(pwd, R.id.fill_pwd_id, "12345");
        clickText(pwd, "完成");
        assertEquals("请输入6～16位密码", toast());
        type(pwd, R.id.fill_pwd_id, PASSWORD);
        clickText(pwd, "完成");
        waitToastIs("验证码错误");
        // A wrong code must create no user and open no next screen.
        assertNull(server.userByPhone(PHONE));
        assertNull(shadowOf(pwd).getNextStartedActivity());
    }

    /** FillPwdActivity keeps the password the way the password change screen compares it. */
    @Test
    public void changePasswordRightAfterRegistering() {
        api("verify/getRegisterCode", "phone", PHONE);
        Preferences.SaveStringPreference(RuntimeEnvironment.getApplication(), MySpKey.SP_USER_PHONE_NUM, PHONE);
        FillPwdActivity pwd = Robolectric.buildActivity(FillPwdActivity.class,
                new Intent().putExtra("verification", server.smsCode(PHONE))).setup().get();
        type(pwd, R.id.fill_pwd_id, PASSWORD);
        clickText(pwd, "完成");
        LoginActivity login = openNext(pwd, LoginActivity.class);
        // Nothing is typed here: the login screen is expected to come up holding the new account.
        clickText(login, "登录");
        // A first login with an incomplete profile leads to PerfectActivity, and skipping it
        // reaches MainActivity.
        PerfectActivity perfect = openNext(login, PerfectActivity.class);
        click(perfect, R.id.tv_jump);
        opens(perfect, MainActivity.class);

        // The old password is accepted only if what registration stored matches what this screen
        // sends.
        MineFixPswActivity fix = Robolectric.buildActivity(MineFixPswActivity.class).setup().get();
        type(fix, R.id.edt_fix_old_psw, PASSWORD);
        type(fix, R.id.edt_fix_new_psw_1, "xyz789");
        type(fix, R.id.edt_fix_new_psw_2, "xyz789");
        click(fix, R.id.tv_right);
        waitToastIs("修改成功");
        // assertPassword compares the server's stored value with Encryption.md5 of the new
        // password.
        assertPassword(PHONE, "xyz789");
    }

    @Test
    public void forgotPasswordRefusals() {
        register(PHONE, PASSWORD, 2);
        ForGetPwdActivity forget = withCountdown(Robolectric.buildActivity(ForGetPwdActivity.class).setup().get());
        click(forget, R.id.forget_timeButton_id);
        assertEquals("请输入手机号码", toast());
        // The ten-digit number is refused for its format before any request is sent.
        type(forget, R.id.forget_account_id, "1380013800");
        click(forget, R.id.forget_timeButton_id);
        assertEquals("手机号码格式不正确", toast());
        type(forget, R.id.forget_account_id, "13900139000");
        click(forget, R.id.forget_timeButton_id);
        // Requesting a code first asks for confirmation, and then the server refuses the
        // unregistered number.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitToastIs("该手机号未注册");

        type(forget, R.id.forget_account_id, PHONE);
        type(forget, R.id.fill_new_pwd_id, "newpass");
        click(forget, R.id.submit_new_pwd_id);
        assertEquals("验证码不能为空", toast());
        // A real code is issued so the next refusal can come only from the three-character
        // password.
        api("verify/getForgetPwCode", "phone", PHONE);
        type(forget, R.id.forget_verfic_id, server.smsCode(PHONE));
        type(forget, R.id.fill_new_pwd_id, "new");
        click(forget, R.id.submit_new_pwd_id);
        assertEquals("请输入6～16位密码", toast());
        type(forget, R.id.forget_verfic_id, server.smsCode(PHONE).equals("000000") ? "111111" : "000000");
        type(forget, R.id.fill_new_pwd_id, "newpass");
        // The reset makes the wait below see only the dialog that this submit opens.
        ShadowDialog.reset();
        click(forget, R.id.submit_new_pwd_id);
        waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null);
        // This refusal comes as a dialog title, not a toast.
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals("验证码错误", title.getText().toString());
        assertFalse(forget.isFinishing());
        // The stored password must still be the original one.
        assertPassword(PHONE, PASSWORD);
    }

    @Test
    public void thirdPartyRegisterAndBindRefusals() {
        // This second account is the one the bind-to-existing-account form logs into later.
        register("13900139000", PASSWORD, 2);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The third-party login finds no linked account, so it opens the register-and-bind screen.
        click(login, R.id.login_weibo);
        RegisterAccountActivity bind = openNext(login, RegisterAccountActivity.class);
        assertEquals("微博用户", text(bind, R.id.QQ_name_id));
        clickText(bind, "注册并绑定");
        assertEquals("手机号码不能为空", toast());
        type(bind, R.id.QQ_register_phone, PHONE);
        // Even with a code typed in, the five-character password is refused before anything is
        // sent.
        type(bind, R.id.QQ_register_code, "123456");
        type(bind, R.id.QQ_register_news_pwd, "12345");
        clickText(bind, "注册并绑定");
        assertEquals("请输入6～16位数字或字母", toast());
        api("verify/getRegisterCode", "phone", PHONE);
        // The same trick as in the register test picks a code that cannot match.
        type(bind, R.id.QQ_register_code, server.smsCode(PHONE).equals("000000") ? "111111" : "000000");
        type(bind, R.id.QQ_register_news_pwd, PASSWORD);
        clickText(bind, "注册并绑定");
        waitToastIs("验证码错误");
        assertNull(server.userByPhone(PHONE));

        // This switches the same screen to its form for an existing account, which uses the login
        // field ids.
        click(bind, R.id.my_have_account_id);
        type(bind, R.id.login_account_id, "13900139000");
        type(bind, R.id.login_pwd_id, "wrong1");
        clickText(bind, "登录并绑定");
        waitToastIs("密码错误");
        // A wrong password must leave the existing account with no linked openId.
        assertTrue(server.userByPhone("13900139000").openIds.isEmpty());
        assertNull(shadowOf(bind).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void perfectRefusesMissingFieldsAndCanBeSkipped() {
        register(PHONE, PASSWORD, 2);
        signIn(PHONE, PASSWORD);
        PerfectActivity perfect = Robolectric.buildActivity(PerfectActivity.class).setup().get();
        clickText(perfect, "提交");
        // Neither the empty form nor a name alone is enough to submit.
        assertEquals("请完善资料或者跳过", toast());
        type(perfect, R.id.fill_user_name_id, "李老师");
        clickText(perfect, "提交");
        assertEquals("请完善资料或者跳过", toast());
        assertNull(shadowOf(perfect).getNextStartedActivity());

        click(perfect, R.id.tv_jump);
        opens(perfect, MainActivity.class);
        // Skipping leaves the profile marked incomplete on the server.
        assertFalse(server.userByPhone(PHONE).complete);
    }
}
