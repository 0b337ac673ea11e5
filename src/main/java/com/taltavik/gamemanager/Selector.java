package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;

/**
 * The frame drawn around the GUI item that keys or a controller have selected.
 */
public class Selector {
    public static void initialize() {
        if (Bitmap.selectionCorner == null) Bitmap.selectionCorner = new Bitmap("selectionCorner.png");
    }
}
