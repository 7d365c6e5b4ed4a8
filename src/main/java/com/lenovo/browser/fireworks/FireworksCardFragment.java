/*
 * Shows one card's URL in a FireworksView2 page inside a pager. newInstance packs the card URL and
 * an "is image" flag into the arguments bundle, and onCreateView reads them back to build and load
 * the view. onDestroyView releases the web view and clears the reference. Until the view is
 * rebuilt, reload does nothing, getWebView returns null and canGoBack returns true.
 */
package com.lenovo.browser.fireworks;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.webkit.LeWebView;

public class FireworksCardFragment extends Fragment {

    private static final String ARG_IS_IMAGE = "is_image";
    private static final String ARG_MODEL_URL = "model_url";

    private FireworksView2 content;

    /**
     * Stores only the URL and the image flag rather than the card, so the fragment can be rebuilt
     * from its arguments alone. getType() must be non-null, or equals throws here.
     */
    public static final FireworksCardFragment newInstance(FireworksCard model) {
        FireworksCardFragment fragment = new FireworksCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_MODEL_URL, model.getUrl());
        bundle.putBoolean(ARG_IS_IMAGE, model.getType().equals("image") ? true : false);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        boolean isImage = getArguments().getBoolean(ARG_IS_IMAGE);
        content = new FireworksView2(inflater.getContext(), isImage);
        content.loadUrl(getArguments().getString(ARG_MODEL_URL));
        return content;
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
        // Releasing here ties the web view's lifetime to the fragment's view hierarchy, not to the
        // fragment itself. Nulling content is what makes the other accessors fall back to their
        // defaults.
        if (content != null) {
            content.releaseWebView();
            content = null;
        }
        super.onDestroyView();
    }

    public void reload() {
        if (content != null) {
            content.reloadSafely();
        }
    }

    public LeWebView getWebView() {
        return content == null ? null : content.getWebView();
    }

    public boolean canGoBack() {
        // With no content view, back navigation is allowed; otherwise it is allowed only while the
        // toolbar is shown.
        return content == null ? true : content.isToolbarShown();
    }

    public void resume() {
        content.resetToolbarState();
    }

}
