package com.taltavik.gamemanager;

/**
 * Sprite frames shown one after another, each for frameDuration ms of game time (about 16.7 ms
 * per update at animation speed 1). A counted animation stops on its last frame and tells the
 * owner once.
 */
public class FrameAnimation extends Animation {
    public FrameAnimation(Entity owner) {
        this.owner = owner;
    }

    @Override
    public void setAnimation(int animationId, boolean restart, int loopCount) {
        if (animationId != currentAnimation || restart) {
            currentFrame = 0;
            elapsed = 0;
            loopsPlayed = 0;
        }
        currentAnimation = animationId;
        this.loopCount = loopCount;
    }

    @Override
    public void update() {
        if (frames == null || loopCount != -1 && loopsPlayed >= loopCount) {
            return;
        }
        elapsed += 16.666666f * (owner == null ? 1 : owner.animationSpeed);
        if (elapsed < frameDuration) {
            return;
        }
        elapsed -= frameDuration;
        if (currentFrame < getEndFrame()) {
            currentFrame++;
        } else if (loopCount == -1 || ++loopsPlayed < loopCount) {
            currentFrame = getStartFrame();
        } else if (owner != null) {
            owner.onAnimationComplete(currentAnimation);
        }
    }

    @Override
    public void deallocate() {
        frames = null;
    }
}
