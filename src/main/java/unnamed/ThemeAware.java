package unnamed;

/**
 * A view or drawable that reloads its theme colors and drawables when the theme changes.
 * LeThemeManager calls it for each view of the tree and for each view's background.
 */
public interface ThemeAware {
    void onThemeChanged();
}
