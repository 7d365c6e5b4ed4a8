/*
 * Navigation contracts for the paged home screen. NavigationListener receives scroll progress and
 * page changes, plus margin, height and ratio setters whose names match those on HomeView,
 * PageView and MainPageView. NavigationView is positioned by page index, with optional animation,
 * or by a fractional offset, and can be scaled, resized, reset and refreshed.
 */
package unnamed;

/**
 * 主页导航相关契约
 * <p>
 */
public class NavigationContracts {

    public interface NavigationListener {

        void onScrollProgress(float progress, int dx);
        /**
         * onPageSelected passes both the new and the previous index, while onPageChanged passes
         * only one.
         */
        void onPageSelected(int newIndex, int oldIndex);
        void onPageChanged(int pageIndex);

        void setAdViewMarginTop(int marginTop);
        void setMainPageMarginTop(int marginTop);
        void setHeadGraphViewHeight(int height);
        void setNavigationPanelViewHeight(int height);
        void setNavigationPanelViewMarginTop(int marginTop);
        void setNewsListViewMarginTop(int marginTop);
        void setSitePanelViewMarginTop(int marginTop);

        void setMainPageTransformRatio(float ratio);
        void setHeadGraphViewTransformRatio(float ratio);
        void setSitePanelViewTransformRatio(float ratio);
        void setNewsListViewTransformRatio(float ratio);

    }

    public interface NavigationView {

        void setPageIndex(int which);
        void setPageIndexAnimated(int which, boolean animated);
        void setPageOffset(float offset);
        int getPageIndex();
        void setScale(float rate);
        void setHeight(int height);
        void reset();
        void refresh();

    }

}
