package com.taltavik.gamemanager;

/**
 * Kept by SpineSkeleton in its list of state listeners.
 */
public interface SetStateListener {
}
