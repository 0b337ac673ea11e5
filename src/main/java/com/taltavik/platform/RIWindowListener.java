package com.taltavik.platform;

/**
 * What the platform window (activity or desktop window) drives; GameGDX is the only one. The game's
 * own pause and resume come through libGDX.
 */
public interface RIWindowListener {
    /** The player left the game for the home screen (the desktop: the window was minimised). */
    void trackHomePressed();

    /** The window has the player's attention again. */
    void resumePlatform();

    /** The window lost the player's attention. */
    void stopPlatform();

    /** The player closes the game: the analytics still queued are sent, then the app exits. */
    void shutdownServices();
}
