package com.taltavik.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Saves every rendered frame as recording/frame&lt;n&gt;.png in local storage while recording.
 */
public class DebugScreenRecorder
{
	private static DebugScreenRecorder instance;
	private static boolean recording;
	private int frame;

	public static DebugScreenRecorder getInstance()
	{
		if (instance == null)
			instance = new DebugScreenRecorder();
		return instance;
	}

	public static boolean isRecording()
	{
		return recording;
	}

	// Called after the frame's batches have ended; the batch itself is not drawn to.
	public void render(Batch batch)
	{
		Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
		PixmapIO.writePNG(Gdx.files.local("recording/frame" + (frame++) + ".png"), pixmap);
		pixmap.dispose();
	}
}
