package com.lenovo.browser.lite;

/**
 * Lite page slot 4, assigned by LeLiterActivityAssigner.
 */
public class LeLiterRealActivity4 extends LeLiterRealActivity {
}
