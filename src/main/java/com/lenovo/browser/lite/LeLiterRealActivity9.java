package com.lenovo.browser.lite;

/**
 * Lite page slot 9, assigned by LeLiterActivityAssigner.
 */
public class LeLiterRealActivity9 extends LeLiterRealActivity {
}
