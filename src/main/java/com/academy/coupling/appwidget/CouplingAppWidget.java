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
import java.util.ArrayList;
import java.util.Random;

/**
 * 안드로이드 AppWidgetProvider가 Broadcast Receiver를 Override했기 때문에 리시버 역할과 Provider(Update 컨트롤러)의 역할 모두 담당한다.
 */
public class CouplingAppWidget extends AppWidgetProvider {
	private static final String TAG = "CouplingAppWidget";
	
	/**
	 * Shared by all widget instances. It holds the last random index, not a file number.
	 */
	private static int picNum = 0;

	/* AlarmManager 를 다루는 데 필요한 변수들 */
	private static PendingIntent mOperation;
	/**
	 * Static so the alarm can be cancelled from a later receiver instance, within the same process
	 * only.
	 */
	private static AlarmManager mManager;

	/* 업데이트를 할 간격 */
	private static final int WIDGET_UPDATE_INTERVAL = 600000;

	/** The action for the ACTION_APPWIDGET_UPDATE intent for the alarm receiver. */
	/** 주기별 인텐트를 받는 리시버에서 사용하는 액션. */
	public static final String ACTION_APPWIDGET_UPDATE = AppWidgetManager.ACTION_APPWIDGET_UPDATE; // 주기별업데이트

	/** The action for the ACTION_APPWIDGET_UPDATE intent for manual update. */
	/** 사용자의 의한 수동 업데이트 요청을 받는 리시버에서 사용하는 액션 */
	public static final String ACTION_APPWIDGET_MANUAL_UPDATE = "com.academy.coupling.MANUAL_UPDATE"; // 수동업데이트

	/** 위젯에서 사용할 연인사진 리스트  **/
	private static ArrayList<String> imageList;

	/**
	 * AppWidgetProvider가 BroadcastReceiver를 상속했기 때문에 자신이 리시버가 되어 {@link #onReceive(Context, Intent)}를 오버라이드한다.
	 * 처리하는 인텐트 액션은 다음과 같다.
	 * 
	 * 1. ACTION_APPWIDGET_UPDATE
	 * : 주기별 업데이트 요청; 이전 알람을 제거하고 Alarm Manager에 다음 알람을 등록한다.
	 * 2. android.appwidget.action.APPWIDGET_DISABLED
	 * : 모든 위젯이 삭제된 경우; 알람을 제거한다.
	 * 3. ACTION_APPWIDGET_MANUAL_UPDATE
	 * : 사용자의 의한 수동 업데이트 요청; 해당 위젯을 바로 업데이트한다.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive() invoked ");

		String action = intent.getAction(); // 받은 인텐트의 액션을 가져온다.

		if (action.equals(CouplingAppWidget.ACTION_APPWIDGET_UPDATE)) { // 시간주기별
																		// 업데이트
																		// 시작
			Log.i(TAG, CouplingAppWidget.ACTION_APPWIDGET_UPDATE);

			// 위젯의 데이터를 알람매니저를 통해서 시간주기에 따라서 적용시키고 싶은 경우, 우선 이전 알람을 제거한다.
			removePreviousAlarm();

			// 이전 시간에 scheduled alarm 을 삭제 후, 바로 현재 시간에서 한 싸이클 이후에 다시 알람을 등록 한다. 
			long updateTime = System.currentTimeMillis() + WIDGET_UPDATE_INTERVAL;

			// Rebroadcasts the received update intent, so each periodic update schedules the next
			// one.
			mOperation = PendingIntent.getBroadcast(context, 0, intent, 0);
			mManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			// alarm 을 등록한다.
			mManager.set(AlarmManager.RTC, updateTime, mOperation);
		} else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) { // 사용자가 모든 위젯을 삭제하는 경우
			Log.i(TAG, AppWidgetManager.ACTION_APPWIDGET_DISABLED);

			removePreviousAlarm();
		} else if (action.equals(CouplingAppWidget.ACTION_APPWIDGET_MANUAL_UPDATE)) { // 사용자에 의한 수동 업데이트
			// Defaults to 0 when the extra is absent, and 0 is then passed on as a widget id.
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

			updateAppWidget(context, appWidgetManager, appWidgetId);

			Log.d(TAG, "onReceive(ACTION_APPWIDGET_MANUAL_UPDATE), id = " + appWidgetId);
			Log.d(TAG, "onReceive(ACTION_APPWIDGET_MANUAL_UPDATE), picNum = " + picNum);

			// Returns before super.onReceive so the base class does not also treat this action.
			return;
		}

		super.onReceive(context, intent);
	}

	/**
	 * 이 provider가 담당하는 모든 위젯 스크린에 대해서 업데이트 작업을 수행한다.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.i(TAG, "onUpdate() invoked ");
		
		// 전달받은 아이디 대신 이 provider에 등록된 위젯 아이디 전체를 다시 가져와 적용
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds( new ComponentName(context, getClass()) );
		// The passed ids are replaced, so even a single-widget update redraws every instance of
		// this provider.
		appWidgetIds = allWidgetIds;
		/** 위젯이 추가된 만큼을 돌면서 위젯을 여러개 사용 가능할 수 있도록 **/
		for (int widgetId : appWidgetIds) {
			/** 위젯을 업데이트 한다. **/
			CouplingAppWidget.updateAppWidget(context, appWidgetManager, widgetId);
		}
		// Called after the custom redraw loop with the full id list.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * 자신이 참조하는 provider가 담당하는 위젯 스크린을 바꿔준다.
	 * 
	 * @param context
	 * @param appWidgetManager
	 * @param appWidgetId
	 *            : 수정할 위젯의 OS 레벨의 고유 아이디 값.
	 */
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		Log.d(TAG, "updateAppWidget()Invoked ");

