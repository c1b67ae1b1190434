/*
 * Lets the user write a diary entry and inserts it as a row of LOVE_DIARY through DBHandler. The
 * entry holds a date, a title, a body, an emoticon index and an optional photo. onCreate wires the
 * date label, photo area, emoticon button and save button to dialogs and handlers. Camera and
 * gallery results come back in onActivityResult, which decodes a bitmap into bmp and shows it.
 * addDiary writes that bitmap to a file, checks the three text fields in order, and only then runs
 * the insert and closes the screen. The camera output URI is kept across recreation through the
 * saved instance state.
 */
package com.academy.coupling.views.diary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.academy.coupling.R;
import com.academy.coupling.core.database.DBHandler;
import com.academy.coupling.util.FileManager;
import com.academy.coupling.util.ImageUtil;
import com.academy.coupling.util.Logger;
import com.academy.coupling.util.OKUtil;
import com.academy.coupling.views.ddaymanage.DDayWrite;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * 일기장 글쓰기 화면
 **/
public class LoveDiaryWrite extends Activity {

	private ViewGroup vgArea, vgAreaPic;

	/**
	 * Request codes that onActivityResult switches on; the camera uses 1 and the gallery uses 2,
	 * so the two sources are told apart.
	 */
	private static final int REQUEST_PIC = 2;
	private static final int REQUEST_ICON = 3;
	/**
	 * Keys passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DATE_DIALOG_ID = 0;
	private static final int WARN_DIALOG_ID = 1;
	private static final int PIC_DIALOG_ID = 2;
	private EditText etTitle, etContents;
	private TextView tvDate;
	private ImageButton ibAddButton;
	private ImageView ivAddPhoto, ivUserImage;
	private DBHandler dh;
	/**
	 * activityMode starts as VIEW, and in the shown code only the intent extra mode=WRITE changes
	 * it; onBackPressed reads it to decide whether to warn.
	 */
	private String date, title, contents, activityMode = "VIEW";
	/**
	 * Appended directly to the select in getDiaryRecord and passed to deleteLoveDiary.
	 */
	private String id; // 일기 번호(조회시 사용)
	/**
	 * Holds the decoded photo until addDiary writes it to a file; null means there is no unsaved
	 * picture.
	 */
	private Bitmap bmp;
	/**
	 * imgPath stays none until a picture file is written, and that text is what goes into
	 * DIARY_IMAGE_PATH when there is no photo.
	 */
	private String mOutputImagePath, imgPath = "none";

	private Animation picAnimation;

	private static final int REQUEST_TAKE_PIC = 1;
	private Uri mUriFile, mUriResizeFile;
	Uri outputURI;

