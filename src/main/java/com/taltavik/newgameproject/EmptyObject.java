/*
 * An invisible game object that groups child entities and moves them. It can follow a path, move
 * by a fixed velocity each frame, or stay fixed relative to the camera, and it can also spin by
 * adding to positionZ. Map attributes set the speed (stored in rotation), the angular velocity,
 * the velocities, whether children keep fixed offsets, and whether it follows the camera. Its
 * bounds come from the map's bounds array, taken relative to position. Its animation is a stub
 * sized by those bounds, and nothing is drawn except debug lines. It removes itself once it has no
 * children.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class EmptyObject extends GameObject {
    public Timer timer;
    /**
     * These flags make the camera offsets be taken only once, on the first frame that follows the
     * camera.
     */
    public boolean cameraXCaptured;
    public boolean cameraYCaptured;
    public float cameraOffsetX;
    public float cameraOffsetY;
    /**
     * Also makes canRespawn return true.
     */
    public boolean maintainChildPositions;
    public float angularVelocity;
    /**
     * When true, updateChildPositions only calls onLateUpdate on each child instead of the parent
     * behaviour.
     */
    public boolean updateChildrenOnly = false;

    /**
     * Filled in loadTutorialEntities; updateVisuals looks up every current child here when
     * maintainChildPositions is set, so each child needs an entry by then.
     */
    public DictionaryKeyValue<Entity, Point> childOffsets;


    public EmptyObject(EntityMapInfo mapInfo) {
        super(8999, mapInfo);
        timer = new Timer(3f);
        // The speed attribute is stored in rotation and defaults to 2.
        rotation = Float.parseFloat(mapInfo.attributes.getOrDefault("speed", "2"));
        angularVelocity = mapInfo.attributes.containsKey("angularVelocity") ? Float.parseFloat(mapInfo.attributes.get("angularVelocity")) : 0.0f;
        // Uses position, which the super constructor has already set from mapInfo.
        applyMapBounds(mapInfo);
        maintainChildPositions = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("maintainChildPositions", "false"));
        // Width and height come from the bounds, e.g. left 50 and right 150 give width 100; the
        // other methods do nothing.
        animation = new Animation() {
            @Override
            public int getHeight() {
                return (int)(boundsBottom - boundsTop);
            }

            @Override
            public int getWidth() {
                return (int)(boundsRight - boundsLeft);
            }

            @Override
            public void setAnimation(int id, boolean composite, int a3) {

            }

            @Override
            public void setFrame(int id) {

            }

            @Override
            public void update() {

            }

            @Override
            public void deallocate() {

            }
        };
        velocity.y = Float.parseFloat(mapInfo.attributes.getOrDefault("velocityY", "0"));
        velocity.x = Float.parseFloat(mapInfo.attributes.getOrDefault("velocityX", "0"));
        // moveWithPlayer sets isUpdatable, which makes updateVisuals keep the object at a fixed
        // offset from the camera center.
        isUpdatable = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("moveWithPlayer", "false"));
    }

    public EmptyObject(float x, float y) {
        super(8999);
        position = new Point(x, y);
        timer = new Timer(3f);
    }

    public final void applyMapBounds(EntityMapInfo mapInfo) {
        // bounds holds left, top, right, bottom offsets. Example: position (100, 200) with bounds
        // [-50, -20, 50, 20] gives left 50, top 180, right 150, bottom 220.
        boundsLeft = position.x + mapInfo.bounds[0];
        boundsRight = position.x + mapInfo.bounds[2];
        boundsTop = position.y + mapInfo.bounds[1];
        boundsBottom = position.y + mapInfo.bounds[3];
    }

    public void moveAlongPath() {
        // The path returns the new direction; the step is that velocity times rotation (speed)
        // times animationSpeed.
        velocity = path.followPath(position, velocity, rotation, pathType);
        position.x = position.x + velocity.x * rotation * animationSpeed;
        position.y = position.y + velocity.y * rotation * animationSpeed;
    }

    @Override
    public void updateLogic() {

    }

    @Override
    public boolean canRespawn() {
        if(maintainChildPositions)
            return true;
        return false;
    }

    @Override
    public void stopCinematics() {
        // Objects spawned from a power-up skip stopping cinematics.
        if(!isSpawnedFromPowerUp)
            super.stopCinematics();
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void handleAnimationEvent(int entityID, float f1, String eventName) {

    }

    @Override
    public void handleInteraction(int actionEntityType) {

    }

    @Override
    public boolean onCollision(GameObject a) {
        return false;
    }

    @Override
    public void onFinalize() {

    }

    @Override
    public void drawEntity(PolygonBatch polyBatch, Point cPoint) {

    }

    public final void captureCameraOffset() {
        if (!cameraXCaptured) {
            // Example: camera center x 640 and position x 600 give offset 40; updateVisuals then
            // sets x to center minus 40 every frame.
            cameraOffsetX = CameraController.getCenterX() - position.x;
            cameraXCaptured = true;
        }

        if (!cameraYCaptured) {
            cameraOffsetY = CameraController.getCenterY() - position.y;
            cameraYCaptured = true;
        }
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
        if (maintainChildPositions) {
            childOffsets = new DictionaryKeyValue<>();
            if (children != null && children.size() > 0) {
                for (int i = 0; i < children.size(); i++) {
                    Entity child = children.get(i);
                    // The stored offset is added back to this object's position in updateVisuals.
                    Point childOffset = Point.difference(position, child.position);
                    childOffsets.put(child, childOffset);
                }
            }
        }

    }

    @Override
    public void updateCache() {
        super.updateCache();
    }

    @Override
    public boolean isWithinRect(Rect rt) {
        return super.isWithinRect(rt);
    }

    @Override
    public void onSwitchFloat(Switch_v2 s, String eventName, float d) {
        if (eventName.equalsIgnoreCase("speed")) {
            rotation=(d);
        }

        if(eventName.equalsIgnoreCase("angularVelocity")) {
            angularVelocity = d;
        }
    }

    @Override
    public void drawSelfDebug(PolygonBatch polyBatch, Point cameraOffset) {
        if(path != null) {
            path.paint(polyBatch, cameraOffset);
        }
        Bitmap.drawLine(polyBatch, boundsLeft - cameraOffset.x, boundsTop - cameraOffset.y, boundsLeft - cameraOffset.x, boundsBottom - cameraOffset.y, 3, 255, 0, 255, 255);
        Bitmap.drawLine(polyBatch, boundsLeft - cameraOffset.x, boundsTop - cameraOffset.y, boundsRight - cameraOffset.x, boundsTop - cameraOffset.y, 3 ,  255, 0, 255, 255);
        Bitmap.drawLine(polyBatch, boundsLeft - cameraOffset.x, boundsBottom - cameraOffset.y, boundsRight - cameraOffset.x, boundsBottom - cameraOffset.y, 3, 255, 0, 255, 255);
        Bitmap.drawLine(polyBatch, boundsRight - cameraOffset.x, boundsBottom - cameraOffset.y, boundsRight - cameraOffset.x, boundsTop - cameraOffset.y, 3, 255, 0, 255, 255);
    }

    @Override
    public void updateVisuals() {
        if(path != null) {
            moveAlongPath();
        }

        // The angle grows by angularVelocity for each frame, scaled by animationSpeed.
        positionZ += angularVelocity* animationSpeed;

        // Checked every frame, so the object is removed as soon as its last child is gone.
        if (children == null || (children != null && children.size()==0)) {
            setRemoved(true);
        }

        if (maintainChildPositions) {
            if (children != null && children.size() > 0) {
                for (int i = 0; i < children.size(); i++) {
                    Entity child = children.get(i);
                    Point childOffset = childOffsets.get(child);
                    child.position.x = childOffset.x + position.x;
                    child.position.y = childOffset.y + position.y;
                }
            }
        }

        if (isUpdatable) {
            captureCameraOffset();
            // Runs after any path movement, so camera following overrides the path position in the
            // same frame.
            position.x = CameraController.getCenterX() - cameraOffsetX;
            position.y = CameraController.getCenterY() - cameraOffsetY;
        } else if (path == null) {
            // Applied every frame when no path is set, and not scaled by animationSpeed.
            position.x += velocity.x;
            position.y += velocity.y;
        }
    }

    @Override
    public void updateChildPositions() {
        if(!updateChildrenOnly) {
            super.updateChildPositions();
            return;
        }
        // This branch uses children without a null check.
        for(int i = 0; i < children.size(); i++){
            Entity end = children.get(i);
            end.onLateUpdate();
        }
    }

    @Override
    public void onCreated()
    {
        // Bounds are recomputed here because position may have changed since the constructor ran.
        applyMapBounds(mapInfo);
    }

    public boolean destroying = false;

    @Override
    public void dispose() {
        // The destroying flag stops dispose from running again while super.dispose is in progress.
        if(destroying)
            return;
        destroying = true;
        if(timer != null)
            timer.dispose();
        timer = null;


        super.dispose();
        destroying = false;
    }
}
