/*
 * Base for effects pinned to the player's shieldBone and drawn from the ability power-up Spine
 * skeleton, each cycling on and off by itself. activate plays the on animation and marks the
 * effect active, and its completion starts activeTimer with an on-idle loop. When activeTimer
 * expires, deactivate plays the off animation. Completion of the off animation clears active and
 * starts cooldownTimer, whose expiry calls activate again. Subclasses set the four animation ids
 * in initAnimations, called from this constructor, and call activate there; each also keeps a
 * static instance that destroyActiveShields tears down.
 */
package com.taltavik.newgameproject.gs2.activeAbilities.shields;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.gs2.activeAbilities.bulletEnhancements.RicochetBall;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.SpineSkeleton;

public class ActiveAbility extends GameObject {

    /**
     * The on and off transition animations each play a single cycle.
     */
    private static final int CYCLES = 1;
    public int onAnimId, offAnimId;
    public int onIdleAnimId, offIdleAnimId;

    /**
     * active becomes true as soon as activate runs. It turns false only when the off animation
     * completes, so it stays true through the whole off transition.
     */
    public boolean active = false;
    public Timer activeTimer = new Timer(5f);
    public Timer cooldownTimer = new Timer(5f);

    public ActiveAbility(int id) {
        super(id);
        BitmapCacher.loadAbilityPowerUps();
        animation = new SkeletonAnimation(this, BitmapCacher.abilityPowerUpsSkeleton);
        collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        collision.setCollisionLayer("playerLayer");
        // This call runs before any subclass constructor body. For example, ActiveFireBalls
        // replaces and starts activeTimer only after it returns.
        initAnimations();


    }

    public void initAnimations() {
    }

    @Override
    public void resetState() {
    }

    /**
     * Calls onDestroy on each live singleton, RicochetBall included. Each shields subclass clears
     * its own instance in onDestroy, so a repeated call skips those.
     */
    public static void destroyActiveShields() {
        if (RicochetBall.getInstance() != null) {
            RicochetBall.getInstance().onDestroy();
        }
        if (RamShield.getInstance() != null) {
            RamShield.getInstance().onDestroy();
        }
        if (InvincibilityShield.getInstance() != null) {
            InvincibilityShield.getInstance().onDestroy();
        }

        if (ActiveShield.getInstance() != null) {
            ActiveShield.getInstance().onDestroy();
        }

        if (ActiveBouncyShield.getInstance() != null) {
            ActiveBouncyShield.getInstance().onDestroy();
        }

        if (ActiveLaserShield.getInstance() != null) {
            ActiveLaserShield.getInstance().onDestroy();
        }
        if (ActiveFireBalls.getInstance() != null) {
            ActiveFireBalls.getInstance().onDestroy();
        }
    }

    /**
     * Both rect checks return true for any rect, so the effect is never excluded by position.
     */
    @Override
    public boolean isInRect(Rect cam) {
        return true;
    }

    @Override
    public boolean isWithinRect(Rect other) {
        return true;
    }

    @Override
    public boolean onCollision(GameObject collidingEntity) {
        return false;
    }

    @Override
    public void handleAnimationEvent(int eventId, float frameId, String eventName) {


    }

    @Override
    public void onExit() {

    }

    @Override
    public void onAnimationComplete(int animId) {
        // When the on animation completes, the active phase starts and the on-idle loop plays.
        // When the off animation completes, the effect goes inactive, the cooldown starts and the
        // off-idle loop plays.
        if (animId == onAnimId) {
            activeTimer.start();
             animation.setAnimation(onIdleAnimId, false, -1);

        } else if (animId == offAnimId) {
            active = false;
            cooldownTimer.start();
             animation.setAnimation(offIdleAnimId, false, -1);

        }

    }


    @Override
    public void onDestroy() {
        // After this, animation and collision are null, so the object must not be updated or drawn
        // again.
        super.onDestroy();
        if (animation != null) animation.deallocate();
        animation = null;
        if (collision != null) {
            collision.deallocate();
        }
        collision = null;

    }

    /**
     * Restarts the on animation and stops cooldownTimer, so calling it mid-cooldown skips the rest
     * of the wait.
     */
    public void activate() {
         animation.setAnimation(onAnimId, false, CYCLES);

        active = true;
        cooldownTimer.stop();
    }

    /**
     * active stays true here; it is cleared in onAnimationComplete once the off animation
     * finishes.
     */
    public void deactivate() {
         animation.setAnimation(offAnimId, false, CYCLES);
        activeTimer.stop();
    }

    public boolean isActive() {
        return active;
    }

    public void setCooldownDuration(float duration) {
        cooldownTimer.setDuration(duration);
    }

    public void setActiveDuration(float duration) {
        activeTimer.setDuration(duration);
    }

    @Override
    public void drawEntity(PolygonBatch gl, Point cameraOffset) {
        SpineSkeleton.renderSkeletonAtPoint(gl, animation.spineSkeleton.skeleton, cameraOffset);
        collision.paint(gl, cameraOffset);
    }

    @Override
    public void update() {
        followPlayer();


        animation.update();
        collision.update();

        updateTimers();
    }

    public void followPlayer() {
        // Mirrors the object's scale onto the root bone and draws one step above the player in
        // zDepth. Rotation is set to the scale value times the shieldBone's x scale.
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleValue(), getScaleY());
        zDepth = ViewGameplay.playerManager.getPlayer().zDepth + 1f;
        position.x = ViewGameplay.playerManager.getPlayer().shieldBone.getWorldX();
        position.y = ViewGameplay.playerManager.getPlayer().shieldBone.getWorldY();
        setRotation(getScaleValue() * ViewGameplay.playerManager.getPlayer().shieldBone.getScaleX());
    }

    public void updateTimers() {

        // While abilities are disabled, deactivate is called again each frame until completion of
        // the off animation clears active.
        if (activeTimer.update()) {
            deactivate();
        }
        if (cooldownTimer.update()) {
            activate();
        }
        if (ViewGameplay.abilitiesDisabled && active) {
            deactivate();
        }
        // The debug readout is shown only in debug mode, using the runtime class name as its
        // label.
        if (Debug.debugMode) {
            if (activeTimer.isRunning()) {
                DebugScreenDisplay.addDebugValue(getClass().getSimpleName() + " Active for :", (activeTimer.getElapsedFrames() + "/" + ((int) activeTimer.getDuration())));
            } else {
                DebugScreenDisplay.addDebugValue(getClass().getSimpleName() + " Cooldown for :", (cooldownTimer.getElapsedFrames() + "/" + ((int) cooldownTimer.getDuration())));
            }
        }
    }
}
