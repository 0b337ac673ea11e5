/*
 * Looks up the named region in atlas and stores the result in regions[0] for the caller.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public final class Bitmap$4 implements Runnable {


    public TextureAtlas.AtlasRegion[] regions;
    public PixmapAtlas atlas;
    public String name;

    @Override
    public void run() {
        this.regions[0] = atlas.findRegion(name);
        Bitmap.identity(true);
    }
}
