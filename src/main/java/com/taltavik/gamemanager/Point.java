package com.taltavik.gamemanager;

/**
 * Mutable position or vector. z is used as depth, or as the third channel when a Point holds a
 * colour.
 */
public class Point
{
	public static final Point ZERO = new Point();

	public float x, y, z;

	public Point()
	{
	}

	public Point(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public Point(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Point(Point p)
	{
		set(p);
	}

	// Map positions: x, y and z (depth).
	public Point(float[] values)
	{
		this(values[0], values[1], values[2]);
	}

	public void set(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void set(float x, float y, float z)
	{
		set(x, y);
		this.z = z;
	}

	public void set(Point p)
	{
		set(p.x, p.y, p.z);
	}

	public void setZero()
	{
		set(0, 0, 0);
	}

	public boolean isZero()
	{
		return x == 0 && y == 0 && z == 0;
	}

	// Offset that leads from "from" to "to".
	public static Point difference(Point from, Point to)
	{
		return new Point(to.x - from.x, to.y - from.y);
	}

	public void dispose()
	{
		// A plain value: nothing is held that needs freeing.
	}

	@Override
	public String toString()
	{
		return "(" + x + ", " + y + ")";
	}
}
