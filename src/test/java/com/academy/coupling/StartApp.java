/*
 * Drives the launch chain one screen at a time: the activity named by the current intent is built
 * and set up, then the main looper runs two seconds ahead so delayed posts such as a splash timer
 * fire. A screen that finishes hands over the intent it started, and the loop builds that one
 * next. The first screen still running after its two seconds is reported, followed by its visible,
 * non-blank texts in depth-first order and the activity it has already asked to open, if any.
 */
package com.academy.coupling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app in Robolectric as its host would: the launcher intent, the permissions granted when
 * asked, the splash let pass; then prints the screen showing and its texts. Run by the README's
 * start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS fills requestedPermissions, so every permission the manifest declares is
        // granted at once and no system prompt interrupts the chain.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null && intent.getComponent() != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // A screen that is not finishing is where a user would stay.
            if (!screen.isFinishing()) break;
            intent = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("Showing: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) System.out.println("It opens next: " + next.getComponent().getShortClassName());
    }

    static void print(View view) {
        // An invisible view hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
