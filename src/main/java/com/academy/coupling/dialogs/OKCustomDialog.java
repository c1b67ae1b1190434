/*
 * Plain Dialog whose construct and onClick are empty, so it sets no content and is never attached
 * as a click listener in its own code.
 */
package com.academy.coupling.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

public class OKCustomDialog extends Dialog implements OnClickListener {
	public static final String TAG = "OKCustomDialog";

	public OKCustomDialog(Context context) {
		super(context);
		construct(context);
	}

	private void construct(Context context) {
	}

	@Override
	public void onClick(View v) {
	}
}
