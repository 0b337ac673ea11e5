/*
 * Runs a vehicle the player can board and drive, with a body skeleton and a separate machine-gun
 * skeleton that follows the body's gun bone and turns with the aim. A Mode state machine holds its
 * state. changeMode runs the old mode's exit handler and then the new mode's enter handler,
 * updateCurrentMode runs the per-frame handler, and completed animations (handleInteraction) and
 * animation events (handleAnimationEvent) switch modes and spawn bullets. Each frame updateVisuals
 * runs ground, slope and wall checks, input and the mode update, then syncs the skeletons and
 * timers. Tuning values come from the map's attributes, with the CSV config as fallback, and go
 * into static fields that every tank shares.
 */
package com.taltavik.newgameproject.player.rides;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.enemybullets.BouncyBallBullet;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerCustomBullet;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerTankMachineGunBullet;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerManager;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.AG2Action;

public class PlayerTank extends Player {
    /**
     * Static, so loadStats in each constructor overwrites these for every PlayerTank: the
     * attributes of the most recently built tank apply to all of them.
     */
    public static float runSpeedTank;
    public static float maxHPTank;
    public static float maxAmmoTank;
    public static float machineGunLerpSpeed;
    public static float maxTimeToGetOut;
    public static float maxTimeToTint;
    public static float machineGunDamage;
    public static float missileDamage;
    public static float machineGunOffset;
    public static float originalVelXLerpSpeed;
    /**
     * Fraction of the half collision width used for the front and back ground probes of type 85 in
     * updateGroundAlignment, e.g. width 100 gives 50 * 0.37 = 18.5 units either side of
     * position.x.
     */
    private static final float GUN_OFFSET_RATIO = 0.37f;

    /**
     * Zeroes all shared tuning. The constructor calls loadStats again, so a tank built afterwards
     * still gets values from its map and config.
     */
    public static void resetStaticValues() {
        PlayerTank.machineGunOffset = 0.0f;
        PlayerTank.originalVelXLerpSpeed = 0.0f;
        PlayerTank.runSpeedTank = 0.0f;
        PlayerTank.maxHPTank = 0.0f;
        PlayerTank.maxAmmoTank = 0.0f;
        PlayerTank.machineGunLerpSpeed = 0.0f;
        PlayerTank.maxTimeToGetOut = 0.0f;
        PlayerTank.maxTimeToTint = 0.0f;
        PlayerTank.machineGunDamage = 0.0f;
        PlayerTank.missileDamage = 0.0f;
    }

    public VFXData bouncyBallImpactVFX;
    /**
     * Unsigned speed that velocity.x eases toward. applyVelocity applies the sign through facing,
     * so 0 means slowing to a stop in either direction.
     */
    public float targetVelX;
    public ConfigrationAttributes configAttributes;
    /**
     * Current state. dispose sets it to null, and updateVisuals then skips updateCurrentMode.
     */
    public Mode mode;
    /**
     * Animation ids for the body skeleton, chosen per playerType in loadAnimationsForType and
     * compared against in handleInteraction to decide what follows each animation.
     */
    public int standAnim;
    public int moveAnim;
    public int moveBackAnim;
    public int dieAnim;
    public int hurtAnim;
    public int shootAnim;
    public int enterAnim;
    public int readyAnim;
    public int exitAnim;
    public int destructAnim;
    public Bone muzzleBone;
    /**
     * Set only while dispose runs, so a nested dispose call during super.dispose returns at once
     * instead of releasing things twice.
     */
    public boolean disposing = false;
    public SkeletonAnimation machineGunAnimation;
    public Bone gunBone;
    public String gunBoneName;
    public Bone turretBone;
    public Bone fireBone;
    /**
     * Turret angle in degrees. enterPlayerEnterState sets it to 180 and updateTurretAngle steps
     * it. alignToGround copies it to fireBone, and event 100 uses it to aim machine-gun bullets.
     */
    public float aimAngle;
    /**
     * Body height recorded while the tank is level. getBottomOffset returns half of it.
     */
    public float collisionHeight;
    /**
     * Ground angle worked out in handleSlope. resolveWallCollision uses it to rotate its probe
     * points with the hull.
     */
    public float slopeAngle;
    /**
     * Handle of the looping sound 365 started in enterDestructingState. The death animation events
     * use it to stop that loop.
     */
    public long engineSoundId;
    public Timer tintTimer;
    public Timer dieTimer;
    /**
     * Copied once from the shared static, so a later loadStats by another tank does not change
     * this tank's easing.
     */
    public final float velXLerpSpeed;
    /**
     * Starts at maxAmmoTank. STAND and MOVE enter SHOOT only while it is nonzero.
     */
    public float ammo;

    /**
     * Direction the tank should face after boarding. When the enter animation ends with
     * moveDirection different from this, exitAnim plays before STAND.
     */
    public int startDirection;
    /**
     * The machine-gun skeleton is drawn only while this is true. Leaving PLAYER_ENTER sets it, and
     * death event 70 clears it.
     */
    public boolean gunVisible;
    /**
     * Distance from the gun's turret bone to the gun skeleton's root, measured once at
     * construction. Event 100 uses it to place each bullet at the barrel tip.
     */
    public final float gunLength;
    /**
     * Angular offset of the barrel used for the next machine-gun shot. Its sign flips after every
     * shot.
     */
    public float gunAngleOffset;

    /**
     * Kept apart from bulletData, so machine-gun shots do not overwrite the main weapon's
     * parameters. It is refilled through setParameters before each shot.
     */
    public BulletData machineGunBullet;
    /**
     * The "playerIn" bone of the body. The ready and destroyed VFX are attached here.
     */
    public Bone rollState;
    /**
     * bottomIndex picks the collision box the wall probes measure. collisionMode 2 makes type 85
     * probe ground at its front and back instead of at its centre.
     */
    public int bottomIndex, collisionMode;
    /**
     * Slope angle last accepted as ground in handleSlope. updateTargetVelocity scales the run
     * speed by its cosine.
     */
    public float entryState;
    /**
     * wallClear holds the last wall-check result. slotImpactTargets forces a horizontal stop for
     * one frame and is then cleared. skipGroundCheck makes checkGroundCollision apply gravity
     * only.
     */
    public boolean wallClear = true, slotImpactTargets, skipGroundCheck;

    /**
     * Order matters. mapInfo must be set and the config loaded before loadStats reads attributes,
     * and loadStats must run before the timers, lerp speed, health and ammo take its values.
     */
    public PlayerTank(final int mapID, final int startDirection, final BulletData bulletData, final EntityMapInfo mapInfo) {
        super(mapID, bulletData, null);
        this.mapInfo = mapInfo;
        // initialize enters PLAYER_ENTER through beginPlayerEnter, which skips exitState because
        // no previous mode exists yet.
        this.initialize();
        loadConfig();
        loadStats();
        this.color = new Color();
        this.color.set(1.0f, 1.0f, 1.0f, 1.0f);
        this.tintTimer = new Timer(PlayerTank.maxTimeToTint);
        this.dieTimer = new Timer(PlayerTank.maxTimeToGetOut);
        this.velXLerpSpeed = PlayerTank.originalVelXLerpSpeed;
        // Health and maxHealth both start at maxHPTank.
        this.maxHealth = (this.health = PlayerTank.maxHPTank);
        this.ammo = PlayerTank.maxAmmoTank;
        this.startDirection = startDirection;
        this.gunVisible = false;
        this.damage = PlayerTank.machineGunDamage;
        this.applyConfig(this.configAttributes);
        this.machineGunAnimation.setPosition(this.position.x, this.position.y, this.positionZ);
        // Needs turretBone and playerRideState, which loadFromMap assigns.
        this.gunLength = Utility.distanceBetween(this.turretBone.getWorldX(), this.turretBone.getWorldY(), this.playerRideState.getWorldX(), this.playerRideState.getWorldY());
        this.gunAngleOffset = PlayerTank.machineGunOffset;
        this.machineGunBullet = new BulletData();
        // Makes sure the bullet pools used by event 100 (machine gun) and by fireCustomBullet
        // exist before the first shot.
        Bullet.createMachineGunPool();
        Bullet.createPlayerCustomPool();
    }

    public static void disposeStatic() {
    }

    /**
     * The four tank type ids. 19 has no case of its own in loadAnimationsForType and gets the
     * default tank1 skeleton there.
     */
    public static boolean isTankType(final int type) {
        return type == 21 || type == 19 || type == 85 || type == 22;
    }

