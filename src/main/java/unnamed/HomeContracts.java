/*
 * Contracts between the home page view and its presenter. HomePresenter takes refresh, paging and
 * news-item events and shows or hides a news container. HomeView applies the scale ratios, top
 * margins and list mode the presenter drives, reports what is visible, and receives its presenter
 * through setHomeViewInterface.
 */
package unnamed;

import android.view.View;

/**
 * 主页容器视图契约（HomePresenter / HomeView）
 */
public class HomeContracts {
    public interface HomePresenter {

        void onRefresh();

        void onPageEnd();

        void onPageShown();

        boolean isNewsLoading();

        /**
         * Both item callbacks receive the NewsContainerView that raised the event.
         */
        void onNewsItemClick(NewsContainerView newsView);

        void onNewsItemLongClick(NewsContainerView newsView);

        /** The news list slides in over the home pager. */
        void showNewsContainer(NewsContainerView newsView);

        /** The news list slides out. */
        void hideNewsContainer(NewsContainerView newsView);
    }

    /**
     * 主页视图接口
     */
    public interface HomeView {
        void reset();
        void onShow();
        void onHide();

        /** 布局滑出缩放系数设置 */
        void setSitePanelViewTransformRatio(float ratio);
        /**
         * These ratio and margin setters share their names with setters on
         * NavigationContracts.NavigationListener.
         */
        void setNewsListViewTransformRatio(float ratio);

        /** Y位移值设置 */
        void setAdViewMarginTop(int marginTop);
        void setSitePanelViewMarginTop(int marginTop);
        void setNewsListViewMarginTop(int marginTop);

        /** 内容切换控制 */
        void setNewsListViewSimplified(boolean simplified);

        /** 内容可见性 */
        boolean isAdVisible();
        boolean isNewsVisible();

        /** Interface设置 */
        void setHomeViewInterface(HomePresenter homePresenter);
        void setToolBarPresenter(ToolBarContracts.ToolBarListener toolBarPresenter);
        View getHeaderView();
    }
}
