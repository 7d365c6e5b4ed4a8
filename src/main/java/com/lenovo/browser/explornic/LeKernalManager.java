/*
 * Placeholder kernel hooks that report no kernel: the availability, measure and layout calls
 * always return false, and adding a stable view does nothing.
 */
package com.lenovo.browser.explornic;

import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.browser.LeBasicContainer;

public class LeKernalManager extends LeBasicContainer {
    public static boolean kernalAvailable() {
        return false;
    }

    public static void addStableView(FrameLayout layout) {
    }

    public static boolean measureStableView(View view, int width, int height) {
        return false;
    }

    public static boolean layoutStableView(View view, int left, int top) {
        return false;
    }
}
