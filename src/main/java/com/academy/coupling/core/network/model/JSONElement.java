/*
 * Holds the JSON key strings that the model classes pass to JSONObject getters. BaseModel reads
 * status, message and result, VoUser and VoLetterItem read the user and letter keys, and
 * VoLetterList reads the total and list keys.
 */
package com.academy.coupling.core.network.model;

public class JSONElement {
	/* ------------------------------------------- 데이터 코드 ---------------------------------------------- */

	public final static String status = "status";
	public final static String message = "message";
	public final static String result = "result";


	public final static String user = "user";
	public final static String user_key = "user_key";
	public final static String couple_key = "couple_key";
	public final static String match_yn = "match_yn";
	public final static String user_device = "user_device";




	public final static String maker_key = "maker_key";



	public final static String maker_name = "maker_name";



	public final static String read_yn = "read_yn";


	public final static String reg_dttm = "reg_dttm";

	public final static String contents = "contents";

	public final static String letter_seq = "letter_seq";

	public final static String letter_bg_no = "letter_bg_no";


	public final static String stamp_kind = "stamp_kind";

	/**
	 * The constant is named total, but its key is total_cnt, which VoLetterList reads into its own
	 * total_cnt field.
	 */
	public final static String total = "total_cnt";

	public final static String list_cnt = "list_cnt";



	public final static String list = "list";
	public final static String info = "info";
}
