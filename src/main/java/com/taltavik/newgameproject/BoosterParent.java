/*
 * Gives booster objects a game-object base whose logic, drawing, animation, interaction and bounds
 * hooks do nothing. onCollision always reports false, so subclasses override only the hooks they
 * need.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;

public class BoosterParent extends GameObject
{
    public BoosterParent(int id,EntityMapInfo mapInfo){
        super(id, mapInfo);
    }

    @Override
    public void handleAnimationEvent(int eventId, float trackTime, String animName) {

    }

    @Override
    public void updateLogic() {

    }

    @Override
    public void handleInteraction(int interaction) {

    }

    @Override
    public void drawEntity(PolygonBatch batch, Point pPoint) {

    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }

    @Override
    public void updateBounds() {

    }

    @Override
    public void updateVisuals() {

    }
}
