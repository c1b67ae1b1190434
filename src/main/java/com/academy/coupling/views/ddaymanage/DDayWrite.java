/*
 * Runs the screen that creates a new anniversary or edits an existing one. onCreate reads an
 * "extra_db_id" extra: -1 starts a blank MyDDay, and any other value loads that row through
 * DBHandler and turns on update mode. The date and alarm-offset dialogs share dialogData with the
 * screen, and the confirm button reads dialogData together with the text fields, checkboxes and
 * icon grid into ddayObj. It then inserts or updates the row, cancels any alarm broadcast for that
 * id and registers a new one when an alarm is chosen. flagAlert records user interaction and
 * decides whether the back key asks before discarding.
 */
package com.academy.coupling.views.ddaymanage;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.academy.coupling.R;
import com.academy.coupling.core.database.DBHandler;
import com.academy.coupling.dialogs.CustomDialogDDay;
import com.academy.coupling.dialogs.UserNotify;
import com.academy.coupling.dialogs.VoDialogData;
import com.academy.coupling.util.Logger;
import com.academy.coupling.util.TimeManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 기념일 추가 및 수정 화면
 */
public class DDayWrite extends Activity implements View.OnClickListener {

	private static final String TAG = "DDayWrite";

	private EditText tvTitle;

	private Button btnDate, btnDdayAgo;
	private ImageButton btnAddDDay, btnDeleteDDay;
	private CheckBox repeat_yn;
	private CheckBox count_1_yn;
	private EditText etMemo;

	private TextView tvDate;
	private TextView tvDdayAgo;
	private TextView tvCountDday;

	/**
	 * Shared with CustomDialogDDay: its datePicker holds the chosen date, which getTimeofDDay
	 * reads at save time, and alarmYnAgo holds the chosen alarm offset in days.
	 */
	private VoDialogData dialogData = new VoDialogData();
	private MyDDay ddayObj;
	/**
	 * Stays -1 when the extra is absent, and that value alone selects insert rather than update.
	 */
	private int dbID;
	private boolean updateMode;
	private GridView gvDdayIcon;
	public static final String EXTRA_DDAY_OBJECT = "EXTRA_DDAY_OBJECT";
	private int selectIcon = 0;
	/**
	 * Set to true by a touch, a gained focus or an icon pick; nothing here sets it back to false,
	 * so one interaction makes every later back press ask for confirmation.
	 */
	private boolean flagAlert = false;

	private LayoutInflater inflater;
	private EmoticonAdapter adapter;
	private DBHandler dh = new DBHandler(this);

