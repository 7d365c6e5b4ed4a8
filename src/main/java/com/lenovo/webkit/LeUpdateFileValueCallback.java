package com.lenovo.webkit;

import android.net.Uri;

import com.lenovo.webkit.basic.IHook;

/**
 * Hands the file the user picked for a page's file input back to the engine.
 */
public class LeUpdateFileValueCallback {
    private IHook<Uri> mHook;

    public LeUpdateFileValueCallback(IHook<Uri> hook) {
        mHook = hook;
    }

    /**
     * @param uri the file picked, or null when the user picked none
     */
    public void onFileSelected(Uri uri) {
        if (mHook != null) {
            mHook.done(uri);
        }
    }
}
