/*
 * Application that runs startup setup in onCreate: LeStartup, the tracker component, the download
 * provider, the basic container, a crash handler, the push agent, an empty StrictMode VM policy
 * and Realm. Uncaught exceptions go first to registered CrashListeners in registration order; the
 * first to return true consumes the crash. Otherwise the handler logs, runs SessionManager.onCrash
 * on the main thread, logs build details and the stack trace, and exits the process with status
 * 255.
 */
package com.lenovo.browser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.android.providers.downloads.DownloadProvider;
import com.lenovo.browser.global.ChannelInfo;
import com.lenovo.browser.utils.PushUtils;
import com.lenovo.browser.version.LeVersion;
import com.umeng.message.PushAgent;
import com.xunlei.download.XLDownloadProvider;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import unnamed.SessionManager;
import unnamed.Tracker;

/**
 * Main application in browser
 * 
 */
public class LeApplication extends MultiDexApplication {

    public static final String TAG = "LeApplication";

    public static LeApplication instance;

    /**
     * Set before super.onCreate so it marks the earliest moment the application code runs.
     */
    public static long startTime;

    private Tracker appComponent;
    private List<CrashListener> crashListeners;

    private PushAgent pushAgent;

    /**
     * Casts the application context, so it works only when the context's application is a
     * LeApplication.
     */
    public static Tracker getAppComponent(Context context) {
        return ((LeApplication) context.getApplicationContext()).appComponent;
    }

    @Override
    public void onCreate() {
        startTime = System.currentTimeMillis();
        super.onCreate();

        LeStartup.init(this);
        appComponent = createAppComponent();
        // The static instance is set here; the crash handler reads its package name when logging.
        setInstance(this);

        //初始化xunlei下载库
        DownloadProvider.init(this, XLDownloadProvider.class);
        
        LeBasicContainer.notifyAppStart(this);
        
        // Exceptions thrown by the setup steps above this line reach the previous default handler,
        // not this one.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        initPushAgent();

        // A builder with no detections set installs an empty VM policy, replacing any policy
        // already active.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());

        Realm.init(this);
    }
    protected Tracker createAppComponent() {
        return Tracker.INSTANCE;
    }

    private static void setInstance(LeApplication application) {
        instance = application;
    }

    private void initPushAgent() {
        pushAgent = PushAgent.getInstance(this);
        PushUtils.configurePush(pushAgent);
    }

    /**
     * Creates the list on first use and compares by equals, so a listener already present is not
     * added twice; returns true only when the listener was added.
     */
    public boolean addCrashListener(CrashListener listener) {
        if (crashListeners == null) {
            crashListeners = new ArrayList<CrashListener>();
        }

        if (!crashListeners.contains(listener)) {
            crashListeners.add(listener);
            return true;
        }

        return false;
    }

    public interface CrashListener {
        /**
         * Returning true means the crash is handled, and the handler then returns without logging
         * or exiting.
         */
        public boolean handleCrash(Throwable throwable);
    }

    class CrashHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            if (dispatchToListeners(thread, throwable)) {
                return;
            }
            
            Log.e(TAG, "=== === === === LeBrowser Crash! tid=" + thread.getId() + " === === === === " 
                    + instance.getPackageName());
            try {
                // SessionManager.onCrash runs on the main thread. From any other thread it is
                // posted there and this thread waits for it to finish.
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    // The latch makes this thread wait until onCrash has run on the main thread,
                    // and the finally block counts it down even if onCrash throws.
                    final CountDownLatch crashDone = new CountDownLatch(1);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SessionManager.onCrash();
                            } finally {
                                crashDone.countDown();
                            }
                        }
                    });
                    crashDone.await();
                } else {
                    SessionManager.onCrash();
                }
                Log.e(TAG, "debuggable:" + ChannelInfo.isOfficialBuild());
                Log.e(TAG, "Inner Version:" + "8.2.0.10");
                Log.e(TAG, "Outer Version:" + LeVersion.getInstance().getOuterVersion());
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }

            Log.e(TAG, Log.getStackTraceString(throwable));
            // Status 255 ends the process so no further code runs after an unhandled crash.
            System.exit(255);
        }

        /**
         * Stops at the first listener that returns true; with no list or no such listener it
         * returns false.
         */
        private boolean dispatchToListeners(Thread thread, Throwable throwable) {
            if (crashListeners != null) {
                final int count = crashListeners.size();
                for (int i = 0; i != count; ++i) {
                    if (crashListeners.get(i).handleCrash(throwable)) {
                        return true;
                    }
                }
            }

            return false;
        }

    }
}
