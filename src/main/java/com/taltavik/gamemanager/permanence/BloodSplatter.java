/*
 * Each spawn adds a decal entity to the current map and records it in a list capped at MAX_SPLATS.
 * When the cap is passed, the oldest decal is marked removed. All splats share one bitmap, which
 * is loaded on the first spawn.
 */
package com.taltavik.gamemanager.permanence;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

/**
 * Blood decals left on the ground; each stays for the rest of the level. Only the newest
 * MAX_SPLATS are kept.
 */
public class BloodSplatter {
    public static final String BITMAP_PATH = "Images/GameObjects/VFX/bloodSplatter";
    public static final int MAX_SPLATS = 40;
    public static Bitmap bitmap;
    public static ArrayList<Splat> splats = new ArrayList<>();

    public static void spawn(float x, float y, float z) {
        // The bitmap is loaded lazily, so after reset the next spawn loads it again. Splat reads
        // this field, so it must be set before any splat is tested or drawn.
        if (bitmap == null) bitmap = new Bitmap(BITMAP_PATH);
        Splat splat = new Splat();
        splat.name = "BloodSplatter" + splat.uniqueId;
        splat.position.set(x, y);
        splat.zDepth = z;
        splats.add(splat);
        // Insertion order makes index 0 the oldest, so the 41st spawn marks the first decal
        // removed and drops it from the list.
        if (splats.size() > MAX_SPLATS) {
            splats.get(0).setRemoved(true);
            splats.remove(splats.get(0));
        }
        PolygonMap.getInstance().addEntity(splat);
    }

    /** Drops the cached bitmap and forgets the decals, as between levels. */
    public static void reset() {
        bitmap = null;
        splats.clear();
    }

    public static class Splat extends Entity {
        @Override
        public boolean isInRect(Rect r) {
            // A splat counts as inside the rect when it lies within one full bitmap width or
            // height of it on each side.
            return position.x + bitmap.getWidth() > r.left && position.x - bitmap.getWidth() < r.right
                    && position.y + bitmap.getHeight() > r.top && position.y - bitmap.getHeight() < r.bottom;
        }

        @Override
        public void drawEntity(PolygonBatch g, Point cameraOffSet) {
            Bitmap.drawBitmapCentered(g, bitmap, position.x, position.y, 0, 1, 1, cameraOffSet);
        }

        @Override
        public void handleInteraction(int eventValue) {
        }

        @Override
        public void updateLogic() {
        }
    }
}
