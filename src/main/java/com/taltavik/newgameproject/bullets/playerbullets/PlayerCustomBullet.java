package com.taltavik.newgameproject.bullets.playerbullets;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * A pooled bullet drawn from the bullet skeleton and flown from BulletData: the animation is the
 * data's bulletId, or the class's own animation when that is 0, and the unit velocity of the data
 * is scaled by its speed. The pooled bullet kinds extend it with their type id and animation.
 */
public class PlayerCustomBullet extends Bullet {
    public static ObjectPool bulletPool;
    public ObjectPool pool;
    public int defaultAnimId;

    public PlayerCustomBullet() {
        this(116, 1, "playerBullet_5");
    }

    public PlayerCustomBullet(int typeId, int layer, String defaultAnimation) {
        super(typeId, layer);
        defaultAnimId = defaultAnimation == null ? 0 : PlatformService.getIdFromName(defaultAnimation);
        animation = new SkeletonAnimation(this, BitmapCacher.enemyBulletSkeleton);
        timelineAnim = animation.spineSkeleton.skeleton.getRootBone();
    }

    public static void generateBullet(BulletData data) {
        generateFrom(bulletPool, PlayerCustomBullet.class, data);
    }

    /**
     * Takes a bullet of the class from the pool, sets it up from the data and adds it to the map.
     * Returns null when the pool is empty.
     */
    public static PlayerCustomBullet generateFrom(ObjectPool pool, Class type, BulletData data) {
        PlayerCustomBullet bullet = (PlayerCustomBullet) pool.acquire(type);
        if (bullet == null) {
            logPoolEmpty(type.getSimpleName());
            return null;
        }
        bullet.pool = pool;
        bullet.initFromData(data);
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), bullet, null, null);
        return bullet;
    }

    public void initFromData(BulletData data) {
        resetState();
        isDead = false;
        hitObjects.clear();
        applyData(data);
        velocity.x *= data.speed;
        velocity.y *= data.speed;
        health = maxHealth = 1;
        canCrit = renderLayer == 1;
        animation.setAnimation(data.bulletId != 0 ? data.bulletId : defaultAnimId, true, -1);
        animation.update();
        collision = new CollisionAABB(this);
        collision.setCollisionLayer(renderLayer == 1 ? "playerBullet" : "enemyBulletNonDestroyable");
        initBullet(data);
    }

    @Override
    public void updateBullet() {
        BulletUtils.updatePosition(this);
    }

    @Override
    public void updateAnimation() {
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleValue(), getScaleY());
        super.updateAnimation();
    }

    @Override
    public void drawBullet(PolygonBatch batch, Point cameraOffset) {
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, cameraOffset);
    }

    @Override
    public void onRelease() {
        isDead = true;
    }

    @Override
    public void onHitTarget(GameObject target) {
        deactivate();
    }

    @Override
    public void onHitOther(GameObject other) {
    }

    @Override
    public void updateCache() {
        super.updateCache();
        if (pool != null) {
            pool.release(this);
        }
        pool = null;
    }
}
