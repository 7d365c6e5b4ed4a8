/*
 * Singleton entry point for keyword data. It reads stored word items and usage rows, starts
 * fetching the word list, uploads usage counts, and parses a word's profile JSON. parseWordData
 * turns an object holding a word key plus nested objects into a WordProfile. StatisticsPostTask
 * reads every usage row and maps each word to its new-usage count. It also adds the key with the
 * highest count from the stored address data as city, and sends the result as a words= parameter.
 */
package com.lenovo.browser.fireworks;

import android.text.TextUtils;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.location.LeLocationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseHttpRequest;
import unnamed.NetTask;

public class LeWordManager extends LeBasicManager {

    private static volatile LeWordManager sInstance;
    public static final String WORD = "word";
    public static final String INFO = "I";

    /**
     * Double-checked locking on a volatile field makes all threads share one instance.
     */
    public static LeWordManager getInstance() {
        if (sInstance == null) {
            synchronized (LeWordManager.class) {
                if (sInstance == null) {
                    sInstance = new LeWordManager();
                }
            }
        }
        return sInstance;
    }

    public List<String> getAllWordName() {
        List<String> names = new ArrayList<String>();
        List<LeWordItem> items = getAllWordData(null);
        if (items != null) {
            for (LeWordItem item : items) {
                names.add(item.mWord);
            }
        }
        return names;
    }

    public List<LeWordItem> getAllWordData(String selection) {
        return LeWordItem.query(LeWordItem.class, selection);
    }

    public List<LeWordItem> queryByName(String name) {
        // Matches rows whose column 0 equals name.
        return LeWordItem.query(LeWordItem.class, LeWordItem.equalSelection(LeWordItem.getColumn(LeWordItem.class, 0), name));
    }

    public List<LeWordItemStatistics> getAllWordUsage() {
        return LeWordItemStatistics.queryForAll();
    }

    public List<LeWordItemStatistics> queryWordUsageByName(String name) {
        return LeWordItemStatistics.query(LeWordItemStatistics.class, LeWordItemStatistics.equalSelection(LeWordItemStatistics.getColumn(LeWordItemStatistics.class, 0), name));
    }

    public void fetchWordData() {
        new WordListRequest().start();
    }

    public void postWordStatistics() {
        // The arguments are placeholders; send builds its own body whenever usage rows exist.
        new StatisticsPostTask().send(null, false, null);
    }

    public WordProfile parseWordData(String json) {
        // Null or empty input gives null; malformed JSON gives a profile filled up to the point
        // where parsing stopped.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        WordProfile profile = new WordProfile();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (WORD.equals(key)) {
                    profile.keyword = jsonObject.getString(key);
                } else {
                    JSONObject jObject = jsonObject.getJSONObject(key);
                    Iterator<String> subKeyIt = jObject.keys();
                    double totalWeight = Double.parseDouble(jObject.getString(INFO));
                    while (subKeyIt.hasNext()) {
                        String profileKey = subKeyIt.next();
                        if (!INFO.equals(profileKey)) {
                            WordProfile.WeightEntry entry = new WordProfile.WeightEntry(Double.parseDouble(jObject.getString(profileKey)), totalWeight);
                            profile.weights.put(profileKey, entry);
                        }

                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profile;
    }

    public static class StatisticsPostTask extends BaseHttpRequest {

        private static final String UPLOAD_URL = "http://10.4.122.147:8080/rs/profile/add_history";

        public StatisticsPostTask() {
            super(UPLOAD_URL);
        }

        @Override
        protected void setupTask(NetTask netTask) {
            netTask.setMethod(NetTask.METHOD_GET);
        }

        @Override
        public boolean send(String body, boolean flag, Object tag) {
            JSONObject data = buildPostBody();
            // When usage rows exist, the caller's body, flag and tag are ignored and words=<json>
            // is sent; otherwise the caller's arguments pass through unchanged.
            if (data != null) {
                return super.send("words=" + data.toString(), false, null);
            }
            return super.send(body, flag, tag);
        }

        private JSONObject buildPostBody() {
            List<LeWordItemStatistics> datas = LeWordItemStatistics.queryForAll();
            // Returns null when there are no rows, so send falls back to the caller's body.
            if (datas == null || datas.size() <= 0)
                return null;
            JSONObject wordObj = null;
            try {
                wordObj = new JSONObject();
                for (LeWordItemStatistics data : datas) {
                    wordObj.put(data.mWord, data.mNewUsage);
                }
                // If getTopCity throws, the catch below still returns the object, holding the
                // words but no city.
                wordObj.put("city", getTopCity());
                Logger.print("LeWordStatisticsTask post data body=" + wordObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return wordObj;
        }

        private String getTopCity() throws JSONException {
            String json = LeLocationManager.USER_ADDRESS.getStringValue();
            JSONObject cityObj = new JSONObject(json);
            Iterator<String> it = cityObj.keys();
            String city = "";
            // Example: {"A":3,"B":5} gives "B". On a tie the first key seen is kept, and if no
            // count is above 0 the result is an empty string.
            int max = 0;
            while (it.hasNext()) {
                String key = it.next();
                int count = cityObj.getInt(key);
                if (count > max) {
                    max = count;
                    city = key;
                }
            }
            return city;
        }
    }
}
