/*
 * Loads the image at path into a new Texture, with mipmaps when mipMaps is set, and puts a Sprite
 * covering the whole texture on bitmap. It then applies the given filters and clamps wrapping on
 * both axes.
 */
package com.taltavik.platform;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import com.taltavik.newgameproject.AssetsBundleManager;

public class Bitmap$2 implements Runnable{

    public int minFilter;
    public int magFilter;
    public Bitmap bitmap;
    public String path;
    public boolean mipMaps;
    @Override
    public void run() {
        try
        {
            FileHandle packageHandle = AssetsBundleManager.getFileHandle(path);
            bitmap.texture = new Texture(packageHandle, mipMaps);
            bitmap.region = new Sprite(bitmap.texture, 0, 0, bitmap.texture.getWidth(), bitmap.texture.getHeight());
            bitmap.setMinMagFilter(minFilter, magFilter);
            bitmap.setWrap(2, 2);
            // Set here and in the catch below, so a caller polling loadDone is released even when
            // loading fails.
            bitmap.loadDone = true;
        }
        catch (Exception e ) { bitmap.loadDone = true; }
    }
}
