/*
 * Wraps a pooled libGDX effect as a game object. initialize sets position, scale, flip and
 * rotation, then starts the effect. Each updateVisuals follows the bone, applies any rotation
 * change, advances the effect and restarts or finishes it. drawEntity subtracts the camera offset,
 * and deallocate undoes the rotation before freeing the effect.
 */
package com.taltavik.newgameproject.sf2.particleSystem;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;

/**
 * One pooled libGDX particle effect placed at a point or on a bone. positionZ turns the emission
 * angles. It plays loops times (-1 for ever); after stopEmission the running particles play out.
 * Like the other particle effects it is positioned when drawn, in screen space.
 */
public class GdxParticleVFX extends GameObject {
    public ParticleEffectPool.PooledEffect effect;
    public Entity owner;
    public Bone bone;
    public boolean followsBone, stopped, finished;
    public int loops, loopsPlayed;
    public float appliedRotation;

    public GdxParticleVFX() {
        super(361);
    }

    public GdxParticleVFX(int typeId) {
        super(typeId);
    }

    public void initialize(ParticleEffectPool.PooledEffect effect, float x, float y, boolean followsBone, int loops, float rotation, float scale, boolean flipX, Bone bone, Entity owner) {
        this.effect = effect;
        this.owner = owner;
        this.bone = bone;
        // Following a bone needs a bone; without one the given point is kept.
        this.followsBone = followsBone && bone != null;
        this.loops = loops;
        loopsPlayed = 0;
        stopped = finished = false;
        appliedRotation = 0;
        position.set(x, y);
        positionZ = rotation;
        setScale(scale);
        effect.scaleEffect(scale);
        effect.setFlip(flipX, false);
        refresh();
        effect.start();
    }

    /**
     * Applies a changed positionZ to the emission angles now.
     */
    public void refresh() {
        if (followsBone) {
            position.set(bone.getWorldX(), bone.getWorldY());
        }
        // Only the difference from the rotation already applied is added, so calling this every
        // frame turns the emitters once: positionZ 30 after 0 adds 30, and later calls add 0.
        rotateEmitters(positionZ - appliedRotation);
    }

    public final void rotateEmitters(float degrees) {
        if (degrees == 0) {
            return;
        }
        for (ParticleEmitter emitter : effect.getEmitters()) {
            ParticleEmitter.ScaledNumericValue angle = emitter.getAngle();
            // Both ends of the high and low angle ranges move by the same degrees, so each range
            // keeps its width.
            angle.setHigh(angle.getHighMin() + degrees, angle.getHighMax() + degrees);
            angle.setLow(angle.getLowMin() + degrees, angle.getLowMax() + degrees);
        }
        appliedRotation += degrees;
    }

    @Override
    public void setRotation(float degrees) {
        positionZ = degrees;
    }

    public void stopEmission() {
        stopped = true;
        effect.allowCompletion();
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void updateVisuals() {
        refresh();
        // The step is in seconds: an animationSpeed of 1 advances the effect by 1/60 s per call.
        effect.update(animationSpeed / 60f);
        if (effect.isComplete() && !finished) {
            // With loops 2, the first completion makes loopsPlayed 1 and restarts, and the second
            // makes it 2 and finishes; loops 0 or 1 play once; -1 restarts until stopEmission sets
            // stopped.
            if (!stopped && (loops == -1 || ++loopsPlayed < loops)) {
                effect.start();
            } else {
                finished = true;
                onFinished();
            }
        }
    }

    public void onFinished() {
    }

    @Override
    public void updateLogic() {
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        effect.setPosition(position.x - cameraOffset.x, position.y - cameraOffset.y);
        effect.draw(batch);
    }

    @Override
    public void deallocate() {
        if (effect != null) {
            // The pool can hand this effect object out again, so the emitters' angles are turned
            // back first; otherwise the next user could inherit the rotation.
            rotateEmitters(-appliedRotation);
            effect.free();
        }
        effect = null;
        owner = null;
        bone = null;
    }
}
