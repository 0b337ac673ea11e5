/*
 * Runs a rideable submarine that a player boards, steers, fires from and leaves. It is built as a
 * mode machine over a Spine body skeleton and a separate machine-gun skeleton. setMode runs the
 * exit hook of the old Mode and then the enter hook of the new one. updateVisuals calls updateMode
 * each frame, so only the current mode's update runs. Animation events arriving in
 * handleAnimationEvent spawn bullets and drive the destruction sequence, while handleInteraction
 * matches its id against the animation ids to pick the next animation or mode. Tuning values are
 * parsed from a CSV into static fields shared by every instance, and movement keeps speeds as
 * magnitudes with separate direction fields.
 */
package com.taltavik.newgameproject.player.rides;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.enemybullets.LaserBullet;
import com.taltavik.newgameproject.bullets.enemybullets.RoundingBullet;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerTankMachineGunBullet;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerManager;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.AG2Action;

public class PlayerSubmarine extends Player {

    /**
     * Speed magnitudes that setTargetVelX and setTargetVelY copy into the targets; the sign of
     * motion comes from horizontalDir and verticalDir in applyMovement.
     */
    public static float swimSpeedHorizontal, swimSpeedVertical;
    /**
     * Degrees the gun angle moves per updateGunRotation call while an aim direction is held.
     */
    public static float machineGunLerpSpeed;
    /**
     * Lerp factor updateBodyRotation uses to move positionZ toward targetBodyRot.
     */
    public static float bodyRotLerpSpeed;
    public static int maxAmmoSubmarine;
    /**
     * Lerp factor for vertical velocity only (lerpVelY); horizontal uses baseVelXLerpSpeed. Unlike
     * the statics, it is not read from the CSV.
     */
    public float tiltLerpSpeed = .1f;
    public static float maxHPSubmarine;

    public static float machineGunDamage;

    public static float missileDamage;

    public static float machineGunOffset;

    /**
     * Each time this fires, updateTimers swaps the tint; near the end of the exit window it is
     * replaced by a 0.13 timer.
     */
    public Timer tintTimer;
    public static float maxTimeToTint;

    public static float maxTimeToGetOut;
    /**
     * Started on entering DESTRUCTING. When it fires, updateTimers switches to DIE; while it runs,
     * isExitTimeUp is true, which withholds the ready effect and the entry offer.
     */
    public Timer exitTimer;
    public static float originalVelXLerpSpeed;
    public SkeletonAnimation gunAnimation;

    public boolean gunVisible;
    public float gunAngle;
    public float targetBodyRot;


    /**
     * Final per-instance copy of the static taken at construction, so a later reset or reload of
     * originalVelXLerpSpeed does not change this submarine.
     */
    public final float baseVelXLerpSpeed;
    public Mode mode;
    public float targetVelY;
    public float targetVelX;
    public float verticalDir;
    /**
     * Animation ids chosen per skeleton in initAnimations; handleInteraction and the mode hooks
     * compare against them, so initAnimations must run before any mode change.
     */
    public int swimAnimId;
    public int exitAnimId;
    public int enterAnimId;
    public int readyAnimId;
    public int dieAnimId;

    public int hurtAnimId;
    public int shootAnimId;
    public int swimStartAnimId;

    /**
     * Zeroes every tuning static shared by all submarines. The constructor reloads them through
     * loadConfigValues, so the zeros are only seen by code that reads the statics between a reset
     * and the next construction.
     */
    public static void resetStaticValues(){
        machineGunOffset =0;

        machineGunDamage=0;

        missileDamage=0;

        bodyRotLerpSpeed=0;
        machineGunLerpSpeed=0;
        originalVelXLerpSpeed=0;

        swimSpeedHorizontal=0;
        swimSpeedVertical=0;
        maxHPSubmarine=0;
        maxAmmoSubmarine=0;
        maxTimeToGetOut=0;
        maxTimeToTint=0;

    }

    public Bone gunBone;
    public Bone frontBone;
    /**
     * Distance from the gun skeleton's root bone to its bone4, measured once in the constructor
     * and used as the muzzle radius by the machine-gun fireBullet.
     */
    public final float gunTipDistance;
    public String gunBoneName;
    public int[] shootAngles;
    public int ammo;
    public int spreadAngle;
    public Bone shootBone;
    /**
     * Facing given at construction; when the enter animation ends, a mismatch with facing plays
     * the swim-start animation before SWIM.
     */
    public int initialDirection;
    public Bone rideBone;
    /**
     * Last wall probe point computed by resolveSideCollision.
     */
    public float probeX, probeY;
    /**
     * True only while dispose runs, so a nested dispose call made during super.dispose() returns
     * at once.
     */
    public boolean deallocated=false;
    public Bone exhaustBone;
    /**
     * Sign flips after every machine-gun shot, so consecutive shots leave from alternate sides of
     * the gun tip.
     */
    public float currentGunOffset;
    public long loopSoundId;
    public ConfigrationAttributes config;
    public Bone playerInBone;
    public float muzzleOffset, ceilingDistance;
    /**
     * Last horizontal input direction (-1 or 1); it keeps its value after release, so the
     * submarine coasts the same way while velocity lerps to zero.
     */
    public int horizontalDir = 1;
    public Entity rideVfx;
    /**
     * canMove is rewritten every frame by updateWallCollision; forceWallCheck forces a single stop
     * of horizontal movement and is cleared right after.
     */
    public boolean canMove = true, touchingCeiling, forceWallCheck;
    /**
     * Removed from the controller when destruction starts and added back in onRideEnd.
     */
    public AG2Action rideAction = AG2Action.ENTER;

    public static void clearCache() {
    }

    public enum Mode {
        SWIM, DIE, HURT, PLAYER_EXIT, READY_FOR_ENTER, PLAYER_ENTER, DESTRUCTING
    }

