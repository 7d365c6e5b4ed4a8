/*
 * Main page container contracts: the view exposes its content view and accepts a top margin and a
 * scale ratio, while the callback interface declares no methods.
 */
package unnamed;

import android.view.View;

/**
 * 主页容器视图契约（MainPageCallbacks / MainPageView）
 */
public class MainPageContracts {
    public interface MainPageCallbacks {

    }

    public interface MainPageView {

        View getContentView();

        void setMainPageMarginTop(int marginTop);
        void setMainPageTransformRatio(float ratio);

    }

}
