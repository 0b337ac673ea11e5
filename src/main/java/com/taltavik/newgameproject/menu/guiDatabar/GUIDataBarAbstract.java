package com.taltavik.newgameproject.menu.guiDatabar;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.decorations.DecorationText;

/**
 * A bar in a GUI map that shows a value; a DecorationText that belongs to it prints the value.
 */
public abstract class GUIDataBarAbstract extends Entity {
    public DecorationText textDecoration;

    public abstract Object getDisplayValue();
}
