package com.taltavik.riextensions.gpgs;

import com.taltavik.debug.Debug;

/**
 * Stand-in for Google Play Games (not rebuilt): the player is never signed in, so scores and
 * achievements are dropped.
 */
public class GPGS {
    public static void submitScore(String leaderboardId, int score) {
        Debug.log("<<GPGS>> not signed in, score " + score + " for " + leaderboardId + " dropped");
    }

    public static void unlockAchievement(String achievementId) {
        Debug.log("<<GPGS>> not signed in, achievement " + achievementId + " not unlocked");
    }

    public static void incrementAchievement(String achievementId, int steps) {
        Debug.log("<<GPGS>> not signed in, achievement " + achievementId + " not incremented by " + steps);
    }
}
