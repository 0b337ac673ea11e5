/*
 * Trails move between two static lists. acquire takes one from the free list, initialises it and
 * records it as in use. release does the reverse only for a trail in use.
 */
package com.taltavik.newgameproject.bullets;

import com.taltavik.gamemanager.Entity;
import com.taltavik.platform.ArrayList;

/**
 * Free and in-use bitmap trails. acquire returns null once all preallocated trails are in use.
 */
public class BulletTrailPool {
    public static final int SIZE = 100;
    public static ArrayList<BitmapTrail> freeTrails = new ArrayList<>();
    public static ArrayList<BitmapTrail> activeTrails = new ArrayList<>();

    /**
     * Both lists are replaced, so trails held before this call are in neither list.
     */
    public static void initPool() {
        freeTrails = new ArrayList<>();
        activeTrails = new ArrayList<>();
        for (int i = 0; i < SIZE; i++) {
            freeTrails.add(new BitmapTrail());
        }
    }

    public static BitmapTrail acquire(BulletTrailMetaData metaData, Entity owner) {
        if (freeTrails.size() == 0) {
            Bullet.logPoolEmpty("BitmapTrail");
            return null;
        }
        // The trail is taken from the end of the list, which avoids shifting the list.
        BitmapTrail trail = freeTrails.remove(freeTrails.size() - 1);
        trail.init(metaData, owner);
        activeTrails.add(trail);
        return trail;
    }

    public static void release(BitmapTrail trail) {
        // A trail that is not in use, for example one already released, is ignored.
        if (activeTrails.remove(trail)) {
            trail.deallocate();
            freeTrails.add(trail);
        }
    }

    /**
     * Gives back every trail in use.
     */
    public static void reset() {
        // Each release removes the last entry, so the loop shrinks until the list is empty.
        while (activeTrails.size() > 0) {
            release(activeTrails.get(activeTrails.size() - 1));
        }
    }
}
