/*
 * Tests the album screens reached from the main screen's photo button. These are AlbumMain's grid
 * of albums, AlbumAppend for picking device photos, ImageUpdates for choosing one photo, and
 * AlbumImageViewer with its pages and menu, plus the gallery, picture chooser and picture slot
 * screens. DeviceMedia.install puts photos on the device. Albums are made either through the
 * screens or written straight into the database with DBHandler, and the assertions then read them
 * back from it. Robolectric does not start activities, so started and returnTo build each
 * requested activity and hand its result back to the caller by hand. settle lets the screens'
 * background work land before each check.
 */
package com.academy.coupling.views.album;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.academy.coupling.R;
import com.academy.coupling.core.database.DBHandler;
import com.academy.coupling.views.CouplingMain;
import com.academy.coupling.views.PictureChoice;
import com.academy.coupling.views.PictureManagement;
import com.academy.coupling.views.album.gallery.AlbumView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The albums and the photo viewer, from the main screen's photo button. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Opened on the same application as the screens, so rows seeded here are what they load and
     * what they write can be read here.
     */
    private final DBHandler dh = new DBHandler(RuntimeEnvironment.getApplication());
    /**
     * The intent from the last started call, which returnTo needs in order to deliver the result
     * as the reply to that request.
     */
    private Intent request;

    /** Lets the screens' worker threads post their work, then runs it. */
    static void settle() throws Exception {
        // Twenty rounds of 20 ms sleeps give background work about 400 ms in all to post results,
        // and each idle runs what has arrived.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Opens AlbumMain from the main screen's photo button and waits for its albums to load.
     */
    static AlbumMain openAlbums() throws Exception {
        CouplingMain main = Robolectric.buildActivity(CouplingMain.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.photoBtn).performClick();
        AlbumMain albums = Robolectric.buildActivity(AlbumMain.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        return albums;
    }

    <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // Takes the activity the caller started for result, checks its class and builds it with
        // that intent, keeping the intent for returnTo.
        request = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(type, request).setup();
    }

    void returnTo(Activity from, Activity done) throws Exception {
        // Passes the finished activity's result code and intent back to the caller for the kept
        // request, then waits for the caller's follow-up work.
        assertTrue(done.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        settle();
    }

    static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    static void tick(AlbumAppend picker, int... positions) throws Exception {
        // Waits for the picker to list the device photos before ticking cells and saving.
        settle();
        for (int p : positions) tap((GridView) picker.findViewById(R.id.imageGrid), p);
        picker.findViewById(R.id.Button_Save).performClick();
    }

    /** A finger held on an album, then lifted: only the album menu opens; picks one of its items. */
    static void menu(AlbumMain albums, int position, int item) {
        // Presses the centre of the album cell and holds the looper past the tap and long-press
        // timeouts plus 100 ms before lifting. It then clicks the long-press menu's item at the
        // given index.
        GridView grid = (GridView) albums.findViewById(R.id.albumGrid);
        View cell = grid.getChildAt(position);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        shadowOf(albums).clearNextStartedActivities();
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
        // The held press must not also count as a tap that opens the album.
        assertNull(shadowOf(albums).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    /**
     * Types into the title dialog the last action opened and presses its OK.
     */
    static void title(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.albumTitle)).setText(text);
        d.findViewById(R.id.btnOK).performClick();
    }

    /**
     * Accepts the latest alert dialog and waits for the work it starts.
     */
    static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View cell(AlbumMain albums, int position) {
        return ((GridView) albums.findViewById(R.id.albumGrid)).getChildAt(position);
    }

    /**
     * Writes an album with the first photo as its cover, plus one image row per memo, dated on
     * successive days at 09:00. Memos must not outnumber photos or photos.get throws, and the day
     * is one digit, so more than nine memos would give a malformed date.
     */
    int seedAlbum(String title, List<String> photos, String... memos) {
        int id = dh.insertNewAlbum(title, photos.get(0));
        for (int i = 0; i < memos.length; i++) dh.appendNewImage(photos.get(i), "2024-01-0" + (i + 1) + " 09:00:00", memos[i], id);
        return id;
    }

    @Test
    public void albumsFromThePhotoButton() throws Exception {
        List<String> photos = DeviceMedia.install(3); // the picker lists them newest first
        AlbumMain albums = openAlbums();
        // No albums yet, so the empty mark is visible.
        assertEquals(View.VISIBLE, albums.findViewById(R.id.nodata).getVisibility());

        albums.findViewById(R.id.Button_Write).performClick();
        ActivityController<AlbumAppend> picker = started(albums, AlbumAppend.class);
        // Ticks the first and third listed photos; which one becomes the cover is not fixed, so
        // the cover check allows either.
        tick(picker.get(), 0, 2);
        returnTo(albums, picker.get());
        // Coming back from the picker opens the title dialog, and the album exists only once a
        // title is given.
        title("Jeju");
        settle();
        // selectLoveAlbums(0, 6) reads the first page of up to six albums.
        MyAlbum album = dh.selectLoveAlbums(0, 6).get(0);
        assertEquals("Jeju", album.getAlbumTitle());
        assertTrue(Arrays.asList(photos.get(2), photos.get(0)).contains(album.getImagePath()));
        assertEquals(2, dh.selectAlbumImages(album.getId()).size());
        assertEquals("1", text(albums, R.id.albumCount));
        assertEquals(View.GONE, albums.findViewById(R.id.nodata).getVisibility());
        assertEquals("Jeju", ((TextView) cell(albums, 0).findViewById(R.id.mainTitle)).getText().toString());

        // As used in these tests, menu item 0 renames, 1 changes the cover, 2 adds photos and 3
        // deletes.
        menu(albums, 0, 0);
        title("Seoul");
        settle();
        assertEquals("Seoul", ((TextView) cell(albums, 0).findViewById(R.id.mainTitle)).getText().toString());

        menu(albums, 0, 2);
        picker = started(albums, AlbumAppend.class);
        // One more photo brings the album to three images.
        tick(picker.get(), 1);
        returnTo(albums, picker.get());
        assertEquals(3, dh.selectAlbumImages(album.getId()).size());
        assertEquals("앨범에 사진을 추가했습니다.", ShadowToast.getTextOfLatestToast());

        menu(albums, 0, 3);
        // Deleting removes the album and its image rows and brings the empty mark back.
        confirm();
        assertEquals(0, dh.countLoveAlbum());
        assertEquals(0, dh.selectAlbumImages(album.getId()).size());
        assertEquals("0", text(albums, R.id.albumCount));
        assertEquals(View.VISIBLE, albums.findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void emptyTitleIsRefused() throws Exception {
        DeviceMedia.install(1);
        AlbumMain albums = openAlbums();
        albums.findViewById(R.id.Button_Write).performClick();
        AlbumAppend left = started(albums, AlbumAppend.class).get();
        // Backing out of the picker finishes it without adding anything, and the album screen can
        // start another picker.
        left.onBackPressed();
        assertTrue(left.isFinishing());
        assertNotNull(left.findViewById(R.id.imageGrid)); // still shown while it closes
        albums.findViewById(R.id.Button_Write).performClick();
        ActivityController<AlbumAppend> picker = started(albums, AlbumAppend.class);
        tick(picker.get(), 0);
        returnTo(albums, picker.get());
        // An empty title keeps the dialog open with a toast and saves nothing; a title then typed
        // into the same dialog is accepted.
        title("");
        settle();
        assertEquals("앨범명을 입력하세요", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, dh.countLoveAlbum());
        title("Jeju");
        settle();
        assertEquals(1, dh.countLoveAlbum());
    }

    @Test
    public void coverIsTheChosenPhoto() throws Exception {
        List<String> photos = DeviceMedia.install(2);
        // Two image rows, with the first photo as cover.
        int id = seedAlbum("Busan", photos, "a", "b");
        AlbumMain albums = openAlbums();
        menu(albums, 0, 1);
        ImageUpdates chooser = started(albums, ImageUpdates.class).get();
        settle();
        GridView grid = (GridView) chooser.findViewById(R.id.imageGrid);
        // The chooser's order is not assumed; the position of the second photo is found from the
        // first cell's path.
        int pick = ((MyImage) grid.getItemAtPosition(0)).getImgPath().equals(photos.get(1)) ? 0 : 1;
        tap(grid, pick);
        returnTo(albums, chooser);
        assertEquals("메인 사진을 변경했습니다.", ShadowToast.getTextOfLatestToast());
        // The chosen photo becomes the stored cover and the cell's bitmap, whose description names
        // the decoded file, while the album keeps both images.
        assertEquals(photos.get(1), dh.selectLoveAlbums(0, 6).get(0).getImagePath());
        ImageView cover = (ImageView) cell(albums, 0).findViewById(R.id.mainImage);
        assertTrue(shadowOf(((BitmapDrawable) cover.getDrawable()).getBitmap()).getDescription().contains(photos.get(1)));
        assertEquals(2, dh.selectAlbumImages(id).size());
    }

    /** A cover whose file is gone from the device gets the no-image mark. */
    @Test
    public void goneCoverShowsNoImage() throws Exception {
        List<String> photos = DeviceMedia.install(1);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that is not there decodes to nothing
        // The cover path names a file that does not exist.
        dh.insertNewAlbum("Gone", photos.get(0) + ".gone");
        GridView grid = (GridView) openAlbums().findViewById(R.id.albumGrid);
        ImageView cover = ((MyAlbum) grid.getItemAtPosition(0)).getImageView(); // the view its load reports to
        assertEquals(R.drawable.none_images, shadowOf(cover.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void albumsPageBySix() throws Exception {
        List<String> photos = DeviceMedia.install(1);
        // Fourteen albums titled A0 to A13.
        for (int i = 0; i < 14; i++) dh.insertNewAlbum("A" + i, photos.get(0));
        AlbumMain albums = openAlbums();
        GridView grid = (GridView) albums.findViewById(R.id.albumGrid);
        assertEquals("14", text(albums, R.id.albumCount));
        // Only the first page of six is loaded at the start.
        assertEquals(6, grid.getCount());
        // Each scroll to the end loads the next page, from 6 to 12 and then to 14; a third scroll
        // finds nothing more and the count stays at 14.
        for (int page : new int[] {12, 14, 14}) {
            grid.smoothScrollBy(3000, 100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(page, grid.getCount());
        }
        // Albums are listed newest first, A13 down to A0.
        for (int i = 0; i < 14; i++) assertEquals("A" + (13 - i), ((MyAlbum) grid.getItemAtPosition(i)).getAlbumTitle());
    }

    @Test
    public void deleteModeLeavesOnBack() throws Exception {
        List<String> photos = DeviceMedia.install(1);
        seedAlbum("Old", photos, "a");
        seedAlbum("New", photos, "b");
        AlbumMain albums = openAlbums();
        View delete = albums.findViewById(R.id.Button_Delete);
        // Delete mode shows a delete mark on the cells, and back leaves the mode and hides the
        // marks instead of closing the screen.
        delete.performClick();
        settle();
        assertEquals(View.VISIBLE, cell(albums, 0).findViewById(R.id.deleteMark).getVisibility());
        albums.onBackPressed();
        settle();
        assertFalse(albums.isFinishing());
        assertEquals(View.GONE, cell(albums, 0).findViewById(R.id.deleteMark).getVisibility());

        delete.performClick();
        // In delete mode a tap asks for confirmation instead of opening the album; confirming
        // removes New, which is at position 0 as the newest.
        tap((GridView) albums.findViewById(R.id.albumGrid), 0);
        assertNull(shadowOf(albums).getNextStartedActivity());
        confirm();
        assertEquals(1, dh.countLoveAlbum());
        assertEquals("Old", dh.selectLoveAlbums(0, 6).get(0).getAlbumTitle());
        // The static delMarkflag is cleared after the deletion, so back now closes the screen.
        assertFalse(AlbumMain.delMarkflag);
        albums.onBackPressed();
        assertTrue(albums.isFinishing());
    }

    /**
     * Joins title, memo, date and counter with | so one assertion checks the viewer's whole
     * caption.
     */
    static String info(Activity viewer) {
        return text(viewer, R.id.albumTitle) + "|" + text(viewer, R.id.memo) + "|" + text(viewer, R.id.date) + "|" + text(viewer, R.id.count);
    }

    /**
     * Taps the first album and builds the viewer that the album screen started.
     */
    static AlbumImageViewer openViewer() throws Exception {
        AlbumMain albums = openAlbums();
        tap((GridView) albums.findViewById(R.id.albumGrid), 0);
        AlbumImageViewer viewer = Robolectric.buildActivity(AlbumImageViewer.class, shadowOf(albums).getNextStartedActivity()).setup().get();
        settle();
        return viewer;
    }

    /**
     * Clicks that page's radio button, then lets the page change and its loading finish.
     */
    static void page(AlbumImageViewer viewer, int index) throws Exception {
        ((RadioGroup) viewer.findViewById(R.id.albumview_rg_page_select)).getChildAt(index).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    @Test
    public void viewerFromThePhotoButton() throws Exception {
        List<String> photos = DeviceMedia.install(4);
        int id = seedAlbum("Trip", photos, "first", "second", "third");
        AlbumImageViewer viewer = openViewer();
        // The counter reads ( page / total ), counting from 1.
        assertEquals("Trip|first|2024-01-01 09:00:00|( 1 / 3 )", info(viewer));
        page(viewer, 1);
        assertEquals("Trip|second|2024-01-02 09:00:00|( 2 / 3 )", info(viewer));

        // Editing the memo on page 2 updates the caption and the second image row.
        shadowOf(viewer).clickMenuItem(R.id.edit);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etMemo)).setText("sunset");
        confirm();
        assertEquals("Trip|sunset|2024-01-02 09:00:00|( 2 / 3 )", info(viewer));
        assertEquals("sunset", dh.selectAlbumImages(id).get(1).getImgMemo());

        // Adding opens ImageUpdates, and DeviceMedia.last must be closed once the chooser has
        // listed the photos.
        shadowOf(viewer).clickMenuItem(R.id.add);
        ImageUpdates chooser = started(viewer, ImageUpdates.class).get();
        settle();
        assertTrue(DeviceMedia.last.isClosed());
        // The new image is dated at the tap. The hour is taken both before and after, to allow for
        // it changing in between, and only the first 13 characters, the date and hour, are
        // compared.
        SimpleDateFormat hour = new SimpleDateFormat("yyyy-MM-dd HH");
        String before = hour.format(new Date());
        tap((GridView) chooser.findViewById(R.id.imageGrid), 0);
        String after = hour.format(new Date());
        returnTo(viewer, chooser);
        // The viewer stays on page 2 while the total grows to four.
        assertEquals("Trip|sunset|2024-01-02 09:00:00|( 2 / 4 )", info(viewer));
        page(viewer, 3);
        // An image added without a memo shows the no-memo text.
        assertEquals("메모 없음", text(viewer, R.id.memo));
        String date = text(viewer, R.id.date).substring(0, 13);
        assertTrue(date, date.equals(before) || date.equals(after));
        assertEquals("( 4 / 4 )", text(viewer, R.id.count));

        // Deleting the fourth image from page 4 leaves the viewer on the new last page, 3 of 3.
        shadowOf(viewer).clickMenuItem(R.id.delete);
        settle();
        assertEquals("Trip|third|2024-01-03 09:00:00|( 3 / 3 )", info(viewer));
        assertEquals(3, dh.selectAlbumImages(id).size());
    }

    /** The gallery opens the tapped photo even before it becomes the selected one. */
    @Test
    public void galleryOpensTheTappedPhoto() throws Exception {
        List<String> photos = DeviceMedia.install(3);
        int id = seedAlbum("Trip", photos, "a", "b", "c");
        // AlbumView is opened directly with the album id extra.
        AlbumView gallery = Robolectric.buildActivity(AlbumView.class, new Intent().putExtra("albumID", id)).setup().get();
        settle();
        AdapterView<?> grid = gallery.findViewById(R.id.gallery);
        // Clicks position 2 without selecting it first, and the started intent must carry that
        // photo's file URI.
        grid.performItemClick(null, 2, 2);
        assertEquals(Uri.fromFile(new File(photos.get(2))), shadowOf(gallery).getNextStartedActivity().getData());
    }

    /** The picture chooser lists an album's photos and returns the tapped one's path; the picture slots load stored URIs. */
    @Test
    public void pictureScreensShowStoredPhotos() throws Exception {
        List<String> photos = DeviceMedia.install(2);
        int id = seedAlbum("Jeju", photos, "a", "b");
        // PictureChoice lists the album's two photos, and tapping one sets its path as the RESULT
        // extra.
        PictureChoice choice = Robolectric.buildActivity(PictureChoice.class, new Intent().putExtra("albumID", id)).setup().get();
        GridView grid = choice.findViewById(R.id.gridV);
        assertEquals(2, grid.getCount());
        tap(grid, 1);
        assertEquals(photos.get(1), shadowOf(choice).getResultIntent().getStringExtra("RESULT"));

        // A file URI stored under IMAGE2 in PIC_PATH must be loaded into the second slot as a
        // decoded bitmap 9 pixels wide.
        RuntimeEnvironment.getApplication().getSharedPreferences("PIC_PATH", 0).edit()
                .putString("IMAGE2", Uri.fromFile(new File(photos.get(1))).toString()).commit();
        PictureManagement slots = Robolectric.buildActivity(PictureManagement.class).setup().get();
        ImageView slot2 = slots.findViewById(R.id.imageView2);
        assertEquals(9, ((BitmapDrawable) slot2.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void lastPhotoIsNeverDeleted() throws Exception {
        List<String> photos = DeviceMedia.install(1);
        int id = seedAlbum("One", photos, "only");
        AlbumImageViewer viewer = openViewer();
        // Deleting the only image is refused with a toast and leaves both the row and the caption
        // as they were.
        shadowOf(viewer).clickMenuItem(R.id.delete);
        settle();
        assertEquals("마지막 사진은 삭제할 수 없습니다", ShadowToast.getTextOfLatestToast());
        assertEquals(1, dh.selectAlbumImages(id).size());
        assertEquals("One|only|2024-01-01 09:00:00|( 1 / 1 )", info(viewer));
    }
}
