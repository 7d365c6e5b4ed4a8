package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.browser.core.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * A session with the page of a lite app server. The page (base url, ui path and query) is fetched
 * from the server, kept in a cache file while it is fresh, and handed with its url as base to the
 * callback on the main thread. Links to the app's own pages are fetched the same way through
 * baseUrl, which LeExploreManager asks before a page loads a url.
 */
public class AdBlockClient implements BaseHttpRequest.RequestListener {

    public interface AdBlockCallback {
        void onTaskCreated(NetTask task);

        void onDataReady(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

        void onOfflineDataReady(String url, String data, String mimeType, String encoding, String historyUrl);

        void onOpenUrl(String url);

        void onComplete();
    }

    private static final String MIME_TYPE = "text/html";
    private static final String ENCODING = "utf-8";

    private final Context context;
    private final String serverUrl;
    private final String pageUrl;
    private final ExpireConfig expireConfig;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StringBuilder query = new StringBuilder();
    private AdBlockCallback callback;
    private boolean adBlockEnabled = true;
    private boolean deliver;
    private String requestUrl;

    /**
     * Takes over the app's own urls: they are fetched by this session instead of loaded.
     */
    protected final UrlOverrider baseUrl = new UrlOverrider() {
        @Override
        public boolean shouldOverrideUrl(String url) {
            if (!isOwnUrl(url)) {
                return false;
            }
            fetch(url, true);
            return true;
        }
    };

    /**
     * @param uiPath the path of the app page below the server url
     * @param jsCallback the page function the server wraps its answer in, or null
     * @param url the server url
     */
    public AdBlockClient(Context context, String uiPath, String jsCallback, String url, boolean useLegacyWebview,
            ExpireConfig config) {
        this.context = context;
        this.serverUrl = url == null ? "" : (url.endsWith("/") ? url : url + "/");
        this.pageUrl = serverUrl + (uiPath == null ? "" : uiPath);
        this.expireConfig = config;
        if (jsCallback != null) {
            appendQuery("callback=" + jsCallback);
        }
    }

    public void setCallback(AdBlockCallback callback) {
        this.callback = callback;
    }

    public void appendQuery(String param) {
        query.append(query.length() == 0 ? "" : "&").append(param);
    }

    public void setAdBlockEnabled(boolean enabled) {
        adBlockEnabled = enabled;
    }

    public boolean isOwnUrl(String url) {
        return url != null && serverUrl.length() > 0 && url.startsWith(serverUrl);
    }

    private String getRequestUrl(String url) {
        return query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    /**
     * Shows the app page: the cached copy while it is fresh, else the server's.
     */
    public void load() {
        String cached = readCache(pageUrl, true);
        if (cached != null) {
            deliver(pageUrl, cached, false);
            return;
        }
        fetch(pageUrl, true);
    }

    /**
     * Fetches the page again; with onlyCache the copy just refreshes the cache and is not shown.
     */
    public void update(boolean onlyCache) {
        fetch(pageUrl, !onlyCache);
    }

    private synchronized void fetch(final String url, final boolean deliverResult) {
        deliver = deliverResult;
        requestUrl = url;
        BaseHttpRequest.RequestListener listener = new BaseHttpRequest.RequestListener() {
            @Override
            public void onReceiveSuccess(byte[] data) {
                receive(url, deliverResult, data);
            }

            @Override
            public void onRequestFail() {
                fail(url, deliverResult);
            }

            @Override
            public void onReceiveHeadSuccess() {
            }
        };
        BaseHttpRequest request = new BaseHttpRequest(getRequestUrl(url), listener, false, null, false, false, expireConfig);
        request.send(null, listener);
    }

    @Override
    public void onReceiveSuccess(byte[] data) {
        receive(requestUrl, deliver, data);
    }

    private void receive(String requestUrl, boolean deliver, byte[] data) {
        String page;
        try {
            page = new String(data, ENCODING);
        } catch (UnsupportedEncodingException e) {
            page = new String(data);
        }
        AssetLoader.writeBytes(data, cacheFile(requestUrl).getPath());
        if (deliver) {
            deliver(requestUrl, page, false);
        }
    }

    @Override
    public void onRequestFail() {
        fail(requestUrl, deliver);
    }

    private void fail(String requestUrl, boolean deliver) {
        Logger.error("lite app page not fetched: " + requestUrl);
        String stale = readCache(requestUrl, false);
        if (deliver && stale != null) {
            deliver(requestUrl, stale, true);
        }
    }

    @Override
    public void onReceiveHeadSuccess() {
    }

    private void deliver(final String url, final String page, final boolean offline) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (offline) {
                    callback.onOfflineDataReady(url, page, MIME_TYPE, ENCODING, url);
                } else {
                    callback.onDataReady(url, page, MIME_TYPE, ENCODING, url);
                }
                callback.onComplete();
            }
        });
    }

    private File cacheFile(String url) {
        return new File(context.getCacheDir(), "lite_" + Integer.toHexString(url.hashCode()));
    }

    /**
     * @param freshOnly true to ignore a copy older than the configured lifetime
     */
    private String readCache(String url, boolean freshOnly) {
        File file = cacheFile(url);
        if (!file.exists()) {
            return null;
        }
        long age = System.currentTimeMillis() - file.lastModified();
        if (freshOnly && (expireConfig == null || age > expireConfig.wifiExpireMs)) {
            return null;
        }
        byte[] bytes = AssetLoader.readBytes(file.getPath());
        try {
            return bytes == null ? null : new String(bytes, ENCODING);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
