/*
 * Fetches a channel's feed as JSON through the cached HTTP task base, turns its list entries into
 * LeRssItemModel objects, merges them into the LeRssChannel and mirrors them into the RSS
 * database. A request whose tag is a List is a next-page fetch whose first element is a
 * LeRssChannel.ChannelCallback, and a request with a null tag is a refresh whose items go ahead of
 * the channel's data. verifyContent sends cached text only to parseOpenAppUrl. It sends network
 * text to parseResponse, which stores the merged list in the items field for writeCache to
 * persist. loadCachedItems and queryItems read saved items back from the database a page at a
 * time.
 */
package com.lenovo.browser.rss;

import com.lenovo.browser.LePaths;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TimeUtils;

import unnamed.CachedHttpTask;
import unnamed.NetTask;

public class RssChannelFeedLoader extends CachedHttpTask {

    /**
     * Maximum number of items queryItems asks the database for in one page.
     */
    public static final int pageSize = 40;

    public static final String sinceDateKey = "since_date";

    private static final String cacheFilePrefix = "rss_channel_data_";
    private static final String cacheFileSuffix = ".dat";

    private static final String statKey = "stat";
    private static final String dataKey = "data";
    private static final String listKey = "list";

    private static final String pkKey = "pk";
    private static final String titleKey = "title";
    private static final String dateKey = "date";
    private static final String categoryKey = "category";
    private static final String authorNameKey = "author_name";
    private static final String thumbnailPicKey = "thumbnail_pic";
    private static final String urlKey = "url";
    private static final String msgKey = "msg";
    private static final String openAppUrlKey = "open_app_url";
    private static final String nextUrlKey = "next_url";


    /**
     * List produced by the latest parseResponse after merging into the channel; writeCache saves
     * it to the database.
     */
    private List<LeRssItemModel> items;
    private LeRssChannel channel;

    /**
     * Cache path and file name both derive from the channel's pk, so each channel keeps its own
     * cache file; for a pk of 7 the name is rss_channel_data_7.dat under the data directory.
     */
    public RssChannelFeedLoader(String url, LeRssChannel channel) {
        super(url, cacheFilePath(channel), cacheFileName(channel));
        this.channel = channel;
    }

    static String cacheFilePath(LeRssChannel channel) {
        return LePaths.getDataDir() + "/" + cacheFileName(channel);
    }

    private static String cacheFileName(LeRssChannel channel) {
        return cacheFilePrefix + channel.getPk() + cacheFileSuffix;
    }

    /**
     * Starts a refresh request from the channel's API URL plus fixed query parameters and a null
     * tag, so verifyContent treats the reply as a refresh; returns false without requesting while
     * isFinished() is true.
     */
    public boolean fetchIfStale() {
        if (isFinished()) return false;
        setParam(channel.getApiUrl() + "&m=YOUR_APP_ID&for=ExampleClient", null);
        return true;
    }

    /**
     * The callback is wrapped in a list that becomes the task tag, which is how hasListResult and
     * getFirstListItem later recognise a next-page request and recover the callback. Returns false
     * without requesting while isFinished() is true.
     */
    public boolean fetchNextPage(String params, LeRssChannel.ChannelCallback callback) {
        if (isFinished()) return false;

        List<Object> objs = new ArrayList<>();
        objs.add(callback);
        setParam(params, objs);
        Logger.info("cd rss fetch next:" + params);
        return true;
    }

    public void refreshFromServer() {
        // The null tag makes the reply a refresh, so writeCache clears the channel's stored items
        // before saving the new ones.
        super.setParamWhenReady("&m=YOUR_APP_ID&for=ExampleClient", false, null);
    }

    @Override
    protected boolean verifyContent(NetTask task, String text, boolean fromCache, boolean isInvalid) {
        // Cached text only supplies the open-app URL; the items themselves come back from the
        // database through loadCachedItems.
        if (fromCache) {
            return parseOpenAppUrl(text);
        }

        boolean isFetchNext = false;
        String nextParam = task.getUrl();
        // A next-page reply whose URL the channel's isNextValid rejects is not parsed, and the
        // content is reported invalid.
        if (hasListResult(task)) {
            if (!channel.isNextValid(nextParam)) {
                return false;
            }
            isFetchNext = true;
        }
        return parseResponse(task, text, isFetchNext, -1);
    }

    /**
     * Any List tag counts, even an empty one; a null tag or any other type means a refresh
     * request.
     */
    public boolean hasListResult(NetTask task) {
        Object obj = task.getTag();
        return obj != null && obj instanceof List<?>;
    }

    /**
     * Returns the callback only when the tag is a non-empty List whose first element is a
     * ChannelCallback, otherwise null.
     */
    public LeRssChannel.ChannelCallback getFirstListItem(NetTask task) {
        Object obj = task.getTag();
        if (obj != null && obj instanceof List<?>) {
            List<?> list = (List<?>) obj;
            if (list.size() > 0 && list.get(0) instanceof LeRssChannel.ChannelCallback) {
                return (LeRssChannel.ChannelCallback) list.get(0);
            }
        }
        return null;
    }

