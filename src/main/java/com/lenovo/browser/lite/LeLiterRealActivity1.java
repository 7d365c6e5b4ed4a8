package com.lenovo.browser.lite;

/**
 * Lite page slot 1, assigned by LeLiterActivityAssigner.
 */
public class LeLiterRealActivity1 extends LeLiterRealActivity {
}
