package com.taltavik.gamemanager.sound;

import com.taltavik.newgameproject.MusicManager;

/**
 * The music position of the game: which track plays now, so a checkpoint can bring it back.
 */
public class MusicNode {

    public static int getCurrentMusic() {
        return MusicManager.currentTrack;
    }
}
