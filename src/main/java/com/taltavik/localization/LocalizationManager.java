package com.taltavik.localization;

import java.util.HashMap;

/**
 * Translates UI strings. The texts in the code are English, so English needs no table; a
 * string missing from the table is returned unchanged.
 */
public class LocalizationManager
{
	public enum locale
	{
		english
	}

	private static locale current = locale.english;
	private static final HashMap<String, String> translations = new HashMap<String, String>();

	public static void setLocale(locale newLocale)
	{
		current = newLocale;
		translations.clear();
	}

	public static String translate(String text)
	{
		String translated = translations.get(text);
		return translated != null ? translated : text;
	}
}
