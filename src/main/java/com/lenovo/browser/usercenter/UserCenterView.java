package com.lenovo.browser.usercenter;

/**
 * State of the user center that outlives its screens.
 */
public class UserCenterView {
    /**
     * Set when the points mall was asked for before sign-in; the next successful login opens the
     * mall and clears it.
     */
    public static boolean mallOpenedWithoutLogin = false;
}
