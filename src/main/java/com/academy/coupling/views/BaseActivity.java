/*
 * Base activity that gives subclasses a reusable progress dialog, a separate download progress
 * dialog, error reporting through ResultManager, and default handlers for dialog results that only
 * log. onCreate must run first: it fills mContext, mAppContext, application and mLayoutInflater,
 * which sendErrorCode and subclasses depend on. Each show method pairs with a hide method on the
 * same field, and every one of them swallows exceptions, so a failure to show or dismiss never
 * reaches the caller. finish calls MBrowserTaskManager.cancelAll before the activity closes.
 */
package com.academy.coupling.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.academy.coupling.core.appinfo.CouplingApplication;
import com.academy.coupling.core.network.MBrowserTaskManager;
import com.academy.coupling.core.result.OnDialogResultListener;
import com.academy.coupling.core.result.ResultManager;
import com.academy.coupling.dialogs.CProgerssDialog;
import com.academy.coupling.util.Logger;

public class BaseActivity extends Activity implements OnDialogResultListener {
	// 프로그레스 다이얼로그
	protected CProgerssDialog progress;
	// 프로그레스 다이얼로그
	protected ProgressDialog downprogress;

	// LayoutInflater
	protected LayoutInflater mLayoutInflater;

	protected Context mContext;
	protected Context mAppContext;
	protected CouplingApplication application;

	/* (비Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 타이틀 숨기기
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		mAppContext = this.getApplicationContext();
		// This cast throws ClassCastException unless the manifest declares CouplingApplication as
		// the application class.
		application = (CouplingApplication) getApplication();
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 프로그레스 표시
	 */
	protected void showProgress() {
		try {
			// The dialog is created once and then reused, so repeated calls never stack several
			// dialogs.
			if (progress == null) {
				progress = CProgerssDialog.newDialog(this);
			}
			// The isShowing check makes repeated calls harmless.
			if (!progress.isShowing()) {
				progress.show();
				Logger.d("## dialog show");
			}
		} catch (Exception e) {
		}
		// 키보드 숨기기
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can return null when no view has focus. The resulting exception is
			// caught and printed, and the progress dialog already shown stays up.
			if (imm.isActive(getCurrentFocus())) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	
	protected void showDownProgress(int titleId, int msgId) {
		try {
			if (downprogress == null) {
				// ProgressDialog.show creates and shows the dialog in one step. Later calls only
				// show the same instance again, so the titleId and msgId they pass are not
				// applied.
				downprogress = ProgressDialog.show(this, getString(titleId), getString(msgId));
			} else if (!downprogress.isShowing()) {
				downprogress.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 프로그레스 숨기기
	 */
	protected void hideProgress() {
		try {
			if (progress != null && progress.isShowing()){
				progress.dismiss();
			}
		} catch (Exception e) {
		}
	}
	
	protected void hideDownProgress(){
		try{
			if(downprogress != null && downprogress.isShowing()){
				downprogress.dismiss();
			}
		} catch(Exception e){		
		}
	}


	/**
	 * 종료
	 */
	@Override
	public void finish() {
		// Cancellation runs before super.finish, while the activity is still in a valid state.
		MBrowserTaskManager.cancelAll();

		super.finish();
	}

	/**
	 * 에러 코드
	 * @param taskType
	 * @param errorCode
	 */
	protected void sendErrorCode(int taskType, int errorCode) {
		// No message and no extra object are passed. This activity is passed as the listener
		// argument, so the callbacks below receive the result.
		ResultManager.sendResult(mContext, taskType, errorCode, null, this, null);
	}

	protected void sendErrorCode(int taskType, int errorCode, Object obj) {
		ResultManager.sendResult(mContext, taskType, errorCode, null, this, obj);
	}

	/**
	 * 에러 코드
	 * @param taskType
	 * @param errorCode
	 * @param msg
	 */
	protected void sendErrorCode(int taskType, int errorCode, String msg, Object obj) {
		ResultManager.sendResult(mContext, taskType, errorCode, msg, this, obj);
	}

	/**
	 * 에러 코드
	 * @param taskType
	 * @param errorCode
	 * @param msgResId
	 */
	protected void sendErrorCode(int taskType, int errorCode, int msgResId, Object obj) {
		// The string resource is resolved here and passed as the message text.
		ResultManager.sendResult(mContext, taskType, errorCode, getString(msgResId), this, obj);
	}

	/**
	 * 만료
	 */
	public void onSessionError() {
		// Default handler only logs. Subclasses override it to react to an expired session.
		Logger.d("onSessionError");
	}

	/**
	 * Positive
	 * @param taskType
	 * @param viewId
	 * @param obj
	 */
	public void onResultPositive(int taskType, int viewId, Object obj) {
		Logger.d("onClickPositive " + taskType + "/" + viewId);
	}

	/**
	 * Negative
	 * @param taskType
	 * @param viewId
	 * @param obj
	 */
	public void onResultNegative(int taskType, int viewId, Object obj) {
		Logger.d("onClickNegative " + taskType + "/" + viewId);
	}

	/**
	 * 접속 에러 발생
	 * @param taskType
	 * @param viewId
	 * @param obj
	 */
	public void onNoConnectError(int taskType, int viewId, Object obj) {
		Logger.d("onNoConnectError " + taskType + "/" + viewId);
	}
}
