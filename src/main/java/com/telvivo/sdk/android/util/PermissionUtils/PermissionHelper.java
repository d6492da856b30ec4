package com.telvivo.sdk.android.util.PermissionUtils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Asks for one runtime permission and reports the outcome to a callback: granted at once when the
 * permission is held, the rationale when the user has refused it before, otherwise the answer to
 * the system dialog. The answer is received by a small headless fragment added to the activity,
 * so any FragmentActivity can host the request.
 */
public class PermissionHelper {

    private static final String FRAGMENT_TAG = "com.telvivo.sdk.android.permission_helper";

    private static PermissionHelper instance;

    private final SparseArray<PermissionCallBack> pendingCallbacks = new SparseArray<>();
    private int nextRequestCode = 1;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public void requestPermission(Activity activity, String permission, PermissionCallBack callBack) {
        String[] permissions = new String[]{permission};

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callBack.onGranted(permissions);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            callBack.onShouldShowRationale(permission);
        } else {
            int requestCode = nextRequestCode;
            // Request codes of fragments must fit in the lower 16 bits.
            nextRequestCode = nextRequestCode >= 0xff ? 1 : nextRequestCode + 1;
            pendingCallbacks.put(requestCode, callBack);

            if (activity instanceof FragmentActivity) {
                getRequestFragment((FragmentActivity) activity).requestPermissions(permissions, requestCode);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }
    }

    /**
     * Delivers the answer of a request to its callback. Hosts that are not FragmentActivity must
     * forward their onRequestPermissionsResult here.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionCallBack callBack = pendingCallbacks.get(requestCode);
        if (callBack == null) {
            return;
        }
        pendingCallbacks.remove(requestCode);

        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }

        if (granted) {
            callBack.onGranted(permissions);
        } else {
            callBack.onDenied(permissions, grantResults);
        }
    }

    private PermissionRequestFragment getRequestFragment(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        PermissionRequestFragment fragment = (PermissionRequestFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionRequestFragment();
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    public static abstract class PermissionCallBack {
        public abstract void onGranted(String[] permissions);

        public abstract void onDenied(String[] permissions, int[] grantResults);

        public abstract void onShouldShowRationale(String permission);
    }

    /**
     * Headless fragment that receives permission answers for PermissionHelper.
     */
    public static class PermissionRequestFragment extends Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
