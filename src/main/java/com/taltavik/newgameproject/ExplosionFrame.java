package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.ArrayList;

/**
 * A blast that lasts a single frame: a box of the given size at a point damages, once, every
 * living object of the other side whose collision it overlaps. "playerExplosion" hurts enemies,
 * "enemyExplosion" the player (type 100). The effect, when given, is shown at the point.
 */
public class ExplosionFrame extends GameObject {

    public ExplosionFrame() {
        super(355);
    }

    public void createExplosion(Point point, int width, int height, String tag, float damage, VFXData vfxData, float scale) {
        position.set(point.x, point.y);
        this.damage = damage;
        collision = new CollisionAABB(this, width, height);
        collision.setCollisionLayer(tag);
        boolean hurtsEnemies = tag.equals("playerExplosion");
        ArrayList<GameObject> objects = PolygonMap.getInstance().getObjects();
        for (int i = 0; i < objects.size(); i++) {
            GameObject target = objects.get(i);
            boolean otherSide = hurtsEnemies ? target instanceof Enemy : target.typeId == 100;
            if (otherSide && target.health > 0 && !target.isRemoved() && target.collision != null && collision.intersects(target.collision)) {
                target.takeDamage(this, damage);
            }
        }
        if (vfxData != null) {
            VFXData.createEffectAt(vfxData, position, false, 1, 0, scale, false, this, false, null);
        }
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        if (collision != null) {
            collision.paint(batch, cameraOffset);
        }
    }

    @Override
    public void updateVisuals() {
    }

    @Override
    public void deallocate() {
        collision = null;
    }
}
