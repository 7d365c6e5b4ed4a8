package com.lenovo.browser.lite;

/**
 * Lite page slot 5, assigned by LeLiterActivityAssigner.
 */
public class LeLiterRealActivity5 extends LeLiterRealActivity {
}
