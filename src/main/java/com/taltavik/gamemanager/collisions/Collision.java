package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.debug.Debug;
import com.taltavik.platform.Bitmap;

/**
 * Base of every collision shape. It keeps a world-space box (left, top, right, bottom; y grows
 * downward) and an outline of vertices; the box shape uses its four corners as the outline.
 * The layer decides which other layers it meets (see CollisionManager).
 */
public abstract class Collision {
    public GameObject owner;
    public String layer = CollisionManager.DEFAULT_LAYER;
    public float left, top, right, bottom;
    /** The shape itself when it is a polygon or a box, so callers reach its members typed. */
    public CollisionPoly collisionPoly;
    public CollisionAABB boundingBox;
    /** Set by the Spine based shapes. */
    public Skeleton skeleton;
    public SkeletonBounds skeletonBounds;

    public abstract void update();

    public void setCollisionLayer(String layer) {
        this.layer = layer;
    }

    public float getWidth() {
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    public float getCenterY() {
        return (top + bottom) / 2;
    }

    public int getVertexCount() {
        return 4;
    }

    public float getVertexX(int i) {
        return i == 0 || i == 3 ? left : right;
    }

    public float getVertexY(int i) {
        return i < 2 ? top : bottom;
    }

    /** Top of the index-th Spine bounding box, or of the whole shape without Spine boxes. */
    public float getBoxTop(int index) {
        return skeletonBounds == null ? top : polygonExtent(index, 1, true);
    }

    public float getBoxBottom(int index) {
        return skeletonBounds == null ? bottom : polygonExtent(index, 1, false);
    }

    public final float polygonExtent(int index, int axis, boolean min) {
        FloatArray polygon = skeletonBounds.getPolygons().get(index);
        float value = polygon.get(axis);
        for (int i = axis; i < polygon.size; i += 2) {
            value = min ? Math.min(value, polygon.get(i)) : Math.max(value, polygon.get(i));
        }
        return value;
    }

    /** Recomputes the box from the Spine bounding boxes of the skeleton. */
    public final void updateFromSkeleton() {
        skeletonBounds.update(skeleton, true);
        if (skeletonBounds.getPolygons().size == 0) {
            left = right = skeleton.getX();
            top = bottom = skeleton.getY();
            return;
        }
        left = skeletonBounds.getMinX();
        right = skeletonBounds.getMaxX();
        top = skeletonBounds.getMinY();
        bottom = skeletonBounds.getMaxY();
    }

    /** Name of the Spine bounding box under (x, y), or "" when none is hit or there are none. */
    public String getBoundingBoxName(float x, float y) {
        BoundingBoxAttachment box = skeletonBounds != null && skeletonBounds.aabbContainsPoint(x, y) ? skeletonBounds.containsPoint(x, y) : null;
        return box == null ? "" : box.getName();
    }

    public boolean containsPoint(float x, float y) {
        if (x < left || x > right || y < top || y > bottom) return false;
        boolean inside = false;
        int n = getVertexCount();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            float xi = getVertexX(i), yi = getVertexY(i), xj = getVertexX(j), yj = getVertexY(j);
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) inside = !inside;
        }
        return inside;
    }

    /** The y of every outline edge crossing the vertical line at x, or null when none does. */
    public float[] getYIntersections(float x) {
        return getIntersections(x, true);
    }

    /** The x of every outline edge crossing the horizontal line at y, or null when none does. */
    public float[] getXIntersections(float y) {
        return getIntersections(y, false);
    }

    public final float[] getIntersections(float value, boolean vertical) {
        int n = getVertexCount();
        float[] found = new float[n];
        int count = 0;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            float a1 = vertical ? getVertexX(j) : getVertexY(j), a2 = vertical ? getVertexX(i) : getVertexY(i);
            float b1 = vertical ? getVertexY(j) : getVertexX(j), b2 = vertical ? getVertexY(i) : getVertexX(i);
            if (a1 == a2 || value < Math.min(a1, a2) || value > Math.max(a1, a2)) continue;
            found[count++] = b1 + (b2 - b1) * (value - a1) / (a2 - a1);
        }
        if (count == 0) return null;
        float[] result = new float[count];
        System.arraycopy(found, 0, result, 0, count);
        return result;
    }

    /**
     * Finds the first outline edge crossed by the segment from lineStart to lineEnd. The edge ends go
     * to edgeStart and edgeEnd and the crossing point to out.
     */
    public boolean findIntersection(Point lineStart, Point lineEnd, Point edgeStart, Point edgeEnd, Point out) {
        float best = Float.MAX_VALUE;
        int n = getVertexCount();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            float t = segmentHit(lineStart.x, lineStart.y, lineEnd.x, lineEnd.y, getVertexX(j), getVertexY(j), getVertexX(i), getVertexY(i));
            if (t >= 0 && t < best) {
                best = t;
                edgeStart.set(getVertexX(j), getVertexY(j));
                edgeEnd.set(getVertexX(i), getVertexY(i));
            }
        }
        if (best == Float.MAX_VALUE) return false;
        out.set(lineStart.x + (lineEnd.x - lineStart.x) * best, lineStart.y + (lineEnd.y - lineStart.y) * best);
        return true;
    }

    /** Position along the first segment where it crosses the second one, or -1. */
    public static float segmentHit(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float d = (x2 - x1) * (y4 - y3) - (y2 - y1) * (x4 - x3);
        if (d == 0) return -1;
        float t = ((x3 - x1) * (y4 - y3) - (y3 - y1) * (x4 - x3)) / d;
        float u = ((x3 - x1) * (y2 - y1) - (y3 - y1) * (x2 - x1)) / d;
        return t >= 0 && t <= 1 && u >= 0 && u <= 1 ? t : -1;
    }

    /** True when the two outlines overlap. */
    public boolean intersects(Collision other) {
        if (left > other.right || right < other.left || top > other.bottom || bottom < other.top) return false;
        if (containsPoint(other.getVertexX(0), other.getVertexY(0)) || other.containsPoint(getVertexX(0), getVertexY(0))) return true;
        int n = getVertexCount(), m = other.getVertexCount();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            for (int k = 0, l = m - 1; k < m; l = k++) {
                if (segmentHit(getVertexX(j), getVertexY(j), getVertexX(i), getVertexY(i),
                        other.getVertexX(l), other.getVertexY(l), other.getVertexX(k), other.getVertexY(k)) >= 0) return true;
            }
        }
        return false;
    }

    // Outlines the shape; a debug drawing, shown only with Debug.showBounds.
    public void paint(PolygonBatch batch, Point cameraOffset) {
        if (!Debug.showBounds) return;
        int n = getVertexCount();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Bitmap.drawLine(batch, getVertexX(j) - cameraOffset.x, getVertexY(j) - cameraOffset.y,
                    getVertexX(i) - cameraOffset.x, getVertexY(i) - cameraOffset.y, 2, 0, 255, 0, 255);
        }
    }

    public void deallocate() {
        owner = null;
        skeleton = null;
        skeletonBounds = null;
    }
}
