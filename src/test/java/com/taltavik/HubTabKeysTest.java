package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.taltavik.newgameproject.sf2.tabbedViews.TabbedViewBase;

import org.junit.Test;

/** PageDown on the home hub reaches it as the next-tab key code: the next tab, and no further than the last. */
public class HubTabKeysTest {

    @Test
    public void pageDownOnTheHubMovesToTheNextTabAndStopsAtTheLast() throws Exception {
        HeadlessGame game = new HeadlessGame("launchCount", "1");
        try {
            TabbedViewBase hub = game.waitForHub();
            assertEquals(1, TabbedViewBase.currentTab);
            game.press(Input.Keys.PAGE_DOWN);
            assertTrue("no next tab", game.waitFor(5, () -> hub.tabController.selectedIndex == 2));
            Thread.sleep(1000);
            game.press(Input.Keys.PAGE_DOWN);
            Thread.sleep(500);
            assertEquals(2, TabbedViewBase.currentTab);
            assertEquals(2, hub.tabController.selectedIndex);
        } finally {
            game.exit();
        }
    }
}
