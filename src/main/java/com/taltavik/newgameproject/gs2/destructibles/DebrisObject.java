/*
 * Short-lived debris piece that flies off an entity or one of its skeleton bones, arcs along a
 * separate height axis, bounces with damping, trails effect sprites and fades out. activate seeds
 * position, velocity, upward speed and spin from random ranges, and updateVisuals then advances
 * the flight each frame. updateVisuals flags the piece removed when lifeTimer fires or alpha
 * reaches zero. updateCache hands the piece back to DebrisPool, and onFinalize restores the timer
 * and alpha so a pooled piece starts fresh. Culling and scale follow the parent entity and, when
 * set, its bone.
 */
package com.taltavik.newgameproject.gs2.destructibles;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class DebrisObject extends GameObject {
    public Timer lifeTimer;
    public int bounceCount;
    public Timer smokeTimer;
    public Bitmap bitmap;
    public float height = 0.0f;
    public float verticalVelocity = 10.0f;
    public int spinSpeed = 0;

    /**
     * Effect frame ids that spawnVfx picks from at random, resolved once when the class loads.
     */
    public static final int[] debrisFrameIds = {
            PlatformService.getIdFromName(Utility.normalizePath("Images/Sprites/arm1/arm1")),
            PlatformService.getIdFromName(Utility.normalizePath("Images/Sprites/arm2/arm2")),
            PlatformService.getIdFromName(Utility.normalizePath("Images/Sprites/arm3/arm3"))
    };

    public DebrisObject() {
        super(651);
        initialize();

        lifeTimer = new Timer(2.0f);
        bitmap = DebrisPool.placeholderBitmap;
        // Gives a two-second lifetime, and smokeTimer fires every 0.04 s while the piece still has
        // vertical speed.
        smokeTimer = new Timer(0.04f);
    }

    @Override
    public boolean isInRect(Rect cameraRect) {
        // Culling follows the parent entity, so debris is culled together with its source.
        return parent.isInRect(cameraRect);
    }

    @Override
    public void onFinalize() {
        super.onFinalize();

        // Pooled objects are reused, so the timer and alpha are restored here for the next
        // activate.
        lifeTimer.reset();
        color.a = 1;
    }

    /**
     * Both range arrays need at least two entries. The upper bound is inclusive because of the +1,
     * since getRandomInt excludes its upper limit.
     */
    public void activate(Entity entity, Bone bone, int[] xSpeedRange, int[] ySpeedRange) {
        // Cleared first so a piece reused without a bone does not keep scaling by a bone from its
        // previous use.
        parentBone = null;
        setRemoved(false);
        color.a = 1;

        parent = entity;

        if (bone == null) {
            position.x = entity.position.x;
            position.y = entity.position.y;
        } else {
            parentBone = bone;
            position.x = bone.getWorldX();
            position.y = bone.getWorldY();
        }

        // Horizontal launch uses a random speed from xSpeedRange at a random whole-degree angle,
        // with y negated so the angle turns with screen y pointing down. For speed 4 at angle 90
        // the velocity is (0, -4).
        int tempSpeed = PlatformService.getRandomInt(xSpeedRange[0], xSpeedRange[1] + 1);
        int tempAngle = PlatformService.getRandomInt(0, 360);
        velocity.x = Utility.cosDegrees(tempAngle) * tempSpeed;
        velocity.y = -Utility.sinDegrees(tempAngle) * tempSpeed;

        height = 0.0f;
        // height is its own axis, drawn as an upward offset. It starts on the ground with an
        // upward speed taken from ySpeedRange.
        verticalVelocity = PlatformService.getRandomInt(ySpeedRange[0], ySpeedRange[1] + 1);
        gravity = 0.5f;

        spinSpeed = PlatformService.getRandomInt(5, 10);
        bounceCount = 0;
        smokeTimer.reset();

        zDepth = 200.0f;
    }

    public void spawnVfx() {
        int debrisFrameId = debrisFrameIds[PlatformService.getRandomInt(0, debrisFrameIds.length)];
        // Spawned at the lifted draw position (y minus height), at the piece's current scale, with
        // the piece passed as the last argument.
        SpriteVFX.spawnAt(debrisFrameId, position.x, position.y - height, false, 1, 0, getScaleValue(), false, 255, 255, 255, 255, this);
    }

    @Override
    public void handleInteraction(int interaction) {
    }

    @Override
    public void updateCache() {
        // The piece goes back to the pool here; updateVisuals only flags it as removed.
        DebrisPool.release(this);
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public boolean isWithinRect(Rect rect) {
        return parent.isWithinRect(rect);
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {
        // Draws centred on position: half the bitmap size is subtracted and also passed as the
        // origin, height lifts the sprite, and positionZ, which advances by spinSpeed each update,
        // goes in with the scales.
        if (!isHidden)
            Bitmap.drawBitmapColored(batch,
                    bitmap,
                    position.x - bitmap.getWidth() / 2 - cameraOffset.x, position.y - bitmap.getHeight() / 2 - height - cameraOffset.y,
                    bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                    positionZ,
                    getScaleValue(), getScaleY(),
                    (int) (color.r * 255), (int) (color.g * 255), (int) (color.b * 255),
                    (int) (color.a * 255));
    }

    public void initialize() {

    }

    @Override
    public void updateLogic() {

    }

    @Override
    public void updateVisuals() {
        // Effects are emitted only while the piece has vertical speed. Once it comes to rest,
        // verticalVelocity is 0 and emission stops.
        if (verticalVelocity != 0 && smokeTimer.update()) {
            spawnVfx();
        }

        if (lifeTimer.update()) {
            lifeTimer.stop();
            setRemoved(true);
        }

        // Alpha drops by 1/120 per update, so a piece starting at 1 is fully faded after 120
        // updates even if lifeTimer has not fired.
        color.a -= 0.008333334f;

        positionZ += spinSpeed;

        position.x += velocity.x;
        position.y += velocity.y;

        // Gravity is skipped while height is exactly 0, so the launch frame keeps its full upward
        // speed and a resting piece stays put.
        if (height > 0) {
            verticalVelocity -= gravity;
        }

        height += verticalVelocity;
        // hit the ground: bounce back up with damped spin and speed
        if (height < 0) {
            bounceCount++;
            // Smoke stops from the second ground contact on.
            if (bounceCount > 1)
                smokeTimer.stop();

            // Damped like the velocities: scale by 0.4, subtract 0.7, then truncate. A spin of 8
            // becomes 2, and a velocity of 5 becomes 1.3.
            spinSpeed = (int) (spinSpeed * 0.4f - 0.7f);

            velocity.x *= 0.4f;
            velocity.x -= 0.7f;

            velocity.y *= 0.4f;
            velocity.y -= 0.7f;

            // Reflects the overshoot below ground back above it, so -3 becomes 3.
            height *= -1;
            // A downward speed of -10 turns into 4 - 0.7 = 3.3 upward.
            if (verticalVelocity < 0) {
                verticalVelocity *= -0.4f;
                verticalVelocity -= 0.7f;
            }

            // too slow to bounce again: come to rest
            if (verticalVelocity < 1) {
                // For example, -2 gives 0.8 - 0.7 = 0.1, which is below 1, so all motion is zeroed
                // and the piece lies still until it fades.
                spinSpeed = 0;
                velocity.x = 0;
                velocity.y = 0;
                height = 0;
                verticalVelocity = 0;
            }
        }

        if (color.a <= 0) {
            setRemoved(true);
        }
    }

    @Override
    public float getScaleValue() {
        // Bone-attached pieces multiply the bone's scale into the parent's; otherwise the parent's
        // scale is used as is.
        return parentBone != null ? parentBone.getScaleX() * parent.getScaleValue() : parent.getScaleValue();
    }

    @Override
    public float getScaleY() {
        return parentBone != null ? parentBone.getScaleY() * parent.getScaleY() : parent.getScaleY();
    }

    @Override
    public void animationIgnoreUpdates() {
    }

    @Override
    public void handleAnimationEvent(int ownerId, float id, String name) {
    }
}
