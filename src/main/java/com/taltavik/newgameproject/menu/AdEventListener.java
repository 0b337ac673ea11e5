package com.taltavik.newgameproject.menu;

/**
 * Receives ad lifecycle events: loaded, failed to load, and closed.
 */
public interface AdEventListener
{
    void onAdLoaded();
    void onAdFailed();
    void onAdClosed();
}
