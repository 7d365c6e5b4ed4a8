/*
 * Home page contracts: PageView exposes its root view and takes head graph and navigation panel
 * sizes, a scale ratio, the current page position and scroll progress; PageListener declares no
 * methods.
 */
package unnamed;

import android.view.View;

/**
 * 首页相关契约
 * <p>
 */
public class PageContracts {

    public interface PageListener {


    }

    public interface PageView {

        View getPageView();

        void setHeadGraphViewHeight(int height);
        void setNavigationPanelViewHeight(int height);
        void setNavigationPanelViewMarginTop(int marginTop);

        void setHeadGraphViewTransformRatio(float ratio);

        void setWhichPage(int position);
        void onScroll(float progress, int dx);

    }

}
