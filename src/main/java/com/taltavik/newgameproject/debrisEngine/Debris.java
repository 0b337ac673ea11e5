/*
 * Pools short-lived sprite fragments that fall under gravity, land on the level's ground polygons
 * and disappear a few seconds after landing. createPool preallocates the pool once. spawn takes a
 * free fragment, loads its image, copies position, velocity, scale and rotation from a BulletData,
 * and adds it to the polygon map's entity list. Each update applies gravity and velocity and snaps
 * the fragment onto the ground polygon under it; only while it is grounded does the life timer run
 * and finally mark it removed.
 */
package com.taltavik.newgameproject.debrisEngine;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.Bitmap;

public class Debris extends GameObject {
    public static ObjectPool pool;
    public Bitmap bitmap;
    public Timer lifeTimer;

    public Debris() {
        super(555);
        name = getClass().getSimpleName() + uniqueId;
        lifeTimer = new Timer(2.0f);
    }

    /**
     * Returns null when the pool has no free fragment, so callers must accept a null result.
     * createPool must have run first, because the static pool is used directly.
     */
    public static Debris spawn(String imagePath, BulletData initData) {
        Debris debris = (Debris) pool.acquire(Debris.class);
        if (debris == null) {
            Debug.log("Debris Pool Empty", (short) 2);
        } else {
            debris.initialize(imagePath, initData);
            EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), debris, debris.name, null);
        }
        return debris;
    }

    public static void createPool() {
        if (pool == null) {
            try {
                pool = new ObjectPool();
                // A hundred fragments are created up front, which caps how many can be acquired at
                // once.
                pool.preallocate(Debris.class, 100);
            } catch (Exception e) {
                Debug.log("Error creating Debris Pool");
                e.printStackTrace();
            }
        }
    }

    public final void initialize(String fullPath, BulletData data) {
        // The image is loaded with packing turned off, and the default is restored right after, so
        // only this bitmap is affected.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        bitmap = new Bitmap(fullPath);
        Bitmap.resetPacking();
        // A spawned fragment uses the duration set here, not the one given in the constructor.
        // Restarting the timer and clearing the removed and grounded flags makes a reused pooled
        // fragment start fresh.
        lifeTimer.setDuration(5.0f);
        lifeTimer.start();
        isOnGround = false;
        setRemoved(false);
        applyData(data);
    }

    public final void applyData(BulletData initData) {
        // Gravity and friction are reassigned on each spawn; rotation comes from the data's
        // positionZ field.
        gravity = 10.0f;
        friction = 0.2f;
        position.set(initData.posX, initData.posY);
        velocity.set(initData.velocityX, initData.velocityY);
        setScaleXY(initData.scaleX, initData.scaleY);
        rotation = initData.positionZ;
    }

    public void snapToGround() {
        float xPos = position.x;
        // The probe point sits half the bitmap height away from the centre. For a 40-pixel-high
        // image at y 100, the probe is at 120; if the closest polygon crossing is 118.3, the new y
        // is ceil(118.3 - 20) = 99.
        float yAdj = position.y + bitmap.getHeight()/2;
        CollisionPoly poly =  PolygonMap.getInstance().findGroundPoly(xPos, yAdj, groundPoly);
        if (poly != null) {
            float posY = Utility.getClosestValue(poly.getYIntersections(xPos), yAdj);
            float y = (float) Math.ceil(posY - bitmap.getHeight()/2);
            position.y = y;
            isOnGround = true;
            groundPoly = poly;
        } else {
            isOnGround = false;
        }
    }

    @Override
    public void returnToPool() {
        pool.release(this);
    }

    @Override
    public void onRemoved() {

    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        Bitmap.drawBitmapCentered(batch, bitmap, position.x, position.y, rotation, getScaleValue(), getScaleY(), cameraOffset);
    }

    @Override
    public void handleAnimationEvent(int eventId, float frame, String eventName) {

    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void handleInteraction(int state) {

    }

    @Override
    public void update() {
        GameObjectUtils.applyGravity(this);
        GameObjectUtils.applyVelocity(this);
        snapToGround();
        // Velocity is zeroed on every grounded frame, so a fragment stops at the first ground it
        // touches; airborne frames never advance the timer.
        if (isOnGround) {
            velocity.setZero();
            if (lifeTimer.update(deltaTime)) {
                lifeTimer.stop();
                setRemoved(true);
            }
        }
    }

    @Override
    public void onLanded() {

    }
}
