package com.taltavik.debug;

/**
 * While recording, counts the rendered frames and shows the count on the debug display.
 */
public class GameplayRecorder
{
	public static boolean recording;
	private static int frames;

	public static void update()
	{
		DebugScreenDisplay.addDebugValue("recorded frames", ++frames);
	}
}
