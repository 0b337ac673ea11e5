/*
 * Holds one drawable image (a texture plus the Sprite region used to draw it) and a static set of
 * draw helpers. Bitmap, line, rectangle, point and circle calls all reduce to drawBitmapInternal;
 * shapes are made by stretching and rotating the pixel bitmap, and text goes to the font. Images
 * come from the runtime packer, loaded TextureAtlas packages or a plain file. GL work has to run
 * on the main thread, so off-thread callers post a Runnable and sleep-poll a flag until it flips.
 * initStatics must run first, and hasTexture sets packedLoad, which the next findRegion consumes.
 */
package com.taltavik.platform;


import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.ScreenUtils;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugDrawable;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.RuntimePacker;
import com.taltavik.gamemanager.Utility;
import com.taltavik.localization.StringOnBitmap;
import com.taltavik.localization.StringsOnBitmapManager;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.sf2.LowEndDeviceConfigManager;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Bitmap {
    /**
     * Read from PlatformService in initStatics. createAtlases uses 4096-pixel DEFAULT pages when
     * this is at least 4096 and 2048 otherwise, so 8192 gives 4096 and 3000 gives 2048.
     */
    public static int maxTextureSize;
    /**
     * A single Color reused as the tint of every drawBitmapInternal call. Each call overwrites its
     * four channels, scaled from 0–255 to 0–1, before handing it to the sprite.
     */
    public static Color batch;
    public static GameFont font;
    /**
     * Shared sprite for sub-rectangle draws. Its texture, region, origin, rotation and scale are
     * left over from the previous such draw and are reset piece by piece on each call.
     */
    public static Sprite drawRegion;
    /**
     * Runtime pixmap atlases keyed by packing. createAtlases puts only DEFAULT and HUD here, and
     * clearing the map does not dispose them.
     */
    public static DictionaryKeyValue<Packing, PixmapAtlas> atlases;
    /**
     * Loaded TextureAtlas packages, keyed by their normalised path with no leading slash, such as
     * Images/pack.atlas. disposePackages sets this to null and loadPackage recreates it on demand.
     */
    public static DictionaryKeyValue<String, TextureAtlas> packages;
    /**
     * When set, each drawn bitmap that has a path also gets an outline in colour 226,70,226 and a
     * numbered path label. The draw routines clear this flag while drawing that overlay and
     * restore it afterwards, so the overlay's own line and text draws add no outlines.
     */
    public static boolean debugDraw = false;
    /**
     * Number shown before each debug label. It grows by one per labelled draw and is never reset
     * in this class.
     */
    public static int debugIndex = 0;
    /**
     * Image stretched through its scale to draw lines and filled rectangles: drawFilledRect scales
     * it by w and h, and drawLine by length and thickness.
     */
    public static Bitmap pixel;
    /**
     * Created by buildPackedAtlas and null before that and after disposeAllAtlases. hasTexture and
     * the path constructor look images up in it.
     */
    public static RuntimePacker runtimePacker;

    /**
     * When true, buildPackedAtlas skips finishPacking and writes the packer pages out through
     * saveAtlasPages.
     */
    public static boolean autoPackAtlases = false;
    /**
     * Copied into the packing of each bitmap built from a path. All setters in this class store
     * NONE.
     */
    public static Packing currentPacking = Packing.NONE;
    /**
     * Held by loadAtlasScaled while it loads. Other callers sleep in 2 ms steps until it is
     * released.
     */
    public static boolean loadingAtlas;

    /**
     * Redirect table read by the path constructor: a requested path, or that path plus .png, maps
     * to the file actually loaded. It is null until initStatics runs.
     */
    public static DictionaryKeyValue<String, String> locations;
    /**
     * One-shot switch for findRegion: when set, the next findRegion clears it and asks the runtime
     * packer instead of the packages. hasTexture sets it on a packer hit, and loadAtlasScaled and
     * the path constructor also set or clear it.
     */
    public static boolean packedLoad;
    public static boolean useMipMaps;
    /**
     * Source of instanceIndex; initStatics resets it to 0.
     */
    public static int instanceCount;
    /**
     * Hand-off slot: loadAtlasPackage's main-thread runnable stores the new atlas here, and
     * packageLoadDone tells the waiting thread that it is ready.
     */
    public static TextureAtlas loadedPackage;
    public static boolean packageLoadDone;
    /**
     * Completion flag for addPixmapToAtlas, set by the posted runnable through setPixmapComplete.
     */
    public static boolean pixmapComplete;
    public int instanceIndex;
    public String path;

    public static Bitmap selectionCorner;

    /**
     * Set once the texture has been disposed, so dispose runs at most once. Off the main thread it
     * is also the flag the caller waits on.
     */
    public boolean disposed = false;
    public boolean loaded;
    public Sprite region;
    public Texture texture;
    /**
     * Multiplies the draw scale, not the colour: with alpha 0.5 and scale 2, drawBitmapInternal
     * draws at scale 1.
     */
    public float alpha = 1.0f;
    /**
     * Text overlays drawn after the bitmap, looked up by the path without its extension. When
     * Game.drawOriginalBitmaps is false and the first label has hideBitmap set, the bitmap itself
     * is not drawn.
     */
    public StringOnBitmap[] labels;
    public float scale;
    public Packing packing;
    /**
     * Completion flag for main-thread work on this bitmap. The path constructor, setMinMagFilter,
     * setWrap and the loader runnables clear or set it, and off-thread callers sleep until it is
     * true.
     */
    public boolean loadDone = false;

    /**
     * Completion flag for the runnables posted by initAtlases and disposeAtlas, set through
     * setLoadFlag. Because one flag serves both, each wait ends when either posted runnable
     * finishes.
     */
    public static boolean disposeComplete = false;

    /**
     * When true, the path constructor never reads from the runtime packer, and hasTexture skips
     * the packer and searches only the packages.
     */
    public static boolean packerDisabled = false;

    /**
     * Four workers that decode image files into pixmaps in buildPackedAtlas. The single-thread
     * executor below packs the results one at a time in list order.
     */
    public static ExecutorService packerPool = Executors.newFixedThreadPool(4);
    public static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set in initStatics; drawMeshDebug uses its meshDrawer to draw meshes.
     */
    public static GameGDX gameGDX;

    /**
     * Creates an empty bitmap with no texture or region, which createSubBitmap then fills in. Like
     * the other constructors, it registers the instance with ListsToDisposeLists.
     */
    public Bitmap() {

        instanceIndex = instanceCount++;
        ListsToDisposeLists.queueBitmap(this);
    }

    /**
     * All four source values of -1 select the whole region, drawn white, opaque, unrotated and
     * unscaled.
     */
    public static void drawBitmap(Batch sb, Bitmap bitmap, float posX, float posY) {
        drawBitmapInternal(sb, bitmap, posX, posY, -1, -1, -1, -1, 255, 255, 255, 255, 0, 0, 0, 1, 1);
    }

    public static void drawBitmapScaled(Batch sb, Bitmap bitmap, float x, float y, float scale) {
        drawBitmapInternal(sb, bitmap, x, y, -1, -1, -1, -1, 255, 255, 255, 255, 0, 0, 0, scale, scale);
    }

    /**
     * Draws the pixel bitmap from x1,y1, stretched to the segment length along x and to thickness
     * along y, with its origin at the start point. The angle is negated here and again in
     * drawBitmapInternal, so the sprite turns by the atan2 angle: 0,0 to 10,10 gives 45 degrees
     * and a length of √200, about 14.14. The start point is truncated to int.
     */
    public static void drawLine(Batch sb, float x1, float y1, float x2, float y2, int thickness, int r, int g, int b, int a) {
        float rotation = -(float) ((Math.atan2(y2 - y1, x2 - x1) * 180) / Math.PI);
        float length = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
        drawBitmapInternal(sb, pixel, (int) x1, (int) y1, -1, -1, -1, -1, r, g, b, a, 0, 0, rotation, length, thickness);
    }


    /**
     * The camera offset is subtracted and the result truncated to whole pixels before drawing. The
     * anchor and source rectangle pass through unchanged.
     */
    public static void drawBitmapOffset(Batch sb, Bitmap bitmap, float posX, float posY, int sourceX, int sourceY, int sourceW, int sourceH, float anchorU, float anchorV, float rotation, float scaleX, float scaleY, Point cameraOffset) {
        drawBitmapInternal(sb, bitmap, (int) (posX - cameraOffset.x), (int) (posY - cameraOffset.y), sourceX, sourceY, sourceW, sourceH, 255, 255, 255, 255, anchorU, anchorV, rotation, scaleX, scaleY);
    }

    /**
     * The anchor, half the width and height by integer division, is only the pivot for rotation
     * and scale. The sprite's corner is still placed at posX, posY minus the camera offset.
     */
    public static void drawBitmapCentered(Batch sb, Bitmap bitmap, float posX, float posY, float rotation, float scaleX, float scaleY, Point cameraOffset) {
        drawBitmapOffsetScaled(sb, bitmap, posX - cameraOffset.x, posY - cameraOffset.y, bitmap.getWidth() / 2, bitmap.getHeight() / 2, rotation, scaleX, scaleY, 255);
    }

    public static void drawBitmapCenteredAlpha(Batch sb, Bitmap bitmap, float posX, float posY, int alpha) {
        drawBitmapOffsetScaled(sb, bitmap, posX, posY, bitmap.getWidth() / 2, bitmap.getHeight() / 2, 0, 1, 1, alpha);
    }

    /**
     * Alpha arrives as a float and is truncated to an int on the 0–255 scale; the position is
     * truncated too.
     */
    public static void drawBitmapOffsetScaled(Batch sb, Bitmap bitmap, float posX, float posY, float anchorU, float anchorV, float rotation, float scaleX, float scaleY, float alpha) {
        drawBitmapInternal(sb, bitmap, (int) posX, (int) posY, -1, -1, -1, -1, 255, 255, 255, (int) alpha, anchorU, anchorV, rotation, scaleX, scaleY);
    }


    public static void drawBitmapOffsetTinted(Batch sb, Bitmap bitmap, float posX, float posY, int sourceX, int sourceY, int sourceW, int sourceH, float anchorU, float anchorV, float rotation, float scaleX, float scaleY, Point cameraOffset, int red, int green, int blue, int alpha) {
        drawBitmapInternal(sb, bitmap, (int) (posX - cameraOffset.x), (int) (posY - cameraOffset.y), sourceX, sourceY, sourceW, sourceH, red, green, blue, alpha, anchorU, anchorV, rotation, scaleX, scaleY);
    }

    public static void drawBitmapColored(Batch sb, Bitmap bitmap, float posX, float posY, float anchorU, float anchorV, float rotation, float scaleX, float scaleY, int red, int green, int blue, int alpha) {
        drawBitmapInternal(sb, bitmap, (int) posX, (int) posY, -1, -1, -1, -1, red, green, blue, alpha, anchorU, anchorV, rotation, scaleX, scaleY);
    }

    /**
     * Unlike the helpers that truncate to int, this keeps fractional positions.
     */
    public static void drawBitmapTransformed(Batch sb, Bitmap bitmap, float posX, float posY, float anchorU, float anchorV, float rotation, float scaleX, float scaleY) {
        drawBitmapInternal(sb, bitmap, posX, posY, -1, -1, -1, -1, 255, 255, 255, 255, anchorU, anchorV, rotation, scaleX, scaleY);
    }

    /**
     * Same arguments and result as drawBitmapTransformed.
     */
    public static void drawBitmapRotatedScaled(Batch sb, Bitmap bitmap, float posX, float posY, float anchorU, float anchorV, float rotation, float scaleX, float scaleY) {
        drawBitmapInternal(sb, bitmap, posX, posY, -1, -1, -1, -1, 255, 255, 255, 255, anchorU, anchorV, rotation, scaleX, scaleY);
    }

    public static void drawBitmapAt(Batch sb, Bitmap bitmap, float x, float y, float anchorU, float anchorV, float rotation, float scaleX, float scaleY) {
        drawBitmapInternal(sb, bitmap, (int) x, (int) y, -1, -1, -1, -1, 255, 255, 255, 255, anchorU, anchorV, rotation, scaleX, scaleY);
    }

    /**
     * Colour channels are 0–255, with no anchor, rotation or scaling.
     */
    public static void drawBitmapAtInt(Batch sb, Bitmap bitmap, int x, int y, int r, int g, int b, int a) {
        drawBitmapInternal(sb, bitmap, x, y, -1, -1, -1, -1, r, g, b, a, 0, 0, 0, 1, 1);
    }

    /**
     * The frame's offset is scaled with the image, so an offset of 4 at scaleX 2 moves it 8
     * pixels, and the camera offset is then subtracted.
     */
    public static void drawSpriteFrame(Batch sb, SpriteFrame frame, float posX, float posY, float anchorU, float anchorV, float rotation, float scaleX, float scaleY, Point cameraOffset) {
        drawBitmapInternal(sb, frame.image, (int) (posX + frame.offsetX * scaleX - cameraOffset.x), (int) (posY + frame.offsetY * scaleY - cameraOffset.y), -1, -1, -1, -1, 255, 255, 255, 255, anchorU, anchorV, rotation, scaleX, scaleY);
    }

    /**
     * Here the frame offset is added unscaled and no camera offset is applied.
     */
    public static void drawSpriteFrameAlpha(Batch sb, SpriteFrame frame, float posX, float posY, int alpha) {
        drawBitmapInternal(sb, frame.image, (int) (posX + frame.offsetX), (int) (posY + frame.offsetY), -1, -1, -1, -1, 255, 255, 255, alpha, 0, 0, 0, 1, 1);
    }

    /**
     * Like drawSpriteFrame, but draws only the given source rectangle of the frame image.
     */
    public static void drawSpriteFrameRegion(Batch sb, SpriteFrame frame, float posX, float posY, int sourceX, int sourceY, int sourceW, int sourceH, float anchorU, float anchorV, float rotation, float scaleX, float scaleY, Point cameraOffset) {
        drawBitmapInternal(sb, frame.image, (int) (posX + frame.offsetX * scaleX - cameraOffset.x), (int) (posY + frame.offsetY * scaleY - cameraOffset.y), sourceX, sourceY, sourceW, sourceH, 255, 255, 255, 255, anchorU, anchorV, rotation, scaleX, scaleY);
    }

    public static void drawSpriteFrameRotated(Batch sb, SpriteFrame frame, float posX, float posY, float anchorU, float anchorV, float scaleX, float scaleY, float rotation, int r, int g, int b, int a) {
        // the frame offset is rotated together with the frame
        drawBitmapInternal(sb, frame.image,
                (int) (posX + frame.offsetX * scaleX * Utility.cosDegrees(rotation) + frame.offsetY * scaleY * Utility.sinDegrees(rotation)),
                (int) (posY - frame.offsetX * scaleX * Utility.sinDegrees(rotation) + frame.offsetY * scaleY * Utility.cosDegrees(rotation)),
                -1, -1, -1, -1, r, g, b, a, anchorU, anchorV, rotation, scaleX, scaleY);
    }

    /**
     * Each corner image is centred on one corner of the box. With centre 100, width 40 and a
     * 10-pixel corner, left is 100-20-5 = 75, so the image centre sits at 80, the box's left edge.
     * Anchoring at the image centre makes the -1 scales mirror the image in place.
     */
    public static void drawSelectionCorners(Batch sb, float centerX, float centerY, float width, float height) {
        float halfWidth = width / 2.0f;
        float left = centerX - halfWidth - selectionCorner.getWidth() / 2;
        float right = centerX + halfWidth - selectionCorner.getWidth() / 2;
        float halfHeight = height / 2.0f;
        float top = centerY - halfHeight - selectionCorner.getHeight() / 2;
        float bottom = centerY + halfHeight - selectionCorner.getHeight() / 2;
        // the same corner image is mirrored through its scale for each corner
        drawBitmapInternal(sb, selectionCorner, left, top, -1, -1, -1, -1, 255, 255, 255, 255, selectionCorner.getWidth() / 2, selectionCorner.getHeight() / 2, 0, 1, 1);
        drawBitmapInternal(sb, selectionCorner, left, bottom, -1, -1, -1, -1, 255, 255, 255, 255, selectionCorner.getWidth() / 2, selectionCorner.getHeight() / 2, 0, 1, -1);
        drawBitmapInternal(sb, selectionCorner, right, top, -1, -1, -1, -1, 255, 255, 255, 255, selectionCorner.getWidth() / 2, selectionCorner.getHeight() / 2, 0, -1, 1);
        drawBitmapInternal(sb, selectionCorner, right, bottom, -1, -1, -1, -1, 255, 255, 255, 255, selectionCorner.getWidth() / 2, selectionCorner.getHeight() / 2, 0, -1, -1);
    }


    /**
     * Every draw helper ends here. Colours are 0 to 255 per channel. If all four source values are
     * -1, the whole region is drawn; any other values draw that sub-rectangle through the shared
     * drawRegion sprite. Rotation is in degrees and is negated before it is applied. A null sb
     * draws nothing; when Debug.debugMode is set, the vertices go to the debug display instead.
     */
    public static void drawBitmapInternal(Batch sb, Bitmap bitmap, float posX, float posY, float sourceX, float sourceY, float sourceW, float sourceH, int r, int g, int b, int a, float anchorU, float anchorV, float rotation, float scaleX, float scaleY) {


        // Only the first label's hideBitmap decides this; labels, when set, are expected to hold
        // at least one entry.
        if (!Game.drawOriginalBitmaps) {
            if (bitmap.labels != null && bitmap.labels[0].hideBitmap) {
                return;
            }
        }

        // Helpers pass rotation in the opposite sense to the Sprite, hence the negation. drawLine
        // negates in advance, so the two cancel.
        float angle = -rotation;

        // Channels of 0–255 become fractions of 0–1, so 128 gives about 0.502.
        batch.r = r / 255.0f;
        batch.g = g / 255.0f;
        batch.b = b / 255.0f;
        batch.a = a / 255.0f;


        // -1 for all source values means the whole region is drawn
        if (sourceX == -1 && sourceY == -1 && sourceW == -1 && sourceH == -1) {
            // This is the bitmap's own sprite, so the position, colour, origin, rotation and scale
            // set here stay on it after the call.
            Sprite sprite = bitmap.region;

            sprite.setColor(batch);
            sprite.setPosition(posX, posY);
            // Setters are called only on a change, because each of these Sprite setters marks the
            // vertices for recomputation.
            if (sprite.getOriginX() != anchorU || sprite.getOriginY() != anchorV)
                sprite.setOrigin(anchorU, anchorV);
            if (sprite.getRotation() != angle)
                sprite.setRotation(angle);
            // Since alpha multiplies the scale, the stored scale is compared with the unmultiplied
            // request, and an alpha other than 1 forces the set on every call.
            if (sprite.getScaleX() != scaleX || sprite.getScaleY() != scaleY || bitmap.alpha != 1) {
                sprite.setScale(scaleX * bitmap.alpha, bitmap.alpha * scaleY);
            }
            // A null batch draws nothing, except that in debug mode the sprite's texture and
            // vertices are handed to the debug display.
            if (sb == null) {
                if (Debug.debugMode)
                    DebugScreenDisplay.instance.addDrawable(new DebugDrawable(sprite.getTexture(), sprite.getVertices()));
            } else
                sprite.draw(sb);

            // The debug overlay is skipped for pixel and font images and for bitmaps without a
            // path.
            if (debugDraw && sb != null && bitmap.path != null && !bitmap.path.contains("pixel.png") && !bitmap.path.contains("font")) {
                debugDraw = false;
                // Sprite vertices hold 5 floats per corner (x, y, colour, u, v), so indices 0/1,
                // 5/6, 10/11 and 15/16 are the four corners' x and y.
                float[] vertices = sprite.getVertices();
                if (sourceX != -1 || sourceY != -1 || sourceW != -1 || sourceH != -1) {
                    vertices = drawRegion.getVertices();
                }
                // Outline one screen pixel wide: a screenScale of 0.5 gives thickness 2.
                int lineThickness = Math.round(1 / GameManager.screenScale);
                drawPolyline(sb, new float[]{vertices[0], vertices[1], vertices[5],
                                vertices[6], vertices[10], vertices[11],
                                vertices[15], vertices[16],},
                        lineThickness, 4, 226, 70, 226, 255, 0, 0);

                if (bitmap.path != null)
                    drawStringColoredScaled(sb, (debugIndex++) + ": " + bitmap.path, posX, posY, 0, 0, 255, 255, .5f);
                debugDraw = true;
            }


            // Fill statistics: a 64×64 bitmap at scale 2 adds 16384 drawn pixels and 4096 texture
            // pixels.
            if (DebugScreenDisplay.trackDrawArea) {
                if (sb != null) {
                    if (sourceX == -1 && sourceY == -1 && sourceW == -1 && sourceH == -1) {
                        GameGDX.pixelFillTotal += bitmap.getWidth() * scaleX * bitmap.getHeight() * scaleY;
                    } else {
                        GameGDX.pixelFillTotal += sourceW * sourceH;
                    }
                    GameGDX.textureFillTotal += bitmap.getWidth() * bitmap.getHeight();
                }
            }

            // Labels are drawn with the same batch, position and scale after the bitmap, including
            // when sb is null.
            if (bitmap.labels != null) {
                for (int i = 0; i < bitmap.labels.length; i++)
                    bitmap.labels[i].draw(sb, bitmap, posX, posY, scaleX, scaleY);
            }
        } else {
            // Flip flags are saved and cleared so that getRegionX and getRegionY return the
            // region's top-left texel rather than a flipped edge. The flags are restored below.
            boolean flipX = bitmap.region.isFlipX();
            boolean flipY = bitmap.region.isFlipY();

            bitmap.region.setFlip(false, false);
            drawRegion.setTexture(bitmap.texture);
            // Source coordinates are relative to the bitmap's region inside its texture: a region
            // at 100,200 with source 8,0,16,16 reads the 16×16 block at texel 108,200. A negative
            // width or height mirrors the region, while setSize keeps the drawn size positive.
            drawRegion.setRegion((int) (sourceX + bitmap.region.getRegionX()), (int) (sourceY + bitmap.region.getRegionY()), (int) sourceW, (int) sourceH);
            drawRegion.setSize(Math.abs(sourceW), Math.abs(sourceH));
            // Flipped vertically to match the flip that every bitmap region receives in its
            // constructor.
            drawRegion.flip(false, true);

            bitmap.region.setFlip(flipX, flipY);

            drawRegion.setColor(batch);

            drawRegion.setPosition(posX, posY);
            if (drawRegion.getOriginX() != anchorU || drawRegion.getOriginY() != anchorV)
                drawRegion.setOrigin(anchorU, anchorV);
            if (drawRegion.getRotation() != angle)
                drawRegion.setRotation(angle);
            if (drawRegion.getScaleX() != scaleX || drawRegion.getScaleY() != scaleY || bitmap.alpha != 1)
                drawRegion.setScale(scaleX * bitmap.alpha, bitmap.alpha * scaleY);

            // Same null-batch and debug-mode rule as the whole-region branch.
            if (sb == null) {
                if (Debug.debugMode)
                    DebugScreenDisplay.instance.addDrawable(new DebugDrawable(drawRegion.getTexture(), drawRegion.getVertices()));
            } else
                drawRegion.draw(sb);
        }
    }

    /**
     * The corners are listed in order and drawPolyline closes the loop, giving four sides of the
     * given thickness.
     */
    public static void drawRectOutline(Batch sb, int x, int y, int w, int h, int red, int green, int blue, int alpha,
                                       int thickness) {
        float[] vertices = new float[]{x, y, x + w, y, x + w, y + h, x, y + h};

        drawPolyline(sb, vertices, thickness, 4, red, green, blue, alpha, 0, 0);
    }

    public static void drawRectOutlineFloat(Batch sb, float x, float y, float w, float h, int red, int green,
                                            int blue, int alpha, int thickness) {
        drawRectOutline(sb, (int) x, (int) y, (int) w, (int) h, red, green, blue, alpha, thickness);
    }

    /**
     * The pixel is scaled to the full screen size and drawn opaque black from the origin.
     */
    public static void drawFullScreenPixel(Batch sb) {
        drawBitmapColored(sb, pixel, 0, 0, 0, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 255);
    }

    /**
     * The position is truncated to int. w and h are the pixel bitmap's scale factors, and
     * fractions are kept.
     */
    public static void drawFilledRect(Batch sb, float x, float y, float w, float h, int r, int g, int b, int a) {
        drawBitmapInternal(sb, pixel, (int) x, (int) y, -1, -1, -1, -1, r, g, b, a, 0, 0, 0, w, h);
    }

    public static void drawFilledRectColored(Batch sb, float x, float y, float w, float h, ColorRGBA color) {
        drawBitmapInternal(sb, pixel, (int) x, (int) y, -1, -1, -1, -1, color.r, color.g, color.b, color.a, 0, 0, 0, w, h);
    }

    public static void drawFilledRectInt(Batch sb, int x, int y, int w, int h, int r, int g, int b, int a) {
        drawBitmapInternal(sb, pixel, x, y, -1, -1, -1, -1, r, g, b, a, 0, 0, 0, w, h);
    }

    /**
     * Stores into disposeComplete, not loadDone, and returns the stored value. The runnables in
     * initAtlases and disposeAtlas use it to signal completion.
     */
    public static boolean setLoadFlag(boolean set) {
        return disposeComplete = set;
    }

    /**
     * Shares the source's texture and builds a new region inside the source region. Because the
     * source region is flipped vertically, its getRegionY returns the bottom edge, and subtracting
     * the height restores the top: a region with top 100 and height 50 reports 150, so y = 10
     * gives 110. The new region is then flipped like every other bitmap.
     */
    public static Bitmap createSubBitmap(Bitmap source, int x, int y, int w, int h) {
        Bitmap subBitmap = new Bitmap();
        subBitmap.path = source.path;
        subBitmap.texture = source.texture;
        subBitmap.region = new Sprite(subBitmap.texture, source.region.getRegionX() + x, source.region.getRegionY() - source.getHeight() + y, w, h);
        subBitmap.region.flip(false, true);
        subBitmap.packing = source.packing;
        return subBitmap;
    }

    public static enum Packing {
        NONE,
        HUD,
        DEFAULT
    }

    public static void setDebugDraw(boolean debugDraw) {
        Bitmap.debugDraw = debugDraw;
    }

    public static void setPacking(Packing packing) {
        currentPacking = Packing.NONE;

    }

    public static void clearPacking() {
        currentPacking = Packing.NONE;
    }

    public static void resetPacking() {
        currentPacking = Packing.NONE;
    }

    /**
     * Draws the mesh through the mesh drawer. In debug draw it then outlines the axis-aligned
     * bounds of the vertex positions and labels them with the path, which needs bitmap.path to be
     * non-null.
     */
    public static void drawMeshDebug(Batch batch, float[] verts, float x, float y, float v4, float v5, float v6, float v7, short[] shorts, Bitmap bitmap, int v8, int v9, int v10, int v11) {
        gameGDX.meshDrawer.drawVertices(batch, verts, x, y, v4, v5, v6, v7, shorts, bitmap, v8, v9, v10, v11);
        if (debugDraw && !bitmap.path.contains("pixel.png")) {
            debugDraw = false;
            int lineThickness = Math.round(1 / GameManager.screenScale);
            float maxX = verts[0];
            float minX = verts[0];

            // vertices are stored as 5 floats each: x, y, color, u, v
            for (int i = 5; i < verts.length; i += 5) {
                if (verts[i] < minX) {
                    minX = verts[i];
                }
                if (verts[i] > maxX) {
                    maxX = verts[i];
                }
            }
            float maxY = verts[1];
            float minY = verts[1];
            // Each y value sits one float after its x, at indices 1, 6, 11 and so on.
            for (int i = 6; i < verts.length; i += 5) {
                if (verts[i] < minY) {
                    minY = verts[i];
                }
                if (verts[i] > maxY) {
                    maxY = verts[i];
                }
            }

            // The bounds are in mesh space and shifted by the draw position: x values 0 to 32
            // drawn at x 100 give an outline from 100 to 132.
            minX += x;
            maxX += x;
            minY += y;
            maxY += y;

            drawPolyline(batch, new float[]{
                            minX, minY, maxX, minY, maxX, maxY, minX, maxY},
                    lineThickness, 4, 226, 70, 226, 255, 0, 0);

            drawStringColoredScaled(batch, (debugIndex++) + ": " + bitmap.path, x, y, 0, 0, 255, 255, .5f);
            debugDraw = true;
        }
    }

    /**
     * Same as drawMeshDebug but drawn with offsetX and offsetY; the debug outline still adds only
     * x and y.
     */
    public static void drawMeshDebugOffset(Batch batch, float[] verts, float x, float y, float v4, float v5, float v6, float v7, short[] shorts, Bitmap bitmap, int v8, int v9, int v10, int v11, float offsetX, float offsetY) {
        gameGDX.meshDrawer.drawVerticesOffset(batch, verts, x, y, v4, v5, v6, v7, shorts, bitmap, v8, v9, v10, v11, offsetX, offsetY);
        if (debugDraw && !bitmap.path.contains("pixel.png")) {
            debugDraw = false;
            int lineThickness = Math.round(1 / GameManager.screenScale);
            float maxX = verts[0];
            float minX = verts[0];

            for (int i = 5; i < verts.length; i += 5) {
                if (verts[i] < minX) {
                    minX = verts[i];
                }
                if (verts[i] > maxX) {
                    maxX = verts[i];
                }
            }
            float maxY = verts[1];
            float minY = verts[1];
            for (int i = 6; i < verts.length; i += 5) {
                if (verts[i] < minY) {
                    minY = verts[i];
                }
                if (verts[i] > maxY) {
                    maxY = verts[i];
                }
            }

            minX += x;
            maxX += x;
            minY += y;
            maxY += y;

            drawPolyline(batch, new float[]{
                            minX, minY, maxX, minY, maxX, maxY, minX, maxY},
                    lineThickness, 4, 226, 70, 226, 255, 0, 0);

            drawStringColoredScaled(batch, (debugIndex++) + ": " + bitmap.path, x, y, 0, 0, 255, 255, .5f);
            debugDraw = true;
        }
    }

    public static void recreateAtlases() {
        createAtlases();
    }

    /**
     * Clears the map without disposing any atlas. It then builds a DEFAULT atlas of 4096 or 2048
     * pixels per side, depending on maxTextureSize, and a HUD atlas that is always 2048.
     */
    public static void createAtlases() {
        atlases.clear();
        int textureSize = 2048;
        if (maxTextureSize >= 4096) {
            textureSize = 4096;
        }
        Debug.log("Using Atlas Size Of : " + textureSize);
        Debug.log("Creating ATLAS: DEFAULT");
        PixmapAtlas defaultAtlas = new PixmapAtlas("DEFAULT", textureSize, textureSize, 2, true, true);
        Debug.log("Creating ATLAS: HUD");
        PixmapAtlas hudAtlas = new PixmapAtlas("HUD", 2048, 2048, 2, true, false);
        atlases.put(Packing.DEFAULT, defaultAtlas);
        atlases.put(Packing.HUD, hudAtlas);
    }

    /**
     * A non-empty map only raises an error display; the old atlases are then dropped from the map
     * and replaced. Off the main thread the creation is posted, and this thread sleeps in 5 ms
     * steps until setLoadFlag marks it done.
     */
    public static void initAtlases() {
        if (!isAtlasEmpty()) {
            GameError.showError("ATLAS INITIALZIED WITHOUT DEALLOCATING PREVIOUS");
        }
        atlases.clear();
        if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
            disposeComplete = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    recreateAtlases();
                    setLoadFlag(true);
                }
            });
            while (!disposeComplete) {
                PlatformService.sleep(5);
            }
        } else {
            createAtlases();
        }
    }

    /**
     * Drops the entries without disposing them.
     */
    public static void clearAtlases() {
        atlases.clear();
    }

    /**
     * Writes each runtime packer page to local storage as packedAtlas/Level{level+1}_{page}.png,
     * counting pages from 1, so the second page of level number 2 is Level3_2.png. Texture data is
     * prepared first when needed, because consumePixmap requires prepared data.
     */
    public static void saveAtlasPages() {
        ObjectSet.ObjectSetIterator pages = runtimePacker.getTextures().iterator();
        int pageCount = 0;
        while (pages.hasNext) {
            FileHandle handle = Gdx.files.local("packedAtlas/Level" + (LevelInfo.getCurrentLevel().getLevelNumber() + 1) + "_" + (++pageCount) + ".png");
            Texture texture = (Texture) pages.next();

            if (!texture.getTextureData().isPrepared()) {
                texture.getTextureData().prepare();
            }
            PixmapIO.writePNG(handle, texture.getTextureData().consumePixmap());
        }
    }


    /**
     * Removes the pixmaps named DEFAULT_ATLAS and HUD_ATLAS from their atlases; a missing atlas is
     * skipped.
     */
    public static void loadDefaultAtlases() {
        PixmapAtlas atlas = atlases.get(Packing.DEFAULT);
        removePixmapFromAtlas(atlas, "DEFAULT_ATLAS");
        atlas = atlases.get(Packing.HUD);
        removePixmapFromAtlas(atlas, "HUD_ATLAS");
    }

    /**
     * Places segments points evenly on the circle, starting at angle 0 and minus the camera
     * position. Four segments of radius 10 around 0,0 give 10,0, 0,10, -10,0 and 0,-10. Zero
     * segments draws nothing.
     */
    public static void drawCirclePoint(Batch batch, Point center, float radius, int thickness, int segments, int red, int green, int blue, int alpha, Point camPos) {
        Vector2[] points = new Vector2[segments];
        double theta = 0;
        double increment = 2 * Math.PI / segments;
        for (int i = 0; i < segments; i++) {
            points[i] = new Vector2((float) Math.cos(theta) * radius + center.x - camPos.x, (float) Math.sin(theta) * radius + center.y - camPos.y);
            theta += increment;
        }
        drawClosedPath(batch, points, thickness, segments, red, green, blue, alpha);
    }

    public static void drawCircle(Batch batch, Vector2 center, float radius, int thickness, int segments, int red, int green, int blue, int alpha) {
        Vector2[] points = new Vector2[segments];
        double theta = 0;
        double increment = 2 * Math.PI / segments;
        for (int i = 0; i < segments; i++) {
            points[i] = new Vector2((float) Math.cos(theta) * radius + center.x, (float) Math.sin(theta) * radius + center.y);
            theta += increment;
        }
        drawClosedPath(batch, points, thickness, segments, red, green, blue, alpha);
    }

    /**
     * Both ends are shifted by p. The angle and length come from the shifted difference exactly as
     * in drawLine, and the start is truncated to int.
     */
    public static void drawLineOffset(Batch batch, float x1, float y1, float x2, float y2, int thickness, int r, int g, int b, int a, Point p) {
        float x = x1 - p.x;
        float y = y1 - p.y;
        float y3 = y2 - p.y - y;
        float x3 = x2 - p.x - x;
        float rotation = -(float) (Math.atan2(y3, x3) * 180 / Math.PI);
        float length = (float) Math.sqrt(Math.pow(x3, 2) + Math.pow(y3, 2));
        drawBitmapInternal(batch, pixel, (int) x, (int) y, -1, -1, -1, -1, r, g, b, a, 0, 0, rotation, length, thickness);
    }

    /**
     * Connects vertices 0 to count-1 in order, then the last back to the first. count must not
     * exceed the array length; a single point yields one zero-length line, and a count of 0 or
     * less draws nothing.
     */
    public static void drawClosedPath(Batch batch, Vector2[] vertices, int thickness, int count, int red, int green, int blue, int alpha) {
        if (count > 0) {
            float currentX;
            float currentY;
            float previousX = vertices[0].x;
            float previousY = vertices[0].y;

            for (int i = 0; i < count - 1; i++) {
                currentX = vertices[i + 1].x;
                currentY = vertices[i + 1].y;

                drawLine(batch, previousX, previousY, currentX, currentY, thickness, red, green, blue, alpha);

                previousX = currentX;
                previousY = currentY;
            }


            drawLine(batch, previousX, previousY, vertices[0].x, vertices[0].y, thickness, red, green, blue, alpha);
        }
    }

    public static void drawPointAtOffset(Batch batch, float x, float y, Point cameraOffset) {
        drawPoint(batch, x - cameraOffset.x, y - cameraOffset.y);
    }

    public static void drawPointAtPoint(Batch batch, Point p) {
        drawPoint(batch, p.x, p.y);
    }

    /**
     * The int casts apply to x and y before the offset. The 5×5 square's corner is at the point,
     * not its centre.
     */
    public static void drawColoredPointAtOffset(Batch batch, float x, float y, Point cameraOffset, ColorRGBA color) {
        drawFilledRect(batch, (int) x - cameraOffset.x, (int) y - cameraOffset.y, 5, 5, color.r, color.g, color.b, color.a);
    }

    public static void drawPointDifference(Batch batch, Point a, Point b) {
        drawPoint(batch, a.x - b.x, a.y - b.y);
    }

    /**
     * Draws a 5×5 opaque red square centred on the truncated point: 10.7 becomes 10, and the
     * square starts at 7.5.
     */
    public static void drawPoint(Batch batch, float x, float y) {
        drawFilledRect(batch, (int) x - 2.5f, (int) y - 2.5f, 5, 5, 255, 0, 0, 255);
    }

    /**
     * The square's corner is at the point rather than centred on it.
     */
    public static void drawColoredPoint(Batch batch, float x, float y, ColorRGBA color) {
        drawFilledRectInt(batch, (int) x, (int) y, 5, 5, color.r, color.g, color.b, color.a);
    }

    /**
     * vertices holds count points as x,y pairs, so it needs at least 2×count floats. The loop
     * draws count-1 segments and the final line closes the shape: count 4 draws p0-p1, p1-p2 and
     * p2-p3, then p3-p0. Both offsets are added to every point.
     */
    public static void drawPolyline(Batch batch, float[] vertices, int thickness, int count, int red, int green, int blue, int alpha, float xOffset, float yOffset) {
        float x1, y1, x2, y2;
        if (count > 0) {
            for (int index = 0; index < count * 2 - 2; index += 2) {
                x1 = vertices[index] + xOffset;
                y1 = vertices[index + 1] + yOffset;
                x2 = vertices[index + 2] + xOffset;
                y2 = vertices[index + 3] + yOffset;

                drawLine(batch, x1, y1, x2, y2, thickness, red, green, blue, alpha);
            }

            float startX = vertices[0] + xOffset;
            float startY = vertices[1] + yOffset;

            float endX = vertices[count * 2 - 2] + xOffset;
            float endY = vertices[count * 2 - 1] + yOffset;

            drawLine(batch, endX, endY, startX, startY, thickness, red, green, blue, alpha);
        }
    }

    /**
     * Like drawPolyline but takes Point objects. The closing segment from the last point back to
     * the first is drawn only when isClosed, so a count of 1 without closing draws nothing.
     */
    public static void drawPointPath(Batch sb, Point[] points, int thickness, int count, int red, int green, int blue, int alpha, float posX, float posY, boolean isClosed) {
        float x1, y1, x2, y2;
        if (count > 0) {
            for (int i = 0; i < count - 1; i++) {
                x1 = points[i].x + posX;
                y1 = points[i].y + posY;

                x2 = points[i + 1].x + posX;
                y2 = points[i + 1].y + posY;

                drawLine(sb, x1, y1, x2, y2, thickness, red, green, blue, alpha);
            }
            if (isClosed) {
                drawLine(sb, points[count - 1].x + posX, points[count - 1].y + posY, points[0].x + posX, points[0].y + posY, thickness, red, green, blue, alpha);
            }
        }
    }

    /**
     * Clears only the colour buffer, using the colour set by setClearColor.
     */
    public static void clearScreen() {
        // GL_COLOR_BUFFER_BIT
        Gdx.gl.glClear(16384);
    }

    /**
     * Converts 0–255 channels to the 0–1 range that glClearColor expects.
     */
    public static void setClearColor(ColorRGBA color) {
        Gdx.gl.glClearColor(color.r / 255.0f, color.g / 255.0f, color.b / 255.0f, color.a / 255.0f);
    }

    public static int getFontLineHeight() {
        return font.getLineHeight();
    }

    public static int getFontStringWidth(String s) {
        return font.getStringWidth(s);
    }


    //region public static void drawString(...)
    public static void drawString(Batch sb, String s, float x, float y) {
        // Opaque red by default, with the position truncated to int.
        drawStringRaw(sb, s, (int) x, (int) y, 255, 0, 0, 255);
    }

    public static void drawStringScaled(Batch sb, String s, float x, float y, float scale) {
        font.drawString(s, sb, x, y, 255, 0, 0, 255, scale);
    }

    public static void drawStringColored(Batch sb, String s, float x, float y, int r, int g, int b, int a) {
        font.drawString(s, sb, (int) x, (int) y, r, g, b, a);
    }

    public static void drawStringColoredScaled(Batch sb, String s, float x, float y, int r, int g, int b, int a, float scale) {
        font.drawString(s, sb, x, y, r, g, b, a, scale);
    }

    public static void drawStringBounded(Batch sb, String s, float x, float y, int r, int g, int b, int a, float boundsx, float boundsy, float widthFactor, float heightFactor) {
        font.drawStringBounded(s, sb, x, y, r, g, b, a, boundsx, boundsy, widthFactor, heightFactor);
    }

    public static void drawStringWithColor(Batch sb, String s, float x, float y, ColorRGBA color) {
        drawStringRaw(sb, s, (int) x, (int) y, color.r, color.g, color.b, color.a);
    }

    public static void drawStringWithColorScaled(Batch sb, String s, float x, float y, ColorRGBA color, float scale) {
        drawStringColoredScaled(sb, s, (int) x, (int) y, color.r, color.g, color.b, color.a, scale);
    }

    public static void drawStringAtPoint(Batch sb, String s, float x, float y, Point camOffset) {
        // The int casts apply to x and y before the camera offset is subtracted.
        drawStringColored(sb, s, (int) x - camOffset.x, (int) y - camOffset.y, 255, 0, 0, 255);
    }

    public static void drawStringRaw(Batch sb, String s, int x, int y, int r, int g, int b, int a) {
        font.drawString(s, sb, x, y, r, g, b, a);
    }

    public static void drawStringOffset(Batch sb, String s, Point p, Point camPos) {
        drawString(sb, s, p.x - camPos.x, p.y - camPos.y);
    }

    public static void drawStringOffsetScaled(Batch sb, String s, Point p, Point camPos, float scale) {
        drawStringScaled(sb, s, p.x - camPos.x, p.y - camPos.y, scale);
    }
    //endregion


    public static void drawHorizontalLine(Batch sb, float x1, float y1, float angle, float length, Point camPos, int r, int g, int b) {

        // The end point lies length pixels to the right of the start. Utility.rotatePointX and
        // rotatePointY, given the start, this end and angle, produce the rotated end. The line is
        // drawn 4 thick and opaque, with both ends shifted by the camera.
        float x2 = x1 + length;
        float y2 = y1;

        float rotatedX = Utility.rotatePointX(x1, y1, x2, y2, angle);
        float rotatedY = Utility.rotatePointY(x1, y1, x2, y2, angle);

        drawLine(sb, x1 - camPos.x, y1 - camPos.y, rotatedX - camPos.x, rotatedY - camPos.y, 4, r, g, b, 255);
    }

    /**
     * Loads an atlas package. When hasTexture finds an image with the atlas's name and a .png
     * extension, every region is moved onto that packed page, scaled for the device. The level key
     * is the parent folder minus _skeleton, so a/level3_skeleton/x.atlas reads the scale for
     * level3.
     */
    public static TextureAtlas loadAtlasScaled(final String atlasPath) {
        final String atlasName = atlasPath.contains("//") ? atlasPath.replace("//", "/") : atlasPath;
        Debug.log("loadTextuerAtlas: " + atlasPath);
        // Sleeps in 2 ms steps while another call holds the guard.
        while (loadingAtlas)
            PlatformService.sleep(2);
        loadingAtlas = true;
        TextureAtlas textureAtlas = loadAtlasPackage(atlasName);
        // Cleared so that only the hasTexture check below decides where the next findRegion looks.
        packedLoad = false;

        // Without a matching page, the atlas is returned with its own regions and textures.
        if (!hasTexture(atlasName.replace(".atlas", ".png"))) {
            loadingAtlas = false;
            return textureAtlas;
        }

        // remap the atlas regions onto the page they were packed into, scaled for the device
        TextureAtlas.AtlasRegion parentPage = findRegion(atlasName.replace(".atlas", ".png"));
        Array<TextureAtlas.AtlasRegion> regions = textureAtlas.getRegions();
        String[] levels = atlasName.split("/");
        String levelKey = levels[levels.length - 2].replace("_skeleton", "");
        for (int i = 0; i < regions.size; i++) {
            TextureAtlas.AtlasRegion atlasRegion = regions.get(i);
            float scale = LowEndDeviceConfigManager.getScaleFor(levelKey);
            float offsetX = Utility.rotateScalePointX(0, 0, atlasRegion.getRegionX(), atlasRegion.getRegionY(), 0, scale, scale);
            float offsetY = Utility.rotateScalePointY(0, 0, atlasRegion.getRegionX(), atlasRegion.getRegionY(), 0, scale, scale);
            int x = (int) Math.ceil(parentPage.getRegionX() + offsetX);
            int y = (int) Math.ceil(parentPage.getRegionY() + offsetY);
            // Regions of 50 pixels or less are shrunk by a further min(1, scale×1.92). At scale
            // 0.5 a 100-pixel side becomes 50, while a 40-pixel side becomes ceil(40×0.5×0.96) =
            // 20; at scale 0.6 the factor is 1.
            int w = (int) Math.ceil(atlasRegion.getRegionWidth() * scale * (atlasRegion.getRegionWidth() > 50 ? 1 : Math.min(1, scale * 0.96 / 0.5)));
            int h = (int) Math.ceil(atlasRegion.getRegionHeight() * scale * (atlasRegion.getRegionHeight() > 50 ? 1 : Math.min(1, scale * 0.96 / 0.5)));
            // The region now points into the packed page's texture instead of its own.
            atlasRegion.setTexture(parentPage.getTexture());
            atlasRegion.setRegion(x, y, w, h);
        }
        loadingAtlas = false;
        return textureAtlas;
    }

    /**
     * Returns null for unavailable bundles. The atlas is built on the main thread, posted there
     * when needed while the caller sleeps in 1 ms steps, and queued for disposal through
     * ListsToDisposeLists. The result also stays in loadedPackage, which each call clears first.
     */
    public static TextureAtlas loadAtlasPackage(final String atlasName) {
        loadedPackage = null;
        if (AssetsBundleManager.isUnavailable(atlasName)) return null;
        if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
            packageLoadDone = false;
            Gdx.app.postRunnable(new Runnable() {
                               @Override
                               public void run() {
                                   loadedPackage = new TextureAtlas(AssetsBundleManager.getFileHandle(atlasName));
                                   packageLoadDone = true;
                               }
                           }

            );
            while (!packageLoadDone) {
                PlatformService.sleep(1);
            }
        } else
            loadedPackage = new TextureAtlas(AssetsBundleManager.getFileHandle(atlasName));

        ListsToDisposeLists.queueMesh(loadedPackage);
        return loadedPackage;
    }

    /**
     * Returns null whenever packages is null, even when packedLoad is set, and turns backslashes
     * into slashes. A set packedLoad is consumed and the full path, .png included, goes to the
     * runtime packer. Otherwise .png is stripped and each package is tried in key order with its
     * folder removed from the path: key Images/L1/pack.atlas and path Images/L1/tree search for
     * region tree. The first match wins.
     */
    public static TextureAtlas.AtlasRegion findRegion(String path) {
        if (packages == null) return null;
        path = path.replace('\\', '/');
        if (packedLoad) {
            packedLoad = false;
            return runtimePacker.findRegion(path);
        } else {
            path = path.replace(".png", "");
            Object[] keys = packages.getAllKeys();
            for (int i = 0; i < keys.length; i++) {
                String key = (String) keys[i];
                TextureAtlas atlas = packages.get(key);
                String regionName = path.replace(key.substring(0, key.lastIndexOf("/") + 1), "");
                if (atlas.findRegion(regionName) != null) {
                    Debug.log("***Found in package: Bitmap: " + path + ", Package:" + keys[i], (short) 0x40);
                    return atlas.findRegion(regionName);
                }
            }
            return null;
        }
    }

    /**
     * Checks the runtime packer first with the full path; a hit sets packedLoad, so the following
     * findRegion is served by the packer. On a miss it searches the packages the same way
     * findRegion does, without touching packedLoad, and a null packages map gives false.
     */
    public static boolean hasTexture(String path) {
        boolean exists = false;
        path = path.replace('\\', '/');

        if (!packerDisabled && runtimePacker != null && runtimePacker.findRegion(path) != null) {
            packedLoad = true;
            exists = true;
        } else {
            if (packages == null) return false;
            path = path.replace(".png", "");
            Object[] keys = packages.getAllKeys();
            for (int i = 0; i < keys.length; i++) {
                String key = (String) keys[i];
                if (packages.get(key).findRegion(path.replace(key.substring(0, key.lastIndexOf("/") + 1), "")) != null) {
                    exists = true;
                    break;
                }
            }
        }

        return exists;
    }

    /**
     * Blocks until the default atlas has taken the pixmap.
     */
    public static void addToDefaultAtlas(String name, Pixmap pixmap) {
        addRegion(atlases.get(Packing.DEFAULT), name, pixmap);
    }

    public static boolean isAtlasEmpty() {
        return (atlases.size() == 0);
    }

    public static void addRegion(PixmapAtlas atlas, String name, Pixmap pixmap) {
        addPixmapToAtlas(atlas, name, pixmap);
    }

    /**
     * Returns its argument unchanged.
     */
    public static boolean identity(boolean value) {
        return value;
    }

    /**
     * Posts the addition through Utility.postRunnable and sleeps in 5 ms steps until the runnable
     * sets pixmapComplete, whatever thread calls it. A null pixmap makes the atlas load the image
     * from name instead.
     */
    public static void addPixmapToAtlas(final PixmapAtlas atlas, final String name, final Pixmap pixmap) {
        pixmapComplete = false;
        Utility.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (pixmap == null)
                    atlas.addFromPath(name);
                else
                    atlas.addPixmap(name, pixmap);

                Bitmap.setPixmapComplete(true);
            }
        });
        while (!pixmapComplete) {
            PlatformService.sleep(5);
        }
    }

    public static boolean setPixmapComplete(boolean pixmapComplete) {
        return Bitmap.pixmapComplete = pixmapComplete;
    }

    /**
     * The entry name is the given name plus a space and DEFAULT_ATLAS, so tree becomes tree
     * DEFAULT_ATLAS.
     */
    public static void removeFromDefaultAtlas(String name) {
        removePixmapFromAtlas(atlases.get(Packing.DEFAULT), name +
                " DEFAULT_ATLAS");
    }

    public static void removePixmapFromAtlas(PixmapAtlas atlas, String name) {
        if (atlas == null) return;
        atlas.removePixmap(name);
    }

    public static void releaseFromDefaultAtlas(Array<Pixmap> pixmaps) {
        atlases.get(Bitmap.Packing.DEFAULT).releasePixmaps(pixmaps);
    }

    /**
     * Each atlas is disposed in its own try, so a GdxRuntimeException from DEFAULT still lets HUD
     * be disposed. The map is then cleared, and the runtime packer is disposed and dropped.
     */
    public static void disposeAllAtlases() {
        try {
            disposeAtlas(atlases.get(Packing.DEFAULT));
        } catch (GdxRuntimeException e) {
            Debug.log("already Disposed");
        }
        try {
            disposeAtlas(atlases.get(Packing.HUD));
        } catch (GdxRuntimeException e) {
            Debug.log("already Disposed");
        }
        if (atlases != null)
            atlases.clear();

        if (runtimePacker != null)
            runtimePacker.dispose();

        runtimePacker = null;
    }

    /**
     * Null is ignored. Off the main thread the disposal is posted, and the caller sleeps until
     * setLoadFlag sets disposeComplete at the end of the runnable.
     */
    public static void disposeAtlas(final PixmapAtlas atlas) {
        if (atlas == null) {
            return;
        }


        if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
            disposeComplete = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Debug.log("Disposing Atlas: " + atlas.getName());
                    atlas.dispose();
                    setLoadFlag(true);
                }
            });
            while (!disposeComplete) {
                PlatformService.sleep(1);
            }
        } else {
            Debug.log("Disposing Atlas: " + atlas.getName());
            atlas.dispose();
        }

    }

    /**
     * Off the main thread this clears loadDone, posts the change and waits until the flag is set
     * again, so loadDone is true when it returns. On the main thread the filters are applied
     * directly. Both paths map the codes through toTextureFilter.
     */
    public void setMinMagFilter(final int minFilter, final int magFilter) {
        if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
            loadDone = false;
            Gdx.app.postRunnable(new Runnable() {

                               @Override
                               public void run() {
                                   texture.setFilter(getFilter(Bitmap.this, minFilter), getFilter(Bitmap.this, magFilter));
                                   loadDone = true;
                               }
                           }

            );
            while (!loadDone) {
                PlatformService.sleep(1);
            }
        } else
            texture.setFilter(toTextureFilter(minFilter), toTextureFilter(magFilter));
    }

    /**
     * Codes 1 to 6 choose a filter directly. Any other code falls to the default branch, which
     * yields MipMapLinearNearest when useMipMaps is set and Linear otherwise, so 0 gives Linear
     * without mipmaps.
     */
    public final Texture.TextureFilter toTextureFilter(int filter) {
        switch (filter) {
            case 1:
                return Texture.TextureFilter.Nearest;
            case 2:
                return Texture.TextureFilter.Linear;
            case 3:
                return Texture.TextureFilter.MipMapNearestNearest;
            case 4:
                return Texture.TextureFilter.MipMapLinearNearest;
            case 5:
                return Texture.TextureFilter.MipMapNearestLinear;
            case 6:
                return Texture.TextureFilter.MipMapLinearLinear;
            default: {
                if (useMipMaps) {
                    return (filter == 1 ? Texture.TextureFilter.MipMapNearestNearest : Texture.TextureFilter.MipMapLinearNearest);
                }
                return (filter == 1 ? Texture.TextureFilter.Nearest : Texture.TextureFilter.Linear);
            }
        }
    }


    /**
     * Must run before any bitmap is built. The dictionaries are created first because the path
     * constructor reads locations and findRegion reads packages. An IOException is logged and
     * passed to PlatformService, and any field after the failing statement stays unset.
     */
    public static void initStatics() {
        loadingAtlas = false;

        instanceCount = 0;
        batch = new Color(Color.WHITE);
        locations = new DictionaryKeyValue<String, String>();
        maxTextureSize = PlatformService.getMaxTextureSize();
        setPacking(Packing.NONE);
        atlases = new DictionaryKeyValue<Packing, PixmapAtlas>();
        packages = new DictionaryKeyValue<String, TextureAtlas>();
        try {
            pixel = new Bitmap("donotdelete/pixel.png");
            font = new GameFont("/donotdelete/font");
            selectionCorner = new Bitmap("selectionCorner.png");
            gameGDX = GameGDX.instance;
            drawRegion = new Sprite();
            debugDraw = false;
        } catch (IOException e) {
            Debug.logError("Bitmap->static initializer", e);
            PlatformService.handleException("Bitmap->static initializer", e);
        }
    }

    /**
     * Code 1 means Repeat and any other code means ClampToEdge, so setWrap(2, 2) clamps both axes.
     * The thread handling and loadDone behaviour match setMinMagFilter.
     */
    public void setWrap(final int wrapU, final int wrapV) {


        if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
            loadDone = false;
            Gdx.app.postRunnable(new Runnable() {

                               @Override
                               public void run() {
                                   texture.setWrap(wrapU == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge, wrapV == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge);
                                   loadDone = true;
                               }
                           }

            );
            while (!loadDone) {
                PlatformService.sleep(1);
            }
        } else
            texture.setWrap(wrapU == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge, wrapV == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge);


    }


    /**
     * Static bridge to toTextureFilter, used by the runnable that setMinMagFilter posts.
     */
    public static Texture.TextureFilter getFilter(Bitmap bitmap, int filter) {
        return bitmap.toTextureFilter(filter);
    }

    /**
     * Normalises the name first: /Images/pack.png becomes Images/pack.atlas, and that string is
     * the packages key. Returns without loading when the package is already present, unavailable
     * in the bundle or missing from the resources. The atlas is built on the main thread, posted
     * and waited on when called from elsewhere, and queued for disposal.
     */
    public static void loadPackage(String packageBase) {

        if (packages == null) {
            packages = new DictionaryKeyValue<String, TextureAtlas>();
        }
        if (packageBase.endsWith(".png")) {
            packageBase = packageBase.replace(".png", "");
        }
        if (!packageBase.endsWith(".atlas")) {
            packageBase += ".atlas";
        }
        if (packageBase.startsWith("/")) {
            packageBase = packageBase.substring(1);
        }

        if (packages.containsKey(packageBase)) return;

        if (AssetsBundleManager.isUnavailable(packageBase)) {
            return;
        }
        if (!LoadResources.exists(packageBase)) {
            return;
        }


        if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
            packageLoadDone = false;
            final String pkgName = packageBase;
            Gdx.app.postRunnable(new Runnable() {
                               @Override
                               public void run() {
                                   FileHandle packageHandle = AssetsBundleManager.getFileHandle(pkgName);
                                   packages.put(pkgName, new TextureAtlas(packageHandle));
                                   packageLoadDone = true;
                               }
                           }

            );
            while (!packageLoadDone) {
                PlatformService.sleep(1);
            }
        } else {
            FileHandle packageHandle = AssetsBundleManager.getFileHandle(packageBase);
            packages.put(packageBase, new TextureAtlas(packageHandle));
        }
        ListsToDisposeLists.queueMesh(packages.get(packageBase));
    }

    /**
     * Applies the same normalisation as loadPackage, so either form of the name removes the same
     * entry. An unknown name is only logged, and any exception from removing or disposing is
     * printed and swallowed.
     */
    public static void disposePackage(String packageBase) {

        if (packageBase.endsWith(".png")) {
            packageBase = packageBase.replace(".png", "");
        }
        if (!packageBase.endsWith(".atlas")) {
            packageBase += ".atlas";
        }
        if (packageBase.startsWith("/")) {
            packageBase = packageBase.substring(1);
        }
        if (packages != null && !packages.containsKey(packageBase)) {
            Debug.log("***Package not found: " + packageBase, (short) 2);
        } else
            try {
                if (packages != null) {
                    packages.remove(packageBase).dispose();
                    Debug.log("***Removed package");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * Disposes the runtime packer, keeping the reference, and then every package. The keys are
     * copied first, so the removals do not disturb the loop. packages ends as null, which makes
     * findRegion return null until loadPackage recreates it.
     */
    public static void disposePackages() {
        if (runtimePacker != null)
            runtimePacker.dispose();
        if (packages == null) return;
        Object[] keys = packages.getAllKeys();
        for (int i = 0; i < keys.length; i++) {
            disposePackage((String) keys[i]);
        }
        packages = null;
    }


    /**
     * Reads the whole back buffer with flipY set, copies the RGBA bytes into a pixmap of the same
     * size, uploads it as a texture and frees the pixmap; the returned bitmap's dispose frees that
     * texture. Reading the framebuffer is a GL call, so this belongs on the GL thread.
     */
    public static Bitmap captureScreen() throws Exception {

        final byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(),
                true);

        Pixmap pixmap = new Pixmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), Pixmap.Format.RGBA8888);

        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);

        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return new Bitmap(texture);

    }

    /**
     * Collects image files from the given folder and a fixed set of asset folders. It decodes them
     * on four pool threads and packs them on one thread in list order, blocking until both finish,
     * then updates the packer pages on the main thread. An unavailable bundle returns at once.
     */
    public static void buildPackedAtlas(final String gameSprites) {
        if (AssetsBundleManager.isUnavailable(gameSprites)) return;

        final long[] lsTimes = new long[1];
        final long[] decodeTimes = new long[1];
        final long startTime = System.currentTimeMillis();
        final ArrayList<FileHandle> arrayList = new ArrayList<FileHandle>();
        runtimePacker = new RuntimePacker();
        GameGDX.instance.platformUtilities.listFiles(gameSprites, arrayList, true);
        GameGDX.instance.platformUtilities.listFiles("Images/GameObjects/PowerUp", arrayList, true);
        GameGDX.instance.platformUtilities.listFiles("Images/GameObjects/coinSprites", arrayList, true);
        GameGDX.instance.platformUtilities.listFiles("Images/Sprites/arm1", arrayList, true);
        GameGDX.instance.platformUtilities.listFiles("Images/Sprites/arm2", arrayList, true);
        GameGDX.instance.platformUtilities.listFiles("Images/Sprites/arm3", arrayList, true);
        GameGDX.instance.platformUtilities.listFiles("Images/GameObjects/VFX", arrayList, true);
        GameGDX.instance.platformUtilities.listFiles("Images/GameObjects/Player/Skin/" + PlayerProfile.getSelectedSkin(), arrayList, true);
        GameGDX.instance.platformUtilities.listFiles("Images/debris/", arrayList, true);
        GameGDX.instance.platformUtilities.listFiles("Images/Rain/", arrayList, true);


        final long pathsTime = System.currentTimeMillis();

        final Pixmap[] pixmaps = new Pixmap[arrayList.size()];
        final boolean[] failed = new boolean[arrayList.size()];
        final boolean[] completed = new boolean[5];
        completed[0] = false;
        completed[1] = false;
        completed[2] = false;
        completed[3] = false;
        completed[4] = false;
        // The list is split into four ranges, and the last also takes the remainder: 10 files give
        // quarter 2 and ranges 0–1, 2–3, 4–5 and 6–9.
        final int quarter = arrayList.size() / 4;
        // four workers decode the images, the last one also takes the remainder
        for (int i = 0; i < 4; i++) {
            final int start = i;


            packerPool.submit(new Runnable() {
                                  @Override
                                  public void run() {
                                      for (int j = start * quarter; j < (start + 1 < 4 ? start * quarter + quarter : arrayList.size()); j++) {
                                          long startDecode = System.currentTimeMillis();
                                          try {
                                              pixmaps[j] = new Pixmap(arrayList.get(j));
                                          } catch (Exception e) {
                                              e.printStackTrace();
                                              failed[j] = true;
                                          }
                                          decodeTimes[0] += (System.currentTimeMillis() - startDecode);
                                      }
                                      // Marks this worker's range as done; completed[4] belongs to
                                      // the packing thread.
                                      completed[start] = true;
                                  }
                              }

            );
        }

        // a single worker packs the decoded images in order
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < arrayList.size(); i++) {
                    long startTime = System.currentTimeMillis();
                    // Waits until this entry is decoded or marked failed, so packing keeps list
                    // order while decoding runs ahead in parallel.
                    while (pixmaps[i] == null && !failed[i]) {
                        PlatformService.sleep(2);
                    }
                    if (failed[i]) continue;


                    String name = arrayList.get(i).path();
                    String[] pathName = name.split("/");
                    // The parent folder, minus _skeleton, selects the device scale; coin sprites
                    // always pack at scale 1.
                    String levelKey = pathName[pathName.length - 2].replace("_skeleton", "");

                    float scale = LowEndDeviceConfigManager.getScaleFor(levelKey);

                    if (name.contains("coinSprites")) {
                        scale = 1;
                    }
                    // Low-end assets are not packed, but their pixmaps are still freed below.
                    if (!LowEndDeviceConfigManager.isLowEndAsset(levelKey))
                        try {
                            runtimePacker.pack(arrayList.get(i).path().replace("assets_bundles_extracted/", ""), pixmaps[i], scale);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    // Freed right after packing, so decoded images do not pile up.
                    pixmaps[i].dispose();
                    pixmaps[i] = null;
                    lsTimes[0] += (System.currentTimeMillis() - startTime);
                }
                completed[4] = true;
            }
        });

        // Blocks until all four decoders and the packer report done.
        while (!completed[0] || !completed[1] || !completed[2] || !completed[3] || !completed[4])
            PlatformService.sleep(5);

        final long t = System.currentTimeMillis();

        // completed[0] is reused as the flag for the main-thread page update.
        completed[0] = false;
        Gdx.app.postRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    runtimePacker.updatePages();
                                    if (!autoPackAtlases) runtimePacker.finishPacking();
                                    completed[0] = true;
                                }
                            }

        );
        while (!completed[0])
            PlatformService.sleep(5);
        final long end = System.currentTimeMillis();
        System.out.println("EndTime Paths" + (pathsTime - startTime));
        System.out.println("EndTime Pixmap" + decodeTimes[0]);
        System.out.println("EndTime Pack" + lsTimes[0]);
        System.out.println("EndTime Update" + (end - t));


        if (autoPackAtlases)
            saveAtlasPages();
    }

    /**
     * Does nothing without a texture or once disposed. Off the main thread the disposal is posted
     * and the caller waits on disposed itself. A GdxRuntimeException from a texture that is
     * already freed is only logged.
     */
    public void dispose() {
        if (texture != null && !disposed) {
            if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
                disposed = false;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Debug.log("Disposing: " + path + " packing: " + packing);
                        try {
                            texture.dispose();
                        } catch (GdxRuntimeException e) {
                            Debug.log("Already disposed");
                        }
                        disposed = true;
                    }
                });
                while (!disposed) {
                    PlatformService.sleep(1);
                }
            } else {
                Debug.log("Disposing: " + path + " packing: " + packing);
                try {
                    texture.dispose();
                } catch (GdxRuntimeException e) {
                    Debug.log("Already disposed");
                }
                disposed = true;
            }
        }
    }

    /**
     * Region size truncated to int; the region must already be loaded.
     */
    public int getHeight() {
        return (int) region.getHeight();
    }

    public int getWidth() {
        return (int) region.getWidth();
    }

    @Override
    public String toString() {
        return super.toString() + " : " + path;
    }

    /**
     * Resolves the path through locations, adds .png when neither .png nor .tex ends it, and drops
     * a leading Content/ and slash, so Content/Images/tree becomes Images/tree.png when locations
     * has no entry. The image then comes from the runtime packer for packer paths, otherwise from
     * a loaded package, otherwise from its file.
     */
    public Bitmap(String path) {
        ListsToDisposeLists.queueBitmap(this);
        String location = path.substring(0);
        if (locations != null) {
            // A matched entry replaces the path. A .tex path with no direct match maps through its
            // .png form, and when that finds nothing, location becomes null and the path is kept.
            if (locations.containsKey(location)) {
                location = locations.get(location);
                Debug.log("/*-/*-/*-/-" + path + " found on location " + location + ".tex");
            } else if (locations.containsKey(location + ".png")) {
                location = locations.get(location + ".png");
            } else if (location.endsWith(".tex")) {
                location = locations.get(location.replace(".tex", "") + ".png");
            }
        }
        if (location != null) {
            path = location;
        }
        if (!path.endsWith(".png") && !path.endsWith(".tex")) {
            path = path + ".png";
        }
        if (!path.endsWith(".png") && !path.endsWith(".tex")) {
            path = path + ".png";
        }
        if (path.startsWith("Content/")) {
            path = path.replace("Content/", "");
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        Debug.log("Loading Bitmap..." + path, (short) 64);
        this.path = path;
        path.replace('/', '\\');
        // these images are taken from the runtime packer instead of packages or files
        boolean fromPacker;
        // Paths that start with map or lie in the coinSprites, arm, debris or Rain folders come
        // from the packer, unless packerDisabled is set or the path ends in .tex. So
        // Images/Rain/drop.png uses the packer and Images/ui/button.png does not.
        if (!path.startsWith("map") && !path.contains("Images/GameObjects/coinSprites") && !path.contains("Images/Sprites/arm")
                && !path.contains("Images/debris") && !path.contains("Images/Rain/") || packerDisabled || path.endsWith(".tex")) {
            fromPacker = false;
        } else {
            fromPacker = true;
        }
        // For a non-packer path this leaves packedLoad false, so the findRegion below searches the
        // packages.
        packedLoad = fromPacker;
        TextureAtlas.AtlasRegion atlasRegion;
        boolean foundInPackage;
        if (region == null && !fromPacker && (atlasRegion = findRegion(path)) != null) {
            texture = (region = new Sprite(atlasRegion)).getTexture();
            foundInPackage = true;
        } else {
            foundInPackage = false;
        }
        if (!foundInPackage) {
            // An unavailable bundle ends construction early, leaving region, texture and labels
            // unset.
            if (AssetsBundleManager.isUnavailable(path)) {
                return;
            }
            if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
                // Packer regions are wrapped in a new Sprite directly on this thread, with no
                // posted runnable.
                if (packedLoad) {
                    TextureAtlas.AtlasRegion packedRegion = runtimePacker.findRegion(path);
                    if (packedRegion != null) {
                        texture = (region = new Sprite(packedRegion)).getTexture();
                    }
                } else {
                    loadDone = false;
                    final String texturePath = path;
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // A failure still sets loadDone, so the waiting thread is released.
                            // Inside the runnable, setMinMagFilter and setWrap run on the main
                            // thread and take their direct branch.
                            try {
                                FileHandle handle = AssetsBundleManager.getFileHandle(texturePath);
                                texture = new Texture(handle);
                                region = new Sprite(texture, 0, 0, texture.getWidth(), texture.getHeight());
                                setMinMagFilter(2, 2);
                                setWrap(2, 2);
                                loadDone = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadDone = true;
                            }
                        }
                    });
                    while (!loadDone) {
                        PlatformService.sleep(1);
                    }
                }
            } else if (packedLoad) {
                TextureAtlas.AtlasRegion packedRegion = runtimePacker.findRegion(path);
                if (packedRegion != null) {
                    texture = (region = new Sprite(packedRegion)).getTexture();
                }
            } else {
                // On the main thread the file is loaded directly, with linear filtering and
                // clamped wrapping.
                Texture newTexture = new Texture(AssetsBundleManager.getFileHandle(path));
                texture = newTexture;
                region = new Sprite(newTexture, 0, 0, newTexture.getWidth(), texture.getHeight());
                setMinMagFilter(2, 2);
                setWrap(2, 2);
            }
        }
        // Labels are keyed by the path without its extension, so Images/tree.png looks up
        // Images/tree. The path always ends in .png or .tex by now, so lastIndexOf finds a dot.
        if (StringsOnBitmapManager.stringsOnBitmaps.containsKey(path.substring(0, path.lastIndexOf(".")))) {
            labels = StringsOnBitmapManager.stringsOnBitmaps.get(path.substring(0, path.lastIndexOf(".")));
            for (int i = 0; i < labels.length; i++) {
                labels[i].load();
            }
        }
        // Every region is flipped vertically here; sub-rectangle draws and createSubBitmap rely on
        // this.
        region.flip(false, true);
        // instanceIndex is assigned only when loading reaches this point; an early return leaves
        // it 0.
        instanceIndex = instanceCount++;
        packing = currentPacking;
    }

    /**
     * Wraps an existing texture and rejects null with an exception. The region covers the whole
     * texture and is flipped like path-loaded bitmaps, while path and packing stay null.
     */
    public Bitmap(Texture texture) throws Exception {
        ListsToDisposeLists.queueBitmap(this);
        if (texture == null) {
            throw new Exception("texture2d null");
        }
        this.texture = texture;
        (region = new Sprite(texture, 0, 0, texture.getWidth(), texture.getHeight())).flip(false, true);
        instanceIndex = instanceCount++;
    }


}
