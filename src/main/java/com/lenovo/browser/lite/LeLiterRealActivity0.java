package com.lenovo.browser.lite;

/**
 * Lite page slot 0, assigned by LeLiterActivityAssigner.
 */
public class LeLiterRealActivity0 extends LeLiterRealActivity {
}