    public PlayerSubmarine(int type, int dir, BulletData bulletData) {
        super(type, bulletData,null);
        // initialize runs beginEnter, which plays enterAnimId on animation, so loadFromMap must
        // already have created the skeletons and ids before this call.
        initialize();
        // Must precede the timers, health, ammo and damage below, which are read from the statics
        // it fills.
        loadConfigValues();
        color = new Color(Color.WHITE);
        color.set(1 ,1 ,1 ,1);
        tintTimer = new Timer(maxTimeToTint);
        exitTimer = new Timer(maxTimeToGetOut);
        baseVelXLerpSpeed    = originalVelXLerpSpeed;
        maxHealth = maxHPSubmarine;
        health = maxHPSubmarine;
        ammo = maxAmmoSubmarine;
        initialDirection = dir;
        damage = machineGunDamage;
        applyConfig(config);
        gunAnimation.setPosition(position.x, position.y, positionZ);
        // Needs frontBone and playerRideState from loadFromMap; both bones belong to the gun
        // skeleton.
        gunTipDistance = Utility.distanceBetween(frontBone.getWorldX(), frontBone.getWorldY(), playerRideState.getWorldX(), playerRideState.getWorldY());
        // Starts at the positive configured offset; the machine-gun fireBullet negates it after
        // each shot.
        currentGunOffset = machineGunOffset;
        // Creates the laser, rounding and machine-gun pools that the three fire methods draw from.
        Bullet.createLaserPool();
        Bullet.createRoundingPool();
        Bullet.createMachineGunPool();
    }
    // ************************************* Animation Functions Start *****************************************
    public final void onEnterHurt() {
        // Plays hurt once; when it ends, handleInteraction returns to SWIM.
        animation.setAnimation(hurtAnimId, false, 1);
        resetBlink();
        updateHealthBar();
    }

    public final void onEnterDestructing() {

        // Zeroing health means the exit animation, if it ends now, leads to DIE instead of
        // READY_FOR_ENTER.
        health = 0;
        ControllerManager.removeAction(rideAction);
        // Destruction effect is attached to playerInBone and kept in rideVfx, so releaseTarget can
        // remove it when DESTRUCTING is left.
        rideVfx = VFX.createVFX(VFX.vehicleDestroyedEffect, playerInBone.getWorldX(), playerInBone.getWorldY(), true, -1, 0, 2, false, 1, 1, 1, 1, playerInBone, this, false, false);
        if (color != null) color.set(Enemy.RED_TINT);
        tintTimer.start();
        exitTimer.start();
        // Looping sound 365; its id is kept so animation events 60, 65 and 70 can stop it.
        loopSoundId=SoundManager.playSound(365,true);
    }

    public final void onExitDestructing() {
        releaseTarget();
    }

    public final void onEnterDie() {
        // Stops both timers so neither the tint swap nor the exit timeout can fire during the
        // death animation.
        health = 0;
        color.set(1 ,1 ,1 ,1);
        tintTimer.stop();
        exitTimer.stop();
        gunAnimation.setAnimation(Constants.MACHINE_GUN.IDLE, false, -1);
        animation.setAnimation(dieAnimId, false, 1);
        targetBodyRot = 0;
    }

    public final void onEnterSwim() {
        animation.setAnimation(swimAnimId, false, -1);
        // Shows the gun skeleton in drawEntity; animation event 70 hides it again.
        gunVisible = true;

    }

    public final void onExitSwim() {
    }

    public final void onEnterPlayerEnter() {
        ControllerManager.resetControls();
        // rocketState is what isInVehicle reports, so from here the exit button and camera logic
        // treat the submarine as ridden.
        rocketState = true;
        releaseTarget();
        animation.setAnimation(enterAnimId, false, 1);
        // Applies the enter animation at once rather than waiting for the next updateVisuals.
        animation.update();
    }

    public final void onExitPlayerEnter() {
        // 180 is what updateGunRotation gives for pressing forward in either facing, so the gun
        // starts aimed ahead.
        gunAngle = 180;
        HUDManager.setAnimation(playerType);
    }

    public final void onEnterReadyForEnter() {
        // No ready effect while exitTimer runs, matching onCollision, which also offers no entry
        // then.
        if (!isExitTimeUp()) {
            rideVfx = VFX.createVFX(VFX.vehicleReadyEffect, playerInBone.getWorldX(), playerInBone.getWorldY(), true, -1, 0, 2, false, 1, 1, 1, 1, playerInBone, this, false, false);
        }

        animation.setAnimation(readyAnimId, false, -1);
    }

    public final void onExitReadyForEnter() {
        releaseTarget();
    }

    public final void onEnterPlayerExit() {

        animation.setAnimation(exitAnimId, false, 1);
        gunAnimation.setAnimation(Constants.MACHINE_GUN.IDLE, false, -1);
    }

    public final void onExitPlayerExit() {
        // Clears held input before control moves back to the on-foot player.
        ControllerManager.resetControls();
        ControllerManager.releaseAllButtons();

        // Ends the ridden state before the transfer, so isInVehicle is false from here on.
        rocketState = false;

        // The player is placed at the ride bone; vehicleDestroyed false marks a normal exit, while
        // animation event 65 sends the same info with true.
        Point impactPoint = new Point(rideBone.getWorldX(), rideBone.getWorldY());
        PlayerManager.TransferInfo transferInfo = ViewGameplay.playerManager.getTransferInfo();
        transferInfo.vehicle = this;
        transferInfo.vehicleType = playerType;
        transferInfo.vehicleDestroyed = false;
        transferInfo.instantTransfer = false;
        transferInfo.exitPosition = impactPoint;

        HUDManager.hideHud();
        ViewGameplay.playerManager.transferPlayerFrom(this);
        releaseInput();
    }

