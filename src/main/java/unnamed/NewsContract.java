/*
 * Groups the news marquee presenter interface with the listener that receives loaded marquee info.
 */
package unnamed;

public class NewsContract {

    public interface NewsClickListener {
        void onNewsLoaded(NewsMarqueeInfo info);
    }
    public interface NewsPresenter {
        void loadNews();

        void onNewsClick(NewsMarqueeInfo info);
        void setClickListener(NewsClickListener newsClickListener);
    }
}
