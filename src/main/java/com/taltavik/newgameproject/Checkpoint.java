/*
 * Marks a respawn point on the map. Its collision shape is built from the map entry's points and
 * limited to a layer named onlyWithPlayer. On the first collision it stores a CheckpointInfo built
 * from its own info, with the currently playing music, in ViewGameplay.currentCheckpointInfo;
 * later collisions change nothing. info is filled by loadInfo from the map attributes during
 * loadTutorialEntities, so that call has to happen before any collision reads info. Most other
 * GameObject hooks are left empty, and the checkpoint draws only its collision shape.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.gamemanager.sound.MusicNode;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;

public class Checkpoint extends GameObject
{
    public boolean activated;
    public CheckpointInfo info;
    public Checkpoint(EntityMapInfo e) {
        super(358, e);
        // Collides only on the onlyWithPlayer layer.
        this.collision = new CollisionBlender(this, e.collisionPoints);
        this.collision.setCollisionLayer("onlyWithPlayer");

    }
    @Override
    public boolean onCollision(GameObject obj)
    {
        // activated never goes back to false, so touching an older checkpoint again doesn't
        // replace a checkpoint stored later.
        if(!activated)
        {
            ViewGameplay.currentCheckpointInfo = new CheckpointInfo(this.info);
            // The music playing at the moment of activation is saved with the checkpoint.
            ViewGameplay.currentCheckpointInfo.setMusic(MusicNode.getCurrentMusic());
            activated = true;
        }
        return false;
    }
    public boolean isProcessing = false;

    @Override
    public void handleInteraction(int eventID) {

    }

    @Override
    public void postUpdate() {

    }

    public final void loadInfo(DictionaryKeyValue<String, String> properties) {
        // A comma-separated list of switch names, for example "a,b" gives {"a","b"}. Split does
        // not trim, so "a, b" gives " b". A missing key gives an empty array.
        String switchToActivateStr=properties.get("checkpointSwitchToActivate");
        if(switchToActivateStr!=null) {
            String[] switchesToActivate=switchToActivateStr.split(",");
            // The checkpoint's own position at load time is stored as the respawn coordinates.
            this.info = new CheckpointInfo(switchesToActivate, this.position.x, this.position.y);
        }else {
            this.info = new CheckpointInfo(new String[] {}, this.position.x, this.position.y);
        }
    }

    @Override
    public void loadTutorialEntities(){
        super.loadTutorialEntities();
        // Runs after the superclass hook, reading the attributes of the map entry.
        loadInfo(mapInfo.attributes);

    }

    @Override
    public void updateCache() {
        super.updateCache();
    }

    @Override
    public void updateLogic() {

    }

    @Override
    public boolean isWithinRect(Rect r) {
        return super.isWithinRect(r);
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        // Only the collision shape is painted; the checkpoint has no sprite.
        collision.paint(batch, cameraOffset);
    }

    @Override
    public void drawSelfDebug(PolygonBatch batch, Point cameraOffset) {
        drawDebugText(batch, "checkpoint: "+activated, 0, cameraOffset);
    }

    @Override
    public void onCreated() {
        // Bounds come straight from the collision shape's extents.
        this.boundsLeft = collision.getLeft();
        this.boundsRight = collision.getRight();
        this.boundsTop = collision.getTop();
        this.boundsBottom = collision.getBottom();
    }


    @Override
    public void deallocate() {

    }

    @Override
    public void dispose() {
        // Guard against re-entry: a dispose call made while super.dispose() is running returns at
        // once.
        if(isProcessing)
            return;

        isProcessing = true;
        super.dispose();

        isProcessing = false;
    }
    @Override
    public void onSwitchFloat(Switch_v2 dependable, String name, float value) {

    }

    @Override
    public void handleAnimationEvent(int eventID,float normalizedTime,String animType)
    {
    }

    @Override
    public void updateVisuals() {

    }
}
