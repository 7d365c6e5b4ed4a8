// Stand-in for the sign-in SDK: the account service is not reached, so nobody is signed in.
package com.lenovo.lsf.lenovoid;

import android.content.Context;

public class LenovoIDApi {
    public static final String ERROR_UNREACHABLE = "account service not reached";

    private static OnLogoutFinishListener sLogoutListener;

    public static void init(Context context, String realm, Object options) {
    }

    public static LOGIN_STATUS getStatus(Context context) {
        return LOGIN_STATUS.OFFLINE;
    }

    public static String getUserName(Context context) {
        return null;
    }

    public static String getStData(Context context, String realm, boolean interactive) {
        return null;
    }

    public static void getStData(Context context, String realm, OnAuthenListener listener) {
        getStData(context, realm, listener, true);
    }

    public static void getStData(Context context, String realm, OnAuthenListener listener, boolean interactive) {
        if (listener != null) {
            listener.onFinished(false, ERROR_UNREACHABLE);
        }
    }

    public static void showAccountPage(Context context, String realm) {
    }

    public static void setLogoutFinishListener(OnLogoutFinishListener listener) {
        sLogoutListener = listener;
    }
}
