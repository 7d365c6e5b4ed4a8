/*
 * Computes heights and top margins for the head graph, navigation panel, site panel, ad view, news
 * list and main page across nine states, and pushes them to a HomeViewControl listener. Settled
 * states have rows in per-view tables. A drag through setPageIndexAnimated adds its delta to each
 * live value, clamps it between reachable rows and reclassifies the state from the site panel
 * margin. setPageOffset instead interpolates two rows by progress. Both run updateState before
 * updateTransformRatios and pushViewsToListener, since the ratios depend on the new state;
 * setScale picks a settle target and setPageIndex asks the listener to scroll there.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;

public class HomeStateMachine implements NavigationContracts.NavigationView {
    /**
     * Sizes every layout table. The state values 0 to 8 below index those tables and the name
     * array in updateState, so they must stay contiguous from zero.
     */
    public static final int STATE_COUNT = 9;

    /**
     * States 0 to 3 are settled stops and 8 is the pull-down stop, each with its own table row.
     * States 4 to 7 are in-between states whose rows initLayoutTables never fills, so those rows
     * hold zeros.
     */
    public static final int STATE_NAVIGATION_EXPANDED = 0;
    public static final int STATE_SITE_EXPANDED = 1;
    public static final int STATE_NEWS_EXPANDED = 2;
    public static final int STATE_MAIN_EXPANDED = 3;
    public static final int STATE_BETWEEN_NAVIGATION_AND_SITE = 4;
    public static final int STATE_BETWEEN_SITE_AND_NEWS = 5;
    public static final int STATE_BETWEEN_NAVIGATION_AND_MAIN = 6;
    public static final int STATE_BETWEEN_SITE_AND_MAIN = 7;
    public static final int STATE_PULL_DOWN = 8;

    /**
     * Which kind of move last changed the layout. The in-between branches of updateState and
     * updateTransformRatios act only when the source matches their kind of move.
     */
    public static final int SOURCE_DRAG = 0;
    public static final int SOURCE_ANIMATION = 1;

    /**
     * Fraction of the navigation-margin range, next to the navigation stop, inside which the
     * navigation panel ratio is already full while dragging between navigation and site.
     */
    private static final float SNAP_RATIO = 0.25f;
    /**
     * Distance from the site stop, in the same units as the margins, within which a release
     * between site and news snaps back to the site stop.
     */
    private static final int SNAP_DISTANCE = 50;
    /**
     * Compared with the absolute release velocity, so a fast fling in either direction counts.
     */
    private static final int FLING_VELOCITY = 400;

    /**
     * Per-view target tables indexed by state and filled in initLayoutTables; reset and refresh
     * later shift some news list and site panel rows while settleLocked is set.
     */
    private int[] headGraphViewHeights;
    private int[] navigationPanelViewHeights;
    private int[] navigationPanelViewMarginTops;
    private int[] sitePanelViewMarginTops;
    private int[] adViewMarginTops;
    private int[] newsListViewMarginTops;
    private int[] mainPageMarginTops;

    /**
     * Current state; it starts at 0, which is navigation expanded.
     */
    private int state;
    /**
     * Set only in the settled-state branches of updateState, so during an in-between state it
     * still names the stop the move started from; resolveSettleState and onStateChanged depend on
     * that.
     */
    private int previousState;
    /**
     * Like previousState, but not written while main is expanded, so it keeps the navigation or
     * site stop that a main-page transition started from.
     */
    private int lastSettledState = STATE_NAVIGATION_EXPANDED;
    /**
     * Starts at -1, which matches neither source, so in-between ratios are not computed before the
     * first move.
     */
    private int moveSource = -1;

    /**
     * True between reset and refresh; it stops either method from applying its shift twice.
     */
    private boolean settleLocked;

    /**
     * Last progress handed to setPageOffset. updateState compares it exactly with 0 and 1, so a
     * transition completes only when progress equals one of them exactly.
     */
    private float transformProgress;
    private float headGraphViewTransformRatio;
    private float navigationPanelTransformRatio;
    private float sitePanelTransformRatio;
    private float newsListTransformRatio;
    private float mainPageTransformRatio;

    /**
     * Live layout values pushed to the listener. They stay zero until setHeight loads a row, and a
     * drag clamps them into the range of the allowed rows.
     */
    private int headGraphViewHeight;
    private int navigationPanelViewHeight;
    private int navigationPanelViewMarginTop;
    private int sitePanelViewMarginTop;
    private int adViewMarginTop;
    private int newsListViewMarginTop;
    private int mainPageMarginTop;

    private HomeViewControl stateListener;

    /**
     * The listener may be null; every call into it checks for that.
     */
    public HomeStateMachine(HomeViewControl listener) {
        this.stateListener = listener;
        initLayoutTables();
        registerEventObserver();
    }

    private void initLayoutTables() {
        // Head graph height table
        headGraphViewHeights = new int[STATE_COUNT];
        headGraphViewHeights[STATE_NAVIGATION_EXPANDED] = HomeDimens.TOP_OFFSET;
        headGraphViewHeights[STATE_SITE_EXPANDED] = HomeDimens.MID_OFFSET;
        headGraphViewHeights[STATE_NEWS_EXPANDED] = HomeDimens.MID_OFFSET;
        headGraphViewHeights[STATE_MAIN_EXPANDED] = HomeDimens.MID_OFFSET;
        headGraphViewHeights[STATE_PULL_DOWN] = HomeDimens.BOTTOM_OFFSET;

        // Navigation panel height table
        navigationPanelViewHeights = new int[STATE_COUNT];
        navigationPanelViewHeights[STATE_NAVIGATION_EXPANDED] = HomeDimens.NAVIGATION_HEIGHT;
        navigationPanelViewHeights[STATE_SITE_EXPANDED] = HomeDimens.NAVIGATION_HEIGHT;
        navigationPanelViewHeights[STATE_NEWS_EXPANDED] = HomeDimens.NAVIGATION_HEIGHT;
        navigationPanelViewHeights[STATE_MAIN_EXPANDED] = HomeDimens.NAVIGATION_HEIGHT;
        navigationPanelViewHeights[STATE_PULL_DOWN] = HomeDimens.NAVIGATION_HEIGHT;

        // Navigation panel margin top table
        navigationPanelViewMarginTops = new int[STATE_COUNT];
        navigationPanelViewMarginTops[STATE_NAVIGATION_EXPANDED] = HomeDimens.HEAD_TOP_MARGIN;
        navigationPanelViewMarginTops[STATE_SITE_EXPANDED] = HomeDimens.NAVIGATION_TOP_MARGIN;
        navigationPanelViewMarginTops[STATE_NEWS_EXPANDED] = HomeDimens.NAVIGATION_TOP_MARGIN;
        navigationPanelViewMarginTops[STATE_MAIN_EXPANDED] = HomeDimens.NAVIGATION_TOP_MARGIN;
        navigationPanelViewMarginTops[STATE_PULL_DOWN] = HomeDimens.NEWS_TOP_MARGIN;

        // Site panel margin top table
        sitePanelViewMarginTops = new int[STATE_COUNT];
        sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED] = HomeDimens.TOP_OFFSET;
        sitePanelViewMarginTops[STATE_SITE_EXPANDED] = HomeDimens.MID_OFFSET;
        // The news row sits ITEM_SPACING below the site row in margin value, and that gap is the
        // whole drag range between the site and news stops; reset widens it by SHIFT_OFFSET.
        sitePanelViewMarginTops[STATE_NEWS_EXPANDED] = HomeDimens.MID_OFFSET - HomeDimens.ITEM_SPACING;
        sitePanelViewMarginTops[STATE_MAIN_EXPANDED] = HomeDimens.MID_OFFSET;
        sitePanelViewMarginTops[STATE_PULL_DOWN] = HomeDimens.BOTTOM_OFFSET;

        // Ad view margin top table
        adViewMarginTops = new int[STATE_COUNT];
        adViewMarginTops[STATE_NAVIGATION_EXPANDED] = HomeDimens.TOP_OFFSET + HomeDimens.ITEM_SPACING;
        adViewMarginTops[STATE_SITE_EXPANDED] = HomeDimens.MID_OFFSET + HomeDimens.ITEM_SPACING;
        adViewMarginTops[STATE_NEWS_EXPANDED] = HomeDimens.MID_OFFSET - HomeDimens.SHIFT_OFFSET;
        adViewMarginTops[STATE_MAIN_EXPANDED] = HomeDimens.MID_OFFSET + HomeDimens.ITEM_SPACING;
        adViewMarginTops[STATE_PULL_DOWN] = HomeDimens.BOTTOM_OFFSET + HomeDimens.ITEM_SPACING;

        // News list margin top table
        newsListViewMarginTops = new int[STATE_COUNT];
        newsListViewMarginTops[STATE_NAVIGATION_EXPANDED] = HomeDimens.TOP_OFFSET + HomeDimens.ITEM_SPACING;
        newsListViewMarginTops[STATE_SITE_EXPANDED] = HomeDimens.MID_OFFSET + HomeDimens.ITEM_SPACING;
        newsListViewMarginTops[STATE_NEWS_EXPANDED] = HomeDimens.MID_OFFSET;
        newsListViewMarginTops[STATE_MAIN_EXPANDED] = HomeDimens.MID_OFFSET + HomeDimens.ITEM_SPACING;
        newsListViewMarginTops[STATE_PULL_DOWN] = HomeDimens.BOTTOM_OFFSET + HomeDimens.ITEM_SPACING;

        // Main page margin top table
        int toolbarHeight = ThemeTextSizes.getActionBarHeight();
        if (StatusBarUtil.isKitKatOrLater()) {
            toolbarHeight += DensityUtils.getStatusBarHeight(LeBasicContainer.sContext);
        }

        mainPageMarginTops = new int[STATE_COUNT];
        mainPageMarginTops[STATE_NAVIGATION_EXPANDED] = HomeDimens.TOP_OFFSET - toolbarHeight;
        mainPageMarginTops[STATE_SITE_EXPANDED] = 0;
        mainPageMarginTops[STATE_NEWS_EXPANDED] = 0;
        mainPageMarginTops[STATE_MAIN_EXPANDED] = 0;
        mainPageMarginTops[STATE_PULL_DOWN] = HomeDimens.BOTTOM_OFFSET - toolbarHeight;
    }

    /**
     * Passes 200 to registerObserver. Any event that reaches this observer pushes the current
     * values again without recomputing state or ratios.
     */
    private void registerEventObserver() {
        LeEventCenter.getInstance().registerObserver(new LeEventCenter.EventObserver() {
            @Override
            public void onEventRecieved(int event, Object obj) {
                pushViewsToListener();
            }
        }, 200);
    }

    /**
     * Returns how far a move would carry the site panel margin below the site stop, or 0 if it
     * stays at or above it. Take a state between navigation and site, a margin of 420, a site stop
     * of 400 and a delta of -50. The result is -30: the drag is clamped at 400 and the -30 is
     * re-dispatched as a site-state drag.
     */
    private int overshootTowardNews(int delta) {
        if (sitePanelViewMarginTop + delta < sitePanelViewMarginTops[STATE_SITE_EXPANDED]) {
            return sitePanelViewMarginTop + delta - sitePanelViewMarginTops[STATE_SITE_EXPANDED];
        }
        return 0;
    }

    /**
     * The opposite check: the signed excess above the site stop, or 0; in the news states it lets
     * a move continue into the site state.
     */
    private int overshootTowardSite(int delta) {
        if (sitePanelViewMarginTop + delta > sitePanelViewMarginTops[STATE_SITE_EXPANDED]) {
            return sitePanelViewMarginTop + delta - sitePanelViewMarginTops[STATE_SITE_EXPANDED];
        }
        return 0;
    }

    /**
     * Signed excess below the navigation stop, or 0. In pull-down, a negative move that passes the
     * navigation stop continues as a navigation-state drag.
     */
    private int overshootTowardNavigation(int delta) {
        if (sitePanelViewMarginTop + delta < sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED]) {
            return sitePanelViewMarginTop + delta - sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED];
        }
        return 0;
    }

    /**
     * Signed excess above the navigation stop, or 0.
     */
    private int overshootTowardMain(int delta) {
        if (sitePanelViewMarginTop + delta > sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED]) {
            return sitePanelViewMarginTop + delta - sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED];
        }
        return 0;
    }

    /**
     * Clamps value between the smallest and largest table entry over allowedStates. With a
     * navigation entry of 300 and a site entry of 100, 350 becomes 300 and 50 becomes 100. An
     * empty allowedStates would yield Integer.MIN_VALUE, which setPageIndexAnimated avoids by
     * returning early.
     */
    private int clampToStops(int value, int[] heights, int[] allowedStates) {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int state : allowedStates) {
            // An index beyond the table returns the value unclamped. With tables of STATE_COUNT
            // length and indexes 0 to 8, this branch is not taken.
            if (heights.length <= state) {
                return value;
            }
            min = Math.min(heights[state], min);
            max = Math.max(heights[state], max);
        }
        return Math.min(max, Math.max(min, value));
    }

    /**
     * Sets each view's transform ratio from the current state. Settled and pull-down states use
     * fixed values, drag states derive them from the live margins, and main-page transitions use
     * transformProgress. If moveSource does not match an in-between branch, the previous ratios
     * stay.
     */
    private void updateTransformRatios() {
        switch (state) {
            case STATE_NAVIGATION_EXPANDED:
                navigationPanelTransformRatio = 1.0f;
                headGraphViewTransformRatio = 1.0f;
                sitePanelTransformRatio = 1.0f;
                newsListTransformRatio = 0.0f;
                mainPageTransformRatio = 0.0f;
                break;
            case STATE_SITE_EXPANDED:
                navigationPanelTransformRatio = 0.0f;
                headGraphViewTransformRatio = 0.0f;
                sitePanelTransformRatio = 1.0f;
                newsListTransformRatio = 0.0f;
                mainPageTransformRatio = 0.0f;
                break;
            case STATE_NEWS_EXPANDED:
                navigationPanelTransformRatio = 0.0f;
                headGraphViewTransformRatio = 0.0f;
                sitePanelTransformRatio = 0.0f;
                newsListTransformRatio = 1.0f;
                mainPageTransformRatio = 0.0f;
                break;
            case STATE_MAIN_EXPANDED:
                navigationPanelTransformRatio = 0.0f;
                headGraphViewTransformRatio = 0.0f;
                sitePanelTransformRatio = 0.0f;
                newsListTransformRatio = 0.0f;
                mainPageTransformRatio = 1.0f;
                break;
            case STATE_BETWEEN_NAVIGATION_AND_SITE:
                if (moveSource == SOURCE_DRAG) {
                    int min = navigationPanelViewMarginTops[STATE_SITE_EXPANDED];
                    int max = navigationPanelViewMarginTops[STATE_NAVIGATION_EXPANDED];
                    // side lies a quarter of the range below max. With min 100 and max 300, side
                    // is 250, so a margin of 175 gives (175 - 100) / 150 = 0.5, and anything from
                    // 250 up is clamped to 1.
                    int side = (int)(max - ((max - min) * SNAP_RATIO));

                    navigationPanelTransformRatio = (navigationPanelViewMarginTop - min) * 1.0f / (side - min);
                    navigationPanelTransformRatio = Math.min(navigationPanelTransformRatio, 1.0f);
                    navigationPanelTransformRatio = Math.max(navigationPanelTransformRatio, 0.0f);

                    int headMin = headGraphViewHeights[STATE_SITE_EXPANDED];
                    int headMax = headGraphViewHeights[STATE_NAVIGATION_EXPANDED];

                    // Linear between the site and navigation head heights and not clamped, so it
                    // follows the head height even beyond those rows.
                    headGraphViewTransformRatio = (headGraphViewHeight - headMin) * 1.0f / (headMax - headMin);
                    sitePanelTransformRatio = 1.0f;
                    newsListTransformRatio = 0.0f;
                    mainPageTransformRatio = 0.0f;
                }
                break;
            case STATE_BETWEEN_SITE_AND_NEWS:
                if (moveSource == SOURCE_DRAG) {
                    int min = sitePanelViewMarginTops[STATE_NEWS_EXPANDED];
                    int max = sitePanelViewMarginTops[STATE_SITE_EXPANDED];

                    navigationPanelTransformRatio = 0.0f;
                    headGraphViewTransformRatio = 0.0f;
                    sitePanelTransformRatio = 1.0f;
                    // The ratio is 1 at the news stop and 0 at the site stop. With the news stop
                    // at 350, the site stop at 400 and the margin at 375, it is 0.5.
                    newsListTransformRatio = 1.0f - (sitePanelViewMarginTop - min) * 1.0f / (max - min);
                    mainPageTransformRatio = 0.0f;
                }
                break;
            case STATE_BETWEEN_NAVIGATION_AND_MAIN:
                // The navigation panel and head graph fade out as the main page comes in; at
                // progress 0.3 they get 0.7 and the main page gets 0.3.
                if (moveSource == SOURCE_ANIMATION) {
                    navigationPanelTransformRatio = 1.0f - transformProgress;
                    headGraphViewTransformRatio = navigationPanelTransformRatio;
                    sitePanelTransformRatio = 0.0f;
                    newsListTransformRatio = 0.0f;
                    mainPageTransformRatio = transformProgress;
                }
                break;
            case STATE_BETWEEN_SITE_AND_MAIN:
                if (moveSource == SOURCE_ANIMATION) {
                    navigationPanelTransformRatio = 0.0f;
                    headGraphViewTransformRatio = 0.0f;
                    sitePanelTransformRatio = 1.0f - transformProgress;
                    newsListTransformRatio = 0.0f;
                    mainPageTransformRatio = transformProgress;
                }
                break;
            case STATE_PULL_DOWN:
                navigationPanelTransformRatio = 1.0f;
                headGraphViewTransformRatio = 1.0f;
                sitePanelTransformRatio = 1.0f;
                newsListTransformRatio = 0.0f;
                mainPageTransformRatio = 0.0f;
                break;
        }
    }

    /**
     * Reclassifies state after a move. Settled branches first copy state into previousState, and
     * into lastSettledState except for main. They then decide the new state from the live site
     * margin for drags, or from transformProgress for animations. In-between branches reclassify
     * without touching previousState.
     */
    private void updateState() {
        switch (state) {
            case STATE_NAVIGATION_EXPANDED:
                previousState = state;
                lastSettledState = state;

                if (moveSource == SOURCE_DRAG) {
                    // An exact match with a stop settles the state. Otherwise the comparisons read
                    // the stops in the order news < site < navigation < pull-down: above the
                    // navigation stop is pull-down, between site and navigation is that in-between
                    // state, and anything lower is between site and news.
                    if (sitePanelViewMarginTop == sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED]) {
                        state = STATE_NAVIGATION_EXPANDED;
                    } else if (sitePanelViewMarginTop == sitePanelViewMarginTops[STATE_SITE_EXPANDED]) {
                        state = STATE_SITE_EXPANDED;
                    } else if (sitePanelViewMarginTop == sitePanelViewMarginTops[STATE_NEWS_EXPANDED]) {
                        state = STATE_NEWS_EXPANDED;
                    } else if (sitePanelViewMarginTop > sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED]) {
                        state = STATE_PULL_DOWN;
                    } else if (sitePanelViewMarginTop > sitePanelViewMarginTops[STATE_SITE_EXPANDED]) {
                        state = STATE_BETWEEN_NAVIGATION_AND_SITE;
                    } else {
                        state = STATE_BETWEEN_SITE_AND_NEWS;
                    }
                } else if (moveSource == SOURCE_ANIMATION) {
                    // Progress 1 lands straight on main, progress 0 leaves the state unchanged,
                    // and anything in between starts the navigation-to-main transition.
                    if (transformProgress == 1.0f) {
                        state = STATE_MAIN_EXPANDED;
                    } else if (transformProgress > 0.0f) {
                        state = STATE_BETWEEN_NAVIGATION_AND_MAIN;
                    }
                }
                break;
            case STATE_SITE_EXPANDED:
                previousState = state;
                lastSettledState = state;

                if (moveSource == SOURCE_DRAG) {
                    if (sitePanelViewMarginTop == sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED]) {
                        state = STATE_NAVIGATION_EXPANDED;
                    } else if (sitePanelViewMarginTop == sitePanelViewMarginTops[STATE_SITE_EXPANDED]) {
                        state = STATE_SITE_EXPANDED;
                    } else if (sitePanelViewMarginTop == sitePanelViewMarginTops[STATE_NEWS_EXPANDED]) {
                        state = STATE_NEWS_EXPANDED;
                    } else if (sitePanelViewMarginTop > sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED]) {
                        state = STATE_PULL_DOWN;
                    } else if (sitePanelViewMarginTop > sitePanelViewMarginTops[STATE_SITE_EXPANDED]) {
                        state = STATE_BETWEEN_NAVIGATION_AND_SITE;
                    } else {
                        state = STATE_BETWEEN_SITE_AND_NEWS;
                    }
                } else if (moveSource == SOURCE_ANIMATION) {
                    if (transformProgress == 1.0f) {
                        state = STATE_MAIN_EXPANDED;
                    } else if (transformProgress > 0.0f) {
                        state = STATE_BETWEEN_SITE_AND_MAIN;
                    }
                }
                break;
            // Only drags are classified here, so an animation cannot move the state out of news.
            case STATE_NEWS_EXPANDED:
                previousState = state;
                lastSettledState = state;

                if (moveSource == SOURCE_DRAG) {
                    if (sitePanelViewMarginTop == sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED]) {
                        state = STATE_NAVIGATION_EXPANDED;
                    } else if (sitePanelViewMarginTop == sitePanelViewMarginTops[STATE_SITE_EXPANDED]) {
                        state = STATE_SITE_EXPANDED;
                    } else if (sitePanelViewMarginTop == sitePanelViewMarginTops[STATE_NEWS_EXPANDED]) {
                        state = STATE_NEWS_EXPANDED;
                    } else if (sitePanelViewMarginTop > sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED]) {
                        state = STATE_PULL_DOWN;
                    } else if (sitePanelViewMarginTop > sitePanelViewMarginTops[STATE_SITE_EXPANDED]) {
                        state = STATE_BETWEEN_NAVIGATION_AND_SITE;
                    } else {
                        state = STATE_BETWEEN_SITE_AND_NEWS;
                    }
                }
                break;
            case STATE_MAIN_EXPANDED:
                previousState = state;
                // An animation moving back from main picks the in-between state from
                // lastSettledState; any other origin keeps main.
                if (moveSource == SOURCE_ANIMATION && transformProgress < 1.0f) {
                    if (lastSettledState == STATE_NAVIGATION_EXPANDED) {
                        state = STATE_BETWEEN_NAVIGATION_AND_MAIN;
                    } else if (lastSettledState == STATE_SITE_EXPANDED) {
                        state = STATE_BETWEEN_SITE_AND_MAIN;
                    }
                }
                break;
            case STATE_BETWEEN_NAVIGATION_AND_SITE:
                if (moveSource == SOURCE_DRAG) {
                    if (sitePanelViewMarginTop == sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED]) {
                        state = STATE_NAVIGATION_EXPANDED;
                    } else if (sitePanelViewMarginTop == sitePanelViewMarginTops[STATE_SITE_EXPANDED]) {
                        state = STATE_SITE_EXPANDED;
                    } else if (sitePanelViewMarginTop == sitePanelViewMarginTops[STATE_NEWS_EXPANDED]) {
                        state = STATE_NEWS_EXPANDED;
                    } else if (sitePanelViewMarginTop > sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED]) {
                        state = STATE_PULL_DOWN;
                    } else if (sitePanelViewMarginTop > sitePanelViewMarginTops[STATE_SITE_EXPANDED]) {
                        state = STATE_BETWEEN_NAVIGATION_AND_SITE;
                    } else {
                        state = STATE_BETWEEN_SITE_AND_NEWS;
                    }
                }
                break;
            case STATE_BETWEEN_SITE_AND_NEWS:
                if (moveSource == SOURCE_DRAG) {
                    if (sitePanelViewMarginTop == sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED]) {
                        state = STATE_NAVIGATION_EXPANDED;
                    } else if (sitePanelViewMarginTop == sitePanelViewMarginTops[STATE_SITE_EXPANDED]) {
                        state = STATE_SITE_EXPANDED;
                    } else if (sitePanelViewMarginTop == sitePanelViewMarginTops[STATE_NEWS_EXPANDED]) {
                        state = STATE_NEWS_EXPANDED;
                    } else if (sitePanelViewMarginTop > sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED]) {
                        state = STATE_PULL_DOWN;
                    } else if (sitePanelViewMarginTop > sitePanelViewMarginTops[STATE_SITE_EXPANDED]) {
                        state = STATE_BETWEEN_NAVIGATION_AND_SITE;
                    } else {
                        state = STATE_BETWEEN_SITE_AND_NEWS;
                    }
                }
                break;
            case STATE_BETWEEN_NAVIGATION_AND_MAIN:
                if (moveSource == SOURCE_ANIMATION) {
                    // Both ends are checked separately, and progress 0 always returns to
                    // navigation here, whatever lastSettledState holds.
                    if (transformProgress == 0.0f) {
                        state = STATE_NAVIGATION_EXPANDED;
                    }
                    if (transformProgress == 1.0f) {
                        state = STATE_MAIN_EXPANDED;
                    }
                }
                break;
            case STATE_BETWEEN_SITE_AND_MAIN:
                if (moveSource == SOURCE_ANIMATION) {
                    if (transformProgress == 0.0f) {
                        state = STATE_SITE_EXPANDED;
                    }
                    if (transformProgress == 1.0f) {
                        state = STATE_MAIN_EXPANDED;
                    }
                }
                break;
            case STATE_PULL_DOWN:
                if (moveSource == SOURCE_DRAG) {
                    if (sitePanelViewMarginTop == sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED]) {
                        state = STATE_NAVIGATION_EXPANDED;
                    } else if (sitePanelViewMarginTop == sitePanelViewMarginTops[STATE_SITE_EXPANDED]) {
                        state = STATE_SITE_EXPANDED;
                    } else if (sitePanelViewMarginTop == sitePanelViewMarginTops[STATE_NEWS_EXPANDED]) {
                        state = STATE_NEWS_EXPANDED;
                    } else if (sitePanelViewMarginTop > sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED]) {
                        state = STATE_PULL_DOWN;
                    } else if (sitePanelViewMarginTop > sitePanelViewMarginTops[STATE_SITE_EXPANDED]) {
                        state = STATE_BETWEEN_NAVIGATION_AND_SITE;
                    } else {
                        state = STATE_BETWEEN_SITE_AND_NEWS;
                    }
                }
                break;
        }

        // The listener hears only about settled non-pull-down states. It is also called when the
        // state did not change, since previousState then equals it. A drag from navigation that
        // ends on the site stop reports (navigation, site).
        if (isExpandedState(state) && stateListener != null) {
            stateListener.onStateChanged(previousState, state);
        }

        // Indexed by state, so its order must follow the constants 0 to 8.
        String[] stateNames = {"NavigationPanel Expanded", "SitePanel Expanded", "NewsList Expanded",
                "MainPage Expanded", "Between NavigationPanel and SitePanel", "Between SitePanel and NewsList",
                "Between NavigationPanel and MainPage", "Between SitePanel and MainPage", "Pulling Down"};
        Log.d("LeStateMachine", "updateState state = " + stateNames[state]);
    }

    /**
     * Chooses the stop a released drag should settle on, from the current state, previousState and
     * the absolute velocity. Pull-down always returns to navigation, and the two drag in-between
     * states use position and fling tests. Every other state returns itself, which setPageIndex
     * never allows, so nothing moves.
     */
    private int resolveSettleState(float velocity) {
        int target = STATE_NEWS_EXPANDED;
        int margin = sitePanelViewMarginTop;

        switch (state) {
            case STATE_PULL_DOWN:
                target = STATE_NAVIGATION_EXPANDED;
                break;
            case STATE_BETWEEN_NAVIGATION_AND_SITE:
                // From navigation, a fling targets news; otherwise the share of the
                // navigation-to-site distance already covered decides. With the navigation stop at
                // 600 and the site stop at 400, a margin of 560 (20%) returns to navigation, 540
                // (30%) goes to site, and 440 (80%) goes on to news.
                if (previousState == STATE_NAVIGATION_EXPANDED) {
                    int min = sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED];
                    int max = sitePanelViewMarginTops[STATE_SITE_EXPANDED];
                    if (Math.abs(velocity) > FLING_VELOCITY) {
                        // A fling keeps the news list as target
                        target = STATE_NEWS_EXPANDED;
                    } else if (Math.abs(margin - min) > Math.abs(max - min) * 0.25f && Math.abs(margin - min) <= Math.abs(max - min) * 0.75f) {
                        target = STATE_SITE_EXPANDED;
                    } else if (Math.abs(margin - min) > Math.abs(max - min) * 0.75f) {
                        target = STATE_NEWS_EXPANDED;
                    } else {
                        target = STATE_NAVIGATION_EXPANDED;
                    }
                } else if (previousState == STATE_SITE_EXPANDED) {
                    int min = sitePanelViewMarginTops[STATE_SITE_EXPANDED];
                    int max = sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED];
                    // From site, a quarter of the way to the navigation stop is enough to go
                    // there; velocity is ignored.
                    if (Math.abs(margin - min) > Math.abs(max - min) * 0.25f) {
                        target = STATE_NAVIGATION_EXPANDED;
                    } else {
                        target = STATE_SITE_EXPANDED;
                    }
                } else if (previousState == STATE_NEWS_EXPANDED) {
                    // Other origins settle as between site panel and news list
                    if (Math.abs(velocity) > FLING_VELOCITY) {
                        target = STATE_NAVIGATION_EXPANDED;
                    } else {
                        target = STATE_SITE_EXPANDED;
                    }
                } else {
                    target = STATE_NAVIGATION_EXPANDED;
                }
                break;
            case STATE_BETWEEN_SITE_AND_NEWS:
                if (previousState == STATE_SITE_EXPANDED) {
                    // From site, staying within SNAP_DISTANCE of the site stop snaps back. With
                    // the site stop at 400, a margin of 360 returns to site and 340 goes to news.
                    if (Math.abs(margin - sitePanelViewMarginTops[STATE_SITE_EXPANDED]) <= SNAP_DISTANCE) {
                        target = STATE_SITE_EXPANDED;
                    } else {
                        target = STATE_NEWS_EXPANDED;
                    }
                } else if (previousState == STATE_NEWS_EXPANDED) {
                    // From news, a fling goes all the way to navigation and a slow release stops
                    // at site.
                    if (Math.abs(velocity) > FLING_VELOCITY) {
                        target = STATE_NAVIGATION_EXPANDED;
                    } else {
                        target = STATE_SITE_EXPANDED;
                    }
                } else {
                    // Any other origin, such as main, returns to navigation.
                    target = STATE_NAVIGATION_EXPANDED;
                }
                break;
            default:
                target = state;
                break;
        }

        return target;
    }

    /**
     * Pull-down and the in-between states are excluded, so the listener is not notified about
     * them.
     */
    private boolean isExpandedState(int state) {
        return state == STATE_NAVIGATION_EXPANDED || state == STATE_SITE_EXPANDED
                || state == STATE_NEWS_EXPANDED || state == STATE_MAIN_EXPANDED;
    }

    /**
     * Sends every live value and ratio to the listener, the navigation ratio together with
     * moveSource. Nothing is recomputed here, and with no listener it does nothing.
     */
    private void pushViewsToListener() {
        if (stateListener != null) {
            Log.d("LeStateMachine", "mHeadGraphViewHeight = " + headGraphViewHeight);
            Log.d("LeStateMachine", "mNavigationPanelViewHeight = " + navigationPanelViewHeight);
            Log.d("LeStateMachine", "mNavigationPanelViewMarginTop = " + navigationPanelViewMarginTop);
            Log.d("LeStateMachine", "mSitePanelViewMarginTop = " + sitePanelViewMarginTop);
            Log.d("LeStateMachine", "mAdViewMarginTop = " + adViewMarginTop);
            Log.d("LeStateMachine", "mNewsListViewMarginTop = " + newsListViewMarginTop);
            Log.d("LeStateMachine", "mMainPageMarginTop = " + mainPageMarginTop);

            stateListener.setHeadGraphViewHeight(headGraphViewHeight);
            stateListener.setNavigationPanelViewHeight(navigationPanelViewHeight);
            stateListener.setNavigationPanelViewMarginTop(navigationPanelViewMarginTop);
            stateListener.setSitePanelViewMarginTop(sitePanelViewMarginTop);
            stateListener.setAdViewMarginTop(adViewMarginTop);
            stateListener.setNewsListViewMarginTop(newsListViewMarginTop);
            stateListener.setMainPageMarginTop(mainPageMarginTop);
            stateListener.setHeadGraphViewTransformRatio(headGraphViewTransformRatio);
            stateListener.setNavigationPanelViewTransformRatio(navigationPanelTransformRatio, moveSource);
            stateListener.setSitePanelViewTransformRatio(sitePanelTransformRatio);
            stateListener.setNewsListViewTransformRatio(newsListTransformRatio);
            stateListener.setMainPageTransformRatio(mainPageTransformRatio);
        }
    }

    /**
     * Applies a drag of delta to the layout. The current state chooses which rows bound the move
     * and which stop it may overshoot. All values are clamped, then state and ratios are updated,
     * and any overshoot is re-dispatched as a new drag from the new state, so only the last call
     * in the chain pushes values. animated only changes the pull-down resistance.
     */
    @Override
    public void setPageIndexAnimated(int delta, boolean animated) {
        Log.d("LeStateMachine", "dispatchVerticalMove " + delta);

        moveSource = SOURCE_DRAG;
        int extra = 0;
        int[] allowedStates = new int[0];

        switch (state) {
            case STATE_NAVIGATION_EXPANDED:
                if (delta <= 0) {
                    extra = overshootTowardNews(delta);
                    allowedStates = new int[]{STATE_PULL_DOWN, STATE_SITE_EXPANDED};
                } else {
                    // Pulling down past the navigation panel is damped
                    delta /= 3;
                    allowedStates = new int[]{STATE_PULL_DOWN, STATE_SITE_EXPANDED};
                }
                break;
            case STATE_SITE_EXPANDED:
                if (delta > 0) {
                    extra = overshootTowardMain(delta);
                    // Both signs use the same rows, from news to navigation; only a positive delta
                    // is checked for overshoot past the navigation stop.
                    allowedStates = new int[]{STATE_NAVIGATION_EXPANDED, STATE_SITE_EXPANDED, STATE_NEWS_EXPANDED};
                } else {
                    allowedStates = new int[]{STATE_NAVIGATION_EXPANDED, STATE_SITE_EXPANDED, STATE_NEWS_EXPANDED};
                }
                break;
            case STATE_NEWS_EXPANDED:
                extra = overshootTowardSite(delta);
                allowedStates = new int[]{STATE_SITE_EXPANDED, STATE_NEWS_EXPANDED};
                break;
            case STATE_MAIN_EXPANDED:
                // With main as the only row, min equals max, so every value is held at the main
                // row and the drag changes nothing.
                allowedStates = new int[]{STATE_MAIN_EXPANDED};
                break;
            case STATE_BETWEEN_NAVIGATION_AND_SITE:
                if (delta <= 0) {
                    extra = overshootTowardNews(delta);
                } else {
                    extra = overshootTowardMain(delta);
                }
                allowedStates = new int[]{STATE_NAVIGATION_EXPANDED, STATE_SITE_EXPANDED};
                break;
            case STATE_BETWEEN_SITE_AND_NEWS:
                extra = overshootTowardSite(delta);
                allowedStates = new int[]{STATE_SITE_EXPANDED, STATE_NEWS_EXPANDED};
                break;
            case STATE_PULL_DOWN:
                if (animated) {
                    int minTop = sitePanelViewMarginTops[STATE_NAVIGATION_EXPANDED];
                    int maxTop = sitePanelViewMarginTops[STATE_PULL_DOWN];
                    // Resistance grows as the pull nears its stop. With the navigation stop at
                    // 300, the pull-down stop at 500 and the margin at 400, progress is 0.5, so a
                    // delta of 30 becomes 0.5 * (30 / 3) = 5. At the pull-down stop it falls to
                    // the minimum of 1.
                    float progress = (sitePanelViewMarginTop - minTop) * 1.0f / (maxTop - minTop);
                    if (delta > 0) {
                        delta = Math.max(1, (int)((1.0f - progress) * (delta / 3)));
                    }
                }
                extra = overshootTowardNavigation(delta);
                allowedStates = new int[]{STATE_PULL_DOWN, STATE_NAVIGATION_EXPANDED};
                break;
        }

        // The main between states have no drag rows, so a drag there moves nothing.
        if (allowedStates.length == 0) {
            return;
        }

        int adjustedDelta = 0;
        // Head height at the navigation stop, minus the navigation panel's top margin and height
        // there.
        int threshold = headGraphViewHeights[STATE_NAVIGATION_EXPANDED]
                - navigationPanelViewMarginTops[STATE_NAVIGATION_EXPANDED]
                - navigationPanelViewHeights[STATE_NAVIGATION_EXPANDED];

        // The navigation panel only moves with the part of the move beyond the threshold
        if (headGraphViewHeight <= HomeDimens.MID_OFFSET + threshold) {
            // With MID_OFFSET + threshold at 250 and a head height of 240, a delta of 20 moves the
            // panel margin by 10 and a delta of 5 moves it by 0. Once the head is above 250, the
            // full delta applies.
            if (headGraphViewHeight + delta > HomeDimens.MID_OFFSET + threshold) {
                adjustedDelta = headGraphViewHeight + delta - (threshold + HomeDimens.MID_OFFSET);
            }
        } else {
            adjustedDelta = delta;
        }

        headGraphViewHeight = clampToStops(headGraphViewHeight + delta, headGraphViewHeights, allowedStates);
        // All navigation height rows are equal, so this clamp always restores NAVIGATION_HEIGHT.
        navigationPanelViewHeight = clampToStops(navigationPanelViewHeight + delta, navigationPanelViewHeights, allowedStates);
        navigationPanelViewMarginTop = clampToStops(adjustedDelta + navigationPanelViewMarginTop, navigationPanelViewMarginTops, allowedStates);
        sitePanelViewMarginTop = clampToStops(sitePanelViewMarginTop + delta, sitePanelViewMarginTops, allowedStates);
        adViewMarginTop = clampToStops(adViewMarginTop + delta, adViewMarginTops, allowedStates);
        newsListViewMarginTop = clampToStops(newsListViewMarginTop + delta, newsListViewMarginTops, allowedStates);
        mainPageMarginTop = clampToStops(mainPageMarginTop + delta, mainPageMarginTops, allowedStates);

        // The state must be updated before the ratios, which are chosen by the new state.
        updateState();
        updateTransformRatios();

        // The overshoot continues as a fresh drag from the new state, whose rows allow it to go
        // on, and the push is left to that call.
        if (extra != 0) {
            setPageIndexAnimated(extra, animated);
        } else {
            pushViewsToListener();
        }
    }

    /**
     * Interpolates all values between two rows by the progress delta, for the main-page
     * transition; 0 is the start row and 1 is the end row. The progress is stored for updateState
     * and updateTransformRatios, which run before the push.
     */
    @Override
    public void setPageOffset(float delta) {
        Log.d("LeStateMachine", "dispatchVerticalMove " + delta);

        moveSource = SOURCE_ANIMATION;
        transformProgress = delta;

        int fromState;
        int toState;

        // Navigation and site animate toward main, and news maps onto itself, so its values do not
        // move. Main and the main in-between states run from lastSettledState, so a reverse
        // animation retraces the path it came by. Any other state runs from navigation.
        switch (state) {
            case STATE_NAVIGATION_EXPANDED:
                fromState = STATE_NAVIGATION_EXPANDED;
                toState = STATE_MAIN_EXPANDED;
                break;
            case STATE_SITE_EXPANDED:
                fromState = STATE_SITE_EXPANDED;
                toState = STATE_MAIN_EXPANDED;
                break;
            case STATE_NEWS_EXPANDED:
                fromState = STATE_NEWS_EXPANDED;
                toState = STATE_NEWS_EXPANDED;
                break;
            case STATE_MAIN_EXPANDED:
                fromState = lastSettledState;
                toState = STATE_MAIN_EXPANDED;
                break;
            case STATE_BETWEEN_NAVIGATION_AND_MAIN:
                fromState = lastSettledState;
                toState = STATE_MAIN_EXPANDED;
                break;
            case STATE_BETWEEN_SITE_AND_MAIN:
                fromState = lastSettledState;
                toState = STATE_MAIN_EXPANDED;
                break;
            default:
                fromState = STATE_NAVIGATION_EXPANDED;
                toState = STATE_MAIN_EXPANDED;
                break;
        }

        // Linear and truncated to int: a head height of 300 at the start, 200 at the end and
        // progress 0.25 give 300 + (-100 * 0.25) = 275.
        headGraphViewHeight = (int)(headGraphViewHeights[fromState]
                + (headGraphViewHeights[toState] - headGraphViewHeights[fromState]) * delta);
        navigationPanelViewHeight = (int)(navigationPanelViewHeights[fromState]
                + (navigationPanelViewHeights[toState] - navigationPanelViewHeights[fromState]) * delta);
        navigationPanelViewMarginTop = (int)(navigationPanelViewMarginTops[fromState]
                + (navigationPanelViewMarginTops[toState] - navigationPanelViewMarginTops[fromState]) * delta);
        sitePanelViewMarginTop = (int)(sitePanelViewMarginTops[fromState]
                + (sitePanelViewMarginTops[toState] - sitePanelViewMarginTops[fromState]) * delta);
        adViewMarginTop = (int)(adViewMarginTops[fromState]
                + (adViewMarginTops[toState] - adViewMarginTops[fromState]) * delta);
        newsListViewMarginTop = (int)(newsListViewMarginTops[fromState]
                + (newsListViewMarginTops[toState] - newsListViewMarginTops[fromState]) * delta);
        mainPageMarginTop = (int)(mainPageMarginTops[fromState]
                + (mainPageMarginTops[toState] - mainPageMarginTops[fromState]) * delta);

        updateState();
        updateTransformRatios();
        pushViewsToListener();
    }

    /**
     * Called with the release velocity; the chosen stop is requested through setPageIndex.
     */
    @Override
    public void setScale(float velocity) {
        int settleState = resolveSettleState(velocity);
        setPageIndex(settleState);
    }

    /**
     * Accepts targetState only if it is reachable from the current state; a target equal to the
     * current state is never listed. The distance is measured on the site panel margin alone.
     */
    @Override
    public void setPageIndex(int targetState) {
        boolean allowed = false;

        switch (state) {
            case STATE_NAVIGATION_EXPANDED:
                allowed = targetState == STATE_SITE_EXPANDED || targetState == STATE_NEWS_EXPANDED || targetState == STATE_MAIN_EXPANDED;
                break;
            case STATE_SITE_EXPANDED:
                allowed = targetState == STATE_NAVIGATION_EXPANDED || targetState == STATE_NEWS_EXPANDED || targetState == STATE_MAIN_EXPANDED;
                break;
            case STATE_NEWS_EXPANDED:
                allowed = targetState == STATE_SITE_EXPANDED || targetState == STATE_NAVIGATION_EXPANDED;
                break;
            case STATE_MAIN_EXPANDED:
                allowed = targetState == STATE_NAVIGATION_EXPANDED;
                break;
            case STATE_BETWEEN_NAVIGATION_AND_SITE:
                allowed = targetState == STATE_NAVIGATION_EXPANDED || targetState == STATE_SITE_EXPANDED || targetState == STATE_NEWS_EXPANDED;
                break;
            case STATE_BETWEEN_SITE_AND_NEWS:
                allowed = targetState == STATE_NAVIGATION_EXPANDED || targetState == STATE_SITE_EXPANDED || targetState == STATE_NEWS_EXPANDED;
                break;
            case STATE_BETWEEN_NAVIGATION_AND_MAIN:
                allowed = targetState == STATE_NAVIGATION_EXPANDED || targetState == STATE_MAIN_EXPANDED;
                break;
            case STATE_BETWEEN_SITE_AND_MAIN:
                allowed = targetState == STATE_SITE_EXPANDED || targetState == STATE_MAIN_EXPANDED;
                break;
            case STATE_PULL_DOWN:
                allowed = targetState == STATE_NAVIGATION_EXPANDED || targetState == STATE_SITE_EXPANDED || targetState == STATE_NEWS_EXPANDED;
                break;
        }

        if (allowed) {
            int delta = sitePanelViewMarginTops[targetState] - sitePanelViewMarginTop;
            // Already at the stop, state is set directly without updateState, so previousState,
            // lastSettledState and the listener are left as they were. Main shares the site row,
            // so going from site to main switches here at once.
            if (delta == 0) {
                state = targetState;
            } else if (stateListener != null) {
                // Otherwise the listener scrolls by the distance, and state is not changed by this
                // method; with no listener nothing happens.
                stateListener.scrollBy(delta);
            }
        }
    }

    /**
     * Jumps straight to a row: state and every live value take that row, then ratios are
     * recomputed and pushed. previousState and lastSettledState are not touched, and
     * onStateChanged is not called. An in-between state would load its zero rows.
     */
    @Override
    public void setHeight(int targetState) {
        state = targetState;

        headGraphViewHeight = headGraphViewHeights[state];
        navigationPanelViewHeight = navigationPanelViewHeights[state];
        navigationPanelViewMarginTop = navigationPanelViewMarginTops[state];
        sitePanelViewMarginTop = sitePanelViewMarginTops[state];
        adViewMarginTop = adViewMarginTops[state];
        newsListViewMarginTop = newsListViewMarginTops[state];
        mainPageMarginTop = mainPageMarginTops[state];

        updateTransformRatios();
        pushViewsToListener();
    }

    @Override
    public int getPageIndex() {
        return state;
    }

    /**
     * Adds SHIFT_OFFSET to the live news list margin, once until refresh. In the news state it
     * subtracts it from the live site margin instead. The news stop of the site panel moves by the
     * same amount, so the two stay equal and the state still classifies as news.
     */
    @Override
    public void reset() {
        if (!settleLocked) {
            settleLocked = true;

            if (state == STATE_NEWS_EXPANDED) {
                sitePanelViewMarginTop -= HomeDimens.SHIFT_OFFSET;
            } else {
                newsListViewMarginTop += HomeDimens.SHIFT_OFFSET;
            }

            // The news list rows for every stop but news move with the live value, so later drags
            // and setHeight keep the shift.
            newsListViewMarginTops[STATE_NAVIGATION_EXPANDED] += HomeDimens.SHIFT_OFFSET;
            newsListViewMarginTops[STATE_SITE_EXPANDED] += HomeDimens.SHIFT_OFFSET;
            newsListViewMarginTops[STATE_MAIN_EXPANDED] += HomeDimens.SHIFT_OFFSET;
            newsListViewMarginTops[STATE_PULL_DOWN] += HomeDimens.SHIFT_OFFSET;

            sitePanelViewMarginTops[STATE_NEWS_EXPANDED] -= HomeDimens.SHIFT_OFFSET;

            pushViewsToListener();
        }
    }

    /**
     * Undoes reset: rows first, then the live value chosen by the same news-state test at this
     * call. It does nothing unless reset ran.
     */
    @Override
    public void refresh() {
        if (settleLocked) {
            settleLocked = false;

            newsListViewMarginTops[STATE_NAVIGATION_EXPANDED] -= HomeDimens.SHIFT_OFFSET;
            newsListViewMarginTops[STATE_SITE_EXPANDED] -= HomeDimens.SHIFT_OFFSET;
            newsListViewMarginTops[STATE_MAIN_EXPANDED] -= HomeDimens.SHIFT_OFFSET;
            newsListViewMarginTops[STATE_PULL_DOWN] -= HomeDimens.SHIFT_OFFSET;

            sitePanelViewMarginTops[STATE_NEWS_EXPANDED] += HomeDimens.SHIFT_OFFSET;

            if (state == STATE_NEWS_EXPANDED) {
                sitePanelViewMarginTop += HomeDimens.SHIFT_OFFSET;
            } else {
                newsListViewMarginTop -= HomeDimens.SHIFT_OFFSET;
            }

            pushViewsToListener();
        }
    }
}
