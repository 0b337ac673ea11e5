package com.taltavik.debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.taltavik.platform.AnimationEventListener;

/**
 * Data for the on-screen debug overlay: named values, timed messages, skeleton update counts and
 * drawables. x and y are the overlay's text cursor, reset every frame.
 */
public class DebugScreenDisplay
{
	public static final DebugScreenDisplay instance = new DebugScreenDisplay();

	public static boolean enabled;
	public static boolean visible;
	public static boolean trackDrawArea;
	public static int skeletonUpdates;
	public static int x, y;

	public static final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
	// Message text to the time (ms) it disappears.
	public static final LinkedHashMap<String, Long> messages = new LinkedHashMap<String, Long>();
	public static final LinkedHashMap<String, Integer> skeletonUpdatesByListener = new LinkedHashMap<String, Integer>();
	public final ArrayList<DebugDrawable> drawables = new ArrayList<DebugDrawable>();

	public void addDrawable(DebugDrawable drawable)
	{
		drawables.add(drawable);
	}

	public static void addDebugValue(String key, Object value)
	{
		values.put(key, String.valueOf(value));
	}

	public static void removeEntry(String key)
	{
		values.remove(key);
	}

	public static void clearDebugValues()
	{
		values.clear();
	}

	// Shown for durationMs; also logged.
	public static void showTimedMessage(String message, int durationMs)
	{
		long now = System.currentTimeMillis();
		for (Iterator<Map.Entry<String, Long>> it = messages.entrySet().iterator(); it.hasNext(); )
		{
			if (it.next().getValue() < now)
				it.remove();
		}
		messages.put(message, now + durationMs);
		Debug.log(message);
	}

	// Counts updates per listener class.
	public static void onSkeletonUpdate(AnimationEventListener listener)
	{
		String name = listener == null ? "none" : listener.getClass().getSimpleName();
		Integer count = skeletonUpdatesByListener.get(name);
		skeletonUpdatesByListener.put(name, count == null ? 1 : count + 1);
	}
}
