/*
 * Implements a player-flown aircraft made of two Spine skeletons, a body and a separate machine
 * gun. updateVisuals drives it once per frame: it probes level polygons for ground and walls, runs
 * the update for the current mode, places and aims the gun, moves the aircraft and advances
 * timers. Behaviour is a state machine over Mode. setMode runs the old mode's exit hook and then
 * the new mode's enter hook, and animation-complete callbacks move enter, turn, hurt and exit on
 * to the next mode. Machine-gun bullets come from gun animation events, and missiles from jump
 * behind a cooldown. Lethal damage to a manned aircraft starts a burning countdown that ends in
 * DIE.
 */
package com.taltavik.newgameproject.player.rides;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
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
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.playerbullets.AircraftMissile;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerTankMachineGunBullet;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.AG2Action;

public class PlayerAircraft extends Player {
    /**
     * Base angle that offsets each machine-gun bullet's spawn point from the gun bone; it is
     * copied into gunBaseAngle, whose sign flips on every shot.
     */
    public static float machineGunOffset;

    /**
     * Tuning values parsed by loadConfig. Because they are static they are shared by every
     * aircraft, rewritten on each construction and zeroed by resetStatics.
     */
    public static float bodyRotLerpSpeed;
    public static float machineGunLerpSpeed;
    public static float originalVelXLerpSpeed;
    public static float machineGunDamage, missileDamage;
    public static float flySpeedHorizontal;
    public static float flySpeedVertical;
    public static float maxHPAircraft;
    public static int maxAmmoAircraft;
    /**
     * Seconds the burning countdown (dieTimer) runs in DESTRUCTING before the aircraft is forced
     * into DIE.
     */
    public static float maxTimeToGetOut;
    /**
     * Period of tintTimer, which alternates the red tint while the aircraft burns.
     */
    public static float maxTimeToTint;

    /**
     * Cleared on each launch; set again when missileCooldown fires or when PLAYER_ENTER runs
     * startEnter.
     */
    public boolean missileReady;
    /**
     * Horizontal speed per second for flying in from the camera's left edge during RESPAWN.
     */
    public float respawnMoveSpeed;
    public ConfigrationAttributes config;

    public boolean disposed = false;

    /**
     * Null only before startPlayerEnter and after dispose; other changes go through setMode so the
     * exit and enter hooks run.
     */
    public Mode mode;

    /**
     * Animation ids for the body skeleton, filled by initAircraft and compared against the
     * trackIndex that onAnimationComplete receives.
     */
    public int flyAnimation;
    public int turnAnimation;
    public int dieAnimation;
    public int hurtAnimation;
    public int enterAnimation;
    public int readyAnimation;
    public int exitAnimation;

    /**
     * Its world position becomes the rider's exit point in each transfer out of the aircraft;
     * without it the exit position is null.
     */
    public Bone rideAnchor;

    /**
     * timeScale in effect before READY_FOR_ENTER slowed it to 0.05; exitReadyForEnter restores it.
     */
    public float savedTimeScale;
    public VFXData bulletImpactVFX;
    /**
     * -1 for up, 1 for down. It is not cleared when input stops, so velocity.y eases to zero along
     * the last direction.
     */
    public float verticalInput;
    /**
     * Target horizontal speed magnitude for this frame; resetMovement zeroes it and held left or
     * right sets it from flySpeedHorizontal.
     */
    public float forwardSpeed;
    /**
     * tintTimer flips the red tint while burning, dieTimer is the burning countdown, and
     * missileCooldown re-arms missileReady after a launch.
     */
    public Timer tintTimer;
    public Timer dieTimer;
    public Timer missileCooldown;
    /**
     * Separate skeleton for the machine gun; it is placed on gunBone each frame and drawn only
     * while gunVisible.
     */
    public SkeletonAnimation gunAnimation;
    /**
     * gunBone and missileBone belong to the body skeleton; bodyBone and explosionBone belong to
     * the gun skeleton.
     */
    public Bone gunBone, bodyBone, explosionBone, missileBone;
    public String gunBoneName;
    public float verticalSpeed;
    /**
     * Current gun aim angle in degrees. updateGunRotation steps it toward the input direction, and
     * it sets bullet direction and explosionBone rotation.
     */
    public float targetRotation;
    /**
     * Tilt in degrees that positionZ eases toward; updateBodyTilt sets it.
     */
    public float bodyRotationTarget;
    /**
     * Set from the map attribute trapPlayerInVehicle; while set, checkExitInput ignores all exit
     * input.
     */
    public boolean trappedInVehicle;
    public boolean gunVisible;
    public float verticalLerpSpeed = 0.1f;
    /**
     * Copied once from the static originalVelXLerpSpeed, so later config reloads leave this
     * instance unchanged.
     */
    public final float lerpSpeedX;
    /**
     * Facing required after the enter animation; when it differs, a turn animation plays before
     * FLY.
     */
    public int entryFacing;
    /**
     * Distance from bodyBone to the gun root bone, measured once; it is the radius of the bullet
     * spawn offset.
     */
    public float gunOffsetDistance;
    public boolean isUnmanned;
    public float gunBaseAngle;
    /**
     * Handle of the looping sound started in enterDestructing; the animation events use it to stop
     * that loop.
     */
    public long loopSoundId;
    /**
     * Set by the last left or right input; used for movement, for the collision probes and for the
     * body tilt.
     */
    public int movementDirection = 1;
    public Bone gunAimBone;
    /**
     * moveVelocity is the one-second delay before game over for an unmanned aircraft with no lives
     * left; releaseTarget starts it and updateDie reads it.
     */
    public Timer moveVelocity, timer;
    /**
     * Effect attached to the playerIn bone: the enter indicator in READY_FOR_ENTER or the burning
     * effect in DESTRUCTING.
     */
    public Entity rideVFX;
    /**
     * canMoveForward holds the last isWallBlocking result for movementDirection. stopRequested
     * forces a horizontal stop for one frame and is then cleared.
     */
    public boolean canMoveForward = true, stopRequested, verticalCollision;
    /**
     * Buttons removed while burning and added back in onRideEnd.
     */
    public AG2Action[] controlButtons = {AG2Action.JUMP, AG2Action.SHOOT};

