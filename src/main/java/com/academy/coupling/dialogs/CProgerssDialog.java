/*
 * Progress AlertDialog, created through newDialog, that loads its progress layout when shown and
 * swallows the back key, so only code can close it.
 */
package com.academy.coupling.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

import com.academy.coupling.R;

public class CProgerssDialog extends AlertDialog {

    protected CProgerssDialog(Context context) {
        super(context, R.style.Dialog_Clear);
    }

    public static CProgerssDialog newDialog(Context context){
        return new CProgerssDialog(context);
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() because AlertDialog installs its own content when first shown,
        // which would replace a layout set earlier.
        setContentView(R.layout.dialog_progresive);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /** 백버튼 처리 : 아무동작을 안하게 함*/
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
