/*
 * Kills the plane and takes the save-me offer through its freeAd box. It then checks for a full
 * revive at no coin cost and checks that the revived plane still damages a turret. Balance 1
 * starts empty and must stay 0, so the revive charged nothing.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewGameplay;

import org.junit.Test;

/** The plane dies: on the save-me offer, the watched rewarded ad revives it for free, and it fights on. */
public class SaveMeTest {

    @Test
    public void watchingTheAdRevivesThePlane() throws Exception {
        HeadlessGame game = new HeadlessGame();
        try {
            Player plane = game.waitForPlay();
            game.killPlane(plane);
            assertTrue("no save-me offer", game.waitFor(10, () -> GameManager.currentView.activeScreen == ViewGameplay.screenSaveMe && ViewGameplay.screenSaveMe.timerActive));
            assertEquals(418, ViewGameplay.screenSaveMe.id);
            game.tapBox(() -> ViewGameplay.screenSaveMe.mainSkeleton.skeleton, "freeAd");
            assertTrue("watching did not revive", game.waitFor(10, () -> GameManager.currentView.activeScreen == null && !plane.isDead() && plane.health == plane.maxHealth));
            assertEquals(0, (int) game.onGameThread(() -> PlayerWallet.getBalance(1)));
            // The turret is the map entity named EnemyCustomAnim.2. Its health is read before the
            // plane flies to (640, 2200), and any drop within 20 seconds shows that shots landed.
            GameObject turret = game.onGameThread(() -> (GameObject) PolygonMap.entitiesByName.get("EnemyCustomAnim.2"));
            float health = turret.health;
            game.flyTo(plane, 640, 2200);
            assertTrue("the revived plane does not shoot", game.waitFor(20, () -> turret.health < health));
        } finally {
            game.exit();
        }
    }
}
