/*
 * Wraps one news item's detail page in a support-library fragment. newInstance copies the item's
 * URL, id, category, type and source into the arguments, and marks the item as an image item when
 * its type code is 3. onCreateView builds a NewsDetailView3 from those arguments and starts
 * loading. JSON from setJsonData is used only when its id matches the stored id. If it arrives
 * before the view exists, it waits in pendingJson and is applied right after loadNews.
 * onDestroyView destroys the view and drops it, so calls made later see no view.
 */
package com.lenovo.browser.home.left.newsdetails;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.webkit.LeWebView;

import unnamed.NewsItem;

public class NewsDetailFragment extends Fragment {
    private NewsDetailView3 detailView;
    private NewsDetailView3.NewsDetailListener newsDetailListener;

    private static final String ARG_URL = "news_model_url";
    private static final String ARG_ID = "news_model_id";
    private static final String ARG_IS_IMAGE = "is_image";
    private static final String ARG_CATEGORY = "news_category";
    private static final String ARG_TYPE = "type";
    private static final String ARG_AD_TYPE = "adtype";

    private String pendingJson;

    public static final NewsDetailFragment newInstance(NewsItem item) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, item.getUrl());
        bundle.putString(ARG_ID, item.getNewsId());
        // Only type code 3 counts as an image item; that flag picks the view's mode and the URL
        // suffix in onCreateView.
        bundle.putBoolean(ARG_IS_IMAGE, item.typeCode() == 3);
        bundle.putString(ARG_CATEGORY, item.getCategory());
        bundle.putString(ARG_TYPE, item.getType());
        // The ad-type argument holds the item's source, not its type.
        bundle.putString(ARG_AD_TYPE, item.getSource());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The listener is kept as well as forwarded, so a view built later in onCreateView still
     * receives it.
     */
    public void setNewsDetailListener(NewsDetailView3.NewsDetailListener listener) {
        this.newsDetailListener = listener;
        if (detailView != null) {
            detailView.setNewsDetailListener(listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean isImage = getArguments().getBoolean(ARG_IS_IMAGE);
        detailView = new NewsDetailView3(inflater.getContext(), isImage);
        detailView.setNewsDetailListener(newsDetailListener);
        String url = getArguments().getString(ARG_URL);
        String id = getArguments().getString(ARG_ID);
        String category = getArguments().getString(ARG_CATEGORY);
        String type = getArguments().getString(ARG_TYPE);
        String adtype = getArguments().getString(ARG_AD_TYPE);
        detailView.setCategory(category);
        detailView.setType(type);
        detailView.setAdType(adtype);
        // For image items the suffix is appended as is with '&' and no '?' is added, so a URL
        // "a?id=5" becomes "a?id=5&isApp=true".
        detailView.loadNews(isImage ? (url + "&isApp=true") : url, id);
        // Data that arrived before the view existed is applied only after loadNews, then cleared
        // so it is never applied twice.
        if (pendingJson != null) {
            Logger.debug("alex ++++ setjsondata cause by mDtailView == null at first");
            detailView.setJsonData(pendingJson);
            pendingJson = null;
        }
        return detailView;
    }

    private String buildUidQuery() {
        int uid = DeviceInfo.getUid();
        return uid == -1 ? "&uid=1" : "&uid=" + uid;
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
        // Setting the field to null makes getWebView return null and makes setJsonData buffer into
        // pendingJson again instead of touching a destroyed view.
        if (detailView != null) {
            detailView.destroy();
            detailView = null;
        }

        super.onDestroyView();
    }

    /**
     * This only asks the view to reload its page, and does nothing when no view exists.
     */
    public void pauseDetail() {
        if (detailView != null) {
            detailView.reloadPage();
        }
    }

    public LeWebView getWebView() {
        return detailView == null ? null : detailView.getWebView();
    }

    /**
     * The int id is compared as decimal text, so id 42 matches a stored "42". Data for any other
     * id is dropped. Without a view, only the latest matching data is kept, because each call
     * overwrites pendingJson.
     */
    public void setJsonData(int id, String data) {
        // the id is stored as a string in the arguments
        if (String.valueOf(id).equals(getArguments().getString(ARG_ID)) && detailView != null) {
            detailView.setJsonData(data);
        } else if (String.valueOf(id).equals(getArguments().getString(ARG_ID))) {
            pendingJson = data;
        }
    }

    /**
     * When there is no view this returns true; otherwise it returns the view's comment-enabled
     * state.
     */
    public boolean canGoBack() {
        return detailView == null ? true : detailView.isCommentEnabled();
    }

    public void dismissDetail() {
        detailView.refreshCommentState();
    }
}
