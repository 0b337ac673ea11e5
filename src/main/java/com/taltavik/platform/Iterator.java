package com.taltavik.platform;

import java.util.List;
import java.util.Map;

/**
 * Walks a list by index. Besides hasNext/next/remove it offers the enumerator form: moveNext steps on
 * and tells whether there is a current element, current returns it and nextKey looks at the next one
 * without stepping.
 */
public class Iterator<T> implements java.util.Iterator<T> {
    public List<T> items;
    public Map<T, ?> map;
    public int index = -1;

    public Iterator(List<T> items) {
        this.items = items;
    }

    /**
     * Walks a copy of the keys of map; remove also takes the entry out of map.
     */
    public Iterator(Map<T, ?> map) {
        this(new java.util.ArrayList<T>(map.keySet()));
        this.map = map;
    }

    @Override
    public boolean hasNext() {
        return index + 1 < items.size();
    }

    @Override
    public T next() {
        return items.get(++index);
    }

    @Override
    public void remove() {
        T item = items.remove(index--);
        if (map != null) {
            map.remove(item);
        }
    }

    public boolean moveNext() {
        return ++index < items.size();
    }

    public T current() {
        return items.get(index);
    }

    public T nextKey() {
        return items.get(index + 1);
    }
}
