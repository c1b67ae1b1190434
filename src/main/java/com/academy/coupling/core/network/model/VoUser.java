/*
 * Parses a user response. The status and message check matches BaseModel, and on NO_ERROR the user
 * object is read into user_key, couple_key and match_yn through setJSONObject.
 */
package com.academy.coupling.core.network.model;

import com.academy.coupling.core.network.protocol.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public class VoUser extends BaseModel{

	//정식계정용
	public String user_key = null;	/* 던져온 값이 있는지 확인 */
	public String couple_key = null;	/* 던져온 값이 있는지 확인 */
	public String match_yn = null;	/* 던져온 값이 있는지 확인 */



	@Override
	public BaseModel parsing(String json) throws JSONException {
		JSONObject jObj = new JSONObject(json);
		status = jObj.getInt(JSONElement.status);
		if(status != ResultCode.NO_ERROR) {
			try {
				if(jObj.getString(JSONElement.message) != null 
						&& jObj.getString(JSONElement.message).length() > 0)
					message = jObj.getString(JSONElement.message);
			} catch(JSONException e) {
			}
			return this;
		}

		// A missing user object is swallowed here, so a successful status can still leave all
		// three fields null.
		try {
			setJSONObject(jObj.getJSONObject(JSONElement.user));
		} catch(JSONException e) {
		}


		return this;

	}

	/**
	 * Each key is read in its own try block, so a missing key skips only that field. An empty
	 * string is also skipped and leaves the field null.
	 */
	public void setJSONObject(JSONObject obj) {


		try {
			if(obj.getString(JSONElement.user_key) != null && obj.getString(JSONElement.user_key).length() > 0)
				user_key = obj.getString(JSONElement.user_key);
		} catch(JSONException e) { }

		try {
			if(obj.getString(JSONElement.couple_key) != null && obj.getString(JSONElement.couple_key).length() > 0)
				couple_key = obj.getString(JSONElement.couple_key);
		} catch(JSONException e) { }


		try {
			if(obj.getString(JSONElement.match_yn) != null && obj.getString(JSONElement.match_yn).length() > 0)
				match_yn = obj.getString(JSONElement.match_yn);
		} catch(JSONException e) { }

	}
}