    public final void onExitDie() {
    }

    public final void onExitHurt() {
    }

    /**
     * Same steps as updateSwim, minus starting the shoot animation, so the submarine can still
     * move and aim while hurt.
     */
    public final void updateHurt() {
        if (touchingCeiling) {
            velocity.y = 0;
        }
        if (!canMove) {
            velocity.x = 0;
        }
        updateVelocity();
        // Eases muzzleOffset toward 0.1 each frame; updateDie pins it at 1.
        muzzleOffset = Utility.interpolate(muzzleOffset, 0.1f, 0.1f);
        updateGunAnimation();
        updateBodyTilt();
    }

    public final void updateSwim() {
        if (touchingCeiling) {
            velocity.y = 0;
        }
        if (!canMove) {
            velocity.x = 0;
        }
        updateVelocity();
        muzzleOffset = Utility.interpolate(muzzleOffset, 0.1f, 0.1f);
        updateGunAnimation();
        updateBodyTilt();
        // Restarts the shoot animation whenever canShoot holds; the machine gun itself fires on
        // animation event 100.
        if (canShoot()) animation.setAnimation(shootAnimId, false, 1);
    }

    public final void updateReadyForEnter() {
    }

    public final void updateDie() {
        muzzleOffset = 1;
        updateAnimation(deltaTime);
    }

    public final void updatePlayerEnter() {

    }

    public final void updatePlayerExit() {

    }

    @Override
    public void onRideTransfer(PlayerManager.TransferInfo ti) {
        // Moves the submarine onto the "rideableVehicle" collision layer when a ride transfer
        // reaches it.
        collision.setCollisionLayer("rideableVehicle");
    }

    public final void updateDestructing() {

    }

    /**
     * PLAYER_ENTER, PLAYER_EXIT, READY_FOR_ENTER and DESTRUCTING have empty updates, so in those
     * modes the submarine neither moves nor aims and only its animation advances.
     */
    public void updateMode() {
        switch (mode) {
            case DIE:
                updateDie();
                break;
            case SWIM:
                updateSwim();
                break;
            case HURT:
                updateHurt();
                break;
            case PLAYER_ENTER:
                updatePlayerEnter();
                break;
            case PLAYER_EXIT:
                updatePlayerExit();
                break;
            case READY_FOR_ENTER:
                updateReadyForEnter();
                break;
            case DESTRUCTING:
                updateDestructing();
                break;
        }
    }
    //********************* Animation Functions END *****************************************************


    public final void initAnimations() {
        // Variant 51 gets shootAngles and a spread angle of 7; every other playerType uses the
        // submarine 3 skeleton and leaves shootAngles null.
        if (playerType == 51) {
            BitmapCacher.loadSubmarine2Skeleton();
            animation = new SkeletonAnimation(this, BitmapCacher.submarine2Skeleton);
            swimAnimId = Constants.SUBMARINE_2.SWIM;
            dieAnimId = Constants.SUBMARINE_2.DIE;
            hurtAnimId = Constants.SUBMARINE_2.HURT;
            enterAnimId = Constants.SUBMARINE_2.ENTER;
            readyAnimId = Constants.SUBMARINE_2.READY;
            exitAnimId = Constants.SUBMARINE_2.EXIT;
            swimStartAnimId = Constants.SUBMARINE_2.SWIM_START;
            shootAnimId = Constants.SUBMARINE_2.SHOOT;
            gunBoneName = "MGgun";
            shootBone = animation.spineSkeleton.skeleton.findBone("shootBone");
            rideBone = animation.spineSkeleton.skeleton.findBone("ride");
            spreadAngle = 7;
            shootAngles = new int[]{-spreadAngle, 0, spreadAngle};

        } else {
            BitmapCacher.loadSubmarine3Skeleton();
            animation = new SkeletonAnimation(this, BitmapCacher.submarine3Skeleton);
            swimAnimId = Constants.SUBMARINE_3.SWIM;
            dieAnimId = Constants.SUBMARINE_3.DIE;
            hurtAnimId = Constants.SUBMARINE_3.HURT;
            enterAnimId = Constants.SUBMARINE_3.ENTER;
            readyAnimId = Constants.SUBMARINE_3.READY;
            exitAnimId = Constants.SUBMARINE_3.EXIT;
            shootAnimId = Constants.SUBMARINE_3.SHOOT;
            swimStartAnimId = Constants.SUBMARINE_3.SWIM_START;
            gunBoneName = "MGgun";
            shootBone = animation.spineSkeleton.skeleton.findBone("shootBone");
            rideBone = animation.spineSkeleton.skeleton.findBone("ride");

        }
    }

    @Override
    public void handleAction(AG2Action action) {
        // SHOOT is consumed here and never reaches super; every other action falls through to
        // Player.
        switch (action) {

            case SHOOT:
                shootPressed = true;
                return;
        }
        super.handleAction(action);
    }

    @Override
    public void handleActionEnd(AG2Action action) {
        // Mirrors handleAction: releasing SHOOT clears shootPressed, which stops the gun shoot
        // animation in updateGunAnimation.
        switch (action) {
            case SHOOT:
                shootPressed = false;
                return;
        }
        super.handleActionEnd(action);
    }

    @Override
    public boolean isShooting() {
        return shootPressed;
    }

