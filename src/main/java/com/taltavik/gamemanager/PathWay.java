package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.taltavik.platform.Bitmap;

/**
 * A named polyline of the map that an entity moves along, one instance per entity. pathType 0
 * loops back to the first point, 1 goes back and forth, 2 stops at the last point.
 */
public class PathWay {
    public String pathName;
    public float[] points;
    public int target;
    public int direction = 1;
    public boolean finished;

    public PathWay(String pathName, float[] points) {
        this.pathName = pathName;
        this.points = points;
    }

    /** Gives the entity a fresh copy of the map path called name; type -1 keeps its path type. */
    public static void assignPath(Entity entity, String name, int type) {
        PathWay path = new PathWay(name, PolygonMap.getInstance().paths.get(name));
        if (type != -1) entity.pathType = type;
        entity.path = path;
        entity.onPathCreated(path);
    }

    /**
     * Writes into velocity the unit direction from position to the current point and returns it.
     * A point closer than speed counts as reached and the next one is taken.
     */
    public Point followPath(Point position, Point velocity, float speed, int pathType) {
        float dx = points[target * 2] - position.x, dy = points[target * 2 + 1] - position.y;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        if (distance <= Math.abs(speed)) {
            advance(pathType);
            if (finished) {
                velocity.set(0, 0);
                return velocity;
            }
            dx = points[target * 2] - position.x;
            dy = points[target * 2 + 1] - position.y;
            distance = (float) Math.sqrt(dx * dx + dy * dy);
        }
        if (distance == 0) velocity.set(0, 0);
        else velocity.set(dx / distance, dy / distance);
        return velocity;
    }

    public final void advance(int pathType) {
        int count = points.length / 2;
        int next = target + direction;
        if (next >= 0 && next < count) {
            target = next;
        } else if (pathType == 0) {
            target = direction > 0 ? 0 : count - 1;
        } else if (pathType == 1) {
            direction = -direction;
            target = Math.max(0, Math.min(count - 1, target + direction));
        } else {
            finished = true;
        }
    }

    /** "reverse" turns around; "forward" and "backward" set the direction. */
    public void changeDirection(String value) {
        if (value.equalsIgnoreCase("reverse")) direction = -direction;
        else direction = value.equalsIgnoreCase("backward") ? -1 : 1;
        finished = false;
    }

    public void restart() {
        target = 0;
        direction = 1;
        finished = false;
    }

    public boolean isInRect(Rect rect) {
        for (int i = 0; i + 1 < points.length; i += 2) {
            if (points[i] >= rect.left && points[i] <= rect.right && points[i + 1] >= rect.top && points[i + 1] <= rect.bottom) return true;
        }
        return false;
    }

    public void paint(PolygonBatch batch, Point cameraOffset) {
        for (int i = 2; i + 1 < points.length; i += 2) {
            Bitmap.drawLine(batch, points[i - 2] - cameraOffset.x, points[i - 1] - cameraOffset.y,
                    points[i] - cameraOffset.x, points[i + 1] - cameraOffset.y, 2, 255, 0, 255, 255);
        }
    }

    public void dispose() {
        points = null;
    }
}
