package com.taltavik.newgameproject.gs2.destructibles;

import c.b.a.u.s.k;
import c.b.a.y.a_2;
import c.c.a.e;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Static debris pool. It loads debris bitmaps grouped by a name prefix, preallocates 30 objects
 * and queues active ones in spawn order.
 */
public class DebrisPool {
    public static DictionaryKeyValue<String, ArrayList<Bitmap>> bitmapsByName;
    public static Queue<DebrisObject> activeDebris;

    public static ObjectPool objectPool;
    public static Bitmap placeholderBitmap;

    /**
     * Returns null when the entity's zOffsetStep is 0 or the pool is empty.
     */
    public static DebrisObject spawn(Entity entity, String name, e bone, int[] xSpeedRange, int[] ySpeedRange) {
        if (entity.zOffsetStep == 0) return null;

        DebrisObject debrisObject = (DebrisObject) objectPool.acquire(DebrisObject.class);
        if (debrisObject == null) {
            Bullet.logPoolEmpty("Debris");
            // pool exhausted: recycle the oldest debris
            release(activeDebris.poll());
            return null;
        }
        activeDebris.add(debrisObject);

        ArrayList<Bitmap> bitmaps = bitmapsByName.get(name);
        if (bitmaps != null) {
            // The upper bound is exclusive, so any bitmap in the list can be chosen.
            debrisObject.bitmap = bitmaps.get(PlatformService.randomInt(0, bitmaps.size()));
            debrisObject.activate(entity, bone, xSpeedRange, ySpeedRange);
            EntityCreatorAlphaGuns2.addtoEntityAndCollisionList(PolygonMap.getInstance(), debrisObject, entity + "debris");
        } else {
            release(debrisObject);
        }
        return debrisObject;
    }

    /**
     * Must run before spawn, since it creates the dictionary, queue and pool. Atlas regions and
     * loose files are merged under the same keys.
     */
    public static void loadResources() {
        bitmapsByName = new DictionaryKeyValue<>();
        activeDebris = new LinkedBlockingQueue<>();

        Bitmap.loadPackage("Images/debris/package");
        k spineAtlas = Bitmap.packages.get("Images/debris/package.atlas");
        if (spineAtlas != null) {
            a_2<k.a_2> regions = spineAtlas.r();
            for (int i = 0; i < regions.b; i++) {
                // The key is the part before the first underscore, e.g. "rock_2" gives "rock". An
                // all-digit prefix such as "12_a" is filed under "generic".
                String key = regions.get(i).h.split("_")[0];
                if (key.replaceAll("\\d", "").equals("")) {
                    key = "generic";
                }
                ArrayList<Bitmap> list = bitmapsByName.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                }

                list.add(new Bitmap("Images/debris/" + regions.get(i).h + ".png"));
                // A newly created list is stored only by this put, so it cannot be skipped.
                bitmapsByName.put(key, list);
            }
        }

        ArrayList<c.b.a.t.a_2> fileHandles = new ArrayList<>();
        GameGDX.instance.platformUtilities.listFiles("Images/debris/", fileHandles, false);
        for (int i = 0; i < fileHandles.count(); i++) {
            c.b.a.t.a_2 fileHandle = fileHandles.get(i);
            String key = fileHandles.get(i).o().split("_")[0];
            if (key.replaceAll("\\d", "").equals("")) {
                key = "generic";
            }
            ArrayList<Bitmap> list = bitmapsByName.get(key);
            if (list == null) {
                list = new ArrayList<>();
            }

            list.add(new Bitmap(fileHandle.q()));
            bitmapsByName.put(key, list);
        }

        try {
            objectPool = new ObjectPool();
            objectPool.preallocate(DebrisObject.class, 30);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void release(DebrisObject debrisObject) {
        // Does nothing before loadResources has created the pool.
        if (objectPool == null) return;
        objectPool.release(debrisObject);
    }

}
