package com.taltavik.riextensions.analytics.analyticsri.collections;

import java.util.ArrayList;

/**
 * Typed list of the analytics module, the list counterpart of DictionaryKeyValueTyped.
 */
public class ArrayListTyped<T> extends ArrayList<T> {
}
