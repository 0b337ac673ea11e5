package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.SkeletonBounds;

import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * A GUI button drawn by a Spine skeleton with four animations, one per state: entry, idle, click
 * and exit. Entry and click play once and fall back to the looping idle. A release over the
 * skeleton's bounding boxes plays the click and tells the listener the object was clicked; the
 * listener hears of the click animation ending through onAnimatedObjectEvent. Its size is that
 * of the bounding boxes, taken on each update. shouldPopup and
 * ownerViewId are kept for the shop that shows the pack.
 */
public class GUIObjectAnimated extends GUIObject {
    public SpineSkeleton spineSkeleton;
    public String[] animations;
    public GUIObjectEventListener listener;
    public SkeletonBounds bounds = new SkeletonBounds();
    public boolean shouldPopup;
    public int ownerViewId;

    public GUIObjectAnimated(int id, SpineSkeleton spineSkeleton, float x, float y, String[] animations, GUIObjectEventListener listener) {
        super(id, x, y, null);
        this.spineSkeleton = spineSkeleton;
        this.animations = animations;
        this.listener = listener;
        setState(0);
    }

    public static GUIObjectAnimated create(int id, SpineSkeleton spineSkeleton, float x, float y, String[] animations, GUIObjectEventListener listener) {
        return new GUIObjectAnimated(id, spineSkeleton, x, y, animations, listener);
    }

    public void setAnimations(String[] animations) {
        this.animations = animations;
    }

    public void setState(int state) {
        this.state = state;
        if (state == 1) {
            spineSkeleton.setAnimationByNameLoop(animations[1], true);
            return;
        }
        spineSkeleton.setAnimationByName(animations[state], 1);
        if (state != 3) spineSkeleton.pendingAnimation = PlatformService.getIdFromName(animations[1]);
    }

    public void update() {
        boolean finished = spineSkeleton.animationComplete;
        spineSkeleton.skeleton.setPosition(x, y);
        spineSkeleton.update();
        bounds.update(spineSkeleton.skeleton, true);
        width = bounds.getWidth();
        height = bounds.getHeight();
        if (finished && state == 2) {
            state = 1;
            listener.onAnimatedObjectEvent(id, this);
        } else if (finished && state == 0) {
            state = 1;
        }
    }

    @Override
    public boolean contains(int px, int py) {
        bounds.update(spineSkeleton.skeleton, true);
        return bounds.aabbContainsPoint(px, py) && bounds.containsPoint(px, py) != null;
    }

    public boolean pointerReleased(int px, int py) {
        if (!contains(px, py)) return false;
        setState(2);
        listener.onGuiObjectClicked(this);
        return true;
    }

    @Override
    public void paint(PolygonBatch batch) {
        SpineSkeleton.renderSkeleton(batch, spineSkeleton.skeleton);
    }

    @Override
    public void deallocate() {
        if (spineSkeleton != null) spineSkeleton.deallocate();
        spineSkeleton = null;
    }
}
