/*
 * Runs a timed shield that follows the active player. initialize() loads the shield skin and
 * builds a zero-padding box collision on the player layer. It then starts a timer whose length
 * comes from the map's ShieldTimer attribute or the configured default, and publishes that timer
 * in the static shieldTimer. Each updateVisuals() call pins the shield to the player's "body"
 * bone. Once the timer ends, it removes the shield and resets the gameplay view's state.
 * updateCache() also tells the HUD that the shield text changed.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.SpineSkeleton;

public class ShieldBooster extends BoosterParent {

    /**
     * Static, so creating another shield replaces it; each instance checks its own timer.
     */
    public static Timer shieldTimer;
    public ConfigrationAttributes attributes;
    private Timer instanceTimer;

    public ShieldBooster(int ID, EntityMapInfo mapinfo) {
        super(ID, mapinfo);
        initialize();
    }

    @Override
    public void updateCache() {
        super.updateCache();
        HUDManager.onTextChanged("shield");
    }

    @Override
    public void handleAnimationEvent(int trackIndex, float number, String stringAnim) {

    }

    @Override
    public void handleInteraction(int deviceID) {

    }

    public void initialize() {
        attributes = BitmapCacher.configAttributes;

        animation = new SkeletonAnimation(this, BitmapCacher.shieldSkeleton);
        animation.spineSkeleton.setSkin("shield", true);

        collision = new CollisionAABB(this);
        CollisionAABB boundingBox = collision.boundingBox;
        boundingBox.paddingX = boundingBox.paddingY = 0;

        collision.setCollisionLayer("playerLayer");

        // The value is a string parsed as a float, so "5" gives a 5.0 timer. A value that does not
        // parse throws NumberFormatException out of the constructor.
        float duration = Float.parseFloat(mapInfo.attributes.getOrDefault("ShieldTimer",attributes.attributes.get("ShieldTimer")));
        instanceTimer = new Timer(duration);
        shieldTimer = instanceTimer;

        instanceTimer.start();

        // The starting spot is offset from the player by the player's collision size, and the next
        // updateVisuals() call moves it onto the body bone.
        Player actor = ViewGameplay.playerManager.getActivePlayer();
        position.x = actor.position.x + actor.collision.getWidth();
        position.y = actor.position.y + actor.collision.getHeight();
    }

    @Override
    public void updateLogic() {
        //Nothing to do
    }

    @Override
    public void updateVisuals() {
        animation.update();
        collision.update();

        // Reads the active player on every call, so after a switch the shield moves to the new
        // player.
        Entity owner = ViewGameplay.playerManager.getActivePlayer();
        position.x = owner.animation.spineSkeleton.skeleton.findBone("body").getWorldX();
        position.y = owner.animation.spineSkeleton.skeleton.findBone("body").getWorldY();

        // Deactivating on expiry makes the removal and resetState run only once.
        if (instanceTimer.isRunning()) {
            if (instanceTimer.update()) {
                instanceTimer.stop();
                setRemoved(true);
                ViewGameplay.getInstance().resetState();
            }
        }
    }
    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        // Set on every draw, so any rotation the animation gives the root bone is overwritten
        // before rendering.
        animation.spineSkeleton.skeleton.getRootBone().setRotation(-90);
        SpineSkeleton.renderSkeletonAtPoint(batch,animation.spineSkeleton.skeleton, cameraOffset);
        collision.paint(batch, cameraOffset);
    }
    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }
    @Override
    public void onDeactivated() {
    }
    @Override
    public void onCreated() {
        // The bounds are a box of the collision size centred on position. At x = 100 with width
        // 40, they span 80 to 120.
        boundsLeft = position.x - collision.getWidth() / 2;
        boundsRight = position.x + collision.getWidth() / 2;
        boundsTop = position.y - collision.getHeight() / 2;
        boundsBottom = position.y + collision.getHeight() / 2;
    }

}
