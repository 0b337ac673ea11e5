package com.taltavik.gamemanager.particleEngine;

/**
 * Told of the events of the particle effects it owns.
 */
public interface ParticleEffectEventListener {
    void onEvent(int effectId, int event);
}
