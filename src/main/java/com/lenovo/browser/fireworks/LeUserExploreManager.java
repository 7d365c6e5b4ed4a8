/*
 * Singleton that builds an interest profile from browsing. calUserProfile takes a URL and pulls
 * out its search term, or falls back to plain text. It finds the LeWordManager dictionary words
 * that occur in that text, adjusts each word's usage row, and adds the word's weight scores into
 * one LeUserProfileData row per user or device. getUserProfileInDB reads that row back as averaged
 * scores. getUserScanDictionary starts a WordListLoader and hands the onReceiveData result to the
 * listener it stored. The constructor registers a JavaScript callback that logs the explore
 * heights pages report.
 */
package com.lenovo.browser.fireworks;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.userid.LeUserIdManager;
import com.lenovo.webkit.LeWebView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AssetLoader;

public class LeUserExploreManager extends LeBasicManager implements WordListLoader.WordListListener {

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile LeUserExploreManager sInstance;
    private List<String> words;
    private ScanDictionaryListener mListener;
    /**
     * Search parameter names in priority order. getQueryString tries them first to last, so
     * "search" wins over "q" when a URL has both.
     */
    private static final String searchKeys[] = new String[]{"search", "keyword", "query", "kw", "key", "q", "word", "original", "w", };

    public static interface ExploreHeightCallback {
        public void onExploreHeight(ExploreHeight height);
    }

    public static class ExploreHeight {
        private static String HEIGHT_KEY = "explore_height";
        public int height;

        public ExploreHeight() {
        }

        public ExploreHeight(int height) {
            this.height = height;
        }

        /**
         * Expects a JSON object whose "explore_height" value parses as an int. Null input gives
         * null, while malformed JSON or a non-numeric value gives a height of -1 instead of
         * throwing.
         */
        public static ExploreHeight parse(String data) {
            if (data == null) return null;
            int height;
            try {
                JSONObject jsonObject = new JSONObject(data);
                height = Integer.parseInt(jsonObject.getString(HEIGHT_KEY));
            } catch (JSONException e) {
                Logger.error(e.getMessage());
                return new ExploreHeight(-1);
            } catch (Exception e) {
                Logger.error(e.getMessage());
                return new ExploreHeight(-1);
            }
            return new ExploreHeight(height);
        }
    }

    private LeUserExploreManager() {
        // Registration happens once per instance. After onRelease clears sInstance, the next
        // getInstance builds a new instance, which registers again. Only action 123 is acted on,
        // and the listener always returns an empty string.
        LeJsCallbacker.getInstance().register(
                123,
                new LeJsCallbacker.WebpageEventListener() {
                    @Override
                    public String onWebpageEvent(LeWebView view, int action,
                            String data) {
                        if (action == 123) {
                            ExploreHeight exploreHeight = ExploreHeight
                                    .parse(data);
                            Logger.debug("cxx", "exploreHeight = " + String.valueOf(exploreHeight.height));
                        }
                        return "";
                    }
                });
    }

    public static interface ScanDictionaryListener {
        public void onDictionary(String result);
    }

    public void getAyncUserExploreData(LeWebView webview) {
        // Reads "js/exploreHeight.js" from the app assets using the control center's shared
        // context and injects it into the given page.
        String js = AssetLoader.readAsset(LeControlCenter.sContext, "js/exploreHeight.js");
        LeJsInvoker.injectJsContent(webview, js, true);
    }

    /**
     * The first call creates the instance under the class lock, checking again inside the lock so
     * two racing threads build only one. Later calls invoke reuse() on the existing instance.
     */
    public static LeUserExploreManager getInstance() {
        if (sInstance == null) {
            synchronized (LeUserExploreManager.class) {
                if (sInstance == null)
                    sInstance = new LeUserExploreManager();
            }
        } else {
            sInstance.reuse();
        }
        return sInstance;
    }

    @Override
    protected boolean onRelease() {
        super.onRelease();
        sInstance = null;
        return true;
    }

    @Override
    public void onReceiveData(List<WordProfile> items) {
        // mListener must already have been set by getUserScanDictionary. The listener receives the
        // JSON that ScoreCalculator builds for the current date.
        String result = ScoreCalculator.calculateScoreJson(new Date(), items);
        mListener.onDictionary(result);
    }

    public void getUserScanDictionary(ScanDictionaryListener listener) {
        this.mListener = listener;
        // isFakeData is false and nothing in this class sets it. When true, onReceiveData gets
        // null instead of a loaded word list.
        if (isFakeData) {
            onReceiveData(null);
            return;
        }
        WordListLoader wordListLoader = new WordListLoader(this);
        wordListLoader.sendRequest();
    }

    private static boolean isFakeData = false;

