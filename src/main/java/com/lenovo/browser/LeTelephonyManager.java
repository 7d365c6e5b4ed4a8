package com.lenovo.browser;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lenovo.browser.core.Logger;

/**
 * Listens to the phone's mobile data connection, so the browser reads its network state again
 * when the connection comes or goes.
 */
public class LeTelephonyManager extends LeBasicContainer {
    private static LeTelephonyManager sInstance;

    private final PhoneStateListener mListener = new PhoneStateListener() {
        @Override
        public void onDataConnectionStateChanged(int state) {
            LeNetworkManager.onNetworkChanged();
        }
    };

    public static synchronized LeTelephonyManager getInstance() {
        if (sInstance == null) {
            sInstance = new LeTelephonyManager();
        }
        return sInstance;
    }

    /** Starts listening to the given PhoneStateListener events. */
    public void registerListener(int events) {
        Context context = sApplication != null ? sApplication : sContext;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(mListener, events);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
