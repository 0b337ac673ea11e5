package com.taltavik.riextensions.utilities;

import com.taltavik.platform.DictionaryKeyValue;

import java.util.LinkedHashMap;

/**
 * A DictionaryKeyValue that keeps its keys in the order they were first put.
 */
public class LinkedDictionaryKeyValue<K, V> extends DictionaryKeyValue<K, V> {

    public LinkedDictionaryKeyValue() {
        super(new LinkedHashMap<K, V>());
    }
}
