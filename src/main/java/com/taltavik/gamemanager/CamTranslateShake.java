package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;

/**
 * Camera shake that moves the view by random offsets up to the given amplitudes, fading out over
 * the duration (milliseconds).
 */
public class CamTranslateShake {
    public static boolean active;
    public static float duration, elapsed, amplitudeX, amplitudeY, offsetX, offsetY;

    public static void start(int durationMs, float amplitudeX, float amplitudeY) {
        CamTranslateShake.duration = durationMs;
        CamTranslateShake.amplitudeX = amplitudeX;
        CamTranslateShake.amplitudeY = amplitudeY;
        elapsed = 0;
        active = true;
    }

    public static void update() {
        elapsed += Gdx.graphics.getDeltaTime() * 1000;
        if (elapsed >= duration) {
            active = false;
            offsetX = offsetY = 0;
            return;
        }
        float fade = 1 - elapsed / duration;
        offsetX = MathUtils.random(-amplitudeX, amplitudeX) * fade;
        offsetY = MathUtils.random(-amplitudeY, amplitudeY) * fade;
    }
}
