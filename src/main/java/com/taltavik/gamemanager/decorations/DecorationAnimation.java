/*
 * A map entity that plays a skeleton animation and, when it has a path, moves along it on each
 * logic update. The constructor runs the hooks onInit, createAnimation and updateSizeFromAnimation
 * before it places, flips and bounds the skeleton, so a subclass can override any of them.
 * onLoadComplete runs on creation and onReset runs on reset; both are empty here.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * A map decoration showing an animation, by default a skeleton playing "animToSet" (or
 * "default"). It may follow a map path at "speed". Subclasses replace the animation through the
 * hooks below, which the constructor calls in order.
 */
public class DecorationAnimation extends Entity {
    public float width, height;
    public float speed;

    public DecorationAnimation(SkeletonResources skeletonResources, EntityMapInfo mapInfo) {
        super(mapInfo);
        // A speed attribute that is not a number makes parseFloat throw here, so construction
        // fails.
        speed = Float.parseFloat(mapInfo.attributes.getOrDefault("speed", "2"));
        onInit(skeletonResources, mapInfo);
        createAnimation(skeletonResources);
        // The size must be read before updateBounds, which scales width and height.
        updateSizeFromAnimation();
        setPosition(position.x, position.y, 0, 0);
        updateFlip();
        updateBounds();
    }

    public void onInit(SkeletonResources skeletonResources, EntityMapInfo mapInfo) {
    }

    public void createAnimation(SkeletonResources skeletonResources) {
        animation = new SkeletonAnimation(this, skeletonResources);
        animation.setAnimation(PlatformService.getIdFromName(mapInfo.attributes.getOrDefault("animToSet", "default")), true, -1);
    }

    public void renderAnimation(PolygonBatch batch, Point point) {
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, point);
    }

    public void onLoadComplete() {
    }

    public void onReset() {
    }

    public void setPosition(float x, float y, float offsetX, float offsetY) {
        animation.spineSkeleton.skeleton.setPosition(x + offsetX, y + offsetY);
    }

    public void updateSizeFromAnimation() {
        width = animation.getWidth();
        height = animation.getHeight();
    }

    public void updateFlip() {
        // The root bone's rotation follows positionZ, so the whole skeleton turns with it.
        animation.spineSkeleton.skeleton.setScale(getScaleValue(), getScaleY());
        animation.spineSkeleton.skeleton.getRootBone().setRotation(positionZ);
    }

    /** updateFlip, then one step of the animation. */
    public void updateFlipAndScale(boolean wasZFlipped) {
        updateFlip();
        animation.spineSkeleton.update();
    }

    @Override
    public void updateBounds() {
        // Bounds are centred on position and extend half the scaled size to each side. abs keeps
        // left below right when a negative scale flips the skeleton: width 100 with scale -2 gives
        // left x-100 and right x+100.
        boundsLeft = position.x - Math.abs(getScaleValue()) * width / 2;
        boundsRight = position.x + Math.abs(getScaleValue()) * width / 2;
        boundsTop = position.y - Math.abs(getScaleY()) * height / 2;
        boundsBottom = position.y + Math.abs(getScaleY()) * height / 2;
    }

    public boolean isPathInRect(Rect rect) {
        return path != null && path.isInRect(rect);
    }

    @Override
    public void onCreated() {
        onLoadComplete();
    }

    @Override
    public void updateLogic() {
        if (path != null) {
            // followPath returns the new direction. The step is velocity times speed times
            // animationSpeed, so velocity (1,0) with speed 2 and animationSpeed 1 moves x by 2 per
            // update.
            velocity = path.followPath(position, velocity, speed, pathType);
            position.x += velocity.x * speed * animationSpeed;
            position.y += velocity.y * speed * animationSpeed;
        }
    }

    @Override
    public void updateVisuals() {
        float previousZ = positionZ;
        // The skeleton is moved to the logic position before the animation step, and the bounds
        // are then rebuilt.
        setPosition(position.x, position.y, 0, 0);
        updateFlipAndScale(previousZ != prevZ);
        updateBounds();
    }

    @Override
    public void drawEntity(PolygonBatch g, Point cameraOffSet) {
        renderAnimation(g, cameraOffSet);
    }

    @Override
    public void resetState() {
        // Besides the subclass hook, restarting the path is the only thing reset does.
        if (path != null) path.restart();
        onReset();
    }

    @Override
    public void handleInteraction(int eventValue) {
    }
}
