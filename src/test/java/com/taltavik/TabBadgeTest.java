/*
 * Renders the hub's HUD twice into a batch that counts drawTwoColor calls. The first render runs
 * while the rotatingShield unlock notification is pending, the second after it is cleared, and the
 * test expects more draws with the badge than without. Both renders run inside one game-thread
 * call, so only the clear changes between them.
 */
package com.taltavik;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.taltavik.newgameproject.sf2.AbilityInfo;
import com.taltavik.newgameproject.sf2.tabbedViews.TabbedViewBase;
import com.taltavik.newgameproject.sf2.tabbedViews.ViewAbilities;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.GamePolygonBatch;

import org.junit.Test;

/** The abilities tab of the home hub wears a badge while an ability's unlock is still to be seen. */
public class TabBadgeTest {

    @Test
    public void aNewlyUnlockedAbilityPutsABadgeOnItsTab() throws Exception {
        HeadlessGame game = new HeadlessGame("launchCount", "1", "rotatingShield_unlocked", "true", "rotatingShield_shouldShowUnlockNotification", "true");
        try {
            TabbedViewBase hub = game.waitForHub();
            // draws is a one-element array so that the anonymous batch can increment it.
            int[] drawn = game.onGameThread(() -> {
                int[] draws = {0};
                GamePolygonBatch batch = new GamePolygonBatch() {
                    @Override
                    public void drawTwoColor(Texture texture, float[] vertices, int offset, int count, short[] triangles, int triangleOffset, int triangleCount) {
                        draws[0]++;
                        super.drawTwoColor(texture, vertices, offset, count, triangles, triangleOffset, triangleCount);
                    }
                };
                batch.begin();
                GameGDX.instance.gameManager.renderHud(batch);
                int withBadge = draws[0];
                // The shield's AbilityInfo is found among the buttons of view 0, the abilities
                // tab, and get() throws if no button has that id.
                AbilityInfo shield = ((ViewAbilities) hub.tabController.views.get(0)).abilityButtons.stream().filter(b -> b.abilityInfo.abilityId.equals("rotatingShield")).findFirst().get().abilityInfo;
                shield.clearUnlockNotification();
                GameGDX.instance.gameManager.renderHud(batch);
                batch.end();
                // The second figure counts the draws of the second render alone: the total minus
                // the first render.
                return new int[]{withBadge, draws[0] - withBadge};
            });
            assertTrue("no badge: " + drawn[0] + " draws with it, " + drawn[1] + " without", drawn[0] > drawn[1]);
        } finally {
            game.exit();
        }
    }
}
