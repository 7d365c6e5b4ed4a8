package com.lenovo.browser.core;

/**
 * Gets the data that an asynchronous call produced.
 */
public interface LeCallback {
    void onCallback(Object data);
}
