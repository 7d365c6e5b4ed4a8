/*
 * A web view that hands fetching to an AdBlockClient and shows whatever the client returns. The
 * client is built in the constructor, and its callback is set at once. startLoading then triggers
 * client.load, and results come back through onDataReady, which renders the supplied markup, or
 * through onOpenUrl, which navigates normally.
 */
package unnamed;

import android.content.Context;

import com.lenovo.webkit.LeWebView;

public class AdBlockWebView extends LeWebView {
    private AdBlockClient client;

    public AdBlockWebView(Context context, String ui, String callback, String url, boolean useLegacyWebview,
                           ExpireConfig config) {
        super(context);
        // init runs after the superclass is built but before client is assigned, so it must not
        // touch client.
        init();
        client = new AdBlockClient(context, ui, callback, url, useLegacyWebview, config);
        // Only onDataReady and onOpenUrl do anything. Task creation, offline data and completion
        // are ignored by this view.
        client.setCallback(
            new AdBlockClient.AdBlockCallback() {
                @Override
                public void onTaskCreated(NetTask task) {
                }

                @Override
                public void onDataReady(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
                    loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
                }

                @Override
                public void onOfflineDataReady(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onOpenUrl(String url) {
                    loadUrl(url);
                }
            }
        );
    }

    public void startLoading() {
        client.load();
    }

    /**
     * Forwarded to the client; the view keeps no flag of its own.
     */
    public void setAdBlockEnabled(boolean isEnabled) {
        client.setAdBlockEnabled(isEnabled);
    }

    private void init() {}
}
