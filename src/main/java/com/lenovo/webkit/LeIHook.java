/*
 * Wraps an engine IHook and forwards each done value to it, doing nothing when the wrapped hook is
 * null.
 */
package com.lenovo.webkit;

import com.lenovo.webkit.basic.IHook;

public class LeIHook<T> {
    IHook<T> mHook;
    public LeIHook(IHook<T> hook) {
        mHook = hook;
    }

    public void done(T value) {
        if (mHook != null) {
            mHook.done(value);
        }
    }
}
