/*
 * Hosts the home screen: a two-page ViewPager holding the site panel header and the main page
 * content, a head graphic view above it, a page indicator on top, and a news list that can slide
 * in over all of them. Vertical drags caught in onInterceptTouchEvent and onTouchEvent are scaled
 * down and handed to a HomeStateMachine built with this view, which tracks the state (site panel,
 * main page, news list). startAutoScroll and computeScroll feed Scroller steps to the same machine
 * while touches are blocked. The margin, height and transform-ratio setters forward values to
 * whichever child view owns them. onStateChanged reacts to entering or leaving the news list by
 * toggling the indicator and toolbar, notifying presenters and timing the stay for statistics;
 * event handlers also start and stop that timing on resume, pause and news-duration events. The
 * selected pager page is saved in a preference and restored when the view is built.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class HomePagerView extends FrameLayout implements
        LeEventCenter.EventObserver,
        ThemeListener,
        HomeViewCallbacks.HomeViewListener,
        HomeViewControl.HomeViewControlInterface,
        HomeContracts.HomePresenter,
        MainPageContracts.MainPageCallbacks,
        NavigationContracts.NavigationListener,
        IconContracts.IconListener,
        PageContracts.PageListener {

    /**
     * Used for the pager's forced scroll length, for startAutoScroll and by getAutoScrollTime, so
     * horizontal paging and vertical auto scroll both take 400 ms.
     */
    private static final int SCROLL_DURATION_MS = 400;
    /**
     * Length of the news overlay slide, and also the delay before the shown list gets onShown.
     */
    private static final int OVERLAY_DURATION_MS = 500;
    /**
     * Finger movement is divided by this before it reaches the state machine, so the content moves
     * slower than the finger.
     */
    private static final float DRAG_RESISTANCE = 1.5f;
    /**
     * Page indices used with the state machine. The raw index 3 also appears in canDragFrom, where
     * it blocks dragging, and in setScreenIndexDisplayed, where it is chosen when only screen 1 is
     * displayed.
     */
    public static final int STATE_SITE_PANEL = 0;
    public static final int STATE_MAIN_PAGE = 1;
    public static final int STATE_NEWS_LIST = 2;
    /**
     * The status bar height is counted only on KitKat or later and is 0 otherwise, so every height
     * below that adds it shrinks on older systems. These statics are computed once at class load
     * from LeBasicContainer.sContext.
     */
    private static final int statusBarHeight = (StatusBarUtil.isKitKatOrLater() ? ViewUtils
            .getStatusBarHeight(LeBasicContainer.sContext) : 0);
    public static final int toolBarHeight = ViewUtils.dpToPx(
            LeBasicContainer.sContext, 40);
    public static final int bottomBarHeight = ViewUtils.dpToPx(
            LeBasicContainer.sContext, 40);
    public static final int topOffset = statusBarHeight;
    /**
     * For example, at density 2 with a 50 px status bar, this is 188 + 50 = 238 px, and
     * headAreaWithToolBar is 238 + 80 = 318 px.
     */
    public static final int headAreaHeight = ViewUtils.dpToPx(
            LeBasicContainer.sContext, 94) + statusBarHeight;
    public static final int headAreaWithToolBar = headAreaHeight + toolBarHeight;
    public static final int bottomAreaHeight = bottomBarHeight + statusBarHeight;
    /**
     * 150 dp plus the status bar; contentAreaHeight then adds the 40 dp toolbar on top of it.
     */
    public static final int contentTopOffset = ViewUtils.dpToPx(
            LeBasicContainer.sContext, 150) + statusBarHeight;
    public static final int contentAreaHeight = contentTopOffset + toolBarHeight;

    public static final int indicatorAreaHeight = ViewUtils.dpToPx(
            LeBasicContainer.sContext, 140);
    public static final int navigationHeight = ViewUtils.dpToPx(
            LeBasicContainer.sContext, 48);

    private HomeContracts.HomeView sitePanel; // It's HomePanel currently
    private MainPageContracts.MainPageView mainPage;
    private PageContracts.PageView headGraphView; // Head graphic.

    private ViewPager viewPager; // scrollable panel
    private TwoPageAdapter pagerAdapter;
    private PageIndicatorView pageIndicator; // Viewpager indicator
    private int indicatorMargin; // distance to bottom in px
    private int currentPage; // currently displayed
    private NavigationContracts.NavigationView stateController;
    /**
     * The pager most recently registered with the event center. A new instance unregisters it
     * before registering itself.
     */
    private static HomePagerView registeredPager;
    private ToolBarContracts.ToolBarListener toolBarPresenter;
    private LoadContracts.LoadCallbacks newsPresenter;
    /**
     * Start of the current news-list stay in milliseconds, with 0 meaning no stay is being timed.
     * trackStayDuration reports the difference, and the field is then reset to 0.
     */
    private long pageStartTime;

    /**
     * Drives the vertical auto scroll that computeScroll steps through. It is separate from the
     * pager's own scroller.
     */
    private Scroller scroller;
    /**
     * Shared by two paths: during a drag it holds the active finger's last y, and during auto
     * scroll it holds the scroller's last y. Both paths send only the difference from it to the
     * state machine.
     */
    private int lastTouchY;
    /**
     * Copy of the last state sent to the head graphic through setWhichStateToPanel. The event
     * handlers read it to decide whether a news stay is being timed.
     */
    private int pageState;
    private int touchSlop;
    /**
     * Set by startAutoScroll and cleared when computeScroll reaches the scroller's final y. While
     * it is set, dispatchTouchEvent drops every touch.
     */
    private boolean touchBlocked;
    private VelocityTracker velocityTracker;
    /**
     * Set by showNewsList and passed to onLoadFinished on the next entry into the news list, then
     * cleared.
     */
    private boolean newsPageRequested;
    /**
     * Stored int holding the last selected pager page, 0 or 1, with a default of 0.
     */
    private BooleanSetting preferences = new BooleanSetting(
            DataType.INTEGER, "loadFist", 0);
    /**
     * pointerIds and pointerYs are parallel lists: an entry at the same index holds a pointer's id
     * and the y where that pointer went down.
     */
    private ArrayList<Integer> pointerIds;
    private ArrayList<Integer> pointerYs;
    /**
     * The pointer whose y drives the drag. It is reassigned when that pointer lifts.
     */
    private int activePointerId;
    /**
     * Becomes true once any tracked pointer moves past touchSlop from its starting y. It stays
     * true until the gesture ends in onTouchEvent.
     */
    private boolean dragging;

    // [initialization] constructor of home page
    public HomePagerView(Context context) {
        super(context);

        pointerIds = new ArrayList<>();
        pointerYs = new ArrayList<>();
        newsPageRequested = false;
        pageStartTime = 0;
        touchBlocked = false;
        dragging = false;

        // The order matters: initViews needs the state machine that initFields creates for the
        // pager overrides, initListeners needs the pager and indicator, and initPresenters needs
        // sitePanel.
        initFields();
        initViews();
        initListeners();
        initPresenters();
        applyWallpaper();

        // A fresh machine replaces the one from initFields now that every child view exists; the
        // earlier one only serves callbacks made during setup.
        stateController = new HomeStateMachine(this);
        // With saved page 1, setHeight receives 3; with saved page 0, it receives 0.
        stateController.setHeight(preferences.getIntValue() != 0 ? 3 : 0);
        LeHomeManager.getInstance().setHomeViewControlInterface(this);
    }

    // [initialization] birth defaults
    private void initFields() {
        stateController = new HomeStateMachine(this);
        // Gap kept between the indicator and the bottom edge in onLayout.
        indicatorMargin = ViewUtils.dpToPx(getContext(), 10);
        // A pointer must move more than this many pixels vertically before a drag starts.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
    }

    // [initialization] view delegation
    private void initViews() {
        sitePanel = new HomePanel(getContext());
        sitePanel.setHomeViewInterface(this);

        mainPage = new MainPageContainer(getContext());

        headGraphView = new HomeTopContainer(getContext()); 
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Outside the news list, canScroll reports false, so the pager pages on every horizontal
        // swipe instead of letting children scroll. In the news list, onInterceptTouchEvent
        // returns false, so the pager never takes swipes away from its children.
        viewPager = new ViewPager(getContext()) {
            @Override
            protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
                return (stateController.getPageIndex() == STATE_NEWS_LIST)
                        && super.canScroll(v, checkV, dx, x, y);
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return stateController.getPageIndex() != STATE_NEWS_LIST
                        && super.onInterceptTouchEvent(ev);
            }
        };
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Page 0 is the site panel header and page 1 is the main page content.
        pagerAdapter = new TwoPageAdapter(sitePanel.getHeaderView(), mainPage
                .getContentView());
        viewPager.setAdapter(pagerAdapter);
        // Restores the saved page without animation. currentPage mirrors it until onPageSelected
        // updates it.
        viewPager.setCurrentItem(preferences.getIntValue());
        currentPage = preferences.getIntValue();

        replaceScroller(viewPager);

        pageIndicator = new PageIndicatorView(getContext());
        pageIndicator.setSpotCount(2);
        pageIndicator.setSelectIndex(currentPage);

        // Children of a FrameLayout draw in the order they are added, so the head graphic sits
        // over the pager and the indicator sits over both.
        addView(viewPager);
        addView(headGraphView.getPageView(), params);
        addView(pageIndicator);
    }

    // Forces a fixed duration on the pager's page scrolls
    private void replaceScroller(ViewPager viewPager) {
        // Reads the pager's private mScroller field by reflection. If that fails, the exception is
        // printed and the pager keeps its own scroller and durations.
        Class<ViewPager> clazz = ViewPager.class;
        try {
            Field field = clazz.getDeclaredField("mScroller");
            field.setAccessible(true);
            // Both overloads ignore any requested duration, so page settles and flings all run for
            // SCROLL_DURATION_MS.
            field.set(viewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy) {
                    super.startScroll(startX, startY, dx, dy, SCROLL_DURATION_MS);
                }

                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, SCROLL_DURATION_MS);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // [initialization] listener within current view
    private void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // While swiping away from page 0, the fraction from 0 to 1 is passed on; any
                // offset at position 1 is pinned to 1. The machine therefore sees 0 on page 0 and
                // 1 on page 1.
                if (position == 0) {
                    if (stateController != null) {
                        stateController.setPageOffset(positionOffset);
                    }
                } else if (position == 1){
                    if (stateController != null) {
                        stateController.setPageOffset(1);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                pageIndicator.setSelectIndex(currentPage);
                // Saves every selection, so the next pager built opens on this page.
                saveCurrentPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // When the pager comes to rest, it snaps the offset to exactly 0 or 1, so a
                    // partial fraction from the last scroll callback does not linger.
                    float fixedOffset = currentPage == 0 ? 0 : 1;
                    stateController.setPageOffset(fixedOffset);
                }
            }
        });
        // These ids are the ones handled in onEventRecieved: 98 resume, 99 pause, 200 theme, 500
        // and 501 news duration start and end. A pager built again takes them over from the last
        // one, so the event center keeps no old pager.
        for (int eventId : new int[]{98, 99, 200, 500, 501}) {
            LeEventCenter.getInstance().unregisterObserver(registeredPager, eventId);
        }
        registeredPager = this;
        LeEventCenter.getInstance().registerObserver(this, 98);
        LeEventCenter.getInstance().registerObserver(this, 99);
        LeEventCenter.getInstance().registerObserver(this, 200);
        LeEventCenter.getInstance().registerObserver(this, 500);
        LeEventCenter.getInstance().registerObserver(this, 501);
    }

    // [initialization] created presenter
    private void initPresenters() {
        newsPresenter = new HomeViewStatistics();
        toolBarPresenter = new ToolbarStateListener();
        sitePanel.setToolBarPresenter(toolBarPresenter);
    }

    private void applyWallpaper() {
        LeTheme.setFeatureWallpaper(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centers the indicator horizontally just above the bottom margin. For example, with a
        // width of 1080 and an indicator width of 60, left is 510; with a height of 1920, an
        // indicator height of 20 and a margin of 20, top is 1880.
        int left = (getMeasuredWidth() - pageIndicator.getMeasuredWidth()) / 2;
        int top = getMeasuredHeight() - pageIndicator.getMeasuredHeight() - indicatorMargin;
        ViewUtils.layoutAtPosition(pageIndicator, left, top);
    }

    @Override
    public void onThemeChanged() {
        applyWallpaper();
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Returning false drops the event for this view and all its children while an auto scroll
        // runs.
        if (touchBlocked) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent event) {

        boolean ret = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // A new tracker is taken for each gesture and recycled on up or cancel.
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                pointerIds = new ArrayList<>();
                pointerYs = new ArrayList<>();
                // Records the start y of every pointer already down, so that any of them can start
                // a drag.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    pointerIds.add(event.getPointerId(i));
                    pointerYs.add((int) event.getY(i));
                }
                // The first pointer drives the drag unless it lifts.
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerIds.add(event.getPointerId(event.getActionIndex()));
                pointerYs.add((int) event.getY(event.getActionIndex()));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                break;
            case MotionEvent.ACTION_MOVE: {
                velocityTracker.addMovement(event);
                // Checks each tracked pointer against its own start y. With a slop of 16, a
                // pointer that went down at 500 and is now at 520 has moved 20, which starts the
                // drag. lastTouchY is taken from the active pointer, not from the pointer that
                // moved.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int id = event.getPointerId(i);
                    int y = (int) event.getY(i);
                    if (pointerIds.contains(id)) {
                        int index = pointerIds.indexOf(id);
                        int dy = y - pointerYs.get(index);
                        if (!dragging && Math.abs(dy) > touchSlop) {
                            int pointerIndex = event.findPointerIndex(activePointerId);
                            lastTouchY = (int) event.getY(pointerIndex);
                            dragging = true;
                            // Exits only the pointer loop; the switch ends on the next break.
                            break;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                velocityTracker.recycle();
                break;
        }
        // Once dragging, each event re-checks canDragFrom at the active pointer's y. Returning
        // true takes the gesture from the children and sends the rest of it to onTouchEvent.
        if (dragging) {
            int pointerIndex = event.findPointerIndex(activePointerId);
            int y = (int) event.getY(pointerIndex);
            return canDragFrom(y);
        }
        return ret;
    }

    private boolean canDragFrom(int y) {
        // In the news list, a drag starts only above this line, for example 50 + 80 + 100 = 230 px
        // with those three heights. A visible ad or state 3 blocks dragging in every state.
        int limit = topOffset + bottomBarHeight + NewsContainerView.TAB_HEIGHT;
        return (sitePanel == null || !sitePanel.isAdVisible())
                && stateController.getPageIndex() != 3
                && (stateController.getPageIndex() != HomePagerView.STATE_NEWS_LIST || y < limit);
    }

    // [Drag specification] client provide follow-hand dragging experience
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerIndex = -1;
        int y = 0;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                pointerIndex = event.findPointerIndex(activePointerId);
                y = (int) event.getY(pointerIndex);
                // Movement is divided by 1.5 and truncated, so 10 px gives 6. A 1 px move gives 0,
                // and lastTouchY then stays put so small moves add up.
                int dy = (int)((y - lastTouchY) / DRAG_RESISTANCE);
                if (dy != 0)
                    lastTouchY = y;

                // The second argument is true for finger drags and false for the steps from
                // computeScroll.
                if (stateController != null && dy != 0)
                    stateController.setPageIndexAnimated(dy, true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerIds.add(event.getPointerId(event.getActionIndex()));
                pointerYs.add((int) event.getY(event.getActionIndex()));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Velocity is computed in pixels per second for the active pointer. It reaches
                // setScale only if a drag was in progress, and dragging is then cleared for the
                // next gesture.
                velocityTracker.computeCurrentVelocity(1000);
                float yVelocity = velocityTracker.getYVelocity(activePointerId);
                velocityTracker.recycle();
                if (stateController != null && dragging) {
                    stateController.setScale(yVelocity);
                }
                dragging = false;
                break;
        }
        // Always consumes the event, so this view keeps receiving the rest of the gesture.
        return true;
    }

    private void handlePointerUp(MotionEvent event) {
        // Drops the lifted pointer from both lists. If the lifted pointer was the active one, the
        // first pointer left in the list takes over, and lastTouchY jumps to that pointer's y, so
        // the switch adds no sudden delta.
        int pointerIndexVictim = event.getActionIndex();
        int pointerIndexActive = event.findPointerIndex(activePointerId);
        int idVictim = event.getPointerId(pointerIndexVictim);
        if (pointerIds.contains(idVictim)) {
            int indexRemoved = pointerIds.indexOf(idVictim);
            pointerIds.remove(indexRemoved);
            pointerYs.remove(indexRemoved);
        }
        if (pointerIndexVictim == pointerIndexActive) {
            activePointerId = pointerIds.get(0);
            int finalPointerIndex = event.findPointerIndex(activePointerId);
            lastTouchY = (int) event.getY(finalPointerIndex);
        }
    }

    // [Navigation specification] drives the auto scroll started by startAutoScroll.
    @Override
    public void computeScroll() {

        // The scroller runs from 0 to dy, and each frame passes only the step since the last
        // frame. For dy = 300 with frames at 0, 120 and 210, the steps passed are 120 and then 90.
        if (scroller.computeScrollOffset()) {
            int newY = scroller.getCurrY();
            int dY = newY - lastTouchY;
            lastTouchY = newY;

            if (stateController != null) {
                stateController.setPageIndexAnimated(dY, false);
                // Requests another frame, so computeScroll keeps running until the scroll
                // finishes.
                postInvalidate();
            }

            // Touches unblock only when the exact final y is reached; forceFinished then stops any
            // further offsets.
            if (newY == scroller.getFinalY()) {
                touchBlocked = false;
                scroller.forceFinished(true);
            }
        }
    }

    @Override
    public void resetState() {
        stateController.reset();
    }

    @Override
    public void refreshState() {
        stateController.refresh();
    }

    @Override
    public boolean isNewsListShown() {
        return stateController.getPageIndex() == STATE_NEWS_LIST;
    }

    // [Loading specification] switches to the news list
    @Override
    public void showNewsList() {
        // Remembered so that onStateChanged can tell onLoadFinished that this entry came from this
        // request.
        newsPageRequested = true;
        stateController.setPageIndex(HomePagerView.STATE_NEWS_LIST);
    }

    // [Loading specification]news page framing animation in loading
    @Override
    public void showNewsContainer(final NewsContainerView newsView) {

        // Top padding equal to the status bar height keeps the list below the status bar;
        // hideNewsContainer clears it.
        newsView.setPadding(0, statusBarHeight, 0, 0);
        this.addView(newsView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Slides the overlay from one full height of this view below its place up to its place.
        TranslateAnimation showAnim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, getMeasuredHeight(),
                TranslateAnimation.ABSOLUTE, 0);
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addAnimation(showAnim);
        set.setDuration(OVERLAY_DURATION_MS);
        newsView.startAnimation(set);

        // Runs once the slide has finished, so the list is told it is shown only after it is in
        // place.
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                newsView.getCurrentListView().onShown();
            }
        }, OVERLAY_DURATION_MS);

        // news status bar color
        StatusBarUtil.applyStatusBarColor(LeTheme.getColor("LeftScreenNewsContainerView_HeaderView_BackgroundColor"));
    }

    // [Loading specification]news page framing animation in closing
    @Override
    public void hideNewsContainer(final NewsContainerView newsView) {
        // Slides the overlay from its place down by this view's height. The status bar color is
        // then taken from the head graphic controller when one is registered.
        TranslateAnimation hideAnim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, getMeasuredHeight());
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addAnimation(hideAnim);
        set.setDuration(OVERLAY_DURATION_MS);
        newsView.startAnimation(set);
        newsView.setPadding(0, 0, 0, 0);
        removeView(newsView);
        StatusBarContract.StatusBarColorView headInterface = LeHomeManager
                .getInstance().getHeadGraphViewControlInterface();
        if (headInterface != null) {
            StatusBarUtil.applyStatusBarColor(headInterface.getBackgroundColorForStatusBar());
        }
    }

    // [getter/setter]
    @Override
    public int getCurrentState() {
        return stateController.getPageIndex();
    }

    @Override
    public void setState(int state) {
        // State changes are ignored while the site panel shows its news.
        if (!sitePanel.isNewsVisible())
            stateController.setPageIndex(state);
    }

    @Override
    public void restoreSitePanel(){
        // With an ad visible, it only brings the site panel back when the site panel shows news.
        // Otherwise, on page 0 away from the site panel state, it returns to that state.
        if (sitePanel.isAdVisible()) {
            if (sitePanel.isNewsVisible()) {
                sitePanel.onShow();
            }
        } else if (currentPage == 0 && stateController.getPageIndex() != STATE_SITE_PANEL) {
            setState(STATE_SITE_PANEL);
        }
    }

    @Override
    public void togglePage(){
        // With an ad visible, it hides the site panel's news if shown and otherwise switches page.
        // Without an ad, it first returns page 0 to the site panel state before any page switch.
        if (sitePanel.isAdVisible()) {
            if (sitePanel.isNewsVisible()) {
                sitePanel.onHide();
            } else {
                switchPage();
            }
        } else if (currentPage == 0 && stateController.getPageIndex() != STATE_SITE_PANEL) {
            setState(STATE_SITE_PANEL);
        } else {
            switchPage();
        }
    }

    @Override
    public int getCurrentScreen() {
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    @Override
    public void saveCurrentPage() {
        // Reads the pager directly rather than the field, which this local name shadows.
        int currentPage = viewPager.getCurrentItem();
        preferences.setValue(currentPage);
    }

    @Override
    public void switchPage() {
        if (viewPager != null) {
            // Wraps across the two pages: 0 becomes 1 and 1 becomes 0.
            int targetPage = (viewPager.getCurrentItem() + 1) % 2;
            viewPager.setCurrentItem(targetPage, true);
            pageIndicator.setSelectIndex(targetPage);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back is consumed in two cases: the site panel shows news under an ad, or page 0 is away
        // from the site panel state. Otherwise false lets the caller handle it.
        boolean result = false;
        if ((sitePanel != null) && sitePanel.isAdVisible() && sitePanel.isNewsVisible()) {
            sitePanel.onShow();
            result = true;
        } else if (this.currentPage == 0 && stateController.getPageIndex() != STATE_SITE_PANEL) {
            stateController.setPageIndex(STATE_SITE_PANEL);
            result = true;
        }
        return result;
    }

    @Override
    public void showPageIndicator() {
        if (pageIndicator != null)
            pageIndicator.setVisibility(VISIBLE);
    }

    @Override
    public void hidePageIndicator() {
        if (pageIndicator != null)
            pageIndicator.setVisibility(INVISIBLE);
    }

    @Override
    public void showHeadGraphView() {
        if (headGraphView != null)
            headGraphView.getPageView().setVisibility(VISIBLE);
    }

    @Override
    public void hideHeadGraphView() {
        if (headGraphView != null)
            headGraphView.getPageView().setVisibility(INVISIBLE);
    }

    @Override
    public int getAutoScrollTime() {
        return SCROLL_DURATION_MS;
    }

    @Override
    public void onStateChanged(int oldState, int newState) {

        // to news list
        if (newState == STATE_NEWS_LIST && oldState != STATE_NEWS_LIST) {
            // Entering the news list: hide the indicator, show the toolbar, load and resume the
            // list, report the load, and start timing the stay.
            hidePageIndicator();
            if (toolBarPresenter != null) {
                toolBarPresenter.onShow();
            }
            NewsContracts.NewsPresenter presenter = LeHomeManager.getInstance()
                    .getNewsListViewControlInterface();
            if (presenter != null) {
                presenter.onLoadMore();
                presenter.onResume();
            }
            if (newsPresenter != null) {
                // Passes whether showNewsList asked for this entry, then clears the flag so the
                // next entry starts fresh.
                newsPresenter.onLoadFinished(newsPageRequested);
                newsPageRequested = false;
            }

            pageStartTime = System.currentTimeMillis();
        }

        // from news list
        if (newState != STATE_NEWS_LIST && oldState == STATE_NEWS_LIST) {
            // Leaving the news list: restore the indicator, hide the toolbar, clear the list
            // cache, broadcast event 300 and report the stay.
            showPageIndicator();
            if (toolBarPresenter != null) {
                toolBarPresenter.onHide();
            }
            if (LeHomeManager.getInstance().getNewsListViewControlInterface() != null) {
                LeHomeManager.getInstance().getNewsListViewControlInterface()
                        .clearCache();
            }
            if (newsPresenter != null) {
                newsPresenter.onLoadStart();
            }
            LeEventCenter.getInstance().broadcastEvent(300);

            // The check against 0 skips reporting when a pause or event 501 has already ended the
            // timing.
            if (pageStartTime > 0) {
                trackStayDuration(String.valueOf(System.currentTimeMillis() - pageStartTime));
                pageStartTime = 0;
            }
        }

        // delayed pause of the news list
        if (currentPage == 0) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    NewsContracts.NewsPresenter presenter = LeHomeManager.getInstance()
                            .getNewsListViewControlInterface();
                    if (presenter != null && stateController.getPageIndex() != STATE_NEWS_LIST) {
                        presenter.onPause();
                    }
                }
            }, 300);
        }

        // Progress is reported only for a real change of state.
        if (newsPresenter != null && oldState != newState) {
            newsPresenter.onLoadProgress(oldState, newState);
        }

        // Same condition as the first block; the start time is stamped again after the calls
        // above.
        if (newState == STATE_NEWS_LIST && oldState != STATE_NEWS_LIST) {
            pageStartTime = System.currentTimeMillis();
        }

        // Also updates pageState, which the event handlers check.
        setWhichStateToPanel(newState);
    }

    // [Navigation specification]animation for page transformation
    @Override
    public void startAutoScroll(int dy) {
        // lastTouchY is reset to 0 because the scroller starts at 0, so the first step in
        // computeScroll is measured from there.
        touchBlocked = true;
        lastTouchY = 0;
        scroller.startScroll(0, 0, 0, dy, SCROLL_DURATION_MS);
        // Invalidating leads to a draw, which calls computeScroll to start stepping.
        invalidate();
    }

    @Override
    public void setHeadGraphViewHeight(int h) {
        // This setter and the ones after it forward each value to the child view that owns it, and
        // skip the call when that child is null.
        if (headGraphView != null) {
            headGraphView.setHeadGraphViewHeight(h);
        }
    }

    @Override
    public void setNavigationPanelViewHeight(int h) {
        if (headGraphView != null) {
            headGraphView.setNavigationPanelViewHeight(h);
        }
    }

    @Override
    public void setNavigationPanelViewMarginTop(int h) {
        if (headGraphView != null) {
            headGraphView.setNavigationPanelViewMarginTop(h);
        }
    }

    @Override
    public void setSitePanelViewMarginTop(int h) {
        if (sitePanel != null) {
            sitePanel.setSitePanelViewMarginTop(h);
        }
    }

    @Override
    public void setAdViewMarginTop(int h) {
        if (sitePanel != null) {
            sitePanel.setAdViewMarginTop(h);
        }
    }

    @Override
    public void setNewsListViewMarginTop(int h) {
        if (sitePanel != null) {
            sitePanel.setNewsListViewMarginTop(h);
        }
    }

    @Override
    public void setMainPageMarginTop(int h) {
        if (mainPage != null) {
            mainPage.setMainPageMarginTop(h);
        }
    }

    @Override
    public void setHeadGraphViewTransformRatio(float ratio) {
        if (headGraphView != null) {
            headGraphView.setHeadGraphViewTransformRatio(ratio);
        }
    }

    @Override
    public void onScrollProgress(float progress, int dx) {
        // The dx value is forwarded as the page tag.
        onHeadGraphScroll(progress, dx);
    }

    @Override
    public void onPageSelected(int newIndex, int oldIndex) {
        onPageChanged(newIndex);
    }

    @Override
    public void onPageChanged(int pageIndex) {
        // Sets the page without animation; onPageSelected then saves it.
        viewPager.setCurrentItem(pageIndex);
    }

    @Override
    public void onHeadGraphScroll(float offset, int pageTag) {
        if (headGraphView != null) {
            headGraphView.onScroll(offset, pageTag);
        }
    }

    @Override
    public void setSitePanelViewTransformRatio(float ratio) {
        if (sitePanel != null) {
            sitePanel.setSitePanelViewTransformRatio(ratio);
        }
    }

    @Override
    public void setNewsListViewTransformRatio(float ratio) {
        if (sitePanel != null) {
            sitePanel.setNewsListViewTransformRatio(ratio);
        }
    }

    @Override
    public void setMainPageTransformRatio(float ratio) {
        if (mainPage != null) {
            mainPage.setMainPageTransformRatio(ratio);
        }
    }

    @Override
    public void setScreenIndexDisplayed(int[] displayedScreens) {
        // Rebuilds the adapter with the displayed screen types and resets the state. One screen 0
        // gives the site panel state, one screen 1 gives state 3, and two screens give the site
        // panel state. Any other length leaves the state unchanged.
        pagerAdapter = new TwoPageAdapter(sitePanel.getHeaderView(),
                mainPage.getContentView());
        pagerAdapter.setPageTypes(displayedScreens);
        viewPager.setAdapter(pagerAdapter);
        currentPage = viewPager.getCurrentItem();
        pageIndicator.setSelectIndex(currentPage);
        if (displayedScreens.length == 1) {
            if (displayedScreens[0] == 0) {
                stateController.setPageIndex(STATE_SITE_PANEL);
            } else if (displayedScreens[0] == 1) {
                stateController.setPageIndex(3);
            }
        } else if (displayedScreens.length == 2) {
            stateController.setPageIndex(HomePagerView.STATE_SITE_PANEL);
        }

    }

    @Override
    public void setNewsListViewSimplified(boolean simplified) {
        if (sitePanel != null) {
            sitePanel.setNewsListViewSimplified(simplified);
        }
    }

    // HomePresenter: the site panel's news list slides in and out over the pager, and the
    // marquee above it opening or closing shifts the news list's stops (HomeStateMachine.reset).
    @Override
    public void onNewsItemClick(NewsContainerView newsView) {
        showNewsContainer(newsView);
    }

    @Override
    public void onNewsItemLongClick(NewsContainerView newsView) {
        hideNewsContainer(newsView);
    }

    @Override
    public boolean isNewsLoading() {
        // Mirrors isLocked, which always returns false.
        return isLocked();
    }

    @Override
    public void onPageShown() {
        hidePageIndicator();
    }

    @Override
    public void onRefresh() {
        resetState();
    }

    @Override
    public void onPageEnd() {
        refreshState();
    }

    /** Whether a news list slid in over the pager (showNewsContainer). */
    public boolean isOverlayShowing() {
        // True while any child is a NewsContainerView, which is the case from showNewsContainer
        // until hideNewsContainer removes it.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof NewsContainerView) {
                return true;
            }
        }
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    private void setWhichStateToPanel(int pageTag) {
        // pageState changes only when a head graphic view exists.
        if (headGraphView != null) {
            headGraphView.setWhichPage(pageTag);
            setPageState(pageTag);
        }
    }

    @Override
    public void onEventRecieved(int eventId, Object object) {

        switch (eventId) {
            case 98: // resume
                ViewParent parent = getParent();
                // A resume restarts timing only when this view is its parent's focused child and
                // the state is the news list.
                if (parent != null && parent instanceof ViewGroup) {
                    View v = ((ViewGroup) parent).getFocusedChild();
                    if (v != null && v == this && getPageState() == STATE_NEWS_LIST) {
                        Logger.debug("LeEventCenter: EVENT_ON_RESUME");
                        pageStartTime = System.currentTimeMillis();
                    }
                }
                break;
            case 99: // pause
                // A pause reports the stay so far and stops the timing.
                if (getPageState() == STATE_NEWS_LIST) {
                    Logger.debug("LeEventCenter: EVENT_ON_PAUSE");
                    if (pageStartTime > 0) {
                        trackStayDuration(String.valueOf(System.currentTimeMillis() - pageStartTime));
                        pageStartTime = 0;
                    }
                }
                break;
            case 200:
                // Event 200 re-applies the theme to this view.
                LeThemeManager.changeTheme(this);
                break;
            case 500: // news duration start
                if (getPageState() == STATE_NEWS_LIST) {
                    Logger.debug("LeEventCenter: EVENT_NEWS_DURATION_START");
                    pageStartTime = System.currentTimeMillis();
                }
                break;
            case 501: // news duration end
                if (getPageState() == STATE_NEWS_LIST) {
                    Logger.debug("LeEventCenter: EVENT_NEWS_DURATION_END");
                    if (pageStartTime > 0) {
                        trackStayDuration(String.valueOf(System.currentTimeMillis() - pageStartTime));
                        pageStartTime = 0;
                    }
                }
                break;
        }
    }

    public int getPageState() {
        return this.pageState;
    }

    public void setPageState(int pageState) {
        this.pageState = pageState;
    }

    // [Statistis specification]
    private void trackStayDuration(String duration) {
        ParamMap map = new ParamMap();
        // Reports the stay in milliseconds as a string, with the stored news source as an extra.
        map.put(1, "duration", duration);
        map.putExtra("preserve10", LeSharedPrefManager
                .getFactory().getDefaultPrefs().getString(getContext(), "sp_news_source", ""));
        LeStatisticsManager.trackEvent("new_list", "stay", null, 0, map);
    }



}