    /**
     * Builds the aircraft straight into PLAYER_ENTER. loadConfig supplies the timers and health.
     * The gun measurements at the end read gunAnimation, bodyBone and gunAimBone, which
     * loadFromMap assigns, so those must be set before this body runs.
     */
    public PlayerAircraft(int id, int entryFacing, BulletData bullet, boolean isUnmanned) {
        super(id, bullet, null);
        initialize();
        loadConfig();
        Bullet.createAircraftMissilePool();
        // These durations come from the config just loaded, so loadConfig must run first.
        tintTimer = new Timer(maxTimeToTint);
        dieTimer = new Timer(maxTimeToGetOut);
        color = new Color(Color.WHITE);
        color.set(1.0f, 1, 1, 1);
        this.timer = new Timer(0.05f);
        lerpSpeedX = originalVelXLerpSpeed;
        this.health = maxHealth = maxHPAircraft;
        this.entryFacing = entryFacing;
        // Base damage is the machine-gun damage; fireMissile computes missile damage on its own.
        damage = machineGunDamage;
        applyConfig(config);
        moveVelocity = new Timer(1f);

        // rocketState makes isInVehicle() true, so an unmanned aircraft counts as controlled from
        // the start.
        if (isUnmanned) {
            this.isUnmanned = true;
            rocketState = true;
        }
        gunAnimation.setPosition(position.x, position.y, positionZ);
        // Measured from the current pose; onAnimationEvent uses it as the radius for bullet spawn
        // points.
        gunOffsetDistance = Utility.distanceBetween(bodyBone.getWorldX(), bodyBone.getWorldY(), gunAimBone.getWorldX(), gunAimBone.getWorldY());
        gunBaseAngle = machineGunOffset;
        Bullet.createMachineGunPool();
    }

    public PlayerAircraft(int id, int entryFacing, BulletData bullet) {
        this(id, entryFacing, bullet, false);
    }

    /**
     * Creates the ConfigrationAttributes only once per instance. Each key is parsed directly, so a
     * missing or non-numeric entry throws during construction. It also sets Player.hurtBlinkTime,
     * which every player shares.
     */
    public final void loadConfig() {
        if (config == null) {
            config = new ConfigrationAttributes("Configs/GameObjects/Player/PlayerAircraft.csv");
        }

        flySpeedHorizontal = Float.parseFloat(config.attributes.get("flySpeedHorizontal"));
        flySpeedVertical = Float.parseFloat(config.attributes.get("flySpeedVertical"));
        maxHPAircraft = Float.parseFloat(config.attributes.get("maxHPAircraft"));
        maxAmmoAircraft = Integer.parseInt(config.attributes.get("maxAmmoAircraft"));
        bodyRotLerpSpeed = Float.parseFloat(config.attributes.get("bodyRotLerpSpeed"));
        machineGunLerpSpeed = Float.parseFloat(config.attributes.get("machineGunLerpSpeed"));
        maxTimeToGetOut = Float.parseFloat(config.attributes.get("maxTimeToGetOut"));
        maxTimeToTint = Float.parseFloat(config.attributes.get("maxTimeToTint"));

        originalVelXLerpSpeed = Float.parseFloat(config.attributes.get("originalVelXLerpSpeed"));
        respawnMoveSpeed = Float.parseFloat(config.attributes.get("respawnMoveSpeed"));
        machineGunDamage = Float.parseFloat(config.attributes.get("machineGunDamage"));
        missileDamage = Float.parseFloat(config.attributes.get("missileDamage"));
        Player.hurtBlinkTime = Float.parseFloat(config.attributes.get("hurtBlinkTime"));
        machineGunOffset = Float.parseFloat(config.attributes.get("machineGunOffset"));
        bulletImpactVFX = VFXData.fromName(config.attributes.get("bulletImpactVFX"));
    }

    public static void deallocateStatic() {
    }

    /**
     * Zeroes the static tuning; the next aircraft built reloads it through loadConfig.
     */
    public static void resetStatics() {
        machineGunOffset = 0;
        bodyRotLerpSpeed = 0;
        machineGunLerpSpeed = 0;
        originalVelXLerpSpeed = 0;
        machineGunDamage = 0;
        missileDamage = 0;
        flySpeedHorizontal = 0;
        flySpeedVertical = 0;
        maxHPAircraft = 0;
        maxAmmoAircraft = 0;
        maxTimeToGetOut = 0;
        maxTimeToTint = 0;
    }

    @Override
    public void initialize() {
        // Enters PLAYER_ENTER without an exit hook, because mode is still null here.
        startPlayerEnter();
    }

    /**
     * Sets playerType to 41, the value fireMissileIfReady checks, along with the animation ids and
     * bones used elsewhere. The body skeleton's gun attachment is hidden because the gun is drawn
     * as its own skeleton.
     */
    public final void initAircraft() {
        if (this.playerType != 41) {
            this.playerType = 41;
        }

        BitmapCacher.loadHelicopter();
        animation = new SkeletonAnimation(this, BitmapCacher.helicopterSkeleton);
        flyAnimation = Constants.HELICOPTER.FLY;
        turnAnimation = Constants.HELICOPTER.TURN;
        dieAnimation = Constants.HELICOPTER.DIE;
        hurtAnimation = Constants.HELICOPTER.HURT;
        enterAnimation = Constants.HELICOPTER.ENTER;
        exitAnimation = Constants.HELICOPTER.EXIT;
        readyAnimation = Constants.HELICOPTER.READY;
        missileCooldown = new Timer(0.5f);
        gunBoneName = "MGGun";
        missileBone = animation.spineSkeleton.skeleton.findBone("bone6");
        animation.spineSkeleton.skeleton.setAttachment("gun", null);
        rideAnchor = animation.spineSkeleton.skeleton.findBone("ride");
    }

    @Override
    public void updateVisuals() {
        // Order matters here. The wall probe sets canMoveForward before the mode update reads it.
        // RESPAWN skips all probes while the aircraft flies in from off screen. The gun is placed
        // on gunBone before both skeletons are flipped and animated.
        updateBase();
        if (aimBone != null) {
            aimBone.setScaleX(getScaleValue());
            aimBone.setScaleY(getScaleY());
            gunAimBone.setScaleX(getScaleValue());
            gunAimBone.setScaleY(getScaleY());
        }

        if (mode != Mode.RESPAWN) {
            checkGroundCollision();
            updateGroundAlignment();
            updateWallCollision();
            // Enemy contact is checked only while the aircraft is occupied.
            if (isInVehicle()) {
                checkEnemyCollisions();
            }
        }

        updateState();
        checkExitInput();
        updateGunPosition();
        // facingDirection 1 draws both skeletons mirrored.
        animation.spineSkeleton.skeleton.setFlipX(facingDirection == 1);
        gunAnimation.spineSkeleton.skeleton.setFlipX(facingDirection == 1);
        updateGunAndBody();
        savePosition();
        updateInput();
        animation.update();
        collision.update();
        updateTimers();
        updateEffects();
        updateHealthBar();

        if (dieExplosions != null) {
            dieExplosions.update();
        }
        // offScreenTimer holds the body's bottom offset from the bone. checkGroundCollision reads it
        // on the next frame as the probe depth.
        offScreenTimer = getBottomOffset();
    }

