/*
 * Builds the left-screen home panel: a site grid at the top, a marquee strip that is visible only
 * while the panel is open, and one of two news containers chosen by a persisted simplified-list
 * setting. Host code drives layout through the margin, ratio and open/close callbacks. An
 * event-center observer swaps the containers when the setting changes at run time. showNewsList
 * and hideNewsList expand and collapse the full list, move LeHomeManager's news-list control
 * between the two containers, and notify the presenter and toolbar. Margins and the transform
 * ratio are cached in fields so that a container swap can restore them.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class HomePanel extends FrameLayout implements ThemeListener,
        HomeContracts.HomeView,
        LeftPanelContracts.LeftPanelListener,
        TabContracts.TabHost,
        DrawerContracts.DrawerListener {

    /**
     * True while the full news list is expanded; it guards showNewsList and hideNewsList so each
     * fires its callbacks once per change.
     */
    private boolean newsListShown = false;

    private HomeContracts.HomePresenter homePresenter;
    private ToolBarContracts.ToolBarListener toolBarListener;

    /**
     * Presenters keyed by tab title and shared by both news containers; initData fills this map
     * before either container is built.
     */
    private HashMap<String, NewsTabContract.TabPresenter> tabPresenters;
    private TabModel tabModel;

    /**
     * Whichever container is currently attached; onSimplifiedNewsListChanged swaps it, and the
     * ratio, reset and visibility calls go through it.
     */
    private TabContracts.TabView tabView;
    private NewsContainerView newsContainerView;
    private NewsContainerView2 newsContainerView2;
    private  DrawerContracts.DrawerView drawerView;
    private LeftPanelContracts.LeftPanelHost leftPanelHost;
	/**
	 * The initial value comes from the stored setting; after that, only the change event updates
	 * it.
	 */
	private volatile boolean simplifiedNewsList = new BooleanSetting(DataType.BOOLEAN, "setting_simplified_news_list_view", false).getBoolean();
    /**
     * Last margin and ratio passed in by the host, kept so that a container rebuilt on a setting
     * change starts in the same position.
     */
    private int newsMarginTop;
    private float newsTransformRatio;

    public HomePanel(Context context) {
        super(context);
        // The views must exist before the theme pass, because applyTheme themes only containers
        // that are non-null.
        initViews();
        registerEvents();
        applyTheme();
    }

    private void initViews() {
        // Added first, so in this FrameLayout every later child draws on top of the grid.
        drawerView = new SiteGridView(getContext());
        LayoutParams sitePanelViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, HomePagerView.indicatorAreaHeight);
        drawerView.setLeftView(this);
        addView(drawerView.getDrawerView(), sitePanelViewParams);

        leftPanelHost = new MarqueeView(getContext());
        leftPanelHost.setLeftView(this);
        // The marquee strip starts hidden; onOpen and onClose toggle it, and isOpen reads this
        // visibility.
        leftPanelHost.getLeftPanelView().setVisibility(View.INVISIBLE);
        LayoutParams ScrollTextViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, HomePagerView.navigationHeight);
        addView(leftPanelHost.getLeftPanelView(), ScrollTextViewParams);

        // initData must run here: both containers read tabModel and tabPresenters when
        // constructed, and the compact container takes the first tab's presenter, so at least one
        // tab is required.
        initData();
        newsContainerView2 = new NewsContainerView2(getContext());
        newsContainerView2.setDataPresenter(tabPresenters.get(tabModel.getTabs().get(0).getTitle()));

        // Both containers are built, but only the one matching the setting is attached; the other
        // stays detached until the setting changes.
        newsContainerView = new NewsContainerView(getContext(), tabModel, tabPresenters);

		if (!simplifiedNewsList) {
            // Height 0 is a placeholder; onMeasure sets the real height on each pass.
            LayoutParams newsContainerViewparams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            addView(newsContainerView, newsContainerViewparams);
            tabView = newsContainerView;
            // LeHomeManager is pointed at the attached container, so its list controls reach the
            // one on screen.
            LeHomeManager.getInstance().setNewsListViewControlInterface(newsContainerView);
        } else {
            LayoutParams newsContainerViewparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(newsContainerView2, newsContainerViewparams);
            tabView = newsContainerView2;
            LeHomeManager.getInstance().setNewsListViewControlInterface(newsContainerView2);
        }
        tabView.setLeftViewInterface(this);
        tabView.reset();
    }

    /**
     * The most recently constructed panel, held weakly so the static observer does not keep a
     * discarded panel alive.
     */
    private static WeakReference<HomePanel> sCurrentPanel;
    // Static so the event center holds no panel; events reach the most recently built panel.
    private static final LeEventCenter.EventObserver SIMPLIFIED_LIST_OBSERVER = new LeEventCenter.EventObserver() {
        @Override
        public void onEventRecieved(int eventId, Object data) {
            HomePanel panel = sCurrentPanel != null ? sCurrentPanel.get() : null;
            if (panel != null) {
                panel.onSimplifiedNewsListChanged(data);
            }
        }
    };

    /**
     * Points the shared observer at this panel; an older panel stops receiving events once a newer
     * one registers.
     */
    private void registerEvents() {
        sCurrentPanel = new WeakReference<>(this);
        // Registering the same observer again has no effect.
        LeEventCenter.getInstance().registerObserver(SIMPLIFIED_LIST_OBSERVER, 401);
    }

    // switches between the full and the simplified news list when the setting changes
    private void onSimplifiedNewsListChanged(Object data) {
                // The event payload must be a Boolean carrying the new setting value.
                simplifiedNewsList = (Boolean) data;
                if (simplifiedNewsList) {
                    // Switching to simplified detaches the full container, attaches the compact
                    // one at the stored margin, and sends the home view back to page 0.
                    removeView(newsContainerView);
                    LayoutParams newsContainerViewparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    newsContainerViewparams.topMargin = HomePagerView.indicatorAreaHeight;
                    addView(newsContainerView2, newsContainerViewparams);

                    // Replaces the indicator-height top margin just set with the host's last
                    // margin; the full container is skipped because it is no longer a child.
                    HomePanel.this.setNewsListViewMarginTop(newsMarginTop);
                    tabView = newsContainerView2;
                    LeHomeManager.getInstance().setNewsListViewControlInterface(newsContainerView2);
                    LeHomeManager.getInstance().getHomeViewControlInterface().switchToPage(0);
                } else {
                    // Collapses an expanded full list first, so the presenter hears about the
                    // close before its container is replaced.
                    if (newsListShown) {
                        newsListShown = false;
                        homePresenter.onNewsItemLongClick(newsContainerView);
                    }
                    // A fresh full container replaces the old instance instead of reattaching it.
                    newsContainerView = new NewsContainerView(getContext(), tabModel, tabPresenters);
					// Refreshes the presenter stored under this tab title, which must be one of
					// the keys initData put into the map.
					tabPresenters.get("推荐").refresh();
                    removeView(newsContainerView2);
                    // Height 0 again; onMeasure fills it in.
                    LayoutParams newsContainerViewparams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
                    newsContainerViewparams.topMargin = HomePagerView.indicatorAreaHeight;
                    addView(newsContainerView, newsContainerViewparams);

                    HomePanel.this.setNewsListViewMarginTop(newsMarginTop);
                    // Restores the host's last ratio, since the new container starts without it.
                    newsContainerView.setTransformRatio(newsTransformRatio);
                    tabView = newsContainerView;
                    LeHomeManager.getInstance().setNewsListViewControlInterface(newsContainerView);
                }
                // Both branches end by wiring the new container back to this panel and resetting
                // it.
                tabView.setLeftViewInterface(HomePanel.this);
                tabView.reset();
    }

    /**
     * Loads and prepares the tabs, then creates one news presenter per title across the regular
     * and extra tabs. A title found in both lists keeps only the presenter put last, the one from
     * the extra tabs.
     */
    private void initData() {
        tabModel = new TabModel();
        tabModel.loadTabs();
        tabModel.prepareTabs();

        tabPresenters = new HashMap<>();
        for (TitleFlags title : tabModel.getTabs()) {
            tabPresenters.put(title.getTitle(), new NewsDataPresenter(title.getTitle()));
        }
        for (TitleFlags title : tabModel.getExtraTabs()) {
            tabPresenters.put(title.getTitle(), new NewsDataPresenter(title.getTitle()));
        }
    }

    private void applyTheme() {
        setBackgroundColor(LeTheme.getColor("LeftScreenNewsContainerView_BackgroundColor"));
        // Both containers are themed whether attached or not, so a detached one is already themed
        // when it is swapped in.
        if (newsContainerView2 != null)
            newsContainerView2.onThemeChanged();
        if (newsContainerView != null)
            newsContainerView.onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes the containers from the height the parent offers before FrameLayout measures its
        // children, so the new heights apply in this same pass.
        int panelheight = MeasureSpec.getSize(heightMeasureSpec);
        // Full container: the panel height minus the bottom area.
        int content_height = panelheight - HomePagerView.bottomAreaHeight;
        // Only an attached container is resized; a detached one keeps its old params.
        if (newsContainerView.getParent() == this) {
            LayoutParams params = (LayoutParams) newsContainerView.getLayoutParams();
            params.height = content_height;
        }
        //newsList height
        content_height = panelheight - HomePagerView.contentTopOffset - HomePagerView.indicatorAreaHeight
                - (leftPanelHost.getLeftPanelView().getVisibility() == VISIBLE ? HomePagerView.navigationHeight : 0);
        // Compact container: the panel height minus the top offset, the indicator area and, while
        // the marquee strip is visible, the navigation height. E.g. 2000 - 100 - 300 - 80 = 1520
        // when open, and 1600 when closed.
        if (newsContainerView2.getParent() == this) {
            LayoutParams params = (LayoutParams) newsContainerView2.getLayoutParams();
            params.height = content_height;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Expands the full list: hands LeHomeManager control to the full container, shows it at ratio
     * 1, then tells the presenter and toolbar. A second call while it is shown does nothing.
     */
    private void showNewsList() {
        if (newsListShown == true)
            return;

        newsListShown = true;
        LeHomeManager.getInstance().setNewsListViewControlInterface(newsContainerView);

        newsContainerView.setVisibility(View.VISIBLE);
        newsContainerView.setTransformRatio(1);

        if (homePresenter != null) {
            homePresenter.onNewsItemClick(newsContainerView);
        }
        if (toolBarListener != null) {
            toolBarListener.onShow();
        }
    }

    /**
     * Reverse of showNewsList: the presenter is told first, control returns to the compact
     * container, and the full container is hidden at ratio 0.
     */
    private void hideNewsList() {
        if (newsListShown == false)
            return;

        newsListShown = false;
        if (homePresenter != null) {
            homePresenter.onNewsItemLongClick(newsContainerView);
        }

        LeHomeManager.getInstance().setNewsListViewControlInterface(newsContainerView2);

        newsContainerView.setVisibility(View.INVISIBLE);
        newsContainerView.setTransformRatio(0);

        if (toolBarListener != null) {
            toolBarListener.onHide();
        }
    }

    @Override
    public void setHomeViewInterface(HomeContracts.HomePresenter homePresenter) {
        this.homePresenter = homePresenter;
    }

    @Override
    public void setToolBarPresenter(ToolBarContracts.ToolBarListener toolbarPresenter) {
        this.toolBarListener = toolbarPresenter;
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    /**
     * With a custom theme the grid may not start above topOffset plus bottomBarHeight; a lower
     * margin is clamped to that floor, and the difference is taken off the height and scrolled
     * away. E.g. floor 150 and margin 120 give scrollTop 30, top margin 150, height
     * indicatorAreaHeight minus 30 and content scrolled up 30, so the grid's bottom edge stays
     * where margin 120 would put it. Other themes use the margin unchanged with no scroll.
     */
    @Override
    public void setSitePanelViewMarginTop(int marginTop) {
        if (drawerView != null) {
            LayoutParams sitePanelparams = (LayoutParams) drawerView.getDrawerView().getLayoutParams();
            if (sitePanelparams != null) {
                int scrollTop = 0;
                int bottomBarHeight = HomePagerView.bottomBarHeight;
                if (LeThemeManager.getInstance().isCustomTheme() && marginTop < HomePagerView.topOffset + bottomBarHeight) {
                    scrollTop = HomePagerView.topOffset + bottomBarHeight - marginTop;
                    marginTop = HomePagerView.topOffset + bottomBarHeight;
                }
                sitePanelparams.topMargin = marginTop;
                sitePanelparams.height = HomePagerView.indicatorAreaHeight - scrollTop;
                drawerView.getDrawerView().setLayoutParams(sitePanelparams);
                drawerView.getDrawerView().scrollTo(0, scrollTop);
            }
        }
    }

    /**
     * Same clamp as setSitePanelViewMarginTop, applied to the marquee strip with navigationHeight
     * as its full height.
     */
    @Override
    public void setAdViewMarginTop(int marginTop) {
        if (leftPanelHost != null) {
            LayoutParams newspanelparams = (LayoutParams) leftPanelHost.getLeftPanelView().getLayoutParams();
            if (newspanelparams != null) {
                int scrollTop = 0;
                int bottomBarHeight = HomePagerView.bottomBarHeight;
                if (LeThemeManager.getInstance().isCustomTheme() && marginTop < HomePagerView.topOffset + bottomBarHeight) {
                    scrollTop = HomePagerView.topOffset + bottomBarHeight - marginTop;
                    marginTop = HomePagerView.topOffset + bottomBarHeight;
                }
                newspanelparams.topMargin = marginTop;
                newspanelparams.height = HomePagerView.navigationHeight - scrollTop;
                leftPanelHost.getLeftPanelView().setLayoutParams(newspanelparams);
                leftPanelHost.getLeftPanelView().scrollTo(0, scrollTop);
            }
        }
    }

    @Override
    public void setNewsListViewMarginTop(int marginTop) {
        // Stored first so that onSimplifiedNewsListChanged can reapply it after a swap.
        newsMarginTop = marginTop;

        // The full container is updated only while attached, the compact one whenever it has
        // layout params, which it lacks until it is first added.
        if (newsContainerView != null && newsContainerView.getParent() == this) {
            LayoutParams params = (LayoutParams) newsContainerView.getLayoutParams();
            if (params != null) {
                params.topMargin = marginTop;
                newsContainerView.setLayoutParams(params);
            }
        }

        if (newsContainerView2 != null) {
            LayoutParams params = (LayoutParams) newsContainerView2.getLayoutParams();
            if (params != null) {
                params.topMargin = marginTop;
                newsContainerView2.setLayoutParams(params);
            }
        }
    }

    @Override
    public void setNewsListViewTransformRatio(float ratio) {
        // Stored for the same reason as the margin; only the current container receives it.
        newsTransformRatio = ratio;
        if (tabView != null)
            tabView.setTransformRatio(ratio);
    }

    @Override
    public void setSitePanelViewTransformRatio(float ratio) {
        if (drawerView != null)
            drawerView.setTransformRatio(ratio);
    }

    @Override
    public void setNewsListViewSimplified(boolean isSimplified) {
        if (tabView != null) {
            // GONE rather than INVISIBLE, so a simplified content view takes no space.
            tabView.getContentView().setVisibility(isSimplified ? GONE : VISIBLE);
        }
    }

    @Override
    public boolean isAdVisible() {
        // Returns the simplified-list setting, not the visibility of any view.
        return simplifiedNewsList;
    }

    @Override
    public boolean isNewsVisible() {
        return newsListShown;
    }

    @Override
    public void onShow() {
        // onShow, onHide and reset all collapse the full list; each is a no-op when the list is
        // already hidden.
        hideNewsList();
    }

    @Override
    public void onHide() {
        hideNewsList();
    }

    @Override
    public void reset() {
        hideNewsList();
    }

    @Override
    public boolean isEditing() {
        // The editing state comes from the presenter's loading flag, and is false when there is no
        // presenter.
        return homePresenter != null && homePresenter.isNewsLoading();
    }

    @Override
    public void onEditStart() {
        if (homePresenter != null) {
            homePresenter.onPageShown();
        }
    }

    @Override
    public void onEditEnd() {
        // Ending an edit expands the full list.
        showNewsList();
    }

    @Override
    public HistoryContract.HistoryStore getTabModel() {
        // Hands out the tab model through the history-store type.
        return tabModel;
    }

    @Override
    public void onOpen() {
        // Opening shows the marquee strip, which shrinks the compact container on the next
        // measure. It then asks the presenter to refresh and closes the drawer.
        leftPanelHost.getLeftPanelView().setVisibility(VISIBLE);

        if (homePresenter != null) {
            homePresenter.onRefresh();
        }
        if (drawerView != null)
            drawerView.close();
    }

    @Override
    public void onClose() {
        // Closing hides the strip again, ends the presenter's page, and also closes the drawer.
        leftPanelHost.getLeftPanelView().setVisibility(INVISIBLE);

        if (homePresenter != null) {
            homePresenter.onPageEnd();
        }

        if (drawerView != null)
            drawerView.close();
    }

    @Override
    public boolean isOpen() {
        // The open state is derived from the strip's visibility rather than kept in a separate
        // flag.
        return leftPanelHost.getLeftPanelView().getVisibility() == VISIBLE;
    }
}
