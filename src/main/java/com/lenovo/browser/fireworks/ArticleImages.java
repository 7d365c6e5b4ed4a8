package com.lenovo.browser.fireworks;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The image URLs of an article, read from its "imgs" field: a JSON array (of URLs, or of objects
 * with a "url"), or URLs separated by commas.
 */
public class ArticleImages {
    private final List<String> urls = new ArrayList<String>();

    public ArticleImages(String imgs) {
        if (TextUtils.isEmpty(imgs)) {
            return;
        }
        String text = imgs.trim();
        if (text.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.get(i);
                    String url = item instanceof JSONObject ? ((JSONObject) item).optString("url") : String.valueOf(item);
                    if (!TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
            } catch (Exception e) {
                urls.clear();
            }
        } else {
            for (String url : text.split(",")) {
                if (url.trim().length() > 0) {
                    urls.add(url.trim());
                }
            }
        }
    }

    public int getImageCount() {
        return urls.size();
    }

    /** Null for an index outside the list. */
    public String getImageUrl(int index) {
        return index >= 0 && index < urls.size() ? urls.get(index) : null;
    }
}