    public final void updateGunRotation() {
        // -999 marks that no aim direction is pressed
        float desiredAngle = -999;
        // Pure up or down aims at 90 or 270; any horizontal input overrides these below.
        if (upPressed && !rightPressed && !leftPressed) desiredAngle = 90;
        if (downPressed && !rightPressed && !leftPressed) desiredAngle = 270;
        // The skeleton is flipped when facing is 1, so forward is right at facing 1 and left
        // otherwise; forward with no vertical input is 180 and backward is 0 in both cases.
        if (facing == 1) {
            if (rightPressed) {
                if (upPressed) desiredAngle = Player.getUpForwardAngle();
                else if (downPressed) desiredAngle = Player.getDownForwardAngle();
                else desiredAngle = 180;
            }
            else if (leftPressed) {
                if (upPressed) desiredAngle = Player.getUpBackwardAngle();
                else if (downPressed) desiredAngle = Player.getDownBackwardAngle();
                else desiredAngle = 0;
            }
        }
        else {
            if (rightPressed) {
                if (upPressed) desiredAngle = Player.getUpBackwardAngle();
                else if (downPressed) desiredAngle = Player.getDownBackwardAngle();
                else desiredAngle = 0;
            }
            else if (leftPressed) {
                if (upPressed) desiredAngle = Player.getUpForwardAngle();
                else if (downPressed) desiredAngle = Player.getDownForwardAngle();
                else desiredAngle = 180;
            }
        }
        if (desiredAngle != -999) {
            // Steps by machineGunLerpSpeed in the sign of the remaining difference and snaps once
            // within one step, e.g. speed 4 from 178 toward 180 lands exactly on 180 instead of
            // overshooting to 182.
            float inc = machineGunLerpSpeed * Utility.sign(Utility.angleDifference(gunAngle, desiredAngle));
            gunAngle = Utility.addAngle(gunAngle, inc);
            if (Math.abs(Utility.angleDifference(gunAngle, desiredAngle)) <= Math.abs(inc)) gunAngle = desiredAngle;
        }
    }

    public final void updateBodyTilt() {
        // Horizontal input tilts 10 when moving the way the hull faces and -10 otherwise; up then
        // overrides to -10, and down (without up) resets to 0.
        targetBodyRot = 0;
        if (rightPressed || leftPressed) {
            if (facing == horizontalDir) targetBodyRot = 10;
            else targetBodyRot = -10;
        }
        if (upPressed) targetBodyRot = -10;
        else if (downPressed) targetBodyRot = 0;
    }

    public final void updateGunAnimation() {
        if (shootPressed) gunAnimation.setAnimation(Constants.MACHINE_GUN.SHOOT, false, -1);
        else gunAnimation.setAnimation(Constants.MACHINE_GUN.IDLE, false, -1);
        updateGunRotation();
    }

    public final void updateGunPosition() {
        // Called after updateMode in updateVisuals, so the gun follows the body's new pose;
        // positionZ is the body tilt lerped in updateBodyRotation.
        float x = gunBone.getWorldX();
        float y = gunBone.getWorldY();
        gunAnimation.setPosition(x, y, positionZ);
    }

    public void updateBodyRotation() {
        positionZ = Utility.interpolate(positionZ, targetBodyRot, bodyRotLerpSpeed);
        // The exhaust bone on the gun skeleton turns to the gun angle.
        exhaustBone.setRotation(gunAngle);
    }

    /**
     * Spread shot: with angle 7 at facing 1, velocity is about (0.993, -0.122) and the bullet
     * angle is -173; at facing -1 the velocity is negated and the angle stays 7.
     */
    public final void fireBullet(int angle) {
        float toShootX = this.shootBone.getWorldX();
        float toShootY = this.shootBone.getWorldY();
        float velX = Utility.cosDegrees((float) angle);
        float velY = -Utility.sinDegrees((float) angle);
        int direction = this.facing;
        float bulA = ((float) angle);
        if (direction == -1) bulA = (float) angle;
        else bulA = angle - 180;
        // Damage is missileDamage, multiplied by boostMultiplier only while isPlayerBoosted.
        float damageFactor = missileDamage * (isPlayerBoosted ? boostMultiplier : 1);
        bulletData.initialDamage = damageFactor;
        bulletData.damage = damageFactor;
        bulletData.setParameters(toShootX, toShootY, velX * direction, velY * direction, getScaleValue(), getScaleY(), bulA, bulletData.damage, false, zDepth + 1);
        LaserBullet.generateBullet(bulletData);
        ScoreManager.accuracy.recordShot(typeId, null);
    }

    /**
     * shootAngles is filled only for playerType 51, so only that playerType may reach this. With
     * spreadAngle 7 it fires at -7, 0 and 7.
     */
    public final void fireSpread() {
        for (int angle : shootAngles) {
            fireBullet(angle);
        }
    }

    /**
     * Shot straight ahead: at facing -1 the angle is 0 and velX is -1, at facing 1 it is 180 and
     * velX is 1, so the horizontal velocity always equals facing.
     */
    public final void fireRoundingBullet() {
        float toShootX = this.shootBone.getWorldX();
        float toShootY = this.shootBone.getWorldY();
        float bullA = 0;
        if (facing == -1) bullA = 0;
        else bullA = 180;
        float velX = -Utility.cosDegrees((float) bullA);
        float velY = Utility.sinDegrees((float) bullA);
        float damageFactor = missileDamage * (isPlayerBoosted ? boostMultiplier : 1);
        bulletData.initialDamage = damageFactor;
        bulletData.damage = damageFactor;
        bulletData.setParameters(toShootX, toShootY, velX, velY, getScaleValue(), getScaleY(), bullA, bulletData.damage, false, zDepth + 1);
        RoundingBullet.generateBullet(bulletData);
        ScoreManager.accuracy.recordShot(typeId, null);
    }

    // Type 51 fires a spread of laser bullets, type 52 a rounding bullet
    public final void dispatchFire() {
        switch (playerType) {
            case 51:
                fireSpread();
                break;
            case 52:
                fireRoundingBullet();
                break;
        }
    }

