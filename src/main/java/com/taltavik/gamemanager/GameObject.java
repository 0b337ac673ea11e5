package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.TutorialPanel;
import com.taltavik.platform.Bitmap;

/**
 * Base of the gameplay objects (player, enemies, bullets, pickups, spawners, effects). It gives an
 * Entity its collision, its motion state and combat flags, and links the entity to itself as its
 * gameObject. Updating goes through Entity.updateFrame: by default the visual step runs update(),
 * where such objects advance their own animation and collision. Collision, damage and message
 * callbacks are here for the subclasses to override.
 */
public abstract class GameObject extends Entity {
    public Collision collision;
    public CollisionPoly groundPoly;
    public Animation defaultAnimation;
    public Bone boundingBox, muzzleBone;
    public ConfigrationAttributes config;
    public Object linkedNode, gridCells;
    public Entity target, lastAttacker;
    public TutorialPanel tutorialPanel;
    public float deltaTime = 1.0F;
    public float facingDirection = 1.0F;
    public float gravity, friction, speed, angleOverride, bodyDamage, aimAngle;
    public float maxDownwardVelocity, maxVelocityY, jumpVelX, baseY, scaleYFactor;
    public float left, right, top, bottom;
    public int movingDirection, bulletType, type, chargeLevel, impactRadius, jumpVelY;
    public int side, pendingFrames, ricochetAnimId, unusedCounter, updateCount, baseDrawOrder;
    public int idleLoopCount, shootLoopCount;
    public boolean isDead, isInvincible, isImmune, isShielded, isCritical, isPiercing, isEnemy, isMiniBoss;
    public boolean isStatic, isSolidBody, isArmed, isDirectional, isFlipped, isHighlighted, isActiveInView;
    public boolean damageEnabled, damagesOnTouch, hurtsOnContact, killBulletsOnDie, canDropPowerUp;
    public boolean hasAdditiveSlots, hasParentController, hasPlayerRide, hasTarget, reactsToEnemy;
    public boolean showHitFeedback, showWarningLine, skipDebug, disabled, initialized;

    public GameObject(int typeId) {
        super();
        this.typeId = typeId;
        this.gameObject = this;
    }

    public GameObject(int typeId, EntityMapInfo mapInfo) {
        super(mapInfo);
        this.typeId = typeId;
        this.gameObject = this;
    }

    @Override
    public void updateLogic() {
    }

    @Override
    public void updateVisuals() {
        update();
    }

    /** Drawn as any entity, then through paint, where an object that draws itself (an enemy) does so. */
    @Override
    public void drawVisual(PolygonBatch batch, Point cameraOffset) {
        super.drawVisual(batch, cameraOffset);
        paint(batch, cameraOffset);
    }

    public void paint(PolygonBatch batch, Point cameraOffset) {
    }

    /** An animation of the object ended: told to onAnimEvent. */
    @Override
    public void handleInteraction(int event) {
        onAnimEvent(event);
    }

    @Override
    public void resetState() {
        isDead = false;
        velocity.x = velocity.y = 0;
    }

    /** Whether the bounds (the collision box, or the position without one) overlap the rect. */
    @Override
    public boolean isInRect(Rect r) {
        updateBounds();
        return boundsRight >= r.left && boundsLeft <= r.right && boundsBottom >= r.top && boundsTop <= r.bottom;
    }

    @Override
    public void updateBounds() {
        if (collision == null) {
            super.updateBounds();
            return;
        }
        boundsLeft = collision.getLeft();
        boundsRight = collision.getRight();
        boundsTop = collision.getTop();
        boundsBottom = collision.getTop() + collision.getHeight();
    }

    /**
     * Told of an overlap with another object; true means the overlap was handled.
     */
    public boolean onCollision(GameObject other) {
        return false;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public void takeDamage(Entity attacker, float damage) {
        lastAttacker = attacker;
        health -= damage;
    }

    /**
     * The checked way in for damage; by default it is taken as it is.
     */
    public void applyDamage(Entity source, float damage) {
        takeDamage(source, damage);
    }

    /**
     * Dies along with another object, taking all remaining health from the killer.
     */
    public void propagateDeath(Entity killer) {
        takeDamage(killer, health);
    }

    public void onMessage(int message, Entity sender) {
    }

    /** Event 10: hit by something harmful (a bullet, a touch), which deals its damage. */
    @Override
    public void onChildAdded(int event, Entity source) {
        if (event == 10) applyDamage(source, source.damage);
    }

    public void refresh() {
        updateCache();
    }

    public void updatePosition() {
        position.x += velocity.x * animationSpeed;
        position.y += velocity.y * animationSpeed;
    }

    public void initAfterSpawn() {
    }

    public void onAnimEvent(int animationId) {
    }

    public void onRelease() {
    }

    public void destroy() {
        markDestroyed();
        onDestroy();
        setRemoved(true);
    }

    public void onDestroy() {
    }

    public void setRotation(float degrees) {
        this.rotation = degrees;
    }

    public void followPath() {
        velocity = path.followPath(position, velocity, speed, pathType);
        position.x += velocity.x * speed * animationSpeed;
        position.y += velocity.y * speed * animationSpeed;
    }

    public void drawDebugText(PolygonBatch batch, String text, int line, Point cameraOffset) {
        Bitmap.drawString(batch, text, position.x - cameraOffset.x, position.y - cameraOffset.y + line * 20);
    }

    public void initialize() {
    }

    public void onSpawn() {
    }

    public void startEntry() {
    }

    public void onReady() {
    }

    public void onActivated() {
    }

    public void onDeactivated() {
    }

    public void onAttached() {
    }

    public void onExit() {
    }

    public void onPause() {
    }

    public void onLanded() {
    }

    public void onRemoved() {
    }

    public void returnToPool() {
    }

    public void resetVelocity() {
        velocity.x = velocity.y = 0;
    }

    public boolean canRespawn() {
        return false;
    }

    public void animationIgnoreUpdates() {
    }

    public void updateDebug() {
    }

    public void postAnimationUpdate() {
    }
}
