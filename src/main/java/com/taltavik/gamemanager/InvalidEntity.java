/*
 * A placeholder entity: type id -1, name "Invalid", position at the largest float on both axes,
 * and its child, parent, update and draw overrides do nothing. The constructor stores itself in
 * the static instance. getInstance creates one lazily and returns that shared object, and
 * clearStatic disposes and forgets it.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.platform.DictionaryKeyValue;

public class InvalidEntity extends Entity {
    public static Entity instance;


    public boolean disposing = false;

    public InvalidEntity()
    {
        typeId = -1;
        name = "Invalid";
        // Each construction overwrites instance, so the most recently built object becomes the
        // shared one.
        InvalidEntity.instance = this;
        position = new Point(Float.MAX_VALUE, Float.MAX_VALUE);
    }

    public static void clearStatic() {
        if (instance != null) {
            instance.dispose();
        }
        instance = null;
    }

    public static Entity getInstance() {
        if (instance == null) {
            // The result is discarded because the constructor already assigns instance.
            new InvalidEntity();
        }
        return instance;
    }

    @Override
    public void resetEntityRef() {
        // Makes the entity its own parent.
        this.parent = this;
    }

    @Override
    public void readParent(DictionaryKeyValue<String, String> entityProperties) {
        // After resetEntityRef has run, parent is this object, so this renames the entity itself.
        parent.name = "InvalidParent";
        parentName = "InvalidParent";
    }

    @Override
    public void dispose() {
        if (disposing) return;
        disposing = true;
        super.dispose();
        disposing = false;
    }

    @Override
    public void addChild(Entity _child) {
    }

    @Override
    public void destroyChildren() {

    }

    @Override
    public void removeChild(Entity _child) {

    }

    @Override
    public void handleAnimationEvent(int _id, float _fKeyFrame, String animationName) {

    }

    @Override
    public void handleInteraction(int interactionProps) {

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
    public void drawEntity(PolygonBatch mainBatch, Point cameraPosition) {

    }

    @Override
    public void updateVisuals() {

    }

    @Override
    public void updateChildPositions() {

    }

}
