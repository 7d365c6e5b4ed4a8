// Stand-in for the analytics SDK's event parameters: numbered key/value pairs and named extras sent with an event.
package com.lenovo.lps.reaper.sdk.api;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class ParamMap {
    private final Map<Integer, String[]> params = new TreeMap<Integer, String[]>();
    private final Map<String, String> extras = new HashMap<String, String>();

    /**
     * Sets the pair at the given slot; a second put at the same slot replaces the first.
     */
    public void put(int index, String key, String value) {
        params.put(index, new String[] {key, value});
    }

    /**
     * Sets a named value sent beside the numbered pairs.
     */
    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    /**
     * The pairs in slot order, then the extras, as the tracker sends them.
     */
    public Map<String, String> toMap() {
        Map<String, String> all = new LinkedHashMap<String, String>();
        for (String[] pair : params.values()) {
            all.put(pair[0], pair[1]);
        }
        all.putAll(extras);
        return all;
    }
}
