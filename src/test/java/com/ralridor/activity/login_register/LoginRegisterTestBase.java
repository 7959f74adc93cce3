package com.ralridor.activity.login_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import com.ralridor.AppTestBase;
import com.ralridor.utils.Encryption;
import com.ralridor.utils.Preferences;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Helpers for driving the start, account and profile screens as a user does. */
abstract class LoginRegisterTestBase extends AppTestBase {

    static final String PHONE = "13800138000";
    static final String PASSWORD = "abc123";

    private final List<Timer> countdowns = new ArrayList<>();

    /**
     * Keeps the send-code countdown of RegisterActivity or ForGetPwdActivity, which the screens
     * stop only when destroyed, to stop it after the test: its ticks would otherwise reach later tests.
     */
    <T extends Activity> T withCountdown(T screen) {
        countdowns.add(countdown(screen));
        return screen;
    }

    static Timer countdown(Activity screen) {
        return ReflectionHelpers.getField(screen, "timer");
    }

    @After
    public void stopCountdowns() {
        for (Timer timer : countdowns) {
            timer.cancel();
        }
    }

    static SharedPreferences prefs() {
        return Preferences.getAppPreferences(RuntimeEnvironment.getApplication());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks the shown view with that text which reacts to clicks (a button or a link). */
    static void clickText(Activity a, String label) {
        View v = find(a.getWindow().getDecorView(), label);
        if (v == null) {
            fail("no clickable \"" + label + "\" on " + a.getClass().getSimpleName());
        }
        v.performClick();
    }

    private static View find(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && !(v instanceof EditText) && v.hasOnClickListeners()
                && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks a button (DialogInterface.BUTTON_POSITIVE etc.) of the dialog shown last. */
    static void dialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        Button b = d instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitToastIs(String expected) {
        waitUntil("the toast \"" + expected + "\"", () -> expected.equals(toast()));
    }

    /** Waits for the next screen that {@code from} opens and checks which one it is, without showing it. */
    static Intent opens(Activity from, Class<? extends Activity> screen) {
        Intent intent = nextIntent(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    void assertPassword(String phone, String password) {
        assertEquals(Encryption.md5(password), server.userByPhone(phone).password);
    }
}
