package com.taltavik.platform;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Draws a textured triangle mesh through a PolygonBatch. Each vertex is five floats (x, y, packed
 * colour, u, v); x and y are relative to the draw position, and u, v run from 0 to 1 across the part
 * (u, v)-(u2, v2) of the bitmap. The tint replaces the vertex colour.
 */
public class MeshDrawer {
    public float[] buffer = new float[0];

    public void drawVertices(Batch batch, float[] vertices, float x, float y, float u, float v, float u2, float v2, short[] triangles, Bitmap bitmap, int r, int g, int b, int a) {
        drawVerticesOffset(batch, vertices, x, y, u, v, u2, v2, triangles, bitmap, r, g, b, a, 0, 0);
    }

    /**
     * offsetX and offsetY slide the texture under the mesh, in the same 0 to 1 units as u and v.
     */
    public void drawVerticesOffset(Batch batch, float[] vertices, float x, float y, float u, float v, float u2, float v2, short[] triangles, Bitmap bitmap, int r, int g, int b, int a, float offsetX, float offsetY) {
        Sprite region = bitmap.region;
        float regionU = region.getU(), regionV = region.getV();
        float regionWidth = region.getU2() - regionU, regionHeight = region.getV2() - regionV;
        float color = Color.toFloatBits(r, g, b, a);
        if (buffer.length < vertices.length) {
            buffer = new float[vertices.length];
        }
        for (int i = 0; i + 4 < vertices.length; i += 5) {
            buffer[i] = x + vertices[i];
            buffer[i + 1] = y + vertices[i + 1];
            buffer[i + 2] = color;
            buffer[i + 3] = regionU + (u + (u2 - u) * vertices[i + 3] + offsetX) * regionWidth;
            buffer[i + 4] = regionV + (v + (v2 - v) * vertices[i + 4] + offsetY) * regionHeight;
        }
        ((PolygonBatch) batch).draw(region.getTexture(), buffer, 0, vertices.length, triangles, 0, triangles.length);
    }
}