		/** 위젯 스크린의 레이아웃 XML 파일을 가져온다. **/
		// 위젯 자체가 액티비티는 아니므로 리소스 id를 들고오기 위해서 RemoteViews를 생성한다.
		RemoteViews widLayout = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

		/** 대표사진 제작 - 시작 **/
		/** 공유 데이터로부터 애인 이름과 전화번호를 읽음 **/
		SharedPreferences pref = context.getSharedPreferences("loverInfo", Context.MODE_PRIVATE);
		String loverName = pref.getString("loverName", " ");
		String loverPhoneNum = pref.getString("loverPhoneNum", "");
		
		/** 공유 데이터로부터 사용자가 변경한 테마를 읽음 **/
		SharedPreferences pref2 = context.getSharedPreferences("widgetTheme", Context.MODE_PRIVATE);
		int userTheme = pref2.getInt("userTheme", 0);
		
		
		if (userTheme ==0){
		widLayout.setInt(R.id.widgetLayout, "setBackgroundResource",
				R.drawable.wdg_bg_basic);
		widLayout.setImageViewResource(R.id.btnCall, R.drawable.wdg_btn_call);
		widLayout.setImageViewResource(R.id.btnMsg, R.drawable.wdg_btn_msg);
		}
		else if(userTheme ==1){
		widLayout.setInt(R.id.widgetLayout, "setBackgroundResource",
				R.drawable.wdg_bg_pink);
		widLayout.setImageViewResource(R.id.btnCall, R.drawable.wdg_btn_call_pink);
		widLayout.setImageViewResource(R.id.btnMsg, R.drawable.wdg_btn_msg_pink);
		}
		else if(userTheme ==2){
		widLayout.setInt(R.id.widgetLayout, "setBackgroundResource",
				R.drawable.wdg_bg_sky);
		widLayout.setImageViewResource(R.id.btnCall, R.drawable.wdg_btn_call_sky);
		widLayout.setImageViewResource(R.id.btnMsg, R.drawable.wdg_btn_msg_sky);
		}
		 
		// A new list on every call, because getPicNumByRandom appends and would otherwise collect
		// duplicates across calls.
		imageList	= new ArrayList<String>();							// 위젯에 추가할 사진 리스트 생성 - 난수발생을 위한
		// Returns an index into imageList, not a file number. For example, if only files 1 and 3
		// exist, index 1 maps to file 3.
		picNum		= getPicNumByRandom(context);								// 이미지 파일 리스트 중 난수 검색
		if (picNum != -1) {												//리스트에 사진이 있으면
			String filePath = imageList.get(picNum);
			File imgfile = new File(filePath);							//해당 사진 파일이 존재한다면?
			// Checked again because the file can be removed between listing and decoding.
			if (imgfile.exists() == true) {
				widLayout.setImageViewBitmap(R.id.loverImageBox, BitmapFactory.decodeFile(filePath)); // 파일에서 이미지 만들어 대표사진 변경
			}
			else{														// 아니면?
				widLayout.setImageViewResource(R.id.loverImageBox, R.drawable.btn_photo); //디폴트 대표사진 처리
			}
		}
		else{															// 아니면?
			widLayout.setImageViewResource(R.id.loverImageBox, R.drawable.btn_photo); //디폴트 대표사진 처리
		}
		/** 연인 이름 **/
		widLayout.setTextViewText(R.id.loverName_widget, loverName);	// 연인 이름 변경 : 연인이름을 = loverName 값으로 변경
		/** 대표사진 제작 - 끝 **/
		
