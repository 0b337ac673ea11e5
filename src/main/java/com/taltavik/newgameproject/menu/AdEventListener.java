package com.taltavik.newgameproject.menu;

/**
 * Receives ad lifecycle events: loaded, failed to load or to show, closed, and the reward of a
 * watched rewarded video.
 */
public interface AdEventListener
{
    void onAdLoaded();
    void onAdFailed();
    void onAdClosed();

    default void onAdRewarded() {
    }
}
