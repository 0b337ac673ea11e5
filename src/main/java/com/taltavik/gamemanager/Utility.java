package com.taltavik.gamemanager;

import java.util.Locale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.platform.ArrayList;

/**
 * Math, geometry and string helpers. Angles are in degrees. The y axis points down the screen, so
 * an angle a points along (cos a, -sin a).
 */
public class Utility
{
	public static float sinDegrees(float degrees)
	{
		return MathUtils.sinDeg(degrees);
	}

	public static float cosDegrees(float degrees)
	{
		return MathUtils.cosDeg(degrees);
	}

	public static float arcTan(float value)
	{
		return (float) Math.toDegrees(Math.atan(value));
	}

	// Direction of the vector (dx, dy), in -180..180.
	public static float getAngle(float dx, float dy)
	{
		return MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees;
	}

	// Direction from the first point to the second.
	public static float angleBetween(float x1, float y1, float x2, float y2)
	{
		return getAngle(x2 - x1, y1 - y2);
	}

	public static float angleBetween(Point from, Point to)
	{
		return angleBetween(from.x, from.y, to.x, to.y);
	}

	// Into 0 (inclusive) to 360 (exclusive).
	public static float normalizeAngle(float angle)
	{
		angle %= 360f;
		return angle < 0 ? angle + 360f : angle;
	}

	public static float addAngle(float angle, float delta)
	{
		return normalizeAngle(angle + delta);
	}

	// Shortest signed turn from one angle to the other, in -180..180.
	public static float angleDifference(float from, float to)
	{
		float diff = normalizeAngle(to - from);
		return diff > 180f ? diff - 360f : diff;
	}

	public static float lerpAngle(float from, float to, float t)
	{
		return from + angleDifference(from, to) * t;
	}

	public static float distanceBetween(float a, float b)
	{
		return Math.abs(a - b);
	}

	public static float distanceBetween(float x1, float y1, float x2, float y2)
	{
		return (float) Math.sqrt(distanceSquared(x1, y1, x2, y2));
	}

	public static float distanceBetween(Point a, Point b)
	{
		return distanceBetween(a.x, a.y, b.x, b.y);
	}

	public static float distanceSquared(Point a, Point b)
	{
		return distanceSquared(a.x, a.y, b.x, b.y);
	}

	private static float distanceSquared(float x1, float y1, float x2, float y2)
	{
		return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
	}

	// Length-1 vector pointing from "from" to "to".
	public static Point getUnitVector(Point from, Point to)
	{
		float length = distanceBetween(from, to);
		return new Point((to.x - from.x) / length, (to.y - from.y) / length);
	}

	public static Point getCentroid(ArrayList<Point> points)
	{
		Point centroid = new Point();
		for (int i = 0; i < points.size(); i++)
		{
			centroid.x += points.get(i).x;
			centroid.y += points.get(i).y;
		}
		centroid.x /= points.size();
		centroid.y /= points.size();
		return centroid;
	}

	// A point inside the camera's view, in world coordinates.
	public static Point randomPoint()
	{
		return new Point(CameraController.getLeft() + MathUtils.random(CameraController.getWidth()),
				CameraController.getTop() + MathUtils.random(CameraController.getHeight()));
	}

	public static float toScreenX(float worldX)
	{
		return worldX - CameraController.getLeft();
	}

	public static float toScreenY(float worldY)
	{
		return worldY - CameraController.getTop();
	}

	// Rotates (px, py) about (cx, cy) by angle.
	public static float rotatePointX(float cx, float cy, float px, float py, float angle)
	{
		return rotatePointX(cx, cy, px, py, cosDegrees(angle), sinDegrees(angle));
	}

	public static float rotatePointY(float cx, float cy, float px, float py, float angle)
	{
		return rotatePointY(cx, cy, px, py, cosDegrees(angle), sinDegrees(angle));
	}

	// The same rotation with the cosine and sine of the angle already known.
	public static float rotatePointX(float cx, float cy, float px, float py, float cos, float sin)
	{
		return cx + (px - cx) * cos + (py - cy) * sin;
	}

	public static float rotatePointY(float cx, float cy, float px, float py, float cos, float sin)
	{
		return cy - (px - cx) * sin + (py - cy) * cos;
	}

	// Scales the offset from (cx, cy), then rotates it by angle.
	public static float rotateScalePointX(float cx, float cy, float px, float py, float angle, float scaleX, float scaleY)
	{
		return rotatePointX(cx, cy, cx + (px - cx) * scaleX, cy + (py - cy) * scaleY, angle);
	}

