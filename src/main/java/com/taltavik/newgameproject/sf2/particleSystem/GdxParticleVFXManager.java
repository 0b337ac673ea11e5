package com.taltavik.newgameproject.sf2.particleSystem;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * libGDX particle effects by file path (".p", its images in the same folder), each loaded once
 * into a pool of copies.
 */
public class GdxParticleVFXManager {
    public static DictionaryKeyValue<String, ParticleEffectPool> pools = new DictionaryKeyValue<>();

    public static void initialize() {
        pools = new DictionaryKeyValue<>();
    }

    public static void preloadEffect(String path) {
        if (pools.containsKey(path)) {
            return;
        }
        FileHandle file = AssetsBundleManager.getFileHandle(path);
        ParticleEffect effect = new ParticleEffect();
        effect.load(file, file.parent());
        pools.put(path, new ParticleEffectPool(effect, 2, 30));
    }

    /**
     * The effect must have been preloaded. It is not added to the map; the caller updates and
     * draws it. The colour channels are 0 to 255.
     */
    public static GdxParticleVFX spawnEffect(String path, float x, float y, boolean followsBone, int loops, float rotation, float scale, boolean flipX, float r, float g, float b, float a, Bone bone, Entity owner) {
        GdxParticleVFX vfx = new GdxParticleVFX();
        vfx.initialize(pools.get(path).obtain(), x, y, followsBone, loops, rotation, scale, flipX, bone, owner);
        vfx.color.set(r / 255f, g / 255f, b / 255f, a / 255f);
        return vfx;
    }
}
