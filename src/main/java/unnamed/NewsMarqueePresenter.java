/*
 * Loads marquee news for a click listener, and opens a clicked entry's link after recording a
 * statistics event.
 */
package unnamed;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class NewsMarqueePresenter implements NewsContract.NewsPresenter {
    private NewsContract.NewsClickListener newsClickListener;

    @Override
    public void setClickListener(NewsContract.NewsClickListener newsClickListener) {
        this.newsClickListener = newsClickListener;
    }

    @Override
    public void loadNews() {
        requestMarquee();
    }

    @Override
    public void onNewsClick(NewsMarqueeInfo newsInfo) {
        // Entries without a link are ignored; otherwise the click is tracked before the URL opens.
        if (newsInfo.getLinkUrl() != null) {
            trackNewsClick(newsInfo.getLinkUrl());
            LeControlCenter.getInstance().goUrl(newsInfo.getLinkUrl());
        }
    }

    private void trackNewsClick(String url) {
        ParamMap map = new ParamMap();
        map.put(4, "source", "lamp");
        map.put(5, "url", url);
        LeStatisticsManager.trackEvent("left_screen_news_detail", "click", null, 0, map);
    }

    //Network
    public void requestMarquee() {
        // Each call creates a new loader and resets it before requesting. Failures are swallowed,
        // so the listener hears only about successes.
        NewsMarqueeLoader loader = new NewsMarqueeLoader(new NewsMarqueeLoader.NewsMarqueeCallback() {
            @Override
            public void onMarqueeLoaded(NewsMarqueeInfo info) {
                if (newsClickListener != null) {
                    newsClickListener.onNewsLoaded(info);
                }
            }

            @Override
            public void onMarqueeFail() { }
        });
        loader.reset();
        loader.requestMarquee();
    }
}
