/*
 * Runs the letter requests for the letter screens: it maps the request type given to the
 * constructor to a server command and parses the reply into a model. setCommand covers the list,
 * view, create and delete types and returns null for any other type. onParse builds a
 * VoLetterList, VoLetterItem or plain BaseModel depending on the type. If no model is produced, or
 * the model's status is not NO_ERROR, the error is recorded with setError while the model is still
 * returned.
 */
package com.academy.coupling.views.loveletter;

import android.content.Context;

import com.academy.coupling.core.network.BrowserTask;
import com.academy.coupling.core.network.OnBrowserListener;
import com.academy.coupling.core.network.model.BaseModel;
import com.academy.coupling.core.network.model.VoLetterItem;
import com.academy.coupling.core.network.model.VoLetterList;
import com.academy.coupling.core.network.protocol.RequestCommand;
import com.academy.coupling.core.network.protocol.RequestType;
import com.academy.coupling.core.network.protocol.ResultCode;

import java.io.IOException;
import java.io.Reader;

import org.json.JSONException;

public class NetLetter extends BrowserTask<BaseModel> {

	public NetLetter(Context context, int requestType,
			OnBrowserListener<BaseModel> listener, boolean showToast) {
		super(context, requestType, listener, showToast);
	}
	
	@Override
	protected String setCommand() {
		
		String command = null;
		
		// Any type not listed here leaves command null.
		switch (mRequestType) {
		
		case RequestType.letter_view_letterList :
			// 보내진 편지 리스트를 받아오는 타입.
			command = RequestCommand.letter_view_letterList;
			break;
		
		case RequestType.letter_view_letter :
			// 상세 편지 내용
			command = RequestCommand.letter_view_letter;
			break;
		
		case RequestType.letter_create_letter :
			command = RequestCommand.letter_create_letter;
			break;
		
		case RequestType.letter_delete_letter :
			command = RequestCommand.letter_delete_letter;
			break;
		}
		
		return command;
	}
	
	@Override
	protected BaseModel onParse(Reader reader) throws JSONException,
			IOException {
		// A type without a parser here leaves vo null and is reported as error 1006.
		BaseModel vo = null;
		
		// The delete type has a command above but no parser case here, so its reply leaves vo
		// null.
		switch (mRequestType) {
		
			// 보내진 편지 리스트를 받아오는 타입.
			case RequestType.letter_view_letterList :
				vo = new VoLetterList().parsingData(reader);
				break;
			case RequestType.letter_view_letter :
				vo = new VoLetterItem().parsingData(reader);
				break;
			case RequestType.letter_create_letter :
				vo = new BaseModel().parsingData(reader);
				break;
		}
		if (vo == null) {
			setError(ResultCode.JSON_PARSER_ERROR, "JSON_PARSER_ERROR");
		} else if (vo.status != ResultCode.NO_ERROR) {
			setError(vo.status, vo.message);
		}
		
		return vo;
	}



}
