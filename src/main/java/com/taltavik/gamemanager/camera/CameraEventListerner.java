package com.taltavik.gamemanager.camera;

/**
 * Told after each camera update, so an object can keep a place relative to the view.
 */
public interface CameraEventListerner {
    void onCameraUpdate();
}
