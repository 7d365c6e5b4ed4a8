/*
 * Handles two special text commands, matched without regard to case, that turn the web engine's
 * SPDY setting on or off and show a toast with the new state. handlerCmd returns true only when
 * one of the two commands matched and the switch ran without throwing. A null command or any other
 * text returns false and changes nothing.
 */
package com.lenovo.browser.titlebar;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.explornic.LeExploreManager;

public class LeCmdHandler extends LeBasicContainer{

    private static final String SPDY_SWITCH_ON = "gt://spdyon";
    private static final String SPDY_SWITCH_OFF = "gt://spdyoff";

    public static final boolean handlerCmd(String cmd) {
        boolean ret = false;
        try {
            if (cmd != null) {
                ret = true;
                if (SPDY_SWITCH_ON.equalsIgnoreCase(cmd)) {
                    doSpdySwitch(true);
                } else if (SPDY_SWITCH_OFF.equalsIgnoreCase(cmd)) {
                    doSpdySwitch(false);
                } else {
                    ret = false;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            // An exception from the switch or the toast is logged and the result becomes false,
            // even though the setting may already have been changed.
            ret = false;
        }
        return ret;
    }

    private static final void doSpdySwitch(boolean enable) {
        LeExploreManager.enableSpdy(enable, true);
        if (enable) {
            StringUtils2.showToast(sContext, R.string.webview_spdy_open);
        } else {
            StringUtils2.showToast(sContext, R.string.webview_spdy_close);
        }
    }
    
}
