/*
 * Receives ResultManager callbacks after the user presses a dialog button, or at once after a
 * toast.
 */
package com.academy.coupling.core.result;

public interface OnDialogResultListener {
	public void onSessionError();
	public void onNoConnectError(int reqType, int errType, Object value);
	public void onResultPositive(int reqType, int errType, Object value);
	public void onResultNegative(int reqType, int errType, Object value);
}
