package com.lenovo.browser.lite;

/**
 * Lite page slot 3, assigned by LeLiterActivityAssigner.
 */
public class LeLiterRealActivity3 extends LeLiterRealActivity {
}
