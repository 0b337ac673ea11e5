/*
 * Builds a Sprite from the named atlas region and installs it, with its texture, on owner. It then
 * sets owner.loadDone so code polling that flag can continue.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class Bitmap$9 implements Runnable {

       public PixmapAtlas atlas;
        public String name;
        public Bitmap owner;
        @Override
        public void run()
        {
            TextureAtlas.AtlasRegion region = atlas.findRegion(name);
            Sprite sprite = new Sprite(region);
            owner.region = sprite;
            owner.texture = sprite.getTexture();
            owner.loadDone = true;
        }
}
