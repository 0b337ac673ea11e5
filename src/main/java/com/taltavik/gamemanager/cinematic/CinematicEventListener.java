package com.taltavik.gamemanager.cinematic;

/**
 * Marks what a cinematic can drive. Entity implements it; its onCinematic* methods are the callbacks.
 */
public interface CinematicEventListener {
}
