/*
 * Splash screen that reads the user's name from the default preferences and the partner's name
 * from the loverInfo preferences. It shows both names with a heart image only when both are
 * non-empty. After a delay it either goes straight to CouplingMain or, when loginInfo holds a
 * non-empty MainPass, first shows a CustomDialogPassword check. A valid password opens
 * CouplingMain, while a wrong or cancelled one finishes without opening it.
 */
package com.academy.coupling.views;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.academy.coupling.R;
import com.academy.coupling.dialogs.CustomDialogPassword;
import com.academy.coupling.util.OKUtil;

public class CouplingIntro extends Activity {
	Thread			myThread;
	View bgImg;
	ImageView ivheart;
	String myName;
	String loverName;
	TextView vMyInfo;
	TextView vLoverInfo;
	private SharedPreferences sPrefDefault;
	private SharedPreferences sPrefLoverInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		
		sPrefDefault = PreferenceManager.getDefaultSharedPreferences(this);
		myName = sPrefDefault.getString("userName", "");
		sPrefLoverInfo = getSharedPreferences("loverInfo", MODE_PRIVATE);
		loverName = sPrefLoverInfo.getString("loverName", ""); 
		vLoverInfo = (TextView) findViewById(R.id.loverName);
	    vMyInfo = (TextView) findViewById(R.id.userName);
	    ivheart = (ImageView) findViewById(R.id.heart_icon);
	    
	    // Both values default to an empty string, so if either one is missing the layout keeps its
	    // own placeholder image and text.
	    if (myName.length() != 0 && loverName.length() != 0) {
	    	//하트 그림
	    	ivheart.setImageResource(R.drawable.heart_icon);  	
	    	//이름
	    	vLoverInfo.setText(loverName);
	    	vMyInfo.setText(myName); 
	    }
	    bgImg = findViewById(R.id.layout_intro);
	    OKUtil.bgImgDraw(this, bgImg, R.drawable.bg_intro);
	    Initialize();

	}
	public void Initialize() {
		
		// A Handler created here on the main thread binds to the main looper, so handleMessage
		// runs on the UI thread and may start activities.
		Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (isFinishing()) return;
				if (isSetPassword()) {
					showCheckPassDialog();
				} else {
					startActivity(new Intent(CouplingIntro.this, CouplingMain.class));
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();
				}
			}
		};
		// Two-second delay of 2000 ms before the next screen; if the activity is closed earlier, the
		// message does nothing.
		mHandler.sendEmptyMessageDelayed(0, 2000);

	}
	
	private boolean isSetPassword() {
		SharedPreferences sPrefLoginInfo = getSharedPreferences("loginInfo",MODE_PRIVATE);
		
		// A null default marks a missing key; an empty stored string is also treated as no
		// password.
		String pass = sPrefLoginInfo.getString("MainPass", null);
		if (pass != null && pass.length() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Receives the password dialog's results. Every outcome ends with finish, so the splash screen
	 * never stays behind in the back stack.
	 */
	CustomDialogPassword.DialogResultListener passListener = new CustomDialogPassword.DialogResultListener() {

		@Override
		public void onResultValidPass(int requestId, boolean result, Object obj) {
			if (result) {
				startActivity(new Intent(CouplingIntro.this, CouplingMain.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			} else {
				
				// A wrong password closes the splash screen without starting CouplingMain.
				finish();
			}
		}
		
		
		@Override
		public void onResultCancelPass(int requestId, Object obj) {
			
				finish();
			
		}
		// This screen only checks a password, so the result of setting one is ignored.
		@Override
		public void onResultSetPass(int requestId, boolean success, Object obj) {
			
			
		}
		
	};

	
	private void showCheckPassDialog() {
		
		// Request id 0 is passed back as requestId in the listener callbacks, which do not read
		// it.
		new CustomDialogPassword(this, passListener, 0).show();
		return ;
	}
} //class
