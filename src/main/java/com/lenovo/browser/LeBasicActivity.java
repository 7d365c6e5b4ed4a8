/*
 * Base activity that keeps the shared container and LeResources pointed at whichever activity is
 * current, and delivers results from startActivityForResultWithCallback. onCreate and every
 * onResume except the first one after creation call switchContext; those later resumes also run
 * queued result callbacks through a posted Handler. onActivityResult sends some request codes to
 * the permission, share and login managers; others are looked up in pendingCallbacks, wrapped in
 * SafeRunnables and queued until the next resume. finish clears focus and releases resources, and
 * onDestroy recycles the context.
 */
package com.lenovo.browser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lenovo.browser.core.ActivityStateHelper;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ResourceReleaser;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.theme.LeResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Basic Activity in browser supports customized {@link LeResources}.
 * 
 */
public class LeBasicActivity extends FragmentActivity  {

    /**
     * Request codes 4097 to 4100 for subclasses to pass to startActivityForResultWithCallback.
     */
    public static final int REQUEST_CODE_FIRST = 0x1001;
    public static final int REQUEST_CODE_SECOND = 0x1002;
    public static final int REQUEST_CODE_THIRD = 0x1003;
    public static final int REQUEST_CODE_FOURTH = 0x1004;

    public interface ActivityResultCallback {
        public void onResult(int resultCode, Intent data);
    }

    /**
     * Keyed by request code, so registering a second callback with the same code replaces the
     * first.
     */
    private Map<Integer, ActivityResultCallback> pendingCallbacks;
    private List<SafeRunnable> pendingRunnables;

    /**
     * Set true in onCreate so the first onResume skips switchContext, which onCreate has already
     * run.
     */
    private boolean skipResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchContext();
        skipResume = true;
        ActivityStateHelper.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume when returning from another activity,
        // so callbacks queued there run on this resume.
        if (!skipResume) {
            switchContext();
            runPendingCallbacks();
        }
        skipResume = false;
    }

    protected void switchContext() {
        LeBasicContainer.switchActivity(this);
        // super.getResources is passed so LeResources wraps the platform resources rather than any
        // getResources override.
        LeResources.getInstance().init(this, super.getResources());
        Logger.log("CW", "BasicActivity Switch Context:" + this);
    }
    private void runPendingCallbacks() {
        if (pendingRunnables != null) {
            // Posting defers the callbacks until after onResume returns; the Handler uses this
            // thread's looper, the main one.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (pendingRunnables != null) {
                        for (SafeRunnable r : pendingRunnables) {
                            if (r != null) {
                                r.runSafely();
                            }
                        }
                        // Clearing after the loop ensures each queued callback runs only once.
                        pendingRunnables.clear();
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        // Focus is taken off the current view before resources are released and the activity
        // finishes.
        clearFocus();
        releaseResources();
        super.finish();
    }

    private void clearFocus() {
        // The view that held focus is made unfocusable and the decor view takes focus, so the old
        // view stays unfocusable afterwards.
        View decorView = this.getWindow().getDecorView();

        View focusView = decorView.findFocus();
        if (focusView != null) {
            focusView.setFocusable(false);
            focusView.setFocusableInTouchMode(false);
        }

        //Take away the focus
        decorView.setFocusable(true);
        decorView.setFocusableInTouchMode(true);
        decorView.requestFocus();
    }

    protected final void releaseResources() {
        ActivityStateHelper.unregister(this);
        ResourceReleaser.releaseAll();
    }

    @Override
    protected void onDestroy() {
        recycleContext();
        super.onDestroy();
    }

    protected void recycleContext() {
        LeBasicContainer.recycleBasicContext(this);
    }

    public void startActivityForResultWithCallback(Intent intent, int requestCode,
            ActivityResultCallback callback) {
        // The callback is stored before the activity starts so the result can find it; a null
        // callback is not stored and only a plain startActivityForResult happens.
        registerCallback(requestCode, callback);
        super.startActivityForResult(intent, requestCode);
    }

    private void registerCallback(int requestCode, ActivityResultCallback callback) {
        if (null != callback) {
            if (pendingCallbacks == null) {
                pendingCallbacks = new HashMap<Integer, ActivityResultCallback>();
            }
            pendingCallbacks.put(requestCode, callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1000 goes only to the permission manager and skips the callback lookup.
        if (requestCode == 1000) {
            LePermissionManager.getInstance().onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Code 10103 has no return, so after the share manager it still reaches the pending
        // callback lookup below.
        if (requestCode == 10103) {
            LeShareManager.getInstance().handleShareQQCallBack(requestCode, resultCode, data);
        }
        // Code 11101 goes only to the login manager.
        if (requestCode == 11101) {
            LeLoginManager.getInstance().handleLoginData(requestCode, resultCode, data);
            return;
        }
        if (pendingCallbacks != null) {
            final ActivityResultCallback callback = pendingCallbacks.get(requestCode);
            if (callback != null) {
                if (pendingRunnables == null) {
                    pendingRunnables = new ArrayList<SafeRunnable>();
                }
                SafeRunnable r = new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        callback.onResult(resultCode, data);
                    }
                };
                pendingRunnables.add(r);
                // Removing the entry means each registered callback fires at most once; results
                // with no registered callback are ignored.
                pendingCallbacks.remove(requestCode);
            }
        }
    }
    /**
     * Returns null by default; subclasses can override it to supply a view.
     */
    public View getCustomView(){
        return null;
    }
}
