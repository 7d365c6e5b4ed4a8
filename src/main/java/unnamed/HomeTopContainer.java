/*
 * Stacks the head graph and navigation panel in one FrameLayout and forwards the page contract's
 * layout calls to them: heights, navigation margin, head graph ratio, scroll progress and page
 * selection. The head graph is also handed to LeHomeManager as its control interface, and the
 * background follows the theme.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class HomeTopContainer extends FrameLayout implements ThemeAware, PageContracts.PageView {
    private HeadGraphView headGraphView;
    private NavigationPanelView navigationPanel;

    public HomeTopContainer(Context context) {
        super(context);
        setupViews();
        updateBackground();
    }

    /**
     * The head graph is added first, so the navigation panel, added later to the same FrameLayout,
     * is drawn over it; both fill the width and wrap their height.
     */
    private void setupViews() {
        HeadGraphView headGraph = new HeadGraphView(getContext());
        LeHomeManager.getInstance().setHeadGraphViewControlInterface(headGraph);
        headGraphView = headGraph;

        LayoutParams headGraphParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        navigationPanel = new NavigationPanelView(getContext());
        LayoutParams navigationParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        addView(headGraphView.getView(), headGraphParams);
        addView(navigationPanel.getView(), navigationParams);
    }

    private void updateBackground() {
        // Custom themes get color 0, which is transparent; other themes take the themed navigation
        // panel background color.
        if (LeThemeManager.getInstance().isCustomTheme()) {
            setBackgroundColor(0);
        } else {
            setBackgroundColor(LeTheme.getColor("NavigationPanelView_BackgroundColor"));
        }
    }

    /**
     * Only the background is refreshed here; the child views are not notified.
     */
    @Override
    public void onThemeChanged() {
        updateBackground();
    }

    @Override
    public View getPageView() {
        return this;
    }

    @Override
    public void setHeadGraphViewHeight(int height) {
        if (headGraphView != null) {
            headGraphView.setHeight(height);
        }
    }

    @Override
    public void setNavigationPanelViewHeight(int height) {
        if (navigationPanel != null) {
            navigationPanel.setHeight(height);
        }
    }

    @Override
    public void setNavigationPanelViewMarginTop(int marginTop) {
        if (navigationPanel != null) {
            navigationPanel.setMarginTop(marginTop);
        }
    }

    @Override
    public void setHeadGraphViewTransformRatio(float ratio) {
        if (headGraphView != null) {
            headGraphView.setTransformRatio(ratio);
        }
    }

    /**
     * Passes the scroll progress and position to the navigation panel unchanged.
     */
    @Override
    public void onScroll(float progress, int position) {
        if (navigationPanel != null) {
            navigationPanel.onPageScrolled(progress, position);
        }
    }

    @Override
    public void setWhichPage(int page) {
        if (navigationPanel != null) {
            navigationPanel.setWhichPage(page);
        }
    }
}
