package com.taltavik.localization;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.taltavik.platform.Bitmap;

/**
 * A text drawn over a bitmap at an offset from the bitmap's draw position, scaled with it.
 * hideBitmap draws the text instead of the image.
 */
public class StringOnBitmap
{
	public boolean hideBitmap;
	private final String key;
	private final float offsetX, offsetY;
	private String text;

	public StringOnBitmap(String key, float offsetX, float offsetY, boolean hideBitmap)
	{
		this.key = key;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.hideBitmap = hideBitmap;
	}

	public void load()
	{
		text = StringsOnBitmapManager.cache.get(key);
		if (text == null)
		{
			text = LocalizationManager.translate(key);
			StringsOnBitmapManager.cache.put(key, text);
		}
	}

	public void draw(Batch batch, Bitmap bitmap, float x, float y, float scaleX, float scaleY)
	{
		Bitmap.drawStringColoredScaled(batch, text, x + offsetX * scaleX, y + offsetY * scaleY, 255, 255, 255, 255, scaleX);
	}
}
