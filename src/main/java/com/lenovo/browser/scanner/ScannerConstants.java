package com.lenovo.browser.scanner;

import com.lenovo.browser.core.DataType;

import unnamed.BooleanSetting;

public class ScannerConstants {
    private ScannerConstants() {
    }

    /**
     * The options below are compile-time switches, so code guarded by them is fixed at build time.
     */
    public static final String SCHEME = "scanner://";

    /**
     * Constant to enable log
     */
    public static final boolean ENABLE_DECODE_LOG = false;

    /**
     * Constant to enable auto focus mode
     */
    public static final boolean ENABLE_AUTO_FOCUS = true;

    /**
     * Constant to enable sound
     */
    public static final boolean ENABLE_BEEP = false;

    /**
     * Constant to enable vibration
     */
    public static final boolean ENABLE_VIBRATE = true;

    /**
     * Constant to open invert scan.
     */
    public static final boolean ENABLE_INVERT_SCAN = false;

    /**
     * This defaults to true until a value is stored under this key.
     */
    public static final BooleanSetting FIRST_CLICK_PREF = new BooleanSetting(DataType.BOOLEAN,"first_click_scanner_item",true);
}
