package unnamed;

import android.content.Context;

/**
 * Density conversion for the gauge indicators.
 */
public class Dp {
    /** dp to whole pixels, rounded. */
    public static int dpToPx(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
