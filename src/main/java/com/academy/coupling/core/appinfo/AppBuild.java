/*
 * Gathers device, app and screen facts into static fields and builds from them a
 * semicolon-separated agent string. initAppBuild fills the device ID and MCC/MNC from the
 * telephony service, the version name from the package manager, and the display size and density.
 * getAppAgent reruns initAppBuild while the device ID, version name or MCC/MNC is still null, and
 * it refreshes the network type on every call. compareVersion reads APP_VERSION_NAME, so it
 * returns false until that field has been filled.
 */
package com.academy.coupling.core.appinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.academy.coupling.util.Logger;

public class AppBuild {
	/**
	 * 어플리케이션 빌드 정보
	 */
	public static final String OS_NAME = "30";
	public static final String OS_VERSION = Build.VERSION.SDK;
	/**
	 * Stays null when both the telephony ID and the stored fallback are missing.
	 */
	public static String DEVICE_ID = null;
	public static String DEVICE_TYPE = "100";
	public static final String APP_NAME = "eagletalk";
	public static final String DEVICE_MODEL = Build.MODEL;
	public static final String DEVICE_MODEL_NAME = Build.FINGERPRINT;
	public static String NETWORK_TYPE = null;
	/**
	 * Set from getNetworkOperator; stays null when the telephony lookup throws, which keeps
	 * isInitAppBuild false.
	 */
	public static String MCC_MNC = null;
	public static String APP_VERSION_NAME = null;
	
	public static float DIP = 0f;
	public static int DIS_WIDTH = 0;
	public static int DIS_HEIGHT = 0;
	
	
	private static final String exDeviceID = "exceptionDeviceID";
	
	/**
	 * Device ID 가져오기 (올바른 값을 획득 실패시 예외적 deviceID를 불러온다.)
	 * @param context
	 */
	private static void setDeviceIDAndMccMnc(Context context){
		try{
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here, such as one from a null manager, goes to the catch, which sets
			// the fallback ID but leaves MCC_MNC as it was.
			if(manager.getDeviceId() != null){
				DEVICE_ID = manager.getDeviceId();
				Logger.d("setDeviceIDAndMccMnc getDeviceId="+DEVICE_ID);
			}else{
				DEVICE_ID = exceptionDeviceID(context);
				Logger.d("setDeviceIDAndMccMnc ANDROID_ID="+DEVICE_ID);
			}
			
			MCC_MNC = manager.getNetworkOperator();
		}catch(Exception e){
			e.printStackTrace();
			DEVICE_ID = exceptionDeviceID(context);
		}
	}
	
