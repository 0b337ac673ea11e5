/*
 * Holds four 0 to 255 channel values and a few shared preset colours; the presets are mutable
 * objects, so changing one changes it for every user.
 */
package com.taltavik.gamemanager;

/**
 * Colour with 0 to 255 channels.
 */
public class ColorRGBA
{
	public static final ColorRGBA red = new ColorRGBA(255, 0, 0, 255);
	public static final ColorRGBA green = new ColorRGBA(0, 255, 0, 255);
	public static final ColorRGBA highlight = new ColorRGBA(255, 255, 0, 255);
	/**
	 * An alpha of 100 out of 255 leaves this colour partly transparent.
	 */
	public static final ColorRGBA selectionColor = new ColorRGBA(255, 255, 255, 100);
	public static final ColorRGBA POINT_DEBUG = new ColorRGBA(255, 0, 255, 255);
	public static final ColorRGBA POINT_OFFSET_DEBUG = new ColorRGBA(0, 255, 255, 255);

	public int r, g, b, a;

	public ColorRGBA(int r, int g, int b, int a)
	{
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
