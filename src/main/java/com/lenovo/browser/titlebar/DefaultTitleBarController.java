/*
 * Title-bar controller that keeps every behaviour of BaseSuggestController, adding only a
 * constructor that passes the context up.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;

public class DefaultTitleBarController extends BaseSuggestController {

    public DefaultTitleBarController(Context context) {
        super(context);
    }

}