		/** 버튼 이벤트 **/
		// 전화버튼
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + loverPhoneNum));
		PendingIntent callPIntent = PendingIntent.getActivity(context, 0,callIntent, 0);
		widLayout.setOnClickPendingIntent(R.id.btnCall, callPIntent);

		// 문자버튼
		Intent msgIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + loverPhoneNum));
		PendingIntent msgPIntent = PendingIntent.getActivity(context, 0, msgIntent, 0);
		widLayout.setOnClickPendingIntent(R.id.btnMsg, msgPIntent);

        Intent photoIntent = new Intent(context, WidgetPhotoManager.class);
		photoIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The widget id is the request code, so each widget keeps its own PendingIntent and extra
        // instead of sharing one.
        PendingIntent widgetPendingIntent = PendingIntent.getActivity(context, appWidgetId, photoIntent, 0);
        // Opening the photo manager is bound to the name text, since the photo itself triggers the
        // manual update.
        widLayout.setOnClickPendingIntent(R.id.loverName_widget, widgetPendingIntent);
        
		Intent manualUpdateIntent = new Intent(context, CouplingAppWidget.class);
		manualUpdateIntent.setAction(ACTION_APPWIDGET_MANUAL_UPDATE); // 사용자가 직접 누르면, 위젯을 업데이트 해주기 위해서 주는 이벤트를 manualUpdateIntent에 설정한다. 
		manualUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId); // 업데이트 할 위젯의 아이디를 첨부
		// A per-widget request code keeps each widget's appWidgetId extra distinct. With code 0,
		// flags 0 would reuse the first extra for all widgets.
		PendingIntent couplingAppWidgetUpdatePendingIntent = PendingIntent.getBroadcast(context, appWidgetId, manualUpdateIntent, 0);
		// 사용자가 위젯의 사진을 선택했을 때, 위에서 설정한 MANUAL_UPDATE intent를 전달하는 PendingIntent를 설정한다.
        widLayout.setOnClickPendingIntent(R.id.loverImageBox, couplingAppWidgetUpdatePendingIntent);
  
		appWidgetManager.updateAppWidget(appWidgetId, widLayout);
		
		Log.d(TAG, "updateAppWidget(), appWidgetId = " + appWidgetId);
		Log.d(TAG, "updateAppWidget(), picNum = " + picNum);
	}

	/**
	 * 이전에 등록된 주기별 업데이트 alarm을 취소한다. 주기별 업데이트 인텐트를 받았을 때와
	 * 모든 위젯이 삭제될 때 호출된다.
	 */
	public void removePreviousAlarm() {
		// Both fields are static, so this works across receiver instances as long as the process
		// is alive.
		if (mManager != null && mOperation != null) {
			mOperation.cancel();
			mManager.cancel(mOperation);
		}
	}

	/**
	 * 위젯 사진 디렉토리에 존재하는 사진들을 imageList에 담고, 그 중 하나의 인덱스를 임의로 반환한다.
	 * 사진이 하나도 없으면 -1을 반환한다.
	 */
	private static int getPicNumByRandom(Context context) {
		String filePath;
		Random rand;
		int randomNum;

		// Only file numbers 0 to 3 are checked, independent of OKUtil.AW_PICFILE_AMOUNT.
		for (int i = 0; i < 4; i++) {
			filePath = new String(context.getApplicationInfo().dataDir + "/widget_photo/" + OKUtil.AW_PICFILE_PREFIX + i + ".jpg");
			File imgfile = new File(filePath);						//해당 이름을 가진 사진이 존재한다면?
			if (imgfile.exists() == true) {
				imageList.add(filePath);						// 리스트에 add
			}
		}
		// The list must be non-empty because nextInt rejects a bound of 0.
		if (imageList.size() != 0){
			rand = new Random();
			randomNum = rand.nextInt(imageList.size());			// 0부터 리스트 크기 - 1 사이의 난수
			Log.d(TAG, "getPicNumByRandom() invoked / picNum = " + randomNum);
			}
		else randomNum = -1;
		return randomNum;

	}
}
