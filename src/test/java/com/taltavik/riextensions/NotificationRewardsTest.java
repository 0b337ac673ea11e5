/*
 * Builds a Robolectric activity whose intent carries a notification payload with rewards, and
 * starts the game with 100 in balance 1 and 5 in balance 0. It then waits for the rewards to be
 * credited: coins|500 must bring balance 1 to 600 and cash|20 must bring balance 0 to 25, while
 * gems|3 is not checked.
 */
package com.taltavik.riextensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.taltavik.HeadlessGame;
import com.taltavik.newgameproject.player.PlayerWallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game's start reads the rewards of the notification its Android host was opened from and credits the coins and cash among them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRewardsTest {

    @Test
    public void theCoinsAndCashOfTheNotificationAreCredited() throws Exception {
        Intent intent = new Intent().putExtra("payload_data", "{\"rewards\":[\"coins|500\",\"cash|20\",\"gems|3\"],\"max_session\":-1}");
        // The activity is set before HeadlessGame starts, because the start reads the rewards from
        // its intent.
        ExtensionManager.activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        HeadlessGame game = new HeadlessGame("RC", "100", "PC", "5");
        try {
            assertTrue("the coins never arrived", game.waitFor(40, () -> PlayerWallet.getBalance(1) == 600));
            assertEquals(25, (int) game.onGameThread(() -> PlayerWallet.getBalance(0)));
        } finally {
            game.exit();
        }
    }
}
