/*
 * Follows an enemy's formation bone with a separate skeleton entity. trigger starts the animation
 * and sets playing. While playing is set, each update copies the bone's world position and
 * rotation onto the entity, puts it just in front of the enemy in depth, advances the animation
 * and queues it for drawing. The completion callback clears the flag, which stops both the
 * tracking and the queueing until the next trigger.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * The blasts of an enemy's formation attack: trigger plays the named animation of the formation
 * skeleton once, placed on the enemy's formation bone and drawn after the map until it ends.
 */
public class FormationBlasts extends Entity {
    public Bone formationBone;
    public Enemy enemy;
    public boolean playing;

    public FormationBlasts(Bone formationBone, SkeletonResources resources, Enemy enemy) {
        this.formationBone = formationBone;
        this.enemy = enemy;
        animation = new SkeletonAnimation(this, resources);
    }

    public void trigger(String name) {
        animation.setAnimation(PlatformService.getIdFromName(name), true, 1);
        playing = true;
    }

    @Override
    public void update() {
        if (playing) {
            // The position is copied before the animation advances, so the skeleton is posed at
            // the bone's place for this frame.
            position.set(formationBone.getWorldX(), formationBone.getWorldY());
            positionZ = formationBone.getWorldRotationX();
            // The depth is recomputed every frame, so it stays 0.1 above the enemy even when the
            // enemy's depth changes.
            zDepth = enemy.zDepth + 0.1f;
            animation.update();
            // The entity is queued only while playing, which is what hides it once the animation
            // has ended.
            PolygonMap.getInstance().addToDrawQueue(this);
        }
    }

    @Override
    public void onAnimationComplete(int animId) {
        playing = false;
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, cameraOffset);
    }

    @Override
    public void handleInteraction(int event) {
    }

    @Override
    public void resetState() {
        // Only the flag is cleared; the next trigger sets a fresh animation anyway.
        playing = false;
    }

    @Override
    public void updateLogic() {
    }

    @Override
    public void updateVisuals() {
        // The visual pass drives all the tracking, because updateLogic does nothing.
        update();
    }
}
