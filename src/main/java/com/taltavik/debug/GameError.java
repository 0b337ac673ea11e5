package com.taltavik.debug;

/**
 * Non-fatal errors: always written to the error log, and in debug mode also shown on the debug
 * display. level is a severity shown with the message.
 */
public class GameError
{
	public static void showError(String message)
	{
		showError(message, 0);
	}

	public static void showError(String message, int level)
	{
		System.err.println("GameError(" + level + "): " + message);
		if (Debug.debugMode)
			DebugScreenDisplay.showTimedMessage(message, 5000);
	}
}
