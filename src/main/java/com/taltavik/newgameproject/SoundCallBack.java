package com.taltavik.newgameproject;

/**
 * Told the instance id of a sound started on its behalf (-1 when it did not start).
 */
public interface SoundCallBack {
    void onSoundEnded(int soundId, long soundInstanceId);
}
