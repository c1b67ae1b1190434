/*
 * Covers start-up under Robolectric. The launcher intent opens PermCheckActivity, which with all
 * three permissions granted leads to the CouplingIntro splash and, two seconds later, to
 * CouplingMain. The other tests check that back on the splash screens starts nothing, and that a
 * denied permission keeps the gate open with a retry button. They also check that a stored
 * password must be typed on the splash, and that a first run of CouplingMain goes to
 * SignupUserInfo, whose saved data the next main screen shows. follow turns each started intent
 * into the next activity, since Robolectric does not launch them.
 */
package com.academy.coupling.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.academy.coupling.DeviceContacts;
import com.academy.coupling.R;
import com.academy.coupling.core.database.DBHandler;
import com.academy.coupling.views.ddaymanage.MyDDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** Start-up: the permission gate, the splash with its password, and the first run's sign-up. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Permissions the tests grant to the application, all of them or a subset.
     */
    static final String[] ASKED = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE};

    Application app = RuntimeEnvironment.getApplication();

    /** Starts the activity a started intent names, as the system would. */
    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds PermCheckActivity with the package's launch intent, as tapping the app icon would.
     */
    Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(PermCheckActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherWithEveryPermissionReachesMain() {
        shadowOf(app).grantPermissions(ASKED);
        Activity intro = follow(launch());
        assertTrue(intro instanceof CouplingIntro);
        // Two seconds of looper time pass the splash's wait, so its start of the main screen is
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(follow(intro) instanceof CouplingMain);
    }

    @Test
    public void backOnSplashOpensNothing() throws Exception {
        Activity intro = Robolectric.buildActivity(CouplingIntro.class).setup().get();
        Activity act = Robolectric.buildActivity(IntroAct.class).setup().get();
        // Back on both splash screens must keep them from opening anything.
        intro.onBackPressed();
        act.onBackPressed();
        // Waits in real time for any work timed outside the looper, then advances the looper four
        // seconds; intro must still have started nothing.
        Thread.sleep(3700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionKeepsGateWithRetry() {
        // READ_CONTACTS is withheld, and the package manager is told to show a rationale for it.
        shadowOf(app).grantPermissions(ASKED[0], ASKED[2]);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ASKED[1], true);
        Activity gate = launch();
        // The gate's permission request arrives as an activity started for result. Answering it
        // with READ_CONTACTS denied plays back what the system dialog would return.
        Intent request = shadowOf(gate).getNextStartedActivityForResult().intent;
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{ASKED[1]})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(gate).receiveResult(request, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();

        // After the denial the gate stays open, showing its retry button and its description.
        Button retry = gate.findViewById(R.id.BTN_PERMCHECK);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("다시 시도", retry.getText().toString());
        assertEquals(View.VISIBLE, gate.findViewById(R.id.TV_ADDRESS_DESC1).getVisibility());
        assertFalse(gate.isFinishing());
    }

    @Test
    public void storedPasswordIsAskedAndWrongOneRefused() {
        // commit writes synchronously, so 1234 is stored before the splash is built.
        app.getSharedPreferences("loginInfo", 0).edit().putString("MainPass", "1234").commit();
        Activity intro = Robolectric.buildActivity(CouplingIntro.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pass = dialog.findViewById(R.id.password_1);

        // OK with an empty field and then with a wrong password each give a toast and start
        // nothing; the right one leads to CouplingMain.
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals("암호를 입력 하세요.", ShadowToast.getTextOfLatestToast());
        pass.setText("9999");
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals("암호가 틀렸습니다.\n 다시 입력하세요", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(intro).getNextStartedActivity());

        pass.setText("1234");
        dialog.findViewById(R.id.btnOK).performClick();
        assertTrue(follow(intro) instanceof CouplingMain);
    }

    @Test
    public void firstRunSignsUpAndMainShowsIt() {
        Activity main = Robolectric.buildActivity(CouplingMain.class).setup().get();
        // With no user data saved, the main screen starts sign-up at once.
        Activity signup = follow(main);
        assertTrue(signup instanceof SignupUserInfo);

        // Saving with nothing filled in is refused with a toast.
        signup.findViewById(R.id.save).performClick();
        assertEquals("사용자정보를 입력해주세요", ShadowToast.getTextOfLatestToast());

        ((EditText) signup.findViewById(R.id.userName)).setText("철수");
        // Tapping the lover name field opens the contacts picker for result, and the returned
        // contact's name fills the field.
        signup.findViewById(R.id.loverName).performClick();
        Intent pick = shadowOf(signup).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(signup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(DeviceContacts.install("영희", "010-1234-5678")));
        EditText lover = signup.findViewById(R.id.loverName);
        assertEquals("영희", lover.getText().toString());
        lover.setText("영희씨"); // typed over the picked name

        // An anniversary 100 days back is set on the date dialog and confirmed; idling lets the
        // dialog's listener take it.
        Calendar hundredDaysAgo = Calendar.getInstance();
        hundredDaysAgo.add(Calendar.DAY_OF_MONTH, -100);
        signup.findViewById(R.id.anniversary).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(hundredDaysAgo.get(Calendar.YEAR), hundredDaysAgo.get(Calendar.MONTH), hundredDaysAgo.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving with every field filled finishes sign-up.
        signup.findViewById(R.id.save).performClick();
        assertTrue(signup.isFinishing());

        // The user name goes to the default preferences and the picked phone number to the
        // loverInfo file.
        assertEquals("철수", PreferenceManager.getDefaultSharedPreferences(app).getString("userName", null));
        assertEquals("010-1234-5678", app.getSharedPreferences("loverInfo", 0).getString("loverPhoneNum", null));
        // Sign-up also writes a first D-day row with id 1.
        MyDDay first = new DBHandler(app).selectLoveDDayDetail(1);
        assertEquals("우리 사귄날", first.title);

        // Clears earlier intents so the check below sees only what the new main screen starts.
        shadowOf(app).clearNextStartedActivities();
        main = Robolectric.buildActivity(CouplingMain.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("철수", ((TextView) main.findViewById(R.id.userName)).getText().toString());
        assertEquals("영희씨", ((TextView) main.findViewById(R.id.loverName)).getText().toString());
        // An anniversary 100 days ago shows as 101, so the count treats the first day as day 1.
        assertEquals("101", ((TextView) main.findViewById(R.id.text_dday)).getText().toString());
    }
}
