package com.taltavik.gamemanager.collisions;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Polygon drawn in the level editor around a map object, with points relative to the object.
 * It follows the object. Without points it is the object's map bounds.
 */
public class CollisionBlender extends CollisionPoly {

    public CollisionBlender(GameObject owner, float[][] points) {
        super(owner.name, new float[]{owner.position.x, owner.position.y, 0}, points.length > 0 ? points : boundsOf(owner.mapInfo.bounds),
                0, 0, 0, 0, new DictionaryKeyValue<String, String>());
        this.owner = owner;
        update();
    }

    public static float[][] boundsOf(float[] b) {
        return new float[][]{{b[0], b[1]}, {b[2], b[1]}, {b[2], b[3]}, {b[0], b[3]}};
    }

    @Override
    public void update() {
        origin[0] = owner.position.x;
        origin[1] = owner.position.y;
        super.update();
    }
}
