package unnamed;

import android.content.res.Resources;

/**
 * The home screen's stops, in pixels for the display: how tall the head graph is and where the
 * panels below it start in each state of HomeStateMachine. The site panel's stops order as
 * BOTTOM_OFFSET (pulled down) > TOP_OFFSET (navigation open) > MID_OFFSET (sites shown).
 */
public final class HomeDimens {
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    public static final int TOP_OFFSET = dp(280);
    public static final int MID_OFFSET = dp(160);
    public static final int BOTTOM_OFFSET = dp(400);
    public static final int NAVIGATION_HEIGHT = dp(200);
    public static final int HEAD_TOP_MARGIN = dp(72);
    public static final int NAVIGATION_TOP_MARGIN = dp(-48);
    public static final int NEWS_TOP_MARGIN = dp(160);
    public static final int ITEM_SPACING = dp(8);
    public static final int SHIFT_OFFSET = dp(48);

    private HomeDimens() {
    }

    private static int dp(int value) {
        return Math.round(value * DENSITY);
    }
}
