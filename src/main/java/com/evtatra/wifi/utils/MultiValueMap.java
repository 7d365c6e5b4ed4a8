/*
 * Map from each key to a list of values, where add() appends and creates the list on first use and
 * get() never returns null.
 */
package com.evtatra.wifi.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @param <K> 键值类型
 * @param <V> 存储类型
 */
public class MultiValueMap<K, V> {

    private final HashMap<K, List<V>> map = new HashMap<>();

    /**
     * 通过key返回存储的集合
     *
     * @param key key
     */
    public List<V> get(K key) {
        List<V> values = map.get(key);
        // A missing key yields the immutable empty list, while a present key yields the live
        // internal list, so changes made by a caller are reflected in the map.
        return values == null ? Collections.<V>emptyList() : values;
    }

    /**
     * 添加数据
     */
    public void add(K key, V value) {
        List<V> values = map.get(key);
        if (values == null) {
            // Lists start with a small capacity and grow as more values are added under the same
            // key.
            values = new ArrayList<>(3);
            map.put(key, values);
        }
        values.add(value);
    }

}
