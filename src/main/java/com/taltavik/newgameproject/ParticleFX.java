package com.taltavik.newgameproject;

import com.badlogic.gdx.math.collision.BoundingBox;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.sf2.particleSystem.GdxParticleVFX;
import com.taltavik.newgameproject.sf2.particleSystem.GdxParticleVFXManager;

/**
 * A particle effect of the effects folder played in the map: "air/impact" is the file
 * Images/GameObjects/particleEffects/air/impact/impact.p. On a bone it can also take the bone's
 * rotation and scale. It is culled by the size of its particles times boundsMultiplier.
 */
public class ParticleFX extends GdxParticleVFX {
    public static final String FOLDER = "Images/GameObjects/particleEffects/";
    public float boundsMultiplier = 1, baseRotation, baseScale;
    public boolean rotateWithBone, scaleWithBone, removeOnFinish;

    public ParticleFX() {
        super(354);
    }

    /**
     * The colour channels are 0 to 255. A missing effect file throws.
     */
    public static ParticleFX createParticleFX(String name, float x, float y, boolean followsBone, int loops, float rotation, float scale, boolean flipX, float r, float g, float b, float a, Bone bone, Entity owner, boolean rotateWithBone, boolean scaleWithBone, boolean removeOnFinish) {
        String file = FOLDER + name + "/" + name.substring(name.lastIndexOf('/') + 1) + ".p";
        GdxParticleVFXManager.preloadEffect(file);
        ParticleFX fx = new ParticleFX();
        fx.rotateWithBone = rotateWithBone;
        fx.scaleWithBone = scaleWithBone;
        fx.baseRotation = rotation;
        fx.baseScale = scale;
        fx.initialize(GdxParticleVFXManager.pools.get(file).obtain(), x, y, followsBone, loops, rotation, scale, flipX, bone, owner);
        fx.color.set(r / 255f, g / 255f, b / 255f, a / 255f);
        fx.removeOnFinish = removeOnFinish;
        fx.zDepth = owner != null ? owner.zDepth + 0.1f : 0;
        PolygonMap.getInstance().addEntity(fx);
        return fx;
    }

    @Override
    public void refresh() {
        if (followsBone && rotateWithBone) {
            positionZ = baseRotation + bone.getWorldRotationX();
        }
        if (followsBone && scaleWithBone && bone.getWorldScaleX() * baseScale != getScaleValue()) {
            effect.scaleEffect(bone.getWorldScaleX() * baseScale / getScaleValue());
            setScale(bone.getWorldScaleX() * baseScale);
        }
        super.refresh();
    }

    public void startEffect() {
        stopped = finished = false;
        loopsPlayed = 0;
        effect.start();
    }

    /**
     * Lets go of the bone and the owner; the effect plays out where it is and then goes.
     */
    public void releaseEffect() {
        followsBone = false;
        owner = null;
        removeOnFinish = true;
        stopEmission();
    }

    @Override
    public void onFinished() {
        if (removeOnFinish) {
            setRemoved(true);
        }
    }

    @Override
    public boolean isInRect(Rect rect) {
        BoundingBox box = effect.getBoundingBox();
        float halfWidth = box.getWidth() / 2 * boundsMultiplier, halfHeight = box.getHeight() / 2 * boundsMultiplier;
        return position.x + halfWidth >= rect.getLeft() && position.x - halfWidth <= rect.getRight()
                && position.y + halfHeight >= rect.getTop() && position.y - halfHeight <= rect.getBottom();
    }

    @Override
    public void updateCache() {
        super.updateCache();
        deallocate();
    }
}
