package unnamed;

import android.content.Context;

import com.lenovo.browser.theme.ThemeTextSizes;

/**
 * Sizes that depend on the context the view is shown in.
 */
public class DimensionUtils {

    /**
     * The height of the bottom toolbar, which a popup shown above it leaves free.
     */
    public static int getDimension(Context context) {
        return ThemeTextSizes.getToolbarHeight();
    }
}
