/*
 * Builds a textured strip along a polyline and draws it as one quad per segment. Each quad spreads
 * 50 units to both sides of the line, along the direction from the origin to each point, and is
 * textured with the current frame of the cached "ripple" animation. init must run before render:
 * it stores each point offset by the origin and copies the list, whose size drives the render
 * loop. updateAnimation advances the ripple frames, and deallocate releases the point arrays. The
 * static indices and vertexData are shared by all instances, and render overwrites vertexData
 * before every draw.
 */
package com.taltavik.newgameproject.gs2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class BitmapMesh {
    /**
     * Two triangles, 0-1-3 and 3-1-2, cover a quad whose corners are ordered outer-i, outer-next,
     * inner-next, inner-i.
     */
    public static final short[] indices = {0, 1, 3, 3, 1, 2};
    // four vertices, each: x, y, packed color, u, v
    public static final float[] vertexData = new float[20];

    /**
     * A copy of the list given to init; its size sets how many quads render draws.
     */
    public ArrayList<Point> points;
    public float originX, originY;
    /**
     * Absolute positions (input point plus origin); outerPoints and innerPoints start with the
     * same values.
     */
    public Point[] originalPoints;
    public Point[] outerPoints;
    public Point[] innerPoints;
    public int pointCount;
    /**
     * Stays null when the lookup fails, in which case render draws only the debug markers.
     */
    public FrameAnimation rippleAnimation;

    public void init(ArrayList<Point> points, float originX, float originY) {
        // Any exception from the lookup is ignored, so rippleAnimation keeps its previous value.
        try {
            rippleAnimation = BitmapCacher.laserAnimationsMap.get("ripple");
        } catch (Exception e) {
        }

        this.originalPoints = new Point[points.size()];
        this.outerPoints = new Point[points.size()];
        this.innerPoints = new Point[points.size()];
        int index = 0;

        // The outer loop runs once: its body ends in a return.
        while(true) {
            while(index < points.size()) {
                Point point = points.get(index);
                this.originalPoints[index] = new Point();
                this.outerPoints[index] = new Point();
                this.innerPoints[index] = new Point();
                // Input points are relative to the origin; point (10,5) with origin (100,200) is
                // stored as (110,205).
                this.originalPoints[index].x = point.x + originX;
                this.originalPoints[index].y = point.y + originY;
                this.outerPoints[index].x = point.x + originX;
                this.outerPoints[index].y = point.y + originY;
                this.innerPoints[index].x = point.x + originX;
                this.innerPoints[index].y = point.y + originY;
                ++index;
            }

            this.originX = originX;
            this.originY = originY;
            this.points = new ArrayList();
            this.points.addAll(points);
            this.pointCount = this.points.size();
            ArrayList<Float> segmentLengths = new ArrayList();
            ArrayList<Float> smoothedLengths = new ArrayList();
            int i;
            // Produces pointCount-1 distances between neighbouring absolute points, or none for
            // fewer than two points.
            for(i = 0; i < this.pointCount; ++i) {
                if (i < this.pointCount - 1) {
                    segmentLengths.add((float)Utility.distanceBetween(this.originalPoints[i].x, this.originalPoints[i].y, this.originalPoints[i + 1].x, this.originalPoints[i + 1].y));
                }
            }

            for(i = 0; i < segmentLengths.size(); ++i) {
                if (i > 0 && i < segmentLengths.size() - 1) {
                    // Division binds tighter than addition, so only the second term is halved;
                    // lengths 10, 20, 30 give 20 (10+20/2), then 25 (10+30/2), then 30.
                    smoothedLengths.add((Float)segmentLengths.get(i - 1) + (Float)segmentLengths.get(i + 1) / 2.0F);
                } else if (i < this.pointCount - 2) {
                    smoothedLengths.add((Float)segmentLengths.get(i) + (Float)segmentLengths.get(i + 1) / 2.0F);
                } else {
                    smoothedLengths.add((Float)segmentLengths.get(i));
                }
            }

            Debug.log("");
            return;
        }
    }

    public void render(PolygonBatch batch, Point renderOffset) {
        Point origin = new Point(this.originX, this.originY);
        // N points give N-1 segments, each drawn as one quad.
        int limitIndex = this.points.size() - 1;
        this.pointCount = this.points.size();

        for(int i = 0; i < limitIndex; ++i) {
            int ni = i + 1;
            float angle = (float)Utility.angleBetween(origin, new Point(this.originalPoints[i].x, this.originalPoints[i].y));
            // A unit vector at the angle from the origin to the point, with the sine negated; the
            // quad edges are pushed 50 units along it both ways.
            Point dirA = new Point(Utility.cosDegrees(angle), -Utility.sinDegrees(angle));
            float nextAngle = (float)Utility.angleBetween(origin, new Point(this.originalPoints[ni].x, this.originalPoints[ni].y));
            Point dirB = new Point(Utility.cosDegrees(nextAngle), -Utility.sinDegrees(nextAngle));
            Color col = Color.WHITE;
            col.a = 1.0F;
            float packedColor = col.toFloatBits();
            // Vertices are stored relative to the origin because the draw call receives the
            // origin, minus renderOffset, as its position.
            vertexData[0] = this.originalPoints[i].x + dirA.x * 50.0F - this.originX;
            vertexData[1] = this.originalPoints[i].y + dirA.y * 50.0F - this.originY;
            vertexData[2] = packedColor;
            // u runs from 0 to 1 along the strip; 5 points give 0, 0.25, 0.5, 0.75 and 1. v is 0
            // on the outer edge and 1 on the inner edge.
            vertexData[3] = (float)i * (1.0F / (float)(this.pointCount - 1));
            vertexData[4] = 0.0F;
            vertexData[5] = this.originalPoints[ni].x + dirB.x * 50.0F - this.originX;
            vertexData[6] = this.originalPoints[ni].y + dirB.y * 50.0F - this.originY;
            vertexData[7] = packedColor;
            vertexData[8] = (float)ni * (1.0F / (float)(this.pointCount - 1));
            vertexData[9] = 0.0F;
            vertexData[10] = this.originalPoints[ni].x - dirB.x * 50.0F - this.originX;
            vertexData[11] = this.originalPoints[ni].y - dirB.y * 50.0F - this.originY;
            vertexData[12] = packedColor;
            vertexData[13] = (float)ni * (1.0F / (float)(this.pointCount - 1));
            vertexData[14] = 1.0F;
            vertexData[15] = this.originalPoints[i].x - dirA.x * 50.0F - this.originX;
            vertexData[16] = this.originalPoints[i].y - dirA.y * 50.0F - this.originY;
            vertexData[17] = packedColor;
            vertexData[18] = (float)i * (1.0F / (float)(this.pointCount - 1));
            vertexData[19] = 1.0F;
            if (this.rippleAnimation != null) {
                try {
                    // A failing draw prints its stack trace, and the loop goes on with the next
                    // segment.
                    Bitmap.drawMeshDebug(batch, vertexData, this.originX - renderOffset.x, this.originY - renderOffset.y, (float)0, 0.0F, 1.0F, 1.0F, indices, this.rippleAnimation.frames[this.rippleAnimation.currentAnimation][this.rippleAnimation.currentFrame].image, 255, 255, 255, 255);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (Debug.debugMode) {
            for (int i = 0; i < this.pointCount; ++i) {
                float angle = (float)Utility.angleBetween(origin, new Point(this.originalPoints[i].x, this.originalPoints[i].y));
                Point direction = new Point(Utility.cosDegrees(angle), -Utility.sinDegrees(angle));
                float innerX = this.originalPoints[i].x - direction.x * 50.0F;
                float innerY = this.originalPoints[i].y - direction.y * 50.0F;
                // Marks the outer, inner and centre positions of each point; the first two are
                // passed in absolute form with renderOffset, the third is passed already shifted.
                Bitmap.drawPointAtOffset(batch, this.originalPoints[i].x + direction.x * 50.0F, this.originalPoints[i].y + direction.y * 50.0F, renderOffset);
                Bitmap.drawPointAtOffset(batch, innerX, innerY, renderOffset);
                Bitmap.drawColoredPoint(batch, this.originalPoints[i].x - renderOffset.x, this.originalPoints[i].y - renderOffset.y, ColorRGBA.highlight);
            }
        }

    }

    /**
     * Needs calling every frame by the owner; otherwise the ripple texture stays on one frame.
     */
    public void updateAnimation() {
        if (this.rippleAnimation != null) {
            this.rippleAnimation.update();
        }
    }

    /**
     * Only the point arrays are cleared, and render dereferences originalPoints, so render must
     * not be called after this.
     */
    public void deallocate() {
        this.outerPoints = null;
        this.innerPoints = null;
        this.originalPoints = null;
    }
}
