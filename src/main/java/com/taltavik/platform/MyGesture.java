package com.taltavik.platform;

/**
 * Follows the touch pointers in game coordinates: where each one is, whether it is down, and how far
 * it moved since the last update.
 */
public class MyGesture {
    public static final int MAX_POINTERS = 20;
    public int[] x = new int[MAX_POINTERS], y = new int[MAX_POINTERS];
    public int[] lastX = new int[MAX_POINTERS], lastY = new int[MAX_POINTERS];
    public int[] deltaX = new int[MAX_POINTERS], deltaY = new int[MAX_POINTERS];
    public boolean[] down = new boolean[MAX_POINTERS], pressed = new boolean[MAX_POINTERS];
    public int lastPointer;

    public void onPointerDown(int pointer) {
        down[pointer] = true;
        pressed[pointer] = true;
        lastPointer = pointer;
    }

    /**
     * The first move after a press gives the start position, so the press itself is no movement.
     */
    public void onPointerMove(int pointer, int px, int py) {
        if (pressed[pointer]) {
            pressed[pointer] = false;
            lastX[pointer] = px;
            lastY[pointer] = py;
        }
        x[pointer] = px;
        y[pointer] = py;
        lastPointer = pointer;
    }

    public void onPointerUp(int pointer) {
        down[pointer] = false;
    }

    public void update() {
        for (int i = 0; i < MAX_POINTERS; i++) {
            deltaX[i] = down[i] ? x[i] - lastX[i] : 0;
            deltaY[i] = down[i] ? y[i] - lastY[i] : 0;
            lastX[i] = x[i];
            lastY[i] = y[i];
        }
    }

    public int getPointerX() {
        return x[lastPointer];
    }

    public int getPointerY() {
        return y[lastPointer];
    }
}
