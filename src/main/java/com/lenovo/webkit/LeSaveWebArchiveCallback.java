package com.lenovo.webkit;

import com.lenovo.webkit.basic.IHook;

/**
 * Receives the path of a saved web archive, or null when saving failed.
 */
public interface LeSaveWebArchiveCallback extends IHook<String> {
}
