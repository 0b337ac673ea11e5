/*
 * Keeps a static pool of MarkerMissle objects and hands them out already placed and launched.
 * initPool loads the missile art and preallocates twenty missiles. It must run before
 * createMissile, because createMissile reads the pool field. deallocate disposes the pool and
 * nulls the field. Each missile gives itself back through releaseMissile from its onDestroy.
 */
package com.taltavik.newgameproject.gs2.activeAbilities.misc;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.bullets.Bullet;

public class MarkerMissileGenerator {

    public static ObjectPool pool;

    public static void initPool() {
        BitmapCacher.loadMarkerMissile();
        try {
            pool = new ObjectPool();
            pool.preallocate(MarkerMissle.class, 20);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null after logging when the pool yields no missile. Otherwise the missile is reset,
     * moved to (x, y), launched at target with the given lock and blast durations, and added to
     * the PolygonMap.
     */
    public static MarkerMissle createMissile(float x, float y, float time, float explosionDuration, GameObject target) {
        MarkerMissle missile = (MarkerMissle) pool.acquire(MarkerMissle.class);
        if (missile == null) {
            Bullet.logPoolEmpty("MarkerMissle");
        } else {
            missile.resetMissile();
            missile.position.x = x;
            missile.position.y = y;
            missile.launchAt(target, time, explosionDuration);
            EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), missile, null, null);
        }
        return missile;
    }

    public static void releaseMissile(MarkerMissle missle) {
        pool.release(missle);
    }

    public static void deallocate() {
        if (pool != null) {
            pool.dispose();
        }
        pool = null;
    }

}
