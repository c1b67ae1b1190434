/*
 * Gives messages for codes 100 to 199, which ResultManager routes here when errCode / 100 is 1.
 * For example, 163 gives the transfer size text.
 */
package com.academy.coupling.core.result;

import android.content.Context;

public class ErrorMsg_1_Default implements ErrorMsg {

	public final static int CategoryCode = 1;

	@Override
	public String getMsg(Context context, int errCode) {
		String msg = null;
		switch(errCode) {
		case 100:
		case 106:
		case 107:
		case 108:
			msg = ErrString.error_msg_100;
			break;
		case 105:
			msg = ErrString.error_msg_105;
			break;
		case 109:
			msg = ErrString.error_msg_109;
			break;

			/* 파일관련 */
		case 161:
			msg = ErrString.error_msg_161;
			break;
		case 162:
			msg = ErrString.error_msg_162;
			break;
		case 163:
			msg = ErrString.error_msg_163;
			break;
		case 164:
			msg = ErrString.error_msg_164;
			break;


		// Any other code in the category, such as 110, gets the generic network failure text, so
		// the result is never null.
		default :
			msg = ErrString.error_msg_default;
			break;
		}
		return msg;
	}

}
