/*
 * Splash screen that shows the two names stored in the default shared preferences, waits 3.5
 * seconds on a background thread, then opens CouplingMain and closes itself. The worker thread
 * only sleeps. The switch to the next screen is posted through mHandler, so mRunnable starts the
 * activity on the main thread.
 */
package com.academy.coupling.views;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.academy.coupling.R;

public class IntroAct extends Activity {
	TextView vBoyName, vGirlName;
	String userName, loverName;
	Thread myThread;
	/**
	 * The handler is created on the main thread while the activity is constructed, so runnables
	 * posted from the worker thread run on the main thread.
	 */
	Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(IntroAct.this);
		// A single space is the fallback when no name was saved, so the views show a blank instead
		// of failing.
		userName = preferences.getString("userName", " ");
		loverName = preferences.getString("loverName", " ");
		vBoyName = (TextView)findViewById(R.id.userName);
		vBoyName.setText(userName);
		vGirlName = (TextView)findViewById(R.id.loverName);
		vGirlName.setText(loverName);

		Thread trd = new Thread() { 
			public void run() {
				try {
					// 3500 ms is the splash duration; sleeping off the main thread keeps the UI
					// responsive during the wait.
					sleep(3500);
					mHandler.post(new Runnable(){
						@Override
						public void run() {
							// 메인화면으로
							mHandler.post(mRunnable);
						}
					});
				}
				catch(Exception e){
					e.getMessage();
				}
			}
		};
		trd.start();
	
	}
	
	/**
	 * Opens the main screen with a fade and finishes this one so Back does not return to the
	 * splash; does nothing once the user has left the splash.
	 */
	Runnable mRunnable = new Runnable(){
		@Override
		public void run(){
			if (isFinishing()) return;
			// 메인화면으로
	        Intent it = new Intent(IntroAct.this, CouplingMain.class);
	        startActivity(it);   
	        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	        finish();
		}
	};
}
