/*
 * Static holder for up to four help prompt bitmaps and the shown flags of the first two prompts.
 * deallocate and release both switch prompts off, dispose each bitmap that is set and clear the
 * fields. The null checks make repeated calls harmless.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;

public class HUDHelpPrompts {
    public static Bitmap promptBitmap1;
    /**
     * Set back to false by resetPromptOne so the first prompt counts as not yet shown.
     */
    public static boolean promptOneShown;
    public static Bitmap promptBitmap2;
    public static boolean promptTwoShown;
    public static Bitmap promptBitmap3;
    public static Bitmap promptBitmap4;

    public static void drawPromptOne(PolygonBatch batch, Point point) {
    }

    public static void drawPromptTwo(PolygonBatch batch, Point point) {
    }

    public static void drawPromptThree(PolygonBatch batch, Point point) {
    }

    public static void setPromptsEnabled(boolean b) {
    }

    public static void clearHelp() {
    }

    public static void resetPromptOne() {
        promptOneShown = false;
    }

    public static void resetPromptTwo() {
        promptTwoShown = false;
    }

    public static void deallocate() {
        setPromptsEnabled(false);
        // Each bitmap is disposed only if present, so this works whether or not the prompts were
        // ever loaded.
        if (promptBitmap1 != null) {
            promptBitmap1.dispose();
        }
        if (promptBitmap2 != null) {
            promptBitmap2.dispose();
        }
        if (promptBitmap3 != null) {
            promptBitmap3.dispose();
        }
        if (promptBitmap4 != null) {
            promptBitmap4.dispose();
        }
        promptBitmap1 = null;
        promptBitmap2 = null;
        promptBitmap3 = null;
        promptBitmap4 = null;
    }

    /**
     * Same effect as deallocate, except each field is nulled right after its own dispose.
     */
    public static void release() {
        setPromptsEnabled(false);
        if (promptBitmap1 != null) {
            promptBitmap1.dispose();
        }
        promptBitmap1 = null;
        if (promptBitmap2 != null) {
            promptBitmap2.dispose();
        }
        promptBitmap2 = null;
        if (promptBitmap3 != null) {
            promptBitmap3.dispose();
        }
        promptBitmap3 = null;
        if (promptBitmap4 != null) {
            promptBitmap4.dispose();
        }
        promptBitmap4 = null;
    }
}
