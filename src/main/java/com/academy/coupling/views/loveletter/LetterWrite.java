/*
 * Lets the user write a letter on the background chosen in LetterChoice and send it. onCreate
 * reads the background's index string from the intent, and setUI uses it to set the edit field's
 * background from LetterChoice.arrayLetterBG. Each stamp button sends the trimmed text, the
 * background number and its stamp kind as a letter_create_letter request. On success the activity
 * sets RESULT_OK and finishes; LetterChoice forwarded its result here, so that RESULT_OK reaches
 * LetterMain, which then reloads its list.
 */
package com.academy.coupling.views.loveletter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.academy.coupling.R;
import com.academy.coupling.core.appinfo.CouplingApplication;
import com.academy.coupling.core.network.MBrowserTaskManager;
import com.academy.coupling.core.network.OnBrowserListener;
import com.academy.coupling.core.network.model.BaseModel;
import com.academy.coupling.core.network.protocol.RequestType;
import com.academy.coupling.util.Logger;
import com.academy.coupling.views.BaseActivity;

import java.util.HashMap;

/**
 * 
 * 편지를 작성하는 뷰
 *
 */
public class LetterWrite extends BaseActivity implements View.OnClickListener, OnBrowserListener<BaseModel> {
	// TODO - 소스 정리해야함.
	private EditText letterContents;
	private Button btnStampRabbit;
	private Button btnStampTuttle;
	private LinearLayout layoutBtnStamps;
	
	private String letterBgNo;
	private int letterBgDrawableId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loveletter_write);
		
		// Can be null when the extra is absent; setUI then uses background index 0, but the null
		// is still what gets sent.
		letterBgNo = getIntent().getStringExtra(LetterChoice.EXTRA_NAME_LETTER_BG);
		Logger.d("letterBgNo = " + letterBgNo);
		setUI();
		
	}

	private void setUI() {
		letterContents = (EditText)findViewById(R.id.letter_et_letter_contents);
		btnStampRabbit = (Button)findViewById(R.id.letter_btn_stamp_rabbit);
		btnStampTuttle = (Button)findViewById(R.id.letter_btn_stamp_tuttle);
		layoutBtnStamps = (LinearLayout)findViewById(R.id.letter_layout_stamp_btns);
		
		btnStampRabbit.setOnClickListener(this);
		btnStampTuttle.setOnClickListener(this);
		
		// The same index string selects the drawable, for example "0" gives arrayLetterBG[0]; a
		// value outside the array's range throws.
		if (letterBgNo != null) {
			letterBgDrawableId = LetterChoice.arrayLetterBG[Integer.valueOf(letterBgNo)];
		} else {
			letterBgDrawableId = LetterChoice.arrayLetterBG[0];
		}
		
		letterContents.setBackgroundResource(letterBgDrawableId);
	}
	
	@Override
	public void onClick(View v) {
		// The text is read and trimmed once before the switch, so every stamp case sends the same
		// trimmed contents.
		String strContents = letterContents.getText().toString().trim();
		
		switch(v.getId()) {
			case R.id.Button_Send :
				// Toggles the stamp row: it is hidden if it is showing and shown otherwise.
				if (layoutBtnStamps.isShown()) {
					layoutBtnStamps.setVisibility(View.GONE);					
				} else {
					layoutBtnStamps.setVisibility(View.VISIBLE);					
				}
				break;
				
			case R.id.letter_btn_stamp_rabbit :
				// TODO - Update UI
				sendLetterToServer(strContents, "rabbit");
				// The stamp row is hidden straight after the request is started, before any result
				// comes back.
				layoutBtnStamps.setVisibility(View.GONE);
				break;
				
			case R.id.letter_btn_stamp_tuttle :
				// TODO - Update UI
				sendLetterToServer(strContents, "tuttle");
				layoutBtnStamps.setVisibility(View.GONE);
				break;
				
			
		}
	}
	
	
	@Override
	public void onDownloadSuccess(BaseModel model, int requestType,
			HashMap<String, String> HashMapParam, Object etcObj) {
		
		// Any success response sets RESULT_OK and closes the screen; the model's contents are not
		// checked here.
		setResult(RESULT_OK);
		finish();
		
	}

	@Override
	public void onDownloadFail(int reasonCode, String message,
			int requestType, HashMap<String, String> HashMapParam,
			Object etcObj) {
		// Failures are handed to sendErrorCode and the screen stays open.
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
	
	private void sendLetterToServer(String contents, String stampKind) {
		HashMap<String, String> params = new HashMap<String, String>();
		// TODO titie / contents 파라미터 확인해야함.
		params.put("user_key", String.valueOf(CouplingApplication.getUserKey()));
		params.put("couple_key", String.valueOf(CouplingApplication.getCoupleKey()));
		// The title is always sent empty; only the contents, background number and stamp kind
		// carry the user's choices.
		params.put("letter.title", "");
		params.put("letter.contents", contents);
		params.put("letter.letter_bg_no", letterBgNo);
		params.put("letter.stamp_kind", stampKind);

		NetLetter letter;
		letter = new NetLetter(mContext, RequestType.letter_create_letter, this, false);
		letter.setParams(params);
		MBrowserTaskManager.startDownload(letter);
		Logger.d("letterBgNo = " + letterBgNo + " / Contents = " + contents + " / stampKind = " + stampKind);
	}

}
