/*
 * Runs a timed laser attack as a booster. Construction creates a LaserBeam, registers it with
 * PolygonMap and calls activateLaser, which pauses the running bullet spawners (typeId 353) and
 * makes the beam collidable. Every updateVisuals re-aims the beam from the player's position along
 * aimAngle and rebuilds its collision quad. When laserTimer finishes, it reactivates idle spawners
 * that have a parent bone, removes itself, disables the beam and resets the gameplay view state.
 * The state is static, so the most recently built booster owns it.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Iterator;

public class LaserBooster extends BoosterParent {

    public static LaserBooster instance;
    public static LaserBeam beam;
    public static int maxLength;
    public static VFXData muzzleVfx;
    public static Timer laserTimer;
    public static boolean laserActive;

    public LaserBooster(int boosterId, EntityMapInfo entityMapInfo) {
        super(boosterId, entityMapInfo);
        instance = this;

        BitmapCacher.loadLaserAnimations();
        muzzleVfx = VFXData.fromName("laserMuzzle");
        beam = new LaserBeam(77, entityMapInfo, damage, true, "laser5", muzzleVfx);

        beam.startPoint = new Point(position.x, position.y);
        beam.endPoint = new Point(position.x, position.y);

        PolygonMap.getInstance().addEntity(beam);

        maxLength = 1200;

        // Called last so the beam already exists and is registered before it is made collidable.
        activateLaser();
    }

    @Override
    public void handleAnimationEvent(int eventIndex, float timeInterval, String eventName) {

    }

    @Override
    public void handleInteraction(int interactionId) {

    }

    public void activateLaser(){
        // Duration comes from the map's "LaserTimer" attribute, or from the config default when
        // that is absent, and is parsed as a float.
        laserTimer = new Timer(Float.parseFloat(mapInfo.attributes.getOrDefault("LaserTimer", BitmapCacher.configAttributes.attributes.get("LaserTimer"))));
        laserTimer.start();

        ArrayList<Entity> entities = PolygonMap.getInstance().entities;
        if (entities != null) {
            Iterator<Entity> iterator = entities.iterator();
            while (iterator.hasNext()) {
                Entity entity = iterator.next();
                if (entity != null && entity.typeId == 353) {
                    BulletSpawner spawner = (BulletSpawner) entity;

                    // Only spawners whose interval timer is running are paused.
                    if (spawner.spawnIntervalTimer.isRunning()) {
                        spawner.deactivate(false);
                    }
                }
            }
        }
        laserActive = true;
        beam.setCollidable(true);
        beam.dead = false;
    }


    @Override
    public void onRemoved() {

    }

    @Override
    public void onCreated() {
    }

    /**
     * Rotates the point maxLength ahead on the x axis around the player's position; with aimAngle
     * 0 the end is (x + 1200, y).
     */
    public final void aimBeam() {
        position.x = ViewGameplay.playerManager.getPlayer().position.x;
        position.y = ViewGameplay.playerManager.getPlayer().position.y;
        float aimX = Utility.rotatePointX(position.x, position.y, position.x + maxLength, position.y, aimAngle);
        float aimY = Utility.rotatePointY(position.x, position.y, position.x + maxLength, position.y, aimAngle);

        // When the parent has typeId 100, the end's y is pinned to the camera centre instead.
        if (parent.typeId == 100) {
            aimY = CameraController.getCenterY();
        }
        beam.startPoint.x = position.x;
        beam.startPoint.y = position.y + 10;
        beam.endPoint.x = aimX;
        beam.endPoint.y = aimY;

        // Half-width of the collision quad: the beam animation's height times the map's vertical
        // scale, divided by 4.
        int w = (int) (beam.animation.getHeight() * mapInfo.scale[1]) / 4;

        // (X, Y) is the half-width offset perpendicular to the beam's direction, so the four
        // vertices below form a rectangle along the beam, two at the start and two shifted by
        // (lengthX, lengthY).
        float ang = Utility.arcTan((position.y - aimY) / (position.x - aimX));
        float X = w * Utility.sinDegrees(ang);
        float Y = w * Utility.cosDegrees(ang);

        float lengthX = aimX - position.x;
        float lengthY = aimY - position.y;

        CollisionPoly collisionPoly = beam.collision.collisionPoly;

        collisionPoly.vertices[0].x = -X;
        collisionPoly.vertices[0].y = +Y;

        collisionPoly.vertices[1].x = +X;
        collisionPoly.vertices[1].y = -Y;

        collisionPoly.vertices[2].x = lengthX + X;
        collisionPoly.vertices[2].y = lengthY - Y;

        collisionPoly.vertices[3].x = lengthX - X;
        collisionPoly.vertices[3].y = lengthY + Y;

        // Vertices are relative to this origin, the booster's position.
        collisionPoly.origin[0] = position.x;
        collisionPoly.origin[1] = position.y;

        beam.onCreated();
    }

    @Override
    public void updateLogic() {
    }

    @Override
    public void updateCache() {
        super.updateCache();
        HUDManager.onTextChanged("laser");
    }

    @Override
    public void updateVisuals() {
        // Aimed before the timer check so the beam follows the player on every frame, including
        // the last one.
        aimBeam();

        // Stopping the timer makes isRunning false, so this block runs once.
        if (laserTimer.isRunning() && laserTimer.update()) {
            laserTimer.stop();

            ArrayList<Entity> entities = PolygonMap.getInstance().entities;
            if (entities != null) {
                Iterator<Entity> iterator = entities.iterator();
                while (iterator.hasNext()) {
                    Entity entity = iterator.next();
                    if (entity != null && entity.typeId == 353) {
                        BulletSpawner spawner = (BulletSpawner) entity;

                        // Reactivates only spawners that are idle and attached to a parent bone.
                        if (!spawner.spawnIntervalTimer.isRunning() && spawner.parentBone != null) {
                            spawner.activate();
                        }
                    }
                }
            }
            setRemoved(true);
            laserActive = false;
            beam.setCollidable(false);
            beam.dead = true;
            ViewGameplay.getInstance().resetState();
        }
    }

    @Override
    public void drawEntity(PolygonBatch g, Point cameraPosition) {
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }
}
