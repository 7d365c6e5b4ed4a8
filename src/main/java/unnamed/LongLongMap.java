package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * A map from a download id to a long value (a speed or a time), ordered by key, read by index as
 * well as by key. A missing key reads as 0.
 */
public class LongLongMap {

    private final TreeMap<Long, Long> map = new TreeMap<Long, Long>();

    public void put(long key, long value) {
        map.put(key, value);
    }

    public void remove(long key) {
        map.remove(key);
    }

    public long get(long key) {
        Long value = map.get(key);
        return value == null ? 0 : value;
    }

    public int size() {
        return map.size();
    }

    public long keyAt(int index) {
        return keys().get(index);
    }

    public long valueAt(int index) {
        return map.get(keys().get(index));
    }

    private List<Long> keys() {
        return new ArrayList<Long>(map.keySet());
    }
}
