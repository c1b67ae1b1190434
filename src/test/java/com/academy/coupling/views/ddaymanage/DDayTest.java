/*
 * Robolectric tests that drive the D-day screens the way a user would and then check the database,
 * the alarms set through AlarmManager and the posted notifications. Each test seeds rows with add,
 * reaches DDayMain through CouplingMain, opens DDayWrite from the write button or a list row,
 * fills its dialogs and saves. The instance fields give each test its own database handle and
 * alarm shadow over the Robolectric application. Rows are read back by id, and ids follow
 * insertion order from 1, so the seeded row is 1 and the first saved one is 2.
 */
package com.academy.coupling.views.ddaymanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.academy.coupling.R;
import com.academy.coupling.core.database.DBHandler;
import com.academy.coupling.views.CouplingMain;
import com.academy.coupling.widgets.MoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** D-days: the list and its counts, add / edit / delete with their alarms, the alarm's notification. */
@RunWith(RobolectricTestRunner.class)
public class DDayTest {

    /**
     * The long literal keeps products such as 30 * DAY in long arithmetic: 30 × 86,400,000 =
     * 2,592,000,000 would overflow an int.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    Application app = RuntimeEnvironment.getApplication();
    DBHandler dh = new DBHandler(app);
    /**
     * Records every alarm the code under test sets, cancels or replaces, for the assertions below.
     */
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Moves today by days and then by years, then pins the time to 12:00:00.000 local, so two
     * calls in one run give values that compare exactly with saved dates and alarm triggers;
     * noon(5, -3) is five days ahead, three years back, at noon.
     */
    static Calendar noon(int days, int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        c.add(Calendar.YEAR, years);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Writes a row straight to the database, bypassing the UI; the fixed constructor values are
     * passed as they stand.
     */
    void add(String title, long date, int alarm, int repeat, int count1) {
        dh.insertDDay(new MyDDay(0, 2, date, title, "", alarm, repeat, count1));
    }

    /** CouplingMain (past its first run) → the D-day button → DDayMain. */
    DDayMain openFromMain() {
        // Committed before CouplingMain is built so that it already reads a login count of 1.
        app.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit().putInt("loginCount", 1).commit();
        CouplingMain main = Robolectric.buildActivity(CouplingMain.class).setup().get();
        main.findViewById(R.id.dateBtn).performClick();
        // DDayMain is built from the Intent CouplingMain actually started, so any extras it set
        // reach the screen.
        return Robolectric.buildActivity(DDayMain.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Calendar months count from 0, hence the + 1: month index 2 prints as 3월.
     */
    static String korean(Calendar c) {
        return c.get(Calendar.YEAR) + "년 " + (c.get(Calendar.MONTH) + 1) + "월 " + c.get(Calendar.DAY_OF_MONTH) + "일";
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a fresh row view with no view to recycle, so the bound text can be read
     * without a laid-out list.
     */
    static String cell(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Presses an alert's positive button; its listener runs from the main looper. */
    static void confirm(Dialog alert) {
        ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper so the listener's effects are visible to the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    /** Fills DDayWrite as a user: title, the date dialog, then an alarm dialog button (0 = none pressed). */
    static void fill(DDayWrite w, String title, Calendar date, int alarmButton) {
        ((TextView) w.findViewById(R.id.dday_write_title)).setText(title);
        // The date button opens a dialog; the newest dialog is taken as that one and its
        // DatePicker set before OK is pressed.
        w.findViewById(R.id.dday_btn_date).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.datePicker1))
                .updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        click(d, R.id.btnOK);
        // With 0 the alarm dialog is never opened, so whatever alarm setting the form already
        // holds is saved.
        if (alarmButton != 0) {
            w.findViewById(R.id.dday_ago_btn).performClick();
            click(ShadowDialog.getLatestDialog(), alarmButton);
        }
    }

    /**
     * The Intent of the latest newDDay, kept so a result can later be delivered for that same
     * request.
     */
    Intent started;

    DDayWrite newDDay(DDayMain main) {
        main.findViewById(R.id.Write_Button).performClick();
        started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DDayWrite.class, started).setup().get();
    }

    DDayWrite openItem(DDayMain main, int position) {
        ListView list = main.findViewById(R.id.ddayList);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return Robolectric.buildActivity(DDayWrite.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listShowsEachCount() {
        // Today at midnight three years back, saved as a yearly row, so this year's occurrence is
        // today.
        Calendar midnight = noon(0, -3);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        add("오늘 기념일", midnight.getTimeInMillis(), 0, 1, 0);
        add("만난 날", noon(-99, 0).getTimeInMillis(), -1, 0, 0);
        add("1일부터", noon(-99, 0).getTimeInMillis(), -1, 0, 1);
        add("오늘", noon(0, 0).getTimeInMillis(), -1, 0, 0);
        add("앞으로", noon(10, 0).getTimeInMillis(), -1, 0, 1);
        add("생일", noon(5, -3).getTimeInMillis(), 0, 1, 1);
        DDayMain main = openFromMain();
        ListView list = main.findViewById(R.id.ddayList);

        // All six seeded rows are counted.
        assertEquals("6", text(main, R.id.ddayCount));
        // Two rows lie 99 days back and differ only in their last argument, which is what
        // separates D + 100 from D + 99.
        String[] counts = {"D - 5", "D - 10", "D-DAY", "D + 100", "D + 99", "D-DAY"};
        for (int i = 0; i < counts.length; i++) assertEquals(counts[i], cell(list, i, R.id.item_dday_count));
        assertEquals("생일", cell(list, 0, R.id.item_dday_title));
        // The yearly row dated three years back shows this year's date.
        assertEquals(korean(noon(5, 0)), cell(list, 0, R.id.item_dday_date));
        assertEquals(korean(noon(0, 0)), cell(list, 5, R.id.item_dday_date));
    }

    /** A list longer than the screen scrolls to its last row; a refresh header keeps taps on their rows. */
    @Test
    public void longListScrollsToItsEndAndAHeaderKeepsTapsInPlace() {
        // Twenty rows, 1 to 20 days ahead, more than one screen holds.
        for (int i = 1; i <= 20; i++) add("D" + i, noon(i, 0).getTimeInMillis(), -1, 0, 0);
        DDayMain main = openFromMain();
        MoreListView list = main.findViewById(R.id.ddayList);
        list.setBottonSelection();
        // Idled so the selection change takes effect before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        // 19 is the last index of the 20 rows.
        assertEquals(19, list.getLastVisiblePosition());

        list.setHeaderLine(new TextView(main));
        list.removeFooterLine();
        // Both sides read position 1 through the same adapter, so this holds only if the
        // item-click handler counts the added header the same way.
        assertEquals(cell(list, 1, R.id.item_dday_title), text(openItem(main, 1), R.id.dday_write_title));
    }

    @Test
    public void addEditDeleteWithTheirAlarms() {
        add("처음 만난 날", noon(-100, 0).getTimeInMillis(), -1, 0, 0);
        DDayMain main = openFromMain();
        // The seeded row's editor hides its delete button.
        assertEquals(android.view.View.GONE, openItem(main, 0).findViewById(R.id.delete_Button).getVisibility());

        DDayWrite w = newDDay(main);
        w.findViewById(R.id.write_Button2).performClick();
        // Saving an empty form raises an alert; after confirming it the editor stays open and
        // nothing is stored.
        confirm(ShadowDialog.getLatestDialog());
        assertTrue(!w.isFinishing() && dh.countLoveDDay() == 1);

        Calendar date = noon(10, 0);
        fill(w, "여행", date, R.id.btnTheDay);
        assertEquals(app.getString(R.string.dialog_alarm_theDay), text(w, R.id.dday_tv_ago));
        w.findViewById(R.id.write_Button2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        // Id 2, because the seeded row took id 1.
        MyDDay saved = dh.selectLoveDDayDetail(2);
        assertEquals("여행", saved.title);
        assertEquals(date.getTimeInMillis(), saved.date);
        assertEquals(0, saved.alarm_ago);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // An alarm on the day itself fires at the D-day's noon.
        assertEquals(date.getTimeInMillis(), alarm.triggerAtTime);
        // The alarm's Intent carries the row as a parcel; its id ties the alarm to row 2.
        MyDDay carried = shadowOf(alarm.operation).getSavedIntent().getParcelableExtra(DDayWrite.EXTRA_DDAY_OBJECT);
        assertEquals(2, carried.id);

        // Delivers RESULT_OK for the write request so DDayMain refreshes its list.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        ListView list = main.findViewById(R.id.ddayList);
        assertEquals("여행", cell(list, 0, R.id.item_dday_title));

        DDayWrite edit = openItem(main, 0);
        assertEquals("여행", text(edit, R.id.dday_write_title));
        assertEquals("D - 10", text(edit, R.id.dday_count));
        ((TextView) edit.findViewById(R.id.dday_write_title)).setText("제주 여행");
        edit.findViewById(R.id.write_Button2).performClick();
        assertEquals("제주 여행", dh.selectLoveDDayDetail(2).title);
        assertEquals(date.getTimeInMillis(), dh.selectLoveDDayDetail(2).date);
        // Editing leaves exactly one alarm, now carrying the new title.
        assertEquals(1, alarms.getScheduledAlarms().size());
        carried = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getParcelableExtra(DDayWrite.EXTRA_DDAY_OBJECT);
        assertEquals("제주 여행", carried.title);

        DDayWrite del = openItem(main, 0);
        del.findViewById(R.id.delete_Button).performClick();
        confirm(ShadowDialog.getLatestDialog());
        assertNull(dh.selectLoveDDayDetail(2));
        // Deleting removes both the row and its alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmOnlyAsChosenAndNeverForAPastDate() {
        add("처음 만난 날", noon(-100, 0).getTimeInMillis(), -1, 0, 0);
        DDayMain main = openFromMain();

        DDayWrite past = newDDay(main);
        // A date 30 days back with no alarm button pressed.
        fill(past, "지난 날", noon(-30, 0), 0);
        past.findViewById(R.id.write_Button2).performClick();
        assertEquals(1, dh.selectLoveDDayDetail(2).alarm_ago);
        // The stored alarm_ago is 1, yet nothing is armed for a past date.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        DDayWrite none = newDDay(main);
        none.findViewById(R.id.dday_ago_btn).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.btnNoAlarm);
        // fill is passed 0, so the earlier No-alarm choice is what gets saved.
        fill(none, "알람 없음", noon(30, 0), 0);
        none.findViewById(R.id.write_Button2).performClick();
        assertEquals(MyDDay.ALARM_NONE, dh.selectLoveDDayDetail(3).alarm_ago);

        DDayWrite today = newDDay(main);
        fill(today, "당일", noon(30, 0), R.id.btnTheDay);
        today.findViewById(R.id.dday_ago_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Reopening the dialog after the day-itself choice shows a lead of 0.
        assertEquals("0", ((TextView) d.findViewById(R.id.ago_day)).getText().toString());
        click(d, R.id.btnPlus);
        // Plus followed by Cancel must leave the saved choice untouched.
        click(d, R.id.btnCancel);
        today.findViewById(R.id.write_Button2).performClick();
        assertEquals(MyDDay.ALARM_TODAY, dh.selectLoveDDayDetail(4).alarm_ago);
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(1, set.size());
        // Of the three rows only this one is armed, at its own noon.
        assertEquals(noon(30, 0).getTimeInMillis(), set.get(0).triggerAtTime);
    }

    @Test
    public void alarmNotifiesAndItsTapOpensTheDDay() throws Exception {
        add("처음 만난 날", noon(-100, 0).getTimeInMillis(), -1, 0, 0);
        DDayMain main = openFromMain();
        DDayWrite w = newDDay(main);
        fill(w, "첫 키스", noon(2, -3), 0);
        w.findViewById(R.id.dday_ago_btn).performClick();
        Dialog ago = ShadowDialog.getLatestDialog();
        // 29 Plus presses give the 30-day lead that the trigger below shows.
        for (int i = 1; i < 30; i++) click(ago, R.id.btnPlus);
        click(ago, R.id.btnOK);
        ((CheckBox) w.findViewById(R.id.dday_repeat_yn)).setChecked(true);
        w.findViewById(R.id.write_Button2).performClick();
        DDayWrite other = newDDay(main);
        fill(other, "기념일", noon(20, 0), R.id.btnTheDay);
        other.findViewById(R.id.write_Button2).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 30 days before this year's date, 2 days ahead, is a trigger 28 days in the past.
        assertEquals(noon(2, 0).getTimeInMillis() - 30 * DAY, alarm.triggerAtTime);

        // Fires the alarm by broadcasting its saved Intent.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 200 × 20 ms (4 s), since the receiver's rescheduling may land after the
        // looper goes idle.
        for (int i = 0; i < 200 && alarms.getScheduledAlarms().size() < 2; i++) Thread.sleep(20);
        app.sendBroadcast(shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && shadowOf(nm).size() < 2; i++) Thread.sleep(20);
        // The notification id is the row's id, 2.
        Notification n = shadowOf(nm).getNotification(2);
        // The title counts days to the date (D - 2), not to the alarm's trigger.
        assertEquals("D - 2", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("첫 키스 (" + korean(noon(2, 0)) + ")", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // After firing, the yearly alarm is set for next year's date minus the same 30 days.
        assertEquals(noon(2, 1).getTimeInMillis() - 30 * DAY, alarms.getNextScheduledAlarm().triggerAtTime);

        // Follows the notification tap: CouplingMain forwards to DDayMain, which forwards to the
        // editor for that row.
        CouplingMain home = Robolectric.buildActivity(CouplingMain.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        DDayMain list = Robolectric.buildActivity(DDayMain.class, shadowOf(home).getNextStartedActivity()).setup().get();
        DDayWrite detail = Robolectric.buildActivity(DDayWrite.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("첫 키스", text(detail, R.id.dday_write_title));
    }

    @Test
    public void yearlyDDaySavedOnItsDayAfterNoonArmsNextYear() {
        TimeZone zone = TimeZone.getDefault(); // a zone where the clock reads past 18:00, after the D-day's noon
        // Picks a whole-hour offset that makes the local hour 18: if the GMT hour is 5, (42 − 5) %
        // 24 = 13, which becomes −11, and 5 − 11 ≡ 18 (mod 24); offsets stay within −11 to +12.
        int offset = (42 - Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY)) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
        try {
            // Built without an Intent, as a plain new entry.
            DDayWrite w = Robolectric.buildActivity(DDayWrite.class).setup().get();
            fill(w, "결혼기념일", noon(0, -3), R.id.btnTheDay);
            ((CheckBox) w.findViewById(R.id.dday_repeat_yn)).setChecked(true);
            w.findViewById(R.id.write_Button2).performClick();
            // Today's noon has already passed locally, so the yearly alarm is set for next year's
            // noon.
            assertEquals(noon(0, 1).getTimeInMillis(), alarms.getNextScheduledAlarm().triggerAtTime);
        } finally {
            // Restores the zone so later tests are not shifted.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void yearlyAlarmWhoseLeadCrossesNewYearRearmsAYearAhead() throws Exception {
        Calendar newYear = noon(0, 1);
        // Noon on the first day of next year.
        newYear.set(Calendar.DAY_OF_YEAR, 1);
        // Days from today's noon to that New Year noon; rounding absorbs an hour lost or gained to
        // daylight saving, so trigger minus lead lands on today.
        int lead = (int) Math.round((newYear.getTimeInMillis() - noon(0, 0).getTimeInMillis()) / (double) DAY);
        dh.insertDDay(new MyDDay(0, 2, newYear.getTimeInMillis(), "새해", "", lead, 1, 0));
        // Delivers the row straight to the receiver, as if its alarm had just fired.
        app.sendBroadcast(new Intent(app, DDayAlarmReceiver.class).putExtra("EXTRA_DDAY_OBJECT", dh.selectLoveDDayDetail(1)));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && alarms.getScheduledAlarms().isEmpty(); i++) Thread.sleep(20);
        long ahead = alarms.getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        // The re-armed alarm sits about a year out, between 300 and 400 days, rather than near
        // today.
        assertTrue(ahead > 300 * DAY && ahead < 400 * DAY);
    }
}
