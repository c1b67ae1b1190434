package com.academy.coupling.core.network.model;

import com.academy.coupling.core.network.protocol.ResultCode;
import com.academy.coupling.util.Logger;
import com.academy.coupling.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 전문을 읽어서 기본 객체 만들기
 */
public class BaseModel {
	/**
	 * Stays -1 until parsing reads a status, so -1 means no reply has been parsed yet; 0 means
	 * success.
	 */
	public int status = -1;	/* 던져온 값이 있는지 확인 */
	public String message = null;
	public String result = null;


	/**
	 * 서버에서 받은 데이터를 파싱하여 데이터 모델객체 만들어 주기 
	 * @param reader
	 * @return
	 * @throws IOException
	 * @throws JSONException 
	 */
	public BaseModel parsingData(Reader reader) throws IOException, JSONException {
		try {
			// Empty or blank-only bodies return null instead of being parsed.
			String body = convertToString(reader);
			if(!StringUtil.isEmpty(body)) {
				Logger.d("parse "+ body);
				return parsing(body);
			} else
				return null;
		} catch(IOException e) {
			throw e;
		} catch (JSONException e) {
			throw e;
		}
	}

	/**
	 * 전문을 읽어 객체로 치환 작업
	 * @param json  전문
	 * @return
	 * @throws JSONException
	 */
	public BaseModel parsing(String json) throws JSONException {
		// A missing or non-numeric "status" throws JSONException out of this method, unlike the
		// optional fields below.
		JSONObject jObj = new JSONObject(json);
		status = jObj.getInt(JSONElement.status);
		// On a non-zero status only the message is read; result stays null.
		if(status != ResultCode.NO_ERROR) {
			try {
				if(jObj.getString(JSONElement.message) != null 
						&& jObj.getString(JSONElement.message).length() > 0)
					message = jObj.getString(JSONElement.message);
			} catch(JSONException e) {
			}
			return this;
		}
		
		try {
			// A missing result is ignored and leaves result null.
			result = jObj.getString(JSONElement.result);
		} catch(JSONException e) {
		}
		return this;
	}
	
	public String convertToString(Reader reader) throws IOException {
			// The cast requires a BufferedReader; any other Reader throws ClassCastException.
			BufferedReader bufferedReader = (BufferedReader) reader;
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				// Each line gets a trailing newline, so "a\r\nb" becomes "a\nb\n".
				sb.append(line + "\n");
			}
			return sb.toString();
		}
	}