    /**
     * Machine-gun shot; event 100 passes the float gunAngle, so Java picks this overload, while
     * fireSpread passes ints and reaches the int version.
     */
    private void fireBullet(float angleVel) {
        float velX = Utility.cosDegrees(angleVel);
        float velY = Utility.sinDegrees(angleVel);
        // Spawns at the gun tip, gunTipDistance from gunBone along angle plus offset; e.g. offset
        // 5 at angle 180 gives 185 for one shot and 175 for the next.
        float toShootX = gunBone.getWorldX() - (gunTipDistance * Utility.cosDegrees(angleVel + currentGunOffset));
        float toShootY = gunBone.getWorldY() - (gunTipDistance * Utility.sinDegrees(angleVel + currentGunOffset));
        currentGunOffset = -currentGunOffset;
        // At facing 1 the angle is mirrored for the flipped skeleton, e.g. 150 becomes 30.
        if (facing == 1) angleVel = 180 - angleVel;
        float damageFactor = isPlayerBoosted ? boostMultiplier : 1;
        bulletData.setParameters(toShootX, toShootY, -velX * facing, -velY, 1, 1, angleVel, machineGunDamage * damageFactor, false, zDepth + 1);
        PlayerTankMachineGunBullet.generateBullet(bulletData);
        ScoreManager.accuracy.recordShot(typeId, null);
    }

    /**
     * Down plus jump is left to handleRideInput for leaving the vehicle, so it never shoots; ammo
     * 0 also blocks shooting.
     */
    public final boolean canShoot() {
        return (jumpPressed && !downPressed && ammo != 0) ? true : false;
    }

    /**
     * The two playerType values dispatchFire knows how to fire.
     */
    public static boolean isGunType(int type) {
        return (type == 51 || type == 52);
    }

    @Override
    public void handleAnimationEvent(int aID, float animSpeed, String event) {
        if (aID == 5) {
            // Flipping facing here also flips both skeletons, through setFlipX in updateVisuals.
            facing = -facing;
        }
        else if (aID == 100) {
            fireBullet(gunAngle);
        }
        else if (aID == 10) {
            dispatchFire();
        }
        else if (aID == 60) {
            // Starts the death explosions and stops the destruction loop sound.
            dieExplosions.activate();
            SoundManager.stopSound(365,loopSoundId);
        }
        else if (aID == 65) {
            // Event 65 ejects a rocketState player from the destroying submarine, marking the vehicle
            // as destroyed.
            if (isInVehicle()) {
                SoundManager.stopSound(365,loopSoundId);
                ControllerManager.resetControls();
                ControllerManager.releaseAllButtons();
                Point impactPoint = new Point(rideBone.getWorldX(), rideBone.getWorldY());
                PlayerManager.TransferInfo transferInfo = ViewGameplay.playerManager.getTransferInfo();
                transferInfo.vehicle = this;
                transferInfo.vehicleType = playerType;
                transferInfo.vehicleDestroyed = true;
                transferInfo.instantTransfer  = false;
                transferInfo.exitPosition = impactPoint;
                ViewGameplay.playerManager.transferPlayerFrom(this);
                HUDManager.hideHud();
            }
        }
        else if (aID == 70) {
            // Ends the destruction sequence: stops the loop sound, resets the explosions and hides
            // the gun.
            SoundManager.stopSound(365,loopSoundId);
            dieExplosions.deactivate();
            dieExplosions.reset();
            gunVisible = false;
        }
    }

    @Override
    public void onActivate() {
        super.onActivate();
    }

    @Override
    public void handleInteraction(int id) {
        // When the death animation's id comes back, DIE's exit hook runs and the submarine is
        // marked removed; no further mode follows.
        if (id == dieAnimId) {
            onExitState(Mode.DIE);
            setRemoved(true);
        } else if (id == shootAnimId) {
            // Chains another shoot animation while shooting is still allowed, or falls back to the
            // looping swim animation.
            if (canShoot()) animation.setAnimation(shootAnimId, true, 1);
            else animation.setAnimation(swimAnimId, false, -1);
        } else if(id == enterAnimId){
            if (initialDirection != facing) animation.setAnimation(swimStartAnimId, true, 1);
            else setMode(Mode.SWIM);
        } else if (id == swimStartAnimId) setMode(Mode.SWIM);
        else if (id == hurtAnimId) setMode(Mode.SWIM);
        else if (id == exitAnimId) {
            // An exit with health left leaves the empty submarine waiting for a rider; an exit
            // after destruction goes straight to DIE, with the exit timer stopped first.
            if (health > 0) setMode(Mode.READY_FOR_ENTER);
            else {
                exitTimer.stop();
                setMode(Mode.DIE);
            }
        }
    }

    @Override
    public void onHidePressed() {

    }

