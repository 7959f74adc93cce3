/*
 * Tests for the settings page and the screens it opens: the profile display, avatar change, name,
 * gender, school, grade and textbook edits, third-party bind and unbind, logout and password
 * change. teacher registers, signs in and completes a profile through the API. openSettings then
 * walks from MainActivity's third tab to MineSettingActivity, saving both in fields.
 * backOnSettings reuses the saved controller, so it works only after openSettings. List rows are
 * clicked by their text once their adapter has loaded, and view ids are looked up by name for the
 * table-driven tests.
 */
package com.ralridor.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.ralridor.AppTestBase;
import com.ralridor.activity.fragment.MainActivity;
import com.ralridor.activity.login_register.ChooseGradeActivity;
import com.ralridor.activity.login_register.ChooseSchoollActivity;
import com.ralridor.activity.login_register.LoginActivity;
import com.ralridor.activity.login_register.RegisterAccountActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.info.MineInfo;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.Encryption;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.Preferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MineSettingJobsTest extends AppTestBase {

    /**
     * MineHelpAboutJobsTest imports these two constants as well.
     */
    static final String PHONE = "13912345678";
    static final String PASSWORD = "secret1";

    /**
     * Set by openSettings. logOut later checks that this main screen finished too.
     */
    private MainActivity main;
    /**
     * Kept as a controller so backOnSettings can pause and resume the same page.
     */
    private ActivityController<MineSettingActivity> settings;

    /** A teacher with a complete profile, signed in on the app. */
    private String teacher() {
        register(PHONE, PASSWORD, 2);
        String token = signIn(PHONE, PASSWORD);
        // Completes the profile with school id 110101001 and grade id 3. settingsShowTheProfile
        // checks the names the page shows for these ids.
        api("user/completeInitInfo", "qcToken", token, "realName", "王老师", "schoolId", "110101001", "gradeId", "3");
        return token;
    }

    private MineSettingActivity openSettings() {
        return openSettings(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Opens the main screen's 我的 tab and there 设置; waits for the profile. */
    private MineSettingActivity openSettings(MainActivity from) {
        main = from;
        ((TabLayout) main.findViewById(R.id.main_tabLayout_id)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.view_mine_setting).performClick();
        // The page is built from the intent that the main screen actually started, so it gets the
        // same extras.
        settings = Robolectric.buildActivity(MineSettingActivity.class, nextIntent(main)).setup();
        // A non-empty phone field is the sign that the profile request has answered.
        waitUntil("the profile", () -> text(settings.get(), R.id.tv_mine_setting_phone).length() > 0);
        return settings.get();
    }

    /** Back on the settings page from a screen it opened: it reloads the profile. */
    private void backOnSettings(String id, String expected) {
        // Pausing and resuming is how the test returns from another screen, which triggers the
        // reload.
        settings.pause().resume();
        waitUntil(expected + " on the settings page", () -> expected.equals(text(settings.get(), idOf(id))));
    }

    /**
     * Resolves a view id from its resource name, which lets tests list rows as strings.
     */
    private static int idOf(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Clicks the list row that shows the text, once the list has loaded. */
    static void clickRow(Activity a, int listId, String rowText) {
        // Adapters fill asynchronously, so the row is searched again after the wait. It is then
        // clicked with a freshly built row view, its position and its item id.
        waitUntil("the row " + rowText, () -> position(a, listId, rowText) >= 0);
        ListView list = (ListView) a.findViewById(listId);
        int p = position(a, listId, rowText);
        list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getItemIdAtPosition(p));
    }

    private static int position(Activity a, int listId, String rowText) {
        ListView list = (ListView) a.findViewById(listId);
        // This returns -1 before the list exists or while its adapter is null, which keeps the
        // wait polling.
        if (list == null) {
            return -1;
        }
        ListAdapter adapter = list.getAdapter();
        for (int p = 0; adapter != null && p < adapter.getCount(); p++) {
            if (contains(adapter.getView(p, null, list), rowText)) {
                return p;
            }
        }
        return -1;
    }

    private static boolean contains(View v, String s) {
        return find(v, TextView.class, s) != null;
    }

    static Button button(Activity a, String s) {
        return find(a.getWindow().getDecorView(), Button.class, s);
    }

    /**
     * Returns the colour of the middle pixel. It returns 0 when no bitmap is shown, and 0 matches
     * neither the blue nor the red used in the avatar test.
     */
    private static int centre(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void settingsShowTheProfile() {
        teacher();
        MineSettingActivity s = openSettings();
        assertEquals("设置", text(s, R.id.tv_title));
        assertEquals("王老师", text(s, R.id.tv_mine_setting_name));
        // No gender, textbook or third-party binding was set, so those rows show their defaults.
        assertEquals("未知", text(s, R.id.tv_mine_setting_sex));
        assertEquals("东城区第一实验小学", text(s, R.id.tv_mine_setting_school));
        assertEquals("三年级", text(s, R.id.tv_mine_setting_grade));
        assertEquals("未选择", text(s, R.id.tv_mine_setting_book));
        assertEquals(PHONE, text(s, R.id.tv_mine_setting_phone));
        assertEquals("未绑定", text(s, R.id.tv_mine_setting_qq));
        assertEquals("未绑定", text(s, R.id.tv_mine_setting_weixin));
        assertEquals("未绑定", text(s, R.id.tv_mine_setting_sina));
        // Loading the profile also stores the grade name and id in preferences.
        assertEquals("三年级", Preferences.getAppPreferences(s).getString(MySpKey.USER_GRADE, ""));
        assertEquals("3", Preferences.getAppPreferences(s).getString(MySpKey.USER_GRADEID, ""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeAvatar() throws Exception {
        // Native graphics mode gives real pixels, so eraseColor and getPixel return the colours
        // that were set.
        teacher();
        // the account's picture so far, served only once the new one is shown: its answer comes last
        CountDownLatch release = new CountDownLatch(1);
        // Counted down once the old picture has been sent, so the test knows the late answer has
        // arrived.
        CountDownLatch served = new CountDownLatch(1);
        Bitmap before = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        before.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        before.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer oldPicture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        oldPicture.createContext("/", exchange -> {
            try {
                // Holds every request until release opens, so the old picture arrives only after
                // the new one is shown.
                release.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
            served.countDown();
        });
        oldPicture.start();
        server.userByPhone(PHONE).header = "http://127.0.0.1:" + oldPicture.getAddress().getPort() + "/old.png";
        MineSettingActivity s = openSettings();
        ShadowActivity shadow = shadowOf(s);
        // Drains the activities started while setting up, so later checks see only what the avatar
        // row starts.
        while (shadow.getNextStartedActivityForResult() != null) {
            // screens opened before this one
        }
        s.findViewById(R.id.view_head).performClick();
        // Tapping the avatar first asks for READ_EXTERNAL_STORAGE.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        s.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadow.getNextStartedActivityForResult(); // the system's permission screen
        assertEquals("拒绝", toast());
        // After a denial, only a toast appears and no picker is opened.
        assertNull(shadow.getNextStartedActivityForResult());

        shadowOf(s.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        s.findViewById(R.id.view_head).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker is answered with a content URI, which makes the page request a 300-pixel
        // crop.
        shadow.receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(300, crop.getIntExtra("outputX", 0));
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The cropped image comes back in the data extra as a bitmap.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        ImageView head = (ImageView) s.findViewById(R.id.img_mine_setting_head);
        // The check is by identity, so it passes only when this exact red bitmap is shown.
        waitUntil("the new picture", () -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap() == picture);
        // Only now is the old picture served. The loop then idles for up to 50 rounds of 20 ms,
        // about one second, to give a late load of the old picture time to land. The red centre
        // must survive it.
        release.countDown();
        assertTrue(served.await(10, TimeUnit.SECONDS));
        for (int i = 0; i < 50 && centre(head) != Color.BLUE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Color.RED, centre(head));
        oldPicture.stop(0);
        // Exactly one file named PNG_, eight digits, an underscore, six digits and .png must be in
        // external storage.
        File[] saved = Environment.getExternalStorageDirectory().listFiles((d, n) -> n.matches("PNG_\\d{8}_\\d{6}\\.png"));
        assertEquals(1, saved.length);
        String header = server.userByPhone(PHONE).header;
        assertNotNull(header);
        try (InputStream in = new URL(server.url() + header).openStream()) {
            byte[] sig = new byte[4];
            assertEquals(4, in.read(sig));
            // The first four bytes of the uploaded file must match the PNG signature.
            assertEquals("\u0089PNG", new String(sig, "ISO-8859-1"));
        }
        // the API keeps it: the page, opened again, shows the uploaded picture
        MineSettingActivity again = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        ImageView head2 = (ImageView) again.findViewById(R.id.img_mine_setting_head);
        // This page is built with no intent and waits for the picture loaded from the server.
        waitUntil("the kept picture", () -> centre(head2) == Color.RED);
    }

    @Test
    public void changeNameGenderSchoolGradeAndTextbook() {
        teacher();
        MineSettingActivity s = openSettings();

        s.findViewById(R.id.view_name).performClick();
        MineFixInfoNameActivity name = openNext(s, MineFixInfoNameActivity.class);
        EditText edit = (EditText) name.findViewById(R.id.edt_fix);
        assertEquals("王老师", edit.getText().toString());
        edit.setText("李老师");
        name.findViewById(R.id.tv_right).performClick();
        // Saving the name shows a toast and closes the edit screen before the settings page
        // reloads.
        assertEquals("修改成功", waitToast("the name saved"));
        assertTrue(name.isFinishing());
        backOnSettings("tv_mine_setting_name", "李老师");

        s.findViewById(R.id.view_gender).performClick();
        MineFixInfoGenderActivity gender = openNext(s, MineFixInfoGenderActivity.class);
        // Choosing this option is expected to store gender 2 on the server and show 女.
        gender.findViewById(R.id.radio_woman).performClick();
        gender.findViewById(R.id.tv_right).performClick();
        waitUntil("the gender saved", gender::isFinishing);
        backOnSettings("tv_mine_setting_sex", "女");

        s.findViewById(R.id.view_school).performClick();
        ChooseSchoollActivity school = openNext(s, ChooseSchoollActivity.class);
        // The school is picked through four nested lists: province, city, district and school.
        // Picking the school closes the screen.
        clickRow(school, R.id.province_listView_id, "北京市");
        clickRow(school, R.id.citys_listView_id, "北京城区");
        clickRow(school, R.id.area_listView_id, "海淀区");
        clickRow(school, R.id.schooll_listView_id, "海淀区星光小学");
        waitUntil("the school saved", school::isFinishing);
        backOnSettings("tv_mine_setting_school", "海淀区星光小学");

        s.findViewById(R.id.view_grade).performClick();
        ChooseGradeActivity grade = openNext(s, ChooseGradeActivity.class);
        clickRow(grade, R.id.grade_listView_id, "五年级");
        waitUntil("the grade saved", grade::isFinishing);
        backOnSettings("tv_mine_setting_grade", "五年级");

        s.findViewById(R.id.view_book).performClick();
        ChooseBookActivity book = openNext(s, ChooseBookActivity.class);
        assertEquals("选择教材", text(book, R.id.tv_title));
        // The textbook screen reuses the grade list id for its rows.
        clickRow(book, R.id.grade_listView_id, "北师大版");
        waitUntil("the textbook saved", book::isFinishing);
        backOnSettings("tv_mine_setting_book", "北师大版");

        // The server must hold every change, and the grade name must also be stored in
        // preferences.
        apiserver.ApiServer.User u = server.userByPhone(PHONE);
        assertEquals("李老师", u.name);
        assertEquals("2", u.gender);
        assertEquals("110108003", u.schoolId);
        assertEquals("5", u.gradeId);
        assertEquals("2", u.textbookId);
        assertEquals("五年级", Preferences.getAppPreferences(s).getString(MySpKey.USER_GRADE, ""));
    }

    @Test
    public void aSchoolPickedBeforeGoingBackIsSaved() {
        teacher();
        // The screen is opened directly, without the settings page, so this preference is set here
        // by hand.
        Preferences.SaveStringPreference(RuntimeEnvironment.getApplication(), MySpKey.SCHOOL_TYPE_ID, "2");
        ChooseSchoollActivity school = Robolectric.buildActivity(ChooseSchoollActivity.class).setup().get();
        clickRow(school, R.id.province_listView_id, "北京市");
        clickRow(school, R.id.citys_listView_id, "北京城区");
        clickRow(school, R.id.area_listView_id, "海淀区");
        clickRow(school, R.id.schooll_listView_id, "海淀区星光小学");
        ViewGroup bar = (ViewGroup) school.findViewById(R.id.choose_toolBar_id);
        // The toolbar's back button has no id of its own, so each ImageButton child in the bar is
        // clicked.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        // A school picked before going back must still be saved on the server.
        assertEquals("修改成功", waitToast("the school saved"));
        assertTrue(school.isFinishing());
        assertEquals("110108003", server.userByPhone(PHONE).schoolId);
    }

    @Test
    public void rowsWaitForTheProfileAndAFailedSaveSaysSo() {
        teacher();
        // The profile can never load, so none of the rows below may open a screen.
        MyInterface.URL = "http://127.0.0.1:1/";
        MineSettingActivity s = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        for (String row : new String[]{"view_qq", "view_name", "view_gender", "view_book", "view_weichat", "view_sina", "view_psw"}) {
            s.findViewById(idOf(row)).performClick();
        }
        assertNull(shadowOf(s).getNextStartedActivity());

        // The name screen is opened here with a bundle of type 2 and a teamId, not from the
        // settings page.
        Bundle group = new Bundle();
        group.putInt("type", 2);
        group.putString("teamId", "1");
        MineFixInfoNameActivity name = Robolectric.buildActivity(MineFixInfoNameActivity.class,
                new Intent().putExtra("bundle", group)).setup().get();
        name.findViewById(R.id.tv_right).performClick();
        assertEquals("网络连接失败", waitToast("the failure"));
        // On failure a toast appears and the progress dialog is dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNullFlagInTheProfileCountsAsFalse() {
        // Null flags must read as false, while true flags and the other fields are still parsed.
        MineInfo info = JsonUtils.getInfo("{\"success\":true,\"data\":{\"complete\":null,\"bindQQ\":null,"
                + "\"bindWechat\":true,\"bindWeibo\":null,\"textbookName\":\"人教版\"}}");
        assertFalse(info.isBindQQ());
        assertTrue(info.isBindWechat());
        assertEquals("人教版", info.getTextbookName());
    }

    @Test
    public void bindAndUnbindThirdPartyAccounts() {
        teacher();
        MineSettingActivity s = openSettings();
        // The columns are the settings row, its status text, the login button, a label for wait
        // messages, and the openId slot on the server.
        String[][] platforms = {
                {"view_qq", "tv_mine_setting_qq", "login_QQ", "QQ", "1"},
                {"view_weichat", "tv_mine_setting_weixin", "login_weixin", "微信", "2"},
                {"view_sina", "tv_mine_setting_sina", "login_weibo", "新浪", "3"}};
        for (String[] p : platforms) {
            // Tapping an unbound row binds at once, with no dialog.
            s.findViewById(idOf(p[0])).performClick();
            waitUntil(p[3] + " bound", () -> "已绑定".equals(text(s, idOf(p[1]))));
            assertNotNull(server.userByPhone(PHONE).openIds.get(Integer.parseInt(p[4])));

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(idOf(p[2])).performClick();
            // Once bound, logging in with that platform goes straight to the main screen.
            openNext(login, MainActivity.class);

            s.findViewById(idOf(p[0])).performClick();
            // Tapping a bound row asks for confirmation before unbinding.
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(confirm.isShowing());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(p[3] + " unbound", () -> "未绑定".equals(text(s, idOf(p[1]))));
            assertNull(server.userByPhone(PHONE).openIds.get(Integer.parseInt(p[4])));

            LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
            again.findViewById(idOf(p[2])).performClick();
            // After unbinding, the same login leads to the register-and-bind screen.
            openNext(again, RegisterAccountActivity.class);
        }
    }

    @Test
    public void logOut() {
        teacher();
        // logInOnApp returns the main screen that the settings page is opened from.
        MineSettingActivity s = openSettings(logInOnApp(PHONE, PASSWORD));
        // Waiting for the IM sign-in lets the test check below that logout signs out of it.
        waitUntil("the IM login", () -> imAccount() != null);
        String token = Preferences.getAppPreferences(s).getString(MySpKey.SP_USER_TOKEN_KEY, "");
        button(s, "退出登录").performClick();
        openNext(s, LoginActivity.class);
        assertTrue(s.isFinishing());
        assertTrue(main.isFinishing());
        assertNull(imAccount());
        // Logout must clear every preference and make the old token invalid on the server.
        assertTrue(Preferences.getAppPreferences(s).getAll().isEmpty());
        assertEquals(AndroidUtils.CODE_TOKEN_INVALID, api("home/getInfo", "qcToken", token).get("code").getAsInt());
    }

    /** Fills the three fields, taps 保存 and returns the toast it gives. */
    private static String savePassword(MineFixPswActivity psw, String old, String new1, String new2) {
        ((EditText) psw.findViewById(R.id.edt_fix_old_psw)).setText(old);
        ((EditText) psw.findViewById(R.id.edt_fix_new_psw_1)).setText(new1);
        ((EditText) psw.findViewById(R.id.edt_fix_new_psw_2)).setText(new2);
        // The reset ensures the toast read back belongs to this tap.
        ShadowToast.reset();
        psw.findViewById(R.id.tv_right).performClick();
        return waitToast("the answer to 保存");
    }

    @Test
    public void changePassword() {
        teacher();
        MineSettingActivity s = openSettings(logInOnApp(PHONE, PASSWORD));
        s.findViewById(R.id.view_psw).performClick();
        MineFixPswActivity psw = openNext(s, MineFixPswActivity.class);
        assertEquals("修改密码", text(psw, R.id.tv_title));
        // The first five cases are refusals: an empty old password, an empty new one, an empty
        // repeat, two different new passwords, and a wrong old password.
        assertEquals("请输入原密码", savePassword(psw, "", "newpass1", "newpass1"));
        assertEquals("请输入新密码", savePassword(psw, PASSWORD, "", "newpass1"));
        assertEquals("请重复新密码", savePassword(psw, PASSWORD, "newpass1", ""));
        assertEquals("两次输入的新密码不一致", savePassword(psw, PASSWORD, "newpass1", "newpass2"));
        assertEquals("修改失败，原密码不对", savePassword(psw, "wrong11", "newpass1", "newpass1"));
        // None of the refusals changed the password on the server.
        assertEquals(Encryption.md5(PASSWORD), server.userByPhone(PHONE).password);

        assertEquals("修改成功", savePassword(psw, PASSWORD, "newpass1", "newpass1"));
        assertTrue(psw.isFinishing());
        // A successful change stores Encryption.md5 of the new password both in preferences and on
        // the server.
        assertEquals(Encryption.md5("newpass1"), Preferences.getAppPreferences(s).getString(MySpKey.SP_USER_PASSWODR, ""));
        assertEquals(Encryption.md5("newpass1"), server.userByPhone(PHONE).password);

        // The new password works for logging in, and the old one is refused below.
        logInOnApp(PHONE, "newpass1");
        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) old.findViewById(R.id.login_account_id)).setText(PHONE);
        ((EditText) old.findViewById(R.id.login_pwd_id)).setText(PASSWORD);
        ShadowToast.reset();
        button(old, "登录").performClick();
        assertEquals("密码错误", waitToast("the refusal"));
    }

    /** The account the IM stand-in's sign-in service holds, or null. */
    private static Object imAccount() {
        // Reads the auth service's private signedIn field by reflection. It holds null when no one
        // is signed in.
        return ReflectionHelpers.getField(NIMClient.getService(AuthService.class), "signedIn");
    }
}
