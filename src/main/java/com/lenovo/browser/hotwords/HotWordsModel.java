package com.lenovo.browser.hotwords;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The hot words of the last reply, in the reply's order. The reply is
 * {"err_no":0,"result":[{"name","link"},...]}.
 */
public class HotWordsModel {
    private List<HotWord> hotWords = Collections.emptyList();
    private boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    public List<HotWord> getHotWords() {
        return hotWords;
    }

    /** Takes the words of a reply; false (and no change) if it is not a successful reply. */
    public boolean parse(String content) {
        if (content == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(content);
            if (json.optInt("err_no", -1) != 0) {
                return false;
            }
            JSONArray result = json.getJSONArray("result");
            List<HotWord> words = new ArrayList<HotWord>();
            for (int i = 0; i < result.length(); i++) {
                JSONObject item = result.getJSONObject(i);
                String name = item.optString("name");
                if (name.length() > 0) {
                    words.add(new HotWord(name, item.optString("link")));
                }
            }
            hotWords = words;
            loaded = true;
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
