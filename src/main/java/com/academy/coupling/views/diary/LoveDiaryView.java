package com.academy.coupling.views.diary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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
import com.academy.coupling.util.OKUtil;
import com.academy.coupling.views.ddaymanage.DDayWrite;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 * 일기를 조회, 작성, 수정할 수 있는 화면
 */
public class LoveDiaryView extends Activity implements View.OnClickListener{

	public final String TAG = "LoveDiaryView";
	
	// DB 쓰기, 읽기 핸들러 
	private DBHandler dh;

	// 버튼들
	private ImageButton ibEditButton, ibDelButton;
	
	// 날짜 관련
	private int mYear;
	private int mMonth;
	private int mDay;
	
	// 화면 모드, 상수값= [ "WRITE", "VIEW", "EDIT"] 
	private String activityMode = "VIEW";
	
	// 경고 다이얼로그, 사용자 이미지 가져오기 방식 선택 다이얼로그 상수
	private static final int WARN_DIALOG_ID = 1;
	private static final int PIC_DIALOG_ID = 2;
	
	// DATE Form 의 display 를 변화 시키기 위한 다이얼로그 상수 
	private static final int DATE_DIALOG_ID = 0;

	private String id;
	private String icon = "none";
	private String lastIcon = "none";
	private String date;
	private String title;
	private String contents;
	private String imgPath= "none";
	
	// 아이콘 저장
	private ImageView ivIcon;

	// Intent 호출을 위한 상수
	private static final int REQUEST_TAKE_PIC = 1;
	private static final int REQUEST_PIC = 2;
	private static final int REQUEST_ICON = 3;
	Uri outputURI;
	
	// 사용자 사진 삽입창
	private ViewGroup vgAreaPic;
	private ImageView ivAddPhoto, ivUserImage;
	
	// 사용자 사진 애니메이션
	private Animation picAnimation;

	// 앨범, 카메라에서 받은 이미지
	private Bitmap bmp;
	
	private TextView tvDate;

	// UI 상의 글제목, 멤버변수는 위에
	private TextView tvTitle;

	private EditText etTitle;
	private EditText etContents;

