package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectSet;

/**
 * Packs level images into shared pages while they are decoded (any thread), then turns the pages
 * into textures on the GL thread (updatePages). finishPacking frees the packer's page pixmaps.
 */
public class RuntimePacker {
    public static final int PAGE_SIZE = 2048;

    public PixmapPacker packer = new PixmapPacker(PAGE_SIZE, PAGE_SIZE, Pixmap.Format.RGBA8888, 2, true);
    public TextureAtlas atlas = new TextureAtlas();

    /**
     * The image is packed at the given scale; 1 packs it as it is.
     */
    public void pack(String name, Pixmap pixmap, float scale) {
        if (scale == 1) {
            packer.pack(name, pixmap);
            return;
        }
        int width = Math.max(1, Math.round(pixmap.getWidth() * scale)), height = Math.max(1, Math.round(pixmap.getHeight() * scale));
        Pixmap scaled = new Pixmap(width, height, pixmap.getFormat());
        scaled.setFilter(Pixmap.Filter.BiLinear);
        scaled.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, width, height);
        packer.pack(name, scaled);
        scaled.dispose();
    }

    public void updatePages() {
        packer.updateTextureAtlas(atlas, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
    }

    public void finishPacking() {
        packer.dispose();
        packer = null;
    }

    public ObjectSet<Texture> getTextures() {
        return atlas.getTextures();
    }

    public TextureAtlas.AtlasRegion findRegion(String name) {
        return atlas.findRegion(name);
    }

    /** The pages that a view change disposed already (their pixmaps with them) are passed over. */
    public void dispose() {
        if (packer != null) {
            packer.dispose();
            packer = null;
        }
        for (Texture page : atlas.getTextures()) if (page.getTextureObjectHandle() != 0) page.dispose();
        atlas.getTextures().clear();
    }
}
