/*
 * Defines a pooled player bullet whose instances share one config loaded from a CSV file and one
 * static object pool. The constructor loads that config, applies its attributes, and builds a
 * skeleton animation and an AABB collision from the same skeleton. Each frame, updateBullet moves
 * the bullet through BulletUtils and drawBullet renders the skeleton offset by the camera.
 * releaseVfx disposes the shared state, while resetCounters only drops the references.
 */
package com.taltavik.newgameproject.bullets.playerbullets;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.SpineSkeleton;

public class WeaponXBullet extends Bullet {
    public static ObjectPool pool;
    public static ConfigrationAttributes config;
    public boolean recycling = false;

    public WeaponXBullet(){
        super(103, 1);
        // loadConfig must run before loadAttributes: it fills the static config on the first
        // construction, and every later instance reuses it.
        loadConfig();
        loadAttributes(config);
        animation = new SkeletonAnimation(this, BitmapCacher.spareSkeletonY);
        if (animation.spineSkeleton != null) {
            // The timeline bone is looked up by name, and only when the skeleton exists.
            timelineAnim = animation.spineSkeleton.skeleton.findBone("bloodBone");
        }
        collision = new CollisionSpineAABB(animation.spineSkeleton.skeleton, this);


        pendingFrames = 7;
    }

    /**
     * Disposes the shared config, then walks every list held in pool.poolsByClass, destroys each
     * non-null bullet and empties the list before disposing the pool. Both statics end up null, so
     * the next constructor reloads the config.
     */
    public static void releaseVfx(){
        if (config != null) config.dispose();
        config = null;

        if (pool != null) {
            Object[] arr = pool.poolsByClass.getAllValues();
            for (int i = 0; i< pool.poolsByClass.size(); i++) {
                ArrayList bullets = (ArrayList) arr[i];

                for (int j = 0; j< bullets.size(); j++) {
                    if (bullets.get(j) != null) ((WeaponXBullet) bullets.get(j)).destroy();
                }
                bullets.clear();
            }
            pool.dispose();
        }
        pool = null;
    }

    /**
     * Clears the statics without disposing them, so whatever they held is simply dropped.
     */
    public static void resetCounters(){
        config = null;
        pool = null;
    }

    @Override
    public void drawBullet(PolygonBatch batch, Point cameraOffset) {
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, cameraOffset);
    }

    @Override
    public void updateBullet() {
        BulletUtils.updatePosition(this);
    }

    @Override
    public void returnToPool() {
        // Requires the static pool, which releaseVfx and resetCounters both set to null.
        pool.release(this);
    }

    public final void loadConfig(){
        if (WeaponXBullet.config == null) WeaponXBullet.config = new ConfigrationAttributes("Configs/GameObjects/Bullets/PlayerBullets/WeaponX.csv");
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onHitTarget(GameObject target) {

    }

    @Override
    public void onHitOther(GameObject other) {

    }

    @Override
    public void destroy() {
        // Guard against re-entrant destroy calls.
        if (recycling) return;
        // The flag is raised before super.destroy so that any nested destroy on this bullet
        // returns at once. It is lowered afterwards so that a pooled bullet can be destroyed again
        // later.
        recycling = true;
        super.destroy();
        recycling = false;
    }

    @Override
    public void handleInteraction(int state) {

    }

    @Override
    public void handleAnimationEvent(int eventId, float frame, String eventName) {

    }
}
