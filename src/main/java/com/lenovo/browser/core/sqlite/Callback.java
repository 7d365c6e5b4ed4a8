/*
 * Single-method notification that Database.open calls when it finishes, whether or not preparing
 * the file succeeded.
 */
package com.lenovo.browser.core.sqlite;

public interface Callback {
    void onDone();
}
