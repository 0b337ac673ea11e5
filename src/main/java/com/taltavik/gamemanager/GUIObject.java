package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.platform.Bitmap;

/**
 * A GUI button or image placed by its centre. It shows bitmaps[state] (0 normal, 1 pressed; with a
 * single bitmap that one is always shown), or, when made from a label, a plain box with the label
 * written in it. Hit tests use the scaled size.
 */
public class GUIObject {
    public int id;
    public String label, name;
    public Bitmap[] bitmaps;
    public int state;
    public float x, y, width, height;
    public float scaleX = 1.0F, scaleY = 1.0F;

    public GUIObject(int id, float x, float y, Bitmap[] bitmaps) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.bitmaps = bitmaps;
        if (bitmaps != null) {
            width = bitmaps[0].getWidth();
            height = bitmaps[0].getHeight();
        }
    }

    public static GUIObject create(int id, String label, float x, float y, float width, float height) {
        GUIObject object = new GUIObject(id, x, y, null);
        object.label = object.name = label;
        object.width = width;
        object.height = height;
        return object;
    }

    public static GUIObject createGUIObject(int id, float x, float y, Bitmap... bitmaps) {
        return new GUIObject(id, x, y, bitmaps);
    }

    public static GUIObject createScaledGUIObject(int id, float x, float y, Bitmap[] bitmaps, float scale) {
        GUIObject object = new GUIObject(id, x, y, bitmaps);
        object.setScale(scale);
        return object;
    }

    /**
     * Scaled so that the bitmap is drawn width by height.
     */
    public static GUIObject createScaledGUIObject(int id, float x, float y, Bitmap bitmap, float width, float height) {
        GUIObject object = new GUIObject(id, x, y, new Bitmap[]{bitmap});
        object.scaleX = width / bitmap.getWidth();
        object.scaleY = height / bitmap.getHeight();
        object.width = width;
        object.height = height;
        return object;
    }

    public int getId() {
        return id;
    }

    public void setScale(float scale) {
        scaleX = scaleY = scale;
        if (bitmaps != null) {
            width = bitmaps[0].getWidth() * scale;
            height = bitmaps[0].getHeight() * scale;
        }
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getCenterX() {
        return x;
    }

    public float getCenterY() {
        return y;
    }

    public boolean contains(int px, int py) {
        return Math.abs(px - x) <= width / 2 && Math.abs(py - y) <= height / 2;
    }

    public void press() {
        state = 1;
    }

    public void release() {
        state = 0;
    }

    /**
     * Flips between the normal and the pressed look, for on/off buttons.
     */
    public void onClicked() {
        state = state == 0 ? 1 : 0;
    }

    public void paint(PolygonBatch batch) {
        if (bitmaps == null) {
            Bitmap.drawFilledRect(batch, x - width / 2, y - height / 2, width, height, 40, 40, 40, state == 0 ? 160 : 255);
            Bitmap.drawString(batch, label, x - width / 2 + 5, y - height / 2 + 5);
            return;
        }
        Bitmap.drawBitmapCentered(batch, bitmaps[Math.min(state, bitmaps.length - 1)], x, y, 0, scaleX, scaleY, Point.ZERO);
    }

    public void deallocate() {
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.length; i++) if (bitmaps[i] != null) bitmaps[i].dispose();
        }
        bitmaps = null;
    }
}
