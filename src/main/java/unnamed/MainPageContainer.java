/*
 * Hosts the main page view from LeMainPageManager in a FrameLayout, registers it with
 * LeHomeManager, and applies the top margin and transform ratio it is given. Construction builds
 * the views first, then loads data off the UI thread and binds it once loading finishes.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.browser.appstore.LeStoreManager;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.home.right.main.MainPageView;

public class MainPageContainer extends FrameLayout implements ThemeAware, MainPageContracts.MainPageView, MainPageContracts.MainPageCallbacks {
    private MainPageView mainPageView;

    public MainPageContainer(Context context) {
        super(context);
        setupMainPage();
        loadMainPageData();
    }

    private void loadMainPageData() {
        // Main page and store data load in doInBackground. onPostExecute runs on the UI thread,
        // where loadViewsWithData can reach the views created in setupMainPage.
        new AsyncTask<Integer, Integer, Object>() {
            @Override
            protected Object doInBackground(Integer... params) {
                LeMainPageManager.getInstance().loadDatas();
                LeStoreManager.getInstance().load();
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                LeMainPageManager.getInstance().loadViewsWithData();
                super.onPostExecute(result);
            }
        }.execute();
    }

    private void setupMainPage() {
        LeMainPageManager.getInstance().loadViews();

        MainPageView page = LeMainPageManager.getInstance().getMainPage();
        LeHomeManager.getInstance().setMainPageControlInterface(page);
        mainPageView = page;

        // -1 is MATCH_PARENT for both width and height.
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        addView(mainPageView.getView(), layoutParams);
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public void setMainPageMarginTop(int topMargin) {
        if (mainPageView != null) {
            // The cast holds because addView attached the view with this FrameLayout's params;
            // setLayoutParams then requests a new layout with the changed margin.
            LayoutParams layoutParams = (LayoutParams) mainPageView.getView().getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = topMargin;
                mainPageView.getView().setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void setMainPageTransformRatio(float ratio) {
        if (mainPageView != null) {
            mainPageView.setTransformRatio(ratio);
        }
    }
}
