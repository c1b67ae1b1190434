/*
 * Maps an error code to the message for one hundred-code category chosen by ResultManager.
 */
package com.academy.coupling.core.result;

import android.content.Context;

public interface ErrorMsg {
	
	public String getMsg(Context context, int errCode) ;

}
