package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ScreenWarning;
import com.taltavik.newgameproject.views.ViewGameplay;

/**
 * Map switch. When fired it sends each of its actions, attributes "action0", "action1", ... written
 * "entityName|attribute|value", to the named entity: a numeric value as a float, any other as a
 * string. It fires when something calls activateSwitch, when the player touches its area, or on an
 * external event equal to "activationEvent" (603, a ride entering it, by default). Unless
 * "repeatable" is true it fires once. A switch that brings in a boss shows the boss warning first.
 */
public class Switch_v2 extends GameObject {
    public boolean activated;
    public boolean repeatable;
    public boolean activateOnTouch;
    public int activationEvent;

    public Switch_v2(EntityMapInfo mapInfo) {
        super(9992, mapInfo);
        repeatable = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("repeatable", "false"));
        activateOnTouch = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("activateOnTouch", "true"));
        activationEvent = Integer.parseInt(mapInfo.attributes.getOrDefault("activationEvent", "603"));
        collision = new CollisionBlender(this, mapInfo.collisionPoints);
        collision.setCollisionLayer("onlyWithPlayer");
    }

    public void activateSwitch() {
        if (activated && !repeatable) return;
        // A switch that brings in a boss (one of its actions is on an entity with "isBoss") first
        // shows the boss warning over the level being played; the warning fires it at its end.
        if (ScreenWarning.warningSwitch != this && GameManager.currentView.activeScreen == null && bringsInBoss()) {
            ScreenWarning.warningSwitch = this;
            ViewGameplay.setActiveScreen(ViewGameplay.screenWarning);
            return;
        }
        activated = true;
        for (int i = 0; mapInfo.attributes.containsKey("action" + i); i++) {
            String[] action = mapInfo.attributes.get("action" + i).split("\\|");
            Entity target = PolygonMap.entitiesByName.get(action[0]);
            if (target == null) continue;
            try {
                target.handleSwitchFloat(this, action[1], Float.parseFloat(action[2]));
            } catch (NumberFormatException e) {
                target.handleSwitchString(this, action[1], action[2]);
            }
        }
    }

    public boolean bringsInBoss() {
        for (int i = 0; mapInfo.attributes.containsKey("action" + i); i++) {
            Entity target = PolygonMap.entitiesByName.get(mapInfo.attributes.get("action" + i).split("\\|")[0]);
            if (target != null && target.isBoss) return true;
        }
        return false;
    }

    public void onExternalEvent(int event, Entity source) {
        if (event == activationEvent) activateSwitch();
    }

    public boolean onCollision(GameObject other) {
        // Touches while a screen is over the level (the boss warning) do not count.
        if (activateOnTouch && other.typeId == 100 && GameManager.currentView.activeScreen == null) activateSwitch();
        return false;
    }

    @Override
    public void resetState() {
        activated = false;
    }

    @Override
    public void updateVisuals() {
        collision.update();
    }

    @Override
    public void updateLogic() {
    }

    @Override
    public void handleInteraction(int eventValue) {
    }

    @Override
    public void drawEntity(PolygonBatch g, Point cameraOffSet) {
        if (Debug.showBounds) collision.paint(g, cameraOffSet);
    }
}
