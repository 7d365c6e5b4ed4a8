/*
 * Moves this overlay into a WindowView host: a null host is refused with false; otherwise it is
 * re-parented into the host, the host is recorded, and the onAttached hook, empty here, runs.
 */
package com.lenovo.browser.window;

import android.content.Context;

import unnamed.ClickableOverlay;
import unnamed.ViewUtils;

public class AttachableView extends ClickableOverlay {
    protected WindowView host;

    public AttachableView(Context context) {
        super(context);
    }

    public boolean attachTo(WindowView aHost) {
        if (aHost == null) {
            return false;
        }
        ViewUtils.removeFromParent(this);
        aHost.addView(this);
        host = aHost;
        onAttached();
        return true;
    }

    public void onAttached() {
    }
}
