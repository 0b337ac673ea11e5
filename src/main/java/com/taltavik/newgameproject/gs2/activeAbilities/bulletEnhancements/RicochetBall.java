/*
 * Runs a bouncing player bullet that launches from the player, ricochets around the screen for a
 * set time and then comes back after a cooldown. The constructor stores the newest ball in the
 * static instance, which onDestroy clears. It also sets up the skeleton and the playerBullet
 * collision layer, then calls activate. Each launch puts the ball at the player's position with a
 * random sideways speed. followPlayer moves the ball and bounces it off the camera edges while
 * active2 holds. updateTimers lets the ball fly off screen once the active time ends, waits out
 * the cooldown and then launches it again.
 */
package com.taltavik.newgameproject.gs2.activeAbilities.bulletEnhancements;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.gs2.activeAbilities.shields.ActiveAbility;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class RicochetBall extends ActiveAbility {

    /**
     * Set by the constructor and cleared by onDestroy, so getInstance returns null before any ball
     * is built and after it is destroyed.
     */
    public static RicochetBall instance = null;
    /**
     * True from activate until the active timer ends or deactivate runs; edge reflection in
     * followPlayer happens only while it is true, so clearing it lets the ball leave the screen.
     */
    public boolean active2;
    public static RicochetBall getInstance() {
        return instance;
    }

    public RicochetBall() {
        super(373);

        BitmapCacher.loadAbilityPowerUps();
        animation = new SkeletonAnimation(this, BitmapCacher.abilityPowerUpsSkeleton);
        collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        collision.setCollisionLayer("playerBullet");
        instance = this;

        position = new Point(ViewGameplay.playerManager.getPlayer().position.x, ViewGameplay.playerManager.getPlayer().position.y);
        // The horizontal speed is a random value in -1..1 times 10, so it lies between -10 and 10,
        // and the vertical speed is always -10; a draw of 0.5 gives (5, -10).
        velocity = new Point(PlatformService.getRandomFloat(-1.0f,1.0F)*10, -10);
        activeTimer = new Timer(5);
        cooldownTimer = new Timer(5);

        ricochetAnimId = PlatformService.getIdFromName("ricochetBall");

        animation.setAnimation(ricochetAnimId, false, -1);

        // activate repeats the position and velocity setup and starts activeTimer, so both timers
        // must be built before this call.
        activate();
    }

    @Override
    public void onAnimEvent(int eventIndex) {

    }

    @Override
    public boolean onCollision(GameObject other) {
        if (other instanceof EnemyCustomAnim) {
            EnemyCustomAnim enemy = (EnemyCustomAnim) other;
            // Invincible enemies take no damage, shielded ones take 3 and all others take 10; the
            // method returns false in every case.
            if (!enemy.isInvincible) {
                if (enemy.isShielded) {
                    other.applyDamage(this, 3);
                } else {
                    other.applyDamage(this, 10);
                }
            }
        }
        return false;
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void activate() {
        position  = new Point(ViewGameplay.playerManager.getPlayer().position.x, ViewGameplay.playerManager.getPlayer().position.y);
        velocity  = new Point(PlatformService.getRandomFloat(-1.0f,1.0F)*10, -10);
        activeTimer.start();
        active2 = true;
    }

    @Override
    public void deactivate() {
        cooldownTimer.start();
        active2 = false;
    }

    @Override
    public void setActiveDuration(float duration) {
        activeTimer.setDuration(duration);
    }

    @Override
    public void followPlayer() {
        // Once the ball is outside the camera rect it stops moving here, and updateTimers then
        // finds it off screen and starts the cooldown.
        if (!this.isInsideRect(PolygonMap.cameraRect)) return;

        //reflecting from the screen edges
        position.x += velocity.x * deltaTime;
        position.y += velocity.y * deltaTime;
        float screenRightX = CameraController.getRight();
        float screenLeftX = CameraController.getLeft();
        float screenBottomY = CameraController.getTop();
        float screenTopY = CameraController.getBottom();
        if(active2) {

            // The direction check flips a speed only while the ball is still heading outward, so a
            // ball that is already coming back is not flipped a second time; clamping puts it back
            // on the edge. For example, moving at +5 past the right edge gives -5, with x set to
            // that edge.
            if (position.x > screenRightX && velocity.x > 0) {
                velocity.x = -velocity.x;
                position.x = screenRightX;
            } else if (position.x < screenLeftX && velocity.x < 0) {
                velocity.x = -velocity.x;
                position.x = screenLeftX;
            }

            if (position.y < screenBottomY && velocity.y < 0) {
                velocity.y = -velocity.y;
                position.y = screenBottomY;
            } else if (position.y > screenTopY && velocity.y > 0) {
                velocity.y = -velocity.y;
                position.y = screenTopY;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void setDrawable(boolean visible) {
        super.setDrawable(visible);
        if (visible) {
            Debug.log("");
        }
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, cameraOffset);
    }

    @Override
    public void updatePosition() {
        super.updatePosition();
        // Adds how far SimpleObject has moved from its baseY; with position.y 120 and baseY 100,
        // each call shifts the ball by 20.
        if(SimpleObject.getInstance() != null){
            float y = SimpleObject.getInstance().position.y - SimpleObject.getInstance().baseY;
            position.y += y;
        }
    }

    @Override
    public void handleAnimationEvent(int eventId, float frameTime, String info) {

    }

    @Override
    public void updateTimers() {
        // When the active time ends, only the bouncing stops; the cooldown starts later, in the
        // check below, once the ball has left the screen.
        if (activeTimer.update()) {
            activeTimer.stop();
            active2 = false;
        }

        // neither running nor cooling down: stop once the ball has left the screen
        if (!activeTimer.isRunning() && !cooldownTimer.isRunning()) {
            if (!this.isInsideRect(PolygonMap.cameraRect)){
                deactivate();
            }
        }

        // When the cooldown ends, the ball launches again from the player's current position.
        if (cooldownTimer.update()) {
            activate();
        }

        if (ViewGameplay.levelFinished) {
            if (active) {
                deactivate();
            }
        }

        // In debug mode, shows the elapsed time of whichever timer applies, as elapsed/duration.
        if (Debug.debugMode) {
            if (activeTimer.isRunning()) {
                DebugScreenDisplay.addDebugValue(getClass().getSimpleName() + " Active for :", activeTimer.getElapsedTime() + "/" + (int) activeTimer.getDuration());
            } else
                DebugScreenDisplay.addDebugValue(getClass().getSimpleName() + " Cooldown for :", cooldownTimer.getElapsedTime() + "/" + (int) cooldownTimer.getDuration());
        }
    }

}
