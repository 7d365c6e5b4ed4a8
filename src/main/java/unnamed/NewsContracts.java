/*
 * News presenter contract: lifecycle calls, showing and hiding the list, loading more, clearing
 * the cache, reloading, and opening one article by url, id, type and delay with a detail listener.
 */
package unnamed;

import com.lenovo.browser.home.left.newsdetails.NewsDetailView3;

/**
 * 新闻相关统一接口
 * <p>
 */
public class NewsContracts {

    public interface NewsPresenter {

        void onStart();

        void onStop();

        void onResume();

        void onPause();

        void onDestroy();

        void showList();
        void hideList();

        void onLoadMore();
        void clearCache();
        void reload();

        void setNewsListener(NewsContainerView.NewsListener newsListener);

        HistoryContract.HistoryStore getTabModel();

        void openNews(String url, int id, String type, int delay, NewsDetailView3.NewsDetailListener detailListener);

    }

}