	/**
	 * 전화기 고유번호를 가져오지 못할 때, 저장된 예외적 deviceID 를 리턴한다.
	 */
	private static String exceptionDeviceID(Context context){
		String e_ID = null;
		try{
			// Reads a separate private preferences file, not OKPreference's; returns null when
			// nothing is stored there or the read throws.
			e_ID = context.getSharedPreferences("DeviceID", Context.MODE_PRIVATE).getString(exDeviceID, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		return e_ID;
	}
	
	/**
	 * Application 버전 가져오기
	 * @param context
	 */
	private static void setAppVersion(Context context){
		try {
			APP_VERSION_NAME = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {}
	}
	
	/**
	 * Network Type 가져오기
	 * @param context
	 */
	private static void setNetWorkTypw(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo activeInfo = cm.getActiveNetworkInfo();
		// -1 stands for no active network and maps to "NOT", as does any type other than Wi-Fi or
		// mobile.
		int _type = activeInfo != null ? activeInfo.getType() : -1;
		
		NETWORK_TYPE = _type == ConnectivityManager.TYPE_WIFI ? "WiFi" : _type == ConnectivityManager.TYPE_MOBILE ? "3G" : "NOT";
	}
	
	/**
	 * Application 기기 기본정보 가져오기
	 * @param context
	 */
	public static void initAppBuild(Context context){
		setDeviceIDAndMccMnc(context);
		setAppVersion(context);
		setDisplayInfo(context);
	}
	
    private static void setDisplayInfo(Context context){
    	// Width and height are in pixels; DIP is the density scale factor from the display
    	// metrics.
    	Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
    	DIS_WIDTH = display.getWidth();
    	DIS_HEIGHT = display.getHeight();
    	DIP = context.getResources().getDisplayMetrics().density;
    }
	
	private static boolean isInitAppBuild(){
		// True only when DEVICE_ID, APP_VERSION_NAME and MCC_MNC are all non-null.
		return (DEVICE_ID==null || APP_VERSION_NAME==null ? false : true)
				&& (MCC_MNC==null ? false : true);
	}
	
	/**
	 * Application 기본정보를 이용해서 app agent 데이터를 생성한다.
	 * @param context
	 * @return
	 */
	public static String getAppAgent(Context context){
		if(!isInitAppBuild())
			initAppBuild(context);
		
		setNetWorkTypw(context);
		// MCC_MNC is appended without a key name, and null fields appear as the text null; for
		// example, with Wi-Fi and operator "12345" the string ends ";network_type=WiFi;12345".
		String app = 	  "platform_kind="+ OS_NAME
						+";platform_ver="+ OS_VERSION
						+";device_id="+ DEVICE_ID
						+";device_type="+ DEVICE_TYPE
						+";app_name="+ APP_NAME
						+";app_vers="+ APP_VERSION_NAME
						+";device_model="+ DEVICE_MODEL
				+";network_type="+ NETWORK_TYPE
				+";"+MCC_MNC
				;
		Logger.d(app);
		return app;
	}
	
	/**
	 * 앱 버전과 전달된 버전 비교 (앱 버전이 낮으면 true)
	 * @param curver
	 * @return
	 */
	public static boolean compareVersion(String curver) {
		if(curver==null)
			return false;
		
		int mAppVersion = 0;
		int cAppVersion = 0;
		try {
			// Part by part from the left (1.10 is above 1.9); a missing part counts as 0.
			String[] mParts = APP_VERSION_NAME.split("\\.");
			String[] cParts = curver.split("\\.");
			// The loop stops at the first part that differs. "2.0.3" against "2.1" compares 2=2,
			// then 0 against 1, and returns true. "1.2" against "1.2.1" reaches the third part as
			// 0 against 1 and returns true.
			for (int i = 0; mAppVersion == cAppVersion && i < Math.max(mParts.length, cParts.length); i++) {
				mAppVersion = i < mParts.length ? Integer.parseInt(mParts[i]) : 0;
				cAppVersion = i < cParts.length ? Integer.parseInt(cParts[i]) : 0;
			}
		} catch (Exception e) {
			// A null APP_VERSION_NAME or a non-numeric part lands here; with cAppVersion set to 0,
			// the result is false unless the app part parsed so far is negative.
			cAppVersion = 0;
		}
		return mAppVersion < cAppVersion;
	} 
	
	/**
	 * SDK 버전 얻기
	 * @return
	 */
	public static int getSDKVersion(){
		int sdkVersion = 0;
		
		// OS_VERSION is the SDK level as a string; the result is 0 if it doesn't parse.
		try { sdkVersion = Integer.parseInt(OS_VERSION);
		} catch (Exception e) { }
		
		return sdkVersion;
	}
	
	/**
	 * APP BUILD INFO PRINT
	 */
	static void printAppBuildInfo(){
		Logger.d("OS_NAME=" + OS_NAME + "\t OS_VERSION=" + OS_VERSION + "\t DEVICE_ID=" + DEVICE_ID + "\t APP_NAME=" + APP_NAME
				+ "\t APP_VERSION=" + APP_VERSION_NAME + "\t DEVICE_MODEL=" + DEVICE_MODEL + "\t DEVICE_MODEL_NAME=" + DEVICE_MODEL_NAME
				+ "\t NETWORK_TYPE=" + NETWORK_TYPE + "\t MCC_MNC=" + MCC_MNC);
	}


	
}