    @Override
    public void checkGroundCollision() {
        // Skipped while up is held, so the aircraft can rise away from a surface. The probe depth
        // comes from offScreenTimer, which the previous updateVisuals set.
        if (upPressed) return;
        float offset = offScreenTimer;
        float leftMargin = position.x;
        float footY = position.y + offset + velocity.y;

        // Probes sit 45% of the half width from centre, leading side first. Width 200 at x 500
        // moving in direction 1 probes x 545, then x 455.
        float xDirectionSurface = (collision.getWidth() / 2f) * 0.45f;

        CollisionPoly surface = PolygonMap.getInstance().getCollisionPolyAt(leftMargin + xDirectionSurface * movementDirection, footY, CollisionPoly.SOLID_MASK);
        if (surface == null) {
            surface = PolygonMap.getInstance().getCollisionPolyAt(leftMargin - xDirectionSurface * movementDirection, footY, CollisionPoly.SOLID_MASK);
        }
        if (surface == null) {
            return;
        }
        // Hurting surfaces deal damage instead of holding the aircraft; the source type is 2 for
        // heavy hits and 1 otherwise.
        if (surface.hurtsOnTouch) {
            int damage = 1;
            if (surface.heavyHit) {
                damage = 2;
            }
            takeDamage(null, surface.damage, damage);
        } else if (surface.instantKill) {
            // burstInFire is true, so a manned aircraft skips DESTRUCTING and goes straight to
            // DIE.
            handleDeath(null, 1, false, true);
        } else {

            float newHeight = Utility.getClosestValue(surface.getYIntersections(surface.lastCheckX), footY);

            // Snaps relative to the chosen intersection: intersection 700 and height 80 give y =
            // 700 - 40 - 10 = 650.
            this.position.y = newHeight - collision.getHeight() / 2f - 10;
        }
    }

    @Override
    public void updateGroundAlignment() {
        // Probes at position.y minus half the height plus velocity.y, using the same two x probes
        // as checkGroundCollision.
        float leftMargin = position.x;
        float footY = position.y - collision.getHeight() / 2f + velocity.y;

        //computing left or right margin of the collision bounds for finer collision detection
        float xDirectionSurface = (collision.getWidth() / 2f) * 0.45f;

        CollisionPoly surface = PolygonMap.getInstance().getCollisionPolyAt(leftMargin + xDirectionSurface * movementDirection, footY, CollisionPoly.SOLID_MASK);
        if (surface == null) {
            surface = PolygonMap.getInstance().getCollisionPolyAt(leftMargin - xDirectionSurface * movementDirection, footY, CollisionPoly.SOLID_MASK);
        }

        // Surfaces that should not hold the aircraft are skipped; among them, only instant-kill
        // surfaces act, and they kill it.
        if (surface == null ||
                surface.passThrough || surface.isOneWay || surface.isBackground || surface.instantKill || surface.hurtsOnTouch || surface.isCeiling) {
            if (surface != null && surface.instantKill) {
                handleDeath(null, 1, false, true);
            }
            return;
        }

        float newHeight = Utility.getClosestValue(surface.getYIntersections(surface.lastCheckX), footY);

        // getCollisionTop is position.y minus collision.getTop(), so the new y also depends on the
        // current y.
        this.position.y = newHeight + getCollisionTop() + 5;
    }

    public void updateWallCollision() {
        // isWallBlocking returns false when blocked, so canMoveForward goes false against a wall.
        // stopRequested lasts one frame because it is cleared right after.
        if (!(canMoveForward = isWallBlocking(movementDirection)) || stopRequested) {
            stopHorizontalMovement();
        }

        stopRequested = false;
        // The result is ignored, but the call still pushes the aircraft out of a wall behind it
        // and applies side-hazard damage there.
        isWallBlocking(-movementDirection);
    }

    // Returns false when a wall stops the aircraft in the given direction
    public boolean isWallBlocking(float direction) {
        float playerWidth = collision.getWidth();
        float halfWidth = playerWidth / 2f;
        float currentX = position.x;
        float lookAheadX = currentX + halfWidth * direction + this.velocity.x * direction;
        float collisionY = position.y;


        CollisionPoly surface = PolygonMap.getInstance().getCollisionPolyAt(lookAheadX, collisionY, CollisionPoly.SOLID_MASK);


        if (surface == null) {
            surface = PolygonMap.getInstance().getCollisionPolyAt(lookAheadX, collisionY - (collision.getHeight() / 2f) * 0.55f, CollisionPoly.SOLID_MASK);
        }
        if (surface == null) {
            surface = PolygonMap.getInstance().getCollisionPolyAt(lookAheadX, collisionY + (collision.getHeight() / 2f) * 0.55f, CollisionPoly.SOLID_MASK);
        }


        // Pass-through, background and ignoreWalls surfaces never block.
        if (surface != null && !surface.passThrough && !surface.isBackground && !surface.ignoreWalls) {
            // Hurting and instant-kill surfaces do not block: hurting ones deal damage, and both
            // return true.
            if (surface.instantKill || surface.hurtsOnTouch) {
                if (surface.hurtsOnTouch) {
                    int damage = 1;
                    if (surface.heavyHit) {
                        damage = 2;
                    }
                    takeDamage(null, surface.damage, damage);
                }
                return true;
            }

            float wallX = Utility.getClosestValue(surface.getXIntersections(surface.lastCheckY), currentX);

            float xDirectionSurface = (playerWidth / 2f);
            xDirectionSurface *= direction;

            // Blocks only once the leading edge is past the wall. Edge 600 past wall 590 moves x
            // to 490, flush with the wall. A wall reached only by the look-ahead does not block
            // yet.
            if ((currentX + xDirectionSurface) * direction > wallX * direction) {
                position.x = wallX - (playerWidth / 2f) * direction;
                if (surface.hazardOnSide) {
                    int damage = 1;
                    if (surface.heavyHit) {
                        damage = 2;
                    }
                    takeDamage(null, surface.damage, damage);
                }
                return false;
            }
        }

        return true;
    }


    public final void updateGunPosition() {
        // The gun follows gunBone of the body skeleton, so it moves with the body animation;
        // positionZ, the body tilt, is passed as the third value.
        float gunX = gunBone.getWorldX();
        float gunY = gunBone.getWorldY();
        gunAnimation.setPosition(gunX, gunY, positionZ);
    }

    public final void checkExitInput() {
        // Down alone shows the exit button, and down plus jump starts PLAYER_EXIT; neither works
        // during enter, exit or ready. updateFly ignores jump while down is held, so this
        // combination does not also fire a missile.
        if (trappedInVehicle) return;

        if (downPressed && !isTransitioning()) {
            if (jumpPressed) {
                setMode(Mode.PLAYER_EXIT);
            } else {
                ControllerManager.showExitVehicleButton();
            }
        } else if (isInVehicle() && !isDead()) {
            ControllerManager.setVehicleControls();
        }
    }

