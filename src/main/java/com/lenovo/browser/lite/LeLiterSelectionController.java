/*
 * Lazily created singleton selection context-menu controller for lite pages. recycle, called when
 * a lite activity releases its resources, runs onRelease only if an instance exists and keeps that
 * instance for reuse.
 */
package com.lenovo.browser.lite;

import com.lenovo.browser.explornic.LeSelectionContextMenuController;

public class LeLiterSelectionController extends LeSelectionContextMenuController {

    private static volatile LeLiterSelectionController sInstance;

    public static LeLiterSelectionController getInstance() {
        if (sInstance == null) {
            synchronized (LeLiterSelectionController.class) {
                if (sInstance == null) {
                    sInstance = new LeLiterSelectionController();
                }
            }
        }

        return sInstance;
    }
    
    static void recycle() {
        if(sInstance != null) {
            sInstance.release();
        }
    }
    
    private void release() {
        onRelease();
    }

}
