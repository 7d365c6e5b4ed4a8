package com.lenovo.browser.userprofile;

import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.webkit.LeWebView;

/**
 * Hands the profile records that pages report through the script bridge (type
 * TYPE_USER_PROFILE) to LeUserProfileManager.
 */
public class UserProfileJsRegistrar {
    public void registerJsCallback() {
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_USER_PROFILE, new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView view, int type, String content) {
                if (content != null && content.length() > 0) {
                    LeUserProfileManager.getInstance().saveProfile(content);
                }
                return "";
            }
        });
    }
}
