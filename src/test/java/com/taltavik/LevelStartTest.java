package com.taltavik;

import static org.junit.Assert.assertEquals;

import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.views.ViewLevelSelect;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Level map: a level's button opens its difficulty card, and PLAY loads that level in the gameplay view;
 * replaying an earlier level keeps the levels unlocked so far. A reward that is not a whole number leaves the card's
 * default rewards.
 */
public class LevelStartTest {

    @Test
    public void playOnTheDifficultyCardLoadsTheChosenLevelAndKeepsProgress() throws Exception {
        HeadlessGame game = new HeadlessGame("launchCount", "1", "lastLevelUnlocked_NEW", "3");
        try {
            ViewLevelSelect map = (ViewLevelSelect) game.waitForHub().tabController.views.get(1);
            game.onGameThread(() -> LevelInfo.getLevelById(1).settings = new JSONObject("{\"rewards\":[{\"reward\":\"250.5\",\"cash\":\"15\",\"bp_common\":\"50\"}]}"));
            game.playFromMap(1);
            assertEquals(200, map.difficultyScreen.coinReward);
            assertEquals(100, map.difficultyScreen.cashReward);
            assertEquals(1, LevelInfo.getCurrentLevel().getLevelNumber());
            assertEquals(3, LevelInfo.getMaxUnlockedLevel());
        } finally {
            game.exit();
        }
    }
}
