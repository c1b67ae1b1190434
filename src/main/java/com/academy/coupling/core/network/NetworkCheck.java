/*
 * Static helpers that query ConnectivityManager: availability of the Wi-Fi and mobile network
 * types, and whether the active network is both available and connected.
 */
package com.academy.coupling.core.network;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCheck {

	public static final int WIFI_CHECK_YES = 100;
	public static final int WIFI_CHECK_NO = 200;
	public static final int DIALOG_NO = 0;
	public static final int DIALOG_OK = 1;
	
	public static boolean wifiAvail(Context context) {
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// devices without this network type report null
		return mWifi != null && mWifi.isAvailable();
	}
	
	/**
	 * Same pattern as wifiAvail for the mobile type; a null NetworkInfo gives false.
	 */
	public static boolean mobileAvail(Context context) {
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	     
		return mMobile != null && mMobile.isAvailable();
	}
	
	/**
	 * Queries the active network up to three times; a null result means there is no active
	 * network, so the method returns false.
	 */
	public static boolean isOnline(Context _context) {
		ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() == null)
			return false;
		// Both flags are required, because a network can be available while it is still
		// connecting.
		return (cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected());
	}
	
	public static void wifiCheckPopup(Context context) {
	}

	private static DialogInterface.OnClickListener mListener = null;
	
	public static void setOnClickListener(DialogInterface.OnClickListener listener) {
		mListener = listener;
	}
}
