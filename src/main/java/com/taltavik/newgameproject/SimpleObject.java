/*
 * Represents a map object that either stays fixed relative to the camera or moves at a
 * switch-controlled speed, and keeps the latest one in a static instance. With followCamera set,
 * the first update captures its offset from the camera centre and the camera's scale. After that,
 * updateVisuals() and the camera callbacks reposition it so the offset grows or shrinks with the
 * camera scale. Otherwise it moves by velocity times animationSpeed each frame. A speedX switch
 * value also becomes every player's platform speed.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.camera.CameraEventListerner;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Iterator;

public class SimpleObject extends GameObject implements CameraEventListerner {

    /**
     * Points at the most recently constructed object. clearInstance() disposes it before nulling,
     * while resetInstance() only nulls it.
     */
    public static SimpleObject instance;
    /**
     * Set during dispose() so that a nested call returns at once.
     */
    public boolean destroying = false;

    /**
     * Holds the first nonzero speed set on each axis. removeSpeed puts it back to zero so that the
     * next speed is recorded again.
     */
    public Point initialSpeed;

    public static void clearInstance() {
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }

    public static void resetInstance(){
        instance = null;
    }

    public static SimpleObject getInstance() {
        return instance;
    }

    /**
     * specify if this object has to follow camera
     */
    public boolean followCamera;

    /***
     * holds the offset distance between this object and the camera
     */
    public float offsetY;

    /***
     * holds the offset distance between this object and the camera
     */
    public float offsetX;

    /***
     * holds the initial camera scaleY
     */
    public float initialCameraScaleY;

    /***
     * holds the initial camera scaleX
     */
    public float initialCameraScaleX;

    public SimpleObject(EntityMapInfo mapinfo) {
        super(9999, mapinfo);
        velocity = new Point(0, 0);
        initialSpeed = new Point(0,0);
        rotation = 0f;

        instance = this;
        // Read as a boolean attribute, so a missing key or any text other than "true" (in any
        // case) leaves it off.
        followCamera = Boolean.parseBoolean(mapinfo.attributes.getOrDefault("followCamera","false"));
        collision = new CollisionBlender(this,mapinfo.collisionPoints);
        if (followCamera){
            // Only camera-following objects register for camera updates.
            CameraController.addListener(this);
        }
    }

    @Override
    public void onCreated() {

    }

    @Override
    public boolean isInRect(Rect area) {
        return true;
    }
    @Override
    public boolean isWithinRect(Rect r){
        return true;
    }
    public final void initCameraReference(){
        // A zero scale means "not captured yet", so each axis is captured only once. The first
        // call records the camera scale and the distance from the camera centre to the current
        // position.
        if (initialCameraScaleY == 0){
            initialCameraScaleY = CameraController.getScaleY();
            offsetY = CameraController.getCenterY() - position.y;
        }

        if (initialCameraScaleX == 0){
            initialCameraScaleX = CameraController.getScaleX();
            offsetX = CameraController.getCenterX() - position.x;
        }

    }

    @Override
    public void handleAnimationEvent(int trackIndex, float number, String stringAnim) {

    }

    @Override
    public void handleInteraction(int deviceID) {

    }
    @Override
    public void updateCache() {

    }

    @Override
    public void updateLogic() {

    }

    @Override
    public void updateVisuals() {
        if (followCamera){
            if (!CameraController.isDisabled()) {

                initCameraReference();

                //calculate offset
                float cameraScaleXDifference = CameraController.getScaleX() / initialCameraScaleX;
                // For example, an offset of 200 captured at scale 1 becomes 100 when the camera is
                // at scale 0.5, so position.x = centreX - 100.
                float updatedOffsetX = offsetX * cameraScaleXDifference;
                this.position.x = CameraController.getCenterX() - updatedOffsetX;

                //calculate offset
                float cameraScaleYDifference = CameraController.getScaleY() / initialCameraScaleY;
                float updatedOffsetYValue = offsetY * cameraScaleYDifference;
                this.position.y = CameraController.getCenterY() - updatedOffsetYValue;
            }
        }else {
            // Objects that do not follow the camera move each frame by their velocity scaled by
            // animationSpeed.
            position.x += velocity.x * animationSpeed;
            position.y += velocity.y * animationSpeed;
        }
        collision.update();
    }

    @Override
    public boolean onCollision(GameObject objectCollided) {
        return false;
    }

    @Override
    public void onDeactivated() {

    }

    @Override
    public void onSwitchFloat(Switch_v2 aSwitch, String name, float value) {
        // Each name is checked separately and sets one axis. Only speedX is also passed to every
        // player as a platform speed.
        if (name.equals("speedX")) {
            velocity.x = value;
            if(initialSpeed.x == 0) initialSpeed.x = value;
            Iterator<Player> iterator = ViewGameplay.playerManager.getPlayers().iterator();
            while (iterator.hasNext()) {
                iterator.next().setPlatformSpeed(velocity.x, false);
            }
        }
        if (name.equals("speedY")) {
            velocity.y = value;
            if(initialSpeed.y == 0) initialSpeed.y = value;

        }
        // Zeroes both vectors, then goes through the speedX branch with 0 so the players also get
        // a zero platform speed. initialSpeed.x stays 0 because the recorded value is 0.
        if (name.equals("removeSpeed")) {
            velocity.setZero();
            initialSpeed.setZero();
            onSwitchFloat(aSwitch, "speedX", 0);
        }
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        collision.paint(batch, cameraOffset);
    }

    @Override
    public void drawSelfDebug(PolygonBatch batch, Point p2) {
        drawPointDebug(batch, p2);
        drawDebugText(batch, "simpleObj:" + (velocity.isZero() ? "stopped" : "moving"), 0, p2);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onCameraUpdate() {
        if (followCamera){
            // Does nothing until updateVisuals() has captured the camera reference, which also
            // avoids dividing by a zero scale.
            if (initialCameraScaleX == 0 || initialCameraScaleY == 0) return;
            //calculate offset
            float cameraScaleXDifference = CameraController.getScaleX() / initialCameraScaleX;
            float updatedOffsetX = offsetX * cameraScaleXDifference;
            if (position == null) position = new Point();
            this.position.x = CameraController.getCenterX() - updatedOffsetX;

            //calculate offset
            float cameraScaleYDifference = CameraController.getScaleY() / initialCameraScaleY;
            float updatedOffsetYValue = offsetY * cameraScaleYDifference;
            this.position.y = CameraController.getCenterY() - updatedOffsetYValue;

            //Setting boundaries according to new position
            this.boundsTop = position.y - 50f;
            this.boundsBottom = position.y + 50f;
            this.boundsRight = position.x + 50f;
            this.boundsLeft = position.x - 50f;
        }
    }

    @Override
    public void dispose() {
        // Guards against re-entry during disposal. initialSpeed is disposed before the parent's
        // dispose, and the flag is cleared afterwards, so a later call runs again.
        if (destroying)
            return;
        destroying = true;
        if (initialSpeed != null) {
            initialSpeed.dispose();
        }
        initialSpeed = null;
        super.dispose();
        destroying = false;
    }
}
