/*
 * Taps the map's credits button at its coordinates and waits for the credits view. It then taps
 * the back button and waits for the tabbed hub, checking the view ids 502 and 531 at each step.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.sf2.tabbedViews.TabbedViewBase;
import com.taltavik.newgameproject.views.ViewCredits;
import com.taltavik.newgameproject.views.ViewLevelSelect;

import org.junit.Test;

/** The credits button of the level map opens the credits, and their back button returns to the home hub. */
public class CreditsTest {

    @Test
    public void creditsOpenFromTheMapAndBackReturnsToTheHub() throws Exception {
        HeadlessGame game = new HeadlessGame("launchCount", "1");
        try {
            GUIObject credits = ((ViewLevelSelect) game.waitForHub().tabController.views.get(1)).creditsButton;
            // The button's own x and y are used as the tap point.
            game.tap((int) credits.x, (int) credits.y);
            assertTrue("no credits", game.waitFor(5, () -> GameManager.currentView instanceof ViewCredits));
            assertEquals(502, game.viewId());
            GUIObject back = ((ViewCredits) GameManager.currentView).backButton;
            game.tap((int) back.x, (int) back.y);
            assertTrue("back did not return", game.waitFor(5, () -> GameManager.currentView instanceof TabbedViewBase));
            // 531 is the id of the home hub view.
            assertEquals(531, game.viewId());
        } finally {
            game.exit();
        }
    }
}
