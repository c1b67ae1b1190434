/*
 * Application class that loads secondary dex files at startup and gives the app one access point
 * for login data. Token, ID, password and user identity are persisted through OKPreference. The
 * user key, couple key and match flag are also kept in static fields, which setUserinfo fills and
 * initAutoLogIn partly clears. checkAutoLogIn and isLaunchApp decide from stored values alone: a
 * non-empty ID and password, or any stored token.
 */
package com.academy.coupling.core.appinfo;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.academy.coupling.core.OKPreference;
import com.academy.coupling.core.network.model.VoUser;
import com.academy.coupling.util.Logger;

import org.apache.http.client.CookieStore;

public class CouplingApplication extends MultiDexApplication {
	

	/**
	 * Set only by the three-argument setAutoLogIn and cleared by initAutoLogIn.
	 */
	private static CookieStore cookie;
	public static final String Key_ID = "Coupling_key_id";
	public static final String Key_PW = "Coupling_key_pw";

	private static String USER_KEY;
	private static String COUPLE_KEY;
	private static String MATCH_YN;

	/**
	 * Toggled by runApp and destroyApp.
	 */
	private static boolean isRunApp = false;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	public static String getAccessToken(Context context){
		return OKPreference.loadAccessToken(context);
	}
	
	public static boolean setAccessToken(Context context, String accessToken){
		return OKPreference.saveAccessToken(context, accessToken);
	}
	
	public static boolean removeAccessToken(Context context){
		return OKPreference.removeAccessToken(context);
	}
	
	public static String getUserKey() {
		Logger.d("getUSER_KEY userkey = " + USER_KEY);
		return USER_KEY;
	}
	
	public static void setUserKey(String userkey) {
		Logger.d("setUSER_KEY userkey = " + userkey);
		USER_KEY = userkey;
	}
	
	public static String getCoupleKey() {
		Logger.d("getCoupleKey couplekey = " + COUPLE_KEY);
		return COUPLE_KEY;
	}
	
	public static void setCoupleKey(String couplekey) {
		Logger.d("setCoupleKey couplekey = " + couplekey);
		COUPLE_KEY = couplekey;
	}

	public static String getMatchYn() {
		Logger.d("getCoupleKey match_yn = " + MATCH_YN);
		return MATCH_YN;
	}

	public static void setMatchYn(String matchYn) {
		Logger.d("setCoupleKey match_yn = " + matchYn);
		MATCH_YN = matchYn;
	}
	
	public boolean checkAutoLogIn(){
		boolean isChecked = false;
		
		String id = getId();
		String pw = getPw();
		
		// Both must be non-empty; after initAutoLogIn removes the password this returns false,
		// even though the ID is kept.
		if((id != null && id.length() > 0) && (pw != null && pw.length() > 0))
			isChecked = true;
		
		return isChecked;
	}
	
	public void setAutoLogIn(String id, String pw, CookieStore cook){
		setId(id);
		setPw(pw);
		cookie = cook;
	}
	
	public void setAutoLogIn(String id, String pw){
		setId(id);
		setPw(pw);
	}
	
	/**
	 * The stored ID survives, so only the password and token are dropped; COUPLE_KEY, MATCH_YN and
	 * the stored user fields are left as they were.
	 */
	public void initAutoLogIn(){
		OKPreference.remove(this, Key_PW);
		removeAccessToken(this);
		cookie = null;
		USER_KEY = null;
	}

	public boolean setUserinfo(VoUser voUser){
		// The static fields are set before the values are persisted, so they hold the new values
		// even when the commit returns false.
		USER_KEY = voUser.user_key;
		COUPLE_KEY = voUser.couple_key;
		MATCH_YN = voUser.match_yn;
		return OKPreference.setMyInfo(this, voUser);
	}

	public VoUser getUserinfo(){
		// Reads from preferences, not from the static fields, so it reflects the last committed
		// setMyInfo.
		return OKPreference.getMyInfo(this);
	}
	
	public void initAppUserData(){
		// Wipes the whole preferences file, including the ID and password, but leaves the static
		// fields untouched.
		OKPreference.deleteAll(this);
	}
	
	public static void runApp(){
		isRunApp = true;
	}
	
	public static void destroyApp(){
		isRunApp = false;
	}
	
	public String getId(){
		return OKPreference.loadString(this, Key_ID);
	}
	
	public void setId(String id){
		// A null ID is ignored rather than erasing the stored one; setPw does the same for the
		// password.
		if(id != null)
			OKPreference.saveString(this, Key_ID, id);
	}
	
	public String getPw(){
		return OKPreference.loadString(this, Key_PW);
	}
	
	public void setPw(String pw){
		if(pw != null)
			OKPreference.saveString(this, Key_PW, pw);
	}
	
	public static boolean isLaunchApp(Context context){
		String accessToken = getAccessToken(context);

		// True for any stored token, even an empty string; the stored token time is not checked.
		if(accessToken == null)
			return false;
		else
			return true;
	}

}