	/**
	 * Returns false so the touch still reaches the view and its click or check handling runs; the
	 * listener only marks the screen as touched.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			flagAlert = true;
			Logger.d("onTouch on !! ");
			return false;
		}
	};
	/**
	 * Only gaining focus raises the flag, and losing focus leaves it as it was.
	 */
	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				flagAlert = hasFocus;
				Logger.d("Focus on !! ");
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dday_write);

		dbID = getIntent().getIntExtra("extra_db_id", -1);

		if (dbID != -1) {
			updateMode = true;
			ddayObj = dh.selectLoveDDayDetail(dbID);
			Logger.d("DDayWrite" + "updateMode = " + updateMode + " / dbID =" + dbID);
		} else {
			updateMode = false;
			ddayObj = new MyDDay();
		}
		initView();
	}

	private void initView() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		tvTitle = (EditText) findViewById(R.id.dday_write_title);
		tvCountDday = (TextView) findViewById(R.id.dday_count);

		tvDate = (TextView) findViewById(R.id.dday_tv_date);
		tvDate.setOnClickListener(this);
		btnDate = (Button) findViewById(R.id.dday_btn_date);
		btnDate.setOnClickListener(this);

		count_1_yn = (CheckBox) findViewById(R.id.dday_1_count_yn);
		repeat_yn = (CheckBox) findViewById(R.id.dday_repeat_yn);

		tvDdayAgo = (TextView) findViewById(R.id.dday_tv_ago);
		tvDdayAgo.setOnClickListener(this);
		btnDdayAgo = (Button) findViewById(R.id.dday_ago_btn);
		btnDdayAgo.setOnClickListener(this);

		etMemo = (EditText) findViewById(R.id.dday_write_memo);

		btnAddDDay = (ImageButton) findViewById(R.id.write_Button2);
		btnAddDDay.setOnClickListener(this);
		btnDeleteDDay = (ImageButton) findViewById(R.id.delete_Button);
		btnDeleteDDay.setOnClickListener(this);

		tvDdayAgo.setText(getTextAlarmStatus(dialogData.alarmYnAgo));
		initEmotionList();
		// A new DatePicker starts at the current date, so a new record saved without opening the
		// date dialog gets today's date.
		dialogData.datePicker = new DatePicker(this);

		// Shows today for a new record; update mode overwrites it with the stored date below.
		tvDate.setText(TimeManager.getKoreanDate(System.currentTimeMillis()));

		if (updateMode) {
			btnAddDDay.setImageResource(R.drawable.re_btn);
			btnDeleteDDay.setVisibility(View.VISIBLE);

			if (ddayObj != null) {

				// The record with id 1 is treated as default data, so its delete button stays
				// hidden.
				if (ddayObj.id == 1) // is Default Data
					btnDeleteDDay.setVisibility(View.GONE);

				tvTitle.setText(ddayObj.title);
				tvDate.setText(TimeManager.getKoreanDate(ddayObj.date));
				etMemo.setText(ddayObj.memo);
				// Puts the cursor after the last character of the loaded memo.
				etMemo.setSelection(etMemo.getText().toString().length());

				// Guards the icon index against the 10-entry arrays; an out-of-range stored index
				// leaves the first icon highlighted.
				if (imgIcons.length > ddayObj.icon) {
					setSelectedIcon(ddayObj.icon);
				}
				tvDdayAgo.setText(getTextAlarmStatus(ddayObj.alarm_ago));

				// With no alarm there is nothing to repeat, so the checkbox is disabled, the same
				// rule alarmListener applies.
				if (ddayObj.alarm_ago == MyDDay.ALARM_NONE) {
					repeat_yn.setEnabled(false);
				}

				repeat_yn.setChecked(ddayObj.alarmRepeatYN == MyDDay.ALARM_PREPEAT_Y);
				count_1_yn.setChecked(ddayObj.count1YN == 1);

			}
			// Seeds the shared dialog data so the dialogs open on the stored values and a save
			// without reopening them keeps those values.
			dialogData.alarmYnAgo = ddayObj.alarm_ago;
			dialogData.ddayObj = ddayObj;

			String year = TimeManager.getDate("yyyy", ddayObj.date);
			String month = TimeManager.getDate("M", ddayObj.date);
			String day = TimeManager.getDate("d", ddayObj.date);

			// DatePicker months are zero-based while the "M" pattern gives 1–12, so a stored March
			// date yields "3" and is passed as 2.
			dialogData.datePicker.updateDate(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
		}
		// For a new record ddayObj.id is -1, so the counter shows "D-DAY".
		setTextDday(ddayObj);

		tvTitle.setOnFocusChangeListener(focusChangeListener);
		etMemo.setOnFocusChangeListener(focusChangeListener);

		btnDate.setOnTouchListener(touchListener);
		btnDdayAgo.setOnTouchListener(touchListener);
		repeat_yn.setOnTouchListener(touchListener);
		count_1_yn.setOnTouchListener(touchListener);

	}

	@Override
	public void onBackPressed() {
		if (flagAlert)
			showAlertDialog();
		else
			super.onBackPressed();
	}

	private void initEmotionList() {
		// The null check keeps the adapter and listener from being attached twice if this is
		// called again.
		if (gvDdayIcon == null) {
			gvDdayIcon = (GridView) findViewById(R.id.gv_emoticon);

			adapter = new EmoticonAdapter();
			gvDdayIcon.setAdapter(adapter);
			gvDdayIcon.setOnItemClickListener(emoticonItemClickListener);
		}

	}

	/**
	 * notifyDataSetChanged makes the grid call getView again, which draws the "on" image at the
	 * new selectIcon.
	 */
	private void setSelectedIcon(int icon) {
		selectIcon = icon;
		adapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener emoticonItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only a valid position changes the record's icon and marks the screen as edited.
			if (position < imgIcons.length) {
			
				ddayObj.icon = position;
				selectIcon = position;
				adapter.notifyDataSetChanged();
				flagAlert = true;
			}
		}
	};

	/**
	 * Removes the row first and then cancels the alarm broadcast registered under the same id,
	 * before returning RESULT_OK.
	 */
	private DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// delete DB
			dh.deleteLoveDDay(ddayObj);
			// unregi AlarmReceiver Setting
			unregistAlarm(DDayWrite.this, ddayObj.id);

			UserNotify.showMSG(DDayWrite.this, UserNotify.Type_Toast, "기념일 삭제 완료");

			setResult(RESULT_OK);
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 확인
		if (R.id.write_Button2 == id) {
			// A blank or whitespace-only title stops the save and shows a dialog.
			if (tvTitle.getText().toString().trim().length() <= 0) { // 제목 필수
				UserNotify.showMSG(DDayWrite.this, UserNotify.Type_Dialog, "알림", "기념일 제목을 입력하세요.", "확인", null);
				return;
			}

			if (ddayObj != null && dh != null) {

				ddayObj.title = tvTitle.getText().toString().trim();// 제목
				// The timestamp comes from the shared DatePicker, fixed at noon by getTimeofDDay.
				ddayObj.date = getTimeofDDay();// 날짜
				ddayObj.alarm_ago = dialogData.alarmYnAgo;// 알람날짜
				ddayObj.memo = etMemo.getText().toString().trim(); // 메모
				ddayObj.alarmRepeatYN = repeat_yn.isChecked() ? MyDDay.ALARM_PREPEAT_Y : MyDDay.ALARM_PREPEAT_N; // 알람 반복
				ddayObj.count1YN = count_1_yn.isChecked() ? 1 : 0; // 1부터 카운트

				// Any earlier alarm is cancelled before a new one is registered, so changing the
				// date or offset does not leave the old schedule behind; an offset of -1 means no
				// alarm and skips registration.
				if (updateMode) {
					// update DB
					if (dh.updateDDay(ddayObj)) {
						// unregi AlarmReceiver Setting
						unregistAlarm(DDayWrite.this, ddayObj.id);

						// re registAlarm
						if (ddayObj.alarm_ago >= MyDDay.ALARM_TODAY)
							registAlarm(dbID, ddayObj);

						UserNotify.showMSG(DDayWrite.this, UserNotify.Type_Toast, "기념일 수정 완료");

						setResult(RESULT_OK);
						finish();
					} else {
						UserNotify.showMSG(DDayWrite.this, UserNotify.Type_Toast, "기념일 수정 실패 \n 다시 시도해주세요.");
					}

				} else {

					// save DB
					int insertedId = (int) dh.insertDDay(ddayObj);

					// A result above zero counts as success. The new id is written into ddayObj
					// before registAlarm so that the parcelled record in the alarm intent carries
					// its real id.
					if (insertedId > 0) {
						ddayObj.id = insertedId;

						// regist AlarmReceiver Setting
						if (ddayObj.alarm_ago >= MyDDay.ALARM_TODAY)
							registAlarm(insertedId, ddayObj);

						UserNotify.showMSG(DDayWrite.this, UserNotify.Type_Toast, "신규 기념일 등록 완료");

						setResult(RESULT_OK);
						finish();

					} else {
						UserNotify.showMSG(DDayWrite.this, UserNotify.Type_Toast, "신규 기념일 등록 실패 \n 다시 시도해주세요.");
					}

				}

			}

		}
		// 삭제
		else if (R.id.delete_Button == id) {
			// Confirming runs deleteListener, and cancelling passes null and only closes the
			// dialog.
			UserNotify.showMSG(this, UserNotify.Type_Dialog, "알림", "기념일을 삭제 하시겠습니까?", "확인", deleteListener, "취소", null);
		}
		// 날짜 피커
		else if (R.id.dday_btn_date == id) {
			showDialogDatePicker();
		}
		// 알람 피커
		else if (R.id.dday_ago_btn == id) {
			showDialogAlaramPicker();
		}
	}

	private void showAlertDialog() {

		// Shown only when flagAlert is set. "Yes" finishes without saving and "No" keeps editing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("알림").setMessage("기념일을 저장하지 않고 끝내시겠습니까?")
				.setPositiveButton("예", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish(); // finish dday write activity
					}
				});
		builder.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();

	}

	/**
	 * show data dialog
	 */
	private void showDialogDatePicker() {
		new CustomDialogDDay(DDayWrite.this, dialogData, CustomDialogDDay.DIALOG_TYPE_DATE_PICK, dateListener).show();
	}

	CustomDialogDDay.DialogResultDataListener dateListener = new CustomDialogDDay.DialogResultDataListener() {
		@Override
		public void onDialogResultData(VoDialogData data) {
			// Takes the dialog's picker as the new date source, and the label adds 1 to its
			// zero-based month.
			dialogData.datePicker = data.datePicker;

			tvDate.setText(dialogData.datePicker.getYear() + "년 " + (dialogData.datePicker.getMonth() + 1) + "월 "
					+ dialogData.datePicker.getDayOfMonth() + "일");
		}
	};
	/**
	 * show alarm dialog
	 */
	private void showDialogAlaramPicker() {
		new CustomDialogDDay(DDayWrite.this, dialogData, CustomDialogDDay.DIALOG_TYPE_ALARM_PICK, alarmListener).show();
	}

	CustomDialogDDay.DialogResultDataListener alarmListener = new CustomDialogDDay.DialogResultDataListener() {

		@Override
		public void onDialogResultData(VoDialogData data) {
			dialogData.alarmYnAgo = data.alarmYnAgo;

			tvDdayAgo.setText(getTextAlarmStatus(dialogData.alarmYnAgo));

			// Repeat can only be set when an alarm is chosen; otherwise it is unchecked and
			// disabled, so a save stores ALARM_PREPEAT_N.
			if (data.alarmYnAgo >= MyDDay.ALARM_TODAY)
				repeat_yn.setEnabled(true);
			else {
				repeat_yn.setChecked(false);
				repeat_yn.setEnabled(false);
			}
		}
	};

	/**
	 * 날짜피커에서 설정한 날짜의 시간(밀리초)을 얻어오는 메서드
	 * 
	 * @return 밀리초
	 */
	private long getTimeofDDay() {

		int year = dialogData.datePicker.getYear();
		int month = dialogData.datePicker.getMonth() + 1;
		int day = dialogData.datePicker.getDayOfMonth();

		String monthStr, dayStr, YYYYMMDD;

		// Zero-padding keeps the fixed-width yyyyMMdd layout. For example, 2021, month 3, day 7
		// gives "20210307", and with "120000" appended this parses to noon of that day in the
		// default time zone.
		monthStr = month < 10 ? "0" + month : String.valueOf(month);
		dayStr = day < 10 ? "0" + day : String.valueOf(day);
		YYYYMMDD = "" + year + monthStr + dayStr;

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = null;

		try {
			date = df.parse(YYYYMMDD + "120000");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date.getTime();
	}

	/**
	 * 설정한 알람값을 문자열로 치환하여 보여주는 메서드
	 * 
	 * @param status
	 * @return
	 */
	private String getTextAlarmStatus(int status) {
		String text = "";
		// Maps -1 to the "no alarm" string and 0 to the "same day" string, and any other offset n
		// to n followed by "일전", so 3 gives "3일전".
		switch (status) {
		case MyDDay.ALARM_NONE:
			text = (String) getResources().getText(R.string.dialog_alarm_no);
			break;
		case MyDDay.ALARM_TODAY:
			text = (String) getResources().getText(R.string.dialog_alarm_theDay);
			break;

		default:
			text = status + "일전";
			break;
		}
		return text;
	}

	private PendingIntent sender;
	private AlarmManager am;

	private void registAlarm(int alarmCode, MyDDay dday) {

		// A past date without yearly repeat gets no alarm.
		if (isAlarmRegistDdayAsRepeat(dday)) {
			Logger.d("alarm Not Registed " + " alarmCode = " + alarmCode + " / dday.date ="
					+ TimeManager.getKoreanDate(dday.date));
			return;
		}

		long time = TimeManager.getLongDateDDAYCurrentYear(dday.date);
		// One day is 86,400,000 ms, so an offset of 3 moves the alarm 259,200,000 ms earlier. The
		// 1000L makes the product a long, whereas int arithmetic would overflow once the offset
		// reaches 25 days.
		long alarmTime = time - 1000L * 60 * 60 * 24 * dday.alarm_ago; // 송신
		// 대기
		// 시간을
		// 설정
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(DDayWrite.this, DDayAlarmReceiver.class);
		intent.putExtra(EXTRA_DDAY_OBJECT, dday);
		// The request code is the database id, which makes each anniversary's PendingIntent
		// distinct so that unregistAlarm can cancel it by id alone; an edit replaces its extras.
		sender = PendingIntent.getBroadcast(DDayWrite.this, alarmCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// A future anniversary is always scheduled, while a past one is scheduled only when yearly
		// repeat is checked, for next year's day.
		if (time > System.currentTimeMillis()) {
			am.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);
			Logger.d("registAlarm " + " alarmCode = " + alarmCode + " / alarmTime ="
					+ TimeManager.getKoreanDate(alarmTime) + " / dday.date =" + TimeManager.getKoreanDate(dday.date));
		} else if (dday.alarmRepeatYN == MyDDay.ALARM_PREPEAT_Y) { // alarm repeat from checkbox
			// Moving forward by one Calendar year keeps the month and day, so the offset is then
			// subtracted from next year's date.
			Calendar next = Calendar.getInstance();
			next.setTimeInMillis(time);
			next.add(Calendar.YEAR, 1);
			alarmTime = next.getTimeInMillis() - 1000L * 60 * 60 * 24 * dday.alarm_ago;
			am.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);
			
			Logger.d("registAlarm(alarmRepeatY) " + " alarmCode = " + alarmCode + " / alarmTime ="
					+ TimeManager.getKoreanDate(alarmTime) + " / dday.date =" + TimeManager.getKoreanDate(dday.date));

		}

	}

	/**
	 * Builds an intent with the same component and request code as registAlarm. Intent matching
	 * ignores extras, so this PendingIntent matches the registered one and cancel removes it.
	 */
	public void unregistAlarm(Context context, int alarmCode) {
		Intent intent = new Intent(context, DDayAlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, alarmCode, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);

		am.cancel(sender);

		Logger.d("unregisterAlarm "
				+ " alarmCode = " + alarmCode);
	}

	/**
	 * Turns the day count into the header label: a positive count gives "D + n", zero gives
	 * "D-DAY" and a negative count gives "D - n", so -5 shows "D - 5".
	 */
	private void setTextDday(MyDDay dday) {

		String countDday = "D-DAY";

		// A record never saved (id -1) shows "D-DAY" without any date calculation.
		if (dday == null || dday.id == -1) {
			tvCountDday.setText(countDday);

			return;
		}

		long count;

		// A repeating anniversary is counted against its date in the current year, not its
		// original year.
		if (dday.alarmRepeatYN == MyDDay.ALARM_PREPEAT_Y) {
			count = TimeManager.calculateDDay(TimeManager.getLongDateCurrentYear(dday.date));
		} else {
			count = TimeManager.calculateDDay(dday.date);
		}

		if (count > 0) {
			countDday = "D + " + Math.abs(count);
		} else if (count == 0) {
			countDday = "D-DAY";

		} else {
			countDday = "D - " + Math.abs(count);
		}

		tvCountDday.setText(countDday);

	}

	/**
	 * Returns true, meaning "do not register", only when the date is before the current time and
	 * yearly repeat is off.
	 */
	private boolean isAlarmRegistDdayAsRepeat(MyDDay dday) {
		boolean isNotValid = false;
		Calendar todayCal = Calendar.getInstance();
		Calendar registDdayCal = Calendar.getInstance();
		registDdayCal.setTimeInMillis(dday.date);

		// 타겟 시간이 등록 기점 시간 전이면서 매년 알림으로 체크 되어 있지 않으면
		if (dday.date < todayCal.getTimeInMillis())
			if (dday.alarmRepeatYN == MyDDay.ALARM_PREPEAT_N) {
				isNotValid = true;
			}
		return isNotValid;
	}

	/**
	 * 기념일 아이콘 선택 그리드용 어댑터
	 */

	class EmoticonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One grid cell for each entry of imgIcons.
			return imgIcons.length;
		}

		@Override
		public Object getItem(int position) {
			return imgIcons[position];
		}

		@Override
		public long getItemId(int position) {
			// The drawable resource id serves as the item id.
			return imgIcons[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = inflater.inflate(R.layout.item_dday_icon_view, null);
			ImageView img = (ImageView) convertView.findViewById(R.id.cell_setting_wall_select);

			// The selected cell uses the drawable at the same index in the parallel imgOnIcons
			// array.
			if (selectIcon == position)
				img.setBackgroundResource(imgOnIcons[position]);
			else
				img.setBackgroundResource(imgIcons[position]);
			return convertView;
		}
	}

	/**
	 * imgIcons and imgOnIcons are parallel 10-entry arrays, and ddayObj.icon stores an index into
	 * both.
	 */
	public static final int[] imgIcons = { R.drawable.icon_01, R.drawable.icon_02, R.drawable.icon_03,
			R.drawable.icon_04, R.drawable.icon_05, R.drawable.icon_06, R.drawable.icon_07, R.drawable.icon_08,
			R.drawable.icon_09, R.drawable.icon_10, };

	public static final int[] imgOnIcons = { R.drawable.icon_01_on, R.drawable.icon_02_on, R.drawable.icon_03_on,
			R.drawable.icon_04_on, R.drawable.icon_05_on, R.drawable.icon_06_on, R.drawable.icon_07_on,
			R.drawable.icon_08_on, R.drawable.icon_09_on, R.drawable.icon_10_on, };
}
