package com.academy.coupling.core.appinfo;

import android.content.Context;

import com.academy.coupling.R;

public class NetworkInfo 
{
	/**
	 * 기본 설정 값
	 */
	public static class ConnectInfo 
	{
		/**
		 * Socket data is encoded and decoded as EUC-KR and web requests as UTF-8. Mixing the two
		 * garbles non-ASCII text.
		 */
		public static final String REQUEST_ENCODING = "EUC-KR";			// 요청 데이터 인코딩 - 소켓 통신
		public static final String REQUEST_UTF_8_ENCODING = "UTF-8";	// 요청 웹 인코딩
		public static final String RESPONSE_ENCODING = "EUC-KR";		// 응답 데이터 디코딩
		public static final String CLIENT_ENCODING_UTF_8 = "UTF-8";	// 요청 웹 인코딩
		
	}

	/**
	 * Server
	 */
	public static final String PublicHostURL = "https://app-server.example";	// WEB SERVER
	public static final int PublicHostPort = 80;			// WEB SERVER PORT
	public static final int PublicHostPort_SSL = 443;		// WEB SERVER SECURE PORT
	
	public static final String LocalHostURL = "http://192.168.0.82";
	public static final int LocalHostPort = 8080;
	
	public static final String Session_Time = String.valueOf(1440);
	
	/**
	 * The host and ports come from resources, not the constants above, so editing those constants
	 * does not change them.
	 */
	public String getHostURL(Context context){
		return context.getString(R.string.ServerURL);
	}
	
	public int getHostPort(Context context){
		return context.getResources().getInteger(R.integer.ServerPort);
	}
	
	public int getHostSSLPort(Context context){
		return context.getResources().getInteger(R.integer.ServerSSLPort);
	}

}