    @Override
    public void dispose() {
        // Null checks and the flag make the teardown tolerate partly built instances and nested
        // calls.
        if(deallocated) return;
        deallocated=true;

        if(config!=null)config.dispose();
        config=null;
        if(tintTimer!=null)tintTimer.dispose();
        tintTimer=null;
        if(exitTimer!=null)exitTimer.dispose();
        exitTimer=null;
        mode=null;
        if(gunAnimation!=null)gunAnimation.deallocate();
        gunAnimation=null;
        gunBone=null;
        frontBone=null;
        exhaustBone=null;
        shootBone=null;
        rideBone=null;
        shootAngles=null;

        super.dispose();
        // Cleared again after super.dispose(), so a later dispose call runs the full teardown once
        // more.
        deallocated=false;
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void onGunEquipped(Gun gunToSwap) {
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        // typeId 9992 objects are cast to Switch_v2 in interactWith.
        if (gameObject.typeId == 9992) {
            interactWith(gameObject);
        }
        else if (gameObject.typeId == 100 && mode==Mode.READY_FOR_ENTER) {
            Player player = (Player) gameObject;
            // Offers entry only to a player that can ride, is not already rocketState, and only while
            // exitTimer is not enabled.
            if (player.canBeRidden() && !isExitTimeUp() && !player.isInVehicle()) {
                player.nearbyVehicle = this;
                ControllerManager.showEnterVehicleButton();
            }
        }
        else {
            handleCollision(gameObject);
        }
        // Always reports false, whatever branch ran.
        return false;
    }

    public final void handleRideInput() {
        // Down plus jump leaves the vehicle unless a transition mode is active; down alone hides
        // the exit button.
        if (downPressed && !isTransitioning()) {
            if (jumpPressed) {
                setMode(Mode.PLAYER_EXIT);
            } else {
                ControllerManager.hideExitVehicleButton();
            }
        } else {
            // Without down held, the exit button is shown only while ridden and not dying.
            if (isInVehicle() && !this.isDying()) {
                ControllerManager.showExitVehicleButton();
            }
        }
    }

    @Override
    public void updateVisuals() {
        // Keeps both root bones scaled with the entity, the body's aimBone and the gun's
        // playerRideState.
        if(aimBone!=null){
            aimBone.setScaleX(getScaleValue());
            aimBone.setScaleY(getScaleY());
            playerRideState.setScaleX(getScaleValue());
            playerRideState.setScaleY(getScaleY());
        }
        updateBase();
        updateInput();
        // Runs before updateMode so canMove is fresh when updateSwim or updateHurt zeroes blocked
        // horizontal velocity.
        updateWallCollision();
        if(isInVehicle())updateInput();
        updateMode();
        handleRideInput();
        updateGunPosition();
        // Both skeletons must be flipped together or the gun would face away from the hull.
        this.animation.spineSkeleton.skeleton.setFlipX(facing == 1);
        gunAnimation.spineSkeleton.skeleton.setFlipX(facing == 1);
        updateBodyRotation();
        savePosition();
        this.animation.update();
        this.collision.update();
        updateTimers();
        updateCache();
        updateEffects();
        updateHealthBar();
        if (dieExplosions != null) dieExplosions.update();
        // Cached after collision.update so it reflects this frame's collision bounds.
        ceilingDistance = getBottomOffset();
    }

    @Override
    public void updateTimers() {
        if (tintTimer.update(deltaTime)) {
            // Each fire resets the color to white if it equals Color.RED and otherwise sets it to
            // Enemy.RED_TINT.
            if (color.equals(Color.RED)) color.set(1 ,1 ,1 ,1);
            else color.set(Enemy.RED_TINT);
        }
        // If the exit window runs out, the submarine dies whatever the current mode.
        if (exitTimer.update(deltaTime)) {
            setMode(Mode.DIE);
        }
        // Exact equality, so this fires only on the frame the count hits the value, e.g.
        // maxTimeToGetOut 5 gives 5 * 60 - 120 = 180.
        if (exitTimer.getElapsedFrames() == (maxTimeToGetOut * 60) - 120) {
            tintTimer = new Timer(.13f);
            tintTimer.start();
        }
        updateBlink();
        updatePowerUp();
        updateShield();
        updateBoost();
    }

    @Override
    public float getCollisionTop() {
        // Subtracts collision.getTop() from position.y; getBottomOffset uses the reverse order
        // with collision.getBottom().
        float collisionHeight = collision.getTop();
        return position.y - collisionHeight;
    }

    @Override
    public float getBottomOffset() {
        float collisionHeight = collision.getBottom();
        return collisionHeight - position.y;

    }

    @Override
    public float getCollisionWidth() {
        return collision.getWidth();
    }

    public final boolean isHurt() {
        return (mode == Mode.HURT);
    }

    @Override
    public boolean hasCollisionBody() {
        return true;
    }

    @Override
    public void handleDeath(Entity bullet, int direction, boolean stateCheck, boolean isExplosion) {
        // Death never removes the submarine at once; DESTRUCTING plays first, and event 65 ejects
        // any rider.
        if (!isInvincible && !isDead) setMode(Mode.DESTRUCTING);
    }

    @Override
    public void savePosition() {
        lastPosition.x = position.x;
        lastPosition.y = position.y;
    }

    /**
     * The targets are cleared every frame, so a released key drops that axis's target to zero and
     * the speed lerps down.
     */
    public final void updateVelocity() {
        resetTargetVelocity();
        updateTargetVelocity();
        applyMovement();
    }

    public void updateWallCollision() {
        // Assigns canMove as a side effect of the condition; a blocked side or a forced check
        // stops horizontal movement.
        if (!(canMove = resolveSideCollision(horizontalDir)) || forceWallCheck) stopHorizontalMovement();
        forceWallCheck = false;
    }

    public boolean resolveSideCollision(float velocityX) {
        boolean flag = true;
        float collisionHeight = getCollisionWidth();
        // Probes just beyond the leading edge: half the width (held in collisionHeight) plus the
        // current speed, on the side given by velocityX.
        probeX = position.x + (collisionHeight / 2) * velocityX + velocity.x * velocityX;
        probeY = position.y - velocity.y;
        CollisionPoly poly = PolygonMap.getInstance().getCollisionPolyAt(probeX, probeY, CollisionPoly.WALL_MASK);
        if (poly != null) {
            if (!poly.isOneWay && !poly.isDisabled) {
                // Touch-hazard walls deal damage but return true, so they do not block movement.
                if (poly.hurtsOnTouch) {
                    takeDamage(null, poly.damage, poly.reverseHitDirection ? 2 : 1);
                    return true;
                }
                if (!poly.passThrough) {
                    // Clamps the leading edge to the nearest bound, e.g. width 40 at x 100 moving
                    // right with bound 115: edge 120 > 115, so x becomes 95; moving left at 100
                    // with bound 85 gives -80 > -85 and x becomes 105.
                    float maxBound = Utility.getClosestValue(poly.getBounds(poly.vertices), position.x);
                    float polyValue = ((position.x + (collisionHeight / 2) * velocityX) * velocityX);
                    float edgeValue = velocityX * maxBound;
                    if (polyValue > edgeValue) {
                        position.x = ((maxBound - ((collisionHeight / 2) * velocityX)));
                        if (poly.hazardOnSide) {
                            takeDamage(null, poly.damage, poly.reverseHitDirection ? 2 : 1);
                        }
                        return false;
                    }
                }
            }
        }
        // Reached when no solid wall blocks the probe.
        return flag;
    }
    public void updateTargetVelocity() {
        // With both keys held the later check wins: right over left, and down over up.
        if (leftPressed) {
            horizontalDir = -1;
            setTargetVelX();
        }
        if (rightPressed) {
            horizontalDir = 1;
            setTargetVelX();
        }
        if (upPressed) {
            verticalDir = -1;
            setTargetVelY();
        }
        if (downPressed) {
            verticalDir = 1;
            setTargetVelY();
        }

    }

    public void setTargetVelX() {
        targetVelX = swimSpeedHorizontal;
        // movementLocked holds the target at zero, so the submarine slows while hurt.
        if (movementLocked) targetVelX = 0;
    }

    public void setTargetVelY() {
        targetVelY = swimSpeedVertical;
        if (movementLocked) targetVelY = 0;
    }

    public void resetTargetVelocity() {
        targetVelX = 0;
        targetVelY = 0;
    }

    public float lerpVelY(float targetVelY) {
        // A zero target uses lerpToZero instead of interpolating toward 0.
        if (targetVelY == 0) return Utility.lerpToZero(velocity.y, tiltLerpSpeed);
        else return Utility.interpolate(velocity.y, targetVelY, tiltLerpSpeed);
    }

    public float lerpVelX(float targetVelX) {
        if (targetVelX == 0) return Utility.lerpToZero(velocity.x, baseVelXLerpSpeed);
        else return Utility.interpolate(velocity.x, targetVelX, baseVelXLerpSpeed);
    }

    public void applyMovement() {
        velocity.x = lerpVelX(targetVelX);
        // Velocity holds magnitudes, so direction is applied here; up sets verticalDir to -1 and
        // so decreases y.
        position.x += (velocity.x * horizontalDir) * deltaTime;
        velocity.y = lerpVelY(targetVelY);
        position.y += (velocity.y * verticalDir) * deltaTime;
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraPos) {
        if (isHidden) return;
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, cameraPos);
        if (gunVisible) SpineSkeleton.renderSkeletonAtPoint(batch, gunAnimation.spineSkeleton.skeleton, cameraPos);
        // The tint is set after rendering, so it takes effect on the next draw.
        if (color != null) {
            animation.spineSkeleton.skeleton.setColor(color);
        }
        if (color != null) {
            gunAnimation.spineSkeleton.skeleton.setColor(color);
        }
    }

