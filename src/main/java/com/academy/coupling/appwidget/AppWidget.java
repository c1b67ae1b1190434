/*
 * Draws a home-screen widget with a partner's name, a photo, and call, SMS and photo buttons, and
 * ties its lifecycle to AppWidgetService. An update broadcast starts the service and, through the
 * base class dispatch, reaches onUpdate, which redraws every instance of this provider with
 * updateAppWidget. A disable broadcast stops the service. updateAppWidget reads the name and
 * number from "loverInfo" and the theme from "widgetTheme", picks a photo file by the static
 * picNum, and attaches the click actions.
 */
package com.academy.coupling.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.academy.coupling.R;
import com.academy.coupling.util.OKUtil;

import java.io.File;

public class AppWidget extends AppWidgetProvider{
	private static final String TAG = "SimpleAppWidget";
	private static AlarmManager mManager;
	private static PendingIntent mOperation;
	/**
	 * Index used in the photo file name; with 1 the widget looks for the prefix followed by
	 * "1.jpg". Nothing in this class changes it.
	 */
	private static int picNum 			= 1;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive() invoked ");
		String action = intent.getAction();
		// Starting the service is what registers its receiver for manual-update broadcasts.
		if(action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			Log.i(TAG, AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			Intent i = new Intent(context, AppWidgetService.class);
			context.startService(i);
		}
		else if(action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
			Log.i(TAG, AppWidgetManager.ACTION_APPWIDGET_DISABLED);
			// Stopping the service lets its onDestroy unregister that receiver.
			Intent i = new Intent(context, AppWidgetService.class);
			context.stopService(i);
		} 
		else if(action.equals(CouplingAppWidget.ACTION_APPWIDGET_MANUAL_UPDATE)) {
			// A manual update is only logged here and then falls through to the base class.
			Log.i(TAG, "com.academy.coupling.MANUAL_UPDATE");
		}
		// The base class turns an update broadcast into a call to onUpdate, so an update both
		// starts the service and redraws the widgets.
		super.onReceive(context, intent);
	}
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.i(TAG, "onUpdate() invoked ");
		ComponentName wm = new ComponentName(context, getClass());
		// The ids passed in are replaced by every id bound to this provider, so all instances are
		// redrawn.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(wm);
		super.onUpdate(context, appWidgetManager, allWidgetIds);
		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int appWidgetId : allWidgetIds) {
			AppWidget.updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}
	public static void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {

		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout);
		
		// A missing name shows as a single space and a missing number
		// gives an empty tel: or sms: URI.
		SharedPreferences pref = context.getSharedPreferences("loverInfo", Context.MODE_PRIVATE);
		String loverName = pref.getString("loverName", " ");
		String loverPhoneNum = pref.getString("loverPhoneNum", "");
		
		SharedPreferences pref2 = context.getSharedPreferences(
				"widgetTheme", Context.MODE_PRIVATE);
		int userTheme = pref2.getInt("userTheme", 0);
		// Themes 0, 1 and 2 select the basic, pink and sky drawables; any other stored value keeps
		// the layout's own defaults.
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
	  	// The path is fixed under the app's data directory; picNum 1 gives widget_photo/ plus the
	  	// prefix plus "1.jpg".
	  	File imgfile = new File(filePath);
	  	if(imgfile.exists() == true){
	  		views.setImageViewBitmap(R.id.loverImageBox, BitmapFactory.decodeFile(filePath));
	  	}
	  	else {
	  		// Without that file, the default photo button image is shown.
	  		views.setImageViewResource(R.id.loverImageBox, R.drawable.btn_photo);
	  	}
		
		/** 연인 이름 **/
		views.setTextViewText(R.id.loverName_widget, loverName);
		
		/** 버튼 이벤트 **/
		//전화버튼
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
				.parse("tel:" + loverPhoneNum));
		// The call, SMS and photo PendingIntents all use request code 0 but differ in action or
		// target, so each tap launches its own activity.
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
		
		// Only the single widget id passed in receives these views.
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

    /** 이전에 등록되었던 알람을 지워주는 함수 **/
    public void removePreviousAlarm()
    {
    	// The alarm is cancelled only when both static fields have been set; otherwise the call
    	// does nothing.
    	if((mManager != null) && (mOperation != null))
    	{
    		mOperation.cancel();
    		mManager.cancel(mOperation);
    	}
    }
}