    public final boolean isDying() {
        // True while the burning countdown started in enterDestructing is running.
        return dieTimer.isRunning();
    }

    public final boolean isTransitioning() {
        // takeDamage and exit input are ignored in these modes.
        return mode == Mode.PLAYER_ENTER
                || mode == Mode.PLAYER_EXIT
                || mode == Mode.READY_FOR_ENTER;
    }

    public void updateGunAndBody() {
        // positionZ eases toward the tilt target each frame; explosionBone takes the gun aim
        // angle.
        positionZ = Utility.interpolate(positionZ, bodyRotationTarget, bodyRotLerpSpeed);
        explosionBone.setRotation(targetRotation);
    }

    public void updateState() {
        // PLAYER_EXIT and DESTRUCTING have empty updates, so those modes move on only through
        // animation callbacks and timers.
        switch (mode) {
            case FLY:
                updateFly();
                break;

            case DIE:
                updateDie();
                break;

            case PLAYER_EXIT:
                updatePlayerExit();
                break;

            case READY_FOR_ENTER:
                updateReadyForEnter();
                break;
            case PLAYER_ENTER:
                // Runs on every frame of PLAYER_ENTER, so on reaching FLY the gun points at 180
                // and a missile is ready.
                startEnter();
                break;
            case HURT:
                updateHurt();
                break;
            case DESTRUCTING:
                updateDestructingState();
                break;
            case RESPAWN:
                updateRespawn();
                break;
            default:
                break;
        }
    }

    public void updateDirectionalInput() {
        // With left and right both held, right wins because it is applied last; down beats up the
        // same way.
        if (leftPressed) {
            movementDirection = -1;
            updateHorizontalSpeed();
        }
        if (rightPressed) {
            movementDirection = 1;
            updateHorizontalSpeed();
        }
        if (upPressed) {
            verticalInput = -1;
            updateVerticalSpeed();
        }
        if (downPressed) {
            verticalInput = 1;
            updateVerticalSpeed();
        }
    }


    public void updateHorizontalSpeed() {
        // Locked movement keeps the target at zero, so the velocity eases to rest.
        forwardSpeed = flySpeedHorizontal;
        if (movementLocked) forwardSpeed = 0;

    }

    public void updateVerticalSpeed() {
        verticalSpeed = flySpeedVertical;
        if (movementLocked) verticalSpeed = 0;
    }

    public final void updateFly() {
        // A vertical collision or a blocked wall zeroes the velocity, so easing restarts from
        // rest.
        if (verticalCollision) {
            velocity.y = 0;
        }
        if (!canMoveForward) {
            velocity.x = 0;
        }
        updateMovement();
        updateGunAnimation();
        updateBodyTilt();

        // After a launch, missileReady stays false until missileCooldown fires in updateTimers.
        if (!downPressed && jumpPressed && missileReady) {
            fireMissileIfReady();
            missileReady = false;
            missileCooldown.start();
        }
    }


    public final void updateGunAnimation() {
        // Plays SHOOT while fire is held and IDLE otherwise; the bullets come from this
        // animation's events, handled in onAnimationEvent.
        updateGunRotation();
        if (shootPressed) {
            gunAnimation.setAnimation(Constants.MACHINE_GUN.SHOOT, false, -1);
        } else {
            gunAnimation.setAnimation(Constants.MACHINE_GUN.IDLE, false, -1);
        }

        if (shootPressed) {
            gunAnimation.setAnimation(Constants.MACHINE_GUN.SHOOT, false, -1);
        } else {
            gunAnimation.setAnimation(Constants.MACHINE_GUN.IDLE, false, -1);
        }
    }

    @Override
    public boolean isShooting() {
        return shootPressed;
    }

    public final void updateBodyTilt() {
        // Facing 1 and moving in direction 1 tilts to 10, and moving against facing tilts to -10.
        // Up then overrides with -10 and down resets to 0, so vertical input beats horizontal.
        bodyRotationTarget = 0;

        if (rightPressed || leftPressed) {
            if (facingDirection == movementDirection) {
                bodyRotationTarget = 10;
            } else {
                bodyRotationTarget = -10;
            }
        }

        if (upPressed) {
            bodyRotationTarget = -10;
        } else if (downPressed) {
            bodyRotationTarget = 0;
        }
    }

    /**
     * Maps held directions to an aim angle. For facing 1, right is 180 and left is 0, mirrored for
     * the other facing; straight up is 90, straight down is 270, and diagonals come from Player's
     * angle getters. The local targetRotation shadows the field it steers.
     */
    public final void updateGunRotation() {
        // -999 means no direction is pressed and the gun keeps its rotation
        float targetRotation = -999;


        if (upPressed && !rightPressed && !leftPressed) {  //up
            targetRotation = 90;
        }

        if (downPressed && !rightPressed && !leftPressed) {  //down
            targetRotation = 270;
        }

        if (facingDirection == 1) {
            if (rightPressed) { //right
                if (upPressed) {
                    targetRotation = Player.getUpForwardAngle();
                } else if (downPressed) {
                    targetRotation = Player.getDownForwardAngle();
                } else {
                    targetRotation = 180;
                }
            } else if (leftPressed) { //left
                if (upPressed) {  //up
                    targetRotation = Player.getUpBackwardAngle();
                } else if (downPressed) { //down
                    targetRotation = Player.getDownBackwardAngle();
                } else {
                    targetRotation = 0;
                }
            }
        } else {
            if (rightPressed) {
                if (upPressed) {
                    targetRotation = Player.getUpBackwardAngle();
                } else if (!downPressed) {
                    targetRotation = 0;
                } else {
                    targetRotation = Player.getDownBackwardAngle();
                }
            } else if (leftPressed) {
                if (upPressed) {
                    targetRotation = Player.getUpForwardAngle();
                } else if (!downPressed) {
                    targetRotation = 180;
                } else {
                    targetRotation = Player.getDownForwardAngle();
                }
            }

        }
        // Steps by machineGunLerpSpeed in the direction angleDifference gives and snaps once
        // within one step. From 180 toward 90 with step 15 it goes 165, 150, 135, 120; the fifth
        // step reaches 105, within 15 of the target, and snaps to 90.
        if (targetRotation != -999) {
            float rotationStep = Utility.sign(Utility.angleDifference(this.targetRotation, targetRotation)) * machineGunLerpSpeed;
            this.targetRotation = Utility.addAngle(this.targetRotation, rotationStep);
            if (Math.abs(Utility.angleDifference(this.targetRotation, targetRotation)) <= Math.abs(rotationStep)) {
                this.targetRotation = targetRotation;
            }
        }

    }

