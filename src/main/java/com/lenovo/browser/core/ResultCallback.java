package com.lenovo.browser.core;

/**
 * Gets the result of an asynchronous call.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
