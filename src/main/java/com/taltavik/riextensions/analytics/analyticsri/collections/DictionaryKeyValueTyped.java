/*
 * Wraps a public HashMap of typed keys and values, printing as that map.
 */
package com.taltavik.riextensions.analytics.analyticsri.collections;

import java.util.HashMap;

public class DictionaryKeyValueTyped<K,V> {
    public HashMap<K, V> map = new HashMap<>();


    @Override
    public String toString() {
        return  map.toString();
    }
}
