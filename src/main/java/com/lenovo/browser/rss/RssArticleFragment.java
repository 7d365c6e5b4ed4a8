/*
 * Shows one RSS article as a pager page. newInstance stores the item model as a Parcelable
 * argument. onCreateView builds an RssArticleView, loads that item and then marks the manager's
 * current content model as read. onDestroyView hands the view back for recycling and drops the
 * reference, after which reloadContent does nothing and getWebView returns null.
 */
package com.lenovo.browser.rss;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.webkit.LeWebView;

public class RssArticleFragment extends Fragment {
    private static final String ITEM_MODEL_KEY = "le_rss_itemmodel";

    private RssArticleView articleView;

    public static final RssArticleFragment newInstance(LeRssItemModel item) {
        final RssArticleFragment fragment = new RssArticleFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable(ITEM_MODEL_KEY, item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        articleView = new RssArticleView(inflater.getContext());
        final LeRssItemModel item = getArguments().getParcelable(ITEM_MODEL_KEY);
        articleView.loadItem(item);

        // Marks the item LeRssManager reports as current, not the argument item, so the read
        // record follows whatever the manager points at when this page is created.
        trackCurrentItem();
        return articleView;
    }

    private void trackCurrentItem() {
        final LeRssItemModel item = LeRssManager.getInstance().getCurrentContentModel();
        if (item != null) {
            RssStatusStore.getInstance().markRecord(
                    item.getTitle(),
                    item.getSummary(),
                    item.getTime());
            item.setRead(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The null check makes a repeated call harmless; clearing the field afterwards lets
        // reloadContent and getWebView see that the view is gone.
        if (articleView != null) {
            articleView.recycle();
            articleView = null;
        }
        super.onDestroyView();
    }

    public void reloadContent() {
        if (articleView != null) {
            articleView.reloadIfAttached();
        }
    }

    public LeWebView getWebView() {
        return articleView == null ? null : articleView.getWebView();
    }

}
