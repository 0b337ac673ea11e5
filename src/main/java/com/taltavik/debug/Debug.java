package com.taltavik.debug;

/**
 * Debug switches and logging. Messages are printed only in debug mode; flags is a category mask
 * (1, 2, 32, 64, ...) shown with the message.
 */
public class Debug
{
	public static boolean debugMode;
	public static int buildCode;

	public static boolean debugDraw;
	public static boolean showDebugInfo;
	public static boolean showDebugText;
	public static boolean showBounds;
	public static boolean showPositions;
	public static boolean showBulletInfo;
	public static boolean showBulletOwner;
	public static boolean hideEffects;
	public static boolean hideGameObjects;
	public static boolean debugDamage;
	public static boolean boostBulletDamage;

	public static void enableDebugMode()
	{
		debugMode = true;
	}

	public static void log(String message)
	{
		log(message, (short) 1);
	}

	public static void log(String message, short flags)
	{
		if (debugMode)
			System.out.println("[" + flags + "] " + message);
	}

	public static void logError(String message, Exception e)
	{
		System.err.println(message);
		e.printStackTrace();
	}
}
