/*
 * A floating text that rises and then fades out, optionally following an entity. Each update call
 * advances rise progress by a fixed step, as if 16 ms had passed. Once rise progress reaches half,
 * fade progress advances too, shrinking scale and alpha toward 0. isExpired turns true when alpha
 * reaches 0, and MessageQueue uses that to drop the message.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.math.Interpolation;

import com.taltavik.platform.PlatformService;

public class Message {
    public boolean disposing = false;
    public GameFont font;
    public String text;
    public Point position;
    public float yOffset = 0;
    public float scale;
    public float riseDistance = 50;
    public int riseDuration = 500;
    public int fadeDuration = 500;
    public ColorRGBA color;
    public float fadeElapsed;
    public float riseElapsed;
    public int xOffset = 0;
    public int yJitter = 0;
    public final Entity target;

    public Message(GameFont font, String text, Entity target, Point p, ColorRGBA color, float sc) {
        this.font = font;
        this.text = text;
        this.position = p;
        this.color = color;
        this.scale = sc;
        this.target = target;
        // The random horizontal offset (-50 to 50) and extra rise (0 to 10) spread out messages
        // that are spawned at the same point.
        xOffset = PlatformService.getRandomInt(-50,50);
        yJitter = PlatformService.getRandomInt(0,10);
    }

    public void dispose() {
        if(disposing)
            return;
        disposing=true;
        if(position!=null)
            position.dispose();
        position = null;
        disposing=false;
    }

    public void draw(PolygonBatch g) {
        float width = font.getStringWidth(text);
        float a = 0.7f;
        // The text is centered on position.x plus xOffset. For example, x 200, offset 10, width 80
        // and scale 1 give 210 - 40 = 170, truncated to an int.
        float x = (int) ((position.x + xOffset) - width * scale / 2.0f);
        // Only position.y is cast to int. The subtraction of yOffset and half the font height
        // stays in float.
        float y = (int) position.y - yOffset - (font.height / 2.0f);
        // Drawn at 0.7 times the current scale.
        font.drawString(text, g, x, y, color.r, color.g, color.b, color.a, scale * a);
    }

    public boolean isExpired() {
        return color.a <= 0;
    }

    public void update() {
        // With riseDuration 500 the step is 16/500 = 0.032. Rise reaches 0.5 on the 16th update
        // (0.512), and fading then needs about 32 more updates at the same step.
        riseElapsed += 1.0f / (riseDuration / 16.0f);
        yOffset = Interpolation.fade.apply(0, riseDistance + yJitter, riseElapsed);
        if(riseElapsed >= 0.5f)
        {
            fadeElapsed += 1.0f / (fadeDuration / 16.0f);
            scale =Interpolation.linear.apply(1, 0, fadeElapsed);
            // At fadeElapsed 1 the alpha is 0, which makes isExpired true.
            color.a = (short) Interpolation.fade.apply(255, 0, fadeElapsed);
        }


        fadeElapsed = Utility.clamp(0, 1, fadeElapsed);
        riseElapsed = Utility.clamp(0, 1, riseElapsed);

        // When a target is set, position is overwritten on every update, so the starting point
        // only matters until the first update.
        if(target != null){
            // Follow the target on screen.
            position.x = Utility.toScreenX(target.position.x);
            position.y = Utility.toScreenY(target.position.y);
        }
    }
}
