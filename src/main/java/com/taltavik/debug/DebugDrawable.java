package com.taltavik.debug;

import com.badlogic.gdx.graphics.Texture;

/**
 * A sprite draw that had no batch: its texture and a copy of its vertices, kept for the debug
 * display.
 */
public class DebugDrawable
{
	public final Texture texture;
	public final float[] vertices;

	public DebugDrawable(Texture texture, float[] vertices)
	{
		this.texture = texture;
		this.vertices = vertices.clone();
	}
}
