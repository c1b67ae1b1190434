/*
 * Static helper that shows a message either as a modal AlertDialog or as a long toast. Overloads
 * that take resource ids turn each nonzero id into a string, with 0 meaning absent, and pass
 * everything to the full String overload, which chooses the form from type. A single static dialog
 * reference allows only one dialog at a time and lets dimissDialog close it from anywhere.
 */
package com.academy.coupling.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.widget.Toast;

import com.academy.coupling.util.StringUtil;

/* 공통으로 쓰이는 message Alert */
public class UserNotify {

	public static final int Type_Dialog = 1111; //dialog
	public static final int Type_Toast=2222;
	/**
	 * Last dialog shown. makeDailog checks it and drops new requests while it is showing.
	 */
	public static AlertDialog mDialog;

	/** Listener를 달 때 */
	public static void showMSG(Context context, int type, int title, int contents_ids, int posBtnName, OnClickListener posListener, int negeBtnName, OnClickListener nege){
		// Resource id 0 becomes null; makeDailog then replaces a null title or positive label with
		// default text.
		String positiveString= null;
		String negativeString = null;
		String titleString = title == 0? null : context.getString(title);
		String contents = contents_ids == 0 ? null : context.getString(contents_ids);
		if(posBtnName !=0){
			positiveString = context.getString(posBtnName);
		}
		if(negeBtnName != 0){
			negativeString = context.getString(negeBtnName);
		}
		showMSG(context, type, titleString, contents, positiveString, posListener, negativeString, nege);
	}


	public static void showMSG(Context context, int type, int title, int contents_ids, int posBtnName, OnClickListener posListener){
		showMSG(context, type, title, contents_ids, posBtnName, posListener, 0, null);
	}

	public static void showMSG(Context context, int type, String title, String contents, String posBtnName, OnClickListener posListener, String negeBtnName, OnClickListener nege){
		// Any type other than Type_Dialog falls through to a toast, which shows only contents and
		// ignores the title and buttons.
		if(type == Type_Dialog){
			makeDailog(context, title, contents, posBtnName, posListener,negeBtnName,nege);
		}else{
			Toast.makeText(context, contents, Toast.LENGTH_LONG).show();
		}
	}

	public static void showMSG(Context context, int type, String title, String contents, String posBtnName, OnClickListener posListener){
		showMSG(context, type, title, contents, posBtnName, posListener, null, null);
	}

	public static void showMSG(Context context, int type, String title, String contents){
		showMSG(context, type, title, contents, null, null, null, null);
	}

	public static void showMSG(Context context, int type, int title, int contents_ids){
		showMSG(context, type, title, contents_ids, 0, null, 0, null);
	}

	public static void showMSG(Context context, int type, String contents){
		showMSG(context, type, null, contents, null, null, null, null);
	}

	public static void showMSG(Context context, int type, int contents_ids){
		showMSG(context, type, 0, contents_ids, 0, null, 0, null);
	}

	/**
	 * 다이얼로그로 보여주자
	 * @param context
	 * @param contents
	 * @param posBtnName
	 * @param posListener
	 */
	private static void makeDailog(Context context,String title, String contents, String posBtnName, OnClickListener posListener, String negeBtnName, OnClickListener nege){
		// A request made while another dialog is showing is dropped, not queued. An empty title or
		// positive label gets default text, and the negative button appears only when named. The
		// dialog cannot be cancelled by back or an outside touch, so a button must close it.
		if(mDialog != null && mDialog.isShowing()){return;}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(StringUtil.isEmpty(title) ? "알림" : title);
		builder.setMessage(contents);
		builder.setPositiveButton(StringUtil.isEmpty(posBtnName) ? "확인" : posBtnName, posListener);
		if(!StringUtil.isEmpty(negeBtnName))
			builder.setNegativeButton(negeBtnName, nege);
		builder.setCancelable(false);
		mDialog = builder.show();
	}

	/**
	 * Does nothing when no dialog exists or the last one is already closed.
	 */
	public static void dimissDialog(){
		if(mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}
}
