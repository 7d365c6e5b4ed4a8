package com.lenovo.browser.lite;

/**
 * Lite page slot 8, assigned by LeLiterActivityAssigner.
 */
public class LeLiterRealActivity8 extends LeLiterRealActivity {
}
