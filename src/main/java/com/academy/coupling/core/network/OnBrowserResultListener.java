/*
 * Callbacks through which a BrowserTask reports success or failure to its manager.
 */
package com.academy.coupling.core.network;

public interface OnBrowserResultListener {
   
	public void onResultSucess(int requestId, BrowserTask<?> task);
	public void onResultFail(int errCode, BrowserTask<?> task);

}
