package com.taltavik.newgameproject.menu;

/**
 * A button that keyboard or controller focus can move to.
 */
public interface SelectableButton {
    boolean isEnabled();

    boolean isLocked();

    boolean isSelected();

    void select();

    void deselect();

    void release();

    void setHit(boolean hit);
}
