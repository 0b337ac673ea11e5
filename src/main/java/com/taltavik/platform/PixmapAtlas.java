package com.taltavik.platform;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.taltavik.newgameproject.AssetsBundleManager;

/**
 * A named atlas that images are packed into at run time (on the GL thread). Removed images keep
 * their space on the page but can no longer be found.
 */
public class PixmapAtlas {
    public String name;
    public PixmapPacker packer;
    public TextureAtlas atlas = new TextureAtlas();
    public boolean useMipMaps;

    public PixmapAtlas(String name, int width, int height, int padding, boolean duplicateBorder, boolean useMipMaps) {
        this.name = name;
        this.useMipMaps = useMipMaps;
        packer = new PixmapPacker(width, height, Pixmap.Format.RGBA8888, padding, duplicateBorder);
    }

    public String getName() {
        return name;
    }

    public void addPixmap(String name, Pixmap pixmap) {
        packer.pack(name, pixmap);
        packer.updateTextureAtlas(atlas, useMipMaps ? Texture.TextureFilter.MipMapLinearLinear : Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, useMipMaps);
    }

    public void addFromPath(String path) {
        Pixmap pixmap = new Pixmap(AssetsBundleManager.getFileHandle(path));
        addPixmap(path, pixmap);
        pixmap.dispose();
    }

    public TextureAtlas.AtlasRegion findRegion(String name) {
        return atlas.findRegion(name);
    }

    public void removePixmap(String name) {
        for (PixmapPacker.Page page : packer.getPages()) {
            page.getRects().remove(name);
        }
        TextureAtlas.AtlasRegion region;
        while ((region = atlas.findRegion(name)) != null) {
            atlas.getRegions().removeValue(region, true);
        }
    }

    /**
     * The given source pixmaps are no longer needed once packed, so they are disposed.
     */
    public void releasePixmaps(Array<Pixmap> pixmaps) {
        for (Pixmap pixmap : pixmaps) {
            pixmap.dispose();
        }
        pixmaps.clear();
    }

    public void dispose() {
        packer.dispose();
        atlas.dispose();
    }
}
