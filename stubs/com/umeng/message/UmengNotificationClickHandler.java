// Stand-in for the push SDK's handler of a tapped notification; the program overrides what it acts on.
package com.umeng.message;

import android.content.Context;

import unnamed.PushMessage;

public class UmengNotificationClickHandler {

    public void openUrl(Context context, PushMessage message) {
    }

    public void dealWithCustomAction(Context context, PushMessage message) {
    }
}
