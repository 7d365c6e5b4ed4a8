package unnamed;

/**
 * The home screen's pager as the state machine drives it: the heights, margins and transform
 * ratios of its panels for the current scroll, and the state changes. ControlInterface and
 * HomeViewControlInterface are what the rest of the browser asks of the home screen.
 */
public interface HomeViewControl {
    void onStateChanged(int oldState, int newState);

    void startAutoScroll(int dy);

    void setHeadGraphViewHeight(int h);

    void setNavigationPanelViewHeight(int h);

    void setNavigationPanelViewMarginTop(int h);

    void setSitePanelViewMarginTop(int h);

    void setAdViewMarginTop(int h);

    void setNewsListViewMarginTop(int h);

    void setMainPageMarginTop(int h);

    void setHeadGraphViewTransformRatio(float ratio);

    void onHeadGraphScroll(float offset, int pageTag);

    void setSitePanelViewTransformRatio(float ratio);

    void setNewsListViewTransformRatio(float ratio);

    void setMainPageTransformRatio(float ratio);

    /** Scrolls the panels by delta, animated. */
    default void scrollBy(int delta) {
        startAutoScroll(delta);
    }

    default void setNavigationPanelViewTransformRatio(float ratio, int moveSource) {
        onHeadGraphScroll(ratio, moveSource);
    }

    interface ControlInterface {
        void setState(int state);

        void saveCurrentPage();

        /** Shows the state's page: 2 is the news list. */
        default void switchToPage(int state) {
            setState(state);
        }

        /** The browser closes: the page shown is kept for the next start. */
        default void onAppExit() {
            saveCurrentPage();
        }
    }

    interface HomeViewControlInterface extends HomeViewControl, ControlInterface {
        void resetState();

        void refreshState();

        boolean isNewsListShown();

        void showNewsList();

        int getCurrentState();

        void restoreSitePanel();

        void togglePage();

        int getCurrentScreen();

        void switchPage();

        boolean handleBackPressed();

        void showPageIndicator();

        void hidePageIndicator();

        void showHeadGraphView();

        void hideHeadGraphView();

        int getAutoScrollTime();

        default void scrollToState(int state) {
            setState(state);
        }

        default void onBackClick() {
            handleBackPressed();
        }

        default void onHomeClick() {
            togglePage();
        }

        /** The shortcut grid enters its edit mode: the page indicator goes. */
        default void beginEdition() {
            hidePageIndicator();
        }

        /** In edit mode the grid's edit bar takes the head graph's place. */
        default void refreshEdition() {
            hideHeadGraphView();
        }

        default void endEdition() {
            showPageIndicator();
        }

        default void finishEditionUi() {
            showHeadGraphView();
        }
    }
}
