/*
 * Opens the credits from the level map and moves the focus with key presses, checking the selected
 * button after each one. It then sends key-down events for Caps Lock and for R and reads the
 * credits' scroll speed multiplier after each.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.views.ViewCredits;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.riextensions.ExtensionManager;

import org.junit.Test;

/** In the credits Up and Down move the focus over its buttons; Caps Lock does not reach them as the reverse key code, R does. */
public class CreditsKeysTest {

    @Test
    public void upAndDownMoveTheCreditsFocusAndCapsLockLeavesTheScroll() throws Exception {
        HeadlessGame game = new HeadlessGame("launchCount", "1");
        try {
            GUIObject creditsButton = ((ViewLevelSelect) game.waitForHub().tabController.views.get(1)).creditsButton;
            game.onGameThread(() -> ExtensionManager.countryCode = "");
            game.tap((int) creditsButton.x, (int) creditsButton.y);
            assertTrue("no credits", game.waitFor(5, () -> GameManager.currentView instanceof ViewCredits));
            ViewCredits credits = (ViewCredits) GameManager.currentView;
            // From the opening focus, Down selects privacy, Down again selects back, and Up
            // returns to privacy.
            game.press(Input.Keys.DOWN);
            assertSame(credits.privacyButton, credits.buttonSelector.getSelectedButton());
            game.press(Input.Keys.DOWN);
            assertSame(credits.backButton, credits.buttonSelector.getSelectedButton());
            game.press(Input.Keys.UP);
            assertSame(credits.privacyButton, credits.buttonSelector.getSelectedButton());
            game.keyDown(Input.Keys.CAPS_LOCK);
            // Caps Lock leaves the multiplier at 1.
            assertEquals(1, credits.scrollSpeedMultiplier, 0);
            game.keyDown(Input.Keys.R);
            // R sets the multiplier to -2.
            assertEquals(-2, credits.scrollSpeedMultiplier, 0);
        } finally {
            game.exit();
        }
    }
}