    /**
     * Returns true for any well-formed reply with a stat field and sets the channel's open-app
     * URL, which becomes null when stat is not 1 or the data object lacks it. A parse error, or a
     * missing stat field, or a missing msg field when stat is not 1, logs the exception and
     * returns false.
     */
    private boolean parseOpenAppUrl(String data) {
        try {
            JSONObject json = new JSONObject(data);
            int stat = json.getInt(statKey);
            String openAppUrl = null;
            if (stat == 1) {
                if (json.has(dataKey)) {
                    JSONObject views = json.getJSONObject(dataKey);
                    if(views.has(openAppUrlKey)){
                        openAppUrl = views.getString(openAppUrlKey);
                    }
                }
            } else {
                Logger.error("ab rss error");
                Logger.error("ab" + json.getString(msgKey));
            }

            channel.setOpenAppUrl(openAppUrl);
            return true;
        } catch (JSONException e) {
            Logger.exception(e);
        }
        return false;
    }

    /**
     * A stat of 1 marks success, and each parsed item is tagged with the reply's next_url. The
     * list then goes to appendDataList with the request's callback for a next page, or to
     * aheadDataList for a refresh, and the returned list replaces the items field. The reply still
     * counts as valid when stat is not 1, as long as the JSON parses.
     */
    private boolean parseResponse(NetTask task, String data, boolean fetchNext, int insertIndex) {
        try {
            JSONObject json = new JSONObject(data);
            int stat = json.getInt(statKey);
            String openAppUrl = null;
            String nextUrl = null;
            if (stat == 1) {
                if (json.has(dataKey)) {

                    JSONObject views = json.getJSONObject(dataKey);
                    if (views.has(nextUrlKey)) {
                        nextUrl = views.getString(nextUrlKey);
                    }
                    if (views.has(listKey)) {
                        items = parseItems(views.getJSONArray(listKey), nextUrl);
                    }

                    if(views.has(openAppUrlKey)){
                        openAppUrl = views.getString(openAppUrlKey);
                    }
                }
            } else {
                Logger.error("ab rss error");
                Logger.error("ab" + json.getString(msgKey));
            }
            if (fetchNext) {
               items = channel.appendDataList(items, getFirstListItem(task));
            } else {
                items = channel.aheadDataList(items, true);
            }


            // The open-app URL is applied only when the merged list is non-empty, so an empty
            // result leaves the channel's previous value in place.
            if (!StringUtils2.isEmpty(items)) {
                channel.setOpenAppUrl(openAppUrl);
            }

            return true;
        } catch (JSONException e) {
            Logger.exception(e);
        }
        return false;
    }

    /**
     * Resets the task, then reads the first page of saved items (a null nextItem) and puts them
     * ahead of the channel's data with false as the second argument, where a network refresh
     * passes true. Returns whether any items were found.
     */
    public boolean loadCachedItems() {
        super.reset();
        List<LeRssItemModel> items = queryItems(null);
        if (!StringUtils2.isEmpty(items)) {
            channel.aheadDataList(items, false);
        }
        return !StringUtils2.isEmpty(items);
    }

    /**
     * A null nextItem asks for the first page; otherwise the page continues after nextItem. At
     * most pageSize (40) items come back.
     */
    public List<LeRssItemModel> queryItems(LeRssItemModel nextItem) {
        return RssDatabaseManager.getInstance().loadItemsPage(channel.getPk(), nextItem, pageSize);
    }

    @Override
    protected void writeCache(NetTask task, byte[] content) {
        super.writeCache(task, content);
        // A refresh wipes the channel's saved rows first so the database mirrors the new list; a
        // next-page fetch (List tag) adds to what is already saved.
        if (!hasListResult(task)) {
            RssDatabaseManager.getInstance().clearChannel(channel.getPk());
        }

        RssDatabaseManager.getInstance().saveItemsAsync(channel.getPk(), items);
    }

    /**
     * An element that fails to parse is logged and skipped, so one bad entry does not drop the
     * others; the result may be empty but is never null.
     */
    ArrayList<LeRssItemModel> parseItems(JSONArray array, String nextSinceDate) {
        ArrayList<LeRssItemModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                LeRssItemModel item = parseItem(obj, nextSinceDate);
                if (item != null) {
                    list.add(item);
                }
            } catch (JSONException e) {
                Logger.exception(e);
            }
        }
        return list;
    }

    /**
     * pk and url are read with getString, which throws when either is missing, so such an entry
     * yields null; title, date, category, author and thumbnail are optional. The date string is
     * kept for display and is also parsed into a time value by TimeUtils.
     */
    LeRssItemModel parseItem(JSONObject obj, String nextSinceDate) {
        LeRssItemModel item;
        try {
            item = new LeRssItemModel();
            item.setNextUrl(nextSinceDate);
            item.setChannelPk(channel.getPk());
            item.setSummary(obj.getString(pkKey));
            item.setUrl(obj.getString(urlKey));
            if (obj.has(titleKey)) {
                item.setTitle(obj.getString(titleKey));
            }
            if (obj.has(dateKey)) {
                item.setDisplayTime(obj.getString(dateKey));
                item.setTime(TimeUtils.parseTime(item.getDisplayTime()));
            }
            if (obj.has(categoryKey)) {
                item.setCategory(obj.getString(categoryKey));
            }
            if (obj.has(authorNameKey)) {
                item.setAuthorName(obj.getString(authorNameKey));
            }
            if (obj.has(thumbnailPicKey)) {
                item.setTag(obj.getString(thumbnailPicKey));
            }
        } catch (JSONException e) {
            Logger.exception(e);
            item = null;
        }
        return item;
    }

    /** A fetch is running. */
    public boolean isLoading() {
        return isFinished();
    }

    /** Cached items were read. */
    public boolean isLoaded() {
        return isCacheLoaded();
    }

    /** Nothing came, from the cache or the network, and no fetch is running. */
    public boolean isFailed() {
        return !isLoading() && !isLoaded() && getElapsedTime() == 0;
    }
}
