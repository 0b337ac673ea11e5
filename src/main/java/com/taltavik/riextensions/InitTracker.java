package com.taltavik.riextensions;

import com.taltavik.debug.Debug;

/**
 * Reports how the start of each extension (AppsFlyer, DynamicIap, ...) ended.
 */
public class InitTracker {
    public static void initSuccess(String name) {
        Debug.log("<<InitTracker>> " + name + " initialized");
    }

    public static void initFailed(String name) {
        Debug.log("<<InitTracker>> " + name + " failed to initialize");
    }
}
