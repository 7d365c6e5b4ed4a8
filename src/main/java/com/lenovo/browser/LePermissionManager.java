package com.lenovo.browser;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.lenovo.browser.core.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks for the runtime permissions that a feature needs and tells the feature's callback whether
 * they were granted. Features name their permission by a number (see permissionsOf).
 */
public class LePermissionManager {
    public static final int PERMISSION_STORAGE = 3;
    public static final int PERMISSION_LOCATION = 5;
    public static final int PERMISSION_CAMERA = 8;
    public static final int PERMISSION_ACCOUNTS = 13;

    /** Request codes handed to the system start here; each request takes the next one. */
    private static final int FIRST_REQUEST_CODE = 100;

    private static LePermissionManager sInstance;

    private final SparseArray<Request> mPending = new SparseArray<Request>();
    private int mNextRequestCode = FIRST_REQUEST_CODE;

    /**
     * Told the answer. A caller overrides onGranted (or onPermissionGranted) and, when it cares,
     * onDenied.
     */
    public static class PermissionCallback {
        public void onGranted() {
            onPermissionGranted();
        }

        public void onPermissionGranted() {
        }

        public void onDenied() {
        }
    }

    private static class Request {
        final String[] permissions;
        final PermissionCallback callback;

        Request(String[] permissions, PermissionCallback callback) {
            this.permissions = permissions;
            this.callback = callback;
        }
    }

    public static synchronized LePermissionManager getInstance() {
        if (sInstance == null) {
            sInstance = new LePermissionManager();
        }
        return sInstance;
    }

    /** Forgets the manager and the requests still waiting, when the main activity goes. */
    public static synchronized void recycle() {
        sInstance = null;
    }

    private static String[] permissionsOf(int type) {
        switch (type) {
            case PERMISSION_STORAGE:
                return new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case PERMISSION_LOCATION:
                return new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION};
            case PERMISSION_CAMERA:
                return new String[] {Manifest.permission.CAMERA};
            case PERMISSION_ACCOUNTS:
                return new String[] {Manifest.permission.GET_ACCOUNTS};
            default:
                return new String[0];
        }
    }

    private static Context context() {
        return AppContext.sContext != null ? AppContext.sContext : AppContext.sApplication;
    }

    public boolean checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkSelfPermission(int type) {
        return allGranted(permissionsOf(type));
    }

    private boolean allGranted(String[] permissions) {
        Context context = context();
        for (String permission : permissions) {
            if (context == null || !checkSelfPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public void processPermission(int type, PermissionCallback callback) {
        request(permissionsOf(type), callback);
    }

    public void processMulPermission(List<String> permissions, PermissionCallback callback) {
        request(permissions.toArray(new String[permissions.size()]), callback);
    }

    /**
     * Calls onGranted at once when every permission is held; else asks the activity in front for
     * them, and the answer comes back through onRequestPermissionsResult. Without an activity to
     * ask, the callback is told they are denied.
     */
    private void request(String[] permissions, PermissionCallback callback) {
        if (allGranted(permissions)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        Activity activity = AppContext.sActivity;
        if (activity == null) {
            if (callback != null) {
                callback.onDenied();
            }
            return;
        }
        int requestCode = mNextRequestCode++;
        mPending.put(requestCode, new Request(permissions, callback));
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Request request = mPending.get(requestCode);
        if (request == null) {
            return;
        }
        mPending.remove(requestCode);
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; granted && i < grantResults.length; i++) {
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (request.callback != null) {
            if (granted) {
                request.callback.onGranted();
            } else {
                request.callback.onDenied();
            }
        }
    }

    /**
     * Back from the system's settings: the requests still waiting whose permissions are now held
     * are granted.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<Integer> done = new ArrayList<Integer>();
        for (int i = 0; i < mPending.size(); i++) {
            if (allGranted(mPending.valueAt(i).permissions)) {
                done.add(mPending.keyAt(i));
            }
        }
        Collections.sort(done);
        for (int code : done) {
            Request request = mPending.get(code);
            mPending.remove(code);
            if (request.callback != null) {
                request.callback.onGranted();
            }
        }
    }
}
