package com.taltavik.newgameproject.menu;

/**
 * A button that keyboard or controller focus can move to: where it is, how big, and its focus
 * and press state.
 */
public interface SelectableButton {
    float getX();

    float getY();

    float getZ();

    float getWidth();

    float getHeight();

    boolean isEnabled();

    boolean isLocked();

    boolean isSelected();

    void select();

    void deselect();

    void releaseButton();

    void setHit(boolean hit);
}
