package unnamed;

import android.content.res.Resources;

/**
 * The home screen's stops, in pixels for the display: how tall the head graph is and where the
 * panels below it start in each state of HomeStateMachine, taken from the heights HomePagerView
 * and HomePanel lay the panels out with. The site panel's stops order as BOTTOM_OFFSET (pulled
 * down) > TOP_OFFSET (navigation open: the head over its content area) > MID_OFFSET (sites shown:
 * the head shrunk to the status bar and the search bar).
 */
public final class HomeDimens {
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    public static final int TOP_OFFSET = HomePagerView.contentTopOffset;
    public static final int MID_OFFSET = HomePagerView.topOffset + HomePagerView.bottomBarHeight;
    public static final int BOTTOM_OFFSET = TOP_OFFSET + dp(120);
    /** The search bar, as tall as the shrunk head's bar. */
    public static final int NAVIGATION_HEIGHT = HomePagerView.bottomBarHeight;
    /** The search bar in the open head: 8 dp above its bottom, under the weather (56 dp up). */
    public static final int HEAD_TOP_MARGIN = TOP_OFFSET - NAVIGATION_HEIGHT - dp(8);
    /** The search bar in the shrunk head, under the status bar. */
    public static final int NAVIGATION_TOP_MARGIN = MID_OFFSET - NAVIGATION_HEIGHT;
    public static final int NEWS_TOP_MARGIN = HEAD_TOP_MARGIN + BOTTOM_OFFSET - TOP_OFFSET;
    /** The site grid's height: the panels below it start this far under its top. */
    public static final int ITEM_SPACING = HomePagerView.indicatorAreaHeight;
    /** The marquee's height: the news list moves this far down while it is open. */
    public static final int SHIFT_OFFSET = HomePagerView.navigationHeight;

    private HomeDimens() {
    }

    private static int dp(int value) {
        return Math.round(value * DENSITY);
    }
}
