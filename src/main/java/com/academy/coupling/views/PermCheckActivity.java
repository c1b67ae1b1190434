/*
 * Gates app start on three runtime permissions: external storage read, contacts read and phone
 * call. initFirst chooses the path. When all three are granted, or on Android below 6.0, it goes
 * straight to CouplingIntro. Otherwise it shows the permission layout and either requests again
 * through OKPermission or offers the app's system settings page. isCheckPermHere switches between
 * those two modes: the button handler reads it and the denial callback rewrites it. Returning from
 * settings with request code 119 re-checks all three and moves on only when none is missing.
 */
package com.academy.coupling.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.academy.coupling.R;
import com.academy.coupling.okperm.OKPermEvent;
import com.academy.coupling.okperm.OKPermission;
import com.academy.coupling.okperm.Prefer;
import com.academy.coupling.util.Logger;

import java.util.ArrayList;

public class PermCheckActivity extends BaseActivity {

    private Context context;

    @BindView(R.id.BTN_PERMCHECK)
    Button btnPerCheck;
    @BindView(R.id.space_desc)
    Space space;
    @BindView(R.id.TV_ADDRESS_DESC1)
    TextView tvAddressDesc1;
    @BindView(R.id.TV_ADDRESS_DESC2)
    TextView tvAddressDesc2;
    @BindView(R.id.LL_PERMCHECK_CURRENT)
    LinearLayout llPermCheckCurrent;
    @BindView(R.id.LL_PERMCHECK_MOVE_SETTING)
    LinearLayout llPermCheckMoveSetting;

    /**
     * True means the button re-requests the permissions in-app; false means it opens the system
     * settings screen instead.
     */
    boolean isCheckPermHere = true;

    String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS",
            "android.permission.CALL_PHONE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        initFirst();
    }

    public void initFirst() {
        // isCheck ends up true if at least one of the permissions is currently denied.
        boolean isCheck = false;
        for (int i = 0; i < permissions.length; i++) {
            if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(context, permissions[i])) {
                isCheck = true;
            }
        }
        //운영체제 버전이 6이상 권한체크가 필요
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The layout is set and the views bound only on this branch; the listener and button
            // handler below touch those views, so they rely on this path having run.
            if (isCheck) {
                setContentView(R.layout.layout_permcheck);
                ButterKnife.bind(this);
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    boolean rationale = shouldShowRequestPermissionRationale(permission);
                    boolean isPermOK = Prefer.getPreferenceBoolean(permission, getApplicationContext());

                    // A false rationale together with a true stored flag puts the whole screen
                    // into settings mode. One such permission is enough for the switch.
                    if ((!rationale) && isPermOK) {
                        isCheckPermHere = false;

                        btnPerCheck.setText("설정화면이동");
                        btnPerCheck.setVisibility(View.VISIBLE);
                        llPermCheckCurrent.setVisibility(View.GONE);
                        llPermCheckMoveSetting.setVisibility(View.VISIBLE);
                    }
                    Logger.d("OKPerm OKPerm Rationale = " + permission + " / " + rationale);
                }

                // Still true only when no permission hit the settings case, so the request starts
                // right away with the button hidden.
                if (isCheckPermHere) {
                    btnPerCheck.setVisibility(View.GONE);
                    reqPermission();
                }
            } else {
                startActivity(new Intent(getApplicationContext(), CouplingIntro.class));
                finish();
            }
        } else {
            startActivity(new Intent(getApplicationContext(), CouplingIntro.class));
            finish();
        }
    }

    @OnClick(R.id.BTN_PERMCHECK)
    public void onClickPermCheck(View view) {
        if (isCheckPermHere) reqPermission();
        else {
            try {
                // 119 is the request code that onActivityResult matches to re-check permissions
                // after the user returns.
                startActivityForResult(new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + context.getPackageName())), 119);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // Falls back to the general application list when the per-app details screen
                // cannot be opened; the same code 119 keeps the re-check on return.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), 119);
            }
        }
    }

    private void reqPermission() {
        // The rationale dialog is off and retry is on; the outcome arrives in permissionlistener.
        OKPermission okpermission = new OKPermission(this).setIsShowRationaleDialog(false).setIsRetryPermRequest(true).setPermissionListener(permissionlistener).setDeniedTitleText("알림").setAllDeniedMessages(R.string.setting_label_perm_description_2).setPermissions(permissions);
        okpermission.check();
    }

    OKPermission.PermissionListener permissionlistener = new OKPermission.PermissionListener() {

        @Override
        public void onPermissionGranted(OKPermEvent event) {
            Intent goMain = new Intent(getApplicationContext(), CouplingIntro.class);
            startActivity(goMain);
            finish();
        }

        @Override
        public void onPermissionDenied(OKPermEvent event) {
            // event.isRetry decides what the next button press does. True keeps in-app requesting
            // with the retry label; false switches to settings mode with the permission-settings
            // label.
            isCheckPermHere = event.isRetry;
            btnPerCheck.setVisibility(View.VISIBLE);
            if (event.isRetry) {
                space.setVisibility(View.GONE);
                tvAddressDesc1.setVisibility(View.VISIBLE);
                tvAddressDesc2.setVisibility(View.VISIBLE);

                btnPerCheck.setText("다시 시도");
                llPermCheckCurrent.setVisibility(View.VISIBLE);
                llPermCheckMoveSetting.setVisibility(View.GONE);
            } else {
                llPermCheckCurrent.setVisibility(View.GONE);
                llPermCheckMoveSetting.setVisibility(View.VISIBLE);
                btnPerCheck.setText("권한 설정");
            }
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        Logger.d("okPerm onActivityResult");
        switch (requestCode) {
            case 119:
                // The result code is ignored; the grant state is re-read directly.
                checkPermissions();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void checkPermissions() {

        ArrayList<String> checkPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                checkPermissionList.add(perm);
            }
        }

        // When something is still missing, the activity stays on the current screen and leaves the
        // button for another attempt.
        if (checkPermissionList.isEmpty()) {
            Intent goMain = new Intent(getApplicationContext(), CouplingIntro.class);
            startActivity(goMain);
            finish();
        }
    }
}
