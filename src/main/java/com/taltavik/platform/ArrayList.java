package com.taltavik.platform;

/**
 * The project's list: remove(int) removes by index, remove(Object) by value, and iterator() gives the
 * project's Iterator.
 */
public class ArrayList<T> extends java.util.ArrayList<T> {

    public ArrayList() {
    }

    public ArrayList(int capacity) {
        super(capacity);
    }

    public void addAll(T[] items) {
        for (int i = 0; i < items.length; i++) {
            add(items[i]);
        }
    }

    /**
     * A random element, or null when the list is empty.
     */
    public T pick() {
        return isEmpty() ? null : get(PlatformService.getRandomInt(size()));
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>(this);
    }
}
