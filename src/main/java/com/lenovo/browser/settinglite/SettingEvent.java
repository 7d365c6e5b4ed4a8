/*
 * An empty ClickableOverlay subclass, handed to item click listeners as the event.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;

import unnamed.ClickableOverlay;

public class SettingEvent extends ClickableOverlay {

    public SettingEvent(Context context) {
        super(context);
    }

}
