package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Boosters;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.BulletSpawnerPowerUpVariants;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.DieExplosions;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.gs2.activeAbilities.drones.PlayerDrones;
import com.taltavik.newgameproject.gs2.activeAbilities.misc.TimedPassiveAbilities;
import com.taltavik.newgameproject.gs2.activeAbilities.shields.ActiveAbility;
import com.taltavik.newgameproject.gs2.activeAbilities.shields.ActiveShield;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.sf2.AbilityInfo;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.ConfettiGenerator;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.AG2Action;

/**
 * A player of the level. The player's own plane (type 100) flies to its target point (bullets,
 * moved by touch) through its state machine, fires its gun spawners and takes the hits; the rides
 * (PlayerAircraft, PlayerTank, PlayerSubmarine) are players too, with their own modes, and carry the
 * plane while it sits in them. Input arrives as actions; damage as takeDamage, bullet hits (event
 * 10) and touches (message 10).
 */
public class Player extends GameObject {
    public static float timeScale = 1;
    public static float hurtBlinkTime = 1;
    public static float boostMultiplier = 2;
    public static float defaultMoveSpeed = 6;
    public static float baseSpeed = 6;
    public static float baseAnimationSpeed = 1;
    /** Half the angle between a diagonal aim and the horizontal, in degrees. */
    public static float diagonalAimAngle = 45;
    /** The gun variant that stays with the player and is never offered as a random one. */
    public static String exclusiveGun;

    public int playerType;
    public BulletData bulletData;
    public PlayerStateManager stateManager;
    public AnimIds animIds = new AnimIds();

    public boolean leftPressed, rightPressed, upPressed, downPressed, jumpPressed, shootPressed;
    public boolean inputEnabled = true, movementLocked;
    public AG2Action[] tutorialActions;
    /** The on-screen actions this player acts on: none for the plane, which flies by drag. */
    public AG2Action[] controls = new AG2Action[0];
    public Point aimLerp = new Point(1, 0);

    /** Movement direction (1 right, -1 left) and facing of the skeleton. */
    public int facing = 1, moveDirection = 1;
    /** Target point the plane flies to. */
    public Point bullets = new Point();
    public Point lastPosition = new Point();
    public float offScreenTimer;

    /** True while a rider controls this player (for the plane: while it sits in a ride). */
    public boolean rocketState;
    public Player nearbyVehicle;
    public Enemy rideTarget;
    public Entity attachedEntity;

    public Bone aimBone, playerRideState, shieldBone, gunBone, gunBoneSecond, gunBoneThird, gunBoneFourth;
    public DieExplosions dieExplosions;

    public boolean isPlayerBoosted, altForm, isRevived;
    public int powerType, speedLevel, powerUpsCollected, weaponLevel, levelType;
    public float powerScale = 1, powerSpeedScale = 1;
    public Bone playerCenter;
    public float heightOffset, homingRadius, homingSpeed, platformSpeedX, platformSpeedY;
    public int attractionRadius;
    public boolean isInDropPod;
    public Timer blinkTimer;
    public ArrayList<BulletSpawner> bulletSpawnerList;
    public ArrayList<TimedPassiveAbilities> activeAbilities = new ArrayList<>();

    /** Animation ids of the plane's skeleton, by state. */
    public static class AnimIds {
        public int bullets = PlatformService.getIdFromName("bullets");
        public int hurtDefault = PlatformService.getIdFromName("hurt"), hurtSpecial = PlatformService.getIdFromName("hurtSpecial");
        public int hurtPower1 = PlatformService.getIdFromName("hurtPower1"), hurtPower2 = PlatformService.getIdFromName("hurtPower2");
        public int patternRadii = PlatformService.getIdFromName("patternRadii");
        public int victory = PlatformService.getIdFromName("victory"), victoryLoop = PlatformService.getIdFromName("victoryLoop");
        public int victoryPower2 = PlatformService.getIdFromName("victoryPower2"), victoryLoopPower2 = PlatformService.getIdFromName("victoryLoopPower2");
        public int die = PlatformService.getIdFromName("die");
    }

