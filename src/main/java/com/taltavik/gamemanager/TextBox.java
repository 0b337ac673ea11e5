package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

/**
 * Text wrapped into lines no wider than width (scaled with the text). Alignments use the anchor
 * bits HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16, BOTTOM 32: lineAlign places each line in the
 * box, anchor places the box at the drawing point. The drawn size is scale times the factor of
 * setScale times the factor given to draw.
 */
public class TextBox {
    public static final int HCENTER = 1, VCENTER = 2, RIGHT = 8, BOTTOM = 32;

    public GameFont font;
    public float width;
    public String text;
    public int lineAlign, anchor;
    public float scale, initialScale;
    public float boxScale = 1;
    public int lineSpacing;
    public Array<String> lines = new Array<>();

    public TextBox(GameFont font, float width, String text, int lineAlign, int anchor, float scale, int lineSpacing) {
        this.font = font;
        this.width = width;
        this.lineAlign = lineAlign;
        this.anchor = anchor;
        this.scale = initialScale = scale;
        this.lineSpacing = lineSpacing;
        setText(text);
    }

    public void setText(String text) {
        this.text = text;
        layout();
    }

    public void setScale(float boxScale) {
        this.boxScale = boxScale;
        layout();
    }

    public void reset() {
        scale = initialScale;
        layout();
    }

    /**
     * Splits the text at spaces into lines that fit the width at the current scale; a single word
     * wider than the box gets a line of its own.
     */
    public void layout() {
        lines.clear();
        float limit = width / (scale * boxScale);
        String line = null;
        for (String word : text.split(" ")) {
            if (line != null && font.getStringWidth(line + " " + word) <= limit) {
                line = line + " " + word;
            } else {
                if (line != null) {
                    lines.add(line);
                }
                line = word;
            }
        }
        if (line != null) {
            lines.add(line);
        }
    }

    public void draw(Batch batch, float x, float y, float drawScale, int r, int g, int b, int a) {
        float s = scale * boxScale * drawScale;
        float lineStep = (font.getLineHeight() + lineSpacing) * s;
        float boxWidth = width * boxScale * drawScale, boxHeight = lines.size * lineStep;
        float left = (anchor & HCENTER) != 0 ? x - boxWidth / 2 : (anchor & RIGHT) != 0 ? x - boxWidth : x;
        float top = (anchor & VCENTER) != 0 ? y - boxHeight / 2 : (anchor & BOTTOM) != 0 ? y - boxHeight : y;
        for (int i = 0; i < lines.size; i++) {
            String line = lines.get(i);
            float lineWidth = font.getStringWidth(line) * s;
            float lineX = (lineAlign & HCENTER) != 0 ? left + (boxWidth - lineWidth) / 2 : (lineAlign & RIGHT) != 0 ? left + boxWidth - lineWidth : left;
            font.drawString(line, batch, lineX, top + i * lineStep, r, g, b, a, s);
        }
    }

    public void draw(Batch batch, float x, float y) {
        draw(batch, x, y, 1, 255, 255, 255, 255);
    }
}
