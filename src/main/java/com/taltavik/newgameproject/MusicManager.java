/*
 * Keeps one static Music for the current track number. selectTrack reads the track table on first
 * use, disposes of the previous Music, and loads the new one, but does not start it. play, pause
 * and stop act only on that instance, and they do nothing while it is null.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;

/**
 * Background music: one looping track at a time, chosen by number from Configs/music.csv
 * ("number,path" lines). Nothing plays while music is disabled in the profile.
 */
public class MusicManager {
    public static DictionaryKeyValue<String, String> tracks;
    public static Music music;
    public static int currentTrack = -1;

    public static void selectTrack(int track) {
        // Selecting the loaded track again leaves it playing. A number whose path was missing,
        // which left music null, is looked up again.
        if (track == currentTrack && music != null) {
            return;
        }
        if (tracks == null) {
            tracks = LoadResources.readPropertiesFile("Configs/music.csv");
        }
        if (music != null) {
            music.dispose();
            music = null;
        }
        currentTrack = track;
        // Keys are the track number as text, so track 3 looks up "3".
        String path = tracks.get("" + track);
        // For an unknown number, currentTrack is still updated but music stays null, so play stays
        // silent.
        if (path != null) {
            music = Gdx.audio.newMusic(AssetsBundleManager.getFileHandle(path));
            music.setLooping(true);
        }
    }

    public static void play() {
        if (music != null && PlayerProfile.isMusicEnabled()) {
            music.play();
        }
    }

    public static void pause() {
        if (music != null) {
            music.pause();
        }
    }

    public static void resume() {
        play();
    }

    public static void stop() {
        if (music != null) {
            music.stop();
        }
    }

    public static void restartMusic() {
        // stop rewinds the track, so playback starts again from the beginning.
        stop();
        play();
    }

    /**
     * Follows the profile setting after it was flipped.
     */
    public static void onMusicToggled() {
        if (PlayerProfile.isMusicEnabled()) {
            play();
        } else {
            pause();
        }
    }
}
