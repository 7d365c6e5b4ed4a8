package com.lenovo.browser.lite;

/**
 * Lite page slot 7, assigned by LeLiterActivityAssigner.
 */
public class LeLiterRealActivity7 extends LeLiterRealActivity {
}
