/*
 * An orb that flies from a start point toward a target point, speeding up on each visual update
 * and leaving a bitmap trail, then marks itself removed once it is within one step of the target.
 * create builds the orb, runs setup and registers it with the map. setup must run before updates
 * because it starts the timer and creates the trail. updateCache stops any particle trail and
 * calls the player's onHealthOrbCollected. onCollision always returns false and both rectangle
 * checks always return true.
 */
package com.taltavik.newgameproject.sf2;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.bullets.BitmapTrail;
import com.taltavik.newgameproject.bullets.BulletTrailMetaData;
import com.taltavik.newgameproject.sf2.particleSystem.GdxParticleVFX;
import com.taltavik.newgameproject.sf2.particleSystem.GdxParticleVFXManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class HealthOrb extends GameObject {

    public BitmapTrail bitmapTrail;
    public GdxParticleVFX trailEffect;
    public float movespeed;
    public Timer updateTimer = new Timer(0.01f);
    public String particleEffectPath = "particleEffect/hpTrail/hpTrail.p";
    public Point targetPoint = new Point();

    public float maxMoveSpeed = 50;

    public HealthOrb() {
        super(368);
        // Loads the particle effect and the plus bitmap that drawEntity draws, before setup runs.
        GdxParticleVFXManager.preloadEffect("particleEffect/hpTrail/hpTrail.p");
        BitmapCacher.loadPlusBitmap();
    }

    public static HealthOrb create(Point pos, Point targetPos, float speed, float interval) {
        HealthOrb healthOrb = new HealthOrb();
        healthOrb.setup(pos, targetPos, speed, interval);
        PolygonMap.getInstance().addEntity(healthOrb);
        return healthOrb;
    }

    public final void setup(Point pos, Point targetPos, float speed, float interval) {

        updateTimer.setDuration(interval);
        updateTimer.start();
        position.x = pos.x;
        position.y = pos.y;
        movespeed = speed;
        // Stores the caller's Point reference, not a copy, so moving that point later redirects
        // the orb; the start position, by contrast, is copied field by field.
        this.targetPoint = targetPos;

        bitmapTrail = new BitmapTrail();
        BulletTrailMetaData bulletTrailMetaData = new BulletTrailMetaData("t2", 5, null, 25, 160);
        bitmapTrail.init(bulletTrailMetaData, this);
    }


    @Override
    public void updateCache() {
        super.updateCache();
        // Stops emission of any particle trail and drops the reference before notifying the
        // player.
        if (trailEffect != null) trailEffect.stopEmission();
        trailEffect = null;
        ViewGameplay.playerManager.getPlayer().onHealthOrbCollected();
    }


    @Override
    public void drawEntity(PolygonBatch batch, Point point) {
        // Alternate calls: the first queues the orb on the map, the next one draws it
        if (isGravityEnabled) {
            isGravityEnabled = false;
        } else {
            isGravityEnabled = true;
        }

        if (isGravityEnabled) {
            PolygonMap.getInstance().addToDrawQueue(this);
            return;
        }
        if (isHidden) {
            return;
        }
        if (bitmapTrail != null) {
            bitmapTrail.paint(batch, point);
        }
        // Drawn centred on the orb's position relative to the camera point, with the pivot at the
        // bitmap centre, no rotation and unit scale.
        Bitmap.drawBitmapAt(batch, BitmapCacher.plusBitmap,
                position.x - BitmapCacher.plusBitmap.getWidth() / 2f - point.x,
                position.y - BitmapCacher.plusBitmap.getHeight() / 2f - point.y,
                BitmapCacher.plusBitmap.getWidth() / 2f,
                BitmapCacher.plusBitmap.getHeight() / 2f,
                0f, 1f, 1f
        );
    }

    @Override
    public void updateVisuals() {
        velocity = Utility.getUnitVector(position, targetPoint);
        // Despite its name this value is the remaining distance. The orb only steps while it is
        // farther than one step away, so it never passes the target.
        float speed = Utility.distanceBetween(position, targetPoint);
        if (speed > movespeed) {
            position.x += velocity.x * movespeed;
            position.y += velocity.y * movespeed;
            if (trailEffect != null) {
                // Turns the particle trail to match the direction of travel, using the arctangent
                // of the velocity slope.
                trailEffect.positionZ = Utility.arcTan(velocity.y / velocity.x);
            }
        }
        // Accelerates by 0.2 per call up to maxMoveSpeed: a starting speed of 10 reaches the cap
        // of 50 after 200 calls.
        movespeed += 0.2f;
        if (movespeed > maxMoveSpeed) {
            movespeed = maxMoveSpeed;
        }

        if (trailEffect != null) {
            trailEffect.position.x = position.x;
            trailEffect.position.y = position.y;
        }
        // Checked with the already increased speed, so removal happens once the target lies within
        // the next step.
        if (Utility.distanceBetween(position, targetPoint) <= movespeed) {
            setRemoved(true);
        }
        if (bitmapTrail != null) {
            bitmapTrail.update();
        }
    }


    @Override
    public void updateLogic() {

    }

    @Override
    public boolean onCollision(GameObject entity) {
        return false;
    }

    @Override
    public boolean isInRect(Rect rect) {
        return true;
    }

    @Override
    public boolean isWithinRect(Rect rect) {
        return true;
    }

    @Override
    public void resetState() {

    }

    @Override
    public void handleAnimationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void handleInteraction(int type) {

    }
}
