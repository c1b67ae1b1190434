/*
 * Gives messages for codes 200 to 299. Only 201 has its own text, and any other code, such as 214,
 * gets the generic default.
 */
package com.academy.coupling.core.result;

import android.content.Context;

public class ErrorMsg_2_User implements ErrorMsg{

	public final static int CategoryCode = 2;

	@Override
	public String getMsg(Context context, int errCode) {
		String msg = null;
		switch(errCode) {
		case 201:
			msg = ErrString.error_msg_201;
			break;
		default :
			msg = ErrString.error_msg_default;
			break;
		}
		return msg;
	}
}
