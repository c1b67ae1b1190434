package com.academy.coupling.views.loveletter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.academy.coupling.R;
import com.academy.coupling.core.appinfo.CouplingApplication;
import com.academy.coupling.core.network.model.VoLetterItem;
import com.academy.coupling.core.result.ErrString;
import com.academy.coupling.dialogs.UserNotify;
import com.academy.coupling.stub.LetterServer;
import com.academy.coupling.views.CouplingMain;
import com.academy.coupling.views.ddaymanage.DDayAlarmReceiver;
import com.academy.coupling.widgets.MoreGridView;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The letter screens against the server stand-in, entered as the notification enters them. */
@RunWith(RobolectricTestRunner.class)
public class LetterTest {

    /** The requests' background thread; a task queued behind them shows they are done. */
    private static final ExecutorService NET = Executors.newSingleThreadExecutor();

    private final Application app = RuntimeEnvironment.getApplication();
    private final String couple = String.valueOf(CouplingApplication.getCoupleKey());
    private LetterServer server;

    @Before
    public void startServer() throws Exception {
        server = new LetterServer(app.getResources().getInteger(R.integer.ServerPort));
        ShadowPausedAsyncTask.overrideExecutor(NET);
    }

    @After
    public void stopServer() {
        server.stop();
        UserNotify.dimissDialog();
    }

    private static void settle() throws Exception {
        NET.submit(() -> { }).get(30, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
    }

    private static Intent next(Activity from, Class<?> to) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(to.getName())) return i;
        }
        throw new AssertionError(to.getSimpleName() + " not started");
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    private LetterMain openLetters() throws Exception {
        Intent intent = new Intent(app, CouplingMain.class)
                .putExtra(CouplingMain.EXTRA_MODE, DDayAlarmReceiver.EXTRA_MODE_NOTI_LETTER);
        return open(LetterMain.class, next(open(CouplingMain.class, intent), LetterMain.class));
    }

    private static String contents(MoreGridView grid, int position) {
        return ((VoLetterItem) grid.getAdapter().getItem(position)).contents;
    }

    @Test
    public void listShowsTwentyLettersNewestFirstAndMoreOnScroll() throws Exception {
        for (int i = 1; i <= 25; i++) server.add(couple, "lover", "letter " + i, "0", "rabbit");
        server.letters.get(24).readYn = "Y";
        MoreGridView grid = openLetters().findViewById(R.id.letterGrid);
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals("letter 25", contents(grid, 0));
        assertEquals("lover", ((TextView) grid.getChildAt(0).findViewById(R.id.nameWriter)).getText().toString());
        // The new-letter mark shows on unread letters only.
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.markNew).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.markNew).getVisibility());

        grid.fling(20000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals(25, grid.getAdapter().getCount());
        assertEquals("letter 1", contents(grid, 24));
    }

    @Test
    public void sentLetterReachesTheServerAndTheReloadedList() throws Exception {
        LetterMain letters = openLetters();
        letters.findViewById(R.id.Button_Send).performClick();
        IntentForResult toChoice = shadowOf(letters).getNextStartedActivityForResult();
        assertTrue(toChoice.requestCode >= 0);

        LetterChoice choice = open(LetterChoice.class, toChoice.intent);
        ViewPager pager = choice.findViewById(R.id.pre_view_pager);
        assertEquals(LetterChoice.arrayLetterBG.length, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        choice.findViewById(R.id.Button_Next).performClick();

        LetterWrite write = open(LetterWrite.class, next(choice, LetterWrite.class));
        ((EditText) write.findViewById(R.id.letter_et_letter_contents)).setText("  보고 싶어 & \"안녕\"  ");
        View stamps = write.findViewById(R.id.letter_layout_stamp_btns);
        write.findViewById(R.id.Button_Send).performClick();
        assertEquals(View.VISIBLE, stamps.getVisibility());
        write.findViewById(R.id.letter_btn_stamp_tuttle).performClick();
        settle();

        LetterServer.Letter sent = server.letters.get(0);
        assertEquals("보고 싶어 & \"안녕\"", sent.contents);
        assertEquals("2", sent.bgNo);
        assertEquals("tuttle", sent.stampKind);
        assertTrue(write.isFinishing());
        // LetterChoice forwarded the request, so the framework hands LetterWrite's result to LetterMain.
        assertTrue((write.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        shadowOf(letters).receiveResult(toChoice.intent, shadowOf(write).getResultCode(), null);
        settle();
        MoreGridView grid = letters.findViewById(R.id.letterGrid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(sent.contents, contents(grid, 0));
    }

    @Test
    public void tappedLetterShowsItsTextOnItsBackgroundAndReplyOpensChoice() throws Exception {
        server.add(couple, "lover", "오늘도\n사랑해", "3", "rabbit");
        LetterMain letters = openLetters();
        MoreGridView grid = letters.findViewById(R.id.letterGrid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        LetterDetail detail = open(LetterDetail.class, next(letters, LetterDetail.class));
        TextView text = detail.findViewById(R.id.letter_tv_letter_contents);
        assertEquals("오늘도\n사랑해", text.getText().toString());
        assertEquals(LetterChoice.arrayLetterBG[3], shadowOf(text.getBackground()).getCreatedFromResId());
        detail.findViewById(R.id.letter_detail_reply).performClick();
        next(detail, LetterChoice.class);
    }

    @Test
    public void serverRefusalShowsTheErrorDialogAndKeepsTheLetter() throws Exception {
        LetterWrite write = open(LetterWrite.class, new Intent(app, LetterWrite.class));
        ((EditText) write.findViewById(R.id.letter_et_letter_contents)).setText("   ");
        write.findViewById(R.id.Button_Send).performClick();
        write.findViewById(R.id.letter_btn_stamp_rabbit).performClick();
        settle();

        assertEquals(ErrString.error_msg_100, shadowOf(UserNotify.mDialog).getMessage().toString());
        assertFalse(write.isFinishing());
        assertTrue(server.letters.isEmpty());
    }

    @Test
    public void noNetworkShowsTheNoNetworkDialog() throws Exception {
        server.add(couple, "lover", "letter", "0", "rabbit");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MoreGridView grid = openLetters().findViewById(R.id.letterGrid);

        assertEquals(ErrString.error_msg_no_network, shadowOf(UserNotify.mDialog).getMessage().toString());
        assertEquals(0, grid.getAdapter().getCount());
    }
}
