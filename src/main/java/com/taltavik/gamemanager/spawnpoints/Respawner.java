package com.taltavik.gamemanager.spawnpoints;

import com.taltavik.newgameproject.views.ViewGameplay;

/**
 * Where the player comes back after dying: the last checkpoint reached (ViewGameplay
 * .currentCheckpointInfo). A level loaded afresh starts without one.
 */
public class Respawner {

    public static void reset() {
        ViewGameplay.currentCheckpointInfo = null;
    }
}
