package com.taltavik.platform;

import com.badlogic.gdx.controllers.Controller;

/**
 * Takes controller axis moves in place of the input mapper while it is set on GameGDX.
 */
public interface AxisListener {
    void axisMoved(Controller controller, int axis, float value);
}
