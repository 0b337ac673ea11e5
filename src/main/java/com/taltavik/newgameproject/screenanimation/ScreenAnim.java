package com.taltavik.newgameproject.screenanimation;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.Bitmap;

/**
 * A full-screen fade played by an overlay screen. State 0 fades to black and ends in state 1, the
 * owner moves it on to 2, which fades back and ends in state 3.
 */
public class ScreenAnim {
    public static final int FADE_FRAMES = 30;
    public int state;
    public int frame;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        frame = 0;
    }

    public void update() {
        if (state != 0 && state != 2) return;
        if (++frame >= FADE_FRAMES) setState(state + 1);
    }

    public void paint(PolygonBatch batch) {
        float shade;
        if (state == 0) shade = frame / (float) FADE_FRAMES;
        else if (state == 2) shade = 1 - frame / (float) FADE_FRAMES;
        else shade = state == 1 ? 1 : 0;
        Bitmap.drawFilledRect(batch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, (int) (255 * shade));
    }

    /** Holds no resources: the fade draws with the shared pixel bitmap. */
    public void dispose() {
    }
}
