package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

/**
 * Keyboard and controller focus over a screen's buttons: the arrow (d-pad) keys move the focus
 * through buttons in order, and the focused button is framed with the selection corners. The
 * owner turns its select key into a tap on getSelectedButton().
 */
public class ButtonSelector {
    public ArrayList<GUIObject> buttons = new ArrayList<>();
    public int selectedIndex = -1;

    public GUIObject getSelectedButton() {
        return selectedIndex < 0 || selectedIndex >= buttons.size() ? null : buttons.get(selectedIndex);
    }

    public void onKeyPressed(int keyCode) {
        if (buttons.isEmpty()) return;
        if (keyCode == Input.Keys.DPAD_DOWN || keyCode == Input.Keys.DPAD_RIGHT) {
            selectedIndex = (selectedIndex + 1) % buttons.size();
        } else if (keyCode == Input.Keys.DPAD_UP || keyCode == Input.Keys.DPAD_LEFT) {
            selectedIndex = selectedIndex <= 0 ? buttons.size() - 1 : selectedIndex - 1;
        }
    }

    /**
     * Focus moves on the press only.
     */
    public void onKeyReleased(int keyCode) {
    }

    /**
     * Keeps the focus on a button that is still in the list.
     */
    public void update() {
        if (selectedIndex >= buttons.size()) selectedIndex = buttons.size() - 1;
    }

    public void paint(PolygonBatch batch) {
        GUIObject selected = getSelectedButton();
        if (selected != null) {
            Bitmap.drawSelectionCorners(batch, selected.getCenterX(), selected.getCenterY(), selected.width, selected.height);
        }
    }

    public void dispose() {
        buttons.clear();
        selectedIndex = -1;
    }
}
