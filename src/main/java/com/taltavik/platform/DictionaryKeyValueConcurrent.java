package com.taltavik.platform;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A DictionaryKeyValue that several threads may read and write at once.
 */
public class DictionaryKeyValueConcurrent<K, V> extends DictionaryKeyValue<K, V> {

    public DictionaryKeyValueConcurrent() {
        super(new ConcurrentHashMap<K, V>());
    }
}
