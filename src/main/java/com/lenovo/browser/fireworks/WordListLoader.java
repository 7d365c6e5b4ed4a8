/*
 * Fetches a word list over HTTP from a fixed address and turns the JSON reply into WordProfile
 * objects for a listener. sendRequest starts the request; on success the body is parsed and the
 * list is delivered, while the header and failure callbacks only log. The loader registers itself
 * as its own request listener, and setListener can replace the word listener at any time.
 */
package com.lenovo.browser.fireworks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lenovo.browser.core.Logger;

import unnamed.BaseHttpRequest;

public class WordListLoader extends BaseHttpRequest implements BaseHttpRequest.RequestListener{
    private static final String WORD_LIST_URL = "http://fw.example/rs/word/get_all";
    private static final String WORD_KEY = "word";
    private static final String WORD_ID_KEY = "word_id";
    private static final String WEIGHT_KEY = "I";

    public interface WordListListener {
        void onReceiveData(List<WordProfile> list);
    }

    public WordListLoader(WordListListener listener) {
        super(WORD_LIST_URL);
        setRequestMode(getRequestMode());
        setRequestListener(this);
        mListener = listener;
    }

    public void setListener(WordListListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceiveHeadSuccess() {
        Logger.debug("cxx", "HTTP Request onReceiveHeadSuccess!");
    }

    @Override
    public void onReceiveSuccess(byte[] bytes) {
        // Bytes are decoded with the platform default charset; the listener must be non-null and
        // receives a list even when parsing failed, possibly an empty one.
        List<WordProfile> ret = parseWords(new String(bytes));
        mListener.onReceiveData(ret);
    }

    // Every entry holds a "word" key and groups of weights, each group with its own "I" factor.
    private List<WordProfile> parseWords(String content) {
        List<WordProfile> wordProfiles = new ArrayList<WordProfile>();
        try {
            // The top level must be an object holding a result array.
            JSONArray result = new JSONObject(content).getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject json = result.getJSONObject(i);
                WordProfile profile = new WordProfile();
                Iterator<String> iter = json.keys();
                while (iter.hasNext()) {
                    String name = iter.next();
                    if (name.equals(WORD_KEY)) {
                        profile.keyword = json.getString(WORD_KEY);
                    } else {
                        // Every key other than the word must map to an object with a numeric
                        // weight factor; each of its other numeric keys becomes an entry paired
                        // with that factor, e.g. a group with I 0.5 and a 2 gives a -> (2, 0.5).
                        JSONObject weights = json.getJSONObject(name);
                        double I = weights.getDouble(WEIGHT_KEY);
                        Iterator<String> inner = weights.keys();
                        while (inner.hasNext()) {
                            String innerKey = inner.next();
                            if (!innerKey.equals(WEIGHT_KEY)) {
                                double weight = weights.getDouble(innerKey);
                                profile.weights.put(innerKey,
                                        new WordProfile.WeightEntry(weight, I));
                            }
                        }
                    }
                }
                // A profile is added only after all its keys have parsed; any exception ends the
                // whole loop, so entries before the failure are kept and the rest are dropped.
                wordProfiles.add(profile);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return wordProfiles;
    }
    @Override
    public void onRequestFail() {
        Logger.debug("cxx", "HTTP Request failed!");
    }

    public void sendRequest() {
        // Logs whether startRequest accepted the request; the result arrives later through the
        // callbacks.
        Logger.debug("cxx", "Request has been sent succeed? " + startRequest(WORD_LIST_URL, null));
    }

    /**
     * Set by the constructor or by setListener, and used without a null check in onReceiveSuccess.
     */
    private WordListListener mListener;

}
