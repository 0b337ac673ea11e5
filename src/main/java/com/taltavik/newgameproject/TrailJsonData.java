package com.taltavik.newgameproject;

import com.taltavik.newgameproject.bullets.BulletTrailMetaData;

/**
 * A trail read from data, kept in Trail.trailDataMap: a BulletTrailMetaData without a bone, which
 * the trail made from it gets.
 */
public class TrailJsonData extends BulletTrailMetaData {

    public TrailJsonData(String name, int speed, int width, int length, int alpha) {
        super(name, speed, null, width, length, alpha);
    }
}