    public Player(int playerType, BulletData bulletData, EntityMapInfo mapInfo) {
        super(playerType);
        this.playerType = playerType;
        this.bulletData = bulletData;
        if (mapInfo != null) {
            this.mapInfo = mapInfo;
            name = mapInfo.name;
            position.set(mapInfo.position[0], mapInfo.position[1], mapInfo.position[2]);
            levelType = Integer.parseInt(mapInfo.attributes.getOrDefault("levelType", "0"));
        }
        reactsToEnemy = true;
        loadFromMap(mapInfo);
        createCollision();
    }

    public static float getUpForwardAngle() {
        return 180 - diagonalAimAngle;
    }

    public static float getUpBackwardAngle() {
        return diagonalAimAngle;
    }

    public static float getDownForwardAngle() {
        return 180 + diagonalAimAngle;
    }

    public static float getDownBackwardAngle() {
        return 360 - diagonalAimAngle;
    }

    /** The plane's skeleton (the water one on water levels) and its state machine. */
    public void loadFromMap(EntityMapInfo mapInfo) {
        if (levelType == 2) BitmapCacher.loadPlayerSkeletonWater();
        else BitmapCacher.loadPlayerSkeletonWithGun();
        animation = new SkeletonAnimation(this, BitmapCacher.playerSkeleton);
        aimBone = playerCenter = animation.spineSkeleton.skeleton.getRootBone();
        shieldBone = animation.spineSkeleton.skeleton.findBone("shield");
        gunBone = animation.spineSkeleton.skeleton.findBone("gun");
        gunBoneSecond = animation.spineSkeleton.skeleton.findBone("gun2");
        gunBoneThird = animation.spineSkeleton.skeleton.findBone("gun3");
        gunBoneFourth = animation.spineSkeleton.skeleton.findBone("gun4");
        bullets.set(position.x, position.y);
        onLoaded();
        stateManager = new PlayerStateManager(this);
    }

    public void createCollision() {
        collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        collision.setCollisionLayer("playerLayer");
    }

    /** Poses the skeleton where the player stands, so bone positions are right from the start. */
    public void onLoaded() {
        animation.update();
        heightOffset = animation.getHeight() / 2f;
        savePosition();
    }

    /** Map attributes that a ride reads after it is built; the base takes the name and place. */
    public void applyMapInfo(EntityMapInfo mapInfo, boolean loadUpgrades) {
        this.mapInfo = mapInfo;
        name = mapInfo.name;
        position.set(mapInfo.position[0], mapInfo.position[1], mapInfo.position[2]);
        zDepth = mapInfo.position[2];
        levelType = Integer.parseInt(mapInfo.attributes.getOrDefault("levelType", "0"));
        if (loadUpgrades) upgradeWeapon(null);
    }

    /** Fall and death-blast settings from the player's config file. */
    public void applyConfig(ConfigrationAttributes config) {
        this.config = config;
        gravity = config.gravity;
        maxDownwardVelocity = config.maxDownwardVelocity;
        String[] blasts = config.randomBlasts != null ? config.randomBlasts.split(",") : new String[]{"smallBlast", "inAirExplosionBIG"};
        int[] vfxIds = new int[blasts.length];
        for (int i = 0; i < blasts.length; i++) vfxIds[i] = PlatformService.getIdFromName(blasts[i]);
        int groundVfx = config.bigBlast != null ? PlatformService.getIdFromName(config.bigBlast) : VFX.DEFAULT_GROUND_EXPLOSION;
        dieExplosions = new DieExplosions(this, vfxIds, groundVfx, config.dieBlastTime != 0 ? config.dieBlastTime : 0.2f, animation.spineSkeleton.skeleton.getBones());
    }

    // ---- per frame

    @Override
    public void updateVisuals() {
        updateBase();
        if (rocketState) {
            // Seated: it goes where the ride goes, and its states (a won level) still run.
            Player ride = ViewGameplay.playerManager.getActivePlayer();
            bullets.set(ride.position.x, ride.position.y);
            if (stateManager != null) stateManager.advanceState();
            position.set(ride.position.x, ride.position.y);
            animation.update();
            collision.update();
            return;
        }
        nearbyVehicle = null;
        bullets.x += platformSpeedX * deltaTime;
        bullets.y += platformSpeedY * deltaTime;
        if (stateManager != null) stateManager.advanceState();
        updateInput();
        animation.update();
        collision.update();
        updateTimers();
        updateEffects();
        savePosition();
    }

    /** Movement of this frame follows the global and the player time scale. */
    public void updateBase() {
        deltaTime = animationSpeed * timeScale;
    }

