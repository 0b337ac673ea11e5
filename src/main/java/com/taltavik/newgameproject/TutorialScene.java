package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * An animated tutorial scene placed in the map; its name is the tutorial and the animation it plays.
 * A state plays the animation once; when it ends the animation id becomes -1, which means the scene waits
 * for the player. State CLOSE hides it.
 */
public class TutorialScene extends Entity {
    public static final int CLOSE = 12;
    public int tutorialId;
    public int state;
    public AnimationEventListener stateListener;

    public TutorialScene(EntityMapInfo mapInfo) {
        super(mapInfo);
        tutorialId = PlatformService.getIdFromName(mapInfo.name);
        BitmapCacher.loadTutorialScene();
        animation = new SkeletonAnimation(this, BitmapCacher.tutorialSceneSkeleton);
        setState(0, null);
    }

    public void setState(int state, AnimationEventListener listener) {
        stateListener = listener;
        this.state = state;
        if (state == CLOSE) {
            isHidden = true;
        } else {
            isHidden = false;
            animation.setAnimation(tutorialId, true, 1);
        }
    }

    /**
     * Called when the animation of a state has ended.
     */
    @Override
    public void handleInteraction(int animationId) {
        int state = this.state;
        animation.currentAnimation = -1;
        if (stateListener != null) stateListener.onAnimationComplete(state);
    }

    @Override
    public void update() {
        if (!isHidden) animation.update();
    }

    public void render(PolygonBatch batch, Point cameraOffset) {
        if (isHidden) return;
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, cameraOffset);
    }

    public void destroy() {
        isHidden = true;
        if (animation != null) animation.deallocate();
        animation = null;
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        render(batch, cameraOffset);
    }

    @Override
    public void updateLogic() {
        update();
    }
}
