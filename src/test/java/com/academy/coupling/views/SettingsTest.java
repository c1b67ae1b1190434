/*
 * Drives the settings screen as a user would, through its preference rows, the password dialog and
 * the contacts picker. It checks what each action stores in shared preferences and what the main
 * screen then shows. tap finds a row by preference key and clicks it, and type and password build
 * on it to fill and confirm the dialogs it opens. Each helper idles the main looper so queued UI
 * work has run before the next step. The first test walks every row from the main screen's
 * settings button; the second shows that bad password input keeps the dialog open and leaves the
 * stored password alone.
 */
package com.academy.coupling.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.academy.coupling.DeviceContacts;
import com.academy.coupling.R;
import com.academy.coupling.appwidget.WidgetPhotoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Taps the settings list row of the given key, as the user does. */
    public static void tap(PreferenceActivity screen, String key) {
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof android.preference.Preference
                    && key.equals(((android.preference.Preference) item).getKey())) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /**
     * Opens an EditTextPreference's dialog, replaces its text and presses the positive button, so
     * the preference saves the value.
     */
    static void type(PreferenceActivity screen, String key, String text) {
        tap(screen, key);
        EditTextPreference pref = (EditTextPreference) screen.findPreference(key);
        pref.getEditText().setText(text);
        ((AlertDialog) pref.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the password dialog the last tap opened (null leaves a field as it is) and presses OK. */
    static Dialog password(String old, String pass1, String pass2) {
        // Uses the most recent dialog, so it must be called right after the tap that opened it.
        Dialog d = ShadowDialog.getLatestDialog();
        if (old != null) ((TextView) d.findViewById(R.id.password_old)).setText(old);
        ((TextView) d.findViewById(R.id.password_1)).setText(pass1);
        ((TextView) d.findViewById(R.id.password_2)).setText(pass2);
        d.findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    /**
     * Reads the main password from the loginInfo file; null means it was never set, while deleting
     * it stores an empty string.
     */
    static String savedPassword(Context c) {
        return c.getSharedPreferences("loginInfo", 0).getString("MainPass", null);
    }

    /** From the main screen's settings button through every item of the settings screen. */
    @Test
    public void settingsEditNamesLoverPasswordAndOpenWidgetAndInfo() {
        ActivityController<CouplingMain> mainCtl = Robolectric.buildActivity(CouplingMain.class).setup();
        CouplingMain main = mainCtl.get();
        // Drops intents queued during the main screen's setup so the next one is the settings
        // button's.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.settingBtn).performClick();
        Intent toSettings = shadowOf(main).getNextStartedActivity();
        ActivityController<SettingActivity> ctl = Robolectric.buildActivity(SettingActivity.class, toSettings).setup();
        SettingActivity settings = ctl.get();

        type(settings, "userName", "철수");
        assertEquals("철수", settings.findPreference("userName").getSummary());
        type(settings, "lovemodeMessage", "사랑해");

        tap(settings, "loverInfo");
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The settings screen is paused and stopped while the picker is in front, then gets the
        // result and is restarted and resumed, in the order a device would use.
        ctl.pause().stop();
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(DeviceContacts.install("영희", "010-1234-5678")));
        ctl.restart().resume();
        // The summary joins the contact's name and number with " , ".
        assertEquals("영희 , 010-1234-5678", settings.findPreference("loverInfo").getSummary());

        tap(settings, "mainPassSetting");
        // With no password set, a matching pair of four characters closes the dialog and is saved.
        assertFalse(password(null, "1234", "1234").isShowing());
        assertEquals("1234", savedPassword(settings));
        tap(settings, "mainPassSetting");
        // Changing the password needs the old one typed first.
        password("1234", "abcd", "abcd");
        assertEquals("abcd", savedPassword(settings));
        tap(settings, "mainPassDelete");
        // Deleting asks for the current password in both fields and then leaves an empty string,
        // not null.
        password(null, "abcd", "abcd");
        assertEquals("", savedPassword(settings));
        // Deleting again with nothing set shows only a toast, with no dialog to fill.
        tap(settings, "mainPassDelete");
        assertEquals("암호가 설정되지 않았습니다.", ShadowToast.getTextOfLatestToast());

        tap(settings, "widgetThemeSetting");
        assertEquals(WidgetPhotoManager.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        tap(settings, "appInfo");
        Intent toInfo = shadowOf(settings).getNextStartedActivity();
        CouplingInfo info = Robolectric.buildActivity(CouplingInfo.class, toInfo).setup().get();
        // The thanksto row opens a dialog, while website and twitter start view intents.
        tap(info, "thanksto");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tap(info, "website");
        assertEquals(Intent.ACTION_VIEW, shadowOf(info).getNextStartedActivity().getAction());
        tap(info, "twitter");
        assertTrue(shadowOf(info).getNextStartedActivity().getDataString().contains("twitter"));

        // After a pause and resume the main screen shows the name, lover and message saved above.
        mainCtl.pause().resume();
        assertEquals("철수", ((TextView) main.findViewById(R.id.userName)).getText().toString());
        assertEquals("영희", ((TextView) main.findViewById(R.id.loverName)).getText().toString());
        assertEquals("사랑해", ((TextView) main.findViewById(R.id.loveMessage)).getText().toString());
    }

    /** The password dialog refuses a short or mismatched new password, a wrong old one, a wrong one on delete. */
    @Test
    public void passwordDialogRefusesBadInput() {
        // A fresh settings screen with no password stored.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings, "mainPassSetting");
        // Three characters are too short, so the dialog stays open and a toast explains.
        assertTrue(password(null, "123", "123").isShowing());
        assertEquals("암호를 영문/숫자 4자이상 입력하세요.", ShadowToast.getTextOfLatestToast());
        assertTrue(password(null, "1234", "1243").isShowing());
        assertEquals("입력한 암호가 서로 다릅니다. 다시 입력하세요", ShadowToast.getTextOfLatestToast());
        // Refused input saves nothing.
        assertEquals(null, savedPassword(settings));
        password(null, "1234", "1234");

        tap(settings, "mainPassSetting");
        // A wrong old password is refused, and Cancel then closes that dialog.
        assertTrue(password("4321", "abcd", "abcd").isShowing());
        assertEquals("입력한 이전암호와 설정된 암호가 일치 하지 않습니다. 다시 입력 하세요.", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();

        tap(settings, "mainPassDelete");
        // Deleting with a password other than the saved 1234 is refused and keeps the saved one.
        assertTrue(password(null, "4321", "4321").isShowing());
        assertEquals("설정된 암호와 일치하지 않습니다.\n 다시 입력 하세요", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", savedPassword(settings));
    }
}
