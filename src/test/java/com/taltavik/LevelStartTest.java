package com.taltavik;

import static org.junit.Assert.assertEquals;

import com.taltavik.newgameproject.LevelInfo;

import org.junit.Test;

/**
 * Level map: a level's button opens its difficulty card, and PLAY loads that level in the gameplay view;
 * replaying an earlier level keeps the levels unlocked so far.
 */
public class LevelStartTest {

    @Test
    public void playOnTheDifficultyCardLoadsTheChosenLevelAndKeepsProgress() throws Exception {
        HeadlessGame game = new HeadlessGame("launchCount", "1", "lastLevelUnlocked_NEW", "3");
        try {
            game.playFromMap(1);
            assertEquals(1, LevelInfo.getCurrentLevel().getLevelNumber());
            assertEquals(3, LevelInfo.getMaxUnlockedLevel());
        } finally {
            game.exit();
        }
    }
}
