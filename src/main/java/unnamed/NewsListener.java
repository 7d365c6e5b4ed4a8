package unnamed;

/**
 * Moved out of NewsContainerView, so the news contracts can name it without that view.
 */
public interface NewsListener {
	void onItemClick(int position, NewsItem newsItem);
}
