/*
 * Exercises the home-screen widget under Robolectric. Before each test a widget is created from
 * the widget layout, and each check reads the views Robolectric keeps for that widget id.
 * Interactions are real clicks on widget and activity views, with the main looper idled so posted
 * work and broadcasts run, and started intents are captured rather than launched. The camera,
 * gallery and the device's crop app are played by feeding results back with receiveResult and by
 * writing an image where the crop request says its output goes. Choices made on one screen are
 * read later by another, so the order of steps inside each test matters.
 */
package com.academy.coupling.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.academy.coupling.DeviceContacts;
import com.academy.coupling.R;
import com.academy.coupling.views.SettingActivity;
import com.academy.coupling.views.SettingsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application app;
    private ShadowAppWidgetManager widgets;
    private int id;

    /**
     * The user places the widget on the home screen; the device's storage is mounted. Each test has
     * its own storage folders, so FileProvider's cache of the previous test's roots is emptied.
     */
    @Before
    public void placeWidget() throws Exception {
        // sCache is a private static field of FileProvider, so it can only be reached through
        // reflection.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        // getExternalStorageState then reports mounted to the code under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        id = widgets.createWidget(CouplingAppWidget.class, R.layout.widget_layout);
    }

    private View widget(int viewId) {
        // Lookups see whatever the app last pushed to this widget id.
        return widgets.getViewFor(id).findViewById(viewId);
    }

    /** The resource a widget view's picture (or background) was made from; -1 for a stored photo. */
    private int picture(int viewId) {
        View v = widget(viewId);
        // ImageViews are read through their drawable and other views through their background,
        // which is where the widget's theme shows.
        return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
    }

    private Intent tapOnWidget(int viewId) {
        // The tap sends whatever the widget attached to the view. Idling lets any broadcast or
        // service it reaches run before the next started activity is read, and that is null when
        // no activity was started.
        widget(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The file behind one of the app's own provider URIs. */
    private File file(Uri uri) {
        // The provider path starts with the external_files segment, so removing it leaves the path
        // below getExternalFilesDir; for example, /external_files/x.jpg becomes /x.jpg.
        return new File(app.getExternalFilesDir(null), uri.getPath().replace("/external_files", ""));
    }

    /**
     * A photo for a slot, from the camera (picked null) or the gallery, then the device's crop writes a small image;
     * returns the crop request, whose source is crop.getData(), for its result.
     */
    private Intent choosePhoto(Activity mgr, int slot, Uri picked) throws Exception {
        // Clicking the slot opens a chooser dialog; its positive button stands for the camera and
        // its negative one for the gallery.
        mgr.findViewById(slot).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(picked == null
                ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent source = shadowOf(mgr).getNextStartedActivity();
        // The camera answers with no data and the gallery with the picked uri; either way the
        // manager then starts the crop request that is read next.
        shadowOf(mgr).receiveResult(source, Activity.RESULT_OK, picked == null ? null : new Intent().setData(picked));
        Intent crop = shadowOf(mgr).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Copying an image to EXTRA_OUTPUT plays the crop app, so the crop result handled later
        // finds a real file.
        Files.copy(Paths.get("src/main/res/drawable/heart_icon.png"),
                file(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT)).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return crop;
    }

    private void chooseTheme(Activity mgr, int theme) {
        // The list is clicked at position and id theme; as the assertions show, 1 is the pink
        // theme and 2 the sky theme.
        mgr.findViewById(R.id.widget_theme_selector).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, theme, theme);
    }

    /** The widget shows the lover picked in settings; call and message reach the lover; a photo tap redraws it. */
    @Test
    public void widgetShowsTheLoverAndCallsAndTexts() {
        // With nothing set yet, the widget shows the photo button placeholder and the basic
        // background.
        assertEquals(R.drawable.btn_photo, picture(R.id.loverImageBox));
        assertEquals(R.drawable.wdg_bg_basic, picture(R.id.widgetLayout));

        // Tapping loverInfo starts a contact picker. It is answered with the uri from
        // DeviceContacts, so the settings screen reads one contact from the test provider.
        ActivityController<SettingActivity> ctl = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingsTest.tap(ctl.get(), "loverInfo");
        shadowOf(ctl.get()).receiveResult(shadowOf(ctl.get()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(DeviceContacts.install("영희", "01012345678")));
        // Idling lets the update triggered by settings reach the widget before its name is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("영희", ((TextView) widget(R.id.loverName_widget)).getText().toString());

        Intent call = tapOnWidget(R.id.btnCall);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01012345678", call.getDataString());
        Intent text = tapOnWidget(R.id.btnMsg);
        assertEquals(Intent.ACTION_SENDTO, text.getAction());
        assertEquals("sms:01012345678", text.getDataString());

        ((TextView) widget(R.id.loverName_widget)).setText("");
        // The name was blanked only in the shown view, so seeing it back proves the photo tap
        // redraws the widget from stored data.
        tapOnWidget(R.id.loverImageBox);
        assertEquals("영희", ((TextView) widget(R.id.loverName_widget)).getText().toString());
    }

    /**
     * From the widget, a gallery photo cropped (the manager killed and recreated meanwhile; the gallery
     * photo stays) and the pink theme; completing redraws the widget.
     */
    @Test
    public void photoManagerFromTheWidgetSetsPhotoAndTheme() throws Exception {
        // The manager is built from the intent the widget started, and that intent carries the
        // widget id checked in the result at the end.
        Intent toManager = tapOnWidget(R.id.loverName_widget);
        ActivityController<WidgetPhotoManager> ctl = Robolectric.buildActivity(WidgetPhotoManager.class, toManager).setup();
        // A real file in the public DCIM folder stands in for the gallery pick.
        File mine = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "mine.jpg");
        mine.getParentFile().mkdirs();
        Files.copy(Paths.get("src/main/res/drawable/heart_icon.png"), mine.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent crop = choosePhoto(ctl.get(), R.id.userPic1, Uri.fromFile(mine));
        // recreate destroys and rebuilds the manager between the crop request and its answer, so
        // the result reaches a new instance.
        WidgetPhotoManager mgr = ctl.recreate().get();
        shadowOf(mgr).receiveResult(crop, Activity.RESULT_OK, null);
        // The gallery original must stay. This is unlike the camera case below, where the crop's
        // source is deleted.
        assertTrue(mine.exists());
        // -1 means the slot now shows a decoded bitmap, not a resource.
        assertEquals(-1, shadowOf(((ImageView) mgr.findViewById(R.id.userPic1)).getDrawable()).getCreatedFromResId());
        chooseTheme(mgr, 1);
        assertEquals("핑크 테마", ((TextView) mgr.findViewById(R.id.txt_current_theme)).getText().toString());

        mgr.findViewById(R.id.Button_Completed).performClick();
        assertTrue(mgr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mgr).getResultCode());
        // A widget configuration activity must return RESULT_OK with the widget id for the widget
        // to be kept.
        assertEquals(id, shadowOf(mgr).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // After completion the widget shows the cropped photo and the pink background and buttons.
        assertEquals(-1, picture(R.id.loverImageBox));
        assertEquals(R.drawable.wdg_bg_pink, picture(R.id.widgetLayout));
        assertEquals(R.drawable.wdg_btn_call_pink, picture(R.id.btnCall));
    }

    /**
     * From settings: a cancelled crop stores nothing; a stored photo stays off the widget until its
     * photo is tapped; a theme counts only on completion, which updates the widget; the manager shows both again.
     */
    @Test
    public void photoAndThemeChoiceFromSettings() throws Exception {
        // Built without an intent, which stands for opening it from settings.
        WidgetPhotoManager mgr = Robolectric.buildActivity(WidgetPhotoManager.class).setup().get();
        // A cancelled crop must leave the third slot showing the placeholder and must store no
        // file.
        shadowOf(mgr).receiveResult(choosePhoto(mgr, R.id.layoutPic3, null), Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.btn_photo, shadowOf(((ImageView) mgr.findViewById(R.id.userPic3)).getDrawable()).getCreatedFromResId());
        File stored = new File(app.getApplicationInfo().dataDir, "widget_photo/widgetPic_2.jpg");
        assertFalse(stored.exists());
        Intent crop = choosePhoto(mgr, R.id.layoutPic3, null);
        // The camera capture is the crop's source. Once the crop is accepted, the photo is stored
        // in the app's data folder and the capture file is deleted.
        assertTrue(file(crop.getData()).exists());
        shadowOf(mgr).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(stored.exists());
        assertFalse(file(crop.getData()).exists());
        chooseTheme(mgr, 2);
        // Cancel discards the sky theme just chosen and pushes nothing, so the widget keeps the
        // placeholder.
        mgr.findViewById(R.id.Button_Cancel).performClick();
        assertEquals(R.drawable.btn_photo, picture(R.id.loverImageBox));

        // The tap redraws from storage: the stored photo appears, while the background stays basic
        // because the cancelled theme was never saved.
        tapOnWidget(R.id.loverImageBox);
        assertEquals(-1, picture(R.id.loverImageBox));
        assertEquals(R.drawable.wdg_bg_basic, picture(R.id.widgetLayout));

        // A fresh manager reads back the stored third-slot photo and the basic theme.
        mgr = Robolectric.buildActivity(WidgetPhotoManager.class).setup().get();
        assertNotEquals(R.drawable.btn_photo, shadowOf(((ImageView) mgr.findViewById(R.id.userPic3)).getDrawable()).getCreatedFromResId());
        assertEquals("기본 테마", ((TextView) mgr.findViewById(R.id.txt_current_theme)).getText().toString());
        chooseTheme(mgr, 2);
        mgr.findViewById(R.id.Button_Completed).performClick();
        // Idling lets the update sent on completion reach the widget before its sky pictures are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.wdg_bg_sky, picture(R.id.widgetLayout));
        assertEquals(R.drawable.wdg_btn_msg_sky, picture(R.id.btnMsg));
    }

    /** Each update broadcast starts the widget's service again; its update receiver stays registered once. */
    @Test
    public void serviceStartedAgainKeepsOneReceiver() {
        Intent update = new Intent(CouplingAppWidget.ACTION_APPWIDGET_MANUAL_UPDATE);
        // Receivers already registered for the manual update action are counted first, so only
        // what the service adds is compared.
        int widgetsOwn = shadowOf(app).getReceiversForIntent(update).size();
        // create runs onCreate once, then two startCommand calls with start ids 1 and 2 act like
        // two update broadcasts reaching the same running service.
        Robolectric.buildService(AppWidgetService.class).create().startCommand(0, 1).startCommand(0, 2);
        // Exactly one more receiver means the second start did not register it again.
        assertEquals(widgetsOwn + 1, shadowOf(app).getReceiversForIntent(update).size());
    }
}