    public void updateInput() {
        if (!inputEnabled) releaseInput();
    }

    public void updateTimers() {
        updateBlink();
        updateShield();
        updatePowerUp();
        updateBoost();
    }

    public void updateTimersAndStates() {
        updateTimers();
    }

    /** While blinking after a hit the player flickers and cannot be hurt. */
    public void updateBlink() {
        if (blinkTimer == null || !blinkTimer.isRunning()) return;
        color.a = ((int) blinkTimer.getElapsedFrames() / 4) % 2 == 0 ? 1f : 0.3f;
        if (blinkTimer.update(deltaTime)) {
            blinkTimer.stop();
            color.a = 1;
        }
    }

    public void startBlink(float seconds) {
        blinkTimer = new Timer(seconds);
        blinkTimer.start();
    }

    public void resetBlink() {
        startBlink(hurtBlinkTime);
    }

    public boolean isBlinking() {
        return blinkTimer != null && blinkTimer.isRunning();
    }

    /** Runs the timed abilities (shields and the like) switched on by activateAbility. */
    public void updateShield() {
        for (int i = 0; i < activeAbilities.size(); i++) activeAbilities.get(i).update();
    }

    public void updatePowerUp() {
        powerType = PlayerInventory.forPlayer(this).activePower;
    }

    /** The boost, magnet and auto aim abilities, as they are this frame. */
    public void updateBoost() {
        if (AbilityManager.abilitiesByName == null) return;
        isPlayerBoosted = getAbilityValue("increaseDamage") > 0;
        attractionRadius = (int) getAbilityValue("magnet");
        homingRadius = getAbilityValue("autoAim");
    }

    public void updateHealthBar() {
        HUDManager.setProgress(maxHealth > 0 ? health / maxHealth * 100 : 0);
    }

    /** Keeps an entity attached to the player on the player. */
    public void updateEffects() {
        if (attachedEntity != null) attachedEntity.position.set(position.x, position.y);
    }

    public void updateAnimation(float speed) {
        setAnimationSpeed(speed);
    }

    public void savePosition() {
        lastPosition.set(position.x, position.y);
    }

    public void applyGravity() {
        velocity.y += gravity * animationSpeed;
        if (maxDownwardVelocity > 0 && velocity.y > maxDownwardVelocity) velocity.y = maxDownwardVelocity;
        position.y += velocity.y * animationSpeed;
    }

    /** Falls, and lands on the ground under the feet while falling. */
    public void checkGroundCollision() {
        applyGravity();
        if (velocity.y > 0) updateGroundAlignment();
    }

    /** Stands on the ground under the player (offScreenTimer is the distance down to the feet). */
    public void updateGroundAlignment() {
        float feetY = position.y + offScreenTimer;
        CollisionPoly ground = PolygonMap.getInstance().getCollisionPolyAt(position.x, feetY, CollisionPoly.groundMask);
        if (ground == null) return;
        handleSlope(ground, feetY);
        velocity.y = 0;
        onGroundLanded();
    }

    public void handleSlope(CollisionPoly ground, float feetY) {
        position.y = Utility.getClosestValue(ground.getYIntersections(position.x), feetY) - offScreenTimer;
        groundPoly = ground;
    }

    public void onGroundLanded() {
        isOnGround = true;
    }

    public void stopHorizontalMovement() {
        velocity.x = 0;
    }

    public void setMoveSpeed(float moveSpeed) {
        speed = moveSpeed;
    }

    public void updateCameraTarget() {
        CameraController.setFollowTarget(this);
    }

    // ---- geometry

    public float getCollisionWidth() {
        return collision.getWidth();
    }

    /** Distance from the position up to the top of the body. */
    public float getCollisionTop() {
        return position.y - collision.getTop();
    }

    /** Distance from the position down to the bottom of the body. */
    public float getBottomOffset() {
        return collision.getBottom() - position.y;
    }