	public static float rotateScalePointY(float cx, float cy, float px, float py, float angle, float scaleX, float scaleY)
	{
		return rotatePointY(cx, cy, cx + (px - cx) * scaleX, cy + (py - cy) * scaleY, angle);
	}

	public static float clamp(float min, float max, float value)
	{
		return value < min ? min : (value > max ? max : value);
	}

	// Eases from towards to by the factor t and settles on to once within 0.001 of it (tab
	// offsets are then exactly 0 again).
	public static float interpolate(float from, float to, float t)
	{
		float value = from + (to - from) * t;
		return Math.abs(to - value) < 0.001f ? to : value;
	}

	// Eases towards 0 by the factor t and settles on 0 once within t of it.
	public static float lerpToZero(float value, float t)
	{
		value = interpolate(value, 0, t);
		return Math.abs(value) < t ? 0 : value;
	}

	// Moves towards 0 by step without passing it.
	public static float moveTowardsZero(float value, float step)
	{
		if (value > 0)
			return Math.max(0, value - step);
		return Math.min(0, value + step);
	}

	public static float incrementBy(float value, float step)
	{
		return value + step;
	}

	public static int sign(float value)
	{
		return value > 0 ? 1 : (value < 0 ? -1 : 0);
	}

	public static float getClosestValue(float[] values, float target)
	{
		int closest = 0;
		for (int i = 1; i < values.length; i++)
		{
			if (Math.abs(values[i] - target) < Math.abs(values[closest] - target))
				closest = i;
		}
		return values[closest];
	}

	// values holds (value, extra) pairs; returns the index of the pair whose value is closest.
	public static int getClosestIndex(float[] values, float target)
	{
		int closest = 0;
		for (int i = 2; i < values.length; i += 2)
		{
			if (Math.abs(values[i] - target) < Math.abs(values[closest] - target))
				closest = i;
		}
		return closest;
	}

	public static float getMax(float a, float b, float c, float d)
	{
		return Math.max(Math.max(a, b), Math.max(c, d));
	}

	public static float getMin(float a, float b, float c, float d)
	{
		return Math.min(Math.min(a, b), Math.min(c, d));
	}

	// Copy with extra empty rows at the end.
	public static int[][] expandArray(int[][] array, int extra)
	{
		int[][] expanded = new int[array.length + extra][];
		System.arraycopy(array, 0, expanded, 0, array.length);
		return expanded;
	}

	// Speed multiplier for an upgrade level: each level adds a tenth.
	public static float levelFactor(int level)
	{
		return 1f + level * 0.1f;
	}

	// Splits by a regular expression, like String.split.
	public static String[] splitString(String text, String regex)
	{
		return text.split(regex);
	}

	// Splits at every occurrence of the literal delimiter, collecting the parts in parts.
	public static String[] splitLiteral(String text, String delimiter, ArrayList<String> parts)
	{
		parts.clear();
		int start = 0, end;
		while ((end = text.indexOf(delimiter, start)) != -1)
		{
			parts.add(text.substring(start, end));
			start = end + delimiter.length();
		}
		parts.add(text.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	// The form asset paths are looked up and hashed in: forward slashes, no doubled or trailing
	// slash.
	public static String normalizePath(String path)
	{
		path = path.trim().replace('\\', '/');
		while (path.contains("//"))
			path = path.replace("//", "/");
		return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	// Digits grouped by thousands: 12345 gives "12,345".
	public static String formatNumber(int value)
	{
		return String.format(Locale.US, "%,d", value);
	}

	// Whole amounts without decimals, others with two: "100.0" gives "100", "4.5" gives "4.50".
	public static String formatPrice(String price)
	{
		float value = Float.parseFloat(price);
		if (value == (int) value)
			return String.valueOf((int) value);
		return String.format(Locale.US, "%.2f", value);
	}

	// "action>parameter" entries separated by commas.
	public static ButtonAction[] parseActions(String actions, GUIButtonAbstract button)
	{
		String[] entries = splitString(actions, ",");
		ButtonAction[] parsed = new ButtonAction[entries.length];
		for (int i = 0; i < entries.length; i++)
		{
			String[] parts = splitString(entries[i].trim(), ">");
			parsed[i] = new ButtonAction(parts[0], parts.length > 1 ? parts[1] : null, button);
		}
		return parsed;
	}

	// Comma separated numbers.
	public static float[] parseFloatArray(String text)
	{
		String[] parts = splitString(text, ",");
		float[] values = new float[parts.length];
		for (int i = 0; i < parts.length; i++)
			values[i] = Float.parseFloat(parts[i].trim());
		return values;
	}

	// Runs on the render thread at the start of the next frame.
	public static void postRunnable(Runnable runnable)
	{
		Gdx.app.postRunnable(runnable);
	}
}
