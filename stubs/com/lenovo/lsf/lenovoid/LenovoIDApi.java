// Stand-in for the sign-in SDK: it holds one signed-in account, the device's (the first account
// that the host's AccountManager lists, which GET_ACCOUNTS lets the program read, and not of the
// program's own type), signed in on the SDK's account page and kept in the app's preferences. It
// gives that account's name, reports it ONLINE and hands out a ticket for it ("ST-" and the name
// in URL-safe Base64), which the replacement server takes as that account's. The account page
// signs the device's account in when nobody is signed in, and signs out (telling the logout
// listener) when someone is. While nobody is signed in there is no name and no ticket.
package com.lenovo.lsf.lenovoid;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class LenovoIDApi {
    public static final String ERROR_NOBODY = "nobody signed in";

    private static final String KEY_ACCOUNT = "account";

    private static OnLogoutFinishListener sLogoutListener;

    public static void init(Context context, String realm, Object options) {
    }

    public static LOGIN_STATUS getStatus(Context context) {
        return getUserName(context) != null ? LOGIN_STATUS.ONLINE : LOGIN_STATUS.OFFLINE;
    }

    public static String getUserName(Context context) {
        return prefs(context).getString(KEY_ACCOUNT, null);
    }

    public static String getStData(Context context, String realm, boolean interactive) {
        String name = getUserName(context);
        return name == null ? null : "ST-" + Base64.encodeToString(name.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static void getStData(Context context, String realm, OnAuthenListener listener) {
        getStData(context, realm, listener, true);
    }

    /**
     * Interactive, the SDK's sign-in page comes first while nobody is signed in.
     */
    public static void getStData(Context context, String realm, OnAuthenListener listener, boolean interactive) {
        if (interactive && getUserName(context) == null) {
            signIn(context);
        }
        String ticket = getStData(context, realm, interactive);
        if (listener != null) {
            listener.onFinished(ticket != null, ticket != null ? ticket : ERROR_NOBODY);
        }
    }

    public static void showAccountPage(Context context, String realm) {
        if (getUserName(context) == null) {
            signIn(context);
        } else {
            prefs(context).edit().remove(KEY_ACCOUNT).commit();
            if (sLogoutListener != null) {
                sLogoutListener.onLogoutFinish();
            }
        }
    }

    public static void setLogoutFinishListener(OnLogoutFinishListener listener) {
        sLogoutListener = listener;
    }

    private static void signIn(Context context) {
        for (Account account : AccountManager.get(context).getAccounts()) {
            // an account of the program's own type (its wifi part's) is not a user's
            if (!account.type.equals(context.getPackageName())) {
                prefs(context).edit().putString(KEY_ACCOUNT, account.name).commit();
                return;
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lenovoid", Context.MODE_PRIVATE);
    }
}
