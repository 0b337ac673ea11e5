package com.taltavik.platform;

/**
 * Told by a Sound when one of its instances is released.
 */
public interface SoundEventListener {
    void onSoundComplete();
}
