package com.taltavik.gamemanager.collisions;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Which collision layers meet, and the per-frame test of the game objects in the map grid. Two
 * objects whose layers meet and whose shapes overlap both get onCollision with the other.
 */
public class CollisionManager {
    public static final String DEFAULT_LAYER = "default";
    public static DictionaryKeyValue<String, Boolean> meetingLayers;

    public static void initialize() {
        meetingLayers = new DictionaryKeyValue<>();
        meet("playerLayer", "enemyLayer", "environmentalDamage", "enemyBulletDestroyable", "enemyBulletNonDestroyable",
                "layerPowerUp", "onlyWithPlayer", "rideableVehicle", DEFAULT_LAYER);
        meet("playerBullet", "enemyLayer", "environmentalDamage", "enemyBulletDestroyable", DEFAULT_LAYER);
        meet("enemyLayer", DEFAULT_LAYER);
    }

    public static void meet(String layer, String... others) {
        for (String other : others) {
            meetingLayers.put(layer + "|" + other, true);
            meetingLayers.put(other + "|" + layer, true);
        }
    }

    public static boolean meets(String a, String b) {
        return meetingLayers.get(a + "|" + b) != null;
    }

    /**
     * Tests each pair sharing a grid cell. A pair sharing several cells is tested only in the cell
     * holding the top-left corner of the overlap of their boxes.
     */
    public static void checkCollisions(PolygonMap map) {
        ArrayList<PolygonMap.GridCell> cells = map.entityGrid.usedCells;
        for (int c = 0; c < cells.size(); c++) {
            PolygonMap.GridCell cell = cells.get(c);
            for (int i = 0; i < cell.objects.size(); i++) {
                GameObject a = cell.objects.get(i);
                for (int j = i + 1; j < cell.objects.size(); j++) {
                    GameObject b = cell.objects.get(j);
                    Collision ca = a.collision, cb = b.collision;
                    if (ca == null || cb == null || a.isRemoved() || b.isRemoved() || !meets(ca.layer, cb.layer)) continue;
                    if (PolygonMap.EntityGrid.cellIndex(Math.max(ca.left, cb.left)) != cell.x
                            || PolygonMap.EntityGrid.cellIndex(Math.max(ca.top, cb.top)) != cell.y) continue;
                    if (ca.intersects(cb)) {
                        a.onCollision(b);
                        b.onCollision(a);
                    }
                }
            }
        }
    }
}
