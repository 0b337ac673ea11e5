package com.taltavik.newgameproject.menu.buttons;

import com.taltavik.gamemanager.Entity;

/**
 * A button placed in a GUI map; resetButton takes it back out of its pressed state.
 */
public abstract class GUIButtonAbstract extends Entity {
    public boolean pressed;

    public void resetButton() {
        pressed = false;
    }
}
