package com.lenovo.browser;

import android.view.View;
import android.view.ViewGroup;

/** The first view of a type in a view tree, for the tests that start the main activity. */
public final class TestViews {
    private TestViews() {
    }

    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