    public final void updateHurt() {
        // Moving and aiming continue while hurt, but there are no missiles, no tilt and no gun
        // animation change.
        updateMovement();
        updateGunRotation();
    }

    public final void updateMovement() {
        // Speeds are cleared first, so only keys held this frame set a target; velocity then eases
        // and position integrates.
        resetMovement();
        updateDirectionalInput();
        updateFlyMovement();
    }

    public final void updateDie() {
        // An unmanned aircraft waits on moveVelocity, which starts only when no lives remain, then
        // ends the game once and stops the timer. For a manned one the die animation plays at
        // normal speed until onAnimationComplete removes the aircraft.
        if (isUnmanned) {
            if (moveVelocity.update(deltaTime)) {
                ViewGameplay.setGameState(ViewGameplay.GAME_OVER);
                moveVelocity.stop();
            }
            return;
        }
        animationSpeed = 1;
        updateAnimation(deltaTime);

    }

    public final void updatePlayerExit() {
    }

    public final void updateReadyForEnter() {
        // In tutorial levels the ready animation does not advance.
        if (LevelInfo.isTutorialLevel()) return;
        updateAnimation(deltaTime);

    }

    public final void updateDestructingState() {
    }

    public final void updateRespawn() {
        updateGunAnimation();
        if (jumpPressed && missileReady) {
            fireMissileIfReady();
            missileReady = false;
            missileCooldown.start();
        }

        // Measures the left edge from before this frame's move. Starting one width left of the
        // camera edge, the aircraft must cover 1.5 widths: width 300 at 200 per second takes about
        // 2.25 s before FLY.
        float end = (position.x - animation.getWidth() / 2);
        position.x += (respawnMoveSpeed * deltaTime);

        if (end > CameraController.getLeft()) {
            setMode(Mode.FLY);
        }
    }

    public final void enterFly() {
        animation.setAnimation(flyAnimation, false, -1);
        gunVisible = true;
    }

    public final void enterDie() {
        // Stops both burning timers. An unmanned aircraft is released at once into RESPAWN or the
        // game-over delay.
        health = 0;
        color.set(1.0f, 1, 1, 1);
        tintTimer.stop();
        dieTimer.stop();
        gunAnimation.setAnimation(Constants.MACHINE_GUN.IDLE, false, -1);
        animation.setAnimation(dieAnimation, false, 1);
        if (isUnmanned) {
            releaseTarget();
        }
    }

    public final void exitDestructing() {
        // Removes the burning effect when leaving DESTRUCTING.
        removeRideVFX();
    }

    public final void enterHurt() {
        // Plays hurt once; when it completes, the aircraft returns to FLY.
        animation.setAnimation(hurtAnimation, false, 1);
        updateHealthBar();
        resetBlink();

    }

    public final void exitFly() {

    }

    public final void exitDie() {

    }

    public final void exitPlayerEnter() {
        HUDManager.setAnimation(playerType);
    }

    public final void exitPlayerExit() {
        // Runs when the exit animation ends. Fills the shared TransferInfo, with vehicleDestroyed
        // false and the exit point at rideAnchor, before calling transferPlayerFrom. rocketState
        // is cleared, so isInVehicle turns false.
        ControllerManager.resetControls();
        ControllerManager.setPlayerControls();
        rocketState = false;
        PlayerManager.TransferInfo playerTransferData = ViewGameplay.playerManager.getTransferInfo();
        if (rideAnchor != null) {
            playerTransferData.exitPosition = new Point(rideAnchor.getWorldX(), rideAnchor.getWorldY());
        } else {
            playerTransferData.exitPosition = null;
        }
        playerTransferData.vehicle = this;
        playerTransferData.vehicleType = playerType;
        playerTransferData.vehicleDestroyed = false;
        playerTransferData.instantTransfer = false;

        HUDManager.hideHud();
        ViewGameplay.playerManager.transferPlayerFrom(this);
        releaseInput();
    }

    public final void enterPlayerExit() {
        animation.setAnimation(exitAnimation, false, 1);
        gunAnimation.setAnimation(Constants.MACHINE_GUN.IDLE, false, -1);

    }

    public final void releaseTarget() {
        // With lives left this calls setMode(RESPAWN) from inside enterDie, so the calls nest and
        // RESPAWN is the final mode; otherwise the one-second game-over delay starts.
        isHidden = true;
        dieExplosions.deactivate();
        this.gunVisible = false;
        setGunVisible(gunVisible);
        if (PlayerProfile.getLives() > 0) {
            setMode(Mode.RESPAWN);
        } else {
            moveVelocity.start();
        }

    }

    public void setGunVisible(boolean visible) {
        // Only the flag changes; drawEntity reads it.
        gunVisible = visible;
    }

    public void removeRideVFX() {
        // The field keeps its reference after marking, so a second call marks the same entity
        // again.
        Entity entity = rideVFX;
        if (entity != null) {
            entity.setRemoved(true);
        }
    }

    public final void exitHurt() {

    }

    public final void exitReadyForEnter() {
        // Removes the enter indicator and restores the time scale saved on entry.
        removeRideVFX();
        timeScale = savedTimeScale;
    }

    public final void exitRespawn() {
        // Ends the blink started in enterRespawn.
        resetBlink();
    }

    @Override
    public void handleActionEnd(AG2Action aG2Action) {
        // SHOOT is tracked as a held flag here; other actions go to Player.
        switch (aG2Action) {
            case SHOOT:
                shootPressed = false;
                break;

            default:
                super.handleActionEnd(aG2Action);
        }
    }

    public final void enterReadyForEnter() {
        // No indicator is created while the die timer runs.
        if (!isDying()) {
            rideVFX = VFX.createVFX(VFX.ENTER_INDICATOR, playerRideState.getWorldX(), playerRideState.getWorldY(), true, -1, 0, 2, false, 1, 1f, 1f, 1, playerRideState, this, false, false);
        }

        animation.setAnimation(readyAnimation, false, -1);
        savedTimeScale = timeScale;
        // Slows this aircraft's time to 5% while it waits empty.
        timeScale = 0.05f;

    }


    public final void enterRespawn() {
        // Starts one full width left of the camera's left edge, centred vertically, with full
        // health and a long blink.
        position.x = CameraController.getLeft() - animation.getWidth();
        position.y = CameraController.getCenterY();
        health = maxHealth;
        gunVisible = true;
        startBlink(99f);
        animation.setAnimation(flyAnimation, false, -1);
    }

    @Override
    public void handleAction(AG2Action action) {
        switch (action) {
            case SHOOT:
                shootPressed = true;
                break;
            default:
                super.handleAction(action);
        }
    }

    @Override
    public void setMoveSpeed(float speed) {
        // Ignores the requested speed and keeps Player.defaultMoveSpeed.
        super.setMoveSpeed(Player.defaultMoveSpeed);
    }


