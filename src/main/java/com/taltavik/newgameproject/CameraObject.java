/*
 * A camera rectangle placed in the map. While manual control is active, it reads the game camera's
 * bounds each frame and eases them toward its own bounds, and letterbox bars fade in; afterwards
 * the bars fade out. Cinematic actions and switch signals turn control on or off.
 * startManualControl saves the controller's bounds and hides the HUD; stopManualControl restores
 * both. Its bounds come from the map bounds, or from a screen-sized box around a parent bone when
 * one is set. ViewGameplay.controllingEntity keeps pointing at this object until its letterbox has
 * faded.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class CameraObject extends GameObject {
    /**
     * Passed to Utility.interpolate for each camera edge; lerp actions change it, and the value
     * "default" restores defaultLerpSpeed.
     */
    public float lerpSpeed = 0.1f;
    public float defaultLerpSpeed = 0.1f;
    /**
     * cameraRect holds the bounds pushed to the controller, currentCameraRect is scratch space for
     * reading the live bounds, controllerRect saves the bounds from before control started, and
     * trackedRect mirrors the last pushed bounds.
     */
    public Rect cameraRect, currentCameraRect, controllerRect, trackedRect;

    public boolean manualControlActive = false;
    public boolean isRemoving = false;

    //letterbox
    public float fadeAlpha = 0.0f;
    /**
     * Target bar sizes as fractions of the screen. The defaults give no side bars and 7% top and
     * bottom bars, about 76 pixels on a 1080-high screen.
     */
    public float letterBoxLeft, letterBoxRight, letterBoxTop, letterBoxBottom;
    /**
     * Current animated bar fractions, eased toward the targets or toward 0 each frame.
     */
    public float leftFade, rightFade, topFade, bottomFade;
    public float letterBoxLerpSpeed;


    public CameraObject(EntityMapInfo mapInfo) {
        super(9000, mapInfo);

        currentCameraRect = new Rect();
        controllerRect = new Rect();
        trackedRect = new Rect();

        // Scale is reset first so the map bounds are applied unscaled.
        this.setScaleXY(1, 1);
        updateBounds(mapInfo);

        this.cameraRect = new Rect(boundsLeft, boundsTop, boundsRight - boundsLeft, boundsBottom - boundsTop);

        // A non-numeric attribute value makes Float.parseFloat throw during construction.
        letterBoxLeft = Float.parseFloat(mapInfo.attributes.getOrDefault("letterBoxLeft", "0.00"));
        letterBoxRight = Float.parseFloat(mapInfo.attributes.getOrDefault("letterBoxRight", "0.00"));
        letterBoxTop = Float.parseFloat(mapInfo.attributes.getOrDefault("letterBoxTop", "0.07"));
        letterBoxBottom = Float.parseFloat(mapInfo.attributes.getOrDefault("letterBoxBottom", "0.07"));
        letterBoxLerpSpeed = Float.parseFloat(mapInfo.attributes.getOrDefault("letterBoxLerpSpeed", "0.05"));

    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
        // Without a parent bone, bounds come from the map again and moveBy translations are no
        // longer zeroed.
        parentBone = null;
    }

    @Override
    public void handleAnimationEvent(int eventId, float trackTime, String eventName) {

    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCinematicStarted(Cinematic cinematic) {

    }

    @Override
    public void executeCinematicAction(String action, String[] params, Cinematic cinematic) {
        // Matching uses contains, so the checks run in order and the first matching substring
        // wins. params[1] carries the lerp value.
        if (action.contains("manualControlOn")) {
            startManualControl();
        } else if (action.contains("manualControlOff")) {
            stopManualControl();
        } else if (action.contains("lerp")) {
            if (params[1].equalsIgnoreCase("default")) {
                lerpSpeed = defaultLerpSpeed;
            } else {
                lerpSpeed = Float.parseFloat(params[1]);
            }
        }
    }

    @Override
    public void onUpdateStart() {
    }

    @Override
    public void loadTutorialEntities() {
        this.setScaleXY(1, 1);
        updateBounds(mapInfo);
    }

    /**
     * With a bone, the box is screen-sized and centered on the bone, scaled by the bone's scale.
     * Otherwise the map bounds are offsets from position, ordered left, top, right, bottom.
     */
    public final void updateBounds(EntityMapInfo mapInfo) {
        float sX = this.getScaleValue();
        float sY = this.getScaleY();

        if (parentBone != null) {
            boundsLeft = this.position.x - GameManager.screenWidth / 2 * sX;
            boundsRight = this.position.x + GameManager.screenWidth / 2 * sX;
            boundsTop = this.position.y - GameManager.screenHeight / 2 * sY;
            boundsBottom = this.position.y + GameManager.screenHeight / 2 * sY;
        } else {
            boundsLeft = this.position.x + mapInfo.bounds[0] * sX;
            boundsRight = this.position.x + mapInfo.bounds[2] * sX;
            boundsTop = this.position.y + mapInfo.bounds[1] * sY;
            boundsBottom = this.position.y + mapInfo.bounds[3] * sY;
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public final void fadeOutLetterBox() {
        // Eases every bar toward zero, with alpha moving 1.5 times faster than the bars.
        leftFade = Utility.interpolate(leftFade, 0, letterBoxLerpSpeed);
        rightFade = Utility.interpolate(rightFade, 0, letterBoxLerpSpeed);
        topFade = Utility.interpolate(topFade, 0, letterBoxLerpSpeed);
        bottomFade = Utility.interpolate(bottomFade, 0, letterBoxLerpSpeed);
        fadeAlpha = Utility.interpolate(fadeAlpha, 0, letterBoxLerpSpeed * 1.5f);
        // Control is released only after all four bars are under 1% of the screen, and only if
        // this object still holds it.
        if (leftFade <= 0.01f && rightFade <= 0.01f && topFade <= 0.01f && bottomFade <= 0.01f) {
            if (ViewGameplay.controllingEntity != null && ViewGameplay.controllingEntity.getId() == uniqueId) {
                ViewGameplay.controllingEntity = null;
            }
        }
    }

    public final void fadeInLetterBox() {
        leftFade = Utility.interpolate(leftFade, letterBoxLeft, letterBoxLerpSpeed);
        rightFade = Utility.interpolate(rightFade, letterBoxRight, letterBoxLerpSpeed);
        bottomFade = Utility.interpolate(bottomFade, letterBoxBottom, letterBoxLerpSpeed);
        topFade = Utility.interpolate(topFade, letterBoxTop, letterBoxLerpSpeed);
        fadeAlpha = Utility.interpolate(fadeAlpha, 255, letterBoxLerpSpeed * 1.5f);
    }

    @Override
    public void handleInteraction(int interactionType) {

    }

    public final void suspendGameplayView() {
        ViewGameplay.getInstance().isHudVisible = false;
    }

    public final void stopManualControl() {
        manualControlActive = false;
        // Puts back the bounds saved by startManualControl, so stop is meaningful only after a
        // start.
        CameraController.setBounds(controllerRect);
        CameraController.setManualControl(false);
        GameManager.refresh();

        ViewGameplay.getInstance().isHudVisible = true;
    }

    public final void startManualControl() {
        suspendGameplayView();
        // Saves the current bounds before taking over, so stopManualControl can restore them.
        CameraController.getBounds(controllerRect);
        CameraController.setManualControl(true);
        ViewGameplay.controllingEntity = this;

        manualControlActive = true;
    }

    @Override
    public boolean isWithinRect(Rect rect) {
        // While this object controls the camera it always counts as visible, so it keeps updating
        // even when its own box is off-screen.
        if (ViewGameplay.controllingEntity != null && ViewGameplay.controllingEntity.uniqueId == uniqueId) return true;

        return super.isWithinRect(rect);
    }

    @Override
    public void onSwitchString(Switch_v2 s, String targetAction, String value) {
        // Takes the same actions as the cinematic path, plus setParentBone, which looks up the
        // named bone in this object's own skeleton.
        if (targetAction.contains("manualControlOn")) {
            startManualControl();
        } else if (targetAction.contains("manualControlOff")) {
            stopManualControl();
        } else if (targetAction.contains("lerp")) {
            if (value.equalsIgnoreCase("default")) {
                lerpSpeed = defaultLerpSpeed;
            } else {
                lerpSpeed = Float.parseFloat(value);
            }
        }else if (targetAction.equals("setParentBone")) {
            parentBone = animation.spineSkeleton.skeleton.findBone(value);
        }

    }

    @Override
    public void onSwitchFloat(Switch_v2 s, String targetAction, float value) {
        if (targetAction.contains("manualControlOn")) {
            startManualControl();
        } else if (targetAction.contains("manualControlOff")) {
            stopManualControl();
        } else if (targetAction.contains("lerp")) {
            // The float signal has no "default" keyword; the value is used as given.
            lerpSpeed = value;
        }
    }

    @Override
    public void drawSelfDebug(PolygonBatch spriteBatch, Point point) {
        // Yellow outline of the current bounds, then the last pushed camera rectangle in red.
        Bitmap.drawLine(spriteBatch, boundsLeft - point.x, boundsTop - point.y, boundsLeft - point.x, boundsBottom - point.y, 3, 255, 255, 0, 255);
        Bitmap.drawLine(spriteBatch, boundsLeft - point.x, boundsTop - point.y, boundsRight - point.x, boundsTop - point.y, 3, 255, 255, 0, 255);
        Bitmap.drawLine(spriteBatch, boundsLeft - point.x, boundsBottom - point.y, boundsRight - point.x, boundsBottom - point.y, 3, 255, 255, 0, 255);
        Bitmap.drawLine(spriteBatch, boundsRight - point.x, boundsBottom - point.y, boundsRight - point.x, boundsTop - point.y, 3, 255, 255, 0, 255);
        cameraRect.drawDebug(spriteBatch, "CameraObject ", point, 255, 0, 0, 255, 6);
    }

    @Override
    public void updateVisuals() {

        // Does nothing during a cinematic, leaving the bone follow and the camera easing paused.
        if (isInCinematic) return;
        if (parentBone != null) {
            // Follows the bone's position, scale and rotation; the rotation is kept in positionZ
            // and applied negated to the camera.
            this.position.x = parentBone.getWorldX();
            this.position.y = parentBone.getWorldY();
            this.setScaleXY(parentBone.getScaleX(), parentBone.getScaleY());
            this.positionZ = parentBone.getRotation();
        }

        updateBounds(mapInfo);
        // Requires both the global manual flag and this object's own flag, so only the object that
        // started control drives the camera.
        if (CameraController.isManualControl() && manualControlActive) {
            GameManager.camera.setRotation(-this.positionZ);
            CameraController.getBounds(currentCameraRect);
            // Each edge is interpolated from the live camera bound toward this object's bound by
            // lerpSpeed, so the view eases over several frames instead of jumping.
            float l = Utility.interpolate(currentCameraRect.left, boundsLeft, lerpSpeed);
            float r = Utility.interpolate(currentCameraRect.right, boundsRight, lerpSpeed);
            float t = Utility.interpolate(currentCameraRect.top, boundsTop, lerpSpeed);
            float b = Utility.interpolate(currentCameraRect.bottom, boundsBottom, lerpSpeed);
            cameraRect.setX(l);
            cameraRect.setY(t);
            // Width and height are rebuilt from the eased edges because the rect is stored as
            // origin plus size.
            cameraRect.setWidth(r - l);
            cameraRect.setHeight(b - t);
            CameraController.setBounds(cameraRect);
            trackedRect.copyFrom(cameraRect);
            fadeInLetterBox();
        } else {
            fadeOutLetterBox();
        }
    }

    @Override
    public void onUpdateEnd() {

        // Repeats the per-frame camera step at update end, so the camera is driven at both points
        // of the update.
        updateBounds(mapInfo);
        if (CameraController.isManualControl() && manualControlActive) {
            GameManager.camera.setRotation(-this.positionZ);
            CameraController.getBounds(currentCameraRect);
            float l = Utility.interpolate(currentCameraRect.left, boundsLeft, lerpSpeed);
            float r = Utility.interpolate(currentCameraRect.right, boundsRight, lerpSpeed);
            float t = Utility.interpolate(currentCameraRect.top, boundsTop, lerpSpeed);
            float b = Utility.interpolate(currentCameraRect.bottom, boundsBottom, lerpSpeed);
            cameraRect.setX(l);
            cameraRect.setY(t);
            cameraRect.setWidth(r - l);
            cameraRect.setHeight(b - t);
            CameraController.setBounds(cameraRect);
            trackedRect.copyFrom(cameraRect);
            fadeInLetterBox();
        } else {
            fadeOutLetterBox();
        }
    }

    @Override
    public void moveBy(float deltaX, float deltaY, float deltaZ, float deltaXScale, float deltaYScale) {

        // While attached to a bone, translation is ignored because position comes from the bone;
        // rotation and scale deltas still apply.
        if (parentBone != null) {
            deltaX = 0;
            deltaY = 0;
        }

        super.moveBy(deltaX, deltaY, deltaZ, deltaXScale, deltaYScale);
    }


    @Override
    public void updateLogic() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void drawEntity(PolygonBatch spriteBatch, Point point) {

    }

    @Override
    public void drawFrame(PolygonBatch spriteBatch) {

        // Alpha is forced to full here, so the letterbox fade is carried by bar size rather than
        // by transparency.
        fadeAlpha = 255;
        // Each bar extends 100 pixels past the screen edge so no gap shows at the border.
        Bitmap.drawFilledRect(spriteBatch, -100, -100, GameManager.screenWidth * leftFade + 100, GameManager.screenHeight + 100, 0, 0, 0, (int) 255);
        Bitmap.drawFilledRect(spriteBatch, GameManager.screenWidth - rightFade * GameManager.screenWidth, -100, rightFade * GameManager.screenWidth + 100, GameManager.screenHeight + 200, 0, 0, 0, (int) fadeAlpha);
        Bitmap.drawFilledRect(spriteBatch, -100, -100, GameManager.screenWidth + 200, GameManager.screenHeight * topFade + 100, 0, 0, 0, (int) fadeAlpha);
        Bitmap.drawFilledRect(spriteBatch, -100, GameManager.screenHeight - bottomFade * GameManager.screenHeight, GameManager.screenWidth + 200, bottomFade * GameManager.screenHeight + 100, 0, 0, 0, (int) fadeAlpha);
        // The skip hint is drawn every frame in the lower-left area of the screen.
        Bitmap.drawString(spriteBatch, "SKIP (6)", GameManager.screenWidth * 0.1f, GameManager.screenHeight * 0.9f);
    }

    @Override
    public void onCreated() {
        updateBounds(mapInfo);

    }

    @Override
    public void dispose() {
        // Returns immediately if dispose is already running, so a nested call does nothing.
        if (isRemoving) return;
        isRemoving = true;

        if (cameraRect != null) {
            cameraRect.dispose();
        }

        cameraRect = null;

        super.dispose();
        isRemoving = false;
    }
}
