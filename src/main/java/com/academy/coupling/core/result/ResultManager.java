/*
 * Shows the user a dialog for a failed request and reports the button choice through an
 * OnDialogResultListener. sendResult creates one shared instance on first use and replaces its
 * context and listener on every call. send then picks a path by errCode: session error, no
 * connection, or a message looked up by code category. Because the instance is shared, a later
 * call changes the listener that still-open dialogs will call.
 */
package com.academy.coupling.core.result;

import android.content.Context;
import android.content.DialogInterface;

import com.academy.coupling.core.network.protocol.ResultCode;
import com.academy.coupling.dialogs.UserNotify;
import com.academy.coupling.util.Logger;

public class ResultManager {
	/**
	 * With a reqType of -1, makeMsg shows the dialog with no click listener, so no positive or
	 * negative callback fires.
	 */
	private static final int Invalid_Request = -1;
	
	private static ResultManager mManager = null;
	private Context mContext;
	private OnDialogResultListener listener;

	/**
	 * Only set at declaration, so makeMsg always shows a dialog.
	 */
	private boolean isDefaultMsgDailog = true;
	


	/**
	 * The msg argument is replaced on every errorMsg path, so the shown text always comes from
	 * ErrString. The result is always false, since send never sets isSuccessResult.
	 */
	public static boolean sendResult(Context context, int reqType, int errCode, String msg, OnDialogResultListener listener, final Object value) {
		if(mManager == null)
			mManager = new ResultManager();

		mManager.setContext(context);
		mManager.setListener(listener);


		return mManager.send(reqType, errCode, msg, value);
	}

	private void setContext(Context context) {
		mContext = context;
	}

	private void setListener(OnDialogResultListener listener) {
		this.listener = listener;
	}

	
	/* 특수결과값에 대해 따로 처리 하고 공통적으로 에러처리 */
	private boolean send(int reqType, int errCode, String msg, final Object value) {
		boolean isSuccessResult = false;
		
		Logger.d("ResultManager "+ reqType + "/" + errCode + "=");
		
		switch(errCode) {
		case ResultCode.SESSION_ERROR:
			sessionErrorDailog();
			break;
			
			/* 네트워크 에러 */
		case ResultCode.NO_CONNECT:
			networkError(reqType, errCode, value);
			break;
		default :
			errorMsg(reqType, errCode, msg, value);
			break;
		}	
		return isSuccessResult;

	}

	/* 세션 에러 */
	private void sessionErrorDailog() {
		// The callback fires only on the positive button. It reads the listener field at click
		// time, so it reaches whichever listener the latest sendResult set.
		UserNotify.showMSG(mContext, UserNotify.Type_Dialog, null, ErrString.error_msg_session, null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == DialogInterface.BUTTON_POSITIVE) {
					if(listener != null)
						listener.onSessionError();
				}
			}
		});
	}
	
	/* 네트워크 에러 */
	private void networkError(final int reqType, final int errCode, final Object value) {
		UserNotify.showMSG(mContext, UserNotify.Type_Dialog, null, ErrString.error_msg_no_network, null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == DialogInterface.BUTTON_POSITIVE) {
					if(listener != null)
						listener.onNoConnectError(reqType, errCode, value);
				}
			}
		});
	}
	
	private void errorMsg(final int reqType, final int errCode, String msg, final Object value) {
		ErrorMsg errorMsg;
		// Integer division gives the category. 163 / 100 = 1 selects ErrorMsg_1_Default, 201 / 100
		// = 2 selects ErrorMsg_2_User, and 1006 / 100 = 10 falls to the default text.
		int category = errCode / 100;

		switch(category) {
		case ErrorMsg_1_Default.CategoryCode:
			errorMsg = new ErrorMsg_1_Default();
			break;
		case ErrorMsg_2_User.CategoryCode:
			errorMsg = new ErrorMsg_2_User();
			break;
		default :
			msg = ErrString.error_msg_default;
			errorMsg = null;
			break;
		}
		
		
		if(errorMsg != null)
			msg = errorMsg.getMsg(mContext, errCode);

		if(msg != null)
			makeMsg(reqType, errCode, msg, value);
	}

	
	private void makeMsg(final int reqType, final int errCode, String msg, final Object value) {
		/* 1111: 버튼 다이얼로그, 2222: 토스트 */
		if(isDefaultMsgDailog) {
			DialogInterface.OnClickListener clickListener = null;
			// The click listener reads the final reqType, errCode and value captured from this
			// call.
			if(reqType != Invalid_Request) {
				clickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which) {
						case DialogInterface.BUTTON_POSITIVE:
							if(listener != null)
								listener.onResultPositive(reqType, errCode, value);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							if(listener != null)
								listener.onResultNegative(reqType, errCode, value);
							break;
						}
					}
				};
			}
			UserNotify.showMSG(mContext, UserNotify.Type_Dialog, null, msg, null, clickListener);
		} else {
			/* toast */
			UserNotify.showMSG(mContext, UserNotify.Type_Toast, msg);
			if(listener != null)
				listener.onResultPositive(reqType, errCode, value);
		}
	}

}