    @Override
    public boolean isDead() {
        // DESTRUCTING counts as dead, so takeDamage drops hits while the aircraft burns.
        return mode == Mode.DIE || mode == Mode.DESTRUCTING;
    }

    public final boolean isHurt() {
        return mode == Mode.HURT;
    }

    @Override
    public boolean canBeHit() {
        return true;
    }

    @Override
    public void onRideTransfer(PlayerManager.TransferInfo transferInfo) {
        collision.setCollisionLayer("rideableVehicle");
    }

    @Override
    public void onRideEnd() {
        // Restores the JUMP and SHOOT buttons that enterDestructing removed.
        ControllerManager.addButtons(controlButtons);

        ViewGameplay.getInstance().refreshControls();
    }

    public void enterMode(Mode mode) {

        switch (mode) {
            case FLY:
                enterFly();
                break;

            case DIE:
                enterDie();
                break;

            case PLAYER_EXIT:
                enterPlayerExit();
                break;

            case READY_FOR_ENTER:
                enterReadyForEnter();
                break;
            case PLAYER_ENTER:
                enterPlayerEnter();
                break;
            case HURT:
                enterHurt();
                break;
            case DESTRUCTING:
                enterDestructing();
                break;

            case RESPAWN:
                enterRespawn();
                break;
            default:
                break;
        }

    }


    public final void fireMissile(Bone bone) {
        // The missile leaves the given bone at 180 when facing 1 and at 0 otherwise, one depth
        // below the aircraft, with damage scaled by boostMultiplier while boosted. bulletData is
        // shared with the machine gun, so impactVfx is set only around this spawn.
        float missileAngle = facingDirection == 1 ? 180 : 0;
        float damage = missileDamage * (isPlayerBoosted ? Player.boostMultiplier : 1);
        bulletData.initialDamage = bulletData.damage = damage;
        bulletData.setParameters(bone.getWorldX(), bone.getWorldY(), facingDirection, 1, getScaleValue(), getScaleY(), missileAngle, bulletData.damage, false, zDepth - 1);
        bulletData.impactVfx = bulletImpactVFX;
        AircraftMissile.spawn(bulletData, LevelInfo.isTutorialLevel() ? false : true);
        bulletData.impactVfx = null;
    }

    public final void fireMissileIfReady() {
        // Fires only for playerType 41, which initAircraft sets; each launch counts as a shot for
        // accuracy.
        if (playerType == 41) {
            fireMissile(missileBone);
            ScoreManager.accuracy.recordShot(typeId, null);
        }
    }


    @Override
    public void onAnimationComplete(int trackIndex) {
        if (trackIndex == dieAnimation) {
            if (!isUnmanned) {
                // An unmanned aircraft stays in the scene, because releaseTarget already moved it
                // to RESPAWN or the game-over delay.
                exitMode(Mode.DIE);
                setRemoved(true);
            }

            return;
        }
        if (trackIndex == enterAnimation) {

            if (facingDirection != entryFacing) {
                animation.setAnimation(turnAnimation, true, 1);
            } else {
                setMode(Mode.FLY);
            }
            return;
        }

        if (trackIndex == turnAnimation) {
            setMode(Mode.FLY);
            return;
        }

        if (trackIndex == hurtAnimation) {
            setMode(Mode.FLY);
            return;
        }
        if (trackIndex == exitAnimation) {
            // enterDestructing sets health to zero, so a rider leaving a burning aircraft sends it
            // to DIE.
            if (health > 0) {
                setMode(Mode.READY_FOR_ENTER);
            } else {
                dieTimer.stop();
                setMode(Mode.DIE);
            }
        }
    }

    @Override
    public void onAnimationEvent(int trackIndex, float time, String eventName) {
        if (trackIndex == 15) {
            facingDirection = -facingDirection;
        } else if (trackIndex == 100) {
            float massGunAngle = this.targetRotation;

            // Angle 180 while facing 1 gives xVel 1 and yVel 0, and a sprite rotation of 180 - 180
            // = 0.
            float xVel = -Utility.cosDegrees(massGunAngle) * facingDirection;
            float yVel = -Utility.sinDegrees(massGunAngle);

            // The spawn point lies gunOffsetDistance from gunBone, at the base angle plus the aim
            // angle.
            float x = gunBone.getWorldX() - gunOffsetDistance * Utility.cosDegrees((gunBaseAngle + massGunAngle));
            float y = gunBone.getWorldY() - gunOffsetDistance * Utility.sinDegrees((gunBaseAngle + massGunAngle));

            // alternate between the two barrels
            gunBaseAngle = -gunBaseAngle;

            float rot;
            if (facingDirection == 1) {
                rot = 180 - massGunAngle;
            } else {
                rot = massGunAngle;
            }

            float damage = machineGunDamage * (isPlayerBoosted ? Player.boostMultiplier : 1);

            bulletData.setParameters(x, y, xVel, yVel, 1, 1, rot, damage, false, zDepth + 1);
            PlayerTankMachineGunBullet.generateBullet(bulletData);
            ScoreManager.accuracy.recordShot(typeId, null);
        } else if (trackIndex == 60 && !isUnmanned) {
            SoundManager.stopSound(365, loopSoundId);
            // Starts the death explosions.
            dieExplosions.activate();
        } else if (trackIndex == 65 && !isUnmanned) {
            SoundManager.stopSound(365, loopSoundId);

            // Ejects the rider only if still aboard, marking the vehicle destroyed.
            if (isInVehicle() == false) return;
            ControllerManager.resetControls();
            ControllerManager.setPlayerControls();
            PlayerManager.TransferInfo playerTransferData = ViewGameplay.playerManager.getTransferInfo();
            if (rideAnchor != null) {
                playerTransferData.exitPosition = new Point(rideAnchor.getWorldX(), rideAnchor.getWorldY());
            } else {
                playerTransferData.exitPosition = null;
            }
            playerTransferData.vehicle = this;
            playerTransferData.vehicleType = playerType;
            playerTransferData.vehicleDestroyed = true;
            playerTransferData.instantTransfer = false;

            ViewGameplay.playerManager.transferPlayerFrom(this);
            HUDManager.hideHud();
        } else if (trackIndex == 70 && !isUnmanned) {
            SoundManager.stopSound(365, loopSoundId);
            // Stops and resets the explosions and hides the gun.
            dieExplosions.deactivate();
            dieExplosions.reset();
            gunVisible = false;
        }
    }

    public final void startPlayerEnter() {
        // Sets mode directly, because setMode would switch on the null previous mode and throw.
        mode = Mode.PLAYER_ENTER;
        enterMode(mode);
    }

    public final void startEnter() {
        targetRotation = 180;
        missileReady = true;
        missileCooldown.stop();
    }

