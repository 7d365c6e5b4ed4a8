/*
 * Loads suggestion data from a bundled asset file or from a remote endpoint, and hands the parsed
 * lists to one listener. A persisted boolean setting decides whether tryLoadFromFile reads the
 * asset. After asset data is stored, markAssertVersion sets that setting to false, so later
 * refreshes go to the network instead. Both paths parse JSON with SuggestUrlParser, and the mark
 * methods record the version in VersionDatabase under VERSION_KEY.
 */
package unnamed;

import android.text.TextUtils;

import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;

import java.util.List;

public class SuggestUrlLoader {
    public interface SuggestUrlListener {
        void onLocalLoaded(List<SuggestUrl> urls, int version);
        void onRemoteLoaded(List<SuggestUrl> urls, int version);
    }

    public static final String VERSION_KEY = "url_suggest";
    public static final String FILE_NAME = "suggesturlset.data";
    private static final String LOADED_KEY  = "suggesturl_has_loaded";
    /**
     * Static, so every loader instance reads and clears the same persisted flag.
     */
    private static BooleanSetting loadedFlag = new BooleanSetting(DataType.BOOLEAN, LOADED_KEY, true);
    private BaseHttpRequest remoteLoader;
    private AssetTextLoader fileLoader;
    private SuggestUrlListener listener;

    public SuggestUrlLoader() {
        initLoaders();
    }

    public void setListener(SuggestUrlListener listener) {
        this.listener = listener;
    }

    private void initLoaders() {
        remoteLoader = new BaseHttpRequest(null) {
            @Override
            protected boolean onReceiveData(byte[] body, NetTask task) {
                return onRemoteBytes(body, task);
            }
        };

        fileLoader = new AssetTextLoader(FILE_NAME) {
            @Override
            protected void onContentLoaded(final String json) {
                onFileText(json);
            }

            @Override
            protected void onLoadFailed() {
                if (listener != null) {
                    listener.onLocalLoaded(null, 0);
                }
            }
        };
    }

    private boolean onRemoteBytes(byte[] body, NetTask task) {
        // new String(body) decodes with the platform default charset.
        final String json = new String(body);
        // The listener is called only when the JSON parses; on a parse error nothing is sent and
        // false is returned.
        boolean parsed = SuggestUrlParser.parse(json, new SuggestUrlParser.ParseCallback() {
            @Override
            public void onParsed(List<SuggestUrl> data, int version, int errno) {
                if (listener != null) {
                    listener.onRemoteLoaded(data, version);
                }
            }
        });
        return parsed;
    }

    private boolean onFileText(final String json) {
        boolean parsed = false;
        // Empty or null asset text counts as not parsed, and the listener is not called.
        if (TextUtils.isEmpty(json)) {
            parsed = false;

        } else {
            parsed = SuggestUrlParser.parse(json, new SuggestUrlParser.ParseCallback() {
                @Override
                public void onParsed(List<SuggestUrl> data, int version, int errno) {
                    if (listener != null) {
                        listener.onLocalLoaded(data, version);
                    }
                }
            });
        }
        return parsed;
    }

    /**
     * True means the asset load was started, not finished; the data arrives later through
     * onLocalLoaded.
     */
    public boolean tryLoadFromFile() {
        boolean result = false;
        boolean hasLoaded = loadedFlag.getBooleanValue();
        if (hasLoaded) {
            loadLocalFile();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Does nothing when result is false, so a failed asset insert leaves the flag set and the
     * asset is tried again on the next refresh.
     */
    public void markAssertVersion(boolean result, int version) {
        if (result) {
            loadedFlag.setValue(false);
            VersionDatabase.getInstance().updateOldVersion(VERSION_KEY, String.valueOf(version));
        }
    }

    public void markNetVersion(boolean result, int version) {
        if (result) {
            VersionDatabase.getInstance().updateOldVersion(VERSION_KEY, String.valueOf(version));
        }
    }

    public boolean requestUpdate() {
        boolean result = false;
        String url = ApiConfig.getInstance().getUrlSuggestUrl();
        // A request is sent only when VersionDatabase reports a changed version for VERSION_KEY,
        // and it carries the stored old version as a query fragment.
        if (hasNewVersion()) {
            remoteLoader.setUrl(url);
            remoteLoader.sendRequest("&version=" + VersionDatabase.getInstance().getOldVersion(VERSION_KEY), true, null);
        } else {
            // no need to request
            result = false;
        }

        Logger.info("tmx update " + hasNewVersion());
        Logger.info("tmx old version " + VersionDatabase.getInstance().getOldVersion(VERSION_KEY));
        Logger.info("tmx new version " + VersionDatabase.getInstance().getNewVersion(VERSION_KEY));
        Logger.info("tmx request " + url);

        return result;
    }

    private void loadLocalFile() {
        if (fileLoader != null) {
            fileLoader.load();
        }
    }

    public boolean hasNewVersion() {
        boolean result = VersionDatabase.getInstance().hasVersionChanged(VERSION_KEY);
        return result;
    }
}