    // ---- drawing

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraPoint) {
        if (isHidden) return;
        animation.spineSkeleton.skeleton.setColor(color);
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, cameraPoint);
    }

    // ---- input

    public void handleAction(AG2Action action) {
        if (!inputEnabled || !isAllowed(action)) return;
        switch (action) {
            case LEFT:
                leftPressed = true;
                break;
            case RIGHT:
                rightPressed = true;
                break;
            case UP:
                upPressed = true;
                break;
            case DOWN:
                downPressed = true;
                break;
            case JUMP:
                jumpPressed = true;
                break;
            case SHOOT:
                shootPressed = true;
                break;
            case ENTER:
                if (nearbyVehicle != null) ViewGameplay.playerManager.transferPlayerTo(nearbyVehicle);
                else if (rocketState) downPressed = jumpPressed = true;
                break;
        }
    }

    public void handleActionEnd(AG2Action action) {
        switch (action) {
            case LEFT:
                leftPressed = false;
                break;
            case RIGHT:
                rightPressed = false;
                break;
            case UP:
                upPressed = false;
                break;
            case DOWN:
                downPressed = false;
                break;
            case JUMP:
                jumpPressed = false;
                break;
            case SHOOT:
                shootPressed = false;
                break;
            case ENTER:
                downPressed = jumpPressed = false;
                break;
        }
    }

    /** During a tutorial step only its actions get through. */
    public boolean isAllowed(AG2Action action) {
        if (tutorialActions == null) return true;
        for (AG2Action allowed : tutorialActions) {
            if (allowed == action) return true;
        }
        return false;
    }

    public void setTutorialActions(AG2Action[] actions) {
        tutorialActions = actions;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        if (!enabled) releaseInput();
    }

    public void releaseInput() {
        leftPressed = rightPressed = upPressed = downPressed = jumpPressed = shootPressed = false;
    }

    public boolean isShooting() {
        return shootPressed;
    }

    // ---- damage

    @Override
    public void takeDamage(Entity attacker, float damage) {
        takeDamage(attacker, damage, 1);
    }

    /** A hit: ignored, lethal (handleDeath) or a hurt. The attacker hears 11 for a landed hit. */
    public void takeDamage(Entity attacker, float damage, int hitType) {
        if (isInvincible || isDead || isImmuneTo(attacker) || !canTakeDamage()) {
            if (attacker != null) attacker.onChildAdded(12, this);
            return;
        }
        lastAttacker = attacker;
        if (isLethalDamage(damage)) {
            handleDeath(attacker, hitType, false, false);
            return;
        }
        applyDamage(damage);
        if (attacker != null) attacker.onChildAdded(11, this);
        resetBlink();
        if (stateManager != null && !stateManager.isDead()) {
            PlayerStateHurt hurt = (PlayerStateHurt) stateManager.getState(15);
            hurt.hurtType = hitType;
            stateManager.changeState(hurt);
        }
    }

    public void handleDeath(Entity killer, int hitType, boolean forceDestroy, boolean instant) {
        health = 0;
        updateHealthBar();
        if (stateManager != null) stateManager.die(killer, hitType, true);
    }

    public boolean isLethalDamage(float damage) {
        return health - damage <= 0;
    }

    public void applyDamage(float damage) {
        health -= damage;
        updateHealthBar();
    }

    public boolean isImmuneTo(Entity attacker) {
        return attacker != null && (attacker == this || attacker.isFromPlayer);
    }

    /** Nothing hurts a player that has won (victory is final). */
    public boolean canTakeDamage() {
        return !isInvincible && !rocketState && !isInDropPod && !isBlinking() && !isDead() && (stateManager == null || stateManager.currentState.stateId != 24);
    }

    public boolean isVulnerable() {
        return canTakeDamage();
    }

    public boolean isDead() {
        return health <= 0 || stateManager != null && stateManager.isDead();
    }

    public boolean isDying() {
        return health <= 0;
    }

    /** A boosted player rams through what it touches. */
    public boolean isCharging() {
        return isPlayerBoosted;
    }

    @Override
    public void onChildAdded(int event, Entity source) {
        if (event == 10 && source.damage > 0) takeDamage(source, source.damage, 1);
    }

    /**
     * 10: touched by something harmful (a touch dealing no damage is no hit; enemy bodies hurt through
     * handleCollision); 612: the level's last enemy is down, the player wins; 617:
     * a bomb went off, which hurts a player it overlaps.
     */
    @Override
    public void onMessage(int message, Entity sender) {
        if (message == 10 && sender.damage > 0) takeDamage(sender, sender.damage, 1);
        else if (message == 612 && stateManager != null) stateManager.victory();
        else if (message == 617 && sender.boundsLeft < boundsRight && sender.boundsRight > boundsLeft
                && sender.boundsTop < boundsBottom && sender.boundsBottom > boundsTop) takeDamage(sender, sender.damage, 2);
    }

    public void revive() {
        health = maxHealth;
        isDead = false;
        updateHealthBar();
        if (stateManager != null) stateManager.initState();
        // death switched the guns off (PlayerStateManager.die)
        PlayerManager.setGunsActive(this, true);
        startBlink(3);
    }

    /** Confetti for the win, at the victory animation's event. */
    public void playVictoryEffect() {
        ConfettiGenerator.getInstance().setStopped(true);
    }

    // ---- contact

    @Override
    public boolean onCollision(GameObject other) {
        handleCollision(other);
        return false;
    }

    /** Touching what hurts on contact. */
    public void handleCollision(GameObject other) {
        if (other.hurtsOnContact && other.health > 0) takeDamage(other, other.bodyDamage, 1);
    }

    /** The living enemies the player overlaps. */
    public void checkEnemyCollisions() {
        ArrayList<GameObject> enemies = PolygonMap.getInstance().enemyList;
        for (int i = 0; i < enemies.size(); i++) {
            GameObject enemy = enemies.get(i);
            if (enemy.boundsLeft < boundsRight && enemy.boundsRight > boundsLeft && enemy.boundsTop < boundsBottom && enemy.boundsBottom > boundsTop) {
                handleCollision(enemy);
            }
        }
    }

    public void interactWith(GameObject other) {
    }

    public boolean canBeRidden() {
        return typeId == 100;
    }

    public boolean isInVehicle() {
        return rocketState;
    }

    public void detachEntity() {
        attachedEntity.setRemoved(true);
        attachedEntity = null;
    }

    public void placeAt(float x, float y) {
        position.set(x, y);
        bullets.set(x, y);
        savePosition();
    }

    // ---- rides

    /** The rider is out: the ride becomes free to enter again. */
    public void onRideTransfer(PlayerManager.TransferInfo info) {
        rocketState = false;
    }

    /** Called on the ride after its rider has left it. */
    public void onRideEnd() {
    }

    public void onDestroyedByPlayer() {
        if (dieExplosions != null) dieExplosions.activate();
    }

    // ---- gun and abilities

    /** The gun spawners follow the player from its gun bone and fire while the player lives. */
    public void setBulletSpawners(ArrayList<BulletSpawner> spawners) {
        if (bulletSpawnerList != null) {
            for (int i = 0; i < bulletSpawnerList.size(); i++) {
                BulletSpawner old = bulletSpawnerList.get(i);
                old.deactivate(false);
                removeChild(old);
                old.setRemoved(true);
            }
        }
        bulletSpawnerList = spawners;
        for (int i = 0; i < spawners.size(); i++) {
            BulletSpawner spawner = spawners.get(i);
            spawner.setRemoved(false);
            spawner.position.set(position.x + spawner.mapInfo.position[0], position.y + spawner.mapInfo.position[1]);
            addChild(spawner);
            PolygonMap.getInstance().addEntity(spawner);
            spawner.activate();
        }
    }

    /** The next gun level, or the named gun variant. */
    public void upgradeWeapon(String variantName) {
        ArrayList<BulletSpawner> spawners;
        if (variantName == null) {
            weaponLevel++;
            spawners = BulletSpawnerPowerUpVariants.getUpgradeSpawners(weaponLevel);
        } else {
            spawners = BulletSpawnerPowerUpVariants.getSpawners(variantName);
        }
        if (spawners != null) setBulletSpawners(spawners);
    }

    public void onGunEquipped(Gun gun) {
        PlayerInventory.setActiveGun(gun, this);
    }

    /**
     * The ability is on for duration seconds and off for recharge, again and again. The rotating
     * shield (ActiveShield) and a drone's pair (PlayerDrones, left and right) also appear in the
     * level with that cycle.
     */
    public void activateAbility(AbilityInfo ability, float duration, float recharge) {
        activeAbilities.add(new TimedPassiveAbilities(ability, duration, recharge));
        if (ability.abilityId.equals("rotatingShield")) {
            ActiveShield shield = new ActiveShield();
            shield.setActiveDuration(duration);
            shield.setCooldownDuration(recharge);
            PolygonMap.getInstance().addEntity(shield);
        } else if (ability.getTier() == Constants.tier.drones) {
            PlayerDrones left = Boosters.createDrone(ability.abilityId + "Left", -200, 100, duration, recharge);
            PlayerDrones right = Boosters.createDrone(ability.abilityId + "Right", 200, 100, duration, recharge);
            if (left != null) PolygonMap.getInstance().addEntity(left);
            if (right != null) PolygonMap.getInstance().addEntity(right);
        }
    }

    public void deactivateAbilities(boolean destroyShields) {
        activeAbilities.clear();
        if (destroyShields) ActiveAbility.destroyActiveShields();
    }

    /** An ability's current "value", 0 while it is not active. */
    public static float getAbilityValue(String abilityId) {
        if (AbilityManager.abilitiesByName.get(abilityId) == null || !AbilityManager.isAbilityActive(abilityId)) return 0;
        return Float.parseFloat(AbilityManager.abilitiesByName.get(abilityId).getCurrentValues().getOrDefault("value", "0"));
    }

    public float getDamageBonus() {
        return 1 + getAbilityValue("increaseDamage") / 100f;
    }

    public float getDamageMultiplier() {
        return isPlayerBoosted ? boostMultiplier : 1;
    }

    public float getCritChance() {
        return getAbilityValue("critDamage");
    }

    public boolean isCritActive() {
        return getAbilityValue("critDamage") > 0;
    }

    public boolean isAutoAimEnabled() {
        return homingRadius > 0;
    }

    public boolean isAttracting() {
        return attractionRadius > 0;
    }

    /** A moving platform carries the player along (vertical, or horizontal). */
    public void setPlatformSpeed(float speed, boolean vertical) {
        if (vertical) platformSpeedY = speed;
        else platformSpeedX = speed;
    }

    public float getPickupRangeBonus() {
        return getAbilityValue("increaseItemPickUpRange");
    }

    public float getPickupRangeMultiplier() {
        return 1 + getAbilityValue("increaseItemPickUpRange") / 100f;
    }

    public float getFireRateBonus(BulletSpawner spawner) {
        return spawner.parent == this ? getAbilityValue("fireRate") / 100f : 0;
    }

    public float getDeathNovaKillInterval() {
        return getAbilityValue("deathNova");
    }

    public float getLifeStealKillInterval() {
        return getAbilityValue("lifeSteal");
    }

    /** A health orb heals by the life steal value. */
    public void onHealthOrbCollected() {
        health = Math.min(maxHealth, health + Math.max(1, getAbilityValue("lifeSteal")));
        updateHealthBar();
    }

    // ---- hooks for the rides

    public void onStart() {
        setInputEnabled(true);
    }

    public void onActivate() {
        isHidden = false;
    }

    public void resetPlayer() {
        health = maxHealth;
        isDead = false;
        releaseInput();
        velocity.set(0, 0);
    }

    public boolean isRideable() {
        return rocketState;
    }

    public boolean canBeHit() {
        return canTakeDamage();
    }

    public boolean canBeSquished() {
        return !isInvincible;
    }

    public boolean isBlocked() {
        return velocity.x == 0 && (leftPressed || rightPressed);
    }

    public boolean isEnemy() {
        return false;
    }

    public boolean hasCollisionBody() {
        return collision != null;
    }

    public void onResume() {
        releaseInput();
    }

    @Override
    public void onPause() {
        releaseInput();
    }

    public void onMount() {
    }

    public void onUnmount() {
    }

    public void onRelease() {
    }

    public void onHidePressed() {
    }

    public void savePlayerData() {
    }

    public void onEnterScene() {
    }

    public void onLeaveScene() {
    }

    public void onRemovedFromScene() {
    }

    public void onGunsReset() {
    }

    // ---- events

    @Override
    public void handleAnimationEvent(int event, float trackTime, String eventName) {
        if (stateManager != null) stateManager.sendEvent(event, trackTime, eventName);
    }

    @Override
    public void handleInteraction(int animationId) {
        if (stateManager != null) stateManager.sendInput(animationId);
    }

    @Override
    public void dispose() {
        if (stateManager != null) stateManager.update();
        stateManager = null;
        if (dieExplosions != null) dieExplosions.deallocate();
        dieExplosions = null;
        super.dispose();
    }
}
