/*
 * Supplies a single placeholder Entity with zDepth 25, placed at Float.MAX_VALUE on both axes,
 * which AbilitySelectPanel passes as the owner of its sparkle sprites. Almost every Entity hook is
 * overridden to do nothing, so it has no children, logic or drawing of its own.
 */
package com.taltavik.newgameproject.sf2;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.DictionaryKeyValue;

public class AboveGUIEntitiy extends Entity {

    public static Entity instance;
    public boolean isUpdating = false;

    /**
     * Each construction replaces the shared instance, so getInstance returns the most recently
     * built one.
     */
    public AboveGUIEntitiy() {
        typeId = 369;
        name = "AboveGUI";
        instance = this;
        position = new Point(Float.MAX_VALUE, Float.MAX_VALUE);
        zDepth = 25;
    }

    public static Entity getInstance() {
        if (instance == null) {
            instance = new AboveGUIEntitiy();
        }

        return instance;
    }

    @Override
    public void resetEntityRef() {
        parent = this;
    }

    @Override
    public void dispose() {

        // isUpdating guards against re-entry: a dispose call reached while super.dispose() is
        // running returns without disposing again.
        if (isUpdating) {
            return;
        }

        isUpdating = true;
        super.dispose();
        isUpdating =  false;
    }

    @Override
    public void readParent(DictionaryKeyValue<String, String> entityInfo) {
        parent.name =  "InvalidParent";
        parentName = "InvalidParent";
    }

    @Override
    public void addChild(Entity entity) {

    }

    @Override
    public void destroyChildren() {

    }

    @Override
    public void removeChild(Entity entity) {

    }

    @Override
    public void handleAnimationEvent(int trackEntry, float time, String eventName) {

    }

    @Override
    public void handleInteraction(int id) {

    }

    @Override
    public void detachFromParent() {

    }

    @Override
    public void resetState() {

    }

    @Override
    public void storePreviousPosition() {

    }

    @Override
    public void updateLogic() {

    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cords) {

    }

    @Override
    public void updateVisuals() {

    }

    @Override
    public void updateChildPositions() {

    }
}
