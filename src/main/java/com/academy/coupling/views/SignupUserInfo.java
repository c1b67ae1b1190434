/*
 * Collects the new user's name, the partner's name and the anniversary date, then saves them. The
 * date comes from a DatePickerDialog whose listener calls updateanniday, which builds the MyDDay
 * record and fills the date label. The save button checks that all three fields are non-empty. It
 * then inserts that record through DBHandler, writes the user name to the default preferences and
 * the partner's name and number to the "loverInfo" file, and finishes. The phone number is filled
 * only by onActivityResult after a contact is picked.
 */
package com.academy.coupling.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.academy.coupling.R;
import com.academy.coupling.core.database.DBHandler;
import com.academy.coupling.views.ddaymanage.MyDDay;

import java.util.Calendar;

public class SignupUserInfo extends Activity 
{
	private static final String TAG = "InitializedUserInfo";
	
	/**
	 * Null until a date is picked; save reaches insertDDay only when the date label has text, and
	 * only updateanniday sets that text and this field together.
	 */
	private MyDDay 					myDay;
	private LinearLayout 			llInputBox;
	private ImageView btnSave;//	저장 버튼
	private SharedPreferences.Editor edit;
	private EditText etLoverName, etUserName;//	연인 이름, 사용자 이름
	private TextView tvAnnivDate;//	기념일 
	private SharedPreferences 		sPrefAnnivDate;
	private String loverName,loverPhoneNum;
	private SharedPreferences sPrefDefault, sPrefloginInfo;;
	
	/**
	 * Today's date, used only as the date picker's starting values.
	 */
	private int bYear;//현재 날짜 저장
	private int bMonth;
	private int bDay;
	
