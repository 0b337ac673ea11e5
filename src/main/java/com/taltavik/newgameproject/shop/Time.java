package com.taltavik.newgameproject.shop;

/**
 * Formats a duration for the store and mission texts.
 */
public class Time {
    /**
     * 75 gives "1:15", 3725 gives "1:02:05".
     */
    public static String getTimeString(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        String mmss = (secs < 10 ? ":0" : ":") + secs;
        if (hours > 0) return hours + (minutes < 10 ? ":0" : ":") + minutes + mmss;
        return minutes + mmss;
    }
}
