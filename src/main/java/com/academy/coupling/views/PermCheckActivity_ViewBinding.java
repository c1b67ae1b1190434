/*
 * Connects PermCheckActivity's annotated fields to views in its layout and routes clicks on the
 * permission button to onClickPermCheck. The constructor looks up each view by id under the source
 * view and fails with a message naming the field if one is missing. unbind clears every field and
 * the click listener so the activity's views can be released, and it may be called only once.
 */
package com.academy.coupling.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.Space;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.academy.coupling.R;

public class PermCheckActivity_ViewBinding implements Unbinder {
    private PermCheckActivity target;
    private View btnPerCheckView;


    @UiThread
    public PermCheckActivity_ViewBinding(PermCheckActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set, as initFirst does before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PermCheckActivity_ViewBinding(final PermCheckActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.BTN_PERMCHECK, "field 'btnPerCheck' and method 'onClickPermCheck'");
        target.btnPerCheck = Utils.castView(view, R.id.BTN_PERMCHECK, "field 'btnPerCheck'", Button.class);

        btnPerCheckView = view;
        // The debouncing listener drops rapid repeat taps, so a double tap does not start two
        // permission requests or two settings screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickPermCheck(clickedView);
            }
        });

        target.space = Utils.findRequiredViewAsType(source, R.id.space_desc, "field 'space'", Space.class);
        target.tvAddressDesc1 = Utils.findRequiredViewAsType(source, R.id.TV_ADDRESS_DESC1, "field 'tvAddressDesc1'", TextView.class);
        target.tvAddressDesc2 = Utils.findRequiredViewAsType(source, R.id.TV_ADDRESS_DESC2, "field 'tvAddressDesc2'", TextView.class);
        target.llPermCheckCurrent = Utils.findRequiredViewAsType(source, R.id.LL_PERMCHECK_CURRENT, "field 'llPermCheckCurrent'", LinearLayout.class);
        target.llPermCheckMoveSetting = Utils.findRequiredViewAsType(source, R.id.LL_PERMCHECK_MOVE_SETTING, "field 'llPermCheckMoveSetting'", LinearLayout.class);

    }


    @CallSuper
    @Override
    public void unbind() {
        PermCheckActivity target = this.target;
        // A second unbind fails here, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.btnPerCheck = null;
        target.space = null;
        target.tvAddressDesc1 = null;
        target.tvAddressDesc2 = null;
        target.llPermCheckCurrent = null;
        target.llPermCheckMoveSetting = null;

        btnPerCheckView.setOnClickListener(null);
        btnPerCheckView = null;
    }
}