    public final void enterPlayerEnter() {
        // Marks the aircraft occupied, drops any ride effect and plays enter once; the immediate
        // update shows its pose on the first frame.
        ControllerManager.resetControls();
        rocketState = true;
        removeRideVFX();
        animation.setAnimation(enterAnimation, false, 1);
        animation.update();

    }

    @Override
    public void onSwitchString(Switch_v2 aSwitch, String dataName, String data) {
        // A change-to-normal switch transfers the rider out with mapInfo, whose playerType is
        // rewritten to land. All sounds then stop and the aircraft removes itself.
        super.onSwitchString(aSwitch, dataName, data);
        if (dataName.equals("change") && data.equals("normal")) {
            PlayerManager.TransferInfo playerTransferData = ViewGameplay.playerManager.getTransferInfo();
            if (rideAnchor != null) {
                playerTransferData.exitPosition = new Point(rideAnchor.getWorldX(), rideAnchor.getWorldY());
            } else {
                playerTransferData.exitPosition = null;
            }
            playerTransferData.vehicle = this;
            playerTransferData.vehicleType = playerType;
            playerTransferData.vehicleDestroyed = false;
            playerTransferData.instantTransfer = false;
            mapInfo.attributes.put("playerType", "land");
            playerTransferData.mapInfo = mapInfo;
            ViewGameplay.playerManager.transferPlayerFrom(this);
            SoundManager.stopAll();
            HUDManager.hideHud();
            setRemoved(true);
        }
    }


    @Override
    public boolean onCollision(GameObject obj) {
        // interactWith casts this object to Switch_v2, so typeId 9992 must only be used by
        // Switch_v2 instances.
        if (obj.typeId == 9992) {
            interactWith(obj);
            return false;
        }
        // Objects with typeId 100 are cast to Player, so that id must only be used by Player
        // instances. The enter button is offered only while the aircraft waits empty and the rider
        // is not already in a vehicle.
        if (obj.typeId == 100 && mode == Mode.READY_FOR_ENTER) {
            Player object = (Player) obj;
            if (object.canBeRidden() && !isDying() && !object.isInVehicle()) {
                object.nearbyVehicle = this;
                ControllerManager.showEnterVehicleButton();
            }
            return false;
        }
        // Every path returns false.
        handleCollision(obj);
        return false;
    }

    public void exitMode(Mode mode) {
        switch (mode) {
            case FLY:
                exitFly();
                break;

            case DIE:
                exitDie();
                break;

            case PLAYER_EXIT:
                exitPlayerExit();
                break;
            case READY_FOR_ENTER:
                exitReadyForEnter();
                break;
            case PLAYER_ENTER:
                exitPlayerEnter();
                break;
            case HURT:
                exitHurt();
                break;
            case DESTRUCTING:
                exitDestructing();
                break;
            case RESPAWN:
                exitRespawn();
                break;
            default:
                break;
        }

    }

    /**
     * Hooks may call setMode themselves, as enterDie does through releaseTarget, so the mode after
     * this call can differ from the argument.
     */
    public void setMode(Mode mode) {
        exitMode(this.mode);
        this.mode = mode;
        enterMode(mode);
    }

    @Override
    public void updateTimers() {
        if (tintTimer.update(deltaTime)) {
            // Each time the tint timer fires, color is set to full white if it equals Color.RED,
            // otherwise to Enemy.RED_TINT.
            if (color.equals(Color.RED)) {
                color.set(1.0f, 1, 1, 1);
            } else {
                color.set(Enemy.RED_TINT);
            }
        }
        // The countdown ran out while burning, so the aircraft is forced into DIE.
        if (dieTimer.update(deltaTime)) {
            setMode(Mode.DIE);
        }

        // blink faster during the last two seconds before the aircraft is lost
        if (this.dieTimer.getElapsedFrames() == this.maxTimeToGetOut * 60 - 120) {
            tintTimer = new Timer(0.13f);
            tintTimer.start();
        }

        if (missileCooldown.update(deltaTime)) {
            missileReady = true;
        }

        updateBlink();
        updateShield();
        updatePowerUp();
        updateBoost();
    }

    @Override
    public void loadFromMap(EntityMapInfo eiMapInfo) {
        // Builds both skeletons and finds the bones the class uses. initAircraft must run first,
        // because it creates the body animation and sets gunBoneName.
        initAircraft();
        animation.setAnimation(flyAnimation, false, -1);
        BitmapCacher.loadMachineGun();
        gunAnimation = new SkeletonAnimation(this, BitmapCacher.machineGunSkeleton);
        gunAnimation.setAnimation(Constants.MACHINE_GUN.IDLE, false, -1);
        gunBone = animation.spineSkeleton.skeleton.findBone(gunBoneName);
        bodyBone = gunAnimation.spineSkeleton.skeleton.findBone("bone4");
        explosionBone = gunAnimation.spineSkeleton.skeleton.findBone("explosionBoneFireBone");
        playerRideState = animation.spineSkeleton.skeleton.findBone("playerIn");
        aimBone = animation.spineSkeleton.skeleton.getRootBone();
        gunAimBone = gunAnimation.spineSkeleton.skeleton.getRootBone();
        onLoaded();
    }


    @Override
    public void applyMapInfo(EntityMapInfo entityMapInfo, boolean loadUpgrades) {
        super.applyMapInfo(entityMapInfo, loadUpgrades);
        // trapPlayerInVehicle set to true locks the rider in and keeps vehicle controls.
        if (entityMapInfo.attributes.getOrDefault("trapPlayerInVehicle", "false").equals("true")) {
            trappedInVehicle = true;
            ControllerManager.resetControls();
            ControllerManager.setVehicleControls();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isUnmanned) {
            HUDManager.hideHud();
        }
    }

    @Override
    public void updateCameraTarget() {
        // Moves the camera from a typeId 100 target to this aircraft.
        if (CameraController.getFollowTarget().typeId == 100) {
            CameraController.setFollowTarget(this);
        }
    }

    @Override
    public void resetPlayer() {
        super.resetPlayer();
    }

    @Override
    public void onRemovedFromScene() {
    }

    @Override
    public void onEnterScene() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onLeaveScene() {

    }

    @Override
    public void onGunsReset() {

    }

    @Override
    public void deallocate() {

    }

    public final void enterDestructing() {
        // Starts burning: health goes to zero, the jump and shoot buttons are removed, and fire is
        // attached to playerIn. A flickering red tint and the countdown to DIE start, and the
        // looping sound's id is kept so it can be stopped.
        health = 0;
        ControllerManager.removeButtons(controlButtons);

        rideVFX = VFX.createVFX(VFX.BURNING, playerRideState.getWorldX(), playerRideState.getWorldY(), true, -1, 0, 2, false, 1, 1f, 1f, 1, playerRideState, this, false, false);
        if (color != null) {
            color.set(Enemy.RED_TINT);
        }
        tintTimer.start();
        dieTimer.start();
        loopSoundId = SoundManager.playSound(365, true);
    }


