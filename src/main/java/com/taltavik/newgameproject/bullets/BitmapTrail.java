package com.taltavik.newgameproject.bullets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.FloatArray;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpriteFrame;

/**
 * A ribbon drawn with one image along the recent path of a bone or entity. The image is the
 * region of that name in the trails package, or else the first frame of the laser animation of
 * that name. Each frame the head adds a point; the trail is cut at its current length, which grows
 * with the distance moved and shrinks by the metadata speed. widthDecay and alphaDecay thin and
 * fade every point per frame.
 */
public class BitmapTrail {
    public static final short[] QUAD = {0, 1, 2, 2, 3, 0};
    public BulletTrailMetaData metaData;
    public Entity owner;
    public TextureRegion region;
    /** x, y, width factor and alpha factor of each point, head first. */
    public FloatArray points = new FloatArray();
    public float currentLength, widthDecay, alphaDecay;
    public float[] vertices = new float[20];

    public void init(BulletTrailMetaData metaData, Entity owner) {
        this.metaData = metaData;
        this.owner = owner;
        region = Bitmap.findRegion("Images/trails/" + metaData.name);
        SpriteFrame[] frames = BitmapCacher.laserFramesMap == null ? null : BitmapCacher.laserFramesMap.get(metaData.name);
        if (region == null && frames != null) {
            region = frames[0].image.region;
        }
        points.clear();
        currentLength = 0;
        widthDecay = alphaDecay = 0;
    }

    public void update() {
        float x = metaData.bone != null ? metaData.bone.getWorldX() : owner.position.x;
        float y = metaData.bone != null ? metaData.bone.getWorldY() : owner.position.y;
        float moved = points.size == 0 ? 0 : (float) Math.hypot(x - points.get(0), y - points.get(1));
        currentLength = Math.max(0, Math.min(metaData.length, currentLength + moved - metaData.speed));
        for (int i = 0; i < points.size; i += 4) {
            points.incr(i + 2, -widthDecay);
            points.incr(i + 3, -alphaDecay);
        }
        points.insert(0, 1);
        points.insert(0, 1);
        points.insert(0, y);
        points.insert(0, x);
        float distance = 0;
        for (int i = 4; i < points.size; i += 4) {
            distance += Math.hypot(points.get(i) - points.get(i - 4), points.get(i + 1) - points.get(i - 3));
            if (distance > currentLength || points.get(i + 2) <= 0 || points.get(i + 3) <= 0) {
                points.truncate(i + 4);
                break;
            }
        }
    }

    /**
     * Each segment is a quad whose width and alpha fall to zero towards the tail.
     */
    public void paint(PolygonBatch batch, Point cameraOffset) {
        if (region == null || points.size < 8 || currentLength <= 0) {
            return;
        }
        float distance = 0;
        for (int i = 0; i + 4 < points.size; i += 4) {
            float x1 = points.get(i), y1 = points.get(i + 1), x2 = points.get(i + 4), y2 = points.get(i + 5);
            float segment = (float) Math.hypot(x2 - x1, y2 - y1);
            if (segment == 0) {
                continue;
            }
            float t1 = Math.min(1, distance / currentLength), t2 = Math.min(1, (distance + segment) / currentLength);
            distance += segment;
            float nx = -(y2 - y1) / segment * metaData.width / 2, ny = (x2 - x1) / segment * metaData.width / 2;
            float w1 = points.get(i + 2) * (1 - t1), w2 = points.get(i + 6) * (1 - t2);
            float c1 = Color.toFloatBits(1f, 1f, 1f, Math.max(0, points.get(i + 3) * (1 - t1) * metaData.alpha / 255f));
            float c2 = Color.toFloatBits(1f, 1f, 1f, Math.max(0, points.get(i + 7) * (1 - t2) * metaData.alpha / 255f));
            float u1 = region.getU() + (region.getU2() - region.getU()) * t1, u2 = region.getU() + (region.getU2() - region.getU()) * t2;
            setVertex(0, x1 + nx * w1 - cameraOffset.x, y1 + ny * w1 - cameraOffset.y, c1, u1, region.getV());
            setVertex(1, x2 + nx * w2 - cameraOffset.x, y2 + ny * w2 - cameraOffset.y, c2, u2, region.getV());
            setVertex(2, x2 - nx * w2 - cameraOffset.x, y2 - ny * w2 - cameraOffset.y, c2, u2, region.getV2());
            setVertex(3, x1 - nx * w1 - cameraOffset.x, y1 - ny * w1 - cameraOffset.y, c1, u1, region.getV2());
            batch.draw(region.getTexture(), vertices, 0, 20, QUAD, 0, 6);
            if (t2 >= 1) {
                break;
            }
        }
    }

    public final void setVertex(int index, float x, float y, float color, float u, float v) {
        int i = index * 5;
        vertices[i] = x;
        vertices[i + 1] = y;
        vertices[i + 2] = color;
        vertices[i + 3] = u;
        vertices[i + 4] = v;
    }

    public void deallocate() {
        owner = null;
        metaData = null;
        region = null;
        points.clear();
    }
}
