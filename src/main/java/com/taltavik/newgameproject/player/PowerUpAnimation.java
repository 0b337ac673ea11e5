/*
 * Entity that shows a Spine skeleton built from the given resources: each visual update advances
 * its animation, and each draw renders the skeleton at the camera offset. The constructor looks up
 * the "fire" and "bullet" bones and, only when the fire bone exists, looks up a named effect
 * through VFXData. updateCache releases any held particle effect; logic, events, interaction and
 * reset do nothing.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.ParticleFX;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.platform.SpineSkeleton;

public class PowerUpAnimation extends Entity
{
    /**
     * Spine's findBone returns null when the skeleton has no bone of that name, so this field,
     * like fireBone, can be null.
     */
    public final Bone bulletBone;
    public final Bone fireBone;
    public ParticleFX particleFx;
    public PowerUpAnimation(SkeletonResources skeletonResources)
    {
        super();
        animation = new SkeletonAnimation(this, skeletonResources);
        fireBone = animation.spineSkeleton.skeleton.findBone("fire");
        if (fireBone != null)
        {
            VFXData.fromName("timelineFX/charge/fireGunDeco");
        }
        bulletBone = animation.spineSkeleton.skeleton.findBone("bullet");
    }

    @Override
    public void updateCache()
    {
        // The null check and clearing the reference make repeated calls harmless; emission is
        // stopped before the effect is released.
        if (particleFx != null)
        {
            particleFx.stopEmission();
            particleFx.release();
            particleFx = null;
        }
    }

    @Override
    public void handleAnimationEvent(int eventType, float floatValue, String stringValue) {

    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset)
    {
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, cameraOffset);
    }

    @Override
    public void updateVisuals() {
        animation.update();
    }

    @Override
    public void updateLogic() {

    }

    @Override
    public void handleInteraction(int cuePointType)
    {
    }

    @Override
    public void resetState()
    {

    }
}