    @Override
    public void createCollision() {
        // Collision is built from the body skeleton.
        collision = new CollisionSpine(animation.spineSkeleton.skeleton);

    }

    @Override
    public float getCollisionWidth() {
        return collision.getWidth();
    }

    @Override
    public float getCollisionTop() {
        float height = collision.getTop();
        return position.y - height;
    }

    public void resetMovement() {
        forwardSpeed = 0;
        verticalSpeed = 0;
    }

    @Override
    public void takeDamage(Entity e, float d, int damageSourceType) {
        // Hits are dropped while invincible, dead by flag or by mode, immune, already hurt or
        // transitioning; the source is still called back with 12, or with 11 when a hit lands.
        // Non-lethal hits enter HURT, which blocks further hits until its animation ends.
        if (isInvincible == true || isDead || isImmuneTo(e) || isHurt() || isDead() || isTransitioning()) {
            if (e != null && e.isActive == true) {
                e.onChildAdded(12, this);
            }
            return;
        }
        if (isLethalDamage(d)) {
            handleDeath(e, damageSourceType, false, false);
        } else {
            applyDamage(d);
            if (e != null) {
                e.onChildAdded(11, this);
            }
            setMode(Mode.HURT);
        }
    }

    @Override
    public void handleDeath(Entity incomingDamage, int damage, boolean reverseDirection, boolean burstInFire) {

        // Unmanned aircraft die at once. Manned ones die at once only for burstInFire and
        // otherwise start DESTRUCTING.
        if (isInvincible == true || isDead) return;
        if (isUnmanned) {
            if (mode != Mode.DIE) {
                setMode(Mode.DIE);
            }
            return;
        }
        if (burstInFire) {
            if (mode != Mode.DIE) {
                setMode(Mode.DIE);
            }
        } else {
            setMode(Mode.DESTRUCTING);
        }
    }

    @Override
    public boolean canBeRidden() {
        return true;
    }

    @Override
    public void interactWith(GameObject object) {
        if (canBeRidden()) {
            ((Switch_v2) object).onChildAdded(603, this);
        }
    }

    @Override
    public void onGunEquipped(Gun gun) {

    }

    @Override
    public boolean isInVehicle() {
        // rocketState is set on enter and for unmanned aircraft, and cleared in exitPlayerExit.
        return rocketState;
    }

    @Override
    public float getBottomOffset() {
        // Offset from position.y to the collision bottom, or to missileBone for playerType 92;
        // updateVisuals stores it in offScreenTimer.
        float offset = (playerType == 92 ? missileBone.getWorldY() : collision.getBottom()) - position.y;
        return offset;
    }

    @Override
    public void dispose() {
        // disposed is true only while this runs, so a nested dispose from super.dispose returns
        // early; it goes false again afterwards.
        if (disposed) return;
        disposed = true;

        mode = null;

        if (tintTimer != null) {
            tintTimer.dispose();
        }
        tintTimer = null;
        if (dieTimer != null) {
            dieTimer.dispose();
        }
        dieTimer = null;
        if (missileCooldown != null) {
            missileCooldown.dispose();
        }
        missileCooldown = null;

        if (gunAnimation != null) {
            gunAnimation.deallocate();
        }
        gunAnimation = null;
        gunBone = null;
        bodyBone = null;
        explosionBone = null;
        missileBone = null;
        if (config != null) {
            config.dispose();
        }
        config = null;
        rideAnchor = null;
        super.dispose();
        disposed = false;
    }

    @Override
    public void savePosition() {
        this.lastPosition.x = position.x;
        this.lastPosition.y = position.y;
    }

    public void updateFlyMovement() {
        // velocity holds speed magnitudes, while movementDirection and verticalInput give the
        // sign. Speed 300 in direction -1 with delta 0.016 moves x by -4.8.
        velocity.x = lerpHorizontalVelocity(forwardSpeed);
        this.position.x += velocity.x * movementDirection * deltaTime;

        velocity.y = lerpVerticalVelocity(verticalSpeed);
        this.position.y += velocity.y * verticalInput * deltaTime;
    }

    public float lerpHorizontalVelocity(float targetVelocity) {
        // A zero target eases toward rest through lerpToZero.
        if (targetVelocity == 0) return Utility.lerpToZero(velocity.x, lerpSpeedX);
        return Utility.interpolate(velocity.x, targetVelocity, lerpSpeedX);
    }

    public float lerpVerticalVelocity(float targetVelocity) {
        if (targetVelocity == 0) return Utility.lerpToZero(velocity.y, verticalLerpSpeed);
        return Utility.interpolate(velocity.y, targetVelocity, verticalLerpSpeed);
    }

    @Override
    public boolean canBeSquished() {
        return false;
    }

    @Override
    public boolean isInRect(Rect other) {
        updateBounds();
        // With the camera unlocked, an occupied aircraft counts as inside any rect; with it
        // locked, only real overlap counts.
        if (CameraController.isLocked()) {
            return this.boundsLeft < other.right && this.boundsRight > other.left && this.boundsTop < other.bottom && this.boundsBottom > other.top;
        } else {
            return isInVehicle() || (this.boundsLeft < other.right && this.boundsRight > other.left && this.boundsTop < other.bottom && this.boundsBottom > other.top);

        }
    }

    @Override
    public void drawSelfDebug(PolygonBatch batch, Point origin) {
        if (Debug.debugMode) {

            DebugScreenDisplay.addDebugValue("anim", PlatformService.getStringFromId(animation.currentAnimation));
            DebugScreenDisplay.addDebugValue("collH", collision.getHeight());
            DebugScreenDisplay.addDebugValue("pos: ", position);
            collision.paint(batch, origin);

        }
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraPoint) {

        // The gun is drawn after the body, so it appears on top. color is applied after rendering,
        // so a tint change shows from the next frame.
        if (isHidden) return;
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, cameraPoint);
        if (gunVisible) {
            SpineSkeleton.renderSkeletonAtPoint(batch, this.gunAnimation.spineSkeleton.skeleton, cameraPoint);
        }

        if (color != null) {
            animation.spineSkeleton.skeleton.setColor(color);
        }
        if (color != null) {
            this.gunAnimation.spineSkeleton.skeleton.setColor(color);
        }
    }

    /**
     * Modes for setMode; PLAYER_ENTER is the starting mode.
     */
    public enum Mode {
        FLY,
        DIE,
        HURT,
        PLAYER_EXIT,
        READY_FOR_ENTER,
        PLAYER_ENTER,
        DESTRUCTING, RESPAWN
    }
}
