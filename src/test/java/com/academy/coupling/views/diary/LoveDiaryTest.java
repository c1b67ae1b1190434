package com.academy.coupling.views.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.academy.coupling.R;
import com.academy.coupling.core.database.DBHandler;
import com.academy.coupling.views.CouplingMain;
import com.academy.coupling.views.ddaymanage.MyDDay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/** The love diary: the paged list, writing with a picture, viewing, editing and deleting. */
@RunWith(RobolectricTestRunner.class)
public class LoveDiaryTest {

    Application app = RuntimeEnvironment.getApplication();
    DBHandler dh = new DBHandler(app);
    ActivityController<LoveDiary> diary;

    /** The device's gallery, the host's part: every image it is asked about lives at {@link #path}. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{path});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void pastFirstRun() {
        app.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit().putInt("loginCount", 1).commit();
        dh.insertDDay(new MyDDay(0, 0, System.currentTimeMillis(), "처음 만난 날", "", -1, 0, 0));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void seed(int n) {
        dh.countLoveDiary();
        SQLiteDatabase db = app.openOrCreateDatabase("coupling.db", 0, null);
        for (int i = 1; i <= n; i++) {
            ContentValues v = new ContentValues();
            v.put("DIARY_ICON", "1");
            v.put("DIARY_DATE", String.format("2024.%02d.%02d", 1 + i / 20, 1 + i % 20));
            v.put("DIARY_TITLE", "일기 " + i);
            v.put("DIARY_CONTENTS", "내용 " + i);
            v.put("DIARY_IMAGE_PATH", "none");
            db.insert("LOVE_DIARY", null, v);
        }
        db.close();
    }

    /** CouplingMain → the diary button → LoveDiary, once its list adapter is set from its thread. */
    ListView openFromMain() throws InterruptedException {
        CouplingMain main = Robolectric.buildActivity(CouplingMain.class).setup().get();
        main.findViewById(R.id.diaryBtn).performClick();
        diary = Robolectric.buildActivity(LoveDiary.class, shadowOf(main).getNextStartedActivity()).setup();
        ListView list = diary.get().findViewById(R.id.diaryList);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return list;
    }

    /** Scrolls to the list's end and waits out the page load. */
    static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static String title(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.item_title)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the entry at a position, then comes back to the list. */
    LoveDiaryView view(ListView list, int position) {
        list.performItemClick(null, position, 0);
        LoveDiaryView v = Robolectric.buildActivity(LoveDiaryView.class,
                shadowOf(diary.get()).getNextStartedActivity()).setup().get();
        diary.pause().stop();
        return v;
    }

