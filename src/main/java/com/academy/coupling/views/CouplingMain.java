/*
 * Home screen that paints the background and routes six menu buttons and two swappable header
 * panels through one onClick. On creation it sends the user to SignupUserInfo on the first launch
 * or when no D-day rows exist, then forwards notification launches to DDayMain or LetterMain. Each
 * onResume reloads the anniversary D-day count from DBHandler and the names and love message from
 * preferences, so edits made in other screens appear on return. onClick compares the clicked view
 * against each stored field in turn. The two header panels swap with slide animations, and
 * loveModeflag records which one is showing.
 */
package com.academy.coupling.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.academy.coupling.R;
import com.academy.coupling.core.database.DBHandler;
import com.academy.coupling.util.Logger;
import com.academy.coupling.util.OKUtil;
import com.academy.coupling.util.TimeManager;
import com.academy.coupling.views.album.AlbumMain;
import com.academy.coupling.views.ddaymanage.DDayAlarmReceiver;
import com.academy.coupling.views.ddaymanage.DDayMain;
import com.academy.coupling.views.ddaymanage.MyDDay;
import com.academy.coupling.views.diary.LoveDiary;
import com.academy.coupling.views.loveletter.LetterMain;

import java.util.ArrayList;

public class CouplingMain extends Activity implements View.OnClickListener
{
	
	BitmapFactory.Options options = new BitmapFactory.Options();
	
	private View backGround;

	// layout 영역
	private ViewGroup parent;
	private ViewGroup layout1;
	private ViewGroup layout2;
	private ViewGroup menulayout;
	private int loveModeflag = 1;
	// 사용자 사진
	private ImageView userPic;

	//메뉴 개별 버튼
	private ImageView diaryBtn;
	private ImageView dateBtn;
	private ImageView letterBtn;
	private ImageView eventBtn;
	private ImageView photoBtn;
	private ImageView settingBtn;
	
	//네임태그
	private TextView vMyname;
	private TextView vLoverName;
	//러브모드
	private TextView loveMessage;
	private TextView dDay;
	
	//애니메이션
	private Animation slide_out;
	private Animation slide_in;
	private Animation menuDiaryFadeout;
	private Animation menuPhotoFadeout;
	
	private SharedPreferences sPrefDefault;
	private SharedPreferences sPrefloginInfo;
	private  SharedPreferences  sPrefAnniDay;
	private SharedPreferences.Editor edit;
	private String userName;
	private String alarmtime;
	private String lovemodeMessage;
	private String loverName;
	private int loginCount;
	//공용화 변수
	private static final String TAG = "CouplingMain";
    public static final String EXTRA_MODE = "EXTRA_MODE";
    public static final String EXTRA_DATA = "EXTRA_DATA";	
    private int Num;
    private int mYear,mMonth,mDay;
    public String[] picNumArray=new String[5];
    private int picNum;




	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		backGround = findViewById(R.id.layout_main);
		OKUtil.bgImgDraw(this, backGround, R.drawable.bg_main);
		
		//레이아웃 세팅		
		layout1 = (ViewGroup) findViewById(R.id.layout_lovername);
		// Both panels get the same listener, so tapping whichever one is visible swaps it for the
		// other.
		layout1.setOnClickListener(this);
		layout2 = (ViewGroup) findViewById(R.id.layout_lovemode);
		layout2.setOnClickListener(this);
		menulayout = (ViewGroup) findViewById(R.id.linearLayout1);



		// The animations are loaded once and reused on every panel swap.
		slide_out = AnimationUtils.loadAnimation(this, R.anim.slide_out);
		slide_in = AnimationUtils.loadAnimation(this, R.anim.slide_in);
		// 페이드 아웃,인
		menuDiaryFadeout = AnimationUtils.loadAnimation(this, R.anim.menu_diary_fadeout);
		menuPhotoFadeout = AnimationUtils.loadAnimation(this, R.anim.menu_photo_fadeout);

