/*
 * Shows one letter, picked by the letter_seq extra that LetterMain puts in the intent. onCreate
 * reads that extra and, if it is present, requests the letter_view_letter type through NetLetter
 * with this activity as listener. A VoLetterItem success sets the text view's background from
 * LetterChoice.arrayLetterBG and its text to the letter contents. The reply button opens
 * LetterChoice and closes this screen.
 */
package com.academy.coupling.views.loveletter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.academy.coupling.R;
import com.academy.coupling.core.appinfo.CouplingApplication;
import com.academy.coupling.core.network.MBrowserTaskManager;
import com.academy.coupling.core.network.OnBrowserListener;
import com.academy.coupling.core.network.model.BaseModel;
import com.academy.coupling.core.network.model.VoLetterItem;
import com.academy.coupling.core.network.protocol.RequestType;
import com.academy.coupling.util.Logger;
import com.academy.coupling.views.BaseActivity;

import java.util.HashMap;

/**
 * 
 * 선택된 편지를 보여주는 뷰
 *
 */
public class LetterDetail extends BaseActivity implements View.OnClickListener, OnBrowserListener<BaseModel> {

	private Button BtnReply;
	private TextView letterContents;
	
	private String letterSeq = null;
	private VoLetterItem letterItem = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loveletter_detail);
		
		// The extra must be read before the check below, and without it no request is made and the
		// view stays empty.
		getIntentData();
		setUI();
		
		if (letterSeq != null) {
			startDownLetter(letterSeq);
		}
	}

	private void setUI() {
		BtnReply = (Button)findViewById(R.id.letter_detail_reply);
		letterContents = (TextView)findViewById(R.id.letter_tv_letter_contents);
		
		BtnReply.setOnClickListener(this);
	}

	private void getIntentData() {
		letterSeq = getIntent().getStringExtra(LetterMain.EXTRA_NAME_LETTER_SEQ);
	}
	
	@Override
	public void onClick(View v) {
		// 편지 답장 
		Intent intent = new Intent(mContext, LetterChoice.class);
		// Uses a plain startActivity, not startActivityForResult, and finish removes this screen
		// so that going back does not return to it.
		startActivity(intent);
		finish();
	}
	
	
	/**
	 * Other model types are ignored, so the view changes only when a letter item arrives.
	 */
	@Override
	public void onDownloadSuccess(BaseModel model, int requestType,
			HashMap<String, String> HashMapParam, Object etcObj) {
		
		// Only a VoLetterItem response is applied.
		if (model instanceof VoLetterItem) {
			letterItem = (VoLetterItem)model; 
			
			if (letterItem != null) {
				setLetterBg(letterItem.letter_bg_no);
				setLetterContents();
			}
		}
	}

	@Override
	public void onDownloadFail(int reasonCode, String message,
			int requestType, HashMap<String, String> HashMapParam,
			Object etcObj) {
		// Failures are handed to sendErrorCode with the request type, reason code and message.
		sendErrorCode(requestType, reasonCode, message);
	}		

	@Override
	public void onLoadingDialog(int requestType, Object etcObj) {
		showProgress();

	}

	@Override
	public void onLoadingDialogClose(int requestType, Object etcObj) {
		hideProgress();
	}
	
	/**
	 * A null number falls back to index 0, and "1" selects arrayLetterBG[1]; a number outside the
	 * array's range throws.
	 */
	private void setLetterBg(String letterBgNo) {
		int letterBgDrawableId = 0;
		
		if (letterBgNo != null)
			letterBgDrawableId = LetterChoice.arrayLetterBG[Integer.valueOf(letterBgNo)];
		else
			letterBgDrawableId = LetterChoice.arrayLetterBG[0];
		
		letterContents.setBackgroundResource(letterBgDrawableId);
	}
	
	private void setLetterContents() {
		letterContents.setText(letterItem.contents);
	}
	
	/**
	 * Sends the user and couple keys from CouplingApplication together with the letter's sequence
	 * string; this activity is the listener that receives the result.
	 */
	private void startDownLetter(String letterSeq) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_key", String.valueOf(CouplingApplication.getUserKey()));
		params.put("couple_key", String.valueOf(CouplingApplication.getCoupleKey()));
		params.put("letter_seq", letterSeq);

		NetLetter letter;
		letter = new NetLetter(mContext, RequestType.letter_view_letter, this, false);
		letter.setParams(params);
		MBrowserTaskManager.startDownload(letter);
		Logger.d("letter_seq = " + letterSeq);
	}
}
