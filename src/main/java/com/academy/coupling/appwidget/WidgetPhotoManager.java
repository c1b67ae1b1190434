/*
 * Lets the user fill four photo slots and choose one of three themes for a home-screen app widget.
 * Tapping a slot stores its index in SelectedPicNum and offers camera or album. The chosen image
 * goes through the system crop screen, and the 90x90 result is saved under a per-slot file name,
 * then read back into that slot's ImageView. mImageCaptureUri, mImageCropUri and mOutputImagePath
 * carry the pending image across these screens and through onSaveInstanceState. The Complete
 * button stores the theme and refreshes the widget: the one named in the launch extras, or else
 * every instance through a broadcast.
 */
package com.academy.coupling.appwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.academy.coupling.R;
import com.academy.coupling.util.ImageUtil;
import com.academy.coupling.util.Logger;
import com.academy.coupling.util.OKUtil;

import java.io.File;
import java.io.IOException;

public class WidgetPhotoManager extends Activity implements View.OnClickListener, View.OnLongClickListener {

    private static String TAG = "WidgetPhotoManager";

    /**
     * Non-null only when the launching intent carried extras, and that decides which refresh path
     * the Complete button takes.
     */
    Bundle extras = null;
    String[] wdgThemeArrays = null;
    /**
     * Stays 0 when there are no extras; it becomes INVALID_APPWIDGET_ID when extras exist but lack
     * the widget id.
     */
    private int mId;
    /**
     * Theme index 0 to 2, held in memory until Complete writes it back to the preference it was
     * read from.
     */
    private int mWidgetTheme;

    private SharedPreferences sPrefWdgTheme;

    private static final int PICK_FROM_CAMERA = 0;
    private static final int PICK_FROM_ALBUM = 1;
    /**
     * The crop request follows both the camera and the album source, despite its name.
     */
    private static final int CROP_FROM_CAMERA = 2;

    /**
     * Slot indices 0 to 3 also form the file-name suffix, so slot 2 is stored as AW_PICFILE_PREFIX
     * + "2.jpg".
     */
    private static final int USER_PIC_NO1 = 0;
    private static final int USER_PIC_NO2 = 1;
    private static final int USER_PIC_NO3 = 2;
    private static final int USER_PIC_NO4 = 3;
    /**
     * Set when a slot is tapped and read only after the crop returns, so it must survive
     * recreation while other screens are in front.
     */
    private int SelectedPicNum;


    /**
     * Image handed to the crop screen: a URI for the camera's output file, or the album's content
     * URI.
     */
    private Uri mImageCaptureUri;
    /**
     * Where the crop screen writes its result; it is read back with getBitmap.
     */
    private Uri mImageCropUri;
    /**
     * Absolute path of the camera's capture file, kept so that file can be deleted after cropping.
     */
    private String mOutputImagePath;

    private LinearLayout layoutPic1, layoutPic2,layoutPic3,layoutPic4;

    private ImageView userPic1, userPic2, userPic3, userPic4, widetTheme;
    private ImageButton ivBtnComplete, ivBtnCancel;

