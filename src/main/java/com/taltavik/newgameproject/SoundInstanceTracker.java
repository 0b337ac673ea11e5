package com.taltavik.newgameproject;

/**
 * Shared instance limit for all sounds loaded under one tag: stamp is the number of instances
 * counted as playing, playTimes their start times (oldest first), slotCount the limit.
 */
public class SoundInstanceTracker {
    public long slotCount;
    public long stamp;
    public long lastStamp;
    public long[] playTimes;

    public SoundInstanceTracker(int slotCount) {
        this.slotCount = slotCount;
        playTimes = new long[Math.max(0, slotCount)];
    }

    /**
     * Drops the instances started at least duration ms before now and returns how many they were;
     * the remaining start times move to the front.
     */
    public long countExpired(long now, int duration) {
        int active = (int) Math.min(stamp, playTimes.length), kept = 0;
        for (int i = 0; i < active; i++) {
            if (now - playTimes[i] < duration) {
                playTimes[kept++] = playTimes[i];
            }
        }
        return active - kept;
    }
}
