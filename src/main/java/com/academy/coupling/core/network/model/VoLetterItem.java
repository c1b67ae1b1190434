/*
 * Models one letter from a server response and passes it between Android components as a
 * Parcelable. parsing runs the base status check and, only on NO_ERROR, reads the info object
 * through setJSONObject. VoLetterList calls setJSONObject directly for each list entry.
 * writeToParcel and CREATOR must keep the same field order, since a Parcel is read back by
 * position.
 */
package com.academy.coupling.core.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.academy.coupling.core.network.protocol.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public class VoLetterItem extends BaseModel implements Parcelable{



	/**
	 * Each field keeps its start value (-1, null or 0) when its key is absent or, for strings,
	 * empty, so the default marks a value the server did not send.
	 */
	public int letter_seq = -1;	/* 던져온 값이 있는지 확인 */
	public String maker_key = null;	/* 던져온 값이 있는지 확인 */
	public String maker_name = null;	/* 던져온 값이 있는지 확인 */
	public String contents = null;	/* 던져온 값이 있는지 확인 */
	public String letter_bg_no = null;	/* 던져온 값이 있는지 확인 */
	public String stamp_kind = null;	/* 던져온 값이 있는지 확인 */
	public String read_yn = null;	/* 던져온 값이 있는지 확인 */
	public long reg_dttm = 0;	/* 던져온 값이 있는지 확인 */


	/**
	 * Only the letter fields are written, so an item rebuilt from a Parcel has status -1 and a
	 * null message and result.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(letter_seq);
		dest.writeString(maker_key);
		dest.writeString(maker_name);
		dest.writeString(contents);
		dest.writeString(letter_bg_no);
		dest.writeString(stamp_kind);
		dest.writeString(read_yn);
		dest.writeLong(reg_dttm);
	}


	public static final Parcelable.Creator<VoLetterItem> CREATOR =
			new Parcelable.Creator<VoLetterItem>() {
				public VoLetterItem createFromParcel(Parcel in) {
					VoLetterItem item = new VoLetterItem();
					item.letter_seq = in.readInt();
					item.maker_key = in.readString();
					item.maker_name = in.readString();
					item.contents = in.readString();
					item.letter_bg_no = in.readString();
					item.stamp_kind = in.readString();
					item.read_yn = in.readString();
					item.reg_dttm = in.readLong();
					return item;
				}

				public VoLetterItem[] newArray(int size) {
					return new VoLetterItem[size];
				}
			};

	@Override
	public BaseModel parsing(String json) throws JSONException {
		// super.parsing sets status and either message or result, and then the text is parsed
		// again to reach info. If status is NO_ERROR but info is missing, JSONException goes to
		// the caller.
		super.parsing(json);
		if(status == ResultCode.NO_ERROR)
			setJSONObject(new JSONObject(json).getJSONObject(JSONElement.info));
		return this;
	}

	/**
	 * Each key has its own try block, so a missing or mistyped key skips only that field: an
	 * object without reg_dttm still fills the other seven.
	 */
	public void setJSONObject(JSONObject obj) {
		try {
			letter_seq = obj.getInt(JSONElement.letter_seq);
		} catch(JSONException e) { }

		try {
			if(obj.getString(JSONElement.maker_key) != null && obj.getString(JSONElement.maker_key).length() > 0)
				maker_key = obj.getString(JSONElement.maker_key);
		} catch(JSONException e) { }

		try {
			if(obj.getString(JSONElement.maker_name) != null && obj.getString(JSONElement.maker_name).length() > 0)
				maker_name = obj.getString(JSONElement.maker_name);
		} catch(JSONException e) { }

		try {
			if(obj.getString(JSONElement.contents) != null && obj.getString(JSONElement.contents).length() > 0)
				contents = obj.getString(JSONElement.contents);
		} catch(JSONException e) { }

		try {
			if(obj.getString(JSONElement.letter_bg_no) != null && obj.getString(JSONElement.letter_bg_no).length() > 0)
				letter_bg_no = obj.getString(JSONElement.letter_bg_no);
		} catch(JSONException e) { }

		try {
			if(obj.getString(JSONElement.stamp_kind) != null && obj.getString(JSONElement.stamp_kind).length() > 0)
				stamp_kind = obj.getString(JSONElement.stamp_kind);
		} catch(JSONException e) { }

		try {
			if(obj.getString(JSONElement.read_yn) != null && obj.getString(JSONElement.read_yn).length() > 0)
				read_yn = obj.getString(JSONElement.read_yn);
		} catch(JSONException e) { }

		try {
			reg_dttm = obj.getLong(JSONElement.reg_dttm);
		} catch(JSONException e) { }

	}

	@Override
	public int describeContents() {
		return 0;
	}
}
