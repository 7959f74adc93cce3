/*
 * Launches the splash activity under Robolectric against the base class's API server, waits for
 * the activity it starts, builds that activity from the same intent and prints its texts.
 * printTexts walks the view tree depth first and skips any view that is not VISIBLE.
 */
package com.ralridor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralridor.activity.login_register.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: the host's part only. Robolectric launches the splash screen as a phone would,
 * against the API server replacement, and the screen that opens next is printed with its texts.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("API server replacement at " + server.url());
        System.out.println("Showing: " + welcome.getClass().getSimpleName());
        Intent next = nextIntent(welcome);
        // The class comes from the intent's component by name, so whichever screen the splash
        // chooses is built with that intent's extras.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Showing: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // Returning before the recursion means a hidden group hides all its children too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with text prints the text followed by its hint in parentheses; only a view with
        // empty text prints the bare hint.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            String hint = text.getHint() == null ? "" : "  (" + text.getHint() + ")";
            System.out.println("  " + text.getText() + hint);
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  (" + ((TextView) view).getHint() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
