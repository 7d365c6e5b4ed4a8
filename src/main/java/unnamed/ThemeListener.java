/*
 * Adds one no-argument callback, onThemeChanged, to the ThemeAware contract.
 */
package unnamed;

public interface ThemeListener extends ThemeAware {
	void onThemeChanged();
}
