package com.academy.coupling.views.ddaymanage;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.academy.coupling.R;
import com.academy.coupling.core.database.DBHandler;
import com.academy.coupling.util.Logger;
import com.academy.coupling.views.CouplingMain;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 기념일 알람 수신 Receiver
 */
public class DDayAlarmReceiver extends BroadcastReceiver {

	private static final String TAG = "DDayAlarmReceiver";

	public static final int EXTRA_MODE_NOTI_DDAY = 1201;
	public static final int EXTRA_MODE_NOTI_LETTER = EXTRA_MODE_NOTI_DDAY + 1;

	public static final int ALARM_PREPEAT_Y = 1;

	private DBHandler dbHandler;

	private MyDDay ddayObject = new MyDDay();

	int dbId;

	@Override
	public void onReceive(final Context context, Intent intent) {
		dbHandler = new DBHandler(context);

		// alarm 정보가 할당된 ddayObj를  intent
		ddayObject = intent.getParcelableExtra("EXTRA_DDAY_OBJECT");

		// ddayObject != null  doAlarmNotifyThread
		if(ddayObject != null ){
			// The id is kept in a field because showNotification and registAlarm use it after the
			// object is replaced by the database row.
			dbId = ddayObject.id;
			// select
			ddayObject = dbHandler.selectLoveDDayDetail(dbId);
		}

		// The work runs off the main thread; the fields it reads were assigned before start, so
		// the thread sees them. The broadcast is held open until the thread is done.
		final PendingResult pendingResult = goAsync();
		new Thread(new Runnable() {	
		    public void run() {
		    	doAlarmNotifyThread(context);
		    	pendingResult.finish();
		    }
		}).start();
	}

	// 반복 Alarm 설정 
	private void doAlarmNotifyThread(Context context){

		if(ddayObject != null ){

			long date = 0; 
			long count = 0 ;
			String strDate = null;
			Logger.d("Notification ddayObject alarmRepeatYN =" + ddayObject.alarmRepeatYN +  " / " + getKoreanDateCurrentYear(ddayObject.date));


			// Repeating anniversaries count toward the next occurrence, so the label resets each
			// year instead of growing.
			if(ddayObject.alarmRepeatYN == ALARM_PREPEAT_Y){
				// 매년 반복 
				date = getLongDateDDAYCurrentYear(ddayObject.date); 
				strDate = getKoreanDate(date);
				count = calculateDDay(date);
			}else{
				strDate = getKoreanDate(ddayObject.date);
				count =  calculateDDay(ddayObject.date);
			}

			// noti  text 
			String dday_count = null;
			if(count >0 ){
				// With count1YN set, the start day itself counts as day 1, e.g. 99 elapsed days
				// shows "D + 100".
				long countsv = ddayObject.count1YN == 1 ? count+1 : count;
				dday_count = "D + " + Math.abs(countsv);
			}else if(count == 0){
				dday_count = "D-DAY";
			}else{
				dday_count = "D - " + Math.abs(count);
			}

			String tickerText = "커플링 기념일 알림 ! \n " + dday_count + " ("+ddayObject.title+")";
			showNotification(context, dbId ,R.drawable.icon, tickerText, dday_count, ddayObject.title + " (" + strDate + ")" );

			// 반복 알람 일경우, 1년후 알람 등록 
			if(ddayObject.alarmRepeatYN == ALARM_PREPEAT_Y){
				// Each delivery schedules only the next year, so the chain stops if one delivery
				// is missed.
				registAlarm(context, dbId, ddayObject);
			}
			
			Logger.d("Notification Registed dbId = " + dbId +  " / title = " + ddayObject.title + " / ddayText =  " + dday_count +  " / date = " + getKoreanDateCurrentYear(ddayObject.date));

		}
	}

	private void showNotification(Context context, int noti_id, int iconId, String tickerText, String dday_count, String contentText){   

		Intent intent ; 
		intent = new Intent(context, CouplingMain.class);
		intent.putExtra("EXTRA_MODE", EXTRA_MODE_NOTI_DDAY);
		// The field, not noti_id, is sent; both hold dbId on the only call path.
		intent.putExtra("EXTRA_DATA", dbId);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The notification id is the request code, so each d-day notification keeps its own
		// PendingIntent and extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, noti_id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Notification ids are the database ids, so a second alarm for the same anniversary
		// replaces the earlier notification.
		Notification notification = new Notification.Builder(context).setSmallIcon(iconId).setTicker(tickerText)
				.setWhen(System.currentTimeMillis()).setContentTitle(dday_count).setContentText(contentText)
				.setContentIntent(contentIntent).build();
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(noti_id, notification);

	}


