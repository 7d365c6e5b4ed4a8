/*
 * Adapter that turns a list of news items into recycled card views for a list widget, picking one
 * card class per item layout type. Items arrive through setData. A "last read" news id is kept in
 * shared preferences through saveLastRead and loadLastRead, and getView marks the matching card as
 * read. Closing a card opens a reason dialog; submitting it reports the deletion, removes the item
 * from this adapter's list and tells the close listener. Callers should set the listeners before
 * the list is shown, because each card picks them up when getView binds it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter {

    /**
     * Shared-preference key used by both saveLastRead and loadLastRead, so the stored id survives
     * process restarts.
     */
    private static final String LAST_READ_KEY = "left_screen_last_reading_news_id";

    /**
     * -1 means no item is marked read; it is the value getView compares each news item's numeric
     * id against.
     */
    private int lastReadId = -1;

    /**
     * setData swaps in a new ArrayList, so later changes to the caller's list do not show here,
     * while the close flow in getView removes items from this list directly.
     */
    private ArrayList<NewsItem> items = new ArrayList<>();

    @Override
    public Object getItem(int position) {

        return getNewsItem(position);
    }


    public ArrayList<NewsItem> getItems() {
        return items;
    }

    // Remembers the id of the first normal news item
    public void saveLastRead(Context context) {
        // An empty list writes nothing. If no item has TYPE_NEWS with a non-null id, lastReadId
        // keeps its earlier value and that value is written again; for example, with ids [ad, 42,
        // 17] it stores 42.
        if (items != null && items.size() > 0) {
            for (NewsItem item : items) {
                if (item.typeCode() == NewsItem.TYPE_NEWS && item.getNumericId() != null) {
                    lastReadId = item.getNumericId();
                    break;
                }
            }
            LeSharedPrefManager.getFactory().getPreferences().putInt(context, LAST_READ_KEY, lastReadId);
        }
    }

    public void loadLastRead(Context context) {
        // Falls back to -1 when nothing was stored yet, so no card is marked read.
        lastReadId = LeSharedPrefManager.getFactory().getPreferences().getInt(context, LAST_READ_KEY, -1);
    }

    public void setData(TabListContract.NewsData data) {
        this.items = new ArrayList<>(data.getItems());
    }

    private BaseNewsCard.ReloadListener cardListener;

    public void setCardListener(BaseNewsCard.ReloadListener listener) {
        cardListener = listener;
    }

    /**
     * The listener hears a card's "click to refresh" strip; the same field as setCardListener.
     */
    public void setReloadListener(BaseNewsCard.ReloadListener listener) {
        cardListener = listener;
    }

    private VideoCardView.VideoCardListener videoListener;

    private ShowListener shownListener;

    interface ShowListener {
        void onShown(View view, NewsItem item);
    }

    public void setShownListener(ShowListener listener) {
        shownListener = listener;
    }

    /**
     * The listener hears video cards and ads as they are shown; the same field as setShownListener.
     */
    public void setShowListener(ShowListener listener) {
        shownListener = listener;
    }


    private CloseListener closeListener;

    interface CloseListener {
        void onClose(NewsItem item);
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    public void setVideoListener(VideoCardView.VideoCardListener listener) {
        videoListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which matches getNewsItem returning null for every
        // position.
        return items == null ? 0 : items.size();
    }

    public NewsItem getNewsItem(int position) {
        // Returns null for any position outside 0 to size-1 rather than throwing.
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // The list widget recycles views per view type, and each layoutType value must fall in 0
        // to 6 to fit this count of 7.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // Expects a valid position: layoutType is called on the item without a null check.
        return getNewsItem(position).layoutType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseNewsCard card;

        final NewsItem item = getNewsItem(position);

        // Only TYPE_NEWS items can be marked read, and only when their numeric id equals the
        // stored lastReadId.
        boolean hasRead = false;
        if (item.typeCode() == NewsItem.TYPE_NEWS) {
            if (item.getNumericId() != null && item.getNumericId().equals(lastReadId)) {
                hasRead = true;
            }
        }

        View cardView;
        // The list widget only hands back a convertView made for the same view type, so a reused
        // view already has the card class this branch would create; unknown types fall back to
        // StandardCard.
        switch (getItemViewType(position)) {
            case NewsItem.LAYOUT_SINGLE:
                if (convertView == null) {
                    convertView = new StandardCard(parent.getContext());
                }
                cardView = convertView;
                break;
            case NewsItem.LAYOUT_DOUBLE:
                if (convertView == null) {
                    convertView = new SideImageNewsCard(parent.getContext());
                }
                cardView = convertView;
                break;
            case NewsItem.LAYOUT_TRIPLE:
                if (convertView == null) {
                    convertView = new MultiPictureCard(parent.getContext());
                }
                cardView = convertView;
                break;
            case NewsItem.LAYOUT_LARGE:
                if (convertView == null) {
                    convertView = new TextCard(parent.getContext());
                }
                cardView = convertView;
                break;
            case NewsItem.LAYOUT_VIDEO:
                if (convertView == null) {
                    VideoCardView videoCardView = new VideoCardView(parent.getContext());
                    // The video listener is attached only when the card is first created, so a
                    // recycled video card keeps the listener that was set at that time.
                    videoCardView.setVideoCardListener(videoListener);
                    convertView = videoCardView;
                }
                cardView = convertView;
                break;
            case NewsItem.LAYOUT_GROUP:
                if (convertView == null) {
                    convertView = new CloseableNewsCard(parent.getContext());
                }
                cardView = convertView;
                break;
            default:
                if (convertView == null) {
                    convertView = new StandardCard(parent.getContext());
                }
                cardView = convertView;
                break;
        }

        // Binding, theming and both listeners are set again on every call, because a recycled card
        // may still hold state from the item it showed before.
        card = (BaseNewsCard) cardView;
        card.bind(item, hasRead);
        card.onThemeChanged();
        card.setNewsCardListener(cardListener);
        card.setNewsCardCloseListener(new BaseNewsCard.CloseListener() {
            @Override
            public void onItemClose(final NewsItem item) {
                // The dialog is attached to the main activity instance, not to the list's context.
                final LeftNewsCloseDialog dialog = new LeftNewsCloseDialog(LeMainActivity.instance);
                dialog.show();
                dialog.setCloseListener(new LeftNewsCloseDialog.CloseListener() {
                    @Override
                    public void onSubmit(String selectedCondition) {
                        // The report runs first while the item is still intact, then the item
                        // leaves the list before notifyDataSetChanged so the list redraws without
                        // it, and only then is the outside close listener told.
                        reportDelete(item, selectedCondition);
                        dialog.dismiss();
                        items.remove(item);
                        item.deleteById(item.getNewsId());
                        notifyDataSetChanged();
                        if (closeListener != null) {
                            closeListener.onClose(item);
                        }
                    }
                });

            }

            @Override
            public void onClose(NewsItem item) {
                // A card's delete button asks the same as a close: the reason dialog first.
                onItemClose(item);
            }
        });

        // Video cards and ads are reported as shown
        if (getItemViewType(position) == 5 || item.getSource().contains("广告")) {

            if (shownListener != null)
                shownListener.onShown(cardView, item);
        }
        return cardView;
    }

    private void reportDelete(NewsItem item, String reason) {
        // The four fields go into numbered slots 1 to 4 of the statistics parameter map and are
        // sent as a "delete_news" event with the reason chosen in the dialog.
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "category", item.getCategory());
        paramMap.put(2, "type", item.getType());
        paramMap.put(3, "id", item.getNewsId());
        paramMap.put(4, "reason", reason);
        LeStatisticsManager.trackEvent("delete_news", "delete", null, 0, paramMap);
    }
}
