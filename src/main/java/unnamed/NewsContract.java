package unnamed;

public class NewsContract {

    /**
     * NewsClickListener receives NewsMarqueeInfo; NewsPresenter loads and handles it.
     */
    public interface NewsClickListener {
        void onNewsClick(NewsMarqueeInfo url);
    }
    public interface NewsPresenter {
        void loadNews();

        void onNewsLoaded(NewsMarqueeInfo url);
        void setClickListener(NewsClickListener newsClickListener);
    }
}
