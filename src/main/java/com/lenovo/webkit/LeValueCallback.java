package com.lenovo.webkit;

import android.webkit.ValueCallback;

/**
 * Receives a value the engine computes later, such as the result of a script.
 */
public interface LeValueCallback<T> extends ValueCallback<T> {
}
