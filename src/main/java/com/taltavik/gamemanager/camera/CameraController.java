package com.taltavik.gamemanager.camera;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.CamShakeSpine;
import com.taltavik.gamemanager.CamTranslateShake;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

/**
 * The game camera. The static side is the view over the world: a centre and a size (y grows
 * downward), eased toward a follow target and kept inside the level bounds, or set directly while
 * under manual control. An instance (GameManager.camera) holds the libGDX cameras and viewports
 * the renderer uses; the world camera carries the zoom, rotation and shakes.
 */
public class CameraController {
    public static float centerX, centerY, width, height, targetX, targetY;
    public static float zoom = 1;
    public static float followLerp = 0.1F;
    public static GameObject followTarget;
    public static boolean manualControl;
    public static boolean focusEnabled = true;
    public static ArrayList<CameraEventListerner> listeners = new ArrayList<>();

    public OrthographicCamera worldCamera, hudCamera;
    public Viewport gameViewport, screenViewport;
    public float rotation;

    public CameraController() {
        worldCamera = new OrthographicCamera();
        worldCamera.setToOrtho(true, GameManager.screenWidth, GameManager.screenHeight);
        hudCamera = new OrthographicCamera();
        hudCamera.setToOrtho(true, GameManager.screenWidth, GameManager.screenHeight);
        gameViewport = new FitViewport(GameManager.screenWidth, GameManager.screenHeight, worldCamera);
        screenViewport = new ExtendViewport(GameManager.screenWidth, GameManager.screenHeight, hudCamera);
    }

    public void setRotation(float degrees) {
        worldCamera.rotate(degrees - rotation);
        rotation = degrees;
        worldCamera.update();
    }

    /** Moves the world camera by the running shakes. */
    public void updateShake() {
        if (CamTranslateShake.active) CamTranslateShake.update();
        if (CamShakeSpine.active) CamShakeSpine.update();
        worldCamera.position.set(GameManager.screenWidth / 2 + CamTranslateShake.offsetX + CamShakeSpine.offsetX,
                GameManager.screenHeight / 2 + CamTranslateShake.offsetY + CamShakeSpine.offsetY, 0);
        worldCamera.update();
    }

    /** Names the running Spine shake on screen while debug text is shown. */
    public void renderShake(PolygonBatch batch) {
        if (Debug.showDebugText && CamShakeSpine.active && CamShakeSpine.tag != null) {
            Bitmap.drawString(batch, "shake: " + CamShakeSpine.tag, 20, 60);
        }
    }

    public static void update() {
        if (width == 0) {
            width = GameManager.screenWidth;
            height = GameManager.screenHeight;
        }
        if (!isLocked()) {
            targetX = followTarget.position.x;
            targetY = followTarget.position.y;
            Rect level = PolygonMap.levelBounds;
            if (level.right > level.left) {
                targetX = level.right - level.left < width ? (level.left + level.right) / 2 : Math.max(level.left + width / 2, Math.min(level.right - width / 2, targetX));
                targetY = level.bottom - level.top < height ? (level.top + level.bottom) / 2 : Math.max(level.top + height / 2, Math.min(level.bottom - height / 2, targetY));
            }
            centerX += (targetX - centerX) * followLerp;
            centerY += (targetY - centerY) * followLerp;
        }
        zoom = getScaleX();
        if (GameManager.camera != null) {
            GameManager.camera.worldCamera.zoom = zoom;
            GameManager.camera.worldCamera.update();
        }
        for (int i = listeners.size() - 1; i >= 0; i--) {
            CameraEventListerner listener = listeners.get(i);
            if (listener instanceof Entity && ((Entity) listener).isRemoved()) {
                listeners.remove(listener);
            } else {
                listener.onCameraUpdate();
            }
        }
    }

    public static void addListener(CameraEventListerner listener) {
        listeners.add(listener);
    }

    /** The first target also places the camera on it at once. */
    public static void setFollowTarget(GameObject target) {
        if (followTarget == null && target != null) {
            centerX = targetX = target.position.x;
            centerY = targetY = target.position.y;
        }
        followTarget = target;
    }

    public static GameObject getFollowTarget() {
        return followTarget;
    }

    public static void setFocusEnabled(boolean enabled) {
        focusEnabled = enabled;
    }

    public static void setManualControl(boolean enabled) {
        manualControl = enabled;
    }

    public static boolean isManualControl() {
        return manualControl;
    }

    /** The camera does not follow anything on its own. */
    public static boolean isLocked() {
        return manualControl || !focusEnabled || followTarget == null;
    }

    /** No target and no manual control: nothing drives the camera. */
    public static boolean isDisabled() {
        return followTarget == null && !manualControl;
    }

    public static boolean isActive() {
        return !isDisabled();
    }

    public static boolean isInTransition() {
        return Math.abs(targetX - centerX) > 1 || Math.abs(targetY - centerY) > 1;
    }

    /** Writes the view into rect. */
    public static void getBounds(Rect rect) {
        rect.left = getLeft();
        rect.top = getTop();
        rect.right = getRight();
        rect.bottom = getBottom();
    }

    /** Sets the view to rect; its size sets the zoom. */
    public static void setBounds(Rect rect) {
        centerX = targetX = (rect.left + rect.right) / 2;
        centerY = targetY = (rect.top + rect.bottom) / 2;
        width = rect.right - rect.left;
        height = rect.bottom - rect.top;
    }

    public static float getCenterX() {
        return centerX;
    }

    public static float getCenterY() {
        return centerY;
    }

    public static float getWidth() {
        return width;
    }

    public static float getHeight() {
        return height;
    }

    public static float getLeft() {
        return centerX - width / 2;
    }

    public static float getRight() {
        return centerX + width / 2;
    }

    public static float getTop() {
        return centerY - height / 2;
    }

    public static float getBottom() {
        return centerY + height / 2;
    }

    public static float getTargetLeft() {
        return targetX - width / 2;
    }

    public static float getTargetTop() {
        return targetY - height / 2;
    }

    public static float getScaleX() {
        return width / GameManager.screenWidth;
    }

    public static float getScaleY() {
        return height / GameManager.screenHeight;
    }

    /** Moves the view randomly by up to x and y for durationMs milliseconds. */
    public static void shake(int durationMs, int x, int y) {
        CamTranslateShake.start(durationMs, x, y);
    }

    /** Plays the Spine camera shake with that id; tag names it in debug text. */
    public static void shakeCamera(int shakeId, String tag) {
        CamShakeSpine.start(shakeId, 1, 1, false, tag);
    }

    public static void shakeCameraWithParams(int shakeId, int scaleX, int scaleY, boolean loop) {
        CamShakeSpine.start(shakeId, scaleX, scaleY, loop, null);
    }
}