    @Override
    public void drawSelfDebug(PolygonBatch batch, Point cameraPos) {
        if (Debug.debugMode) {
            DebugScreenDisplay.addDebugValue("anim", PlatformService.getStringFromId(animation.currentAnimation));
            DebugScreenDisplay.addDebugValue("collH", collision.getHeight());
            DebugScreenDisplay.addDebugValue("pos: ", position);
            collision.paint(batch, cameraPos);
        }
    }

    @Override
    public boolean canBeRidden() {
        return true;
    }

    @Override
    public boolean isEnemy() {
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    public void releaseTarget() {
        // Removes whichever effect, destruction or ready, was last stored in rideVfx.
        if (rideVfx != null) rideVfx.setRemoved(true);
    }

    @Override
    public void savePlayerData() {

    }

    @Override
    public boolean isInVehicle() {
        return rocketState;
    }

    public final boolean isTransitioning() {
        // READY_FOR_ENTER counts as transitioning, so an empty waiting submarine ignores
        // takeDamage and the exit input.
        return (mode == Mode.PLAYER_ENTER || mode == Mode.PLAYER_EXIT || mode == Mode.READY_FOR_ENTER);
    }

    @Override
    public boolean isDying() {
        return mode == Mode.DIE || mode == Mode.DESTRUCTING;
    }

    @Override
    public void setAnimationSpeed(float animSpeed) {
        // Ignores animSpeed, so the vehicle always animates at Player.baseAnimationSpeed.
        super.setAnimationSpeed(Player.baseAnimationSpeed);
    }

    @Override
    public void updateCameraTarget() {
        // Takes the camera only from a typeId 100 target, the same id handled as a Player in
        // onCollision.
        if (CameraController.getFollowTarget().typeId == 100) {
            CameraController.setFollowTarget(this);
        }
    }

    /**
     * Sets mode directly, skipping onExitState, because mode is still null at construction and a
     * switch on a null enum throws NullPointerException.
     */
    public final void beginEnter() {
        mode = Mode.PLAYER_ENTER;
        onEnterState(mode);
    }

    /**
     * Reports exitTimer.isRunning(). The timer is started on DESTRUCTING and stopped on DIE, or
     * when the exit animation ends with no health.
     */
    public final boolean isExitTimeUp() {
        return exitTimer.isRunning();
    }

    public void setMode(Mode newMode) {
        // The old mode's exit hook runs before the new mode is stored, so exit hooks still see the
        // old mode.
        onExitState(mode);
        mode = newMode;
        onEnterState(mode);
    }

    public void onExitState(Mode state) {
        switch (state) {
            case SWIM:
                onExitSwim();
                break;
            case DIE:
                onExitDie();
                break;
            case HURT:
                onExitHurt();
                break;
            case READY_FOR_ENTER:
                onExitReadyForEnter();
                break;
            case PLAYER_ENTER:
                onExitPlayerEnter();
                break;
            case PLAYER_EXIT:
                onExitPlayerExit();
                break;
            case DESTRUCTING:
                onExitDestructing();
        }
    }

    public void onEnterState(Mode state) {
        switch (state) {
            case SWIM:
                onEnterSwim();
                break;
            case DIE:
                onEnterDie();
                break;
            case HURT:
                onEnterHurt();
                break;
            case READY_FOR_ENTER:
                onEnterReadyForEnter();
                break;
            case PLAYER_ENTER:
                onEnterPlayerEnter();
                break;
            case PLAYER_EXIT:
                onEnterPlayerExit();
                break;
            case DESTRUCTING:
                onEnterDestructing();
        }
    }

    @Override
    public void createCollision() {
        // Game.useAABBCollision picks an axis-aligned box over the Spine skeleton instead of the
        // skeleton's own shapes.
        if(Game.useAABBCollision){
            collision = new CollisionSpineAABB(animation.spineSkeleton.skeleton, this);
        }else {
            collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        }
    }

    @Override
    public void initialize() {
        // Starts the PLAYER_ENTER mode; see the constructor for what must exist first.
        beginEnter();
    }

    @Override
    public void onDetach() {

    }

    @Override
    public void loadFromMap(EntityMapInfo mapTileInfo) {
        // Must come first, since it creates the body skeleton and gunBoneName that the bone
        // lookups below use.
        initAnimations();
        animation.setAnimation(swimAnimId, false, -1);
        BitmapCacher.loadMachineGun();
        gunAnimation = new SkeletonAnimation(this, BitmapCacher.machineGunSkeleton, true);
        gunAnimation.setAnimation(Constants.MACHINE_GUN.IDLE, false, -1);
        gunBone = animation.spineSkeleton.skeleton.findBone(gunBoneName);
        frontBone = gunAnimation.spineSkeleton.skeleton.findBone("bone4");
        exhaustBone = gunAnimation.spineSkeleton.skeleton.findBone("explosionBoneFireBone");
        playerInBone = animation.spineSkeleton.skeleton.findBone("playerIn");
        aimBone = animation.spineSkeleton.skeleton.getRootBone();
        // playerRideState is the gun skeleton's root, from which gunTipDistance is measured.
        playerRideState = gunAnimation.spineSkeleton.skeleton.getRootBone();
        onLoaded();
    }

    public final void loadConfigValues() {
        // The CSV is parsed once per instance, but the values land in statics shared by every
        // submarine; a missing key makes Float.parseFloat throw NullPointerException and
        // Integer.parseInt throw NumberFormatException.
        if (config == null) config = new ConfigrationAttributes("Configs/GameObjects/Player/PlayerSubmarine.csv");
        swimSpeedHorizontal = Float.parseFloat(config.attributes.get("swimSpeedHorizontal"));
        swimSpeedVertical = Float.parseFloat(config.attributes.get("swimSpeedVertical"));
        maxHPSubmarine = Float.parseFloat(config.attributes.get("maxHPSubmarine"));
        maxAmmoSubmarine = Integer.parseInt(config.attributes.get("maxAmmoSubmarine"));
        bodyRotLerpSpeed = Float.parseFloat(config.attributes.get("bodyRotLerpSpeed"));
        machineGunLerpSpeed = Float.parseFloat(config.attributes.get("machineGunLerpSpeed"));
        maxTimeToGetOut = Float.parseFloat(config.attributes.get("maxTimeToGetOut"));
        maxTimeToTint = Float.parseFloat(config.attributes.get("maxTimeToTint"));
        originalVelXLerpSpeed = Float.parseFloat(config.attributes.get("originalVelXLerpSpeed"));

        machineGunDamage = Float.parseFloat(config.attributes.get("machineGunDamage"));

        missileDamage = Float.parseFloat(config.attributes.get("missileDamage"));

        // This sets Player.hurtBlinkTime, a field shared beyond the submarine.
        Player.hurtBlinkTime = Float.parseFloat(config.attributes.get("hurtBlinkTime"));
        machineGunOffset = Float.parseFloat(config.attributes.get("machineGunOffset"));
    }


    @Override
    public void interactWith(GameObject gameObject) {
        // Sends event 603 to the switch, with this submarine as the source.
        if (canBeRidden()) ((Switch_v2) gameObject).onExternalEvent(603, this);
    }

    @Override
    public void onRideEnd() {
        // Re-adds the ride action removed in onEnterDestructing and refreshes the on-screen
        // controls.
        ControllerManager.addAction(rideAction);
        ViewGameplay.getInstance().refreshControls();
    }

    @Override
    public void takeDamage(Entity bullet, float damage, int direction) {

        // Hits are ignored while hurt, dying or transitioning, so the hurt animation also gives a
        // spell of immunity.
        if (isInvincible || isDead || isImmuneTo(bullet) || isHurt() || isDying() || isTransitioning() || isDead) {
            // A blocked hit from a grounded bullet still notifies the bullet, with 12 rather than
            // the 11 sent for a landed hit.
            if(bullet!=null&&bullet.isOnGround)bullet.onChildAdded(12,this);
            return;
        }
        // A true isLethalDamage(damage) is treated as fatal and starts DESTRUCTING. Otherwise the hit
        // pushes, notifies the bullet with 11 and enters HURT.
        if (isLethalDamage(damage)) {
            handleDeath(bullet, direction, false, false);
        }
        else {
            applyDamage(damage);
            if (bullet != null) bullet.onChildAdded(11, this);
            setMode(Mode.HURT);
        }
    }
}
