package com.lenovo.browser.lite;

/**
 * Lite page slot 6, assigned by LeLiterActivityAssigner.
 */
public class LeLiterRealActivity6 extends LeLiterRealActivity {
}