    void backToList() {
        diary.restart().resume();
        idle();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static void png(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Puts a picture in the gallery; returns the gallery's answer to a pick. */
    Intent galleryPicture() throws Exception {
        File picture = new File(app.getCacheDir(), "gallery.png");
        png(picture);
        Gallery.path = picture.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        return new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
    }

    /** Add photo → from the album → the gallery's picture. */
    static void pick(Activity a, Intent picked) {
        a.findViewById(R.id.add_photo).performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
    }

    String imagePath() {
        Cursor row = dh.rawQuery("select DIARY_IMAGE_PATH from LOVE_DIARY");
        row.moveToFirst();
        String path = row.getString(0);
        row.close();
        return path;
    }

    @Test
    public void listShowsNewestFirstAndPagesOnScroll() throws Exception {
        seed(25);
        ListView list = openFromMain();
        assertEquals("25", text(diary.get(), R.id.diaryCount));
        assertEquals(View.GONE, diary.get().findViewById(R.id.nodata).getVisibility());
        assertEquals(21, list.getCount());
        assertEquals("일기 25", title(list, 0));

        scrollToEnd(list);
        assertEquals(25, list.getCount());
        assertEquals("일기 1", title(list, 24));
    }

    @Test
    public void pagingGoesOnAfterViewingAnEntry() throws Exception {
        seed(25);
        ListView list = openFromMain();
        scrollToEnd(list);
        assertEquals("일기 25", text(view(list, 0), R.id.out_tv_title));
        backToList();
        scrollToEnd(list);
        assertEquals(25, list.getAdapter().getCount());
        assertEquals("일기 1", title(list, 24));
    }

    @Test
    public void writeSavesTitleContentsIconAndPicture() throws Exception {
        ListView list = openFromMain();
        assertEquals(View.VISIBLE, diary.get().findViewById(R.id.nodata).getVisibility());
        diary.get().findViewById(R.id.Write_Button).performClick();
        ActivityController<LoveDiaryWrite> write = Robolectric.buildActivity(LoveDiaryWrite.class,
                shadowOf(diary.get()).getNextStartedActivity()).setup();
        LoveDiaryWrite w = write.get();
        diary.pause().stop();

        // A photo taken while the screen is recreated still arrives.
        w.findViewById(R.id.area).performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent shot = shadowOf(w).getNextStartedActivityForResult().intent;
        png(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                ((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()));
        w = write.recreate().get();
        shadowOf(w).receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, w.findViewById(R.id.area_pic).getVisibility());

        ((TextView) w.findViewById(R.id.out_title)).setText("첫 데이트");
        ((TextView) w.findViewById(R.id.out_contents)).setText("영화를 봤다");
        w.findViewById(R.id.iconSelector).performClick();
        GridView icons = w.findViewById(R.id.gv_emoticon);
        icons.performItemClick(null, 3, 0);

        w.findViewById(R.id.area).performClick();
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        press(source, DialogInterface.BUTTON_POSITIVE);
        Intent camera = shadowOf(w).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.academy.coupling.provider", output.getAuthority());
        assertTrue(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).exists());
        shadowOf(w).receiveResult(camera, Activity.RESULT_CANCELED, null);

        Intent picked = galleryPicture();
        w.findViewById(R.id.area).performClick();
        press(source, DialogInterface.BUTTON_NEGATIVE);
        Intent pick = shadowOf(w).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(w).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(View.VISIBLE, w.findViewById(R.id.area_pic).getVisibility());

        w.findViewById(R.id.edit_Button).performClick();
        assertTrue(w.isFinishing());
        assertEquals("일기를 저장했습니다", ShadowToast.getTextOfLatestToast());
        Cursor row = dh.rawQuery("select * from LOVE_DIARY");
        row.moveToFirst();
        assertEquals("3", row.getString(1));
        assertEquals("첫 데이트", row.getString(3));
        assertEquals("영화를 봤다", row.getString(4));
        assertTrue(new File(row.getString(5)).length() > 0);
        row.close();

        backToList();
        assertEquals("1", text(diary.get(), R.id.diaryCount));
        assertEquals("첫 데이트", title(list, 0));
    }

    @Test
    public void writeRefusesEmptyFieldsAndAsksBeforeLeaving() throws Exception {
        LoveDiaryWrite w = Robolectric.buildActivity(LoveDiaryWrite.class,
                new Intent(app, LoveDiaryWrite.class).putExtra("mode", "WRITE")).setup().get();
        ((TextView) w.findViewById(R.id.out_contents)).setText("내용");
        w.findViewById(R.id.edit_Button).performClick();
        assertEquals("제목을 넣어주세요", ShadowToast.getTextOfLatestToast());
        ((TextView) w.findViewById(R.id.out_title)).setText("제목");
        ((TextView) w.findViewById(R.id.out_contents)).setText("");
        w.findViewById(R.id.edit_Button).performClick();
        assertEquals("내용을 넣어주세요", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dh.countLoveDiary());

        w.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(!w.isFinishing());
        w.onBackPressed();
        press(ask, DialogInterface.BUTTON_POSITIVE);
        assertTrue(w.isFinishing());
    }

    @Test
    public void viewInWriteModeSavesANewEntry() {
        LoveDiaryView v = Robolectric.buildActivity(LoveDiaryView.class,
                new Intent(app, LoveDiaryView.class).putExtra("mode", "WRITE")).setup().get();
        ((TextView) v.findViewById(R.id.out_date)).setText("2024.05.01");
        ((TextView) v.findViewById(R.id.out_title)).setText("새 일기");
        ((TextView) v.findViewById(R.id.out_contents)).setText("내용");
        v.findViewById(R.id.edit_Button).performClick();
        assertTrue(v.isFinishing());
        assertEquals("새 일기", dh.selectLoveDiary(0, 20).get(0).title);
    }

    @Test
    public void viewEditsAndDeletesAnEntry() throws Exception {
        seed(1);
        ListView list = openFromMain();
        LoveDiaryView v = view(list, 0);
        assertEquals("일기 1", text(v, R.id.out_tv_title));
        assertEquals("내용 1", text(v, R.id.out_contents));

        // A picture picked in an edit that is then discarded is not saved later.
        Intent picked = galleryPicture();
        v.findViewById(R.id.edit_Button).performClick();
        pick(v, picked);
        v.onBackPressed();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);

        shadowOf(v).clickMenuItem(R.id.edit);
        assertEquals(View.VISIBLE, v.findViewById(R.id.out_title).getVisibility());
        ((TextView) v.findViewById(R.id.out_title)).setText("");
        v.findViewById(R.id.edit_Button).performClick();
        assertEquals("제목을 넣어주세요", ShadowToast.getTextOfLatestToast());
        ((TextView) v.findViewById(R.id.out_title)).setText("고친 일기");
        v.findViewById(R.id.edit_Button).performClick();
        assertEquals("고친 일기", text(v, R.id.out_tv_title));
        assertEquals("고친 일기", dh.selectLoveDiary(0, 20).get(0).title);
        assertEquals("none", imagePath());

        // A picked picture is written once; a later save keeps its file.
        v.findViewById(R.id.edit_Button).performClick();
        pick(v, picked);
        v.findViewById(R.id.edit_Button).performClick();
        String path = imagePath();
        assertTrue(new File(path).length() > 0);
        v.findViewById(R.id.edit_Button).performClick();
        v.findViewById(R.id.edit_Button).performClick();
        assertEquals(path, imagePath());

        shadowOf(v).clickMenuItem(R.id.delete);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(v.isFinishing());
        assertEquals(0, dh.countLoveDiary());
        backToList();
        assertEquals("0", text(diary.get(), R.id.diaryCount));
        assertEquals(View.VISIBLE, diary.get().findViewById(R.id.nodata).getVisibility());
        assertEquals(0, list.getAdapter().getCount());
    }
}
