/*
 * Parses a letter list response. After the status check it reads total_cnt, then builds one
 * VoLetterItem per list entry through setJSONObject and appends it to list.
 */
package com.academy.coupling.core.network.model;

import java.util.ArrayList;
import java.util.List;

import com.academy.coupling.core.network.protocol.ResultCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoLetterList extends BaseModel {

	public  int total_cnt = 0;
	public List<VoLetterItem> list = new ArrayList<VoLetterItem>();

	@Override
	public BaseModel parsing(String json) throws JSONException {
		JSONObject jObj = new JSONObject(json);
		status = jObj.getInt(JSONElement.status);
		if(status != ResultCode.NO_ERROR) {
			try {
				message = jObj.getString(JSONElement.message);
			} catch(JSONException e) {
			}
			return this;
		}

		// On success, a missing total_cnt or list key throws JSONException to the caller. Calling
		// parsing twice on one instance appends to the same list.
		total_cnt = jObj.getInt(JSONElement.total);
		JSONArray listArray = jObj.getJSONArray(JSONElement.list);
		for(int i = 0;i < listArray.length(); i ++) {
			VoLetterItem vo = new VoLetterItem();
			vo.setJSONObject(listArray.getJSONObject(i));
			list.add(vo);
		}

		return this;
	}



}
