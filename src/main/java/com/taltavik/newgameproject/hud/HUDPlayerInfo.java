/*
 * Loads the player info HUD images and derives layout anchors for the enemy death box, combo bar,
 * ride health bar and its text as fractions of the background image size. initIconPositions then
 * lays out five icon slots from the combo bar anchor. deallocate disposes the bitmaps, the font
 * and any cached bitmaps and nulls the fields, after which the instance cannot be used again.
 */
package com.taltavik.newgameproject.hud;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class HUDPlayerInfo {
    public Bitmap backgroundBitmap;
    public Bitmap playerPortrait;
    public Bitmap playerPortraitFrame;
    public Bitmap lifeBitmap;
    public Bitmap extraBitmap;
    public GameFont font;
    public Bitmap enemyDeathBoxBgBitmap;
    public Point enemyDeathBoxPos;
    public Bitmap enemyDeathBoxFillBitmap;
    public Bitmap enemyDeathBoxFrameBitmap;
    public Bitmap comboBarFillBitmap;
    public Point comboBarPos;
    public Bitmap rideHealthBarBgBitmap;
    public Point rideHealthBarPos;
    public Point rideHealthTextPos;
    public Bitmap rideHealthBarFillBitmap;
    public Bitmap rideHealthBarBlueFrameBitmap;
    public Point iconOffset = new Point(5, 0);
    public Point[] enemyDeathBoxIconPoints;
    /**
     * Bitmaps keyed by integer id, created empty here and disposed and cleared in deallocate.
     */
    public DictionaryKeyValue<Integer, Bitmap> cachedBitmaps;


    public HUDPlayerInfo() {
        //load background and other assets
        backgroundBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/bg.png");
        lifeBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/life.png");
        enemyDeathBoxBgBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/enemyDeathBoxBG.png");
        enemyDeathBoxFillBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/enemyDeathBoxFill.png");
        enemyDeathBoxFrameBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/enemyDeathBoxFrame.png");
        comboBarFillBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/comboBarFill.png");
        rideHealthBarBgBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/rideHealthBarBG.png");
        rideHealthBarFillBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/rideHealthBarFill.png");
        rideHealthBarBlueFrameBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/rideHealthBarBlueFrame.png");

        // Anchors scale with the background: for a 300 x 200 background, the death box sits at (0,
        // 130), the combo bar at (178.5, 108) and the ride health bar at (54, 142).
        float enemyDeathBoxHeight = backgroundBitmap.getHeight() * 0.65f;
        enemyDeathBoxPos = new Point(0, enemyDeathBoxHeight);
        float comboBarMultiplierX = 0.595f;
        float comboBarMultiplierY = 0.54f;
        comboBarPos = new Point(backgroundBitmap.getWidth() * comboBarMultiplierX, backgroundBitmap.getHeight() * comboBarMultiplierY);

        float rideHealthBarMultiplierX = 0.18f;
        float rideHealthBarMultiplierY = 0.71f;
        rideHealthBarPos = new Point(backgroundBitmap.getWidth() * rideHealthBarMultiplierX, backgroundBitmap.getHeight() * rideHealthBarMultiplierY);

        float rideHealthTextMultiplierX = 0.48f;
        float rideHealthTextOffsetY = 11;
        // Text x is a fraction of the width, but its y is a fixed 11 pixels past the bar's y, so
        // 142 becomes 153.
        rideHealthTextPos = new Point(backgroundBitmap.getWidth() * rideHealthTextMultiplierX, rideHealthBarPos.y + rideHealthTextOffsetY);

        // Must come after comboBarPos and enemyDeathBoxBgBitmap are set, since it reads both.
        initIconPositions();

        final float xBg = backgroundBitmap.getWidth();
        final float yBg = backgroundBitmap.getHeight();


        final float portraitWidth = backgroundBitmap.getWidth();
        final float portraitHeight = backgroundBitmap.getHeight();
        final float lifeWidth = lifeBitmap.getWidth();
        final float lifeHeight = lifeBitmap.getHeight();
        final float xLife = enemyDeathBoxPos.x ;
        final float yLife = enemyDeathBoxPos.y;

        cachedBitmaps = new DictionaryKeyValue<>();
    }

    public static void show() {
    }

    public static void hide() {
    }

    public final void initIconPositions() {
        enemyDeathBoxIconPoints = new Point[5];
        // Icons start at the combo bar anchor, shifted by half the death box background size, and
        // step 15 pixels in x. With anchor x 100 and a 40 wide background, the five x values are
        // 120, 135, 150, 165 and 180.
        float startingX = comboBarPos.x + enemyDeathBoxBgBitmap.getWidth() / 2;
        float startingY = comboBarPos.y + enemyDeathBoxBgBitmap.getHeight() / 2;
        for (int i = 0; i < enemyDeathBoxIconPoints.length; ++i) {
            enemyDeathBoxIconPoints[i] = new Point();
            enemyDeathBoxIconPoints[i].x = startingX + i * (15);
            enemyDeathBoxIconPoints[i].y = startingY;
        }
    }

    /**
     * Every bitmap except extraBitmap, and the font, is disposed without a null check, so
     * playerPortrait, playerPortraitFrame, font and the rest must be assigned before this runs.
     */
    public void deallocate() {
        backgroundBitmap.dispose();
        playerPortrait.dispose();
        playerPortraitFrame.dispose();
        lifeBitmap.dispose();
        if (extraBitmap != null) {
            extraBitmap.dispose();
        }
        enemyDeathBoxBgBitmap.dispose();
        enemyDeathBoxFillBitmap.dispose();
        enemyDeathBoxFrameBitmap.dispose();
        rideHealthBarBgBitmap.dispose();
        rideHealthBarBlueFrameBitmap.dispose();
        comboBarFillBitmap.dispose();
        rideHealthBarFillBitmap.dispose();

        font.dispose();
        // Errors while disposing the cache are swallowed, so the field clearing below still runs.
        try {
            if (cachedBitmaps != null) {
                // Walks the keys and disposes each stored bitmap before the table is cleared.
                for (Iterator iterator = cachedBitmaps.keyIterator(); iterator.hasNext(); ) {
                    ((Bitmap) ((DictionaryKeyValue) cachedBitmaps).get(iterator.nextKey())).dispose();
                    iterator.moveNext();
                }
                cachedBitmaps.clear();
            }
        } catch (Exception e) {
        }

        // Dropping the references lets the disposed objects be garbage collected.
        backgroundBitmap = null;
        playerPortrait = null;
        playerPortraitFrame = null;
        lifeBitmap = null;
        extraBitmap = null;
        enemyDeathBoxBgBitmap = null;
        enemyDeathBoxFillBitmap = null;
        enemyDeathBoxFrameBitmap = null;
        rideHealthBarBgBitmap = null;
        rideHealthBarBlueFrameBitmap = null;
        comboBarFillBitmap = null;

        cachedBitmaps = null;
        font = null;
        iconOffset = null;
        enemyDeathBoxPos = null;

        rideHealthBarFillBitmap = null;
    }
}
