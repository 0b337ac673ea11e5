package com.taltavik.newgameproject;

/**
 * A reached checkpoint: where the player starts again, the switches to activate then, and the music
 * that was playing when it was reached.
 */
public class CheckpointInfo {
    public String[] switchesToActivate;
    public float x, y;
    public Object music;

    public CheckpointInfo(String[] switchesToActivate, float x, float y) {
        this.switchesToActivate = switchesToActivate;
        this.x = x;
        this.y = y;
    }

    public CheckpointInfo(CheckpointInfo other) {
        this(other.switchesToActivate, other.x, other.y);
        this.music = other.music;
    }

    public void setMusic(Object music) {
        this.music = music;
    }
}
