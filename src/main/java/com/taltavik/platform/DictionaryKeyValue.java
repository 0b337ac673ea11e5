/*
 * Wraps a Map behind get, put and remove calls, and every method forwards to the public map field.
 * The no-argument and capacity constructors create a HashMap, while the Map constructor keeps the
 * map it is given, so a subclass can choose the map type. getAllKeys and getAllValues return
 * arrays of the entries present at the time of the call. keyIterator walks a copy of the keys, and
 * removing through it also deletes the entry from map.
 */
package com.taltavik.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * The project's key/value table (also the one the riextensions layer builds its request and
 * analytics parameters in).
 */
public class DictionaryKeyValue<K, V> {
    public Map<K, V> map;

    public DictionaryKeyValue() {
        map = new HashMap<K, V>();
    }

    public DictionaryKeyValue(int capacity) {
        map = new HashMap<K, V>(capacity);
    }

    /**
     * The given map is kept as it is, not copied, so writes through this table show in the
     * caller's map and the reverse.
     */
    public DictionaryKeyValue(Map<K, V> map) {
        this.map = map;
    }

    public V get(K key) {
        return map.get(key);
    }

    /**
     * A key that is mapped to null returns null, not defaultValue.
     */
    public V getOrDefault(K key, V defaultValue) {
        return map.getOrDefault(key, defaultValue);
    }

    public void put(K key, V value) {
        map.put(key, value);
    }

    public void putAll(DictionaryKeyValue<K, V> other) {
        map.putAll(other.map);
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public V remove(K key) {
        return map.remove(key);
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }

    public void dispose() {
        map.clear();
    }

    public Object[] getAllKeys() {
        return map.keySet().toArray();
    }

    public Object[] getAllValues() {
        return map.values().toArray();
    }

    public Iterator<K> keyIterator() {
        return new Iterator<K>(map);
    }
}
