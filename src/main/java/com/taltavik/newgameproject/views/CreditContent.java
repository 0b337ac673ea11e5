/*
 * A single credits line. The key is uppercased and then translated, drawn centered at 0.8 scale,
 * and given a height of one font line plus spacing. The font and spacing are static, shared by all
 * lines, and set through configure before any layout or render.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.localization.LocalizationManager;

import java.util.Locale;

public class CreditContent extends CreditComponent {
    public String text;
    public boolean disposing3 = false;

    public static GameFont font;
    public GameFont getFont() {
        return font;
    }

    public static int spacing;

    public CreditContent(String s) {
        this.text= LocalizationManager.translate(s.toUpperCase(Locale.ENGLISH));
    }

    public static void init() {
    }

    public static void deallocate() {
        font = null;
    }

    public static void reset() {
        font = null;
        spacing = 0;
    }

    public static void configure(GameFont font, int spacing) {
        CreditContent.font = font;
        CreditContent.spacing = spacing;
    }


    @Override
    public void dispose() {
        if(disposing3) return;
        disposing3 = true;
        super.dispose();
        disposing3 = false;
    }

    @Override
    public void render(PolygonBatch batch) {
        // The width is scaled by the same 0.8 passed to drawString, so the scaled text stays
        // centered; a width of 300 moves x left by 120.
        int x = (int)(GameManager.screenWidth / 2 - getFont().getStringWidth(text) / 2 * 0.8f);
        getFont().drawString(text, batch, x, (int) getTop(), 255,255,255,255, 0.8f);
    }

    @Override
    public void layout(float pos) {
        this.top = pos;
        // Spacing is added below every line here, whereas a category adds it only once after its
        // last child.
        float height = getFont().getLineHeight() + spacing;
        this.bottom = top + height;
    }
}