    private TextView tvThemeState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_photomanager);
        // Recreated while the camera or crop screen showed: the pending photo's slot and files come back.
        if (savedInstanceState != null) {
            SelectedPicNum = savedInstanceState.getInt("SelectedPicNum");
            mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
            mImageCropUri = savedInstanceState.getParcelable("mImageCropUri");
            mOutputImagePath = savedInstanceState.getString("mOutputImagePath");
        }

        // A widget host treats a configuration activity that finishes without RESULT_OK as a
        // cancelled placement, so Cancel, Back, or a crash all drop the new widget.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        extras = intent.getExtras();
        if (extras != null) {
            // The default applies only when extras exist without this key.
            mId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        Log.d(TAG, "WidgetPhotoManager onCreate id = " + mId);

        /* 테마 설정 관련 초기화 */
        sPrefWdgTheme = getSharedPreferences("widgetTheme", MODE_PRIVATE);
        // Defaults to theme 0 when nothing has been saved yet.
        mWidgetTheme = sPrefWdgTheme.getInt("userTheme", 0);
        // Theme numbers index this array directly, so it needs at least three entries.
        wdgThemeArrays = getResources().getStringArray(R.array.entry_themes);

        ivBtnComplete = (ImageButton) findViewById(R.id.Button_Completed);
        ivBtnCancel = (ImageButton) findViewById(R.id.Button_Cancel);
        widetTheme = (ImageView) findViewById(R.id.widget_theme_selector);
        userPic1 = (ImageView) findViewById(R.id.userPic1);
        userPic2 = (ImageView) findViewById(R.id.userPic2);
        userPic3 = (ImageView) findViewById(R.id.userPic3);
        userPic4 = (ImageView) findViewById(R.id.userPic4);
        layoutPic1 = (LinearLayout) findViewById(R.id.layoutPic1);
        layoutPic2 = (LinearLayout) findViewById(R.id.layoutPic2);
        layoutPic3 = (LinearLayout) findViewById(R.id.layoutPic3);
        layoutPic4 = (LinearLayout) findViewById(R.id.layoutPic4);

        tvThemeState = (TextView) findViewById(R.id.txt_current_theme);

        ivBtnComplete.setOnClickListener(this);
        ivBtnCancel.setOnClickListener(this);
        widetTheme.setOnClickListener(this);
        userPic1.setOnClickListener(this);
        userPic2.setOnClickListener(this);
        userPic3.setOnClickListener(this);
        userPic4.setOnClickListener(this);

        // Both the slot's image and its surrounding layout route to the same case in onClick.
        layoutPic1.setOnClickListener(this);
        layoutPic2.setOnClickListener(this);
        layoutPic3.setOnClickListener(this);
        layoutPic4.setOnClickListener(this);

        initViewPics();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.Button_Completed:
                /* 선택한 테마를 Preference에 저장 */
                OKUtil.writePreference(this, "widgetTheme",
                        "userTheme", mWidgetTheme);

                Log.d(TAG, "Install Widget id = " + mId);
                if (extras != null) {
                    /* 위젯 설치 시 위젯을 한번 더 업데이트한다. */
                    CouplingAppWidget.updateAppWidget(this, AppWidgetManager.getInstance(this), mId);

                    Intent resultValue = new Intent();
                    // Returning the widget id with RESULT_OK tells the host that configuration
                    // finished and the widget should stay.
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mId);
                    setResult(RESULT_OK, resultValue);
                } else {
                    // Without extras there is no single widget id, so every instance is asked to
                    // refresh.
                    sendBroadCastWidgetUpdate(this);
                }

                finish();
                Toast.makeText(this, R.string.Toast_Widget_Manual_Update, Toast.LENGTH_SHORT).show();
                break;

            case R.id.Button_Cancel:
                finish();
                break;

            case R.id.layoutPic1:
            case R.id.userPic1:
                SelectedPicNum = USER_PIC_NO1;
                /* 사용자가 설정한 사진의 경우엔 선택한 ImageView에 표시한다. */
                showPhotoSelectorDialog();
                break;

            case R.id.layoutPic2:
            case R.id.userPic2:
                SelectedPicNum = USER_PIC_NO2;
                showPhotoSelectorDialog();
                break;

            case R.id.layoutPic3:
            case R.id.userPic3:
                SelectedPicNum = USER_PIC_NO3;
                showPhotoSelectorDialog();
                break;

            case R.id.layoutPic4:
            case R.id.userPic4:
                SelectedPicNum = USER_PIC_NO4;
                showPhotoSelectorDialog();
                break;

            case R.id.widget_theme_selector:
                showThemeSelectorDialog();
                break;
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume() invoke ");

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SelectedPicNum", SelectedPicNum);
        outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
        outState.putParcelable("mImageCropUri", mImageCropUri);
        outState.putString("mOutputImagePath", mOutputImagePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled camera, album or crop screen leaves the slot's image and the pending fields
        // as they were.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case PICK_FROM_ALBUM:
                // The album returns its image as the intent's data URI, which replaces any earlier
                // camera URI before the shared crop code below runs.
                mImageCaptureUri = data.getData();
                // The picked photo is the user's own, so no camera file is left to delete.
                mOutputImagePath = null;
            case PICK_FROM_CAMERA:
                // 이후의 처리가 카메라와 겹치므로 break문을 걸지 않음.

                try {
                    // crop 결과를 저장할 파일 생성
                    File crop = ImageUtil.createImageFile(getApplicationContext());
                    // Creates the empty file so the crop screen has a target to write into.
                    crop.createNewFile();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 누가
                        mImageCropUri = FileProvider.getUriForFile(this, "com.academy.coupling.provider", crop);
                    } else {
                        mImageCropUri = Uri.fromFile(crop);
                    }

                    // Grants the named camera package read and write access to the crop output
                    // URI, so it can write the result into the app's file.
                    grantUriPermission("com.android.camera", mImageCropUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent intent = new Intent("com.android.camera.action.CROP");
                    //Crop할 이미지를 90*90 크기로 저장
                    intent.setDataAndType(mImageCaptureUri, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Together with aspect 1:1 and scale, the crop screen returns a 90x90 square
                    // image.
                    intent.putExtra("outputX", 90);
                    intent.putExtra("outputY", 90);
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("scale", true);
                    intent.putExtra("crop", "true");

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCropUri);
                    startActivityForResult(intent, CROP_FROM_CAMERA);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case CROP_FROM_CAMERA:
                try {
                    /* 이미지 보정 후의 결과물. */
                    Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCropUri);
                    // Saved under the slot chosen before the camera or album opened.
                    doSavePhoto(photo, SelectedPicNum);
                } catch (IOException e) {
                    Toast.makeText(this, "사진 저장실패", Toast.LENGTH_LONG).show();
                }

                File captureFile = null;
                // After cropping, the camera's own capture file is deleted if it exists, so only
                // the cropped copy is kept; a photo picked from the album stays.
                if (mOutputImagePath != null) {
                    captureFile = new File(mOutputImagePath);
                }
                /* 카메라 원본 파일 삭제 */
                if (captureFile != null && captureFile.exists()) {
                    captureFile.delete();
                }

                // Reads the saved file back from disk rather than showing the in-memory bitmap.
                refreshSelectedView(SelectedPicNum);

                break;
        }
    }

    /* 4개의 사용자 설정 사진 슬롯을 저장된 사진으로 초기화하고,
     * 저장된 테마를 적용한다.
     */
    private void initViewPics() {
        /* 4장의 사진파일 읽어서 이미지뷰 설정 */
        for (int cnt = 0; cnt < 4; cnt++) {
            // Uses the same name that doSavePhoto passes for that slot; for example, cnt 0 checks
            // AW_PICFILE_PREFIX + "0.jpg" under the app's data directory.
            File chk = new File(getApplicationInfo().dataDir + "/widget_photo/" + OKUtil.AW_PICFILE_PREFIX + cnt + ".jpg");
            if (chk.exists()) {
                Bitmap loadedBitmap = BitmapFactory.decodeFile(getApplicationInfo().dataDir + "/widget_photo/" + OKUtil.AW_PICFILE_PREFIX + cnt + ".jpg");
                if(cnt == USER_PIC_NO1) {
                    userPic1.setImageBitmap(loadedBitmap);
                    userPic1.setVisibility(View.VISIBLE);
                } else if( cnt == USER_PIC_NO2) {
                    userPic2.setImageBitmap(loadedBitmap);
                    userPic2.setVisibility(View.VISIBLE);
                } else if( cnt == USER_PIC_NO3) {
                    userPic3.setImageBitmap(loadedBitmap);
                    userPic3.setVisibility(View.VISIBLE);
                } else if( cnt == USER_PIC_NO4) {
                    userPic4.setImageBitmap(loadedBitmap);
                    userPic4.setVisibility(View.VISIBLE);
                }
            }
        }

        /* 테마 설정 관련 기존 저장된 테마로 적용 시킨다. */
        if(mWidgetTheme == 0) {
            widetTheme.setImageResource(R.drawable.wdg_sample_basic);
            tvThemeState.setText(wdgThemeArrays[0]);
        }
        else if(mWidgetTheme == 1) {
            widetTheme.setImageResource(R.drawable.wdg_sample_pink);
            tvThemeState.setText(wdgThemeArrays[1]);
        }
        else if(mWidgetTheme == 2) {
            widetTheme.setImageResource(R.drawable.wdg_sample_sky);
            tvThemeState.setText(wdgThemeArrays[2]);
        }
    }

    /* Crop작업 이후 해당 슬롯에 이미지를 반영 */
    private void refreshSelectedView(int num) {
        // When external storage isn't mounted, only a toast shows and the slot keeps its previous
        // image.
        if(!OKUtil.isMountedExternalStorage()) {
            Toast.makeText(this, R.string.Toast_SDCARD_UNMOUNTED, Toast.LENGTH_LONG).show();
            return;
        }

        // Builds the same name doSavePhoto wrote; a missing file leaves the view untouched.
        File chk = new File(getApplicationInfo().dataDir + "/widget_photo/" + OKUtil.AW_PICFILE_PREFIX + num + ".jpg");
        if (chk.exists()) {
            Bitmap loadedBitmap = BitmapFactory.decodeFile(getApplicationInfo().dataDir + "/widget_photo/" + OKUtil.AW_PICFILE_PREFIX + num + ".jpg");

            switch(num){
                case USER_PIC_NO1:
                    userPic1.setImageBitmap(loadedBitmap);
                    userPic1.setVisibility(View.VISIBLE);
                    break;
                case USER_PIC_NO2:
                    userPic2.setImageBitmap(loadedBitmap);
                    userPic2.setVisibility(View.VISIBLE);
                    break;
                case USER_PIC_NO3:
                    userPic3.setImageBitmap(loadedBitmap);
                    userPic3.setVisibility(View.VISIBLE);
                    break;
                case USER_PIC_NO4:
                    userPic4.setImageBitmap(loadedBitmap);
                    userPic4.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /* crop한 Bitmap 이미지를 파일형태로 저장한다. */
    private void doSavePhoto(Bitmap bitmap, int num) {
        Log.i(TAG, "savePhoto invoke");

        // Quality 100 with the slot-indexed name; for slot 3 the name is AW_PICFILE_PREFIX +
        // "3.jpg", which initViewPics and refreshSelectedView read back.
        Boolean isSuccess = OKUtil.StoreByBitmapImage(this, bitmap, 100, OKUtil.AW_PICFILE_PREFIX + num + ".jpg");

        if (isSuccess) {
            Toast.makeText(this, "사진 저장완료", Toast.LENGTH_LONG).show();
            this.onStart();
        } else {
            Toast.makeText(this, "사진 저장실패", Toast.LENGTH_LONG).show();
        }
    }

    /* 카메라로 이미지를 가져오는 메소드 */
    private void doTakePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {

            // The camera writes its full-size photo into this file, which is later handed to the
            // crop screen and then deleted.
            File f = ImageUtil.createImageFile(getApplicationContext());
            f.createNewFile();
            Logger.e("========== f ======= : "  + f.exists());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                mImageCaptureUri = FileProvider.getUriForFile(this, "com.academy.coupling.provider", f);

            } else {
                mImageCaptureUri = Uri.fromFile(f);
            }
            // Recorded so the capture file can be deleted after cropping; the album path resets it
            // to null.
            mOutputImagePath = f.getAbsolutePath();
            // With EXTRA_OUTPUT set, the result intent carries no image, which is why the crop
            // step reads mImageCaptureUri instead of data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, PICK_FROM_CAMERA);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /* 갤러리에서 이미지를 둘러보고 선택하면 해당 이미지만 가져오는 메소드 */
    private void doTakeAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Points the picker at the shared media store images; the chosen item's URI comes back to
        // onActivityResult as PICK_FROM_ALBUM.
        intent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }

    /* 그림 설정시 카메라 or 앨범 */
    private void showPhotoSelectorDialog() {
        Log.d(TAG, "showDialog() invoke ");

        final DialogInterface.OnClickListener cameraListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                doTakePhoto();
            }
        };
        final DialogInterface.OnClickListener albumListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                doTakeAlbum();
            }
        };

        // The positive button opens the camera and the negative button opens the album; dismissing
        // the dialog starts neither, but SelectedPicNum stays set.
        new AlertDialog.Builder(this).setTitle(R.string.userPic_get_title)
                .setPositiveButton(R.string.take_picture, cameraListener)
                .setNegativeButton(R.string.bring_photo, albumListener).show();
    }

    /* 위젯 테마 설정시 사용자가 원하는 테마를 선택한다. */
    private void showThemeSelectorDialog() {
        final DialogInterface.OnClickListener themeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int which) {
                // which : selected Entry Value
                switch (which) {
                    case 0:
                        widetTheme.setImageResource(R.drawable.wdg_sample_basic);
                        // Only the in-memory value changes here; nothing is saved unless Complete
                        // is pressed.
                        mWidgetTheme = 0;
                        tvThemeState.setText(wdgThemeArrays[0]);
                        Log.i(TAG,"0 Theme Setting");
                        break;
                    case 1:
                        widetTheme.setImageResource(R.drawable.wdg_sample_pink);
                        mWidgetTheme = 1;
                        tvThemeState.setText(wdgThemeArrays[1]);
                        Log.i(TAG,"1 Theme Setting");
                        break;
                    case 2:
                        widetTheme.setImageResource(R.drawable.wdg_sample_sky);
                        mWidgetTheme = 2;
                        tvThemeState.setText(wdgThemeArrays[2]);
                        Log.i(TAG,"2 Theme Setting");
                        break;
                }

            }
        };

        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setItems(R.array.select_theme_items, themeListener).show();
    }

    /**
     * Static, so it can refresh every widget from any Context without this activity.
     */
    public static void sendBroadCastWidgetUpdate(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // setClass makes the broadcast explicit, so only CouplingAppWidget receives it.
        intent.setClass(context, CouplingAppWidget.class);
        // Passes the ids of every placed instance of the provider, so each one refreshes.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetManager
                .getAppWidgetIds(new ComponentName(context, CouplingAppWidget.class)));
        context.sendBroadcast(intent);
        Log.i(TAG, "sendBroadcast ACTION_APPWIDGET_UPDATE");
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves a long press unconsumed.
        return false;
    }
}
