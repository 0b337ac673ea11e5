package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.bullets.BitmapTrail;
import com.taltavik.newgameproject.bullets.BulletTrailMetaData;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

/**
 * A bitmap trail as an entity of the map, behind a bone or its owner. Trail ids are the ids of the
 * trail image names. stopTrail lets the trail shrink away, then it removes itself.
 */
public class Trail extends GameObject {
    /** Trails described in data, by the id of their event name; null until data is loaded. */
    public static DictionaryKeyValue<Integer, TrailJsonData> trailDataMap;
    public BitmapTrail trail = new BitmapTrail();
    public boolean stopped;

    public Trail() {
        super(360);
    }

    public static int getTrailId(String name) {
        return PlatformService.getIdFromName(name);
    }

    /**
     * A trail of the default width whose image has the given id, scale times as wide.
     */
    public static Trail createTrail(int trailId, int length, float x, float y, boolean followsBone, float scale, Bone bone, Entity owner) {
        BulletTrailMetaData data = new BulletTrailMetaData(PlatformService.getStringFromId(trailId), 3, null);
        data.length = length;
        data.width = (int) (data.width * scale);
        return create(data, x, y, followsBone, bone, owner);
    }

    public static Trail createTrailFromData(TrailJsonData data, float x, float y, boolean followsBone, Bone bone, Entity owner) {
        return create(new BulletTrailMetaData(data.name, data.speed, null, data.width, data.length, data.alpha), x, y, followsBone, bone, owner);
    }

    /**
     * Without followsBone the trail follows the owner, or stays at x, y without one.
     */
    public static Trail create(BulletTrailMetaData data, float x, float y, boolean followsBone, Bone bone, Entity owner) {
        Trail trail = new Trail();
        trail.position.set(x, y);
        data.bone = followsBone ? bone : null;
        trail.trail.init(data, owner != null && !followsBone ? owner : trail);
        trail.zDepth = owner != null ? owner.zDepth - 0.1f : 0;
        PolygonMap.getInstance().addEntity(trail);
        return trail;
    }

    public void stopTrail() {
        stopped = true;
        trail.metaData.bone = null;
        trail.owner = this;
        position.set(trail.points.size > 0 ? trail.points.get(0) : position.x, trail.points.size > 1 ? trail.points.get(1) : position.y);
    }

    @Override
    public void updateVisuals() {
        trail.update();
        if (stopped && trail.currentLength <= 0) {
            setRemoved(true);
        }
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        trail.paint(batch, cameraOffset);
    }

    @Override
    public boolean isWithinRect(Rect rect) {
        return true;
    }

    @Override
    public void updateCache() {
        super.updateCache();
        trail.deallocate();
    }
}