	private Calendar				calendar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_userinfo);
		
		// 1. 기본 설정용 프리퍼런스 초기화
		sPrefDefault = PreferenceManager.getDefaultSharedPreferences(this);
		sPrefAnnivDate = getSharedPreferences("annivDate", MODE_PRIVATE);
		
		// 2. 현재 날짜 구하기 및 저장
		// 	  기념일 설정시 보여지는 데이트피커의 초기화면을 오늘날짜로..
		calendar = Calendar.getInstance();
		bYear = calendar.get(Calendar.YEAR);// 오늘 날짜
		// Calendar.MONTH is 0-based, matching what DatePickerDialog expects.
		bMonth = calendar.get(Calendar.MONTH);
		bDay = calendar.get(Calendar.DAY_OF_MONTH);

		llInputBox = (LinearLayout) findViewById(R.id.infoBoxLayout);
		etUserName = (EditText) findViewById(R.id.userName);
		etLoverName = (EditText) findViewById(R.id.loverName);
		tvAnnivDate = (TextView) findViewById (R.id.anniversary);
		btnSave = (ImageView) findViewById(R.id.save);
		
		// 3. 인풋박스 애니메이션 ( 위에서 아래로~
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_down);	
		// The input box slides down from the top when the screen opens.
		llInputBox.startAnimation(anim);
		
		// 4. 기념날짜표기텍스트탭이벤트(다이얼로그화면)
		tvAnnivDate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// 디폴트 안드로이드의 데이트피커 다이얼로그 생성 및 출력, 업데이트 함수 거침
				new DatePickerDialog(SignupUserInfo.this, mDateSetListener, bYear, bMonth, bDay).show();
			}
		});
		
		// Tapping the partner field opens the contacts picker; the result arrives in
		// onActivityResult, which overwrites the field, though the field can still be typed into.
		etLoverName.setOnClickListener(new View.OnClickListener() 
		{//연인이름 텍스트뷰 리스너
			@Override
			public void onClick(View v) 
			{
				//인텐트를 이용하여 연락처에서 받아오기
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setData(Uri.parse("content://com.android.contacts/data/phones"));
				startActivityForResult(intent,0);
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// 1. null값 없게 조사			
				Log.d (TAG,"etUserName.getText().length() "+etUserName.getText().length());
				// The checks run in order, so only the first empty field is reported and nothing
				// is saved until all three have text.
				if(etUserName.getText().length() == 0) 	
					Toast.makeText(SignupUserInfo.this, "사용자정보를 입력해주세요", Toast.LENGTH_SHORT).show();
					
				else if(etLoverName.getText().length() == 0)
					Toast.makeText(SignupUserInfo.this, "연인정보를 입력해주세요", Toast.LENGTH_SHORT).show();
				
				else if(tvAnnivDate.getText().length() == 0)
					Toast.makeText(SignupUserInfo.this, "날짜를 입력해주세요", Toast.LENGTH_SHORT).show();
				
				else
				{
					// 4. 최종 저장
					// 4.1 디데이 추가
					DBHandler dbHandler = new DBHandler(SignupUserInfo.this);
					// Stores the anniversary as a D-day titled "우리 사귄날", built with id 0 and count
					// 1 by updateanniday.
					dbHandler.insertDDay(myDay);
					
					// 4.2 개인정보 저장
					SharedPreferences.Editor editor = sPrefDefault.edit();
					editor.putString ( "userName", 	etUserName.getText().toString());// 프리퍼런스에 유저이름 저장
					Log.i(TAG,"etUserName.getText().toString() "+etUserName.getText().toString());
					
					// commit writes synchronously before the partner data is written to its own
					// file.
					editor.commit();
					
					// The name is the one in the field, picked or typed; the number comes only from
					// the contact picker.
					writePreference("loverInfo", "loverName", etLoverName.getText().toString());
					writePreference("loverInfo", "loverPhoneNum", loverPhoneNum);
					
					// 5. 알림 및 종료
					Toast.makeText(	SignupUserInfo.this,"설정화면에서\n"+"사랑의 메시지를 등록하면\n"+"위 구름속에 메시지가 표시됩니다.", Toast.LENGTH_LONG).show();// 완료를 알리는 토스트 메시지
					
					// The screen closes with a fade-in and slide-up transition instead of the
					// default one.
					finish();
					overridePendingTransition(android.R.anim.fade_in, R.anim.slide_up);	// 슬라이드업되며 사라짐...
					
				}
			}
		});
	}
	
	//연락처 선택 결과를 받아오는 메소드
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the field and the saved number unchanged.
		if(resultCode == RESULT_OK) 
		{
            Uri contactData = data.getData();
            // The projection order fixes the cursor columns: index 0 is the display name, index 1
            // the number.
            Cursor c = getContentResolver().query(contactData, new String[]{Phone.DISPLAY_NAME,Phone.NUMBER}, null, null, null);
            c.moveToFirst();
                                
            Log.d("name",c.getString(0));
            Log.d("Phone",c.getString(1));
            
            // Kept in fields so the save step can write the number, which has no input field of
            // its own.
            loverName = c.getString(0);
            loverPhoneNum = c.getString(1);
            
            c.close();
            
            etLoverName.setText(loverName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() 
	{
		// Resets loginCount in "loginInfo" to 0; super is not called, so the back key does not
		// close this screen.
		sPrefloginInfo = getSharedPreferences("loginInfo", MODE_PRIVATE);
		edit = sPrefloginInfo.edit();
		edit.putInt("loginCount", 0);
		edit.commit();
	}
	
	// 날짜설정 리스너
	DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() 
			{
				@Override
				public void onDateSet(DatePicker view, int year, 
						int monthOfYear, int dayOfMonth) {
					updateanniday(year, monthOfYear, dayOfMonth);
					
				}
			};
	
	public void updateanniday(int year, int monthOfYear, int dayOfMonth) {
		
		Calendar calendar1 = Calendar.getInstance();
		// The time is fixed at noon so the stored millis depend only on the chosen date, not on
		// when it was picked.
		calendar1.set(year,monthOfYear,dayOfMonth,12, 0, 0);
		// Calendar.getInstance carries the current milliseconds, so they are cleared to keep the
		// value exact.
		calendar1.set(Calendar.MILLISECOND, 0);
		
		myDay = new MyDDay(
					0,// int id
					1,// int icon
					calendar1.getTimeInMillis(), //  long date
					"우리 사귄날", 	 // String title
					"",  // String memo
					MyDDay.ALARM_NONE,  // int alarm
					MyDDay.ALARM_PREPEAT_N,  //  int alarmReapeat
					1  //  int count1
		);
		
		// monthOfYear is 0-based, so a value of 2 is shown as 3월.
		tvAnnivDate.setText(year + "년  " + (monthOfYear + 1) + "월  "+ dayOfMonth + "일  ");
		// Removes the label's background once a date is shown.
		tvAnnivDate.setBackgroundResource(0);
	}
	
	
	//프리퍼런스에서 정보 읽어오는 메소드
	void readPreference()
	{
		SharedPreferences sPrefLoverInfo = getSharedPreferences("loverInfo", MODE_PRIVATE);
		loverName = sPrefLoverInfo.getString("loverName","none");
	}
	
	//프리퍼런스에 정보 씀
	void writePreference(String sPrefName,String key, String content)
	{
		// Opens the named private preferences file on each call, so any file name can be passed;
		// commit saves the single key before returning.
		SharedPreferences sPrefLoverInfo = getSharedPreferences(sPrefName, MODE_PRIVATE);
		SharedPreferences.Editor edit = sPrefLoverInfo.edit();
		edit.putString(key,content);
		edit.commit();
	}
	
}
