/*
 * One level button on the level-select screen, drawn by a Spine skeleton that follows a bone
 * supplied by the view. The constructor decides once whether the level is locked and picks its
 * idle, hover and click animations. Each frame, update moves the skeleton to the bone, advances it
 * and its collision boxes, and sets the boss and glow attachments. A touch only starts the click
 * animation; the view is told which level was chosen when that animation completes, and then the
 * hover loop resumes.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.sf2.PlayerDataManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class LevelSelectLevelButton implements AnimationEventListener {
    public final ViewLevelSelect view;
    /**
     * Animation ids from PlatformService.getIdFromName, compared with the ids reported in
     * onAnimationComplete.
     */
    public int hoverAnim;
    public int clickAnim;
    public int idleAnim;
    public Bone position;
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public int levelIndex;
    public Bone levelNumberSlot;
    public boolean locked;

    public LevelSelectLevelButton(ViewLevelSelect viewLevelSelect, SkeletonResources resources, int levelIndex, Bone position) {

        view = viewLevelSelect;
        this.levelIndex = levelIndex;
        this.position = position;

        skeleton = new SpineSkeleton(this, resources);

        collision = new CollisionSpine(skeleton.skeleton);

        levelNumberSlot = skeleton.skeleton.findBone("levelNumber");

        // A level is locked if it lies past the highest unlocked level, or if its index is above 9
        // (the 11th level on) while earned trophies are below Game.starRequirement.
        if (levelIndex > LevelInfo.getMaxUnlockedLevel()) {
            locked = true;
            idleAnim = PlatformService.getIdFromName("lock_idle");
            hoverAnim = PlatformService.getIdFromName("lock_idle");
            clickAnim = PlatformService.getIdFromName("lock_click");
        } else if (levelIndex > 9 && PlayerDataManager.countEarnedTrophies() < Game.starRequirement) {
            locked = true;
            idleAnim = PlatformService.getIdFromName("lock_idle");
            hoverAnim = PlatformService.getIdFromName("lock_idle");
            clickAnim = PlatformService.getIdFromName("lock_click");
        } else {
            idleAnim = PlatformService.getIdFromName("star_idle");
            hoverAnim = PlatformService.getIdFromName("star_idle");
            clickAnim = PlatformService.getIdFromName("star_click");
        }

        if (!locked) {
            int objective1Status = PlayerDataManager.getObjectiveStatus(levelIndex, 0);
            int objective2Status = PlayerDataManager.getObjectiveStatus(levelIndex, 1);
            int objective3Status = PlayerDataManager.getObjectiveStatus(levelIndex, 2);

            // The checks run in order, so the last objective with status 3 wins: objectives 1 and
            // 3 at 3 with objective 2 below it give the star3 animations.
            if (objective1Status == 3) {
                idleAnim = PlatformService.getIdFromName("star1");
                hoverAnim = PlatformService.getIdFromName("star1_idle");
                clickAnim = PlatformService.getIdFromName("star1_click");
            }

            if (objective2Status == 3) {
                idleAnim = PlatformService.getIdFromName("star2");
                hoverAnim = PlatformService.getIdFromName("star2_idle");
                clickAnim = PlatformService.getIdFromName("star2_click");
            }

            if (objective3Status == 3) {
                idleAnim = PlatformService.getIdFromName("star3");
                hoverAnim = PlatformService.getIdFromName("star3_idle");
                clickAnim = PlatformService.getIdFromName("star3_click");
            }
        }

        // The hover animation loops from the start. idle only plays through playIdle, and its
        // completion brings the hover loop back.
        skeleton.setAnimationLoop(hoverAnim, true);

    }

    public void drawNumber(PolygonBatch batch) {
        // levelIndex + 1 is the 1-based level number. The same condition in update swaps in the
        // boss attachment, and here it hides the number for those levels.
        boolean showSkull = levelIndex >= 0 && LevelInfo.isMultipleOfFive(levelIndex + 1) && levelIndex <= LevelInfo.getMaxUnlockedLevel();

        if(!locked && !showSkull) {
            Game.fontWhiteChaotic.drawStringAtBone(batch, (levelIndex + 1) + "", levelNumberSlot);
        }

        if (Debug.debugMode || Game.showDebugInfo) {
            Bitmap.font.drawAtBoneColored(batch, "" + (levelIndex + 1), position, 0, 0xFF, 0, 0);
        }
    }

    public int getMaxLevel() {
        // Caps the result at index 9 while trophies are short, the same rule the constructor uses
        // for locking. For example, with max unlocked level 14 and too few trophies the result is
        // 9.
        if (PlayerDataManager.countEarnedTrophies() < Game.starRequirement) return Math.min(LevelInfo.getMaxUnlockedLevel(), 9);
        return LevelInfo.getMaxUnlockedLevel();
    }

    public void drawSkeleton(PolygonBatch batch) {
        SpineSkeleton.renderSkeleton(batch, skeleton.skeleton);
    }

    public boolean handleTouch(int x, int y) {
        String slotName = collision.getBoundingBoxName(x, y);

        // An empty name means no bounding box was hit. The click animation plays once, and the
        // view is called only when it completes.
        if(!slotName.equals("")) {
            skeleton.setAnimationLoop(clickAnim, false);
            return true;
        }

        return false;
    }

    public void playIdle() {
        skeleton.setAnimationLoop(idleAnim, false);
    }

    public void update() {
        skeleton.skeleton.setPosition(position.getWorldX(), position.getWorldY());
        skeleton.update();
        collision.update();

        // Boss levels swap the lock slot to the boss attachment.
        boolean showSkull = levelIndex >= 0 && LevelInfo.isMultipleOfFive(levelIndex + 1) && levelIndex <= LevelInfo.getMaxUnlockedLevel();

        if(showSkull) {
            // This only sets the boss attachment and never clears it here.
            skeleton.skeleton.setAttachment("lock", "boss");
        }

        // Only the button at getMaxLevel shows the glow; every other button clears it with a null
        // attachment each frame.
        if(levelIndex == getMaxLevel()) {
            skeleton.skeleton.setAttachment("glowSmall", "glowSmall");
        } else {
            skeleton.skeleton.setAttachment("glowSmall", null);
        }

    }

    @Override
    public void onAnimationComplete(int trackEntryAnimationID) {
        // Both branches restart the looping hover animation. Only a completed click notifies the
        // view.
        if(trackEntryAnimationID == clickAnim) {
            view.onLevelButtonClicked(levelIndex);
            skeleton.setAnimationLoop(hoverAnim, true);
        } else if(trackEntryAnimationID == idleAnim) {
            skeleton.setAnimationLoop(hoverAnim, true);
        }
    }

    @Override
    public void onAnimationStateChanged(int trackNumber, int animationID) {

    }

    @Override
    public void onAnimationEvent(int trackNumber, float trackTime, String eventName) {

    }
}
