/*
 * A power-up pickup roams the camera view until collected. update first marks it removed once it
 * has bounced maxBounces times or BulletSpawnerPowerUpVariants.isAvailable reports true for the
 * player's power-up count, then moves it through bounceOffBounds plus its raw velocity. A
 * collision with the player sets collected; from then on each frame pulls it toward the player
 * with a growing interpolation factor. Within 400 units, the pickup is applied and a text effect
 * shown. onDestroy and onMessage forward messages 606 and 607 to the owning wave when one is set.
 */
package com.taltavik.newgameproject.gs2;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BulletSpawnerPowerUpVariants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class PowerUpNew extends GameObject {
    /**
     * Raised by each edge bounce in bounceOffBounds; at maxBounces, update removes the power-up.
     */
    public int bounceCount;
    public int maxBounces = 6;
    public boolean collected;
    /**
     * Interpolation factor toward the player; it grows by 0.01 each collected frame (0.3, 0.31,
     * 0.32), so the pull tightens.
     */
    public float followSpeed = 0.3f;

    public PowerUpNew(EntityMapInfo mapInfo) {
        super(112, mapInfo);

        SoundManager.loadPowerUp();
        BitmapCacher.loadPowerUps();

        animation = new SkeletonAnimation(this, BitmapCacher.powerUpSkeleton);
        animation.setAnimation(PlatformService.getIdFromName("powerupIdle"), false, -1);


        collision = new CollisionAABB(this);
        collision.setCollisionLayer("layerPowerUp");

        // Map attributes may override the starting speed; missing keys give 2 and 1.5.
        velocity.x = Float.parseFloat(mapInfo.attributes.getOrDefault("velocityX", "2"));
        velocity.y = Float.parseFloat(mapInfo.attributes.getOrDefault("velocityY", "1.5"));
    }

    @Override
    public void handleAnimationEvent(int eventID, float intensity, String info) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void handleInteraction(int stateID) {

    }

    @Override
    public boolean onCollision(GameObject collidedWith) {
        // Only an object not yet removed, touched by the player entity with typeId 100, is
        // flagged; the pickup itself happens later in update. The return is always false.
        if (!isRemoved() && collidedWith.typeId == 100 && ViewGameplay.playerManager.isPlayer(collidedWith))
            collected = true;
        return false;
    }

    public final void applyPickup(Player player) {
        // The count goes up on the player manager's player, not on the argument; the weapon is
        // upgraded only while the ricochetBullets ability is off.
        ViewGameplay.playerManager.getPlayer().powerUpsCollected++;
        if (!AbilityManager.isAbilityActive("ricochetBullets")) {
            player.upgradeWeapon(null);
        }
    }


    // moves the power-up and bounces it off the edges of the visible area
    public final void bounceOffBounds()
    {
        // Each frame moves by velocity times animationSpeed here, and update adds velocity once
        // more afterwards.
        position.x += velocity.x * animationSpeed;
        position.y += velocity.y * animationSpeed;

        // Side margins are 5% of the view width; the velocity flips and the position is clamped to
        // the margin so the next frame does not bounce again.
        if (position.x > CameraController.getRight() - CameraController.getWidth() * 0.05d) {
            bounceCount++;
            velocity.x = -velocity.x;
            position.x = CameraController.getRight() - CameraController.getWidth() * 0.05f;
        } else if (position.x < CameraController.getLeft() + CameraController.getWidth() * 0.05d) {
            bounceCount++;
            velocity.x = -velocity.x;
            position.x = CameraController.getLeft() + CameraController.getWidth() * 0.05f;
        }

        // The bottom margin is 20% of the view height against 5% at the top; a vertical bounce
        // happens only when moving toward that edge, so an object moving away is left to return.
        if (position.y > CameraController.getBottom() - CameraController.getHeight() * 0.2d) {
            if (velocity.y > 0f) {
                bounceCount++;
                velocity.y = -velocity.y;
                position.y = CameraController.getBottom() - CameraController.getHeight() * 0.2f;
                // Returning here skips the top check after a bottom bounce.
                return;
            }
        }
        if (position.y < CameraController.getTop() + CameraController.getHeight() * 0.05d) {
            if (velocity.y < 0f) {
                bounceCount++;
                velocity.y = -velocity.y;
                position.y = CameraController.getTop() + CameraController.getHeight() * 0.05f;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (wave != null) {
            // Message 607 goes to the wave only when one is set, because onMessage calls wave
            // without a check.
            onMessage(607, this);
        }
    }

    @Override
    public void onMessage(int message, Entity sender) {
        super.onMessage(message, sender);
        switch (message) {
            case 606:
                wave.onMessage(606, wave);
                break;
            case 607:
                wave.onMessage(607, wave);
                break;
        }

    }
    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, cameraOffset);
    }

    @Override
    public void update()
    {
        // Removal is flagged, but the rest of the frame still runs.
        if (bounceCount >= maxBounces || BulletSpawnerPowerUpVariants.isAvailable(ViewGameplay.playerManager.getPlayer().powerUpsCollected)) {
            setRemoved(true);
        }

        bounceOffBounds();

        // Kept just below the player's depth, refreshed each frame to follow the player.
        zDepth = ViewGameplay.playerManager.getPlayer().zDepth - 0.1f;

        position.x += velocity.x;
        position.y += velocity.y;

        animation.update();
        collision.update();

        // With the pickup range ability, t is the player's bonus; e.g. t = 0.5 sets both paddings
        // to -(2000 + 1000) = -3000, otherwise they are -2000.
        float t = AbilityManager.isAbilityActive("increaseItemPickUpRange") ? ViewGameplay.playerManager.getPlayer().getPickupRangeBonus() : 0f;
        collision.boundingBox.paddingY = collision.boundingBox.paddingX = (int) -(2000 + 2000 * t);

        if (collected) {
            // A dead player cancels the pickup and removes the power-up.
            if (ViewGameplay.playerManager.getPlayer().isDead()) {

                setRemoved(true);
                return;
            }
            // Distance is taken before this frame's move toward the player.
            float distance = Utility.distanceBetween(ViewGameplay.playerManager.getPlayer().position, position);
            position.x = Utility.interpolate(position.x, ViewGameplay.playerManager.getPlayer().position.x, followSpeed);
            position.y = Utility.interpolate(position.y, ViewGameplay.playerManager.getPlayer().position.y, followSpeed);
            this.followSpeed += 0.01f;

            // applyPickup raises powerUpsCollected first, so the count checked below already
            // includes this pickup: the fourth and later pickups show a random upgrade text,
            // earlier ones the power-up text.
            if (distance < 400) {
                SoundManager.playSound(222, 1f, false);
                applyPickup(ViewGameplay.playerManager.getPlayer());

                setRemoved(true);

                if (ViewGameplay.playerManager.getPlayer().powerUpsCollected > 3) {
                    TextVFX.spawn(TextVFX.randomUpgradeId(), position.x, position.y, false, 1, 0f, 1f, false, 1f, 1f, 1f, 1f, null, ViewGameplay.playerManager.getPlayer());
                } else
                    TextVFX.spawn(TextVFX.powerUpId, position.x, position.y, false, 1, 0f, 1f, false, 1f, 1f, 1f, 1f, null, ViewGameplay.playerManager.getPlayer());

            }
        }
    }


    @Override
    public void resetState() {

    }
}
