package com.taltavik.gamemanager;

/**
 * Frame-counted timer. The duration is in seconds at 60 updates per second. A new timer is
 * stopped; while running, update() returns true each time the duration has elapsed and counts the
 * next period from there.
 */
public class Timer
{
	private static final float FRAMES_PER_SECOND = 60f;

	private float duration, targetFrames, elapsedFrames;
	private boolean running;

	public Timer(float duration)
	{
		setDuration(duration);
	}

	public static float secondsToFrames(float seconds)
	{
		return seconds * FRAMES_PER_SECOND;
	}

	public static float framesToSeconds(int frames)
	{
		return frames / FRAMES_PER_SECOND;
	}

	// Durations are given in seconds of the 60-per-second update rate already.
	public static float scaledTime(float seconds)
	{
		return seconds;
	}

	public void setDuration(float seconds)
	{
		duration = seconds;
		targetFrames = secondsToFrames(seconds);
	}

	public float getDuration()
	{
		return duration;
	}

	public float getTargetFrames()
	{
		return targetFrames;
	}

	public float getElapsedFrames()
	{
		return elapsedFrames;
	}

	// Whole seconds elapsed in the current period.
	public int getElapsedTime()
	{
		return (int) (elapsedFrames / FRAMES_PER_SECOND);
	}

	// Starts counting from zero, also when already running.
	public void start()
	{
		elapsedFrames = 0;
		running = true;
	}

	public void start(float seconds)
	{
		setDuration(seconds);
		start();
	}

	// With elapseAtOnce the first update already reports the period as over.
	public void start(boolean elapseAtOnce)
	{
		start();
		if (elapseAtOnce)
			elapsedFrames = targetFrames;
	}

	public void stop()
	{
		running = false;
	}

	// Back to the state of a new timer: stopped, nothing elapsed.
	public void reset()
	{
		stop();
		elapsedFrames = 0;
	}

	// Starts the current period again without stopping.
	public void resetCount()
	{
		elapsedFrames = 0;
	}

	public boolean isRunning()
	{
		return running;
	}

	public boolean update()
	{
		return update(1f);
	}

	public boolean update(float frames)
	{
		if (!running)
			return false;
		elapsedFrames += frames;
		if (elapsedFrames < targetFrames)
			return false;
		elapsedFrames -= targetFrames;
		return true;
	}

	public void dispose()
	{
		stop();
	}
}
