/*
 * Sets up and runs pooled projectiles. Static code builds one object pool per bullet type and a
 * few lookup tables keyed by animation id, and each instance is set up from BulletData, moved
 * every frame, then torn down. Pool size counters must be set before the matching create*Pool
 * call. Bullets are set up through applyData and initBullet; initBullet reads the current
 * animation to pick trail, shake, glow and impact effects. Each frame updateVisuals runs the
 * subclass motion, then the terrain, animation and bounds checks. The hit, damage, terrain and
 * bounds paths all end in deactivate, which plays impact effects, releases the trail and calls the
 * subclass onRelease.
 */
package com.taltavik.newgameproject.bullets;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.EventData;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.AdditiveObjectManager;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.BulletSpawnerPowerUpVariants;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ParticleFX;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.bullets.enemybullets.LaserBullet;
import com.taltavik.newgameproject.bullets.enemybullets.RoundingBullet;
import com.taltavik.newgameproject.bullets.enemybullets.SniperMarkerMissile;
import com.taltavik.newgameproject.bullets.playerbullets.AirStrikeBomb;
import com.taltavik.newgameproject.bullets.playerbullets.AircraftMissile;
import com.taltavik.newgameproject.bullets.playerbullets.HammerBullet;
import com.taltavik.newgameproject.bullets.playerbullets.HomingBullet;
import com.taltavik.newgameproject.bullets.playerbullets.Laser;
import com.taltavik.newgameproject.bullets.playerbullets.NuclearBlasterBullet;
import com.taltavik.newgameproject.bullets.playerbullets.PlasmaGunBullet;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerCustomBullet;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerFireStreamBulletAnimation;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerFireStreamBulletCollider;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerGrenadeBullet;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerTankMachineGunBullet;
import com.taltavik.newgameproject.bullets.playerbullets.Rocket;
import com.taltavik.newgameproject.bullets.playerbullets.ShotGunBullet;
import com.taltavik.newgameproject.bullets.playerbullets.WeaponXBullet;
import com.taltavik.newgameproject.bullets.playerbullets.WideGunBullet;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.DynamicDifficulty;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

import java.util.Iterator;

public abstract class Bullet extends GameObject {
    /**
     * Preallocation counts that the create*Pool methods read at the moment a pool is built.
     * Changing one after its pool exists has no effect, because each creator returns early when
     * its pool is non-null.
     */
    public static int hammerPoolSize = 0;
    public static int machineGunPoolSize = 0;
    public static int rocketPoolSize = 0;
    public static int wideGunPoolSize = 0;
    public static int grenadePoolSize = 0;
    public static int homingPoolSize = 0;
    public static int shotGunPoolSize = 0;
    public static int roundingPoolSize = 0;
    public static int weaponXPoolSize = 0;
    public static int fireStreamPoolSize = 0;
    public static int laserBulletPoolSize = 0;
    public static int aircraftMissilePoolSize = 0;
    public static int customBulletPoolSize = 0;
    public static int playerCustomPoolSize = 0;
    public static int airStrikePoolSize = 0;
    public static int sniperMarkerPoolSize = 0;
    public static int blasterPoolSize = 0;
    /**
     * Maps an animation id to the camera shake ids listed for it in BulletImpactCamShake.csv;
     * applyHitEffect picks one entry at random.
     */
    public static DictionaryKeyValue<Integer, Integer[]> camShakeByAnim;
    /**
     * Shared by all bullets. applyData wraps it into 0..48 and uses it as the two-digit fraction
     * of a layer 1 bullet's zDepth.
     */
    public static int zOrderCounter;
    /**
     * These three are reassigned by every constructor call and cleared by releaseVfx; getImpactVfx
     * chooses among them.
     */
    public static VFXData chaserImpactVfx;
    public static VFXData chaserImpactVfxAlt;
    public static VFXData waterChaserImpactVfx;
    /**
     * The next three tables act as sets of animation ids, with every stored value set to 1. The
     * constructor builds each one from a skeleton event the first time it is null.
     */
    public static DictionaryKeyValue<Integer, Integer> energyBallIds;
    public static DictionaryKeyValue<Integer, Integer> missileImpactIds;
    public static DictionaryKeyValue<Integer, Integer> vibrationIds;
    public int spawnOrder;
    /**
     * Ids of objects this bullet has already damaged. onCollision skips dealDamage for any id
     * found here, so an object is damaged once while it stays in the map.
     */
    public DictionaryKeyValue<Integer, Entity> hitObjects = new DictionaryKeyValue<>();
    public Timer lifeTimer;
    public float lifeTime;
    public boolean isDead;
    public boolean useAltImpact;
    public boolean isReflected;
    public int hitCount;
    public Entity owner;
    public int impactVfxId;
    /**
     * Set once impact effects have run, or by checkOutOfBounds before it removes the bullet.
     * deactivate checks it so impact effects are not spawned again.
     */
    public boolean hasFinished;
    public ExplosionFrame explosion;
    public boolean allowRecycle;
    public Bone timelineAnim;
    public boolean isDestroyable;
    public VFXData activeVfx;
    public VFXData altVfx;
    /**
     * True when the current animation id is in missileImpactIds; it raises the impact effect scale
     * in getDamageMultiplier.
     */
    public boolean isEnhanced;
    public Player shooter;
    public boolean canCrit;
    public boolean isPlayerBullet;
    /**
     * Set only when dealDamage saw the target actually lose health; deactivate uses it to mark
     * layer 1 bullets recyclable.
     */
    public boolean hasHit;
    /**
     * Makes a nested dispose call return at once while a dispose is already in progress.
     */
    public boolean isReleasing = false;
    public ParticleFX trailFx;
    public Bone jetAnim;
    public VFXData enhancedVfx;
    public VFXData enhancedAltVfx;
    public boolean hitShielded;
    /**
     * camShakeId and its X and Y parameters come from BulletData and are fired by applyCameraShake
     * on deactivation, separately from impactShakeId.
     */
    public int camShakeId;
    public int camShakeX;
    public int camShakeY;
    public boolean hasImpactGlow;
    /**
     * The shake fired by spawnImpactEffects. It is taken from BulletData.camShakeIds, or from
     * camShakeByAnim when it is still 0 at initBullet.
     */
    public int impactShakeId;
    public boolean isPiercing;
    /**
     * -999 means no bounce angle has been computed; impact effects then derive their angle from
     * the velocity.
     */
    public float cachedAngle = -999.0f;
    /**
     * Scratch points allocated once in the constructor and reused by handleCollision and
     * computeBounceAngle, so those methods create no new points.
     */
    public Point lineStart;
    public Point lineEnd;
    public Point collisionOut;
    public Point edgeStart;
    public Point edgeEnd;
    public Point edgeLeft;
    public Point edgeRight;
    /**
     * Frames since initBullet, counted at the start of updateVisuals; handleCollision ignores
     * bullets younger than three.
     */
    public int ageFrames;
    public ArrayList<Integer> impactSounds;
    public Point renderPos;
    public boolean isExpired;
    public boolean isTracking;

