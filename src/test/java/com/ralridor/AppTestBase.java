package com.ralridor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralridor.activity.fragment.MainActivity;
import com.ralridor.activity.login_register.LoginActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.Encryption;
import com.ralridor.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Runs the API server replacement for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        MyInterface.URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (requests finish on worker threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the given activity starts another one, and returns that intent. */
    protected static Intent nextIntent(Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the next screen that {@code from} opens, checks its class and shows it. */
    protected static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent intent = nextIntent(from);
        assertNotNull(intent.getComponent());
        if (!intent.getComponent().getClassName().equals(screen.getName())) {
            fail("expected " + screen.getName() + " but " + intent.getComponent().getClassName() + " opened");
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view of the type that shows the text, in the tree under v. */
    protected static <T extends View> T find(View v, Class<T> type, String s) {
        if (type.isInstance(v) && ((TextView) v).getText().toString().equals(s)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, s);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String waitToast(String what) {
        waitUntil(what, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in on LoginActivity as a user would; returns the main screen it opens. */
    protected static MainActivity logInOnApp(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_id)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd_id)).setText(password);
        find(login.getWindow().getDecorView(), Button.class, "登录").performClick();
        return openNext(login, MainActivity.class);
    }

    /** Calls the API directly, as another client (or the student app) would. */
    protected JsonObject api(String path, String... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return JsonParser.parseString(s.hasNext() ? s.next() : "").getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers an account through the API (userType 2 teacher, 1 student); returns its uuid. */
    protected String register(String phone, String password, int userType) {
        api("verify/getRegisterCode", "phone", phone);
        JsonObject r = api("user/register", "phone", phone, "password", Encryption.md5(password),
                "verifyCode", server.smsCode(phone), "userType", String.valueOf(userType));
        return r.getAsJsonObject("data").get("uuid").getAsString();
    }

    /** Logs in through the API and returns the qcToken. */
    protected String login(String phone, String password) {
        return api("user/login", "phone", phone, "password", Encryption.md5(password))
                .getAsJsonObject("data").get("qcToken").getAsString();
    }

    /** Logs the app in as the given account, as LoginActivity leaves it; returns the token. */
    protected String signIn(String phone, String password) {
        String token = login(phone, password);
        Preferences.SaveStringPreference(RuntimeEnvironment.getApplication(), MySpKey.SP_USER_TOKEN_KEY, token);
        return token;
    }
}
