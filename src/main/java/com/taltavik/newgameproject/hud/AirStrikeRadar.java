/*
 * Radar HUD element driven by a Spine skeleton centred on the screen, which starts on a looping
 * blank animation. Completion callbacks chain the animations: a finished enter leads into a
 * looping idle, and a finished exit returns to the looping blank. The topLeft bone is looked up
 * once, after the skeleton is positioned.
 */
package com.taltavik.newgameproject.hud;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class AirStrikeRadar implements AnimationEventListener {
    /**
     * Animation ids are resolved from their names once when the class loads, then compared against
     * the values the skeleton reports on completion.
     */
    public static final int enterAnimId = PlatformService.getIdFromName("enter");
    public static final int exitAnimId = PlatformService.getIdFromName("exit");
    public static final int idleAnimId = PlatformService.getIdFromName("idle");
    public static final int blankAnimId = PlatformService.getIdFromName("blank");
    public SpineSkeleton skeleton;
    public Bone topLeftBone;

    public AirStrikeRadar() {
        SkeletonResources skeletonResources = new SkeletonResources("Images\\GUI\\GamePlayView\\HUD\\airstrikeRadar", 0.5f);
        skeleton = new SpineSkeleton(this, skeletonResources);

        skeleton.setAnimationLoop(blankAnimId, true);

        skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);
        topLeftBone = skeleton.skeleton.findBone("topLeft");
        new Rect(topLeftBone.getWorldX(), topLeftBone.getWorldY(), 100, 150);
        new ArrayList<>();
    }

    @Override
    public void onAnimationEvent(int trackIndex, float eventId, String eventString) {
    }

    @Override
    public void onAnimationComplete(int trackIndex) {
        if (trackIndex == exitAnimId) {
            skeleton.setAnimationLoop(blankAnimId, true);
        } else if (trackIndex == enterAnimId) {
            skeleton.setAnimationLoop(idleAnimId, true);
        }
    }

    @Override
    public void onAnimationStateChanged(int trackIndex, int stateTypeIndex) {

    }

    public void deallocate() {

    }
}
