package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Matrix4;
import com.esotericsoftware.spine.Bone;
import com.taltavik.newgameproject.AssetsBundleManager;

import java.io.IOException;

/**
 * A font rendered from the TrueType file prefix + path + ".ttf", flipped for the y-down screen.
 * Colours are 0 to 255 per channel; x, y is the top left of the text unless the method centres it
 * (on a bone). Widths and heights are at scale 1.
 */
public class GameFont {
    public static final int PIXEL_SIZE = 40;
    public static String prefix = "";
    public static String currencySymbol = "$";

    public BitmapFont font;
    public GlyphLayout layout = new GlyphLayout();
    public float height;
    public int lineSpacing;
    private final Matrix4 savedTransform = new Matrix4(), rotatedTransform = new Matrix4();

    public GameFont(String path) throws IOException {
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        try {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(AssetsBundleManager.getFileHandle(prefix + path + ".ttf"));
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = getPixelSize(path);
            parameter.flip = true;
            font = generator.generateFont(parameter);
            generator.dispose();
        } catch (RuntimeException e) {
            throw new IOException("Font not loaded: " + path, e);
        }
        font.setUseIntegerPositions(false);
        height = font.getLineHeight();
        lineSpacing = (int) font.getLineHeight();
    }

    /**
     * The size the font at path is made at: the one its callers' scales are chosen for. The pause
     * screen draws its orange title at 6 times; the other menu fonts fill buttons and panel parts
     * at about 1. Fonts not named here are made at PIXEL_SIZE.
     */
    public static int getPixelSize(String path) {
        switch (path) {
            case "fonts/chaoticSkies/orangeFont/fonts":
                return 11;
            case "fonts/chaoticSkies/whiteFont/fonts":
            case "fonts/chaoticSkies/numberFont/fonts":
            case "fonts/new_white/fonts":
            case "fonts/messageQueue/fonts":
                return 24;
            default:
                return PIXEL_SIZE;
        }
    }

    /**
     * Text is laid out from the loading thread as well as drawn on the game's: libGDX's glyph pools
     * are shared by all fonts and take one thread at a time.
     */
    public int getStringWidth(String text) {
        synchronized (GameFont.class) {
            font.getData().setScale(1);
            layout.setText(font, text);
            return (int) layout.width;
        }
    }

    public int getLineHeight() {
        return (int) height;
    }

    public void drawString(String text, Batch batch, float x, float y, int r, int g, int b, int a, float scaleX, float scaleY) {
        // Nothing is visible at scale 0, and the font cannot be scaled to it.
        if (scaleX == 0 || scaleY == 0) {
            return;
        }
        synchronized (GameFont.class) {
            font.getData().setScale(scaleX, scaleY);
            font.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
            font.draw(batch, text, x, y);
        }
    }

    public void drawString(String text, Batch batch, float x, float y, int r, int g, int b, int a, float scale) {
        drawString(text, batch, x, y, r, g, b, a, scale, scale);
    }

    public void drawString(String text, Batch batch, float x, float y, int r, int g, int b, int a) {
        drawString(text, batch, x, y, r, g, b, a, 1);
    }

    public void drawString(String text, Batch batch, float x, float y) {
        drawString(text, batch, x, y, 255, 255, 255, 255, 1);
    }

    public void drawString(Batch batch, String text, float x, float y, float scale) {
        drawString(text, batch, x, y, 255, 255, 255, 255, scale);
    }

    public void drawStringColored(Batch batch, String text, float x, float y, float scale, int r, int g, int b, int a) {
        drawString(text, batch, x, y, r, g, b, a, scale);
    }

    /**
     * The text is scaled down (never up) to fit boundsX * widthFactor by boundsY * heightFactor.
     */
    public void drawStringBounded(String text, Batch batch, float x, float y, int r, int g, int b, int a, float boundsX, float boundsY, float widthFactor, float heightFactor) {
        float scale = Math.min(1, Math.min(boundsX * widthFactor / Math.max(1, getStringWidth(text)), boundsY * heightFactor / height));
        drawString(text, batch, x, y, r, g, b, a, scale);
    }

    public void drawStringAtBone(Batch batch, String text, Bone bone, float scale) {
        drawCentered(batch, text, bone.getWorldX(), bone.getWorldY(), scale, 255, 255, 255, 255);
    }

    public void drawStringAtBone(Batch batch, String text, Bone bone) {
        drawStringAtBone(batch, text, bone, 1);
    }

    /**
     * Centred on the bone; the characters from colorFrom on are drawn in r, g, b, the ones before
     * in white. A colorFrom past the end leaves the whole text white.
     */
    public void drawAtBoneColored(Batch batch, String text, Bone bone, int colorFrom, int r, int g, int b) {
        int split = Math.min(colorFrom, text.length());
        float left = bone.getWorldX() - getStringWidth(text) / 2f, top = bone.getWorldY() - height / 2f;
        String head = text.substring(0, split);
        drawString(head, batch, left, top, 255, 255, 255, 255, 1);
        drawString(text.substring(split), batch, left + getStringWidth(head), top, r, g, b, 255, 1);
    }

    /**
     * Centred on x, y and turned by rotation degrees about that point.
     */
    public void drawStringRotated(Batch batch, String text, float x, float y, float scale, float rotation) {
        savedTransform.set(batch.getTransformMatrix());
        batch.setTransformMatrix(rotatedTransform.set(savedTransform).translate(x, y, 0).rotate(0, 0, 1, rotation));
        drawCentered(batch, text, 0, 0, scale, 255, 255, 255, 255);
        batch.setTransformMatrix(savedTransform);
    }

    private void drawCentered(Batch batch, String text, float x, float y, float scale, int r, int g, int b, int a) {
        drawString(text, batch, x - getStringWidth(text) * scale / 2f, y - height * scale / 2f, r, g, b, a, scale);
    }

    public void dispose() {
        font.dispose();
    }
}
