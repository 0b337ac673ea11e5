package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.SpriteFrame;

/**
 * What an entity shows: a Spine skeleton, rows of sprite frames, a particle effect or a 3D model.
 * The base steps a frame range one frame per update; subclasses drive their own kind.
 */
public abstract class Animation {
    public Entity owner;
    public AnimationController animator;
    public SpineSkeleton spineSkeleton;
    public SpriteFrame[][] frames;
    public TimelineFXEffect effect;
    public int currentAnimation;
    public int currentFrame;
    public int loopCount;
    public float frameDuration;
    public float elapsed;
    public int loopsPlayed;

    /**
     * One row of frames, each shown for frameDuration ms; playback restarts from its first frame.
     */
    public void setFrames(SpriteFrame[] frameSet, int frameDuration) {
        frames = new SpriteFrame[][]{frameSet};
        this.frameDuration = frameDuration;
        currentAnimation = 0;
        currentFrame = 0;
        elapsed = 0;
        loopsPlayed = 0;
    }

    public abstract void setAnimation(int animationId, boolean restart, int loopCount);

    public abstract void deallocate();

    public void update() {
        int next = currentFrame + 1;
        setFrame(next > getEndFrame() ? getStartFrame() : next);
        applyTransform();
    }

    public void setFrame(int frame) {
        currentFrame = frame;
    }

    public int getStartFrame() {
        return 0;
    }

    public int getEndFrame() {
        return frames == null ? 0 : frames[currentAnimation].length - 1;
    }

    /**
     * Hook run after each step, for kinds that place something from the owner.
     */
    public void applyTransform() {
    }

    public int getWidth() {
        return frames == null ? 0 : frames[currentAnimation][currentFrame].originalWidth;
    }

    public int getHeight() {
        return frames == null ? 0 : frames[currentAnimation][currentFrame].originalHeight;
    }

    /**
     * Poses the skeleton from its animation state and recomputes the bones.
     */
    public void applyPose() {
        spineSkeleton.applyPose();
        spineSkeleton.skeleton.updateWorldTransform();
    }

    public void updateSkeleton(boolean updateOnTick) {
        spineSkeleton.updateOnTick = updateOnTick;
        update();
    }

    /**
     * Length of the current skeleton animation in 1/60 s steps, 0 when it is not found.
     */
    public float getDuration() {
        com.esotericsoftware.spine.Animation animation = spineSkeleton.skeleton.getData().findAnimation(PlatformService.getStringFromId(currentAnimation));
        return animation == null ? 0 : animation.getDuration() * 60;
    }

    public void resume() {
        if (spineSkeleton != null) {
            spineSkeleton.setSpeed(1);
        }
    }

    public void dispose() {
        deallocate();
    }
}