	// alarm  계산
	private void registAlarm(Context context,int dbId, MyDDay ddayObj){

		Calendar dateCalendar = Calendar.getInstance();
		Calendar calendar = (Calendar) dateCalendar.clone();		// ddayObj 날짜를 내년 년도로 set
		// The next alarm is for the occurrence after the one this alarm was for: the upcoming
		// anniversary plus one year, so a lead that crosses New Year does not land on today again.
		calendar.setTimeInMillis(getLongDateDDAYCurrentYear(ddayObj.date));
		calendar.add(Calendar.YEAR, 1);
		long  alarmDate = 0;

		// 오늘의 millisecond 보다 alarm millisecond 가 더 크면 ,  
		if(calendar.getTimeInMillis() > System.currentTimeMillis()){

			// alarm 1년 알람으로 set ( 매년 반복  )
			alarmDate = calendar.getTimeInMillis() - (ddayObj.alarm_ago *1000L * 60 * 60 * 24); // ex)1일전 : 24 * 60 * 60 * 1000

			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);   
			Intent intent1 = new Intent(context, DDayAlarmReceiver.class);   
			intent1.putExtra("EXTRA_DDAY_OBJECT", ddayObj);
			// Using dbId as request code keeps one pending alarm per anniversary; a newer
			// registration for the same id reuses it.
			PendingIntent sender = PendingIntent.getBroadcast(context, dbId, intent1, 0);
			am.set(AlarmManager.RTC_WAKEUP, alarmDate, sender);   
		}
		// When no alarm is set, alarmDate stays 0 and this logs the epoch date.
		Logger.d("Alarm noti alarmDate= " + getKoreanDate(alarmDate));
		Logger.d("Alarm noti registAlarm = " + dbId +  " / date = " + getKoreanDate(ddayObj.date));

	}


	// ddayCount 계산하는 함수 
	public static long calculateDDay(long date){

		try {

			// Formatting then parsing with yyyyMMdd drops the time of day, so only calendar days
			// are compared.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			Date d1 = formatter.parse(formatter.format(System.currentTimeMillis()));

			Date day = formatter.parse(formatter.format(date));
			long diff = d1.getTime() - day.getTime();
			// Positive means the date has passed, negative means it is ahead. Across a
			// daylight-saving shift the ms difference is an hour off whole days, so it is rounded.
			long daysdiff = Math.round(diff / (24 * 60 * 60 * 1000.0));

			return  daysdiff;
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure reports D-DAY.
			return 0;
		}
	}



	// 올해로 변경 ( long type ) : date 일자를 올해로 바꾼다. 
	public static long getLongDateCurrentYear(long date){
		Calendar today = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date); //yyyyMMdd
		calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
		return calendar.getTimeInMillis();
	}

	// 다가오는 기념일 ( long type ) : 오늘이면 그대로, 지난 날짜면 올해 기념일을, 올해 기념일도 지났으면 내년 기념일을
	public static long getLongDateDDAYCurrentYear(long date){

		Calendar today = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date); //yyyyMMdd
		// The empty statement after the if means the same-day case keeps the date unchanged.
		if(isSameDay(today.getTimeInMillis(), date)); else{

			// 기념일과 오늘일자 다르면
			if(date < today.getTimeInMillis())
				calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));

			// 올해 기념일이 이미 지났을 경우 내년 기념일로 
			if(calendar.getTimeInMillis() < today.getTimeInMillis() && !isSameDay(calendar.getTimeInMillis(), today.getTimeInMillis()))
				calendar.set(Calendar.YEAR, today.get(Calendar.YEAR) + 1);
		}
		return calendar.getTimeInMillis();

	}


	// 올해 날짜 (한국어) return
	public static String getKoreanDateCurrentYear(long date){
		Calendar today = Calendar.getInstance();
		String dateString = "";
		// The year is always the current one while month and day come from the given date.
		dateString= String.valueOf(today.get(Calendar.YEAR))+"년 ";

		SimpleDateFormat sdfCurrent = new SimpleDateFormat("M월 d일 ");
		Date currentTime = new Date(date);

		dateString+= sdfCurrent.format(currentTime);
		return dateString;
	}

	// 날짜 (한국어) return
	public static String getKoreanDate(long date){
		Calendar cal = Calendar.getInstance();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy년 M월 d일");
		String strCurrentTime = sdf.format(new Date(date));
		return strCurrentTime;

	}

	// 동일 날짜 
	@SuppressWarnings("deprecation")
	public static boolean isSameDay(long date1, long date2){
		Date date1Date = new Date(date1);
		Date date2Date = new Date(date2);
		// Date.getYear is years since 1900; the offset cancels when both sides use it.
		if((date1Date.getYear() == date2Date.getYear()) &&  (date1Date.getMonth() == date2Date.getMonth()) &&  (date1Date.getDate() == date2Date.getDate()))
			return true;
		else return false;
	}

}
