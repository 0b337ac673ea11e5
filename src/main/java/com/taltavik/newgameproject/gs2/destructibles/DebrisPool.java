/*
 * Static pool that loads debris bitmaps grouped by name, preallocates 30 DebrisObject instances
 * and hands them out through spawn. loadResources must run first, because it creates the bitmap
 * table, the queue of active debris and the pool. spawn picks a random bitmap from the requested
 * group, activates the piece and adds it to the polygon map. release takes a piece out of the
 * active queue and returns it to the pool.
 */
package com.taltavik.newgameproject.gs2.destructibles;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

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

public class DebrisPool {
    /**
     * Bitmaps keyed by file name prefix; purely numeric prefixes share the "generic" group.
     */
    public static DictionaryKeyValue<String, ArrayList<Bitmap>> bitmapsByName;
    /**
     * Active pieces in spawn order, so the head is always the oldest.
     */
    public static Queue<DebrisObject> activeDebris;

    public static ObjectPool objectPool;
    public static Bitmap placeholderBitmap;

    public static DebrisObject spawn(Entity entity, String name, Bone bone, int[] xSpeedRange, int[] ySpeedRange) {
        // Entities with a zOffsetStep of 0 get no debris, and the caller receives null.
        if (entity.zOffsetStep == 0) return null;

        DebrisObject debrisObject = (DebrisObject) objectPool.acquire(DebrisObject.class);
        if (debrisObject == null) {
            Bullet.logPoolEmpty("Debris");
            // pool exhausted: recycle the oldest debris
            if (!activeDebris.isEmpty()) activeDebris.poll().setRemoved(true);
            // This call still returns null; the removed piece frees its slot only once it is
            // released.
            return null;
        }
        activeDebris.add(debrisObject);

        ArrayList<Bitmap> bitmaps = bitmapsByName.get(name);
        if (bitmaps != null) {
            // getRandomInt excludes its upper bound, so any index from 0 to size-1 can be picked.
            debrisObject.bitmap = bitmaps.get(PlatformService.getRandomInt(0, bitmaps.size()));
            debrisObject.activate(entity, bone, xSpeedRange, ySpeedRange);
            EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), debrisObject, entity + "debris", null);
        } else {
            // An unknown name puts the piece straight back into the pool.
            release(debrisObject);
        }
        return debrisObject;
    }

    public static void loadResources() {
        bitmapsByName = new DictionaryKeyValue<>();
        activeDebris = new LinkedBlockingQueue<>();

        Bitmap.loadPackage("Images/debris/package");
        TextureAtlas spineAtlas = Bitmap.packages.get("Images/debris/package.atlas");
        if (spineAtlas != null) {
            Array<TextureAtlas.AtlasRegion> regions = spineAtlas.getRegions();
            for (int i = 0; i < regions.size; i++) {
                // The group key is the text before the first underscore. "rock_2" goes to "rock",
                // while "12_a" or "_x" has nothing left after removing digits and goes to
                // "generic".
                String key = regions.get(i).name.split("_")[0];
                if (key.replaceAll("\\d", "").equals("")) {
                    key = "generic";
                }
                ArrayList<Bitmap> list = bitmapsByName.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                }

                list.add(new Bitmap("Images/debris/" + regions.get(i).name + ".png"));
                // put runs for every entry, which also stores a newly created list the first time
                // a key is seen.
                bitmapsByName.put(key, list);
            }
        }

        // Loose image files in the same folder are merged into the same groups, so one key can
        // collect bitmaps from both the atlas and the folder.
        ArrayList<com.badlogic.gdx.files.FileHandle> fileHandles = new ArrayList<>();
        GameGDX.instance.platformUtilities.listFiles("Images/debris/", fileHandles, false);
        for (int i = 0; i < fileHandles.size(); i++) {
            com.badlogic.gdx.files.FileHandle fileHandle = fileHandles.get(i);
            String key = fileHandles.get(i).nameWithoutExtension().split("_")[0];
            if (key.replaceAll("\\d", "").equals("")) {
                key = "generic";
            }
            ArrayList<Bitmap> list = bitmapsByName.get(key);
            if (list == null) {
                list = new ArrayList<>();
            }

            list.add(new Bitmap(fileHandle.path()));
            bitmapsByName.put(key, list);
        }

        try {
            objectPool = new ObjectPool();
            // Failures are only printed. If the constructor throws on the first load, objectPool
            // stays null and release returns early.
            objectPool.preallocate(DebrisObject.class, 30);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void release(DebrisObject debrisObject) {
        // Guards against calls before loadResources has built the pool.
        if (objectPool == null) return;
        activeDebris.remove(debrisObject);
        objectPool.release(debrisObject);
    }

}