	public final String TAG = "LoveDiaryWrite";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lovediary_write);

		dh = new DBHandler(this);
		// Restores the camera output URI, so a REQUEST_TAKE_PIC result that arrives after
		// recreation can still be decoded.
		if (savedInstanceState != null)
			mUriFile = savedInstanceState.getParcelable("mUriFile");

		ibAddButton = (ImageButton) findViewById(R.id.edit_Button);
		tvDate = (TextView) findViewById(R.id.out_date);
		etTitle = (EditText) findViewById(R.id.out_title);
		etContents = (EditText) findViewById(R.id.out_contents);
		vgArea = (LinearLayout) findViewById(R.id.area);
		vgAreaPic = (RelativeLayout) findViewById(R.id.area_pic);
		ivAddPhoto = (ImageView) findViewById(R.id.add_photo);
		ivUserImage = (ImageView) findViewById(R.id.user_image);
		ivIcon = (ImageView) findViewById(R.id.iconSelector);

		// Calendar months are zero-based; the fields keep that value for DatePickerDialog, while
		// updatePickDateBtnUI adds one for display.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// 오늘날짜
		updatePickDateBtnUI(mYear, mMonth, mDay);

		picAnimation = AnimationUtils.loadAnimation(this,
				R.anim.user_pic_translate);

		// A missing extra or any mode other than WRITE leaves the screen in VIEW mode, where back
		// closes without asking.
		Intent intent = getIntent();
		if (intent.hasExtra("mode"))
			if ("WRITE".equals(intent.getStringExtra("mode")))
				activityMode = "WRITE";

		// 추가/수정 버튼
		ibAddButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				addDiary();

			}
		});

		// 날짜 버튼
		tvDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// 사진 버튼
		vgArea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(PIC_DIALOG_ID);
			}
		});

		ivIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showToggleEmoticionList();
			}
		});

		initEmotionList();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The scan request is sent for every result, including cancelled ones, because it runs
		// before the result code is checked.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + ImageUtil.getExternalCacheDir(getApplicationContext()))));

		if (resultCode == RESULT_OK) {

			switch (requestCode) {
				// Java API 사진찍기 결과
				case REQUEST_TAKE_PIC:
					// mUriFile was set by takePhoto before the camera started; it is kept in the
					// instance state, so it survives the activity being recreated while the camera
					// is open.
					bmp = ImageUtil.getBitmapWithResize(this, mUriFile);
					DrawUserImage(bmp);
					break;
				case REQUEST_PIC:

					// data carries the picked item's URI, which is turned into a file path so
					// getBitmapByExif can decode from the file.
					Uri originUri = data.getData(); // 원본이미지 위치
					ImageUtil.getBitmapWithResize(getApplicationContext(), originUri);

					// path 취한다.
					String absolutePath = OKUtil.getRealPathFromURI(this, originUri);
					bmp = ImageUtil.getBitmapByExif(this, absolutePath);
					if (bmp != null) {
						// Only a decoded bitmap is resized, with 1024 as the target size; a null
						// one goes on to DrawUserImage, which hides the picture area.
						int targetSize = 1024;
						bmp = ImageUtil.resizeBitmap(bmp, targetSize);
					}

					// 사용자 이미지 그리기
					DrawUserImage(bmp);

					break;

			}

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mUriFile", mUriFile);
	}

	@Override
	public void onBackPressed() {

		if ("VIEW".equals(activityMode))
			super.onBackPressed();
		else if ("EDIT".equals(activityMode) || "WRITE".equals(activityMode))
			showDialog(WARN_DIALOG_ID);
	}

	/**
	 * With a bitmap, shows it, hides the add-photo icon, reveals the picture area and plays the
	 * slide animation on the whole area; with null, it only hides the picture area.
	 */
	private void DrawUserImage(Bitmap bmp) {
		if (bmp != null) {
			Log.i(TAG, "! none.equals(imgPath) " + imgPath);
			ivUserImage.setImageBitmap(bmp);
			ivAddPhoto.setVisibility(View.GONE);
			vgAreaPic.setVisibility(View.VISIBLE);
			vgArea.startAnimation(picAnimation);
		} else
			vgAreaPic.setVisibility(View.GONE);

	}

	/**
	 * Loads the row whose DIARY_ID equals id into icon, date, title, contents and imgPath by
	 * column positions 1 to 5, so the column order of LOVE_DIARY must match these indexes.
	 */
	private void getDiaryRecord() {
		String SELECT_SQL = "select * from LOVE_DIARY where DIARY_ID=" + id;
		Log.d(TAG, "getDiaryRecord() Start");
		Log.d(TAG, "SELECT_SQL = " + SELECT_SQL);
		Cursor cursor = dh.rawQuery(SELECT_SQL);
		cursor.moveToFirst();

		this.icon = cursor.getString(1);
		Log.i(TAG, "getDiaryRecord() icon = " + icon);

		this.date = cursor.getString(2).toString();
		this.title = cursor.getString(3).toString();
		this.contents = cursor.getString(4).toString();
		this.imgPath = cursor.getString(5).toString();

		Log.i(TAG, "imgPath : " + imgPath);

		cursor.close();
		Log.d(TAG, "getDiaryRecord() Finished");
	}

	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Stores the picked date in the fields and refreshes the label, so addDiary saves the text the
	 * user sees.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updatePickDateBtnUI(mYear, mMonth, mDay);
		}
	};

	// 날짜 선택, 저장 경고, 사진 가져오기 다이얼로그
	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity-managed dialogs are built once per id and then reused, so the date picker
		// starts from mYear, mMonth and mDay as they were when it was first shown.
		switch (id) {

		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		// Shown from onBackPressed in WRITE or EDIT mode; yes finishes without saving, and no only
		// dismisses the dialog.
		case WARN_DIALOG_ID:
			return new AlertDialog.Builder(LoveDiaryWrite.this)
					.setTitle("경고")
					.setMessage("일기를 저장하지 않고 끝내시겠습니까?")
					.setPositiveButton("예",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();

								}
							})
					.setNegativeButton("아니",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
		case PIC_DIALOG_ID:

			// The positive button launches the camera through takePhoto; the negative one opens
			// the gallery picker, whose result returns as REQUEST_PIC.
			return new AlertDialog.Builder(LoveDiaryWrite.this).setTitle(R.string.userPic_get_title).setPositiveButton(R.string.take_picture, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							takePhoto();
						}
					}).setNegativeButton(R.string.bring_photo, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent getPhotoByAlbum = new Intent(Intent.ACTION_PICK);
							getPhotoByAlbum.setType("image/*");
							getPhotoByAlbum.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							getPhotoByAlbum.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

							startActivityForResult(getPhotoByAlbum, REQUEST_PIC);
						}
					}).create();
		}
		return null;
	}

	// 사진 찍기
	private void takePhoto() {
		// Creates an empty tmp_<millis>.jpg in the external cache directory and exposes it through
		// the FileProvider authority. That URI goes to the camera as EXTRA_OUTPUT with read and
		// write grants, so the camera writes the image there and onActivityResult decodes it from
		// mUriFile.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		String filename = "tmp_"+ String.valueOf(System.currentTimeMillis()) + ".jpg";

		File f = new File(ImageUtil.getExternalCacheDir(getApplicationContext())
						, filename);

		try {
			f.createNewFile();
		}catch (IOException e){
			e.printStackTrace();
		}

		Logger.e("========== f ======= : " + f.exists());

		mUriFile = FileProvider.getUriForFile(this, "com.academy.coupling.provider", f);
		mOutputImagePath = f.getAbsolutePath();

		intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriFile);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		startActivityForResult(intent, REQUEST_TAKE_PIC);
	}

	/**
	 * Formats the zero-based month as year.MM.dd with two-digit padding: month 8 becomes 09
	 * because 8 < 9, month 9 becomes 10 unpadded, and day 7 becomes 07.
	 */
	private void updatePickDateBtnUI(int year, int month, int day) {
		String month_ = Integer.toString(month + 1);
		if(month < 9){
			month_ = "0" + month_;
		}

		String day_ = Integer.toString(day);
		if(day < 10){
			day_ = "0" + day_;
		}

		tvDate.setText(
			new StringBuilder().append(year)
									.append(".").append(month_)
									.append(".").append(day_));
	}

	/**
	 * Yes sets LoveDiary.diaryFlag to 1, deletes the entry by id and finishes;
	 * setCancelable(false) means back and outside taps don't close it, only the second button
	 * does.
	 */
	private void deleteDialogOpen() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("\u5bc3\uc384?").setMessage(" ??\u6e72\uacd5?? ????????\u5bc3????\u6e90? ?")
		.setCancelable(false)
		.setPositiveButton("??", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				LoveDiary.diaryFlag = 1;
				dh.deleteLoveDiary(id);
				finish();
			}
		})
		.setNegativeButton("??????", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	// 디비에 일기 저장하기
	private void addDiary() {
		// Reads all three fields from the screen, so the checks and the insert use what is
		// currently shown.
		Log.d(TAG, "inserting records...");
		date = tvDate.getText().toString();
		title = etTitle.getText().toString();
		contents = etContents.getText().toString();

		// When bmp is null, imgPath stays "none" or keeps its earlier value. A written picture is
		// dropped, so a press after a refused save keeps this file instead of writing a copy.
		File imgFile = FileManager.BitmapToFile(this, bmp);
		if (imgFile != null) {
			imgPath = imgFile.getAbsolutePath();
			bmp = null;
		}
		Log.i("TAG", "imgPath = " + imgPath);
		Log.d(TAG, "dateLength..." + date.length());
		// Checks stop at the first empty field with a toast and leave the screen open; only when
		// date, title and contents all hold text is the row inserted.
		if (date.length() == 0) {
			Toast.makeText(this, "날짜를 선택해주세요", Toast.LENGTH_LONG).show();
		} else if (title.length() == 0) {
			Toast.makeText(this, "제목을 넣어주세요", Toast.LENGTH_LONG).show();
		} else if (contents.length() == 0) {
			Toast.makeText(this, "내용을 넣어주세요", Toast.LENGTH_LONG).show();
		} else {
			// 작은따옴표를 이스케이프해 SQL 문이 깨지지 않게 한다
			String SQL = "INSERT into LOVE_DIARY(DIARY_ICON, DIARY_DATE, DIARY_TITLE, DIARY_CONTENTS, DIARY_IMAGE_PATH) values ('"
					+ this.icon + "','" + this.date + "','" + title.replace("'", "''") + "','"
					+ contents.replace("'", "''") + "','"+imgPath+"');";

			dh.execSQL(SQL);
			// finish only schedules closing, so the flag and toast below still run; diaryFlag is
			// set to 0 here, while the delete path sets it to 1.
			finish();

			LoveDiary.diaryFlag = 0;

			Toast.makeText(this, "일기를 저장했습니다", Toast.LENGTH_SHORT).show();

		}
	}

	private EmoticonAdapter adapter;
	private ImageView ivIcon;
	private GridView	emoticonGrid;
	/**
	 * Index into DDayWrite.imgIcons, saved as DIARY_ICON; it stays 0 unless the user picks another
	 * emoticon.
	 */
	private String icon = "0";

	private void initEmotionList() {
		// The null guard means repeated calls keep one adapter and one listener.
		if (emoticonGrid == null) {
			emoticonGrid = (GridView) findViewById(R.id.gv_emoticon);
			adapter = new EmoticonAdapter();
			emoticonGrid.setAdapter(adapter);
			emoticonGrid.setOnItemClickListener(emoticonItemClickListener);
		}

	}

	private void showToggleEmoticionList() {
		if (isShowEmoticionList()) {
			emoticonGrid.setVisibility(View.GONE);
		} else {
			emoticonGrid.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE counts as hidden, so toggling from it shows the grid.
	 */
	private boolean isShowEmoticionList() {
		if (emoticonGrid.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	private AdapterView.OnItemClickListener emoticonItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Bounds check against the icon array; a valid position is stored as text and shown on
			// the icon button, and then the grid is hidden again.
			if(position < DDayWrite.imgIcons.length){
				LoveDiaryWrite.this.icon = String.valueOf(position);

				ivIcon.setImageResource(DDayWrite.imgIcons[position]);

				showToggleEmoticionList();
			}

		}
	};

	/**
	 * Serves DDayWrite.imgIcons as plain ImageViews and reuses recycled views; getItem and
	 * getItemId both return the drawable resource id at the position.
	 */
	class EmoticonAdapter extends BaseAdapter {
		public int getCount() {
			return DDayWrite.imgIcons.length;
		}

		public Object getItem(int position) {
			return DDayWrite.imgIcons[position];
		}

		public long getItemId(int position) {
			return DDayWrite.imgIcons[position];
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imgView = null;
			if (convertView == null) {
				imgView = new ImageView(getApplicationContext());
			} else {
				imgView = (ImageView) convertView;
			}
			imgView.setImageResource(DDayWrite.imgIcons[position]);
			return imgView;
		}
	}

}
