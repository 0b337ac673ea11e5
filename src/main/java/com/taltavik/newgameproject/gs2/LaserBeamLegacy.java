/*
 * A beam between a source and a target entity. Each updateVisuals call copies the endpoints from
 * the two entities, rebuilds a 16-unit-wide collision quad, and creates or removes impact effects.
 * drawEntity stretches the tether animation between the points while the beam is active, or a
 * scrolling bitmap when inactive with usesBitmapBeam set. When one end's entity is removed or
 * dead, that end moves toward the other. The beam removes itself once the ends come within 100
 * units, or at once when both ends fail. onCollision deals damage only while beamActive, and the
 * collision layer set in the constructor depends on isPlayerBeam.
 */
package com.taltavik.newgameproject.gs2;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.gs2.activeAbilities.shields.ActiveBouncyShield;
import com.taltavik.newgameproject.gs2.activeAbilities.shields.ActiveLaserShield;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class LaserBeamLegacy extends GameObject {
    /**
     * Mutated in place every frame and disposed by dispose, so points passed to setEndpoints
     * become owned and overwritten by this beam.
     */
    public Point startPoint, endPoint;
    public Entity sourceEntity, targetEntity;
    public Bitmap beamBitmap;
    public boolean isPlayerBeam;
    public boolean beamActive;
    /**
     * Lowered by 2 on every idle bitmap draw to scroll the texture.
     */
    public int scrollOffset = 0;
    public boolean isDisposing = false;
    /**
     * Divides the source width and multiplies the draw scale of the active tether; the constructor
     * sets it to 0.5.
     */
    public float lengthScale = 1f;
    /**
     * Set when one end's entity becomes invalid; that end is then interpolated toward the other
     * each frame instead of following its entity.
     */
    public boolean startAnchoredToEnd, endAnchoredToStart;
    public boolean usesBitmapBeam;
    public AdditiveVFX startImpactVfx, endImpactVfx;
    /**
     * False by default, so impact effects appear only after the owner sets it.
     */
    public boolean impactVfxEnabled;


    public LaserBeamLegacy(Entity sourceEntity, Entity targetEntity, boolean isPlayerBeam) {
        super(337);

        isOnScreen = true;
        isPaused = false;
        BitmapCacher.loadLaserBitmap();
        this.beamBitmap = BitmapCacher.laserBitmap;
        this.beamBitmap.setWrap(1, 0);
        this.sourceEntity = sourceEntity;
        this.targetEntity = targetEntity;
        animation = new FrameAnimation(this);
        animation.setFrames(BitmapCacher.laserFramesMap.get("tether"), 150);
        animation.setAnimation(0, false, -1);
        lengthScale = .5f;
        damage = 1f;
        // Created with four zero vertices; updateColliderQuad writes the real shape each frame.
        collision = new CollisionPoly("laserCollider", new float[]{this.position.x, this.position.y, this.position.z}, new float[4][2], this.boundsLeft, this.boundsRight, this.boundsTop, this.boundsBottom, new DictionaryKeyValue<String, String>());
        this.isPlayerBeam = isPlayerBeam;
        if (isPlayerBeam)
            collision.setCollisionLayer("playerBullet");
        else
            collision.setCollisionLayer("enemyBulletNonDestroyable");
        startPoint = new Point();
        endPoint = new Point();
    }

    @Override
    public boolean onCollision(GameObject obj) {

        // Inactive beams never deal damage. A player beam deals 999 to type 432; an enemy beam
        // damages type 100 unless the bouncy or laser shield is active. Every path returns false.
        if (beamActive) {
            if (isPlayerBeam) {
                if (obj.typeId == 432) obj.takeDamage(this, 999);
            } else if (obj.typeId == 100) {
                if (ActiveBouncyShield.getInstance() != null && ActiveBouncyShield.getInstance().isActive()) return false;
                if (ActiveLaserShield.getInstance() != null && ActiveLaserShield.getInstance().isActive()) return false;

                obj.takeDamage(this, damage);
            }
        }
        return false;

    }

    public void setBeamActive(boolean beamActive) {
        this.beamActive = beamActive;
    }

    public boolean isBeamActive() {
        return beamActive;
    }

    public void setRotation(float rotation) {
        // Rotation is stored in zDepth.
        this.zDepth = rotation;
    }

    public void setEndpoints(Point start, Point end) {
        startPoint = start;
        endPoint = end;
    }

    public void setUsesBitmapBeam(boolean val) {
        usesBitmapBeam = val;
    }

    public final void updateColliderQuad() {
        float beamWidth = 16;
        // Half-width offsets come from the angle of the slope; a horizontal beam from (0,0) to
        // (100,0) gives angle 0, x=0 and y=8, so the corners are (0,8), (0,-8), (100,-8) and
        // (100,8) relative to startPoint.
        float angle = Utility.arcTan((startPoint.y - endPoint.y) / (startPoint.x - endPoint.x));
        float x = Utility.sinDegrees(angle) * beamWidth / 2;
        float y = Utility.cosDegrees(angle) * beamWidth / 2;
        float[] pos = new float[2];
        pos[0] = startPoint.x;
        pos[1] = startPoint.y;
        float dx = endPoint.x - startPoint.x;
        float dy = endPoint.y - startPoint.y;
        float[][] points = new float[4][2];
        points[0][0] = 0 - x;
        points[0][1] = 0 + y;
        points[1][0] = 0 + x;
        points[1][1] = 0 - y;
        points[2][0] = dx + x;
        points[2][1] = dy - y;
        points[3][0] = dx - x;
        points[3][1] = dy + y;
        setColliderShape(pos, points);
        setEndpoints(startPoint, endPoint);
    }

    public final void syncFromCollider(Point[] colliderPoints) {
        // Bounds are the collider origin plus the min and max of the four vertices; in this class,
        // only onCreated calls this.
        boundsRight = collision.collisionPoly.right = collision.collisionPoly.origin[0] + Utility.getMax(colliderPoints[0].x, colliderPoints[1].x, colliderPoints[2].x, colliderPoints[3].x);
        boundsLeft = collision.collisionPoly.left = collision.collisionPoly.origin[0] + Utility.getMin(colliderPoints[0].x, colliderPoints[1].x, colliderPoints[2].x, colliderPoints[3].x);
        boundsTop = collision.collisionPoly.top = collision.collisionPoly.origin[1] + Utility.getMin(colliderPoints[0].y, colliderPoints[1].y, colliderPoints[2].y, colliderPoints[3].y);
        boundsBottom = collision.collisionPoly.bottom = collision.collisionPoly.origin[1] + Utility.getMax(colliderPoints[0].y, colliderPoints[1].y, colliderPoints[2].y, colliderPoints[3].y);
    }

    public void setColliderShape(float[] pos, float[][] points) {
        // Writes into the collider's existing origin and vertex arrays, which must hold four
        // vertices.
        float[] colliderPos = collision.collisionPoly.origin;
        colliderPos[0] = pos[0];
        colliderPos[1] = pos[1];
        Point[] colliderPoints = collision.collisionPoly.vertices;
        colliderPoints[0].x = points[0][0];
        colliderPoints[0].y = points[0][1];
        colliderPoints[1].x = points[1][0];
        colliderPoints[1].y = points[1][1];
        colliderPoints[2].x = points[2][0];
        colliderPoints[2].y = points[2][1];
        colliderPoints[3].x = points[3][0];
        colliderPoints[3].y = points[3][1];
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();

    }
    @Override
    public void updateLogic() {
    }

    @Override
    public boolean isWithinRect(Rect rect) {
        // The beam counts as inside the rect when either endpoint entity does, even if its own
        // bounds don't.
        if (this.sourceEntity != null && sourceEntity.isWithinRect(rect)) return true;
        if (this.targetEntity != null && targetEntity.isWithinRect(rect)) return true;
        return super.isWithinRect(rect);
    }

    @Override
    public void drawEntity(PolygonBatch g, Point cameraPosition) {
        Bitmap image = beamBitmap;
        // Draws nothing when the scaled length reaches 5000: a distance of 1000 at scale 1 and
        // lengthScale 0.5 gives 2000 and is drawn, while 3000 gives 6000 and is skipped.
        if (Math.abs(Utility.distanceBetween(startPoint, endPoint) * (1f / (getScaleValue() * lengthScale))) < 5000) {
            if (beamActive) {
                Bitmap image1 = animation.frames[animation.currentAnimation][animation.currentFrame].image;
                // The source width is the distance divided by scale × lengthScale, and the draw
                // scale multiplies it back; distance 400 at scale 1 and lengthScale 0.5 draws 800
                // pixels at 0.5, so the beam covers exactly 400.
                Bitmap.drawBitmapOffset(g, image1, startPoint.x, startPoint.y - image1.getHeight() / 2, (int) scrollOffset, -1, (int) (Utility.distanceBetween(startPoint, endPoint) * (1f / (getScaleValue() * lengthScale))), image1.getHeight(), 0F, image1.getHeight() / 2, (float) Utility.angleBetween(startPoint, endPoint), getScaleValue() * lengthScale, getScaleY() * lengthScale, cameraPosition);
                collision.paint(g, cameraPosition);
            } else if (usesBitmapBeam) {
                if(scrollOffset > 100){
                    scrollOffset = 0;
                }
                scrollOffset-=2;
                // The idle beam uses the plain scale: the width is the distance divided by
                // getScaleValue.
                Bitmap.drawBitmapOffset(g, image, startPoint.x, startPoint.y - image.getHeight() / 2, (int) scrollOffset, -1, (int) (Utility.distanceBetween(startPoint, endPoint) * (1f / getScaleValue())), image.getHeight(), 0F, image.getHeight() / 2, (float) Utility.angleBetween(startPoint, endPoint), getScaleValue(), getScaleY(), cameraPosition);
            }
        }
    }

    @Override
    public void drawSelfDebug(PolygonBatch g, Point cameraPosition) {

        drawBoundsDebug(g, cameraPosition);
    }

    @Override
    public void updateVisuals() {
        if (beamActive) {
            // Impact effects are created once per activation, only for an end whose entity has
            // type 337, the same type this class passes to super.
            if (startImpactVfx == null && sourceEntity.typeId == 337 && impactVfxEnabled) {
                int aID = PlatformService.getIdFromName("laserImpact");
                startImpactVfx = AdditiveVFX.createAdditiveVFX(aID, sourceEntity.position, true, -1, 0, 1, false, sourceEntity);
            }
            if (endImpactVfx == null && targetEntity.typeId == 337 && impactVfxEnabled) {
                int aID = PlatformService.getIdFromName("laserImpact");
                endImpactVfx = AdditiveVFX.createAdditiveVFX(aID, targetEntity.position, true, -1, 0, 1, false, targetEntity);
            }
        } else {
            // Marked removed and dropped, so the null checks above recreate them on reactivation.
            if (startImpactVfx != null) startImpactVfx.setRemoved(true);
            if (endImpactVfx != null) endImpactVfx.setRemoved(true);
            startImpactVfx = endImpactVfx = null;
        }

        if (startAnchoredToEnd) {
            // The anchored end is interpolated toward the other end with factor 0.1 each frame, so
            // the beam shrinks over several frames.
            startPoint.x = Utility.interpolate(startPoint.x, endPoint.x, .1f);
            startPoint.y = Utility.interpolate(startPoint.y, endPoint.y, .1f);
        } else {
            startPoint.x = sourceEntity.position.x;
            startPoint.y = sourceEntity.position.y;
        }
        if (endAnchoredToStart) {
            endPoint.x = Utility.interpolate(endPoint.x, startPoint.x, .1f);
            endPoint.y = Utility.interpolate(endPoint.y, startPoint.y, .1f);
        } else {
            endPoint.x = targetEntity.position.x;
            endPoint.y = targetEntity.position.y;
        }
        animation.update();
        updateColliderQuad();

        // An end is invalid when its entity is removed, or when its parent has an enemy with
        // health at or below zero.
        boolean isSourceInvalid = (sourceEntity.isRemoved() || (sourceEntity.parent.enemy != null && sourceEntity.parent.health <= 0));
        boolean isTargetInvalid = (targetEntity.isRemoved() || (targetEntity.parent.enemy != null && targetEntity.parent.health <= 0));
        if (isSourceInvalid) {
            // When the source fails, a type 610 target is deactivated as a CustomBullet; when only
            // the target fails, the same happens to a type 610 source.
            if (targetEntity.typeId == 610) {
                ((CustomBullet) targetEntity).deactivate();
            }
        } else if (isTargetInvalid) {
            if (sourceEntity.typeId == 610) {
                ((CustomBullet) sourceEntity).deactivate();
            }
        }
        //collision between both ends
        if(Utility.distanceBetween(startPoint, endPoint) < 100f&& (endAnchoredToStart||startAnchoredToEnd)){
            // Once a tethering beam's ends are within 100 units, both effects and the beam itself
            // are marked removed.
            if(startImpactVfx!=null){
                startImpactVfx.setRemoved(true);
            }
            if(endImpactVfx!=null){
                endImpactVfx.setRemoved(true);
            }
            setRemoved(true);
        }
        if (isSourceInvalid || isTargetInvalid) {
            if (isSourceInvalid && startImpactVfx != null) startImpactVfx.setRemoved(true);
            if (isTargetInvalid && endImpactVfx != null) endImpactVfx.setRemoved(true);
            // With both ends gone the beam is removed at once; with one gone, that end starts
            // moving toward the other until the 100-unit check removes the beam.
            if (isSourceInvalid && isTargetInvalid) {
                setRemoved(true);
            } else {
                //bullet(s) is/are destroyed, start tethering to other end of the bullet
                if (isSourceInvalid) {
                    startAnchoredToEnd = true;
                } else {
                    endAnchoredToStart = true;
                }
            }
        }
    }

    @Override
    public void handleAnimationEvent(int trackID, float trackTime, String event) {
    }

    @Override
    public void handleInteraction(int interactionID) {

    }

    @Override
    public void onCreated() {
        // Sets the beam's bounds from the collider vertices as they stand at creation.
        Point[] pts = collision.collisionPoly.vertices;
        syncFromCollider(pts);
    }

    @Override
    public void postUpdate() {

    }

    @Override
    public void dispose() {
        // The guard stops re-entry while super.dispose() runs.
        if (isDisposing) return;
        isDisposing = true;
        if (animation != null) {
            animation.dispose();
        }
        animation = null;
        if (startPoint != null) {
            startPoint.dispose();
        }
        startPoint = null;
        if (endPoint != null) {
            endPoint.dispose();
        }
        endPoint = null;
        // The shared laser bitmap from BitmapCacher is never disposed here, because other beams
        // use it too.
        if (beamBitmap != null && beamBitmap != BitmapCacher.laserBitmap) {
            beamBitmap.dispose();
        }
        beamBitmap = null;

        super.dispose();
        isDisposing = false;
    }
}
