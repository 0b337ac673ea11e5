/*
 * Draws one loadout slot using the selector skeleton. It shows blank art or lock art depending on
 * its index, or the assigned ability's "_active" loop after setAbility. release unequips the
 * ability through AbilityManager and restores the blank art. updatePosition must run each frame so
 * the skeleton and collision box follow the position bone, shifted by the view offset when a view
 * is given.
 */
package com.taltavik.newgameproject.sf2.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.sf2.AbilityInfo;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.DynamicDifficulty;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class AbilityButtonSimplified implements AnimationEventListener {
    public AbilityInfo abilityInfo;
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public int blankAnimId;
    public Bone position;

    public GameView gameView;

    public AbilityButtonSimplified(GameView gameView, Bone position, int index) {
        BitmapCacher.loadAbilityViews();
        skeleton = new SpineSkeleton(this, BitmapCacher.abilitiesSelectorSkeleton);
        collision = new CollisionSpine(skeleton.skeleton);
        // The index is zero-based and the slot shows lock art when the max win streak is at most
        // index + 1; e.g. with a streak of 2, index 0 gets its slot art and index 1 is locked.
        if (DynamicDifficulty.getMaxWinStreak() <= index + 1)
            blankAnimId = PlatformService.getIdFromName("blank_lock");
        else
            blankAnimId = PlatformService.getIdFromName("blank_" + Constants.getSlotName(index));
        skeleton.setAnimationLoop(blankAnimId, true);
        this.position = position;

        this.gameView = gameView;
    }

    public boolean isTouched(float xT, float yT) {
        // Only the selector's "boundingbox" counts as a hit.
        if (collision.getBoundingBoxName(xT, yT).equals("boundingbox")) {
            return true;
        }
        return false;
    }

    public void release() {
        // Requires an ability to be set; it is unequipped by id, cleared, and the slot goes back
        // to its blank or lock animation.
        AbilityManager.unequipAbility(abilityInfo.abilityId);
        abilityInfo = null;
        skeleton.setAnimationLoop(blankAnimId, true);
    }

    //****************** drawing ******************

    public void draw(PolygonBatch batch) {
        SpineSkeleton.renderSkeleton(batch, skeleton.skeleton);
    }

    public void setAbility(AbilityInfo abilityInfo) {
        this.abilityInfo = abilityInfo;
        // The loop id is built from the ability id plus "_active".
        skeleton.setAnimationLoop(PlatformService.getIdFromName(abilityInfo.abilityId + "_active"), true);
    }

    @Override
    public void onAnimationComplete(int trackIndex) {
    }

    @Override
    public void onAnimationLoop(int trackIndex, int loopCount) {
    }

    @Override
    public void onAnimationEvent(int trackIndex, float loopCount, String eventName) {
    }

    public void updatePosition() {
        // The view's horizontal offset shifts only x; y comes straight from the bone.
        if (gameView == null)
            skeleton.skeleton.setPosition(position.getWorldX(), position.getWorldY());
        else
            skeleton.skeleton.setPosition(gameView.getOffsetX() + position.getWorldX(), position.getWorldY());
        skeleton.skeleton.getRootBone().setScale(position.getScaleX(), position.getScaleY());
        // The skeleton updates before the collision so the hit box matches the new pose.
        skeleton.update();
        collision.update();
    }
}
