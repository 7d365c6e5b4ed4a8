/*
 * Fetches the RSS channel list through CachedHttpTask, passing it rss_channel.dat in the cache
 * directory, and keeps the last update time in SharedPreferences. The news URL from ApiConfig
 * serves as both the task key and the preference key. When verifyContent accepts a response, its
 * list entries become LeRssChannel objects. Database tables are ensured for that parsed list, then
 * the titles are normalised, the channels are put in a fixed order, and the sorted list is merged
 * into the RssChannelList callback.
 */
package com.lenovo.browser.rss;

import android.content.Context;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LePaths;
import com.lenovo.browser.R;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.CachedHttpTask;
import unnamed.NetTask;

public class RssChannelCache extends CachedHttpTask {
    private static final String KEY_STAT = "stat";
    private static final String KEY_DATA = "data";
    private static final String KEY_LIST = "list";
    private static final String KEY_PK = "pk";
    private static final String KEY_TITLE = "title";
    private static final String KEY_API_URL = "api_url";
    private static final String KEY_MSG = "msg";

    private static final String cacheDir = LePaths.getCacheDir();
    private static final String CACHE_FILE_NAME = "rss_channel.dat";

    private RssChannelList callback;

    public RssChannelCache(RssChannelList callback) {
        super(getAccountKey(), cacheDir, CACHE_FILE_NAME);
        this.callback = callback;
    }

    /**
     * Returns 0 until markUpdated has run for the current news URL; because that URL is the
     * preference key, a changed URL reads as never updated.
     */
    public static long getLastUpdateTime() {
        return getUpdateTime(getAccountKey());
    }

    public static void markUpdated() {
        saveUpdateTime(System.currentTimeMillis());
    }

    private static final String PREFS_NAME = "rss_channel_cache";

    /** When the channel list under this key was last updated, 0 if never. */
    private static long getUpdateTime(String key) {
        return AppContext.sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(key, 0);
    }

    private static void saveUpdateTime(long time) {
        AppContext.sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(getAccountKey(), time).apply();
    }

    private static String getAccountKey() {
        return ApiConfig.getInstance().getNewsTopUrl();
    }

    public void requestUpdate() {
        setParam(getAccountKey(), null);
    }

    /**
     * Titles are normalised and indexed first, then picked out in a fixed order; a channel whose
     * normalised title matches none of the nine known names is left out of the result.
     */
    private ArrayList<LeRssChannel> sortChannels(List<LeRssChannel> source) {
        Map<String, LeRssChannel> cached = new HashMap<String, LeRssChannel>();
        indexChannelsByTitle(source, cached);
        return buildOrderedChannels(source, cached);
    }

    private ArrayList<LeRssChannel> buildOrderedChannels(
            List<LeRssChannel> source, Map<String, LeRssChannel> cached) {

        // The result follows the call order below (hot, society, entertainment, sports,
        // technology, car, internet, national, international), each name taken from string
        // resources so it matches the titles set in indexChannelsByTitle.
        ArrayList<LeRssChannel> result = new ArrayList<LeRssChannel>();
        Set<String> channelTitles = cached.keySet();
        Context context = LeBasicContainer.sContext;
        addChannelIfPresent(context.getString(R.string.rss_channel_hot), channelTitles, cached, result);
        addChannelIfPresent(context.getString(R.string.rss_channel_society), channelTitles, cached, result);
        addChannelIfPresent(context.getString(R.string.rss_channel_entertainment), channelTitles, cached, result);
        addChannelIfPresent(context.getString(R.string.rss_channel_sports), channelTitles, cached, result);
        addChannelIfPresent(context.getString(R.string.rss_channel_technology), channelTitles, cached, result);
        addChannelIfPresent(context.getString(R.string.rss_channel_car), channelTitles, cached, result);
        addChannelIfPresent(context.getString(R.string.rss_channel_internet), channelTitles, cached, result);
        addChannelIfPresent(context.getString(R.string.rss_channel_national), channelTitles, cached, result);
        addChannelIfPresent(context.getString(R.string.rss_channel_international), channelTitles, cached, result);
        return result;
    }

    private void addChannelIfPresent(String channelName, Set<String> channelTitles,
                                     Map<String, LeRssChannel> cached, List<LeRssChannel> result) {
        if (channelTitles.contains(channelName)) {
            LeRssChannel channel = cached.get(channelName);
            if (channel != null) {
                result.add(channel);
            }
        }
    }

    private void indexChannelsByTitle(List<LeRssChannel> source,
                                      Map<String, LeRssChannel> cached) {
        // A null list, as when the response has no data.list, leaves the map empty, so
        // sortChannels returns an empty list.
        if (source == null) {
            return;
        }
        Context context = LeBasicContainer.sContext;
        String head = context.getString(R.string.rss_channel_head);
        String hot = context.getString(R.string.rss_channel_hot);
        String society = context.getString(R.string.rss_channel_society);
        String national = context.getString(R.string.rss_channel_national);
        String international = context.getString(R.string.rss_channel_international);
        for (LeRssChannel channel : source) {
            String title = channel.getTitle();
            if (title != null) {
                // Titles are matched by substring in this order and the first match wins. A title
                // containing the head string is renamed to the hot name, and a title containing
                // the society, national or international string is cut down to exactly that
                // string. Any other title is kept unchanged.
                if (title.contains(head)) {
                    channel.setTitle(hot);
                } else if (title.contains(society)) {
                    channel.setTitle(society);
                } else if (title.contains(national)) {
                    channel.setTitle(national);
                } else if (title.contains(international)) {
                    channel.setTitle(international);
                }
                // Keyed by the title after renaming, so a later channel with the same title
                // replaces an earlier one.
                cached.put(channel.getTitle(), channel);
            }
        }
    }

    @Override
    protected boolean verifyContent(NetTask task, String content, boolean isValid, boolean isFromCache) {
        try {
            JSONObject response = new JSONObject(content);
            // Any stat other than 1 rejects the content after logging the server message; a
            // missing stat or msg key throws and is rejected through the catch below.
            int stat = response.getInt(KEY_STAT);
            if (stat != 1) {
                Logger.error("dev rss error");
                Logger.error("dev" + response.getString(KEY_MSG));
                return false;
            }
            ArrayList<LeRssChannel> result = null;
            if (response.has(KEY_DATA)) {
                JSONObject data = response.getJSONObject(KEY_DATA);
                if (data.has(KEY_LIST)) {
                    JSONArray list = data.getJSONArray(KEY_LIST);
                    result = parseChannels(list);
                }
            }
            // The content is still accepted when isValid is false, but only valid content updates
            // the database and the callback.
            if (isValid) {
                RssDatabaseManager.getInstance().ensureChannelTables(result);
                callback.mergeChannels(sortChannels(result));
            }
            return true;
        } catch (JSONException e) {
            Logger.printStackTrace(e);
            return false;
        }
    }

    ArrayList<LeRssChannel> parseChannels(JSONArray array) {
        ArrayList<LeRssChannel> channels = new ArrayList<LeRssChannel>();
        // An entry that is not an object, or lacks pk, title or api_url, is logged and skipped, so
        // one bad entry does not drop the rest.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject json = array.getJSONObject(i);
                String pk = json.getString(KEY_PK);
                String title = json.getString(KEY_TITLE);
                String apiUrl = json.getString(KEY_API_URL);
                LeRssChannel ch = new LeRssChannel(pk, title, apiUrl);
                channels.add(ch);
            } catch (JSONException e) {
                Logger.printStackTrace(e);
            }
        }
        return channels;
    }

}
