/*
 * Loads a libGDX particle effect and drives it for a decoration: callers set position, angles and
 * scale, and update advances it. The position is only stored in x and y; draw applies it to the
 * particles, minus the camera offset, just before drawing.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.taltavik.newgameproject.AssetsBundleManager;

/**
 * A decoration's particle effect: libGDX particle file texturePath + name + ".p", whose images are
 * in texturePath. Time advances 1/60 s per update; angles are in degrees.
 */
public class TimelineFXEffect {
    public ParticleEffect particles = new ParticleEffect();
    public boolean soundLooping;
    public float x, y, scale = 1;

    public TimelineFXEffect(String texturePath, String name) {
        particles.load(AssetsBundleManager.getFileHandle(texturePath + name + ".p"), AssetsBundleManager.getFileHandle(texturePath));
    }

    /**
     * The particle files carry no sounds, so the flag is only kept.
     */
    public void setSoundLooping(boolean soundLooping) {
        this.soundLooping = soundLooping;
    }

    public void start() {
        particles.start();
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setEmissionAngle(float angle) {
        for (ParticleEmitter emitter : particles.getEmitters()) {
            // Keeps each emitter's high-angle spread and centres it on angle: a range 80..100 with
            // angle 0 gives spread 10 and the range -10..10.
            float spread = (emitter.getAngle().getHighMax() - emitter.getAngle().getHighMin()) / 2;
            emitter.getAngle().setHigh(angle - spread, angle + spread);
        }
    }

    public void setAngle(float angle) {
        for (ParticleEmitter emitter : particles.getEmitters()) {
            // Sets one fixed rotation for each emitter, replacing any range it had.
            emitter.getRotation().setHigh(angle);
        }
    }

    public void setScale(float scale) {
        // scaleEffect multiplies the current size, so the ratio to the stored scale is applied:
        // going from 2 to 3 scales by 1.5.
        if (scale != this.scale) {
            particles.scaleEffect(scale / this.scale);
            this.scale = scale;
        }
    }

    public void update() {
        particles.update(1 / 60f);
    }

    public void draw(PolygonBatch batch, Point offset) {
        particles.setPosition(x - offset.x, y - offset.y);
        particles.draw(batch);
    }

    public BoundingBox getBounds() {
        return particles.getBoundingBox();
    }

    public void dispose() {
        particles.dispose();
    }
}
