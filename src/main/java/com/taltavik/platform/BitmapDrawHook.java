package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Optional interceptor of Bitmap.drawBitmapInternal, set in GameSkeletonRenderer.bitmapDrawHook.
 */
public interface BitmapDrawHook {
    boolean isEnabled();

    void draw(Batch batch, Bitmap bitmap, float x, float y, float rotation, float scaleX, float scaleY, int r, int g, int b, int a);
}