    public Bullet(int typeId, int layer) {
        super(typeId);
        this.renderLayer = layer;
        this.typeId = typeId;
        this.isOnGround = true;
        this.explosion = new ExplosionFrame();
        // The inherited bullet field points back at this object. drawEntity reads it, and
        // isActiveBullet reads the same field on other entities.
        bullet = this;
        this.isDead = false;
        // These three effects are looked up again on every construction, not only the first.
        chaserImpactVfx = VFXData.fromName("timelineFX/air/enemyChaserImpact");
        chaserImpactVfxAlt = VFXData.fromName("timelineFX/air/enemyChaserImpact1");
        waterChaserImpactVfx = VFXData.fromName("timelineFX/waterExplosion/water_chaserImpact");
        this.lineStart = new Point();
        this.lineEnd = new Point();
        this.collisionOut = new Point();
        this.edgeStart = new Point();
        this.edgeEnd = new Point();
        this.edgeLeft = new Point();
        this.edgeRight = new Point();
        this.renderPos = new Point();
        // Each table below is built only while its static is null, so a skeleton event scan runs
        // once until the table is cleared. BitmapCacher's skeletons must be loaded before the
        // first bullet is created.
        if (missileImpactIds == null) {
            missileImpactIds = new DictionaryKeyValue<>();
            EventData event = null;
            // Finds the first skeleton event with this name. If there is none, the table stays
            // empty and later lookups return null.
            Iterator iterator = BitmapCacher.enemyBulletSkeleton.skeletonData.getEvents().iterator();
            while (iterator.hasNext()) {
                EventData next = (EventData) iterator.next();
                if (next.getName().equals("missleImpact")) {
                    event = next;
                    break;
                }
            }
            if (event != null) {
                // The event string is split on commas and each name becomes an id. For example
                // "a,b" yields two entries, the ids of a and b, each mapped to 1.
                String[] ids = Utility.splitString(event.getString(), ",");
                for (int index = 0; index < ids.length; index++) {
                    Debug.log("missile: " + ids[index]);
                    missileImpactIds.put(PlatformService.getIdFromName(ids[index]), 1);
                }
            }
        }
        if (vibrationIds == null) {
            vibrationIds = new DictionaryKeyValue<>();
            EventData event = null;
            Iterator iterator = BitmapCacher.enemyBulletSkeleton.skeletonData.getEvents().iterator();
            while (iterator.hasNext()) {
                EventData next = (EventData) iterator.next();
                if (next.getName().equals("vibrationList")) {
                    event = next;
                    break;
                }
            }
            if (event != null) {
                String[] ids = Utility.splitString(event.getString(), ",");
                for (int index = 0; index < ids.length; index++) {
                    Debug.log("vibrationList: " + ids[index]);
                    vibrationIds.put(PlatformService.getIdFromName(ids[index]), 1);
                }
            }
        }
        if (energyBallIds == null) {
            energyBallIds = new DictionaryKeyValue<>();
            EventData event = null;
            // energyBallIds is read from the additive VFX skeleton rather than the enemy bullet
            // skeleton.
            Iterator iterator = BitmapCacher.additiveVfxSkeleton.skeletonData.getEvents().iterator();
            while (iterator.hasNext()) {
                EventData next = (EventData) iterator.next();
                if (next.getName().equals("energyBall")) {
                    event = next;
                    break;
                }
            }
            if (event != null) {
                String[] ids = Utility.splitString(event.getString(), ",");
                for (int index = 0; index < ids.length; index++) {
                    energyBallIds.put(PlatformService.getIdFromName(ids[index]), 1);
                }
            }
        }
        // Each CSV row maps an animation name to a comma-separated list of shake names;
        // getIdFromName turns both sides into ids.
        if (camShakeByAnim == null) {
            ConfigrationAttributes configrationAttributes = new ConfigrationAttributes("Configs/GameObjects/BulletImpactCamShake.csv");
            camShakeByAnim = new DictionaryKeyValue<>();
            com.taltavik.platform.Iterator<String> keys = configrationAttributes.attributes.keyIterator();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = configrationAttributes.attributes.get(key);
                int animId = PlatformService.getIdFromName(key);
                String[] shakeIds = Utility.splitString(value, ",");
                Integer[] numArr = new Integer[shakeIds.length];
                for (int index = 0; index < shakeIds.length; index++) {
                    numArr[index] = PlatformService.getIdFromName(shakeIds[index]);
                }
                camShakeByAnim.put(animId, numArr);
            }
        }
    }

    /**
     * Clears the three effects and two id tables so the next constructor reloads them.
     * vibrationIds and camShakeByAnim are left in place and keep their contents.
     */
    public static void releaseVfx() {
        chaserImpactVfxAlt = null;
        chaserImpactVfx = null;
        waterChaserImpactVfx = null;
        missileImpactIds = null;
        energyBallIds = null;
    }

    /**
     * Sets the custom bullet pool size to 250 for a following createCustomPool call.
     */
    public static void resetPoolCap(String str) {
        customBulletPoolSize = 250;
    }

    /**
     * Zeroes every pool size counter. Call it before filling in new sizes and building pools.
     */
    public static void resetCounters() {
        machineGunPoolSize = 0;
        hammerPoolSize = 0;
        rocketPoolSize = 0;
        wideGunPoolSize = 0;
        grenadePoolSize = 0;
        homingPoolSize = 0;
        shotGunPoolSize = 0;
        roundingPoolSize = 0;
        weaponXPoolSize = 0;
        fireStreamPoolSize = 0;
        laserBulletPoolSize = 0;
        aircraftMissilePoolSize = 0;
        customBulletPoolSize = 0;
        playerCustomPoolSize = 0;
        airStrikePoolSize = 0;
        sniperMarkerPoolSize = 0;
        blasterPoolSize = 0;
        machineGunPoolSize = 0;
        hammerPoolSize = 0;
        rocketPoolSize = 0;
        wideGunPoolSize = 0;
        grenadePoolSize = 0;
        homingPoolSize = 0;
        shotGunPoolSize = 0;
        roundingPoolSize = 0;
        weaponXPoolSize = 0;
        fireStreamPoolSize = 0;
        laserBulletPoolSize = 0;
        aircraftMissilePoolSize = 0;
        customBulletPoolSize = 0;
        playerCustomPoolSize = 0;
        airStrikePoolSize = 0;
        sniperMarkerPoolSize = 0;
        blasterPoolSize = 0;
        new DictionaryKeyValue();
        machineGunPoolSize = 0;
        hammerPoolSize = 0;
        rocketPoolSize = 0;
        wideGunPoolSize = 0;
        grenadePoolSize = 0;
        homingPoolSize = 0;
        shotGunPoolSize = 0;
        roundingPoolSize = 0;
        weaponXPoolSize = 0;
        fireStreamPoolSize = 0;
        laserBulletPoolSize = 0;
        aircraftMissilePoolSize = 0;
        customBulletPoolSize = 0;
        playerCustomPoolSize = 0;
        airStrikePoolSize = 0;
        sniperMarkerPoolSize = 0;
        blasterPoolSize = 0;
        new DictionaryKeyValue();
        machineGunPoolSize = 0;
        hammerPoolSize = 0;
        rocketPoolSize = 0;
        wideGunPoolSize = 0;
        grenadePoolSize = 0;
        homingPoolSize = 0;
        shotGunPoolSize = 0;
        roundingPoolSize = 0;
        weaponXPoolSize = 0;
        fireStreamPoolSize = 0;
        laserBulletPoolSize = 0;
        aircraftMissilePoolSize = 0;
        customBulletPoolSize = 0;
        playerCustomPoolSize = 0;
        airStrikePoolSize = 0;
        sniperMarkerPoolSize = 0;
        blasterPoolSize = 0;
        new DictionaryKeyValue();
    }

    public static void logPoolEmpty(String str) {
        Debug.log("bulletPoolEmpty: " + str, (short) 2);
    }

    /**
     * Level type 2 always gets the water impact effect; otherwise low-end devices get the
     * alternate effect and others the default.
     */
    public static VFXData getImpactVfx() {
        if (ViewGameplay.instance.getPlayer().levelType == 2) {
            return waterChaserImpactVfx;
        }
        return PlatformService.isLowEndDevice() ? chaserImpactVfxAlt : chaserImpactVfx;
    }

    /**
     * Each create*Pool method below follows one pattern: return if the pool exists, otherwise
     * create it and preallocate the count held in the matching static. The pool field is assigned
     * before preallocate, so if preallocate throws, the partly filled pool stays and later calls
     * return early.
     */
    public static void createAircraftMissilePool() {
        if (AircraftMissile.bulletPool != null) {
            return;
        }
        try {
            AircraftMissile.bulletPool = new ObjectPool();
            AircraftMissile.bulletPool.preallocate(AircraftMissile.class, aircraftMissilePoolSize);
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for Aircraft Missile");
            e.printStackTrace();
        }
    }

    public static void createAirStrikePool() {
        if (AirStrikeBomb.bulletPool != null) {
            return;
        }
        try {
            AirStrikeBomb.bulletPool = new ObjectPool();
            AirStrikeBomb.bulletPool.preallocate(AirStrikeBomb.class, airStrikePoolSize);
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for AirStrike bombs");
            e.printStackTrace();
        }
    }

    public static void createCustomPool() {
        // Skips building the enemy custom pool when the power-up map's first file name contains
        // playerGuns.
        PolygonMap polygonMap = BulletSpawnerPowerUpVariants.tempMap;
        if (polygonMap != null && polygonMap.fileNames[0].contains("playerGuns")) {
            return;
        }
        if (CustomBullet.bulletPool != null) {
            return;
        }
        try {
            CustomBullet.bulletPool = new ObjectPool();
            CustomBullet.bulletPool.preallocate(CustomBullet.class, customBulletPoolSize);
            // initDestroyableIds runs only when this pool is first built, since a second call
            // returns above.
            CustomBullet.initDestroyableIds();
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for Custom Bullets");
            e.printStackTrace();
        }
    }

    public static void createHammerPool() {
        if (HammerBullet.bulletPool != null) {
            return;
        }
        try {
            HammerBullet.bulletPool = new ObjectPool();
            HammerBullet.bulletPool.preallocate(HammerBullet.class, hammerPoolSize);
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for Hammer bullets");
            e.printStackTrace();
        }
    }

    public static void createHomingPool() {
        if (HomingBullet.bulletPool != null) {
            return;
        }
        try {
            HomingBullet.bulletPool = new ObjectPool();
            HomingBullet.bulletPool.preallocate(HomingBullet.class, homingPoolSize);
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for HomingBullet");
            e.printStackTrace();
        }
    }

    public static void createLaserPool() {
        if (LaserBullet.bulletPool != null) {
            return;
        }
        try {
            LaserBullet.bulletPool = new ObjectPool();
            LaserBullet.bulletPool.preallocate(LaserBullet.class, laserBulletPoolSize);
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for LaserBullet");
            e.printStackTrace();
        }
    }

    public static void createLaserBeamPool() {
        if (Laser.bulletPool != null) {
            return;
        }
        try {
            Laser.bulletPool = new ObjectPool();
            // The laser beam pool has a fixed size of 2 instead of a counter.
            Laser.bulletPool.preallocate(Laser.class, 2);
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for Laser");
            e.printStackTrace();
        }
    }

    public static void createNuclearPool() {
        if (NuclearBlasterBullet.bulletPool != null) {
            return;
        }
        try {
            NuclearBlasterBullet.bulletPool = new ObjectPool();
            NuclearBlasterBullet.bulletPool.preallocate(NuclearBlasterBullet.class, blasterPoolSize);
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for NuclearBlasterBullet");
            e.printStackTrace();
        }
    }

    public static void createPlasmaPool() {
        if (PlasmaGunBullet.bulletPool != null) {
            return;
        }
        try {
            PlasmaGunBullet.bulletPool = new ObjectPool();
            // Shares blasterPoolSize with the nuclear blaster pool, so one counter sizes both
            // pools.
            PlasmaGunBullet.bulletPool.preallocate(PlasmaGunBullet.class, blasterPoolSize);
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for Plasma Gun");
            e.printStackTrace();
        }
    }

    public static void createPlayerCustomPool() {
        if (PlayerCustomBullet.bulletPool != null) {
            return;
        }
        try {
            PlayerCustomBullet.bulletPool = new ObjectPool();
            PlayerCustomBullet.bulletPool.preallocate(PlayerCustomBullet.class, playerCustomPoolSize);
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for Player Custom Bullets");
            e.printStackTrace();
        }
    }

    public static void createFireStreamPool() {
        if (PlayerFireStreamBulletAnimation.bulletPool != null) {
            return;
        }
        try {
            PlayerFireStreamBulletAnimation.bulletPool = new ObjectPool();
            PlayerFireStreamBulletAnimation.bulletPool.preallocate(PlayerFireStreamBulletAnimation.class, fireStreamPoolSize);
            PlayerFireStreamBulletCollider.bulletPool = new ObjectPool();
            // The collider pool is fixed at 10 and built in the same try block, so an exception
            // from the first preallocate leaves it unbuilt.
            PlayerFireStreamBulletCollider.bulletPool.preallocate(PlayerFireStreamBulletCollider.class, 10);
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for FireBall");
            e.printStackTrace();
        }
    }

    public static void createGrenadePool() {
        if (PlayerGrenadeBullet.bulletPool != null) {
            return;
        }
        try {
            PlayerGrenadeBullet.bulletPool = new ObjectPool();
            PlayerGrenadeBullet.bulletPool.preallocate(PlayerGrenadeBullet.class, grenadePoolSize);
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for PlayerGrenadeBullet");
            e.printStackTrace();
        }
    }

    public static void createMachineGunPool() {
        if (PlayerTankMachineGunBullet.bulletPool != null) {
            return;
        }
        try {
            PlayerTankMachineGunBullet.bulletPool = new ObjectPool();
            PlayerTankMachineGunBullet.bulletPool.preallocate(PlayerTankMachineGunBullet.class, machineGunPoolSize);
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for PlayerMachineGun");
            e.printStackTrace();
        }
    }

    public static void createRocketPool() {
        if (Rocket.bulletPool != null) {
            return;
        }
        try {
            Rocket.bulletPool = new ObjectPool();
            Rocket.bulletPool.preallocate(Rocket.class, rocketPoolSize);
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for Rocket");
            e.printStackTrace();
        }
    }

    public static void createRoundingPool() {
        if (RoundingBullet.bulletPool != null) {
            return;
        }
        try {
            RoundingBullet.bulletPool = new ObjectPool();
            RoundingBullet.bulletPool.preallocate(RoundingBullet.class, roundingPoolSize);
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for RoundingBullet");
            e.printStackTrace();
        }
    }

    public static void createShotGunPool() {
        if (ShotGunBullet.bulletPool != null) {
            return;
        }
        try {
            ShotGunBullet.bulletPool = new ObjectPool();
            ShotGunBullet.bulletPool.preallocate(ShotGunBullet.class, shotGunPoolSize);
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for ShotGun");
            e.printStackTrace();
        }
    }

    public static void createSniperMarkerPool() {
        if (SniperMarkerMissile.bulletPool != null) {
            return;
        }
        try {
            SniperMarkerMissile.bulletPool = new ObjectPool();
            SniperMarkerMissile.bulletPool.preallocate(SniperMarkerMissile.class, sniperMarkerPoolSize);
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for Sniper Marker Missile");
            e.printStackTrace();
        }
    }

    public static void createWeaponXPool() {
        if (WeaponXBullet.pool != null) {
            return;
        }
        try {
            WeaponXBullet.pool = new ObjectPool();
            WeaponXBullet.pool.preallocate(WeaponXBullet.class, weaponXPoolSize);
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for WeaponXBullet");
            e.printStackTrace();
        }
    }

    public static void createWideGunPool() {
        if (WideGunBullet.pool != null) {
            return;
        }
        try {
            WideGunBullet.pool = new ObjectPool();
            WideGunBullet.pool.preallocate(WideGunBullet.class, wideGunPoolSize);
        } catch (Exception e) {
            Debug.log("Error creating bulletPool for WideGun");
            e.printStackTrace();
        }
    }

    /**
     * Spends the bullet's health by the damage it just dealt. At 0.2 or below, the bullet is
     * clipped against the target's collision shape and deactivated. Example: health 1.0 and 0.9
     * dealt leaves 0.1, which ends it; 0.5 dealt leaves 0.5 and it flies on.
     */
    public void applyDamage(float f, GameObject gameObject) {
        float f2 = this.health - f;
        this.health = f2;
        if (f2 <= 0.2f) {
            if (gameObject.collision != null) {
                damageObject(gameObject);
            }
            deactivate();
        }
    }

    /**
     * Plays the one-time impact. It picks the VFX, shakes the camera, and spawns either an
     * additive effect by id or a VFXData effect. It then plays a random impact sound and sets
     * hasFinished.
     */
    public void spawnImpactEffects() {
        String str;
        // The alternate impact replaces the active one before the level type 2 swap below, so in
        // level type 2 a non-null enhancedVfx wins over both.
        if (this.useAltImpact) {
            this.activeVfx = this.altVfx;
        }
        if (this.impactShakeId != 0) {
            // The debug label is built only in debug mode; otherwise the shake gets null.
            if (Debug.debugMode) {
                str = this + " impact";
            } else {
                str = null;
            }
            CameraController.shakeCamera(this.impactShakeId, str);
        }
        if (ViewGameplay.instance.getPlayer().levelType == 2) {
            VFXData vFXData = this.enhancedVfx;
            if (vFXData != null) {
                this.activeVfx = vFXData;
            }
            VFXData vFXData2 = this.enhancedAltVfx;
            if (vFXData2 != null) {
                this.altVfx = vFXData2;
            }
        }
        // The numeric impact id is used only when no VFXData is set. Its rotation is the angle
        // plus 90 and its scale is 40 percent of the bullet's; for example a bounce angle of 30
        // gives 120.
        if (this.impactVfxId != 0 && this.activeVfx == null) {
            float f = this.cachedAngle;
            if (f == -999.0f) {
                f = Utility.getAngle(this.velocity.x, -this.velocity.y);
            }
            AdditiveVFX.createAdditiveVFX(this.impactVfxId, getRenderPosition(), false, 1, f + 90.0f, getScaleValue() * 0.4f, false, this);
            if (this.hasImpactGlow && this.isInsideRect(PolygonMap.cameraRect)) {
                PlatformService.vibrate(0.4f, 0.9f, 400);
            }
        } else if (this.activeVfx != null) {
            // An off-screen VFXData impact returns here, before the sound and before hasFinished
            // is set, so a later deactivate call runs this method again.
            if (!this.isInsideRect(PolygonMap.cameraRect)) {
                return;
            }
            if (this.hasImpactGlow) {
                PlatformService.vibrate(0.4f, 0.9f, 400);
            }
            float f2 = 1.0f;
            // Scale is the timeline bone's X scale (1 if there is no bone) times the bullet's
            // scale times getDamageMultiplier. Example: 0.5 × 2 × 1.5 = 1.5.
            Bone bone = this.timelineAnim;
            if (bone != null) {
                f2 = bone.getScaleX();
            }
            float f3 = this.cachedAngle;
            // In this branch a bounce angle is used as it is, while the velocity fallback has 90
            // added.
            if (f3 == -999.0f) {
                f3 = Utility.getAngle(this.velocity.x, -this.velocity.y) + 90.0f;
            }
            float scale = f2 * getScaleValue();
            try {
                Entity effect = VFXData.createEffectAt(this.activeVfx, getRenderPosition(), false, 1, f3, scale * getDamageMultiplier(), false, this, false, null);
                if (effect instanceof ParticleFX) {
                    ((ParticleFX) effect).setRotation(-f3);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        ArrayList<Integer> arrayList = this.impactSounds;
        if (arrayList != null) {
            // Picks one sound by a random index into the list.
            SoundManager.playSound(arrayList.get(PlatformService.getRandomInt(arrayList.size())).intValue(), false);
        }
        this.hasFinished = true;
    }

    /**
     * Damages each object once, keyed by its id; later contacts with the same object reach only
     * onHitTarget. The player (type 100, cast to Player) is skipped entirely while invincible or
     * unable to take damage, and onHitTarget is not called then either. The result is always
     * false.
     */
    @Override
    public boolean onCollision(GameObject gameObject) {
        if (this.hitObjects.get(gameObject.getId()) == null) {
            if (gameObject.typeId == 100) {
                Player player = (Player) gameObject;
                if (player.isInvincible) {
                    return false;
                }
                if (!player.canTakeDamage()) {
                    return false;
                }
            }
            dealDamage(gameObject);
            addHitObject(gameObject);
            onHitOther(gameObject);
        }
        onHitTarget(gameObject);
        return false;
    }

    /**
     * Prepares a bullet for a new flight. The trail and effect flags read the skeleton and current
     * animation, so those must be set before this call. A trail also needs Game.isInitialized and
     * a non-null BulletData.
     */
    public void initBullet(BulletData bulletData) {
        ParticleFX particleFX;
        this.ageFrames = 0;
        // Resets the frame age and the bounce angle marker so collision and impact logic start
        // fresh.
        this.cachedAngle = -999.0f;
        int viewId = GameManager.currentView.viewId;
        // Bullets created while the current view id is 500 or 524 are marked inactive in the view.
        this.isActiveInView = (viewId == 500 || viewId == 524) ? false : true;
        updateDamageScale();
        // The alternate trail is used only with useAltImpact and a non-null altTrailParticle;
        // otherwise the regular trail is used if there is one. Both attach to the jet bone, or to
        // the root bone when the skeleton has none.
        if (this.useAltImpact && bulletData != null && bulletData.altTrailParticle != null && Game.isInitialized) {
            this.jetAnim = this.animation.spineSkeleton.skeleton.findBone("jet");
            if (this.jetAnim == null) {
                this.jetAnim = this.animation.spineSkeleton.skeleton.getRootBone();
            }
            if (ViewGameplay.instance.getPlayer().levelType == 2) {
                particleFX = ParticleFX.createParticleFX(bulletData.waterAltTrailParticle, this.jetAnim.getWorldX(), this.jetAnim.getWorldY(), true, -1, 0.0f, this.jetAnim.getScaleX() * getScaleValue(), false, 255.0f, 255.0f, 255.0f, 255.0f, this.jetAnim, this, false, false, true);
            } else {
                particleFX = ParticleFX.createParticleFX(bulletData.altTrailParticle, this.jetAnim.getWorldX(), this.jetAnim.getWorldY(), true, -1, 0.0f, this.jetAnim.getScaleX() * getScaleValue(), false, 255.0f, 255.0f, 255.0f, 255.0f, this.jetAnim, this, false, false, true);
            }
            this.trailFx = particleFX;
            // The trail's depth is 0.001 above the bullet's, so the two sort right next to each
            // other.
            this.trailFx.zDepth = this.zDepth + 0.001f;
        } else if (bulletData != null && bulletData.trailParticle != null && Game.isInitialized) {
            this.jetAnim = this.animation.spineSkeleton.skeleton.findBone("jet");
            if (this.jetAnim == null) {
                this.jetAnim = this.animation.spineSkeleton.skeleton.getRootBone();
            }
            if (ViewGameplay.instance.getPlayer().levelType == 2) {
                particleFX = ParticleFX.createParticleFX(bulletData.waterTrailParticle, this.jetAnim.getWorldX(), this.jetAnim.getWorldY(), true, -1, 0.0f, this.jetAnim.getScaleX() * getScaleValue(), false, 255.0f, 255.0f, 255.0f, 255.0f, this.jetAnim, this, false, false, true);
            } else {
                particleFX = ParticleFX.createParticleFX(bulletData.trailParticle, this.jetAnim.getWorldX(), this.jetAnim.getWorldY(), true, -1, 0.0f, this.jetAnim.getScaleX() * getScaleValue(), false, 255.0f, 255.0f, 255.0f, 255.0f, this.jetAnim, this, false, false, true);
            }
            this.trailFx = particleFX;
            this.trailFx.zDepth = this.zDepth + 0.001f;
        }
        // These key on animation.currentAnimation. updateTrailFlag sets isEnhanced,
        // updateEnergyFlag sets hasImpactGlow, and applyHitEffect fills impactShakeId from
        // camShakeByAnim.
        updateTrailFlag();
        updateLightState();
        updateEnergyFlag();
        applyHitEffect();
    }

    /**
     * Copies spawn parameters from BulletData into the bullet. impactShakeId is overwritten only
     * when camShakeIds is non-null.
     */
    public void applyData(BulletData bulletData) {
        this.isTracking = bulletData.isTracking;
        this.shooter = bulletData.shooter;
        boolean sniperBullet = bulletData.isSniperBullet;
        this.activeVfx = bulletData.impactVfx;
        this.altVfx = bulletData.altImpactVfx;
        this.isPiercing = bulletData.isPiercing;
        this.enhancedVfx = bulletData.waterImpactVfx;
        this.enhancedAltVfx = bulletData.waterAltImpactVfx;
        this.owner = bulletData.owner;
        if (this.renderLayer == 1) {
            // Player bullets get a unique two-digit fraction so their draw order stays stable
            int counter = zOrderCounter % 49;
            zOrderCounter = counter;
            String str;
            if (counter <= 9) {
                StringBuilder s = new StringBuilder();
                s.append("0");
                s.append(zOrderCounter);
                str = s.toString();
            } else {
                StringBuilder s2 = new StringBuilder();
                s2.append(zOrderCounter);
                s2.append("");
                str = s2.toString();
            }
            // The integer part of posZ is kept and the counter becomes the fraction. Example: posZ
            // 3.7 with counter 5 gives 3.05; a counter of 52 first wraps to 3 and gives 3.03. The
            // counter then advances, so fractions cycle from .00 to .48.
            this.zDepth = Float.parseFloat(((int) bulletData.posZ) + "." + str);
            zOrderCounter = zOrderCounter + 1;
        } else {
            this.zDepth = bulletData.posZ;
        }
        int[] iArr = bulletData.camShakeIds;
        if (iArr != null) {
            // Picks one of the configured shake ids at random.
            this.impactShakeId = iArr[PlatformService.getRandomInt(iArr.length)];
        }
        this.position.set(bulletData.posX, bulletData.posY, bulletData.posZ);
        this.positionZ = bulletData.positionZ;
        setScaleXY(bulletData.scaleX, bulletData.scaleY);
        this.damage = bulletData.damage;
        this.velocity.set(bulletData.velocityX, bulletData.velocityY);
        this.useAltImpact = bulletData.useAltImpact;
        this.camShakeId = bulletData.camShakeId;
        this.camShakeX = bulletData.camShakeX;
        this.camShakeY = bulletData.camShakeY;
        VFXData altImpactFx = bulletData.altImpactVfx;
        this.impactSounds = bulletData.impactSounds;
    }

    /**
     * Extends this frame's movement to the far edge of the bullet's collision box and clips it
     * against the target's shape through handleCollision. r is the angle from the previous
     * position to position plus velocity. The end point adds half the width times cos r to x and
     * subtracts half the height times sin r from y; with no box it is just position plus velocity.
     */
    public final void damageObject(GameObject gameObject) {
        float f;
        float f2;
        float f3 = this.prevX;
        float f4 = this.prevY;
        Point point = this.position;
        float f5 = point.x;
        Point point2 = this.velocity;
        float r = (float) Utility.angleBetween(f3, f4, f5 + point2.x, point.y + point2.y);
        Collision collision = this.collision;
        if (collision != null) {
            f2 = collision.getHeight() / 2.0f;
            f = this.collision.getWidth() / 2.0f;
        } else {
            f = 0.0f;
            f2 = 0.0f;
        }
        handleCollision(gameObject.collision, this.position.x + this.velocity.x + (Utility.cosDegrees(r) * f), (this.position.y + this.velocity.y) - (Utility.sinDegrees(r) * f2));
    }

    /**
     * Intersects the segment from the previous position to (f, f2) with the shape. On a hit it
     * moves the bullet to the intersection and stores the struck edge's angle in cachedAngle for
     * the impact effect. ageFrames is incremented before updateBullet, so the first two updates
     * after initBullet return here.
     */
    public final void handleCollision(Collision collision, float f, float f2) {
        if (this.ageFrames < 3) {
            return;
        }
        this.lineStart.set(this.prevX, this.prevY);
        this.lineEnd.set(f, f2);
        if (collision.findIntersection(this.lineStart, this.lineEnd, this.edgeStart, this.edgeEnd, this.collisionOut)) {
            this.position.x = this.collisionOut.x;
            this.position.y = this.collisionOut.y;
            this.cachedAngle = computeBounceAngle(this.lineStart, this.edgeStart, this.edgeEnd);
        }
    }

    /**
     * A piercing bullet hit by anything other than an alt-impact bullet passes the hit back to the
     * source as code 12 and keeps its own health. Other bullets lose f health and deactivate at 0
     * or below.
     */
    @Override
    public void takeDamage(Entity entity, float f) {
        if (this.isPiercing && !isActiveBullet(entity)) {
            entity.onChildAdded(12, this);
        } else {
            this.health -= f;
            if (this.health <= 0.0f) {
                deactivate();
            }
        }
    }

    /**
     * A zero bulletImpactId leaves the current impact id unchanged.
     */
    public void loadAttributes(ConfigrationAttributes configrationAttributes) {
        int i = configrationAttributes.bulletImpactId;
        if (i != 0) {
            this.impactVfxId = i;
        }
    }

    /**
     * Layer 2 damage is forced to 1 whatever was set before. The debug boost then multiplies
     * damage by 40, so 1 becomes 40.
     */
    public final void updateDamageScale() {
        if (this.renderLayer == 2) {
            this.damage = 1.0f;
        }
        if (Debug.boostBulletDamage) {
            this.damage *= 40.0f;
        }
    }

    @Override
    public void setAnimationSpeed(float f) {
        if (this.renderLayer == 2) {
            super.setAnimationSpeed(f);
        } else {
            super.setAnimationSpeed(Player.timeScale);
        }
    }

    public void addHitObject(GameObject gameObject) {
        this.hitObjects.put(gameObject.getId(), gameObject);
    }

    public void markExpired() {
        this.isExpired = true;
    }

    @Override
    public void updateLogic() {
    }

    /**
     * Adds 0.2 times animationSpeed to the vertical velocity each call, capped at maxVelocityY.
     * Example: vy 3.9 at speed 1 with a cap of 4 gives 4.1, clamped to 4.
     */
    public void applyGravity() {
        Point point = this.velocity;
        float f = point.y;
        float f2 = this.animationSpeed;
        point.y = f + (0.2f * f2);
        float f3 = this.maxVelocityY;
        if (point.y > f3) {
            point.y = f3;
        }
    }

    public void setAllowRecycle(boolean z) {
        this.allowRecycle = z;
    }

    /**
     * Returns the struck edge's angle, turned by 180 degrees depending on which side of the edge
     * the first point lies. The result therefore depends on the side the bullet came from, not on
     * the edge alone.
     */
    public final float computeBounceAngle(Point point, Point point2, Point point3) {
        // Order the edge end points left to right (then top to bottom) before measuring its angle
        float f7 = point2.x;
        float f8 = point3.x;
        if (f7 < f8) {
            this.edgeLeft.set(point2);
            this.edgeRight.set(point3);
        } else if (f7 > f8) {
            this.edgeLeft.set(point3);
            this.edgeRight.set(point2);
        } else if (point2.y < point3.y) {
            this.edgeLeft.set(point2);
            this.edgeRight.set(point3);
        } else {
            this.edgeLeft.set(point3);
            this.edgeRight.set(point2);
        }
        float edgeAngle = Utility.normalizeAngle((float) Utility.angleBetween(this.edgeLeft, this.edgeRight));
        Point point4 = this.edgeRight;
        float f = point4.x;
        Point point5 = this.edgeLeft;
        float f2 = point5.x;
        float f6 = point.y;
        float f9 = point5.y;
        // Flip the angle when the line start lies on the other side of the edge
        if ((f - f2) * (f6 - f9) - (point.x - f2) * (point4.y - f9) > 0.0f) {
            return Utility.normalizeAngle(edgeAngle + 180.0f);
        }
        return edgeAngle;
    }

    /**
     * Called near the end of deactivate, after the trail is released and the shake fires, and
     * before setRemoved(true).
     */
    public abstract void onRelease();

    /**
     * onHitTarget runs on every onCollision contact; onHitOther runs only on the first contact
     * with an object, after damage is dealt.
     */
    public abstract void onHitTarget(GameObject gameObject);

    public abstract void onHitOther(GameObject gameObject);

    /**
     * drawEntity skips this for dead bullets and sends invulnerable ones to the additive manager
     * instead.
     */
    public abstract void drawBullet(PolygonBatch batch, Point point);

    /**
     * Reports every bullet as inside any rectangle.
     */
    @Override
    public boolean isWithinRect(Rect rect) {
        return true;
    }

    @Override
    public void postUpdate() {
    }

    /**
     * Fires the BulletData shake with its X and Y parameters; an id of 0 means none.
     */
    public final void applyCameraShake() {
        int i = this.camShakeId;
        if (i != 0) {
            CameraController.shakeCameraWithParams(i, this.camShakeX, this.camShakeY, false);
        }
    }

    public void updateAnimation() {
        this.animation.update();
    }

    /**
     * Fills impactShakeId only when it is still 0. The current animation id selects a shake list
     * from camShakeByAnim, and one entry is picked at random.
     */
    public final void applyHitEffect() {
        if (this.impactShakeId == 0) {
            Animation animation = this.animation;
            if (animation != null && animation.spineSkeleton != null) {
                DictionaryKeyValue<Integer, Integer[]> shakes = camShakeByAnim;
                if (shakes != null) {
                    Integer[] ids = shakes.get(animation.currentAnimation);
                    if (ids != null) {
                        this.impactShakeId = ids[PlatformService.getRandomInt(ids.length)];
                    }
                }
            }
        }
    }

    public final void updateLightState() {
        Animation animation = this.animation;
        if (animation != null && animation.spineSkeleton != null && this.isInvulnerable) {
            Integer energyBall = energyBallIds.get(animation.currentAnimation);
        }
    }

    /**
     * Refreshes the collision shape; updateVisuals calls it after the animation update so the
     * shape follows the new pose.
     */
    public void releaseCollision() {
        Collision collision = this.collision;
        if (collision != null) {
            collision.update();
        }
    }

    /**
     * Invulnerable bullets keep their previous isEnhanced. A layer 2 bullet whose animation is
     * listed in missileImpactIds gets its impact VFX replaced by getImpactVfx.
     */
    public final void updateTrailFlag() {
        Animation animation = this.animation;
        if (animation != null && animation.spineSkeleton != null && !this.isInvulnerable) {
            this.isEnhanced = missileImpactIds.get(animation.currentAnimation) != null;
            if (this.isEnhanced && this.renderLayer == 2) {
                this.activeVfx = getImpactVfx();
            }
        }
    }

    /**
     * Adds SimpleObject's velocity to the position each frame, so bullets drift with it while it
     * exists.
     */
    public void followSimpleObject() {
        if (SimpleObject.getInstance() != null) {
            this.position.x += SimpleObject.getInstance().velocity.x;
            this.position.y += SimpleObject.getInstance().velocity.y;
        }
    }

    /**
     * Layer 1 bullets end as soon as they leave the camera rectangle; others end only outside the
     * removal rectangle. hasFinished is set first, so deactivate plays no impact effect here.
     */
    public void checkOutOfBounds() {
        if (this.renderLayer == 1) {
            if (!this.isInsideRect(PolygonMap.cameraRect)) {
                this.hasFinished = true;
                deactivate();
                return;
            }
            return;
        }
        if (!this.isInsideRect(PolygonMap.removalRect)) {
            this.hasFinished = true;
            deactivate();
        }
    }

    /**
     * Returns 1.5 for enhanced layer 2 bullets in level type 2, otherwise 1.4 for type 108 in
     * level type 2, otherwise 1.0. spawnImpactEffects uses it to scale the VFX.
     */
    public final float getDamageMultiplier() {
        if (!this.isEnhanced || this.renderLayer != 2 || ViewGameplay.instance.getPlayer().levelType != 2) {
            return (this.typeId != 108 || ViewGameplay.instance.getPlayer().levelType != 2) ? 1.0f : 1.4f;
        }
        return 1.5f;
    }

    /**
     * Uses the same leading-edge end point as damageObject and looks up a collision polygon there.
     * Layer 2 bullets test the ground and enemy-bullet masks; others test the ground and
     * player-bullet masks.
     */
    public void checkTerrainCollision() {
        float f;
        float f2;
        float f3 = this.prevX;
        float f4 = this.prevY;
        Point point = this.position;
        float f5 = point.x;
        Point point2 = this.velocity;
        float r = (float) Utility.angleBetween(f3, f4, f5 + point2.x, point.y + point2.y);
        Collision collision = this.collision;
        if (collision != null) {
            f2 = collision.getHeight() / 2.0f;
            f = this.collision.getWidth() / 2.0f;
        } else {
            f = 0.0f;
            f2 = 0.0f;
        }
        float endX = this.position.x + this.velocity.x + (Utility.cosDegrees(r) * f);
        float endY = (this.position.y + this.velocity.y) - (Utility.sinDegrees(r) * f2);
        CollisionPoly poly = PolygonMap.getInstance().getCollisionPolyAt(endX, endY, this.renderLayer == 2 ? CollisionPoly.groundMask | CollisionPoly.enemyBulletMask : CollisionPoly.groundMask | CollisionPoly.playerBulletMask);
        // No polygon, or one flagged ignoreBullets, lets the bullet fly on.
        if (poly == null || poly.ignoreBullets) {
            return;
        }
        // One-way polygons are passed through while isBelowGround holds, that is while y is
        // decreasing or the y velocity is negative.
        if (poly.isOneWay) {
            if (isBelowGround()) {
                return;
            }
        }
        // Snaps the bullet to the hit point and records the bounce angle before deactivate, so the
        // impact effect appears at the surface. deactivate still runs when handleCollision ignores
        // a bullet younger than three frames.
        handleCollision(poly, endX, endY);
        deactivate();
    }

    /**
     * hasImpactGlow enables the controller vibration in spawnImpactEffects.
     */
    public final void updateEnergyFlag() {
        Animation animation = this.animation;
        if (animation != null && animation.spineSkeleton != null) {
            this.hasImpactGlow = vibrationIds.get(animation.currentAnimation) != null;
        }
    }

    /**
     * Applies this bullet's hit to the target, then spends the bullet's health by the health the
     * target actually lost.
     */
    public void dealDamage(GameObject gameObject) {
        if (this.health <= 0.0f || gameObject.health <= 0.0f) {
            return;
        }
        // A piercing bullet damages only targets that are alt-impact bullets.
        if (!this.isPiercing || isActiveBullet(gameObject)) {
            float healthBefore = gameObject.health;
            // Code 10 lets the target apply the hit itself. The damage dealt is read back as the
            // health drop, with the new health floored at 0; for example health 1 falling to -2
            // counts as 1.
            gameObject.onChildAdded(10, this);
            float healthAfter = gameObject.health;
            float dealt = healthBefore - (healthAfter < 0.0f ? 0.0f : healthAfter);
            boolean locked = gameObject.isLocked;
            if (locked && !gameObject.enemy.isPiercing) {
                this.hitShielded = true;
            }
            boolean crit = this.canCrit;
            // Against a locked target, a crit-capable bullet adds bonus damage only while
            // increaseDamage is active (otherwise 0). It then rolls getRandomInt(0, 100) against
            // the player's crit chance for an extra hit that has damage only while critDamage is
            // active.
            if (crit && locked) {
                gameObject.takeDamage(this, AbilityManager.isAbilityActive("increaseDamage") ? this.damage * ViewGameplay.instance.getPlayer().getDamageBonus() : 0.0f);
                if (PlatformService.getRandomInt(0, 100) < ViewGameplay.instance.getPlayer().getCritChance()) {
                    float critDamage;
                    if (AbilityManager.isAbilityActive("critDamage")) {
                        critDamage = this.damage * ViewGameplay.instance.getPlayer().getDamageBonus();
                    } else {
                        critDamage = 0.0f;
                    }
                    // The Crit ! text is shown only when the crit hit carries damage.
                    if (critDamage > 0.0f) {
                        PolygonMap.getInstance().textQueue.addMessage(Game.fontMessageQueue, "Crit !", this, Utility.toScreenX(this.position.x), Utility.toScreenY(this.position.y), 255, 255, 255, 1.0f);
                    }
                    gameObject.takeDamage(this, critDamage);
                }
            } else if (!crit && gameObject.typeId == 100) {
                Entity entity = this.owner;
                Entity parent;
                float baseDamage;
                float multiplier;
                if (entity != null && entity instanceof BulletSpawner && (parent = entity.parent) != null
                        && parent instanceof EnemyCustomAnim && ((EnemyCustomAnim) parent).isBoss) {
                    baseDamage = this.damage;
                    multiplier = DynamicDifficulty.getBossBulletDamage();
                } else {
                    baseDamage = this.damage;
                    multiplier = DynamicDifficulty.getBulletDamageMultiplier();
                }
                float bulletDamage = baseDamage * multiplier;
                // Apply the damage without the hit feedback, then restore the flag
                boolean feedback = gameObject.showHitFeedback;
                gameObject.showHitFeedback = false;
                gameObject.takeDamage(this, bulletDamage);
                gameObject.showHitFeedback = feedback;
            }
            // Example: with bullet health 5, a target that loses 3 leaves the bullet at 2 and it
            // continues; a later hit taking 2 more ends it.
            if (dealt > 0.0f) {
                this.hasHit = true;
                applyDamage(dealt, gameObject);
            }
        }
    }

    /**
     * Code 12 clips the bullet against the sender's collision shape and deactivates it. Code 611
     * deactivates it when its owner is a boss, mini-boss or vehicle type, or has isTriggered set.
     */
    @Override
    public void onChildAdded(int i, Entity entity) {
        super.onChildAdded(i, entity);
        if (i != 12) {
            if (i == 611 && this.owner != null && (isOwnerSpecialType() || isOwnerDead())) {
                deactivate();
            }
        } else {
            // A null sender still deactivates the bullet, just without the clip.
            if (entity != null) {
                GameObject gameObject = entity.gameObject;
                if (gameObject.collision != null) {
                    damageObject(gameObject);
                }
            }
            deactivate();
        }
    }

    /**
     * Assumes owner is non-null; onChildAdded checks that before calling it.
     */
    public boolean isOwnerSpecialType() {
        return Constants.isBossType(this.owner.typeId) || Constants.isMiniBossType(this.owner.typeId) || Constants.isVehicleType(this.owner.typeId);
    }

    public boolean isOwnerDead() {
        Entity entity = this.owner;
        return entity != null && entity.isTriggered;
    }

    public Point getRenderPosition() {
        Point point = this.renderPos;
        if (point != null) {
            point.x = this.timelineAnim.getWorldX();
            this.renderPos.y = this.timelineAnim.getWorldY();
        }
        return this.position;
    }

    /**
     * Collision painting and debug text run even for dead bullets. Invulnerable bullets are handed
     * to AdditiveObjectManager with argument 1 instead of drawBullet; bullet refers to this
     * object.
     */
    @Override
    public void drawEntity(PolygonBatch batch, Point point) {
        if (!this.isDead) {
            if (bullet.isInvulnerable) {
                AdditiveObjectManager.addObject(1, this);
            } else {
                drawBullet(batch, point);
            }
        }
        Collision collision = this.collision;
        if (collision != null) {
            collision.paint(batch, point);
        }
        if (Debug.showBulletInfo) {
            Bitmap.drawStringOffsetScaled(batch, toString(), this.position, point, 0.5f);
        }
        if (Debug.showBulletOwner) {
            this.debugLines.add("owner: " + this.owner);
        }
    }

    /**
     * Order matters: the subclass moves the bullet, SimpleObject's drift is added, and the terrain
     * test then uses the new position and velocity. The collision refresh follows the animation
     * update, and bounds are checked last.
     */
    @Override
    public void updateVisuals() {
        this.ageFrames++;
        updateBullet();
        followSimpleObject();
        checkTerrainCollision();
        updateAnimation();
        releaseCollision();
        checkOutOfBounds();
    }

    /**
     * Prepares a pooled bullet for reuse: clears the removal, finish, recycle and hit flags and
     * sets the animation id back to 0.
     */
    public void resetState() {
        Animation animation = this.animation;
        if (animation != null) {
            animation.currentAnimation = 0;
        }
        setRemoved(false);
        this.hasFinished = false;
        setAllowRecycle(false);
        this.hasHit = false;
    }

    /**
     * True only for a non-null entity whose bullet has useAltImpact set.
     */
    public final boolean isActiveBullet(Entity entity) {
        return (entity == null || entity.bullet == null || !entity.bullet.useAltImpact) ? false : true;
    }

    public abstract void updateBullet();

    /**
     * True while the bullet's y is decreasing this frame or its y velocity is negative; used for
     * one-way polygons.
     */
    public boolean isBelowGround() {
        return this.position.y < this.prevY || this.velocity.y < 0.0f;
    }

    /**
     * Stops the life timer, disposes the owner and the explosion frame, then drops those
     * references. isReleasing makes a nested call during this work return at once.
     */
    @Override
    public void dispose() {
        if (this.isReleasing) {
            return;
        }
        this.isReleasing = true;
        Timer timer = this.lifeTimer;
        if (timer != null) {
            timer.stop();
        }
        this.lifeTimer = null;
        Entity entity = this.owner;
        if (entity != null) {
            entity.dispose();
        }
        this.owner = null;
        ExplosionFrame explosionFrame = this.explosion;
        if (explosionFrame != null) {
            explosionFrame.dispose();
        }
        this.explosion = null;
        this.timelineAnim = null;
        this.isReleasing = false;
    }

    public void deactivate() {
        // Health is zeroed first, so dealDamage and applyDamage treat the bullet as spent from
        // here on.
        this.health = 0.0f;
        // Layer 1 bullets that landed a hit become recyclable, except type 115, and their shielded
        // flag is cleared.
        if (this.renderLayer == 1 && this.hasHit) {
            if (!this.allowRecycle && this.typeId != 115) {
                setAllowRecycle(true);
            }
            if (this.hitShielded) {
                this.hitShielded = false;
            }
        }
        // spawnImpactEffects sets hasFinished once it plays, so a played impact is not repeated by
        // another deactivate call.
        if (!this.hasFinished) {
            spawnImpactEffects();
        }
        ParticleFX particleFX = this.trailFx;
        // The trail stops emitting and is released here, so a reused bullet needs initBullet to
        // get a new one.
        if (particleFX != null) {
            particleFX.stopEmission();
            this.trailFx.releaseEffect();
            this.trailFx = null;
        }
        // The BulletData shake fires on every deactivation, including removal for leaving the
        // bounds.
        applyCameraShake();
        onRelease();
        setRemoved(true);
    }

    public static void initPool(ObjectPool objectPool, Class cls) {
    }
}
