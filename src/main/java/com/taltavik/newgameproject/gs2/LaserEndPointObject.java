/*
 * Pooled, timed explosive markers sit in a coarse grid over the camera view, with at most one in
 * each 200 by 200 cell. spawn and spawnLinked take the cell from the point's offset to the
 * camera's top-left corner, reserve it in the shared occupiedCells array, take an object from the
 * shared pool and run setup. spawnLinked also creates a LaserBeamLegacy between the given end
 * point and the new one. Each frame, update moves the object with SimpleObject's vertical
 * movement; when its timer ends, it explodes the object if armed and marks it removed. onDestroy
 * hands the object back to the pool and frees its cell, so initPool must run before any spawn.
 */
package com.taltavik.newgameproject.gs2;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class LaserEndPointObject extends GameObject {

    /**
     * Started by setup with the spawn's timerVal; when update sees it finish, the object ends.
     */
    public Timer timer;
    /**
     * Only armed objects explode on collision or timeout. setup clears this flag and spawn sets it
     * again through arm, but spawnLinked does not call arm.
     */
    public boolean armed = false;

    /**
     * The cell reserved at spawn; onDestroy clears this cell, so it must stay unchanged while the
     * object lives.
     */
    public int gridX;
    public int gridY;

    /**
     * Cell size in world units; initPool divides 3000 by these, giving 15 columns and 15 rows at
     * 200.
     */
    public static int cellWidth = 200;
    public static int cellHeight = 200;
    // one end point at most per screen cell, counted from the camera's top-left corner
    public static boolean[][] occupiedCells;


    /**
     * Shared by every spawn; initPool creates it and disposePool clears it.
     */
    public static ObjectPool pool;

    public static void disposePool()
    {
        if(pool != null)
            pool.dispose();

        pool = null;
    }

    public static void initPool() {
        // 3000 / 200 = 15, so the grid covers 3000 units right of and below the camera's top-left
        // corner, and spawn points must fall inside that range for the array lookup.
        int gridCols = 3000 / cellWidth;
        int gridRows = 3000 / cellHeight;

        occupiedCells = new boolean[gridCols][gridRows];

        int preallocCount = 30;
        try {
            pool = new ObjectPool();
            pool.preallocate(LaserEndPointObject.class, preallocCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static LaserEndPointObject spawn(float x, float y, String animationName, float timerVal)
    {
        // Example: with the camera's left at 1000 and x = 1450, gridX = (int)(450 / 200) = 2. The
        // cell stays fixed at spawn even if the camera later moves.
        int gridX = (int) ((x - CameraController.getLeft()) / cellWidth);
        int gridY = (int) ((y - CameraController.getTop()) / cellHeight);

        // A taken cell rejects the spawn and returns null without touching the pool.
        if (occupiedCells[gridX][gridY]) {
            return null;
        }

        // Reserved before acquire; the else branch releases it again when the pool has no free
        // object.
        occupiedCells[gridX][gridY] = true;


        LaserEndPointObject obj = (LaserEndPointObject) pool.acquire(LaserEndPointObject.class);

        if (obj != null) {
            Point p = new Point(x, y);
            // Depth is set relative to the current player's, two less.
            obj.zDepth = ViewGameplay.playerManager.getPlayer().zDepth-2;
            obj.setup(p, animationName, timerVal, 0.3f);
            obj.gridX = gridX;
            obj.gridY = gridY;
            // arm must follow setup, because setup resets armed to false.
            obj.arm();

            EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), obj, null, null);
        } else {
            occupiedCells[gridX][gridY] = false;
            Bullet.logPoolEmpty("LaserEndPointPool");
        }

        return obj;
    }

    public static LaserEndPointObject spawnLinked(
            float x, float y,
            String animationName,
            float timerVal,
            LaserEndPointObject other
    ) {
        int gridX = (int) ((x - CameraController.getLeft()) / cellWidth);
        int gridY = (int) ((y - CameraController.getTop()) / cellHeight);

        if (occupiedCells[gridX][gridY]) {
            return null;
        }

        occupiedCells[gridX][gridY] = true;

        LaserEndPointObject obj = (LaserEndPointObject) pool.acquire(LaserEndPointObject.class);

        if (obj != null) {
            // With no other end point, no beam is created and the object is placed alone.
            if(other != null)
            {
                LaserBeamLegacy beam =   new LaserBeamLegacy(other, obj, true);
                beam.setBeamActive(true);
                beam.zDepth = ViewGameplay.playerManager.getPlayer().zDepth-2;
                PolygonMap.getInstance().addEntity(beam);
            }

            Point p = new Point(x, y);
            obj.zDepth = ViewGameplay.playerManager.getPlayer().zDepth-2;
            // Scaled smaller than spawn's 0.3 and left unarmed, so this end point only expires
            // when its timer ends.
            obj.setup(p, animationName, timerVal, 0.2f);
            obj.gridX = gridX;
            obj.gridY = gridY;

            EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), obj, null, null);
        } else {
            occupiedCells[gridX][gridY] = false;
            Bullet.logPoolEmpty("LaserEndPointPool");
        }

        return obj;
    }

    public LaserEndPointObject() {
        super(337);

        animation = new SkeletonAnimation(this, BitmapCacher.enemyBulletSkeleton);
        collision = new CollisionAABB(this, 0, 0);
        collision.setCollisionLayer("playerBullet");
    }

    @Override
    public boolean onCollision(GameObject other)
    {
        // Only an armed object that touches an entity with typeId 432 explodes; the return is
        // false in every case.
        if(armed && other.typeId == 432)
        {
            explode();
        }
        return false;
    }

    public final void explode()
    {
        // Marks the object removed first, then places a medium blast and a 600 by 600 explosion at
        // a copy of its position.
        setRemoved(true);
        SpriteVFX.spawn(SpriteVFX.mediumBlastId, position.x, position.y, false, 1, 0f, 1f, this);
        new ExplosionFrame().createExplosion(new Point(position), 600, 600, "playerExplosion", 20f, null, 0f);
    }


    public void setup(Point position, String anim, float timerVal, float scale)
    {
        // Resets state reused from the pool: armed is cleared, the position copied, the removed
        // flag lifted and a new timer started.
        armed = false;
        this.position = new Point(position);
        setRemoved(false);
        setScale(scale);
        // The root bone gets the same scale so the Spine skeleton draws at the object's size.
        this.animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleValue());
        animation.setAnimation(PlatformService.getIdFromName(anim), true, -1);

        timer = new Timer(timerVal);
        timer.start();
    }

    @Override
    public void update() {

        // follow the vertical movement of the scrolling object
        if (SimpleObject.getInstance() != null)
            this.position.y += SimpleObject.getInstance().position.y - SimpleObject.getInstance().prevY;

        // On expiry the timer is stopped so it fires once, an armed object explodes, and any
        // object is marked removed.
        if (timer.update()) {
            timer.stop();
            if(armed)
                explode();

            setRemoved(true);
        }

        this.animation.update();
        this.collision.update();
    }

    public void returnToPool(LaserEndPointObject obj)
    {
        pool.release(obj);
    }

    @Override
    public void resetState() {

    }

    public final void arm()
    {
        armed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cell is freed after the object goes back to the pool, letting a new spawn use it.
        returnToPool(this);

        occupiedCells[gridX][gridY] = false;
    }

    @Override
    public void handleAnimationEvent(int eventID, float intensity, String info) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void handleInteraction(int stateID) {

    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        SpineSkeleton.renderSkeletonAtPoint(batch, this.animation.spineSkeleton.skeleton, cameraOffset);
    }

    public static void renderStatic(PolygonBatch batch, Point cameraOffset)
    {
    }
}
