/*
 * A credits section: an uppercased, horizontally centered title line with child components stacked
 * below it. layout places this section at a position, moves down one title line plus spacing, lays
 * each child out in turn starting where the previous one ended, and adds spacing once more after
 * the last child. render draws the title and then each child in list order. The font and spacing
 * are static and shared by every category, so configure must run before layout or render.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.ArrayList;

import java.util.Locale;

public class CreditCategory extends CreditComponent {

    public ArrayList<CreditComponent> children = new ArrayList<>();
    /**
     * Separate from the base class flag, so this override and super.dispose each guard themselves.
     */
    public boolean disposing2 = false;

    public String title;

    public static GameFont font;
    public GameFont getFont() {
        return font;
    }
    
    public static int spacing;


    public CreditCategory(String s) {
        this.title = s.toUpperCase(Locale.ENGLISH);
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
        CreditCategory.font = font;
        CreditCategory.spacing = spacing;
    }


    @Override
    public void dispose() {
        if(disposing2) return;
        disposing2 = true;
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                if(children.get(i) != null) {
                    children.get(i).dispose();
                }
            }
            children.clear();
        }
        // After dispose the list is null, so addChild, layout and render must not be called on
        // this category again.
        children = null;
        super.dispose();
        disposing2 = false;
    }

    @Override
    public void addChild(CreditComponent child) {
        children.add(child);
    }

    @Override
    public void render(PolygonBatch batch) {
        // Centering example: screen width 800 and title width 200 give x = 400 - 100 = 300.
        int x = (int)(GameManager.screenWidth / 2 - 1f * font.getStringWidth(title) / 2f);
        font.drawString(title, batch, x, (int) getTop(), 255,255,255,255, 1f);
        for (int i = 0; i < children.size(); i++) {
            getChild(i).render(batch);
        }
    }

    @Override
    public void layout( float pos) {
        this.top = pos;
        pos = pos + getFont().getLineHeight() + spacing;
        for (int i = 0; i < children.size(); i++) {
            CreditComponent child = getChild(i);
            child.layout(pos);
            pos = child.getBottom();
            // With no children, bottom is top + line height + spacing; e.g. top 100, line height
            // 40 and spacing 10 give 150.
            if (i == children.size() - 1) {
                pos += spacing;
            }
        }
        this.bottom = pos;
    }

    public CreditComponent getChild(int i) {
        return children.get(i);
    }
}
