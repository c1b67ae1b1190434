package com.academy.coupling.views;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.Toast;

import com.academy.coupling.R;
import com.academy.coupling.appwidget.WidgetPhotoManager;
import com.academy.coupling.dialogs.CustomDialogPassword;
import com.academy.coupling.util.OKUtil;

import java.util.Calendar;

//설정 화면입니다.
public class SettingActivity extends PreferenceActivity {
	public static final String TAG="SettingActivity";
	
	//프리퍼런스 선언
	private Preference 
	prefUserName, 		prefLoverInfo,
	prefPassSetting, 	prefPassDelete,
	prefWidgetTheme,	prefAppInfo,
	prefTheme;
		
	//유저,연인의 이름과 전화번호
	private String userName, loverName,loverPhoneNum;
	public static final int REQUEST_P =1;
	
	// 사귄 날짜를 저장하고 읽어오기 위한 프리퍼런스
	private SharedPreferences sPrefDate;
	
	private String anniversary = null;
	private int mSelectedWTNum = -1;
	
	//현재 년,월,일
	private int tYear;
	private int tMonth;
	private int tDay;
	
	//설정한 날 년,월,일
	private int mYear;
	private int mMonth;
	private int mDay;
	
	private Calendar calendar;
	
	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// 프리퍼런스를 설정할 xml화면 설정
		addPreferencesFromResource(R.xml.settings);
		
		// 오늘 날짜 저장
		calendar = Calendar.getInstance();
		tYear = calendar.get(Calendar.YEAR);// 오늘 날짜
		tMonth = calendar.get(Calendar.MONTH);
		tDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		sPrefDate = getSharedPreferences("annivDate", MODE_PRIVATE);
		
