/*
 * Keeps the widget's photo rotating. Once started, the service registers a receiver for the
 * manual-update broadcast. Each such broadcast re-arms a one-shot alarm that resends the same
 * intent after WIDGET_UPDATE_INTERVAL and advances a shared counter. The receiver then rebuilds
 * the views from the "loverInfo" and "widgetTheme" preferences and from the photo chosen by
 * picNum, and pushes them to every AppWidget instance. onDestroy undoes the registration.
 */
package com.academy.coupling.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.academy.coupling.R;
import com.academy.coupling.util.OKUtil;

import java.io.File;

public class AppWidgetService extends Service {
	/**
	 * Milliseconds between alarm broadcasts: 6000 ms is six seconds.
	 */
	private static final int WIDGET_UPDATE_INTERVAL = 6000; 
	private static AlarmManager mManager;
	private static PendingIntent mOperation;
	/**
	 * Static, so the counter and photo index outlive a single service instance within the process.
	 */
	private static int count = 0;
	private static int picNum;
	/**
	 * Per instance, so a recreated service registers the receiver again.
	 */
	private boolean registered;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		IntentFilter filter = new IntentFilter();
		filter.addAction(CouplingAppWidget.ACTION_APPWIDGET_MANUAL_UPDATE);
		// Each update broadcast starts the service again; the receiver is registered on the first
		// start only, so onDestroy's single unregister removes it.
		if (!registered) {
			registerReceiver(manualUpdateReceiver, filter);
			registered = true;
		}
		
		// START_STICKY asks the system to recreate the service after it is killed, which reruns
		// this method and registers the receiver anew.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// An alarm already set is not cancelled here.
		unregisterReceiver(manualUpdateReceiver);
	}

	BroadcastReceiver manualUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Cancelling first leaves only the alarm set below pending.
			removePreviousAlarm();
			long updateTime = System.currentTimeMillis() + WIDGET_UPDATE_INTERVAL;
			// Wrapping the received intent makes the alarm resend the same manual-update action,
			// so this receiver fires again every interval.
			mOperation = PendingIntent.getBroadcast(context, 0, intent, 0);
			mManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// RTC uses wall-clock time and does not wake the device. Next, count grows by one and
			// picNum = (count % AW_PICFILE_AMOUNT) + 1. Were the amount 4, counts 1, 2, 3, 4 would
			// give 2, 3, 4, 1, so the index stays between 1 and the amount.
			mManager.set(AlarmManager.RTC, updateTime, mOperation);
			/** increase count **/
			count++;
			/** picNum is updated **/
			picNum=(count % OKUtil.AW_PICFILE_AMOUNT)+1;
			/** 현재 행동이 이 앱에의해 위젯을 업데이트할 것을 지시받은 것인가? **/
			if (intent.getAction().equals(CouplingAppWidget.ACTION_APPWIDGET_MANUAL_UPDATE)) 
			{
				AppWidgetManager manager = AppWidgetManager.getInstance(AppWidgetService.this);
				// The component names the AppWidget provider, so the final update replaces the
				// views of every AppWidget instance at once.
				ComponentName wm = new ComponentName(context, AppWidget.class);
				RemoteViews views = new RemoteViews(context.getPackageName(),
						R.layout.widget_layout);

				SharedPreferences pref = context.getSharedPreferences(
						"loverInfo", Context.MODE_PRIVATE);
				String loverName = pref.getString("loverName", " ");
				String loverPhoneNum = pref.getString("loverPhoneNum", "");

				SharedPreferences pref2 = context.getSharedPreferences(
						"widgetTheme", Context.MODE_PRIVATE);
				int userTheme = pref2.getInt("userTheme", 0);
				// Theme 0, 1 or 2 picks the drawables; other values keep the layout's defaults.
				if (userTheme == 0) {
					views.setInt(R.id.widgetLayout, "setBackgroundResource",
							R.drawable.wdg_bg_basic);
					views.setImageViewResource(R.id.btnCall, R.drawable.wdg_btn_call);
					views.setImageViewResource(R.id.btnMsg, R.drawable.wdg_btn_msg);
				} else if (userTheme == 1) {
					views.setInt(R.id.widgetLayout, "setBackgroundResource",
							R.drawable.wdg_bg_pink);
					views.setImageViewResource(R.id.btnCall, R.drawable.wdg_btn_call_pink);
					views.setImageViewResource(R.id.btnMsg, R.drawable.wdg_btn_msg_pink);
				} else if (userTheme == 2) {
					views.setInt(R.id.widgetLayout, "setBackgroundResource",
							R.drawable.wdg_bg_sky);
					views.setImageViewResource(R.id.btnCall, R.drawable.wdg_btn_call_sky);
					views.setImageViewResource(R.id.btnMsg, R.drawable.wdg_btn_msg_sky);
				}

				/** 이미지 처리 **/
				String filePath = new String("/data/data/com.academy.coupling/widget_photo/" + OKUtil.AW_PICFILE_PREFIX + picNum + ".jpg");
			  	// The path uses the picNum just computed, so a missing file for that index falls
			  	// back to the default image.
			  	File imgfile = new File(filePath);
			  	if(imgfile.exists() == true){
			  		views.setImageViewBitmap(R.id.loverImageBox, BitmapFactory.decodeFile(filePath));
			  	}
			  	else {
			  		views.setImageViewResource(R.id.loverImageBox, R.drawable.btn_photo);
			  	}
				/** 연인 이름 **/
				views.setTextViewText(R.id.loverName_widget, loverName);
				
				/** 버튼 이벤트 **/
				//전화버튼
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + loverPhoneNum));
				// All three PendingIntents share request code 0; their differing actions and
				// targets keep them distinct.
				PendingIntent callPIntent = PendingIntent.getActivity(context, 0,
						callIntent, 0);
				views.setOnClickPendingIntent(R.id.btnCall, callPIntent);

				//문자버튼
				Intent msgIntent = new Intent(Intent.ACTION_SENDTO, Uri
						.parse("sms:" + loverPhoneNum));
				PendingIntent msgPIntent = PendingIntent.getActivity(context, 0,
						msgIntent, 0);
				views.setOnClickPendingIntent(R.id.btnMsg, msgPIntent);

				
		        //사진첨부 이미지 처리
				Intent photoMgrIntent = new Intent(context, WidgetPhotoManager.class);
		        PendingIntent photoIntent = PendingIntent.getActivity(context, 0, photoMgrIntent, 0);
		        views.setOnClickPendingIntent(R.id.loverImageBox, photoIntent);
		       
		        manager.updateAppWidget(wm, views);
			}
		}
	};
	
    /** 이전에 등록되었던 알람을 지워주는 함수 **/
    public void removePreviousAlarm()
    {
    	// Does nothing until the receiver has set both the alarm manager and the operation.
    	if((mManager != null) && (mOperation != null))
    	{
    		mOperation.cancel();
    		mManager.cancel(mOperation);
    	}
    }
}
