package com.taltavik.gamemanager.particleEngine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * Keeps the particle effect folders that have been loaded, by path. A folder that is not there
 * throws, so callers can report the missing effect.
 */
public class ParticleEffectManager {
    public static ParticleEffectManager instance;
    public DictionaryKeyValue<String, FileHandle> effects = new DictionaryKeyValue<>();

    public static ParticleEffectManager getInstance() {
        if (instance == null) instance = new ParticleEffectManager();
        return instance;
    }

    public void loadEffect(String path) {
        if (effects.containsKey(path)) return;
        FileHandle folder = Gdx.files.internal(path);
        if (!folder.exists()) throw new RuntimeException("Particle effect missing: " + path);
        effects.put(path, folder);
    }
}
