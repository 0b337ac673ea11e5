/*
 * Holds a map polygon as points relative to a movable origin. Changing origin and calling update()
 * refits the box that Collision tests first. Every vertex query inherited from Collision works on
 * origin plus vertex. The constructor turns the map attributes into a type mask and flags.
 */
package com.taltavik.gamemanager.collisions;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * A polygon: vertices relative to origin, with the behaviour flags a map gives it. Its attribute
 * "type" lists what it is for ("ground", "wall", "playerBullet", "enemyBullet"; default ground and
 * wall), which the masks below select.
 */
public class CollisionPoly extends Collision {
    /**
     * The masks are single bits combined with |. SOLID_MASK is 3 (ground plus wall), computed once
     * when the class loads.
     */
    public static int groundMask = 1;
    public static int WALL_MASK = 2;
    public static int playerBulletMask = 4;
    public static int enemyBulletMask = 8;
    public static int SOLID_MASK = groundMask | WALL_MASK;

    public String name;
    public float[] origin;
    public Point[] vertices;
    /**
     * Holds the masks named in "type" or'ed together. "ground,wall" gives 3, and an unknown name
     * adds 0.
     */
    public int typeMask;
    /**
     * Holds the last point containsPoint found inside; a miss leaves it unchanged.
     */
    public float lastCheckX, lastCheckY;
    public ArrayList<Entity> entitiesOnTop = new ArrayList<>();

    public float damage;
    public boolean instantKill, hurtsOnTouch, hurtsOnStand, heavyHit, hazardOnSide, reverseHitDirection;
    public boolean isOneWay, passThrough, isBackground, isCeiling, isLadder, isDisabled;
    public boolean ignoreBullets, ignoreVehicles, ignorePlayer, ignoreWalls;

    public CollisionPoly(String name, float[] origin, float[][] points, float left, float right, float top, float bottom,
                         DictionaryKeyValue<String, String> attributes) {
        this.name = name;
        this.origin = origin;
        this.collisionPoly = this;
        // Each point's two values are copied into a new Point, so later edits to points do not
        // reach the polygon.
        vertices = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            vertices[i] = new Point(points[i][0], points[i][1]);
        }
        // The box is taken as given and matches the vertices only once update() runs.
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        for (String type : attributes.getOrDefault("type", "ground,wall").split(",")) {
            String t = type.trim();
            // Names are trimmed before the test, so "ground, enemyBullet" gives 1 | 8 = 9.
            typeMask |= t.equals("ground") ? groundMask : t.equals("wall") ? WALL_MASK : t.equals("playerBullet") ? playerBulletMask : t.equals("enemyBullet") ? enemyBulletMask : 0;
        }
        // A non-numeric "damage" throws NumberFormatException out of the constructor.
        damage = Float.parseFloat(attributes.getOrDefault("damage", "0"));
        instantKill = flag(attributes, "instantKill");
        hurtsOnTouch = flag(attributes, "hurtsOnTouch");
        hurtsOnStand = flag(attributes, "hurtsOnStand");
        heavyHit = flag(attributes, "heavyHit");
        hazardOnSide = flag(attributes, "hazardOnSide");
        reverseHitDirection = flag(attributes, "reverseHitDirection");
        isOneWay = flag(attributes, "isOneWay");
        passThrough = flag(attributes, "passThrough");
        isBackground = flag(attributes, "isBackground");
        isCeiling = flag(attributes, "isCeiling");
        isLadder = flag(attributes, "isLadder");
        isDisabled = flag(attributes, "isDisabled");
        ignoreBullets = flag(attributes, "ignoreBullets");
        ignoreVehicles = flag(attributes, "ignoreVehicles");
        ignorePlayer = flag(attributes, "ignorePlayer");
        ignoreWalls = flag(attributes, "ignoreWalls");
    }

    public static boolean flag(DictionaryKeyValue<String, String> attributes, String key) {
        return Boolean.parseBoolean(attributes.getOrDefault(key, "false"));
    }

    /** Recomputes the box from origin and vertices. */
    @Override
    public void update() {
        // With no vertices the box keeps its last values instead of reading vertex 0.
        if (vertices.length == 0) return;
        left = right = getVertexX(0);
        top = bottom = getVertexY(0);
        for (int i = 1; i < vertices.length; i++) {
            left = Math.min(left, getVertexX(i));
            right = Math.max(right, getVertexX(i));
            top = Math.min(top, getVertexY(i));
            bottom = Math.max(bottom, getVertexY(i));
        }
    }

    @Override
    public int getVertexCount() {
        return vertices.length;
    }

    @Override
    public float getVertexX(int i) {
        return origin[0] + vertices[i].x;
    }

    @Override
    public float getVertexY(int i) {
        return origin[1] + vertices[i].y;
    }

    /** A hit records the point, whose lines later intersection queries use. */
    @Override
    public boolean containsPoint(float x, float y) {
        if (!super.containsPoint(x, y)) return false;
        lastCheckX = x;
        lastCheckY = y;
        return true;
    }

    /** Pairs of (y, edge angle in degrees, -90..90) for each edge crossing the vertical line at x. */
    public float[] getYAndAngles(float x) {
        int n = getVertexCount();
        float[] found = new float[n * 2];
        int count = 0;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            float x1 = getVertexX(j), x2 = getVertexX(i), y1 = getVertexY(j), y2 = getVertexY(i);
            // Vertical edges are skipped because they have no single y at x. A line through a
            // shared vertex is found on both edges meeting there.
            if (x1 == x2 || x < Math.min(x1, x2) || x > Math.max(x1, x2)) continue;
            float angle = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
            // The fold makes either edge direction give the same angle. From (10,0) to (0,10),
            // atan2 gives 135, folded to -45, which is what (0,10) to (10,0) gives directly.
            if (angle > 90) angle -= 180;
            else if (angle <= -90) angle += 180;
            found[count++] = y1 + (y2 - y1) * (x - x1) / (x2 - x1);
            found[count++] = angle;
        }
        // When nothing crosses, the result is an empty array, not null as getYIntersections
        // returns.
        float[] result = new float[count];
        System.arraycopy(found, 0, result, 0, count);
        return result;
    }

    /** World x of the leftmost and rightmost of the given vertices. */
    public float[] getBounds(Point[] points) {
        // points[0] is read first, so an empty array throws. Only x gets the origin added, as the
        // points are taken as relative.
        float min = points[0].x, max = points[0].x;
        for (int i = 1; i < points.length; i++) {
            min = Math.min(min, points[i].x);
            max = Math.max(max, points[i].x);
        }
        return new float[]{origin[0] + min, origin[0] + max};
    }

    @Override
    public void deallocate() {
        super.deallocate();
        entitiesOnTop.clear();
    }
}