		// Menu Button
		diaryBtn = (ImageView) findViewById(R.id.diaryBtn);
		diaryBtn.setOnClickListener(this);
		dateBtn = (ImageView) findViewById(R.id.dateBtn);
		dateBtn.setOnClickListener(this);
		letterBtn = (ImageView) findViewById(R.id.letterBtn);
		letterBtn.setOnClickListener(this);
		eventBtn = (ImageView) findViewById(R.id.eventBtn);
		eventBtn.setOnClickListener(this);
		photoBtn = (ImageView) findViewById(R.id.photoBtn);
		photoBtn.setOnClickListener(this);
		settingBtn = (ImageView) findViewById(R.id.settingBtn);
		settingBtn.setOnClickListener(this);
		
		// initLoginInfo runs before initMode. When both start a screen, the one from initMode is
		// started last.
		initLoginInfo();


		initMode();
	}
	
	@Override
	protected void onResume() {
		// Both reloads run on every resume, including the first one right after onCreate, so the
		// views are filled before the screen shows.
		loadAnnidayInfo();
		loadPreferenceValues();
	    super.onResume();
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		Log.d("Coupling", "Destroy");
		super.onDestroy();
	}
	@Override
	public void onClick(View v) 
	{
		// View does not override equals, so each comparison is an identity check against the
		// stored button or panel.
		if(v.equals(diaryBtn))
		{
			startActivity(new Intent(CouplingMain.this,LoveDiary.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		else if(v.equals(dateBtn)) 
		{
			startActivity(new Intent(CouplingMain.this,DDayMain.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		else if(v.equals(letterBtn))
		{
			// The letter button starts no activity; it only shows a short toast.
			Toast.makeText(CouplingMain.this, "곧 편지를 보낼 수있어요!\n조금만 기다려주세요~", Toast.LENGTH_SHORT).show();
		}
		else if(v.equals(eventBtn))
		{
			// 이벤트 버튼은 선물 퀴즈(EventHelper)를 연다
			startActivity(new Intent(CouplingMain.this, EventHelper.class));
		}
		else if(v.equals(photoBtn))
		{
			startActivity(new Intent(CouplingMain.this, AlbumMain.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			
			
		}
		else if(v.equals(settingBtn))
		{
			startActivity(new Intent(CouplingMain.this,SettingActivity.class));
		}
		else if (v.equals(layout1)) {
			// layout1 slides out while layout2 slides in, and the visibility change follows so
			// layout2 stays shown. The value 2 in loveModeflag marks layout2 as the visible panel.
			layout1.startAnimation(slide_out);
			layout2.startAnimation(slide_in);
			layout2.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			loveModeflag=  2;
		} else if (v.equals(layout2)) {

			// The reverse swap brings layout1 back, and loveModeflag returns to 1.
			layout2.startAnimation(slide_out);
			layout1.startAnimation(slide_in);
			layout2.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			loveModeflag =1;

		}

	}
	
	private void setAnimation(Animation ani) {
		ani.setFillAfter(true);
		ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
			

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			

			}

			@Override
			public void onAnimationStart(Animation animation) {
			

			}

		});
	}// setAnimation
	


	
	private void loadAnnidayInfo() {
		
		DBHandler helper = new DBHandler(CouplingMain.this);
		// Looks up entry 1. When it is absent, the D-day text keeps whatever it showed before.
		MyDDay annidayInfo = helper.selectLoveDDayDetail(1);

		if (annidayInfo != null) {
			long dayCount = TimeManager.calculateDDay(annidayInfo.date);
			
			dDay = (TextView) findViewById(R.id.text_dday);
			
					
			// A count1YN of 1 adds one day. For example, a calculateDDay result of 99 is shown as
			// 100.
			if (annidayInfo.count1YN == 1) {
				dayCount += 1;
			}

			dDay.setText(String.valueOf(dayCount));

		} 

	}
	
	
	public void loadPreferenceValues() {
		// 디폴트 공유프리퍼런스를 참조해서 사용자프로필,메뉴모드 불러오기 loadPreferenceValues()
		sPrefDefault = PreferenceManager.getDefaultSharedPreferences(this);

		// A missing name falls back to a single space, while a missing message falls back to a
		// prompt text.
		userName = sPrefDefault.getString("userName", " ");

		lovemodeMessage = sPrefDefault.getString("lovemodeMessage", "사랑의 메시지를 입력하세요");

		alarmtime = sPrefDefault.getString("alarmtime", " ");
		// The partner's name comes from the separate loverInfo preferences file, the same file the
		// intro screen reads.
		loverName = getSharedPreferences("loverInfo", MODE_PRIVATE).getString("loverName", " ");

		vMyname = (TextView)findViewById(R.id.userName);
		vLoverName = (TextView)findViewById(R.id.loverName);
		loveMessage = (TextView)findViewById(R.id.loveMessage);



		 vMyname.setText(userName);
		 vLoverName.setText(loverName);
		 loveMessage.setText(lovemodeMessage);
		 
		

	}// loadPreferenceValues	
	
	
	private void lovemodeDialog()
	{
		final LinearLayout lvLayout = (LinearLayout) View.inflate(this, R.layout.dialog_lovemode, null);
		new AlertDialog.Builder(this).setTitle("러브 모드 입력").setIcon(R.drawable.icon).setView(lvLayout)
        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            	
				final EditText txtLovemode = (EditText) lvLayout.findViewById(R.id.txt_lovemode);

            	edit = sPrefDefault.edit();
            	edit.putString("lovemodeMessage",txtLovemode.getText().toString());
            	edit.commit(); 
            	onResume();            		

            }
        })
        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        })
        .show();
	}
	
	private void setDisableAllMenu() {
		diaryBtn.setEnabled(false);
		letterBtn.setEnabled(false);
		dateBtn.setEnabled(false);
		photoBtn.setEnabled(false);
	}
	
	private void initLoginInfo() {
		DBHandler helper = new DBHandler(this);
		// Only the size of the result is used here; an empty list counts as not set up.
		ArrayList<MyDDay> ddayList = helper.selectLoveDDay(0, 20);
		sPrefloginInfo = getSharedPreferences("loginInfo", MODE_PRIVATE);
		loginCount = sPrefloginInfo.getInt("loginCount", 0);

		Log.i(TAG,"loginCount = " +loginCount);
		// Examples: with loginCount 0, signup starts; with count 5 but an empty D-day list, signup
		// also starts.
		if (loginCount < 1 || ddayList.size() < 1) {

			startActivity(new Intent(this, SignupUserInfo.class));
		}
		
		// 로그인 횟수를 증가시킨다음 다시 저장한다.
		edit = sPrefloginInfo.edit();
		// The counter goes up on every onCreate, including the one that launches signup, so after
		// the first launch the stored value is 1.
		edit.putInt("loginCount", loginCount + 1);
		edit.commit();
		
		
	}

	private void initMode() {
		// -1 means no mode; EXTRA_MODE_NOTI_DDAY opens the D-day screen and EXTRA_MODE_NOTI_LETTER
		// the letter screen, each passed the EXTRA_DATA value.
		int initModeCode = getIntent().getIntExtra(EXTRA_MODE, -1);
		// Defaults to -1 when the extra is absent and is forwarded unchanged to the screen opened.
		int initDday = getIntent().getIntExtra(EXTRA_DATA, -1);
		Logger.d("Main mode = " + initModeCode);
		// Any other mode, including the default -1, starts nothing.
		if (initModeCode == DDayAlarmReceiver.EXTRA_MODE_NOTI_DDAY) {
			Intent intent = new Intent(this, DDayMain.class);
			intent.putExtra(EXTRA_DATA, initDday);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else if (initModeCode == DDayAlarmReceiver.EXTRA_MODE_NOTI_LETTER) {
			Intent intent = new Intent(this, LetterMain.class);
			intent.putExtra(EXTRA_DATA, initDday);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
}
