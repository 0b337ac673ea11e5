/*
 * Wraps a TimelineFXEffect as a decoration's Animation: setAnimation restarts the effect, update
 * advances it one step, the size comes from the particles' bounding box, and deallocate disposes
 * it.
 */
package com.taltavik.gamemanager;

import com.taltavik.gamemanager.decorations.DecorationTimelineFX;

/**
 * A particle effect loaded from a texture folder and an effect name (see TimelineFXEffect).
 */
public class TimelineFXAnimation extends Animation {
    public TimelineFXAnimation(String texturePath, String animName, DecorationTimelineFX owner) {
        this.owner = owner;
        effect = new TimelineFXEffect(texturePath, animName);
    }

    @Override
    public void setAnimation(int animationId, boolean restart, int loopCount) {
        // Restarts only on a new id or when restart is set; the id and loop count are stored
        // either way.
        if (animationId != currentAnimation || restart) {
            effect.start();
        }
        currentAnimation = animationId;
        this.loopCount = loopCount;
    }

    @Override
    public void update() {
        effect.update();
    }

    @Override
    public int getWidth() {
        return (int) effect.getBounds().getWidth();
    }

    @Override
    public int getHeight() {
        return (int) effect.getBounds().getHeight();
    }

    @Override
    public void deallocate() {
        if (effect != null) {
            effect.dispose();
        }
        // A second call finds effect null and does nothing.
        effect = null;
    }
}
