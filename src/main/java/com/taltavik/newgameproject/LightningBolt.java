package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Bitmap;

/**
 * A bolt of a laser animation stretched from a source to a target object. It strikes the target
 * once, with its damage and the impact effect at the target, and is finished when its animation
 * has played once.
 */
public class LightningBolt extends GameObject {
    public GameObject source, target;
    public VFXData impactVfx;
    public Point end = new Point();
    public boolean finished;

    public LightningBolt() {
        super(356);
        animation = new FrameAnimation(this);
    }

    /**
     * Starts the animation named like a laser animation; loops -1 repeats it until removed.
     */
    public void initialize(GameObject source, GameObject target, String animName, VFXData impactVfx, int loops) {
        this.source = source;
        this.target = target;
        this.impactVfx = impactVfx;
        finished = false;
        end.set(target.position);
        FrameAnimation frames = BitmapCacher.laserAnimationsMap.get(animName);
        animation.setFrames(frames.frames[0], (int) frames.frameDuration);
        animation.setAnimation(0, true, loops);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public final void strike() {
        target.takeDamage(this, damage);
        if (impactVfx != null) {
            VFXData.createEffectAt(impactVfx, target.position, false, 1, 0, 1, false, this, false, null);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void onAnimationComplete(int animId) {
        finished = true;
    }

    @Override
    public void updateVisuals() {
        end.set(target.position);
        animation.update();
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        Point start = source.position;
        Bitmap beam = animation.frames[animation.currentAnimation][animation.currentFrame].image;
        Bitmap.drawBitmapOffset(batch, beam, start.x, start.y - beam.getHeight() / 2, -1, -1, (int) Utility.distanceBetween(start, end), beam.getHeight(), 0,
                beam.getHeight() / 2, Utility.angleBetween(start, end), 1, 1, cameraOffset);
    }

    /**
     * Drops the objects before the bolt goes back to the pool.
     */
    @Override
    public void updateCache() {
        source = target = null;
        impactVfx = null;
    }
}
