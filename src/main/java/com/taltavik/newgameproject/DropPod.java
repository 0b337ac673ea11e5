/*
 * A drop pod that carries the player down to a target point, then explodes and leaves. While
 * active and not yet landed (isSelected false), updateVisuals moves it in a straight line toward a
 * point heightOffset above the target. It snaps into place once within 20 units. On landing it
 * shakes the camera once and plays the LANDING animation. Animation events then place the player,
 * set draw depth, release the player and create an explosion. A LANDING interaction starts the
 * life timer, which leads to the EXIT animation, and an EXIT interaction deactivates the pod.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.SpineSkeleton;

public class DropPod extends GameObject {

    /**
     * dispose also disposes this player.
     */
    public Player player;
    public boolean shakeDone;
    /**
     * When false, the pod neither draws nor updates.
     */
    public boolean active;
    public Timer lifeTimer;
    public Point targetPoint;

    public VFX explosionVfx;
    public int explosionOffsetX;
    public int explosionOffsetY;
    public ExplosionFrame explosionFrame;

    protected DropPod() {
        super(0);
    }

    @Override
    public boolean isInRect(Rect rect) {
        // Reports being inside every rect, whatever its position.
        return true;
    }

    @Override
    public void handleAnimationEvent(int entityID, float f1, String eventName) {
        // Event 1 moves the player to the target, event 2 draws the pod two depth levels below the
        // player and lets the player out, and event 36 deals the explosion damage and adds its
        // VFX.
        if(entityID == 1){
            player.placeAt(targetPoint.x, targetPoint.y);
        }
        if(entityID == 2){
            this.zDepth = player.zDepth -2;
            if(explosionVfx != null)
                explosionVfx.zDepth = this.zDepth -1;
            player.isInDropPod = false;
        }
        if(entityID == 36){
            explosionFrame.createExplosion(this.position, explosionOffsetX, explosionOffsetY, "playerExplosion", this.damage, null, 1.2f);
            explosionVfx = VFX.createVFX(VFX.EXPLOSION, position.x, collision.getCenterY(), 1, this);
            if(explosionVfx != null) explosionVfx.zDepth = this.zDepth - 1;
        }
    }

    @Override
    public boolean onCollision(GameObject a) {
        return false;
    }

    @Override
    public void onFinalize() {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void handleInteraction(int actionEntityType) {
        if(actionEntityType == Constants.DROP_POD.LANDING){
             lifeTimer.start();
        } else if(actionEntityType == Constants.DROP_POD.EXIT){
            explosionVfx = null;
            active = false;
        }
    }

    @Override
    public void updateLogic() {

    }

    @Override
    public boolean hasCollision() {
        return false;
    }

    public final float unitDirectionX(int x1, int y1) {
        // At zero distance this is 0/0 and gives NaN; updateVisuals stops calling these once
        // snapToTarget has set isSelected.
        return (float) ((x1 - position.x) / Math.sqrt((x1 - position.x) * (x1 - position.x) + (y1 - position.y) * (y1 - position.y)));
    }

    public final float unitDirectionY(int x1, int y1) {
        return (float)  ((y1 - position.y) / Math.sqrt((x1 - position.x) * (x1 - position.x) + (y1 - position.y) * (y1 - position.y)));
    }

    /**
     * Example: target (500, 800) with heightOffset 100 aims at (500, 700); within 20 units the pod
     * snaps to (500, 800) and is marked as landed.
     */
    public final boolean snapToTarget() {
        if(!isSelected){
            Point p = new Point(targetPoint.x, targetPoint.y - player.heightOffset);
            if(Utility.distanceBetween(position, p) <= 20){
                position.x = p.x;
                position.y = p.y + player.heightOffset;
                isSelected = true;
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void deallocate() {
        if(animation != null){
            animation.deallocate();
        }
        animation = null;
        if(collision != null){
            collision.deallocate();
        }
        explosionVfx = null;
        player = null;
    }

    @Override
    public void drawEntity(PolygonBatch polyBatch, Point pos) {
        drawBoundsDebug(polyBatch, pos);
        if(active) {
            SpineSkeleton.renderSkeletonAtPoint(polyBatch, animation.spineSkeleton.skeleton, pos);
            collision.paint(polyBatch, pos);
        }
    }

    @Override
    public void updateVisuals() {
        if(!active) return;
        if(!isSelected){
            velocity.x = (float) (unitDirectionX((int) targetPoint.x, (int) (targetPoint.y - player.heightOffset)));
            velocity.y = (float) (unitDirectionY((int) targetPoint.x, (int) (targetPoint.y - player.heightOffset)));

            // rotation acts as the speed: each frame moves rotation times animationSpeed units
            // along the unit direction.
            position.x = position.x + rotation * velocity.x * animationSpeed;
            position.y = position.y + rotation * velocity.y * animationSpeed;
        }

        snapToTarget();

        // shakeDone limits the shake and the LANDING animation to the first landed frame.
        if(isSelected && !shakeDone){
            CameraController.shake(300, 25, 20);
            shakeDone = true;

            if(animation.currentAnimation != Constants.DROP_POD.LANDING) {
                animation.setAnimation(Constants.DROP_POD.LANDING, false, 1);
            }
        }
        // The life timer only counts after a LANDING interaction has started it.
        if(lifeTimer.update(animationSpeed)){
            lifeTimer.stop();
            animation.setAnimation(Constants.DROP_POD.EXIT, false, 1);
        }
        animation.update();
        collision.update();
    }

    public boolean destroying = false;
    @Override
    public void dispose() {
        // The destroying flag stops dispose from running again during the nested disposals.
        if(destroying)
            return;
        destroying = true;
        if(player != null)
            player.dispose();
        player = null;

        if(targetPoint != null)
            targetPoint.dispose();
        targetPoint = null;

        if(lifeTimer != null)
            lifeTimer.dispose();
        lifeTimer = null;

        if(explosionVfx != null)
            explosionVfx.dispose();
        explosionVfx = null;

        if(explosionFrame != null)
            explosionFrame.dispose();
        explosionFrame = null;


        super.dispose();
        destroying = false;
    }
}