    /**
     * The first argument is parsed as a URL, and the second is searched only when that URL carries
     * none of the known search parameters. Usage counts are changed before the profile scores, and
     * isAdd false runs the same steps with the sign reversed.
     */
    public void calUserProfile(String userId, String user_device_id, boolean isAdd) {
        List<LeWordItem> items = searchMatchWord(userId, user_device_id);
        changeWordUsage(items, isAdd);
        calProfile(items, isAdd);
    }

    public String getUserProfileInDB() {
        List<LeUserProfileData> userProfileDatas = LeUserProfileData.queryForAll();
        String user_id = LeUserIdManager.getInstance().getUserName(sContext);
        String user_device_id = DeviceInfo.getDeviceId();
        LeUserProfileData userProfileData = getUserProfileData(user_id, user_device_id, userProfileDatas);
        if (userProfileData != null) {
            try {
                DecimalFormat df1 = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));
                JSONObject json = new JSONObject(userProfileData.score);
                Iterator<String> itr = json.keys();
                // stored scores are sums; report the average per recorded item
                while (itr.hasNext()) {
                    String key = itr.next();
                    Double val = json.getDouble(key);
                    // For example, a stored sum of 3.0 with count 2 becomes the string "1.5". The
                    // US symbols keep a dot as the decimal separator whatever the device locale,
                    // and at most five decimals survive.
                    json.put(key, df1.format(Double.valueOf(val / userProfileData.count)));
                }
                return json.toString();
            } catch (JSONException e) {
                Logger.error(e.getMessage());
            }
        }
        // An empty string means no profile row matched or its score JSON could not be read.
        return new String();
    }

    /**
     * Returns null when there is no text or no word list; otherwise returns the matches, possibly
     * none. Synchronized because it replaces the shared words field.
     */
    private synchronized List<LeWordItem> searchMatchWord(String url, String text) {
        String querry = getQueryString(url);
        if (querry != null) {
            text = querry;
        }
        if (text == null) return null;
        words = LeWordManager.getInstance().getAllWordName();

        List<LeWordItem> ret = null;
        if (null == words) {
            return ret;
        }
        ret = new ArrayList<LeWordItem>();
        for (int i = 0; i < words.size(); ++i) {
            if (words.get(i) == null || words.get(i).length() <= 0) continue;
            // A plain substring test, so a word also matches inside a longer one: "art" matches
            // inside "party".
            int index = text.indexOf(words.get(i));
            if (index > -1) {
                List<LeWordItem> items = LeWordManager.getInstance().queryByName(words.get(i));
                if (items == null || items.size() == 0){
                    Logger.error("cxx", "error in WordItem database!");
                    continue;
                }
                // A name with several dictionary rows is logged and skipped, so only names with
                // exactly one row reach the result.
                if (items.size() > 1){
                    Logger.error("cxx", "found duplicate items in WordItem list");
                }
                else {
                    ret.add(items.get(0));
                }
            }
        }
        return ret;
    }

    private void changeWordUsage(List<LeWordItem> items, boolean isAdd) {
        if (items == null) return;
        // The first time a word is seen, its usage row is inserted with the delta itself. A
        // removal before any addition therefore stores -1 in both fields.
        int delta = 1;
        if (!isAdd){
            delta = -1;
        }
        for (int i = 0; i < items.size(); ++i) {
            String wordName = items.get(i).mWord;
            List<LeWordItemStatistics> words = LeWordManager.getInstance().queryWordUsageByName(wordName);
            if (words == null || words.size() == 0) {
                LeWordItemStatistics wordUsage = new LeWordItemStatistics();
                wordUsage.mWord = wordName;
                wordUsage.mTotalUsage = delta;
                wordUsage.mNewUsage = delta;
                LeWordItemStatistics.insertNewUserProfileData(wordUsage);
            } else {
                LeWordItemStatistics wordUsage = words.get(0);
                wordUsage.mTotalUsage += delta;
                wordUsage.mNewUsage += delta;
                LeWordItemStatistics.update(wordUsage);
            }
        }
    }

    private void calProfile(List<LeWordItem> items, boolean isAdd) {
        if (items == null) return;
        for (int i = 0; i < items.size(); ++i) {
            String content = items.get(i).mContent;
            WordProfile item = LeWordManager.getInstance().parseWordData(content);

            // Profiles are re-read on each iteration, so a row inserted for the first matched word
            // is found and updated for later words instead of being inserted again.
            List<LeUserProfileData> userProfileDatas = LeUserProfileData.queryForAll();
            String user_id = LeUserIdManager.getInstance().getUserName(sContext);
            String user_device_id = DeviceInfo.getDeviceId();

            LeUserProfileData userProfileData = getUserProfileData(user_id, user_device_id, userProfileDatas);
            if (userProfileData == null) {
                userProfileData = new LeUserProfileData();
                // A logged-in user's row stores only user_id and leaves device_id null. device_id
                // is stored only when there is no user name, and getUserProfileData's second pass
                // relies on that.
                if (user_id != null) {
                    userProfileData.user_id = user_id;
                } else {
                    userProfileData.device_id = user_device_id;
                }
                Map<String, Object> scores = new HashMap<String, Object>();
                int sign = 1;
                if (!isAdd) {
                    sign = -1;
                }
                for (Map.Entry<String, WordProfile.WeightEntry> entry : item.weights.entrySet()) {
                    scores.put(entry.getKey(), sign * entry.getValue().score);
                }
                userProfileData.score = (new JSONObject(scores)).toString();
                // count adds one per accumulated word, and getUserProfileInDB divides each summed
                // score by it.
                userProfileData.count = 1;
                LeUserProfileData.insertNewUserProfileData(userProfileData);
            } else {
                saveUserProfile(userProfileData, item, isAdd);
            }
        }
    }

    // prefers a profile matching the user id, falls back to an anonymous one matching the device id
    private LeUserProfileData getUserProfileData(String user_id, String user_device_id, List<LeUserProfileData> userProfileDatas) {
        // The first pass skips rows without a user_id. A caller whose user_id is null can
        // therefore match only an anonymous row by device id, never a named one.
        for (LeUserProfileData userProfileData : userProfileDatas) {
            if (userProfileData.user_id == null) continue;
            if (userProfileData.user_id.equals(user_id)) {
                return userProfileData;
            }
        }
        for (LeUserProfileData userProfileData : userProfileDatas) {
            if (userProfileData.user_id != null) continue;
            if (userProfileData.device_id == null) continue;
            if (userProfileData.device_id.equals(user_device_id)) {
                return userProfileData;
            }
        }
        return null;
    }

    private void saveUserProfile(LeUserProfileData userProfileData, WordProfile item, final boolean isAdd) {
        int sign = 1;
        try {
            if (!isAdd) {
                sign = -1;
            }
            // count grows by one whether isAdd is true or false.
            ++userProfileData.count;
            JSONObject score = new JSONObject(userProfileData.score);
            for (Map.Entry<String, WordProfile.WeightEntry> entry : item.weights.entrySet()) {
                // getDouble throws when a weight key is missing from the stored JSON. A word that
                // brings a new key therefore ends the whole update in the catch below, which only
                // logs, and nothing is written.
                Double oldScore = score.getDouble(entry.getKey());
                score.put(entry.getKey(), oldScore + sign * entry.getValue().score);
            }
            userProfileData.score = score.toString();
            LeUserProfileData.update(userProfileData);
        } catch (Exception e) {
            Logger.error("cxx", e.getMessage());
        }
    }

    // returns the decoded value of the first known search parameter in the url, or null
    public String getQueryString(String url) {
        String queryString = null;

        // The query string is everything after the first '?'. A URL without one yields null before
        // any parameter parsing.
        int indexQuestionMark = url.indexOf('?');
        if (indexQuestionMark <= -1) {
            return null;
        }
        queryString = url.substring(indexQuestionMark + 1);
        ArrayList<String> params = getParams(queryString);
        int indexQuerry = -1;
        boolean start = false;
        for (int i = 0; i < searchKeys.length && !start; ++i) {
            for (int j = 0; j < params.size() && !start; ++j) {
                if (!searchKeys[i].equals(params.get(j))) {
                    continue;
                }
                // For "a=1&q=x", the prefixed string "&a=1&q=x" has "&q=" at 4, which is also
                // where "q" starts in the query. Adding the key length plus one gives 6, the start
                // of "x".
                int tempIndex = indexQuerry;
                // start of the value after "key=", matched at a parameter boundary
                indexQuerry = ("&" + queryString).indexOf("&" + searchKeys[i] + "=") + searchKeys[i].length() + 1;
                if (indexQuerry > tempIndex) {
                    start = true;
                }
            }
        }
        // The value runs to the next '&' or to the end, then goes through UrlUtils.urlDecode.
        if (indexQuerry > -1) {
            String temp = queryString.substring(indexQuerry);
            int endIndex = -1;
            endIndex = temp.indexOf('&');
            if (endIndex >= 0) {
                temp = temp.substring(0, endIndex);
            }

            queryString = temp;
            queryString = UrlUtils.urlDecode(queryString);
        } else {
            return null;
        }
        return queryString;
    }

    /**
     * Collects keys only: each key is the text before the next '=', then scanning resumes after
     * the next '&'. A segment without '=' merges into a key, so "a&q=x" yields "a&q" and then "q".
     */
    private ArrayList<String> getParams(String url) {
        ArrayList<String> ret = new ArrayList<String>();

        String temp = url;
        int equalIndex = -1;
        while (temp.length() > 0) {
            equalIndex = temp.indexOf('=');
            if (equalIndex > -1) {
                String key = temp.substring(0, equalIndex);
                ret.add(key);
                equalIndex = temp.indexOf('&');
                if (equalIndex >= 0) {
                    temp = temp.substring(equalIndex + 1);
                } else {
                    temp = "";
                }
            } else {
                temp = "";
            }
        }
        return ret;
    }

}
