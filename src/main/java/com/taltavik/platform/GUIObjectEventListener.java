package com.taltavik.platform;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;

/**
 * Owner of GUI objects: told when one is pressed, when it is clicked (released over it) and of the
 * events of an animated one.
 */
public interface GUIObjectEventListener {
    boolean onGuiObjectPressed(GUIObject object);

    boolean onGuiObjectClicked(GUIObject object);

    void onAnimatedObjectEvent(int id, GUIObjectAnimated object);
}
