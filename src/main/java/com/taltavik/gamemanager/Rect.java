package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.taltavik.platform.Bitmap;

/**
 * Axis-aligned rectangle in screen orientation: top is the smaller y. ID tells instances apart.
 */
public class Rect
{
	private static int nextId;

	public final int ID = nextId++;
	public float left, top, right, bottom;
	// Only affects draw: the outline is scaled about the centre.
	private float scale = 1;

	public Rect()
	{
	}

	public Rect(float x, float y, float width, float height)
	{
		left = x;
		top = y;
		right = x + width;
		bottom = y + height;
	}

	public float getLeft()
	{
		return left;
	}

	public float getTop()
	{
		return top;
	}

	public float getRight()
	{
		return right;
	}

	public float getBottom()
	{
		return bottom;
	}

	// Moves the rectangle, keeping its size.
	public void setX(float x)
	{
		right += x - left;
		left = x;
	}

	public void setY(float y)
	{
		bottom += y - top;
		top = y;
	}

	public void setWidth(float width)
	{
		right = left + width;
	}

	public void setHeight(float height)
	{
		bottom = top + height;
	}

	public void setScale(float scale)
	{
		this.scale = scale;
	}

	public void copyFrom(Rect r)
	{
		left = r.left;
		top = r.top;
		right = r.right;
		bottom = r.bottom;
		scale = r.scale;
	}

	public void draw(Batch batch)
	{
		drawDebug(batch, null, Point.ZERO, 255, 0, 255, 255, 2);
	}

	public void drawDebug(Batch batch, String label, Point offset, int r, int g, int b, int a, int thickness)
	{
		float cx = (left + right) / 2f - offset.x, cy = (top + bottom) / 2f - offset.y;
		float hw = (right - left) * scale / 2f, hh = (bottom - top) * scale / 2f;
		Bitmap.drawLine(batch, cx - hw, cy - hh, cx + hw, cy - hh, thickness, r, g, b, a);
		Bitmap.drawLine(batch, cx + hw, cy - hh, cx + hw, cy + hh, thickness, r, g, b, a);
		Bitmap.drawLine(batch, cx + hw, cy + hh, cx - hw, cy + hh, thickness, r, g, b, a);
		Bitmap.drawLine(batch, cx - hw, cy + hh, cx - hw, cy - hh, thickness, r, g, b, a);
		if (label != null)
			Bitmap.drawString(batch, label, cx - hw, cy - hh);
	}

	public void dispose()
	{
		// A plain value: nothing is held that needs freeing.
	}
}
