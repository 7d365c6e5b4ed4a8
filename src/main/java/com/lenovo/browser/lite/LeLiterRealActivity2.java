package com.lenovo.browser.lite;

/**
 * Lite page slot 2, assigned by LeLiterActivityAssigner.
 */
public class LeLiterRealActivity2 extends LeLiterRealActivity {
}
