/*
 * Starts with ten levels unlocked and objectives of 3 for seven levels, then taps the level 11
 * button (index 10). It catches the dialog this shows by wrapping the platform's utilities in a
 * proxy. After one more level's progress is saved, the same tap opens the difficulty card and no
 * second dialog appears.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.newgameproject.sf2.PlayerDataManager;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformUtilities;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Level map: after the tenth level, level 11 is locked until the trophies reach the star requirement. */
public class StarGateTest {

    @Test
    public void levelElevenOpensOnlyWithEnoughTrophies() throws Exception {
        HeadlessGame game = new HeadlessGame("launchCount", "1", "lastLevelUnlocked_NEW", "10", "CompletedObjectives_easy", "3,3,3,3,3,3,3");
        try {
            ViewLevelSelect map = (ViewLevelSelect) game.waitForHub().tabController.views.get(1);
            // The dialog list is written on the game thread and read on the test thread, hence a
            // copy-on-write list.
            List<String> dialogs = new CopyOnWriteArrayList<>();
            PlatformUtilities platform = GameGDX.instance.platformUtilities;
            // The proxy records each showDialog call as its second and third arguments joined by a
            // colon. It passes every call on to the real utilities, so the game acts as before.
            GameGDX.instance.platformUtilities = (PlatformUtilities) Proxy.newProxyInstance(PlatformUtilities.class.getClassLoader(),
                    new Class<?>[]{PlatformUtilities.class}, (proxy, method, args) -> {
                        if (method.getName().equals("showDialog")) dialogs.add(args[1] + ": " + args[2]);
                        return method.invoke(platform, args);
                    });

            game.tapBox(() -> map.levelButtons[10].skeleton.skeleton, "levelBox");
            assertTrue("no answer", game.waitFor(5, () -> !dialogs.isEmpty()));
            assertEquals("Level Locked: Earn 1 More Stars to unlock", dialogs.get(0));
            assertFalse(ViewLevelSelect.activeScreen == map.difficultyScreen);

            // Saving progress for level index 7 is expected to supply the one missing star.
            game.onGameThread(() -> { PlayerDataManager.saveLevelModeProgress(7, 0, true, true); return null; });
            game.tapBox(() -> map.levelButtons[10].skeleton.skeleton, "levelBox");
            assertTrue("no difficulty card", game.waitFor(5, () -> ViewLevelSelect.activeScreen == map.difficultyScreen));
            assertEquals(1, dialogs.size());
        } finally {
            game.exit();
        }
    }
}
