/*
 * Declares a single no-argument callback, apply(), for code that applies a theme.
 */
package com.lenovo.browser.theme;

public interface ThemeApplier {
	void apply();
}
