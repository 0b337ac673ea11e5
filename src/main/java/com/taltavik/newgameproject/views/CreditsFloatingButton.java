/*
 * A credits row of GUI buttons. layout moves each button to the row top and keeps its getCenterX
 * value; the row height comes from the first button plus spacing.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GUIObject;

public class CreditsFloatingButton extends CreditComponent {
    public float spacing;
    public GUIObject[] buttons;
    public boolean disposing4;


    @Override
    public void dispose() {
        if(disposing4) return;
        disposing4 = true;
        buttons = null;
        super.dispose();
        disposing4 = false;
    }

    @Override
    public void render(PolygonBatch batch) {
        for (GUIObject button : buttons) {
            button.paint(batch);
        }
    }

    @Override
    public void layout(float pos) {
        this.top = pos;
        for (GUIObject button : buttons) {
            button.setPosition(button.getCenterX(), (int) pos);
        }
        // layout needs at least one button, and both layout and render need the array that dispose
        // clears.
        float height = buttons[0].height;
        this.bottom = top + height + spacing;
    }
}
