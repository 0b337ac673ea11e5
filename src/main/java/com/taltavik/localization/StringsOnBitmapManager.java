package com.taltavik.localization;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * Text labels drawn over bitmaps, keyed by the bitmap path without extension, and the cache of
 * their translated texts.
 */
public class StringsOnBitmapManager
{
	public static DictionaryKeyValue<String, StringOnBitmap[]> stringsOnBitmaps = new DictionaryKeyValue<String, StringOnBitmap[]>();
	public static DictionaryKeyValue<String, String> cache = new DictionaryKeyValue<String, String>();
}
