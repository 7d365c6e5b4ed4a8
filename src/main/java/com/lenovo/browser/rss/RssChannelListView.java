/*
 * Shows a channel's items as a vertically scrolling list in which each model entry is one page, a
 * list of LeRssItemModel drawn by one RssItemCardView. Pull-to-refresh calls the channel's
 * fetchPrev. Scrolling to the exact bottom calls fetchNext once loading has completed, at most
 * once per 100 ms. Until setIsLoadCompleted(true) is called, a waiting text is drawn over the
 * list. Item bitmaps are kept for the page at the scroll position, scheduled for recycling when a
 * reused card switches pages, and recycled on every page in detachModel.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListModel;
import unnamed.RefreshableListView;
import unnamed.ViewUtils;

public class RssChannelListView extends RefreshableListView {

    /**
     * Items per card; setCurrentSubItemIndex divides by it to turn an item index into a page
     * index.
     */
    public static final int itemsPerPage = 6;

    /**
     * Minimum gap in milliseconds between two fetchNext calls triggered by scrolling to the
     * bottom.
     */
    private static final int minFetchIntervalMillis = 100;

    private String waitingText;
    private RssEmptyView footerView;
    private boolean loadCompleted;
    private LeRssChannel channel;
    /**
     * -1 means no fetch has been made yet, which canFetchNow accepts at once.
     */
    private long lastFetchTime = -1;

    public RssChannelListView(Context context, ListModel<?> model) {
        super(context, model);
        setTag("rss_channel_listview");
        // Loads the waiting text and clears loadCompleted so the text shows from the first draw.
        triggerRefresh();
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (channel != null) {
                    channel.fetchPrev();
                }
            }
        });
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        // Default and night themes get a transparent background; any other theme gets a
        // translucent white one.
        if (LeThemeManager.getInstance().isDefaultTheme() || LeThemeManager.getInstance().isNightTheme()) {
            setBackgroundColor(0x00000000);
            return;
        }
        setBackgroundColor(0xAAFFFFFF);
    }

    private void triggerRefresh() {
        waitingText = getContext().getResources().getString(R.string.rss_channel_waiting_text);
        loadCompleted = false;
    }

    public void setRssChannel(LeRssChannel rssChannel) {
        channel = rssChannel;
    }

    /**
     * Each page is one card of the measured list height plus paddingSmall dp. For index 14 the
     * page is 14 / 6 = 2, and with a height of 1370 px and 36 px of padding the offset is 2 * 1406
     * = 2812.
     */
    public void setCurrentSubItemIndex(int index) {
        this.scrollTo(0, (index / itemsPerPage) *
                (getMeasuredHeight() + ViewUtils.dpToPx(getContext(), RssItemCardView.paddingSmall)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Uses the same page stride as setCurrentSubItemIndex, so t maps back to the page at the
        // top of the view, whose first item keeps its bitmap.
        int index = t / (getMeasuredHeight() +
                ViewUtils.dpToPx(getContext(), RssItemCardView.paddingSmall));
        ArrayList<LeRssItemModel> pageModels = (ArrayList<LeRssItemModel>) model.get(index);
        if (pageModels != null) {
            pageModels.get(0).keepBitmap();
        }

        // Only an exact match of viewport bottom and content height counts as the bottom.
        if (getMeasuredHeight() + t == contentLayout.getMeasuredHeight()) {
            loadNextPageIfAtBottom();
        }
    }

    private void loadNextPageIfAtBottom() {
        // Bottom loading waits until loading has completed and at least one page exists; the
        // footer is created once and then reused.
        if (loadCompleted && (model != null) && (model.size() != 0)) {
            if (footerView == null) {
                footerView = new RssEmptyView(getContext());
                footerView.setText(R.string.rss_channel_waiting_text);
                setFooter(footerView);
            }
            if (canFetchNow()) {
                if (channel != null) {
                    channel.fetchNext(null);
                    lastFetchTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * If the last fetch was at 1000 ms, a scroll at 1080 ms is refused (80 is not over 100) and
     * one at 1101 ms is allowed.
     */
    private boolean canFetchNow() {
        return lastFetchTime == -1 ||
                System.currentTimeMillis() - lastFetchTime > minFetchIntervalMillis;
    }

    @Override
    protected View createItemView(int position, View reusableView) {
        ArrayList<LeRssItemModel> list = (ArrayList<LeRssItemModel>) model.get(position);
        RssItemCardView itemCard;
        // A new card takes the page directly; a reused card changes only when its page differs,
        // and the old page's bitmaps are then scheduled for recycling first.
        if (reusableView == null) {
            itemCard = new RssItemCardView(getContext(), channel);
            itemCard.setItemModel(list);
        } else {
            itemCard = (RssItemCardView) reusableView;
            ArrayList<LeRssItemModel> itemModel = (ArrayList<LeRssItemModel>) itemCard.getItemModel();
            if (!itemModel.equals(list)) {
                for (LeRssItemModel item : itemModel) {
                    item.scheduleBitmapRecycle();
                }
                itemCard.setItemModel(list);
            }
        }
        return itemCard;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!loadCompleted) {
            Paint paint = LeThemeOldApi.getTextPaint();
            paint.setColor(LeThemeOldApi.getSubTitleColor());
            float textSize = paint.getTextSize();
            // y is half the screen height plus one text size, less the status bar height; x
            // centres the measured text width on the canvas.
            int y = getResources().getDisplayMetrics().heightPixels / 2 + (int) (textSize)
                    - ViewUtils.getStatusBarHeight(this);
            float length = paint.measureText(waitingText);
            int x = (canvas.getWidth() - (int) length) / 2;
            canvas.drawText(waitingText, x, y, paint);
        }
    }

    public boolean isLoadCompleted() {
        return loadCompleted;
    }

    public void setIsLoadCompleted(boolean loadCompleted) {
        this.loadCompleted = loadCompleted;
    }

    @SuppressWarnings("unchecked")
    private ListModel<List<LeRssItemModel>> getListModel() {
        return (ListModel<List<LeRssItemModel>>) model;
    }

    @Override
    public void detachModel() {
        // Recycles every item bitmap on every page before the base class drops the model.
        for (int i = 0; i < model.size(); i++) {
            ArrayList<LeRssItemModel> pageModels =
                    (ArrayList<LeRssItemModel>) model.get(i);
            for (LeRssItemModel subItem : pageModels) {
                subItem.recycleBitmap();
            }
        }
        super.detachModel();
    }
}
