package com.academy.coupling.views.loveletter;

import android.content.Context;

import com.academy.coupling.core.network.BrowserTask;
import com.academy.coupling.core.network.OnBrowserListener;
import com.academy.coupling.core.network.model.BaseModel;
import com.academy.coupling.core.network.model.VoLetterItem;
import com.academy.coupling.core.network.model.VoLetterList;

import java.io.IOException;
import java.io.Reader;

import org.json.JSONException;

public class NetLetter extends BrowserTask<BaseModel> {

	public NetLetter(Context context, int requestType,
			OnBrowserListener<BaseModel> listener, boolean showToast) {
		super(context, requestType, listener, showToast);
	}
	
	/**
	 * Maps request type to a server path; an unknown type yields null.
	 */
	@Override
	protected String setCommand() {
		
		String command = null;
		
		switch (mRequestType) {
		
		case 3001 :
			// 보내진 편지 리스트를 받아오는 타입.
			command = "/loveletter/view/letterlist";
			break;
		
		case 3002 :
			// 상세 편지 내용
			command = "/loveletter/view/letter";
			break;
		
		case 3003 :
			command = "/loveletter/create/letter";
			break;
		
		case 3004 :
			command = "/loveletter/delete/letter";
			break;
		}
		
		return command;
	}
	
	@Override
	protected BaseModel onParse(Reader jsonString) throws JSONException,
			IOException {
		// A type without a parser here leaves vo null and is reported as error 1006.
		BaseModel vo = null;
		
		switch (mRequestType) {
		
			// 보내진 편지 리스트를 받아오는 타입.
			case 3001 :
				vo = new VoLetterList().parsingData(jsonString);
				break;
			case 3002 :
				vo = new VoLetterItem().parsingData(jsonString);
				break;
			case 3003 :
				vo = new BaseModel().parsingData(jsonString);
				break;
		}
		if (vo == null) {
			setError(1006, "JSON_PARSER_ERROR");
		} else if (vo.status != 0) {
			setError(vo.status, vo.message);
		}
		
		return vo;
	}



}