    @Override
    public void onRelease() {

    }

    /**
     * offScreenTimer is set to this at the end of every updateVisuals, so the next frame's ground
     * probe and snap in checkGroundCollision and handleSlope work from the hull's bottom rather
     * than its centre.
     */
    @Override
    public float getBottomOffset() {
        return this.collisionHeight / 2.0f;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The body is drawn first and the gun over it. Tint is set on both skeletons after rendering,
     * so a colour change shows on the following draw.
     */
    @Override
    public void drawEntity(final PolygonBatch batch, Point point) {
        if (this.isHidden) {
            return;
        }
        SpineSkeleton.renderSkeletonAtPoint(batch, this.animation.spineSkeleton.skeleton, point);
        if (this.gunVisible) {
            SpineSkeleton.renderSkeletonAtPoint(batch, this.machineGunAnimation.spineSkeleton.skeleton, point);
        }
        if (this.color != null) {
            this.animation.spineSkeleton.skeleton.setColor(this.color);
        }
        if (this.color != null) {
            this.machineGunAnimation.spineSkeleton.skeleton.setColor(this.color);
        }
    }

    @Override
    public void drawSelfDebug(final PolygonBatch batch, Point point) {
        DebugScreenDisplay.addDebugValue("anim", PlatformService.getStringFromId(this.animation.currentAnimation));
        DebugScreenDisplay.addDebugValue("collH", this.collision.getHeight());
        DebugScreenDisplay.addDebugValue("mode", this.mode);
        DebugScreenDisplay.addDebugValue("pos: ", this.position);
        this.collision.paint(batch, point);
        if (Debug.debugMode) {
            Bitmap.drawColoredPointAtOffset(batch, this.muzzleBone.getWorldX(), this.muzzleBone.getWorldY(), point, ColorRGBA.red);
            Bitmap.drawColoredPointAtOffset(batch, this.position.x, this.position.y, point, ColorRGBA.green);
        }
    }

    @Override
    public void onMount() {

    }

    /**
     * Both timers advance by animationSpeed, so slowed animation also slows the blink and the
     * wreck countdown. When dieTimer fires the tank moves to DIE.
     */
    @Override
    public void updateTimersAndStates() {
        // Each time tintTimer fires, the color alternates between white and Enemy.RED_TINT, which
        // makes the blink.
        if (this.tintTimer.update(this.animationSpeed)) {
            if (this.color.equals(Color.RED)) {
                this.color.set(1.0f, 1.0f, 1.0f, 1.0f);
            } else {
                this.color.set(Enemy.RED_TINT);
            }
        }
        if (this.dieTimer.update(this.animationSpeed)) {
            this.changeMode(Mode.DIE);
        }
        // blink faster shortly before the wreck disappears
        if (this.dieTimer.getElapsedFrames() == 120) {
            this.tintTimer = new Timer(0.13f);
            this.tintTimer.start();
        }
        // Base update, input, health bar and effects run after the timers, so a mode change from
        // dieTimer is already in place for them.
        this.updateBase();
        this.updateInput();
        this.updateHealthBar();
        this.updateEffects();
    }

    /**
     * Always true, so interactWith always forwards to the switch, and onCollision only has to
     * check the player's own canBeRidden.
     */
    @Override
    public boolean canBeRidden() {
        return true;
    }

    @Override
    public void onUnmount() {

    }

    /**
     * Three cases. Objects of type 9992 are treated as switches. A type-100 player touching an
     * empty tank (READY_FOR_ENTER) is offered boarding, unless the wreck countdown runs or the
     * player already rides something. Everything else goes to handleCollision. It returns false in
     * every case.
     */
    @Override
    public boolean onCollision(final GameObject gameObject) {
        if (gameObject.typeId == 9992) {
            this.interactWith(gameObject);
        } else if (gameObject.typeId == 100 && this.mode == Mode.READY_FOR_ENTER) {
            // The cast relies on type id 100 marking a Player. Setting nearbyVehicle tells that
            // player which tank the enter button boards.
            final Player player = (Player) gameObject;
            if (player.canBeRidden() && !this.isDieTimerRunning() && !player.isInVehicle()) {
                player.nearbyVehicle = this;
                ControllerManager.showEnterVehicleButton();
            }
        } else {
            this.handleCollision(gameObject);
        }
        return false;
    }

    /**
     * Casts gameObject to Switch_v2 and sends event 603 with this tank as the source. Callers must
     * only pass switch objects.
     */
    @Override
    public void interactWith(final GameObject gameObject) {
        if (this.canBeRidden()) {
            ((Switch_v2) gameObject).onExternalEvent(603, this);
        }
    }

    @Override
    public void onDetach() {

    }

    @Override
    public float getCollisionWidth() {
        return this.collision.getWidth();
    }

    /**
     * The box is built from the body skeleton, so its size follows the body's current pose,
     * including any tilt.
     */
    @Override
    public void createCollision() {
        this.collision = new CollisionSpineAABB(this.animation.spineSkeleton.skeleton, this);
    }

    /**
     * The argument is ignored; the tank always takes Player.defaultMoveSpeed.
     */
    @Override
    public void setMoveSpeed(final float speed) {
        super.setMoveSpeed(Player.defaultMoveSpeed);
    }

    /**
     * Reports the machine-gun button (shootPressed), not jumpPressed, which drives the main
     * weapon.
     */
    @Override
    public boolean isShooting() {
        return this.shootPressed;
    }

    @Override
    public void updateGroundAlignment() {
        // Only playerType 85 uses this snap. Every other type uses the Player version.
        if (this.playerType != 85) {
            super.updateGroundAlignment();
            return;
        }
        // The probe point sits 60% of getCollisionTop above position, moved by this frame's
        // vertical velocity, so the ground is looked for where the hull will be.
        float tx = this.position.x;
        float ty = this.position.y;
        float top = ty - this.getCollisionTop() * 0.6f + this.velocity.y;
        CollisionPoly collisionPoly = null;

        // E.g. width 100 and facing 1 put the mode-2 probes at tx + 18.5 and, if nothing is found
        // there, at tx - 18.5.
        float halfWidth = this.collision.getWidth() / 2.0f * PlayerTank.GUN_OFFSET_RATIO;

        // The centre probe has no mask. In mode 2 the front and back probes replace its result,
        // and only the back probe is limited to groundMask.
        collisionPoly = PolygonMap.getInstance().getCollisionPolyAt(tx, top);
        if (collisionMode == 2) {
            collisionPoly = PolygonMap.getInstance().getCollisionPolyAt(tx + (facing * halfWidth), top);
            if (collisionPoly == null) {
                collisionPoly = PolygonMap.getInstance().getCollisionPolyAt(tx - (facing * halfWidth), top, CollisionPoly.groundMask);
            }
        }

        // Any one of these flags means no snap this frame. Only instantKill and hurtsOnTouch also
        // act on the tank. The others are passed over silently.
        if (collisionPoly == null || collisionPoly.ignorePlayer || collisionPoly.isOneWay || collisionPoly.isDisabled || collisionPoly.ignoreVehicles
                || collisionPoly.instantKill || collisionPoly.hurtsOnTouch || collisionPoly.isLadder) {
            if (collisionPoly != null && collisionPoly.instantKill) {
                handleDeath(null, collisionPoly.heavyHit ? 2 : 1, false, true);
            } else if (collisionPoly != null && collisionPoly.hurtsOnTouch) {
                takeDamage(null, collisionPoly.damage, collisionPoly.heavyHit ? 2 : 1);
            }
            return;
        }
        // Of the polygon's y crossings at lastCheckX, the one nearest the probe height is used.
        // Adding getCollisionTop back puts that point of the hull on the surface.
        float topCachedY = Utility.getClosestValue(collisionPoly.getYIntersections(collisionPoly.lastCheckX), top);
        this.position.y = topCachedY + this.getCollisionTop();

        // Mode 2 keeps its vertical velocity after the snap. Other modes lose it so the tank rests
        // on the surface.
        if (collisionMode != 2) {
            this.velocity.y = 0.0f;
        }
        // Standing on a damaging surface hurts on every frame this snap happens. takeDamage itself
        // ignores hits during HURT.
        if (collisionPoly.hurtsOnStand) {
            takeDamage(null, collisionPoly.damage, collisionPoly.heavyHit ? 2 : 1);
        }
    }

    @Override
    public void checkGroundCollision() {
        // Gravity is applied before the skip test, so skipGroundCheck still lets the tank fall,
        // only without landing.
        this.applyGravity();
        if (this.skipGroundCheck) {
            return;
        }
        // offScreenTimer holds half the collision height from the previous frame, so this probes
        // just under the hull's bottom at next frame's height.
        final float checkY = this.position.y + this.offScreenTimer + this.velocity.y;
        final CollisionPoly collisionPoly = PolygonMap.getInstance().getCollisionPolyAt(this.position.x, checkY, CollisionPoly.groundMask);
        // Landing is only tested while velocity.y is positive. Setting it to 5 after landing keeps
        // that true, so the next frame probes again and the tank stays grounded.
        if (collisionPoly != null && !(this.velocity.y <= 0.0f)) {
            if (collisionPoly.instantKill) {
                this.handleDeath(null, 1, false, true);
                return;
            }
            // Hurting ground damages the tank and skips the slope snap, so the tank is not set on
            // that surface this frame.
            if (collisionPoly.hurtsOnStand || collisionPoly.hurtsOnTouch) {
                this.takeDamage(null, collisionPoly.damage, 1);
                return;
            }
            this.handleSlope(collisionPoly, checkY);
            this.onGroundLanded();
            this.velocity.y = 5.0f;
            this.isSelected = true;
        } else {
            this.isSelected = false;
        }
    }

    /**
     * getYAndAngles returns pairs of surface y and edge angle, so the index nearest checkY gives
     * the y and the next element gives its angle. The angle is wrapped to within 180 of positionZ,
     * negated, mirrored by facing (90 counts as flat) and wrapped again. positionZ is then eased
     * 40% of the way toward it.
     */
    @Override
    public void handleSlope(final CollisionPoly hitPlatform, final float checkY) {
        this.slopeAngle = 0.0f;
        final float[] vertexPoints = hitPlatform.getYAndAngles(hitPlatform.lastCheckX);
        final int hitEdgeStart = Utility.getClosestIndex(vertexPoints, checkY);
        final float snappedY = vertexPoints[hitEdgeStart];
        this.slopeAngle = vertexPoints[hitEdgeStart + 1];
        // E.g. an edge of 350 with positionZ 0 is more than 180 away, so it becomes -10, then 10
        // after negation, and stays 10 when facing is 1.
        if (Math.abs(this.positionZ - this.slopeAngle) > 180.0f) {
            this.slopeAngle -= 360.0f;
        }
        this.slopeAngle = -this.slopeAngle;
        if (this.slopeAngle == 90.0f) {
            this.slopeAngle = 0.0f;
        } else {
            this.slopeAngle *= facing;
        }

        if (Math.abs(this.positionZ - this.slopeAngle) > 180.0f) {
            this.slopeAngle -= 360.0f;
        }

        this.positionZ = Utility.interpolate(this.positionZ, this.slopeAngle, 0.4f);
        // Edges steeper than 70 degrees are not ground. The tank leaves isSelected false and is
        // not snapped, though positionZ has already eased toward the angle.
        if (Math.abs(this.slopeAngle) > 70.0f) {
            this.isSelected = false;
            return;
        }
        // Registering on entitiesOnTop and setting groundPoly link the tank to the platform.
        // Subtracting offScreenTimer sets the hull's bottom, not its centre, on the surface.
        hitPlatform.entitiesOnTop.add(this);
        this.groundPoly = hitPlatform;
        this.position.y = snappedY - this.offScreenTimer;
        this.entryState = this.slopeAngle;
    }

    @Override
    public void updateVisuals() {
        // Both skeleton roots take the tank's scale, so the body and the gun stay the same size.
        if (this.aimBone != null) {
            this.aimBone.setScaleX(this.getScaleValue());
            this.aimBone.setScaleY(this.getScaleY());
            this.playerRideState.setScaleX(this.getScaleValue());
            this.playerRideState.setScaleY(this.getScaleY());
        }
        // Sampled only while level, so the bottom offset keeps the level height instead of that of
        // a tilted, taller box.
        if (this.positionZ == 0.0f) {
            this.collisionHeight = this.collision.getHeight();
        }
        // Vertical landing runs first, then the type-85 snap, then walls, so wall probes use the
        // settled height and slopeAngle.
        this.checkGroundCollision();
        this.updateGroundAlignment();
        this.handleWallCollision();
        if (this.isInVehicle()) {
            this.updateInput();
        }
        this.updateAnimation(this.animationSpeed);
        if (this.mode != null) {
            this.updateCurrentMode();
        }
        this.checkExitInput();
        // Runs after movement and the mode update, so the gun skeleton is placed at the gunBone
        // position for this frame.
        this.updateSkeletonPosition();
        this.animation.spineSkeleton.skeleton.setFlipX(this.isFacingRight());
        this.machineGunAnimation.spineSkeleton.skeleton.setFlipX(this.moveDirection == 1);
        // alignToGround sets positionZ again from two ground samples, replacing the value
        // handleSlope eased in this frame, and turns fireBone to aimAngle.
        this.alignToGround();
        this.savePosition();
        this.animation.update();
        this.collision.update();
        this.updateTimers();
        this.updateTimersAndStates();
        this.updateEffects();
        this.updateHealthBar();
        if (this.dieExplosions != null) {
            this.dieExplosions.update();
        }
        // Stored for next frame's checkGroundCollision and handleSlope.
        this.offScreenTimer = this.getBottomOffset();
    }

    @Override
    public void savePosition() {
        this.lastPosition.x = this.position.x;
        this.lastPosition.y = this.position.y;
    }

    /**
     * updateTargetVelocity runs only when a direction is held. updateMovement clears targetVelX
     * first, so with neither held the tank slows toward zero.
     */
    public void updateFacing() {
        // rightPressed is checked second, so when both are held, facing ends as 1.
        if (this.leftPressed) {
            this.facing = -1;
            this.updateTargetVelocity();
        }
        if (this.rightPressed) {
            this.facing = 1;
            this.updateTargetVelocity();
        }
    }

    /**
     * The gun skeleton takes the body's gunBone world position and the body's positionZ tilt, so
     * the gun follows the hull each frame.
     */
    public final void updateSkeletonPosition() {
        final float localX = this.gunBone.getWorldX();
        final float localY = this.gunBone.getWorldY();
        this.machineGunAnimation.setPosition(localX, localY, this.positionZ);
    }

    /**
     * Runs as the exit handler of PLAYER_ENTER. Boarding shows the gun and switches the HUD to
     * this playerType.
     */
    public final void exitPlayerEnterState() {
        this.gunVisible = true;
        HUDManager.setAnimation(this.playerType);
    }

    /**
     * Both branches give the same result: the tank faces right only when moveDirection is 1, for
     * every type.
     */
    public boolean isFacingRight() {
        if (this.playerType == 85) {
            return this.moveDirection == 1;
        }
        return this.moveDirection == 1;
    }

    /**
     * Clear, then set from input, then ease and move. If stopMoving came after updateFacing, held
     * input would be lost each frame.
     */
    public final void updateMovement() {
        this.stopMoving();
        this.updateFacing();
        this.applyVelocity();
    }

    public void stopMoving() {
        this.targetVelX = 0.0f;
    }

    /**
     * Uphill or downhill the speed drops with the cosine of the slope, e.g. runSpeedTank 10 on a
     * 60 degree entryState gives 5. movementLocked always wins with 0.
     */
    public void updateTargetVelocity() {
        this.targetVelX = PlayerTank.runSpeedTank * Utility.cosDegrees(this.entryState);
        if (this.movementLocked) {
            this.targetVelX = 0.0f;
        }
    }

    /**
     * velocity.x holds an unsigned speed, and facing gives the direction. E.g. velocity.x 4,
     * facing -1 and animationSpeed 0.5 move the tank 2 units left.
     */
    public void applyVelocity() {
        this.velocity.x = this.lerpVelocityX(this.targetVelX);
        this.position.x += this.velocity.x * this.facing * this.animationSpeed;
    }

    /**
     * Called only when mode is not null. DIE, PLAYER_EXIT, READY_FOR_ENTER and DESTRUCTING do
     * nothing per frame. Their ends come from timers, animation completion or collisions.
     */
    public void updateCurrentMode() {
        switch (this.mode) {
            case MOVE: {
                this.updateMoveState();
                break;
            }
            case STAND: {
                this.updateStandState();
                break;
            }
            case DIE: {
                this.updateDieState();
                break;
            }
            case SHOOT: {
                this.updateShootState();
                break;
            }
            case PLAYER_ENTER: {
                this.updatePlayerEnterState();
                break;
            }
            case PLAYER_EXIT: {
                this.updatePlayerExitState();
                break;
            }
            case READY_FOR_ENTER: {
                this.updateReadyForEnterState();
                break;
            }
            case DESTRUCTING: {
                this.updateDestructingState();
                break;
            }
            case HURT: {
                this.updateHurtState();
                break;
            }
        }
    }

    /**
     * When facing differs from moveDirection the tank is reversing, so the move-back animation
     * plays.
     */
    public final void updateMoveState() {
        this.updateMovement();
        if (this.facing == this.moveDirection) {
            this.animation.setAnimation(this.moveAnim, false, -1);
        } else {
            this.animation.setAnimation(this.moveBackAnim, false, -1);
        }
        this.updateTurretAngle();
        this.playMachineGunAnim();
        // Shooting is checked before stopping, so a held shoot input wins over going idle. It
        // needs downPressed off and ammo not zero.
        if (this.jumpPressed && !this.downPressed && this.ammo != 0.0f) {
            this.changeMode(Mode.SHOOT);
        } else if (this.velocity.x == 0.0f) {
            this.changeMode(Mode.STAND);
        }
    }

    /**
     * Same shoot test as MOVE. Any horizontal input starts MOVE, which then handles facing and
     * speed.
     */
    public final void updateStandState() {
        this.updateTurretAngle();
        this.playMachineGunAnim();
        if (this.jumpPressed && !this.downPressed && this.ammo != 0.0f) {
            this.changeMode(Mode.SHOOT);
        } else if (this.rightPressed || this.leftPressed) {
            this.changeMode(Mode.MOVE);
        }
    }

    /**
     * No mode change here. SHOOT ends in handleInteraction when the shoot animation completes
     * without jumpPressed.
     */
    public final void updateShootState() {
        this.updateTurretAngle();
        this.playMachineGunAnim();
    }

    /**
     * Advances the body animation once more on top of the update in updateVisuals.
     */
    public final void updatePlayerEnterState() {
        this.animation.update();
    }

    public final void updateDieState() {
    }

    public final void updatePlayerExitState() {
    }

    public final void updateReadyForEnterState() {
    }

    public final void updateDestructingState() {
    }

    /**
     * The turret can still be aimed while hurt. HURT ends when hurtAnim completes.
     */
    public final void updateHurtState() {
        this.updateTurretAngle();
    }

    public final void checkExitInput() {
        // downPressed together with jumpPressed leaves the tank. downPressed alone only shows the exit
        // button. Transition modes skip this.
        if (this.downPressed && !this.isTransitionMode()) {
            if (this.jumpPressed) {
                this.changeMode(Mode.PLAYER_EXIT);
            } else {
                ControllerManager.showExitVehicleButton();
            }
        } else if (this.isInVehicle() && !this.isDead()) {
            ControllerManager.hideExitVehicleButton();
        }
    }

    public final boolean isDieTimerRunning() {
        return this.dieTimer.isRunning();
    }

    public final boolean isHurtMode() {
        return this.mode == Mode.HURT;
    }

    /**
     * In these modes checkExitInput ignores input and takeDamage ignores hits.
     */
    public final boolean isTransitionMode() {
        return this.mode == Mode.PLAYER_ENTER || this.mode == Mode.PLAYER_EXIT || this.mode == Mode.READY_FOR_ENTER;
    }

    /**
     * Each frame aimAngle moves one machineGunLerpSpeed step toward the target and snaps to it
     * once the remaining difference is no larger than a step, so it never swings back and forth
     * around the target. With no direction held the aim stays where it is.
     */
    public final void updateTurretAngle() {
        // -999 marks "no direction pressed"
        float targetAngle = -999.0f;
        if (this.upPressed && !this.rightPressed && !this.leftPressed) {
            targetAngle = 90.0f;
        }
        if (this.downPressed && !this.rightPressed && !this.leftPressed) {
            targetAngle = 270.0f;
        }
        // The horizontal targets depend on moveDirection: with moveDirection 1, rightPressed aims at
        // 180 and leftPressed at 0, and the other way round otherwise. A horizontal input
        // overrides the pure 90 or 270 targets set above.
        if (this.moveDirection == 1) {
            if (this.rightPressed) {
                if (this.upPressed) {
                    targetAngle = Player.getUpForwardAngle();
                } else if (this.downPressed) {
                    targetAngle = Player.getDownForwardAngle();
                } else {
                    targetAngle = 180.0f;
                }
            } else if (this.leftPressed) {
                if (this.upPressed) {
                    targetAngle = Player.getUpBackwardAngle();
                } else if (this.downPressed) {
                    targetAngle = Player.getDownBackwardAngle();
                } else {
                    targetAngle = 0.0f;
                }
            }
        } else if (this.rightPressed) {
            if (this.upPressed) {
                targetAngle = Player.getUpBackwardAngle();
            } else if (this.downPressed) {
                targetAngle = Player.getDownBackwardAngle();
            } else {
                targetAngle = 0.0f;
            }
        } else if (this.leftPressed) {
            if (this.upPressed) {
                targetAngle = Player.getUpForwardAngle();
            } else if (this.downPressed) {
                targetAngle = Player.getDownForwardAngle();
            } else {
                targetAngle = 180.0f;
            }
        }
        // E.g. aimAngle 172, target 180 and speed 10: a step toward the target leaves at most 10
        // degrees, so aimAngle becomes exactly 180.
        if (targetAngle != -999.0f) {
            float angleDiff = Utility.angleDifference(this.aimAngle, targetAngle);
            final float dir = Utility.sign(angleDiff);
            float step = dir * PlayerTank.machineGunLerpSpeed;
            this.aimAngle = Utility.addAngle(this.aimAngle, step);
            angleDiff = Utility.angleDifference(this.aimAngle, targetAngle);
            if (Math.abs(angleDiff) <= Math.abs(step)) {
                this.aimAngle = targetAngle;
            }
        }
    }

    /**
     * Follows the SHOOT action (shootPressed), independent of the mode, so the gun can fire while
     * moving or standing.
     */
    public final void playMachineGunAnim() {
        if (this.shootPressed) {
            this.machineGunAnimation.setAnimation(Constants.MACHINE_GUN.SHOOT, false, -1);
        } else {
            this.machineGunAnimation.setAnimation(Constants.MACHINE_GUN.IDLE, false, -1);
        }
    }

    public final void enterMoveState() {
    }

    /**
     * Resetting the colour and stopping tintTimer ends the blink. dieAnim plays once, and its
     * completion in handleInteraction removes the tank.
     */
    public final void enterDieState() {
        this.health = 0.0f;
        this.color.set(1.0f, 1.0f, 1.0f, 1.0f);
        this.tintTimer.stop();

        this.machineGunAnimation.setAnimation(Constants.MACHINE_GUN.IDLE, false, -1);

        this.animation.setAnimation(this.dieAnim, false, 1);
    }

    /**
     * Releasing buttons drops input held from on foot. rocketState true makes isInVehicle true,
     * and removing the attached entity clears the ready effect.
     */
    public final void enterPlayerEnterState() {
        ControllerManager.releaseAllButtons();
        this.rocketState = true;
        this.releaseAttachedEntity();
        this.animation.setAnimation(this.enterAnim, false, 1);
        this.aimAngle = 180.0f;
    }

    public final void enterShootState() {
        this.animation.setAnimation(this.shootAnim, false, 1);
    }

    public final void enterStandState() {
        this.animation.setAnimation(this.standAnim, false, -1);
    }

    /**
     * Plays destructAnim, not exitAnim. Its completion, with health above 0, moves to
     * READY_FOR_ENTER, and leaving PLAYER_EXIT runs finishPlayerExit, which hands control back to
     * the player.
     */
    public final void enterPlayerExitState() {
        this.animation.setAnimation(this.destructAnim, false, 1);
        this.machineGunAnimation.setAnimation(Constants.MACHINE_GUN.IDLE, false, -1);
    }

    public final void enterReadyForEnterState() {
        // A wreck counting down to DIE gets no ready effect, so it does not look boardable.
        if (!this.isDieTimerRunning()) {
            this.attachedEntity = VFX.createVFX(VFX.vehicleReadyEffect, this.rollState.getWorldX(), this.rollState.getWorldY(), true, -1, 0.0f, 2.0f, false, 1.0f, 1.0f, 1.0f, 1.0f, this.rollState, this, false, false);
        }
        this.animation.setAnimation(this.readyAnim, false, -1);
    }

    /**
     * Destruction starts the wreck countdown: health 0 makes isDead true, the red tint and blink
     * start, the engine loop starts, and dieTimer starts, which later moves the tank to DIE in
     * updateTimersAndStates.
     */
    public final void enterDestructingState() {
        this.health = 0.0f;
        ControllerManager.removeAimControl(this.aimLerp);
        this.attachedEntity = VFX.createVFX(VFX.vehicleDestroyedEffect, this.rollState.getWorldX(), this.rollState.getWorldY(), true, -1, 0.0f, 2.0f, false, 1.0f, 1.0f, 1.0f, 1.0f, this.rollState, this, false, false);
        if (this.color != null) {
            this.color.set(Enemy.RED_TINT);
        }
        this.tintTimer.start();
        this.engineSoundId = SoundManager.playSound(365, true);
        this.dieTimer.start();
        if (this.tutorialPanel != null) {
            this.tutorialPanel.close();
        }
    }

    /**
     * hurtAnim plays once. Its completion returns the tank to STAND, and takeDamage ignores hits
     * until then.
     */
    public final void enterHurtState() {
        this.animation.setAnimation(this.hurtAnim, false, 1);
        this.updateHealthBar();
        this.resetBlink();
    }

    @Override
    public void onRideTransfer(final PlayerManager.TransferInfo info) {
        this.collision.setCollisionLayer("rideableVehicle");
    }

    /**
     * Exit runs before the field changes and enter after, so enter handlers see the new mode. The
     * current mode must not be null, since a switch on a null enum throws NullPointerException.
     * The same mode passed twice runs both its exit and enter handlers again.
     */
    public void changeMode(final Mode Mode) {
        this.exitState(this.mode);
        this.mode = Mode;
        this.enterState(Mode);
    }

    public void enterState(final Mode Mode) {
        switch (Mode) {
            case MOVE: {
                this.enterMoveState();
                break;
            }
            case STAND: {
                this.enterStandState();
                break;
            }
            case DIE: {
                this.enterDieState();
                break;
            }
            case SHOOT: {
                this.enterShootState();
                break;
            }
            case PLAYER_ENTER: {
                this.enterPlayerEnterState();
                break;
            }
            case PLAYER_EXIT: {
                this.enterPlayerExitState();
                break;
            }
            case READY_FOR_ENTER: {
                this.enterReadyForEnterState();
                break;
            }
            case DESTRUCTING: {
                this.enterDestructingState();
                break;
            }
            case HURT: {
                this.enterHurtState();
                break;
            }
        }
    }

    public final void exitMoveState() {
    }

    public final void exitStandState() {
    }

    public final void exitDieState() {
    }

    public final void exitShootState() {
    }

    /**
     * Runs when the tank leaves PLAYER_EXIT. It restores on-foot controls, ends isInVehicle, marks
     * the transfer as neither destroyed nor killed, and has PlayerManager move the player out of
     * this tank.
     */
    public final void finishPlayerExit() {
        ControllerManager.releaseAllButtons();
        ControllerManager.setPlayerControls();
        this.rocketState = false;
        final PlayerManager.TransferInfo transferInfo = ViewGameplay.playerManager.getTransferInfo();
        transferInfo.vehicle = this;
        transferInfo.vehicleType = this.playerType;
        transferInfo.vehicleDestroyed = false;
        transferInfo.wasKilled = false;
        ViewGameplay.playerManager.transferPlayerFrom(this);
        HUDManager.hideHud();
        this.releaseInput();
    }

    /**
     * Removes the effect created when the matching mode was entered.
     */
    public final void exitReadyForEnterState() {
        this.releaseAttachedEntity();
    }

    public final void exitDestructingState() {
        this.releaseAttachedEntity();
    }

    public final void exitHurtState() {
    }

    /**
     * Same dispatch as enterState. The PLAYER_ENTER and PLAYER_EXIT cases are where boarding and
     * leaving take effect.
     */
    public void exitState(final Mode Mode) {
        switch (Mode) {
            case MOVE: {
                this.exitMoveState();
                break;
            }
            case STAND: {
                this.exitStandState();
                break;
            }
            case DIE: {
                this.exitDieState();
                break;
            }
            case SHOOT: {
                this.exitShootState();
                break;
            }
            case PLAYER_ENTER: {
                this.exitPlayerEnterState();
                break;
            }
            case PLAYER_EXIT: {
                this.finishPlayerExit();
                break;
            }
            case READY_FOR_ENTER: {
                this.exitReadyForEnterState();
                break;
            }
            case DESTRUCTING: {
                this.exitDestructingState();
                break;
            }
            case HURT: {
                this.exitHurtState();
                break;
            }
        }
    }

    /**
     * loadAnimationsForType must come first: it creates the body skeleton and sets gunBoneName,
     * which the bone lookups below use. aimBone is the body root and playerRideState the gun root,
     * and updateVisuals scales both.
     */
    @Override
    public void loadFromMap(final EntityMapInfo mapInfo) {
        this.loadAnimationsForType();
        BitmapCacher.loadMachineGun();
        (this.machineGunAnimation = new SkeletonAnimation(this, BitmapCacher.machineGunSkeleton)).setAnimation(Constants.MACHINE_GUN.IDLE, false, -1);
        this.gunBone = this.animation.spineSkeleton.skeleton.findBone(this.gunBoneName);
        this.turretBone = this.machineGunAnimation.spineSkeleton.skeleton.findBone("bone4");
        this.fireBone = this.machineGunAnimation.spineSkeleton.skeleton.findBone("explosionBoneFireBone");
        this.rollState = this.animation.spineSkeleton.skeleton.findBone("playerIn");
        this.aimBone = this.animation.spineSkeleton.skeleton.getRootBone();
        this.playerRideState = this.machineGunAnimation.spineSkeleton.skeleton.getRootBone();
        this.onLoaded();
    }

    @Override
    public void initialize() {
        this.beginPlayerEnter();
    }

    /**
     * Sets mode without exitState, since construction has no previous mode to leave.
     */
    public final void beginPlayerEnter() {
        this.mode = Mode.PLAYER_ENTER;
        this.enterState(this.mode);
    }

    /**
     * A zero target uses lerpToZero, so stopping reaches exactly 0, which updateMoveState needs
     * before it switches to STAND.
     */
    public float lerpVelocityX(final float targetX) {
        if (targetX == 0.0f) {
            return Utility.lerpToZero(this.velocity.x, this.velXLerpSpeed);
        }
        return Utility.interpolate(this.velocity.x, targetX, this.velXLerpSpeed);
    }

    /**
     * 85, 21 and 22 each load their own skeleton. Any other type, 19 included, gets tank1, whose
     * case also sets bulletData to base damage 1 and speed 20. The muzzle bone is "muzzle1" for 85
     * and the default case and "muzzle" for 21 and 22.
     */
    public final void loadAnimationsForType() {
        switch (this.playerType) {
            case 85: {
                BitmapCacher.loadMotherBot();
                this.animation = new SkeletonAnimation(this, BitmapCacher.motherBotSkeleton);
                this.standAnim = Constants.MOTHER_BOT.STAND;
                this.moveAnim = Constants.MOTHER_BOT.MOVE;
                this.moveBackAnim = Constants.MOTHER_BOT.MOVE_BACK;
                this.shootAnim = Constants.MOTHER_BOT.SHOOT;
                this.dieAnim = Constants.MOTHER_BOT.DIE;
                this.hurtAnim = Constants.MOTHER_BOT.HURT;
                this.enterAnim = Constants.MOTHER_BOT.ENTER;
                this.destructAnim = Constants.MOTHER_BOT.DESTRUCT;
                this.readyAnim = Constants.MOTHER_BOT.READY;
                this.exitAnim = Constants.MOTHER_BOT.EXIT;
                this.gunBoneName = "MGGun";
                this.muzzleBone = this.animation.spineSkeleton.skeleton.findBone("muzzle1");
                break;
            }
            case 21: {
                BitmapCacher.loadTank3();
                this.animation = new SkeletonAnimation(this, BitmapCacher.tankT3Skeleton);
                this.standAnim = Constants.SMALL_TANK.TANK3_STAND;
                this.moveAnim = Constants.SMALL_TANK.TANK3_MOVE;
                this.moveBackAnim = Constants.SMALL_TANK.TANK3_MOVE_BACK;
                this.shootAnim = Constants.SMALL_TANK.TANK3_SHOOT;
                this.dieAnim = Constants.SMALL_TANK.DIE;
                this.hurtAnim = Constants.SMALL_TANK.TANK3_HURT;
                this.enterAnim = Constants.SMALL_TANK.TANK3_ENTER;
                this.readyAnim = Constants.SMALL_TANK.TANK3_READY;
                this.destructAnim = Constants.SMALL_TANK.TANK3_DESTRUCT;
                this.exitAnim = Constants.SMALL_TANK.TANK3_EXIT;
                this.gunBoneName = "MGGun";
                this.muzzleBone = this.animation.spineSkeleton.skeleton.findBone("muzzle");
                break;
            }
            case 22: {
                BitmapCacher.loadTank4();
                this.animation = new SkeletonAnimation(this, BitmapCacher.tankT4Skeleton);
                this.standAnim = Constants.SMALL_TANK.TANK4_STAND;
                this.moveAnim = Constants.SMALL_TANK.TANK4_MOVE;
                this.moveBackAnim = Constants.SMALL_TANK.TANK4_MOVE_BACK;
                this.shootAnim = Constants.SMALL_TANK.TANK4_SHOOT;
                this.dieAnim = Constants.SMALL_TANK.DIE;
                this.hurtAnim = Constants.SMALL_TANK.TANK4_HURT;
                this.enterAnim = Constants.SMALL_TANK.TANK4_ENTER;
                this.readyAnim = Constants.SMALL_TANK.TANK4_READY;
                this.destructAnim = Constants.SMALL_TANK.TANK4_DESTRUCT;
                this.exitAnim = Constants.SMALL_TANK.TANK4_EXIT;
                this.gunBoneName = "MGGun";
                this.muzzleBone = this.animation.spineSkeleton.skeleton.findBone("muzzle");
                break;
            }
            default: {
                BitmapCacher.loadTank1();
                this.animation = new SkeletonAnimation(this, BitmapCacher.tankT1Skeleton);
                this.standAnim = Constants.SMALL_TANK.TANK1_STAND;
                this.moveAnim = Constants.SMALL_TANK.TANK1_MOVE;
                this.moveBackAnim = Constants.SMALL_TANK.TANK1_MOVE_BACK;
                this.shootAnim = Constants.SMALL_TANK.TANK1_SHOOT;
                this.dieAnim = Constants.SMALL_TANK.DIE;
                this.hurtAnim = Constants.SMALL_TANK.TANK1_HURT;
                this.enterAnim = Constants.SMALL_TANK.TANK1_ENTER;
                this.destructAnim = Constants.SMALL_TANK.TANK1_DESTRUCT;
                this.readyAnim = Constants.SMALL_TANK.TANK1_READY;
                this.exitAnim = Constants.SMALL_TANK.TANK1_EXIT;
                this.gunBoneName = "MGGun";
                this.muzzleBone = this.animation.spineSkeleton.skeleton.findBone("muzzle1");
                this.bulletData.baseDamage = 1.0f;
                this.bulletData.speed = 20.0f;
                break;
            }
        }
    }

    /**
     * Gives back the aim control that enterDestructingState removes.
     */
    @Override
    public void onRideEnd() {
        ControllerManager.addAimControl(this.aimLerp);
        ViewGameplay.getInstance().refreshControls();
    }

    /**
     * The config, gun skeleton and timers are released and nulled before super.dispose. disposing
     * is reset at the end, so a later call runs again.
     */
    @Override
    public void dispose() {
        if (this.disposing) {
            return;
        }
        this.disposing = true;

        if (this.configAttributes != null) {
            this.configAttributes.dispose();
        }
        this.configAttributes = null;
        this.mode = null;
        this.muzzleBone = null;
        if (this.machineGunAnimation != null) {
            this.machineGunAnimation.deallocate();
        }
        this.machineGunAnimation = null;
        this.gunBone = null;
        this.turretBone = null;
        this.fireBone = null;
        if (this.tintTimer != null) {
            this.tintTimer.dispose();
        }
        this.tintTimer = null;
        if (this.dieTimer != null) {
            this.dieTimer.dispose();
        }
        this.dieTimer = null;
        super.dispose();

        this.disposing = false;
    }

    /**
     * Samples the ground a quarter of the width either side of centre, starting 10% of the height
     * below position, e.g. width 200 at x 500 probes x 550 and 450. The angle is negated when
     * moveDirection is 1, the same mirroring as the flipped skeleton.
     */
    public void alignToGround() {
        final float leftX = this.position.x - this.collision.getWidth() * 0.25f;
        final float rightX = this.position.x + this.collision.getWidth() * 0.25f;
        final float center = this.position.y + this.collision.getHeight() * 0.1f;
        final float offset = this.findGroundY(rightX, leftX, center, this.positionZ);
        this.positionZ = ((this.moveDirection == 1) ? (-offset) : offset);
        this.fireBone.setRotation(this.aimAngle);
    }

    /**
     * Returns an angle, not a height. Both sides are probed downward in 50-unit steps. A hit at
     * +50, +100, +150 or +200 is used, but the loop returns defaultY once a probe reaches +250,
     * even if that probe hit. The closest surface crossing to centreY on each side gives the
     * height difference, which is turned into a signed angle.
     */
    public float findGroundY(final float rightX, final float leftX, final float centerY, final float defaultY) {
        CollisionPoly poly1 = null;
        float testY = centerY;
        while (poly1 == null) {
            testY += 50.0f;
            poly1 = PolygonMap.getInstance().getCollisionPolyAt(rightX, testY);
            if (testY - centerY > 200.0f) {
                return defaultY;
            }
        }

        final float rightGroundY = Utility.getClosestValue(poly1.getYIntersections(rightX), centerY);

        CollisionPoly poly2 = null;
        testY = centerY;
        while (poly2 == null) {
            testY += 50.0f;
            poly2 = PolygonMap.getInstance().getCollisionPolyAt(leftX, testY);
            if (testY - centerY > 200.0f) {
                return defaultY;
            }
        }

        final float leftGroundY = Utility.getClosestValue(poly2.getYIntersections(leftX), centerY);
        final float dx = rightX - leftX;
        final float dy = rightGroundY - leftGroundY;
        // The sign follows dy: the result is positive when the right ground is higher (smaller y)
        // and negative otherwise. Zero width falls back to defaultY.
        if (dx != 0.0f) {
            final float slopeAngle = Utility.getAngle(Math.abs(dx), Math.abs(dy));
            return -((dy < 0.0f) ? (-slopeAngle) : slopeAngle);
        }
        return defaultY;
    }

    /**
     * Only SHOOT is handled here. Releasing it stops the machine gun, and Player handles every
     * other action.
     */
    @Override
    public void handleActionEnd(final AG2Action action) {
        switch (action) {
            case SHOOT: {
                this.shootPressed = false;
                break;
            }
            default: {
                super.handleActionEnd(action);
                break;
            }
        }
    }

    @Override
    public void handleAction(final AG2Action action) {
        switch (action) {
            case SHOOT: {
                this.shootPressed = true;
                break;
            }
            default: {
                super.handleAction(action);
                break;
            }
        }
    }

    public final void fireWeapon() {
        // playerType picks the weapon. Other values fire nothing.
        switch (this.playerType) {
            case 21: {
                this.fireBouncyBall();
                break;
            }
            case 22: {
                this.fireMissile();
                break;
            }
            case 85: {
                this.fireMissile();
                break;
            }
            case 19: {
                this.fireCustomBullet();
                break;
            }
        }
    }

    /**
     * impactVfx is set just for this bullet and cleared right after, so the shared bulletData does
     * not carry it into the next shot.
     */
    public void fireBouncyBall() {
        // baseDamage and damage both take missileDamage, scaled when isPlayerBoosted is set.
        this.bulletData.baseDamage = this.bulletData.damage = PlayerTank.missileDamage * (this.isPlayerBoosted ? Player.boostMultiplier : 1.0f);
        this.bulletData.setParameters(this.muzzleBone.getWorldX(), this.muzzleBone.getWorldY(), this.moveDirection, 1.0f, this.getScaleValue(), this.getScaleY(), 0.0f, this.bulletData.damage, false, this.zDepth + 1.0f);
        this.bulletData.impactVfx = this.bouncyBallImpactVFX;
        BouncyBallBullet.generateBullet(this.bulletData);
        this.bulletData.impactVfx = null;
    }

    /**
     * The target is 600 units ahead at the tank's height, e.g. x 1000 and moveDirection -1 give
     * targetX 400. Speed 2 and turnSpeed 0.3 are set after setParameters, so they are what stays
     * in bulletData.
     */
    public void fireMissile() {
        this.bulletData.baseDamage = this.bulletData.damage = PlayerTank.missileDamage * (this.isPlayerBoosted ? Player.boostMultiplier : 1.0f);
        this.bulletData.setParameters(this.muzzleBone.getWorldX(), this.muzzleBone.getWorldY(), 0.0f, 0.0f, this.getScaleValue(), this.getScaleY(), 0.0f, this.bulletData.damage, false, this.zDepth + 1.0f);
        this.bulletData.targetX = this.position.x + 600 * this.moveDirection;
        this.bulletData.targetY = this.position.y;
        this.bulletData.speed = 2.0f;
        this.bulletData.turnSpeed = 0.3f;
    }

    public void fireCustomBullet() {
        // moveDirection 1 fires at 180 degrees, otherwise 0.
        final float angle = (this.moveDirection == 1) ? 180.0f : 0.0f;
        this.bulletData.baseDamage = this.bulletData.damage = PlayerTank.missileDamage * (this.isPlayerBoosted ? Player.boostMultiplier : 1.0f);
        this.bulletData.impactVfx = Bullet.getImpactVfx();
        this.bulletData.setParameters(this.muzzleBone.getWorldX(), this.muzzleBone.getWorldY(), this.moveDirection, 0.0f, this.getScaleValue(), this.getScaleY(), angle, this.bulletData.damage, false, this.zDepth + 1.0f);
        PlayerCustomBullet.generateBullet(this.bulletData);
    }

    /**
     * Decides what follows each body animation by its id. After dieAnim the tank is removed. After
     * enterAnim, exitAnim, hurtAnim or shootAnim (with jumpPressed released) it goes to STAND.
     * After destructAnim it becomes boardable if health remains, or goes to DIE otherwise.
     */
    @Override
    public void handleInteraction(final int animId) {
        // The shoot animation loops while jumpPressed is held. Once jumpPressed is released, the tank
        // returns to STAND at the end of the current cycle.
        if (animId == this.shootAnim) {
            if (this.jumpPressed) {
                this.animation.setAnimation(this.shootAnim, true, 1);
            } else {
                this.changeMode(Mode.STAND);
            }
        } else if (animId == this.dieAnim) {
            // DIE's exit handler runs before removal, since no changeMode follows.
            this.exitState(Mode.DIE);
            this.setRemoved(true);
        } else if (animId == this.enterAnim) {
            if (this.moveDirection != this.startDirection) {
                this.animation.setAnimation(this.exitAnim, true, 1);
            } else {
                this.changeMode(Mode.STAND);
            }
        } else if (animId == this.exitAnim) {
            this.changeMode(Mode.STAND);
        } else if (animId == this.destructAnim) {
            if (this.health > 0.0f) {
                this.changeMode(Mode.READY_FOR_ENTER);
            } else {
                // dieTimer is stopped so it cannot fire and call changeMode(DIE) a second time.
                this.dieTimer.stop();
                this.changeMode(Mode.DIE);
            }
        } else if (animId == this.hurtAnim) {
            this.changeMode(Mode.STAND);
        }
    }

    @Override
    public void handleAnimationEvent(final int eventId, final float trackTime, final String eventName) {
        // Event 15 turns the tank around by reversing moveDirection.
        if (eventId == 15) {
            this.moveDirection = -this.moveDirection;
        } else if (eventId == 100) {
            final float tankAngle = this.aimAngle;
            // E.g. aimAngle 180 with moveDirection 1 gives speedX 1, speedY about 0 and angle 0.
            // With moveDirection -1 it gives speedX -1 and angle 180.
            final float speedX = -Utility.cosDegrees(tankAngle) * this.moveDirection;
            final float speedY = -Utility.sinDegrees(tankAngle);
            final float accuracy = 1.0f;
            // The spawn point is gunLength back from gunBone along the aim plus the barrel offset,
            // i.e. at the current barrel's tip.
            final float posX = this.gunBone.getWorldX() - this.gunLength * Utility.cosDegrees(this.gunAngleOffset + tankAngle);
            final float posY = this.gunBone.getWorldY() - this.gunLength * Utility.sinDegrees(this.gunAngleOffset + tankAngle);
            // alternate between the two barrels
            this.gunAngleOffset = -this.gunAngleOffset;
            final float angle = (this.moveDirection == 1) ? (180.0f - tankAngle) : tankAngle;
            // isPlayerBoosted scales damage by Player.boostMultiplier.
            final float modifiedDamage = PlayerTank.machineGunDamage * (this.isPlayerBoosted ? Player.boostMultiplier : 1.0f);
            this.machineGunBullet.setParameters(posX, posY, speedX, speedY, accuracy, accuracy, angle, modifiedDamage, false, this.zDepth + 1.0f);
            PlayerTankMachineGunBullet.generateBullet(this.machineGunBullet);
            ScoreManager.accuracy.recordShot(this.typeId, null);
        } else if (eventId == 10) {
            this.fireWeapon();
            ScoreManager.accuracy.recordShot(this.typeId, null);
        } else if (this.health <= 0.0f) {
            if (eventId == 60) {
                SoundManager.stopSound(365, this.engineSoundId);
                this.dieExplosions.activate();
            }
            if (eventId == 65) {
                SoundManager.stopSound(365, this.engineSoundId);
                if (this.isInVehicle()) {
                    ControllerManager.releaseAllButtons();
                    ControllerManager.setPlayerControls();
                    final PlayerManager.TransferInfo transferInfo = ViewGameplay.playerManager.getTransferInfo();
                    transferInfo.vehicle = this;
                    transferInfo.vehicleType = this.playerType;
                    transferInfo.vehicleDestroyed = false;
                    transferInfo.wasKilled = false;
                    ViewGameplay.playerManager.transferPlayerFrom(this);
                    HUDManager.hideHud();
                }
            }
            if (eventId == 70) {
                SoundManager.stopSound(365, this.engineSoundId);
                this.dieExplosions.deactivate();
                this.dieExplosions.reset();
                this.gunVisible = false;
            }
        }
    }

    @Override
    public boolean isRideable() {
        return true;
    }

    /**
     * A ridden tank counts as inside every rect. Otherwise the refreshed bounds must overlap rect
     * on both axes, with top above bottom.
     */
    @Override
    public boolean isInRect(final Rect rect) {
        this.updateBounds();
        return this.isInVehicle() || (this.boundsLeft < rect.right && this.boundsRight > rect.left && this.boundsTop < rect.bottom && this.boundsBottom > rect.top);
    }

    @Override
    public boolean isBlocked() {
        return false;
    }

    /**
     * rocketState becomes true on entering PLAYER_ENTER and false in finishPlayerExit and in
     * handleDeath's removal path.
     */
    @Override
    public boolean isInVehicle() {
        return this.rocketState;
    }

    @Override
    public void updateCameraTarget() {
        // Moves the camera only off a type-100 player, and leaves any other follow target in
        // place.
        if (CameraController.getFollowTarget().typeId == 100) {
            CameraController.setFollowTarget(this);
        }
    }

    @Override
    public void takeDamage(final Entity something, final float damage, final int hitAnimationState) {
        // Hits are dropped while invincible, dead, immune, hurt, destroyed or in a boarding mode.
        // The source is still told (code 12) if it is on the ground.
        if (this.isInvincible || this.isDead || this.isImmuneTo(something) || this.isHurtMode() || this.isDead() || this.isTransitionMode()) {
            if (something != null && something.isOnGround) {
                something.onChildAdded(12, this);
            }
            return;
        }
        // When isLethalDamage returns true the tank goes to handleDeath. Otherwise the damage
        // applies and HURT begins.
        if (this.isLethalDamage(damage)) {
            this.handleDeath(something, hitAnimationState, false, false);
        } else {
            this.applyDamage(damage);
            if (something != null) {
                something.onChildAdded(11, this);
            }
            this.changeMode(Mode.HURT);
        }
    }

    /**
     * Loaded once per instance. loadStats uses it as the fallback for any key the map does not
     * set.
     */
    public final void loadConfig() {
        if (this.configAttributes == null) {
            this.configAttributes = new ConfigrationAttributes("Configs/GameObjects/Player/PlayerTank.csv");
        }
    }

    /**
     * Besides the tank statics, this also writes Player.hurtBlinkTime, so it changes the blink
     * time for every Player.
     */
    public final void loadStats() {
        PlayerTank.runSpeedTank = this.getFloatStat("runSpeedTank");
        PlayerTank.maxHPTank = this.getFloatStat("maxHPTank");
        PlayerTank.maxAmmoTank = this.getFloatStat("maxAmmoTank");
        PlayerTank.machineGunLerpSpeed = this.getFloatStat("machineGunLerpSpeed");
        PlayerTank.maxTimeToGetOut = this.getFloatStat("maxTimeToGetOut");
        PlayerTank.maxTimeToTint = this.getFloatStat("maxTimeToTint");
        PlayerTank.originalVelXLerpSpeed = this.getFloatStat("originalVelXLerpSpeed");
        PlayerTank.machineGunDamage = this.getFloatStat("machineGunDamage");
        PlayerTank.missileDamage = this.getFloatStat("missileDamage");
        Player.hurtBlinkTime = this.getFloatStat("hurtBlinkTime");
        PlayerTank.machineGunOffset = this.getFloatStat("machineGunOffset");
        this.bouncyBallImpactVFX = VFXData.fromName(this.getStringStat("bouncyBallImpactVFX"));
        this.bouncyBallImpactVFX = VFXData.fromName(this.getStringStat("bouncyBallImpactVFX"));
    }

    /**
     * A map attribute wins over the CSV value. getOrDefault looks up the CSV value even when the
     * map has the key.
     */
    public final String getStringStat(final String key) {
        return this.mapInfo.attributes.getOrDefault(key, this.configAttributes.attributes.get(key));
    }

    /**
     * Float.parseFloat throws NumberFormatException for non-numeric text and NullPointerException
     * when neither source has the key, so every stat loadStats reads must be present.
     */
    public final float getFloatStat(final String key) {
        return Float.parseFloat(this.mapInfo.attributes.getOrDefault(key, this.configAttributes.attributes.get(key)));
    }

    @Override
    public boolean isDead() {
        // DESTRUCTING counts as dead, so damage, exit input and the exit-button hiding stop as
        // soon as destruction starts.
        return this.mode == Mode.DIE || this.mode == Mode.DESTRUCTING;
    }

    public void handleWallCollision() {
        this.wallClear = this.resolveWallCollision(this.facing);
        // A blocked front or a one-frame slotImpactTargets request stops horizontal movement. The
        // flag is then cleared, so it must be set again each frame to hold.
        if (!this.wallClear || this.slotImpactTargets) {
            this.stopHorizontalMovement();
        }
        this.slotImpactTargets = false;
    }

    /**
     * Probes next frame's leading edge at two heights around the box's vertical centre, 55% of the
     * half height above and below, rotated about position by the slope so they follow the tilted
     * hull. The lower point is used only if the upper finds nothing. It returns false only when
     * the tank is pushed back, and true when clear, ignored, killing or hurting.
     */
    public boolean resolveWallCollision(final float dir) {
        final float collisionWidth = this.getCollisionWidth();
        final float middle = (this.collision.getBoxBottom(this.bottomIndex) - this.collision.getBoxTop(this.bottomIndex)) / 2.0f;
        final float top = this.collision.getBoxTop(this.bottomIndex);
        final float halfWidth = collisionWidth / 2.0f * dir;

        final float px = this.position.x + halfWidth + this.velocity.x * dir;
        final float py = top + middle + this.velocity.y;
        final float precheckupOffset = middle * 0.55f;

        final float upperY = py - precheckupOffset;
        final float upperRotX = Utility.rotatePointX(this.position.x, this.position.y, px, upperY, this.slopeAngle * dir);
        final float upperRotY = Utility.rotatePointY(this.position.x, this.position.y, px, upperY, this.slopeAngle * dir);

        CollisionPoly precheckupPoly = PolygonMap.getInstance().getCollisionPolyAt(upperRotX, upperRotY, CollisionPoly.groundMask);
        final float lowerY = precheckupOffset + py;
        final float lowerRotX = Utility.rotatePointX(this.position.x, this.position.y, px, lowerY, this.slopeAngle * dir);
        final float lowerRotY = Utility.rotatePointY(this.position.x, this.position.y, px, lowerY, this.slopeAngle * dir);

        if (precheckupPoly == null) {
            precheckupPoly = PolygonMap.getInstance().getCollisionPolyAt(lowerRotX, lowerRotY, CollisionPoly.groundMask);
        }

        if (precheckupPoly != null && !precheckupPoly.ignorePlayer && !precheckupPoly.ignoreVehicles && !precheckupPoly.isDisabled) {
            if (precheckupPoly.instantKill) {
                this.handleDeath(null, precheckupPoly.heavyHit ? 2 : 1, false, true);
                return true;
            }
            if (precheckupPoly.hurtsOnTouch) {
                this.takeDamage(null, precheckupPoly.damage, precheckupPoly.heavyHit ? 2 : 1);
                return true;
            }
            final float limitX = Utility.getClosestValue(precheckupPoly.getXIntersections(precheckupPoly.lastCheckY), this.position.x);
            // E.g. x 100, halfWidth 40, dir 1 and limitX 130: the edge at 140 is past 130, so x
            // becomes 90 and the edge rests on the wall.
            if ((this.position.x + halfWidth) * dir > dir * limitX) {
                this.position.x = limitX - halfWidth;
                if (precheckupPoly.hurtsOnStand) {
                    this.takeDamage(null, precheckupPoly.damage, precheckupPoly.heavyHit ? 2 : 1);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * The fourth argument being true, as the instant-kill terrain checks in this class pass,
     * removes the tank at once and ejects any rider as destroyed and killed. Otherwise the tank
     * moves to DESTRUCTING and its wreck countdown. Only the isDead field is checked here, not
     * isDead().
     */
    @Override
    public void handleDeath(final Entity collidedEntity, final int collisionAnimState, final boolean forceTriggerDestroy, final boolean killedByPlayer) {
        if (this.isInvincible || this.isDead) {
            return;
        }
        if (killedByPlayer) {
            this.releaseAttachedEntity();
            this.setRemoved(true);
            if (this.isInVehicle()) {
                ControllerManager.releaseAllButtons();
                ControllerManager.setPlayerControls();
                this.rocketState = false;
                final PlayerManager.TransferInfo transferInfo = ViewGameplay.playerManager.getTransferInfo();
                transferInfo.vehicle = this;
                transferInfo.vehicleType = this.playerType;
                transferInfo.vehicleDestroyed = true;
                transferInfo.wasKilled = true;
                ViewGameplay.playerManager.transferPlayerFrom(this);
                HUDManager.hideHud();
                this.onDestroyedByPlayer();
            }
            return;
        }
        this.changeMode(Mode.DESTRUCTING);
    }

    /**
     * Flags the effect for removal but keeps the reference, so calling again just flags it again.
     */
    public void releaseAttachedEntity() {
        if (this.attachedEntity != null) {
            this.attachedEntity.setRemoved(true);
        }
    }

    /**
     * The distance from position.y to the collision top, with positive values when the top lies
     * above.
     */
    @Override
    public float getCollisionTop() {
        final float h = this.collision.getTop();
        return this.position.y - h;
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void onGunEquipped(Gun gun) {

    }

    /**
     * PLAYER_ENTER is the starting mode. READY_FOR_ENTER is an empty, boardable tank. DESTRUCTING
     * is the wreck countdown that ends in DIE. All changes go through changeMode except the first
     * entry.
     */
    public enum Mode {
        STAND,
        MOVE,
        DIE,
        SHOOT,
        HURT,
        PLAYER_ENTER,
        READY_FOR_ENTER,
        PLAYER_EXIT,
        DESTRUCTING
    }
}
