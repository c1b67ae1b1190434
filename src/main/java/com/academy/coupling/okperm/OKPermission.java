package com.academy.coupling.okperm;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission helper: check() grants at once when everything is already granted, otherwise
 * asks the system and reports the answer to the PermissionListener. The answer is received by a
 * headless fragment added to the activity, so the activity needs no onRequestPermissionsResult.
 */
public class OKPermission {

    /**
     * For each check(), at most one of these two methods is called, and none when no listener is
     * set.
     */
    public interface PermissionListener {
        void onPermissionGranted(OKPermEvent event);

        void onPermissionDenied(OKPermEvent event);
    }

    private static final String FRAGMENT_TAG = "OKPermission.ResultFragment";
    /**
     * The fragment makes only this request, so any other request code is ignored.
     */
    private static final int REQUEST_CODE = 1;

    private final Activity activity;
    private PermissionListener listener;
    /**
     * Empty until setPermissions is called; with no permissions, check() grants at once.
     */
    private String[] permissions = new String[0];
    private boolean isRetryPermRequest;

    public OKPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * Taken for callers, like the denied title and messages; no dialog is shown here.
     */
    public OKPermission setIsShowRationaleDialog(boolean isShowRationaleDialog) {
        return this;
    }

    /**
     * false reports every denial with isRetry false, so the caller never asks again in place.
     */
    public OKPermission setIsRetryPermRequest(boolean isRetryPermRequest) {
        this.isRetryPermRequest = isRetryPermRequest;
        return this;
    }

    public OKPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public OKPermission setDeniedTitleText(String deniedTitle) {
        return this;
    }

    public OKPermission setAllDeniedMessages(int resId) {
        return this;
    }

    public OKPermission setPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Grants straight away when nothing is denied (always so below Android 6); otherwise requests
     * the denied permissions and answers once the user has replied.
     */
    public void check() {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Below M the permissions are granted at install time, so the loop's result is not used
        // there.
        if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.onPermissionGranted(new OKPermEvent(false));
            }
            return;
        }

        FragmentManager fm = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // A fragment left by an earlier check() or by a recreated activity is reused instead
            // of added twice.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
            // Attaches the fragment now, because requestPermissions needs a fragment that is
            // attached to its activity.
            fm.executePendingTransactions();
        }
        // The latest OKPermission receives the answer, even for a request that an earlier instance
        // made.
        fragment.owner = this;
        // A request still waiting for its answer is not made twice.
        if (!fragment.pending) {
            fragment.pending = true;
            fragment.requestPermissions(denied.toArray(new String[denied.size()]), REQUEST_CODE);
        }
    }

    private void onResult(String[] asked, int[] grantResults) {
        boolean allGranted = true;
        // Set only when some refused permission can still show the system dialog.
        boolean canAskAgain = false;
        for (int i = 0; i < asked.length; i++) {
            // true = asked before; PermCheckActivity reads it to tell "never asked" apart from
            // "do not ask again", as both show no rationale.
            Prefer.setPreferenceBoolean(asked[i], true, activity.getApplicationContext());
            // When grantResults is shorter than asked, each missing entry counts as refused.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                if (activity.shouldShowRequestPermissionRationale(asked[i])) {
                    canAskAgain = true;
                }
            }
        }
        // An interrupted request comes back with empty arrays: nothing was answered, so any
        // permission still denied can simply be asked for again.
        if (asked.length == 0) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    canAskAgain = true;
                }
            }
        }
        // The asked-before flags are written before this point, so they are kept even without a
        // listener.
        if (listener == null) {
            return;
        }
        if (allGranted) {
            listener.onPermissionGranted(new OKPermEvent(false));
            return;
        }
        // For example, one refusal that still shows a rationale gives isRetry true, but only when
        // isRetryPermRequest is also true; a do-not-ask-again refusal alone gives false.
        listener.onPermissionDenied(new OKPermEvent(isRetryPermRequest && canAskAgain));
    }

    /**
     * Headless fragment that owns the system request, since only an activity or fragment receives
     * onRequestPermissionsResult. It removes itself once the answer is passed on.
     */
    public static class ResultFragment extends Fragment {
        OKPermission owner;
        boolean pending;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // Cleared first, so a later check() can make a new request.
            pending = false;
            OKPermission target = owner;
            // The removed fragment keeps no reference to the helper or to its activity.
            owner = null;
            if (getFragmentManager() != null) {
                // The answer can arrive after the activity has saved its state, and a plain commit
                // would throw then.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            // Without an owner (activity recreated and check() not called again) the answer is
            // dropped.
            if (target != null) {
                target.onResult(permissions, grantResults);
            }
        }
    }
}
