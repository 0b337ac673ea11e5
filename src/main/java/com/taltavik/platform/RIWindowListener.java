package com.taltavik.platform;

/**
 * Marks the object that the platform window (activity or desktop window) drives; GameGDX is the only one.
 */
public interface RIWindowListener {
}
