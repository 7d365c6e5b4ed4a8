package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lenovo.browser.core.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's panels: a page change asks the pager to scroll, the scroll moves the panels,
 * and landing on a stop settles the new state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeStateMachineTest {

    /** Records what the machine asks of the home pager. */
    static class Pager implements HomeViewControl {
        final List<Integer> scrolls = new ArrayList<Integer>();
        final List<String> changes = new ArrayList<String>();
        int sitePanelMarginTop;

        @Override public void onStateChanged(int oldState, int newState) { changes.add(oldState + ">" + newState); }
        @Override public void startAutoScroll(int dy) { scrolls.add(dy); }
        @Override public void setHeadGraphViewHeight(int h) { }
        @Override public void setNavigationPanelViewHeight(int h) { }
        @Override public void setNavigationPanelViewMarginTop(int h) { }
        @Override public void setSitePanelViewMarginTop(int h) { sitePanelMarginTop = h; }
        @Override public void setAdViewMarginTop(int h) { }
        @Override public void setNewsListViewMarginTop(int h) { }
        @Override public void setMainPageMarginTop(int h) { }
        @Override public void setHeadGraphViewTransformRatio(float ratio) { }
        @Override public void onHeadGraphScroll(float offset, int pageTag) { }
        @Override public void setSitePanelViewTransformRatio(float ratio) { }
        @Override public void setNewsListViewTransformRatio(float ratio) { }
        @Override public void setMainPageTransformRatio(float ratio) { }
    }

    @Before
    public void setUp() {
        // the stops follow the home pager's heights, taken from the application's resources
        AppContext.sContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void switchingToTheSitesScrollsThePanelsAndSettlesThere() {
        Pager pager = new Pager();
        HomeStateMachine machine = new HomeStateMachine(pager);
        machine.setHeight(HomeStateMachine.STATE_NAVIGATION_EXPANDED);
        assertEquals(HomeDimens.TOP_OFFSET, pager.sitePanelMarginTop);

        // The machine does not jump: it asks the pager to scroll the site panel to its stop.
        machine.setPageIndex(HomeStateMachine.STATE_SITE_EXPANDED);
        assertEquals(1, pager.scrolls.size());
        int delta = pager.scrolls.get(0);
        assertEquals(HomeDimens.MID_OFFSET - HomeDimens.TOP_OFFSET, delta);
        assertEquals(HomeStateMachine.STATE_NAVIGATION_EXPANDED, machine.getPageIndex());

        // The pager's scroll arrives as moves; reaching the stop settles the new state.
        machine.setPageIndexAnimated(delta / 2, true);
        machine.setPageIndexAnimated(delta - delta / 2, true);
        assertEquals(HomeDimens.MID_OFFSET, pager.sitePanelMarginTop);
        assertEquals(HomeStateMachine.STATE_SITE_EXPANDED, machine.getPageIndex());
        assertTrue(pager.changes.contains(HomeStateMachine.STATE_NAVIGATION_EXPANDED + ">"
                + HomeStateMachine.STATE_SITE_EXPANDED));
    }

    @Test
    public void theMainPageOnlyLeadsBackToTheNavigation() {
        Pager pager = new Pager();
        HomeStateMachine machine = new HomeStateMachine(pager);
        machine.setHeight(HomeStateMachine.STATE_MAIN_EXPANDED);

        machine.setPageIndex(HomeStateMachine.STATE_NEWS_EXPANDED);
        machine.setPageIndex(HomeStateMachine.STATE_SITE_EXPANDED);
        assertTrue(pager.scrolls.isEmpty());

        machine.setPageIndex(HomeStateMachine.STATE_NAVIGATION_EXPANDED);
        assertEquals(1, pager.scrolls.size());
    }

    @Test
    public void aDragWhileThePagesSwipeLeavesThePanelsWhereTheSwipePutThem() {
        Pager pager = new Pager();
        HomeStateMachine machine = new HomeStateMachine(pager);
        machine.setHeight(HomeStateMachine.STATE_NAVIGATION_EXPANDED);

        // halfway to the main page the panels sit between their two stops
        machine.setPageOffset(0.5f);
        assertEquals(HomeStateMachine.STATE_BETWEEN_NAVIGATION_AND_MAIN, machine.getPageIndex());
        int swiped = pager.sitePanelMarginTop;

        // a finger moving on the home meanwhile has no stop to move them to
        machine.setPageIndexAnimated(10, true);
        assertEquals(swiped, pager.sitePanelMarginTop);
        assertEquals(HomeStateMachine.STATE_BETWEEN_NAVIGATION_AND_MAIN, machine.getPageIndex());
    }
}