		//유저이름 설정
		prefUserName = findPreference("userName");

		
		prefUserName.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				prefUserName.setSummary((String) newValue);
				return true;
			}
			
		});
		
		//연인정보 설정
		prefLoverInfo = findPreference("loverInfo");
		prefLoverInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				//인텐트를 이용하여 연락처에서 받아오기
				Intent intent = new Intent(Intent.ACTION_PICK);
                // The picker is limited to phone-number rows, so the returned URI points at one
                // number together with its contact's name.
                intent.setData(Uri.parse("content://com.android.contacts/data/phones"));
                startActivityForResult(intent,0);
				// Returning false leaves the click to default handling; the result arrives in
				// onActivityResult.
				return false;
			}
		});
		
		// 비밀번호 설정
		prefPassSetting = findPreference("mainPassSetting");
		prefPassSetting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Mode 1 creates a password, 2 changes an existing one, and 3 deletes it;
				// CustomDialogPassword receives the number as given.
				int setMode = 1;// 초기 모드=새로 비밀번호 설정하기..
				
				if(isSetPassword())//설정된 암호가 있는 경우,
					setMode = 2;// 암호변경 모드..
				
				new CustomDialogPassword(SettingActivity.this, passListener, setMode).show();
				
				return false;
			}
		});
		
		// 비밀번호 삭제
		prefPassDelete = findPreference("mainPassDelete");
		prefPassDelete.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				
				// The delete dialog opens only when a non-empty password is stored; otherwise the
				// user only gets a toast.
				if(isSetPassword())//설정된 암호가 있는 경우에만 삭제 진행
				{
					int setMode = 3;// 암호삭제 모드
					new CustomDialogPassword(SettingActivity.this, passListener, setMode).show();
				}else{//설정된 암호가 없는 경우 ,
					Toast.makeText(SettingActivity.this, "암호가 설정되지 않았습니다.", Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		
		// 위젯 테마 설정
		prefWidgetTheme = findPreference("widgetThemeSetting");
		prefWidgetTheme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				
				Intent i = new Intent(SettingActivity.this, WidgetPhotoManager.class);
				startActivity(i);
				
				return false;
			}
		});
		
		
		//앱정보 설정
		prefAppInfo = findPreference("appInfo");
		prefAppInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(SettingActivity.this, CouplingInfo.class);
				startActivity(intent);
				return false;
			}
		});
		

	}
	
	@Override
	protected void onResume(){
		// readPreference supplies null for a name never saved, so its summary is left as it is, and
		// "none" for a number never saved.
		readPreference();
		
		if(userName!=null)
		{
			prefUserName.setSummary(userName);
		}
		if(loverName!=null)
		{
			prefLoverInfo.setSummary(loverName+" , "+loverPhoneNum);
		}
		
		// A zero for year or day is treated as "no anniversary stored", because readPreference
		// returns 0 for missing keys; months are 0-based, so mMonth 0 (January) is a stored month
		// and mMonth 2 is shown as 3월.
		if(mYear!=0 && mDay!=0)
			anniversary = mYear + "년  " + (mMonth + 1) + "월  " + mDay + "일  ";
		
		super.onResume();
	}
	
	//연락처 선택 결과를 받아오는 메소드
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed pick is handled; a cancelled picker returns without data, and nothing
		// is written.
		if(resultCode == RESULT_OK) 
		{
            Uri contactData = data.getData();
            // The projection fixes the column order: index 0 is the display name and index 1 is
            // the number, as read below.
            Cursor c = getContentResolver().query(contactData, new String[]{Phone.DISPLAY_NAME,Phone.NUMBER}, null, null, null);
            c.moveToFirst();
                                
            Log.d("name",c.getString(0));
            Log.d("Phone",c.getString(1));
                                
            // Both values go to the "loverInfo" file, which readPreference reads back to build the
            // summary in onResume.
            OKUtil.writePreference(this, "loverInfo", "loverName", c.getString(0));
            OKUtil.writePreference(this, "loverInfo", "loverPhoneNum", c.getString(1));
            c.close();
            
        	// The widget reads the lover's info, so it is told to refresh after it changes.
        	WidgetPhotoManager.sendBroadCastWidgetUpdate(SettingActivity.this);
		}
		

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 날짜설정 리스너
	DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			updateanniday(year, monthOfYear, dayOfMonth);// 선택한 날로 표기

		}
	};

	// 선택된 날짜를 저장/표기하는 메소드
	public void updateanniday(int year, int monthOfYear, int dayOfMonth) {
		// The three parts are stored as separate ints in "annivDate", and readPreference reads
		// them back with the same keys.
		SharedPreferences.Editor editor = sPrefDate.edit();
		editor.putInt("mYear", year);// 저장
		editor.putInt("mMonth", monthOfYear);
		editor.putInt("mDay", dayOfMonth);
		editor.commit();
		// monthOfYear is 0-based as DatePicker reports it, so 0 is shown as 1월.
		anniversary = year + "년  " + (monthOfYear + 1) + "월  " + dayOfMonth+ "일  ";
	}
	
	//프리퍼런스에서 정보 읽어오는 메소드
	void readPreference(){

		SharedPreferences sPrefDefault = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences sPrefLoverInfo = getSharedPreferences("loverInfo", MODE_PRIVATE);
		
		userName = sPrefDefault.getString("userName",	null);
		loverName = sPrefLoverInfo.getString("loverName",null);
		loverPhoneNum = sPrefLoverInfo.getString("loverPhoneNum","none");
		mYear = sPrefDate.getInt("mYear", 0);// 일단 0값 반환..
		mMonth = sPrefDate.getInt("mMonth", 0);
		mDay = sPrefDate.getInt("mDay", 0);
		
	}
	
	// 비밀번호가 이미 설정되어있는지를 확인하는 메소드
	private boolean isSetPassword(){
		SharedPreferences sPref = getSharedPreferences("loginInfo", MODE_PRIVATE);
		
		// A missing key and an empty string both count as no password.
		String pass = sPref.getString("MainPass", null);
		
		if(pass != null && pass.length() > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * None of the dialog callbacks do anything here; any outcome leaves this screen unchanged.
	 */
	CustomDialogPassword.DialogResultListener passListener = new CustomDialogPassword.DialogResultListener()
	{
		@Override
		public void onResultValidPass(int requestCode, boolean isValid, Object data) {
		
		}
		
		@Override
		public void onResultSetPass(int requestCode, boolean isDone, Object data)
		{
		}
		
		@Override
		public void onResultCancelPass(int requestCode, Object data)
		{
		}
	};
}