	private ViewGroup vgArea;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovediary_view);
		
		dh = new DBHandler(this);

		// 조회, 수정, 삭제 버튼
		ibEditButton = (ImageButton)findViewById(R.id.edit_Button);
		ibDelButton = (ImageButton)findViewById(R.id.del_Button);
		
		// 날짜
		tvDate = (TextView)findViewById(R.id.out_date);
		
		// 글
		tvTitle = (TextView)findViewById(R.id.out_tv_title);
		etTitle = (EditText)findViewById(R.id.out_title);
		etContents = (EditText)findViewById(R.id.out_contents);
		
		// 사용자 사진 영역
		vgArea =  (LinearLayout)findViewById(R.id.area);
		vgAreaPic = (RelativeLayout)findViewById(R.id.area_pic);
		ivAddPhoto = (ImageView)findViewById(R.id.add_photo);
		ivUserImage =  (ImageView)findViewById(R.id.user_image);
		
		ivIcon = (ImageView)findViewById(R.id.iconSelector);
		
		// 조회, 수정, 삭제 버튼 입력 이벤트
		ibEditButton.setOnClickListener(this);
		ibDelButton.setOnClickListener(this);
		tvDate.setOnClickListener(this);
		vgArea.setOnClickListener(this);
		vgAreaPic.setOnClickListener(this);
		ivAddPhoto.setOnClickListener(this);
		ivUserImage.setOnClickListener(this);
		
		ivIcon.setOnClickListener(this);
		
		// 사용자 사진 애니메이션
		picAnimation = AnimationUtils.loadAnimation(this, R.anim.user_pic_translate);
		
		// 인텐트로 받은 화면 모드 설정
		Intent intent = getIntent();
		if(intent.hasExtra("mode")){												// 인텐트에 mode 인자가 있을때만 수행.
			if( "VIEW".equals(intent.getStringExtra("mode")) ){						// 받은 인자가 VIEW 모드 이면
				activityMode = "VIEW";												// 상수값 할당
				id = intent.getStringExtra("id");									// 해당 글번호를 요청해서 인텐트로 받아옴
				drawUI(activityMode);
			}else if( "WRITE".equals(intent.getStringExtra("mode")) ){
				activityMode = "WRITE";
				drawUI(activityMode);
			}
		}
		
		// 날짜 설정
		final Calendar c= Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		// 이모티콘 목록 초기화
		initEmotionList();
	}

	// 클릭 이벤트
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.del_Button){
			if( "VIEW".equals(activityMode) )
				deleteDialogOpen();
			else if( "EDIT".equals(activityMode) ){
				deleteDialogOpen();
			}
		}else if(v.getId() == R.id.edit_Button){
			// The first press unlocks the widgets. The next press saves and, once the save goes through, returns to VIEW.
			// In WRITE a press saves the new diary and closes the screen.
			if( "VIEW".equals(activityMode) ){
				changeWidgetAsEachMode(true);
				
				activityMode = "EDIT";
				
				ibEditButton.setBackgroundResource(R.drawable.btn_modify_ok);
				// The add-photo button is shown only when no image is stored yet.
				if( "none".equals(imgPath) )
					ivAddPhoto.setVisibility(View.VISIBLE);
			}else if( "EDIT".equals(activityMode) || "WRITE".equals(activityMode) ){
				editDiary();
			}
		}else if(v.getId() == R.id.out_date){
			// The date is fixed while viewing.
			if( "EDIT".equals(activityMode) || "WRITE".equals(activityMode) )
				showDialog(DATE_DIALOG_ID);
		}else if(v.getId() == R.id.area){

		}else if(v.getId() == R.id.add_photo){
			showDialog(PIC_DIALOG_ID);
		}else if(v.getId() == R.id.area_pic || v.getId() == R.id.user_image){
			// In VIEW mode, tapping the picture opens it in an external image viewer.
			if( "VIEW".equals(activityMode) ){
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(imgPath)), "image/*");
				startActivity(intent);
			}else if( "EDIT".equals(activityMode) || "WRITE".equals(activityMode) ){
				showDialog(PIC_DIALOG_ID);
			}
		}else if(v.getId() == R.id.iconSelector){
			showToggleEmoticionList();
		}
	}

	// 카메라, 앨범 사진 가져오기
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result other than RESULT_OK, such as a cancelled picker, leaves bmp and the image area
		// unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		if( resultCode == RESULT_OK ){
			switch(requestCode){
				case REQUEST_TAKE_PIC :
					// The capture intent is sent without an output URI, so the picture is located
					// afterwards as the most recent capture.
					bmp = ImageUtil.getBitmapByExif(this, OKUtil.getLastCaptureImagePath(this));
					if(bmp != null){
						// 너무 크면 비트맵 사이즈 축소
						bmp = ImageUtil.resizeBitmap(bmp, 600);
					}
					DrawUserImage(bmp);
					startAreaPicAnim();
					break;
				case REQUEST_PIC :
					// The gallery returns a content URI, which is turned into a file path before
					// decoding.
					bmp = ImageUtil.getBitmapByExif(this, OKUtil.getRealPathFromURI(this, data.getData()));
					if(bmp != null){
						// 너무 크면 비트맵 사이즈 축소
						bmp = ImageUtil.resizeBitmap(bmp, 600);
					}
					DrawUserImage(bmp);
					startAreaPicAnim();
					break;
			}
		}
	}

	// 사용자 사진 영역 애니메이션
	private void startAreaPicAnim(){
		vgArea.startAnimation(picAnimation);
	}

	// Activity 시작
	@Override
	protected void onResume(){
		// 화면 모드에 따라 뷰를 그려줌
		drawUI(activityMode);
		
		super.onResume();
	}

	// 작성, 수정 중에는 백버튼 시 이모티콘 목록을 닫거나 경고 다이얼로그를 띄움
	@Override
	public void onBackPressed() {
		// In EDIT or WRITE, the first back press closes an open emoticon grid. Only a later back
		// press asks whether to discard the diary.
		if( "VIEW".equals(activityMode) ){
			super.onBackPressed();
		}else if( "EDIT".equals(activityMode) || "WRITE".equals(activityMode) ){
			if( isShowEmoticionList() ){
				emoticonGrid.setVisibility(View.GONE);
			}else{
				showDialog(WARN_DIALOG_ID);
			}
		}
	}

	// 화면을 그려줌
	private void drawUI( String mode ){
		// Only VIEW reads the DB. The EDIT branch leaves the widgets as the user left them.
		if( "VIEW".equals(mode) ){
			getDiaryRecord();
			tvDate.setText(date);
			tvTitle.setText(title);
			etTitle.setText(title);
			etContents.setText(contents);
			Log.i(TAG, "imgRealPath = " + imgPath);
			Bitmap btmp = ImageUtil.getBitmapByExif(this, imgPath);
			if(btmp != null){
				// 너무 크면 비트맵 사이즈 축소
				btmp = ImageUtil.resizeBitmap(btmp, 600);
			}
			DrawUserImage(btmp);
			
			setIconByIndex(icon);
			changeWidgetAsEachMode(false);
		}else if( "EDIT".equals(mode) ){

		}else if( "WRITE".equals(mode) ){
			
			ibEditButton.setBackgroundResource(R.drawable.btn_diary_write);
			// A new diary has no record to delete.
			ibDelButton.setVisibility(View.GONE);
		}
	}
	
	// 사용자 이미지 그려줌
	private void DrawUserImage(Bitmap btmp){
		// A null bitmap, from a failed decode or a path of "none", hides the picture area instead
		// of showing an empty frame.
		if( btmp != null ){
			Log.i(TAG, "! none.equals(imgPath) " +  imgPath );
			ivUserImage.setImageBitmap(btmp);
			ivAddPhoto.setVisibility(View.GONE);
			vgAreaPic.setVisibility(View.VISIBLE);
		}else{
			vgAreaPic.setVisibility(View.GONE);
		}
	}
	
	// 글번호를 받아와서 값을 받아온다.
	private void getDiaryRecord(){
		// sqlId() throws NumberFormatException when id is null or not a whole number, so the query
		// is never built from raw text.
		String SELECT_SQL = "select * from LOVE_DIARY where DIARY_ID=" + sqlId(id);
		Log.d(TAG,"getDiaryRecord() Start");
		Log.d(TAG,"SELECT_SQL = " + SELECT_SQL );
		
		Cursor cur = dh.rawQuery(SELECT_SQL);
		cur.moveToFirst();
		// 컬럼 순서: 1 아이콘, 2 날짜, 3 제목, 4 내용, 5 이미지 경로
		icon = cur.getString(1);
		// This keeps the icon as stored, so leaving EDIT without saving can restore it.
		lastIcon = icon;
		Log.i(TAG, "getDiaryRecord() icon = " + icon);
		date = cur.getString(2).toString();
		title = cur.getString(3).toString();
		contents = cur.getString(4).toString();
		imgPath = cur.getString(5).toString();
		Log.i(TAG, "imgPath : "  + imgPath);
		cur.close();

		Log.d(TAG,"getDiaryRecord() Finished");

	}

	// 다이얼로그 Creat
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog caches each dialog after its first creation, so this runs once per ID. The
		// listeners read activityMode when clicked, not when the dialog is built.
		switch(id){
		case DATE_DIALOG_ID:
			// The picker opens at the fields as they were when it was first created, which is
			// today's date from onCreate.
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		case WARN_DIALOG_ID:
			return new AlertDialog.Builder(this)
				.setTitle("경고")
				.setMessage("일기를 저장하지 않고 끝내시겠습니까?")
				.setPositiveButton("예", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						// This discards the edit. The icon goes back to the stored one, a picked
						// picture is dropped and drawUI reloads title, contents and image from the DB.
						if( "EDIT".equals(activityMode) ){
							ibEditButton.setBackgroundResource(R.drawable.btn_modify);
							ivAddPhoto.setVisibility(View.GONE);
							icon = lastIcon;
							bmp = null;
							
							activityMode = "VIEW";
							drawUI(activityMode);
						}else if( "WRITE".equals(activityMode) ){
							// In WRITE mode nothing has been stored yet, so the screen simply
							// closes.
							finish();
						}
					}
			      })
				.setNegativeButton("아니", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				  })
				.create();
		case PIC_DIALOG_ID:
			return new AlertDialog.Builder(this)
				.setTitle(R.string.userPic_get_title)
				.setPositiveButton(R.string.take_picture, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ){
							Intent intent = new Intent();
							intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent, REQUEST_TAKE_PIC);
						}else{
							Toast.makeText(LoveDiaryView.this, "\ufffd\ub4aa\uf9cd\ub34a\ub8ff\ufffd\ubfc9 SDCARD\u5a9b\ufffd \ufffd\ubfbe\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.", Toast.LENGTH_LONG).show();
						}
					}
				}).setNegativeButton(R.string.bring_photo, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						startActivityForResult(intent, REQUEST_PIC);
					}
				}).create();
		}
		return null;
	}
	
	// Date 다이얼로그 리스너
	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year,
									  int monthOfYear, int dayOfMonth) {
					mYear = year;
					mMonth = monthOfYear;
					mDay = dayOfMonth;
					updatePickDateBtnUI(mYear, mMonth, mDay);
				}
	};
	
	// Date Set 시 글자 변경
	private void updatePickDateBtnUI(int year, int month, int day){
		// The month from the picker counts from 0, hence +1. Month 0 and day 5 give ".01.05".
		String month_str = Integer.toString(month+1);
		String day_str = Integer.toString(day);
		if( month_str!=null && month_str.length() < 2 )
			month_str = "0" + month_str;
		if( day_str!=null && day_str.length() < 2 )
			day_str = "0" + day_str;
		tvDate.setText(year+"."+month_str+"."+day_str);
	}
	
	// 삭제 버튼시 다이얼로그 생성
	private void deleteDialogOpen(){   
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("경")		
		.setMessage(" 일기를 삭제하시겠습니까 ?")
		.setCancelable(false)
		.setPositiveButton("예",
				new DialogInterface.OnClickListener() {   
			public void   onClick(DialogInterface   dialog, int id) {
				// The flag is set before the row is deleted and the screen finishes.
				LoveDiary.diaryFlag = 1;
				dh.deleteLoveDiary(LoveDiaryView.this.id);
				finish();
			}

		} )
		.setNegativeButton("아니",
				new DialogInterface.OnClickListener() {   
			public void   onClick(DialogInterface   dialog, int   id) {
				dialog.cancel();
			}

		});
		AlertDialog   alert = builder.create();
		alert.show();
	}

	// 메뉴 아이템
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.diaryview_menu, menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return true;
	}

	// 메뉴 클릭
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()){
			case R.id.edit:
				ibEditButton.setBackgroundResource(R.drawable.btn_diary_write);
				changeWidgetAsEachMode(true);
				activityMode = "EDIT";
				break;

			case R.id.delete:
				deleteDialogOpen();
				break;
		}
		return true;
	}

	// 아이콘 번호로 아이콘 이미지를 UI에 적용
	private void setIconByIndex(String index){
		int iconIndex = 0;
		try{
			// A value that is not a number, such as "none", falls back to index 0.
			iconIndex = Integer.valueOf( index );
		}catch(Exception e){
			iconIndex = 0;
		}
		
		if( ivIcon != null )
			ivIcon.setImageResource(DDayWrite.imgIcons[iconIndex]);
	}
	
	// 모드에 따라 위젯의 편집 가능 여부를 처리
	private void changeWidgetAsEachMode( boolean editable ){
		// The title is shown as a TextView while viewing and as an EditText while editing. Exactly
		// one of the two is visible.
		etTitle.setVisibility(editable?View.VISIBLE:View.GONE);
		tvTitle.setVisibility(editable?View.GONE:View.VISIBLE);
		
		tvTitle.setFocusable(!editable);
		tvTitle.setFocusableInTouchMode(!editable);
		
		// While not editable, the icon cannot be clicked, so the emoticon grid cannot be opened.
		ivIcon.setClickable(editable);
		etTitle.setFocusable(editable);
		etTitle.setFocusableInTouchMode(editable);
		
		etContents.setFocusable(editable);
		etContents.setFocusableInTouchMode(editable);
		
		etTitle.setClickable(editable);
		etContents.setClickable(editable);
		
	}

	// SQL 문자열 리터럴 안의 작은따옴표 이스케이프
	private static String escapeSql(String value){
		// Each single quote is doubled, so O'Neil becomes O''Neil inside a '...' literal. A null
		// value stays null.
		return value == null ? null : value.replace("'", "''");
	}

	// 글번호를 SQL 숫자 리터럴로 변환
	private static String sqlId(String value){
		// The result holds only an optional minus sign and digits. Surrounding spaces and leading
		// zeros are dropped, so " 007 " becomes "7".
		return String.valueOf(Long.parseLong(value.trim()));
	}

	// DB 에 수정 내용 반영
	void editDiary(){
		Log.d(TAG,"update records...");
		SimpleDateFormat formatter = new SimpleDateFormat ( "HH:mm:ss" );
		
		Date currentTime = new Date ( System.currentTimeMillis() );
		// The formatted time is discarded. Nothing below uses it.
		formatter.format(currentTime);

		date = tvDate.getText().toString();
		title = etTitle.getText().toString();
		contents = etContents.getText().toString();
		
		// 수정된 이미지 비트맵을 이미지 폴더에 파일로 저장
		File imgFile = FileManager.BitmapToFile(LoveDiaryView.this, bmp);
		if(imgFile != null){
			imgPath = imgFile.getAbsolutePath();
			// Once written, the picture is dropped, so a later save keeps this file instead of writing a copy.
			bmp = null;
		}
		Log.i("TAG", "imgPath = " + imgPath);
		
		Log.d(TAG, "dateLength..."+date.length());
		
		// The checks run in the order date, title, contents, and only the first empty field is
		// reported. The INSERT (WRITE) or UPDATE runs only when all three are non-empty.
		if(date.length()==0){			
			Toast.makeText(LoveDiaryView.this, "날짜를 선택해주세요", Toast.LENGTH_LONG).show();
		}else if(title.length()==0){
			Toast.makeText(LoveDiaryView.this, "제목을 넣어주세요", Toast.LENGTH_LONG).show();
		}else if(contents.length()==0){
			Toast.makeText(LoveDiaryView.this, "내용을 넣어주세요", Toast.LENGTH_LONG).show();
		}else if( "WRITE".equals(activityMode) ){
			// A new diary has no row yet: it is inserted and the screen closes, as LoveDiaryWrite does.
			dh.execSQL("INSERT into LOVE_DIARY(DIARY_ICON, DIARY_DATE, DIARY_TITLE, DIARY_CONTENTS, DIARY_IMAGE_PATH) values (?,?,?,?,?);",
					new Object[]{icon, date, title, contents, imgPath});
			LoveDiary.diaryFlag = 0;
			Toast.makeText(LoveDiaryView.this, "일기를 저장했습니다", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			// Every text value goes through escapeSql and the ID through sqlId before being joined
			// into the statement.
			String UPDATE_SQL = "UPDATE LOVE_DIARY set DIARY_ICON='" + escapeSql(icon) + "',DIARY_DATE='" 
									+ escapeSql(date) + "',DIARY_TITLE='"
									+ escapeSql(title) + "',DIARY_CONTENTS='" 
									+ escapeSql(contents) + "',DIARY_IMAGE_PATH='"
									+ escapeSql(imgPath)
									+ "' where DIARY_ID=" + sqlId(id)
									+ ";";
	
			dh.execSQL(UPDATE_SQL);
	
			// This is set after a successful update, as it is on delete.
			LoveDiary.diaryFlag = 1;
	
			Toast.makeText(LoveDiaryView.this, "일기를 수정했습니다", Toast.LENGTH_SHORT).show();
			tvTitle.setText(title);
			changeWidgetAsEachMode(false);
			activityMode = "VIEW";
			ibEditButton.setBackgroundResource(R.drawable.btn_modify);
			ivAddPhoto.setVisibility(View.GONE);
			
			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).
				hideSoftInputFromWindow(etContents.getWindowToken(), 0);
		}
	}

	private GridView emoticonGrid;
	private EmoticonAdapter adapter;
	private void initEmotionList() {
		// This runs once. Later calls reuse the same grid and adapter.
		if (emoticonGrid == null) {
			emoticonGrid = (GridView) findViewById(R.id.gv_emoticon);
			adapter = new EmoticonAdapter();
			emoticonGrid.setAdapter(adapter);

			emoticonGrid.setOnItemClickListener(emoticonItemClickListener);
		}
	}

	private AdapterView.OnItemClickListener emoticonItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// This guards against a position beyond the icon array. The chosen index is kept as a
			// string, the same form drawUI reads back.
			if (position < DDayWrite.imgIcons.length) {
				LoveDiaryView.this.icon = String.valueOf(position);
				setIconByIndex(icon);
				// Picking an icon also closes the grid.
				showToggleEmoticionList();
			}
		}
	};

	private void showToggleEmoticionList() {
		if (isShowEmoticionList()) {
			emoticonGrid.setVisibility(View.GONE);
		} else {
			emoticonGrid.setVisibility(View.VISIBLE);
		}
	}

	private boolean isShowEmoticionList() {
		return emoticonGrid.getVisibility() == View.VISIBLE;
	}

	class EmoticonAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return DDayWrite.imgIcons.length;
		}

		@Override
		public Object getItem(int position) {
			return DDayWrite.imgIcons[position];
		}

		@Override
		public long getItemId(int position) {
			// The item ID is the drawable resource ID, not the position.
			return DDayWrite.imgIcons[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused instead of creating a new ImageView for every cell.
			ImageView retView = (ImageView) (convertView == null ? new ImageView(getApplicationContext()) : convertView);
			retView.setImageResource(DDayWrite.imgIcons[position]);
			return retView;
		}
	}
}
