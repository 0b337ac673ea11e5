/*
 * Pooled, Spine-animated bullet that is configured anew on every spawn from a BulletData record.
 * spawn takes an instance from the shared ObjectPool, and initFromData resets its state, picks a
 * skeleton, collision box and layer, then registers it with the PolygonMap. Each frame,
 * updateVisuals picks one movement mode (formation-held, expired/deflected, reflected, homing, or
 * updateBullet), then updates the trails and the skeleton. Non-armed bullets share one pose per
 * animation through CustomBulletManager.skeletonCache, and drawBackground rebuilds their meshes
 * from the manager's vertex, index, color and texture caches. bulletPool and destroyableBulletIds
 * must be set before spawn and initFromData dereference them.
 */
package com.taltavik.newgameproject.bullets.enemybullets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.NumberUtils;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.InvalidEntity;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.bullets.BitmapTrail;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.BulletTrailMetaData;
import com.taltavik.newgameproject.bullets.BulletTrailPool;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.gs2.bulletFormations.Formation;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class CustomBullet extends Bullet {

    /**
     * Resolved once from animation names; initFromData compares data.bulletId against the two saw
     * ids and enemyBullet11Id when deciding isArmed.
     */
    public static final int sawLeftId = PlatformService.getIdFromName("saw_left"), sawRightId = PlatformService.getIdFromName("saw_right"), enemyBullet11Id = PlatformService.getIdFromName("enemyBullet11");
    /**
     * Compared with data.bulletId in initFromData to set isEnergyBall, which is then passed to
     * every animation.updateSkeleton call.
     */
    public int energyBallId = PlatformService.getIdFromName("energyBall3");
    /**
     * Loaded once by createConfig and shared by all instances; initTimers reads its two angular
     * velocities.
     */
    public static ConfigrationAttributes attributes;
    /**
     * Shared by every CustomBullet: spawn acquires from it, updateCache releases into it, and
     * clearStatic disposes it.
     */
    public static ObjectPool bulletPool;
    /**
     * Scratch buffer that drawBackground refills for each slot, 5 floats per vertex, so it holds
     * at most 20 vertices; a slot mesh longer than 100 floats would make System.arraycopy throw.
     */
    public static float[] vertexBuffer = new float[100];
    /**
     * Animation ids whose bullets get a CollisionSpineAABB that follows the skeleton instead of a
     * fixed square CollisionAABB; the value 1 only marks presence. It stays null until
     * initDestroyableIds runs.
     */
    public static DictionaryKeyValue<Integer, Integer> destroyableBulletIds;
    /**
     * Holds the real position while updateVisuals moves the bullet to the origin for the shared
     * skeleton update; handleAnimationEvent reads it back if a trail is created during that
     * update.
     */
    public Point tempPoint = new Point();
    public Formation formation;
    /**
     * Started by markExpired; when it fires in updateVisuals, the deflected bullet deactivates.
     */
    public Timer deflectTimer;
    public BulletTrailMetaData trailMetaData;
    /**
     * Released in updateCache, updated in updateVisuals and painted in drawForeground, alongside
     * the main trail.
     */
    public ArrayList<BitmapTrail> extraTrails = new ArrayList<>();
    /**
     * Random point chosen when delayTimer fires, steered towards while wanderTimer runs.
     */
    public Point targetPoint;
    public Animation bulletAnimation;
    public BitmapTrail trail;
    /**
     * breaksOnImpact turns on gravity in updateBullet; trailSet stops trail events from being
     * parsed again until updateCache clears it; isReflected switches updateVisuals to
     * moveByVelocity; isReleasing2 guards dispose against re-entry; flipsWithDirection enables
     * faceVelocity and flipByDirection.
     */
    public boolean breaksOnImpact = false, trailSet, isReflected, isReleasing2 = false, isEnergyBall, flipsWithDirection = true;
    public BulletData bulletData;
    public boolean hasFormationLock;
    public GameObject hitObject;
    /**
     * defaultDistance and defaultVelocity are the fallbacks that initTimers writes for a zero
     * travelTime or speed; elapsedMillis gains animationSpeed * 16 per updateHoming call.
     */
    public int defaultDistance = 300, defaultVelocity = 10, elapsedMillis;
    /**
     * turnRate is the steering rate used by the homing helpers; baseSpeed is the speed after the
     * launch phase; scaleFactor keeps the entity scale so updateVisuals can undo its temporary
     * setScale(1), and it scales trail lengths.
     */
    public float turnRate, baseSpeed, scaleFactor;
    public Entity target;
    /**
     * wanderTimer gets a random length from 1 to 12, lifeTimer2 is the optional lifetime, and
     * delayTimer is the optional homing delay; all are rebuilt in initFromData or initTimers.
     */
    public Timer wanderTimer, lifeTimer2, delayTimer;
    /**
     * Reused list of uniqueIds that updateLogic excludes when searching for a new target.
     */
    public ArrayList<Integer> obstacleIds;

    /**
     * Builds both candidate skeletons up front: the additive VFX skeleton serves data with
     * sharedSkeleton, and the enemy bullet skeleton is the default. createConfig runs before
     * loadAttributes so the static attributes exist even for the first instance.
     */
    public CustomBullet() {
        super(610, 2);
        defaultAnimation = new SkeletonAnimation(this, BitmapCacher.additiveVfxSkeleton, true);
        bulletAnimation = new SkeletonAnimation(this, BitmapCacher.enemyBulletSkeleton, true);
        animation = bulletAnimation;
        createConfig();
        obstacleIds = new ArrayList<>();
        loadAttributes(attributes);
    }

    /**
     * Disposes every non-null bullet in each per-class pool list, empties the lists, disposes the
     * pool and drops it. With no pool it only assigns null. The cast assumes every pooled object
     * is a CustomBullet.
     */
    public static void clearStatic() {
        if (bulletPool != null) {
            Object[] poolArray = bulletPool.poolsByClass.getAllValues();
            for (int i = 0; i < bulletPool.poolsByClass.size(); i++) {
                ArrayList sList = (ArrayList) poolArray[i];
                for (int j = 0; j < sList.size(); j++) {
                    if (sList.get(j) != null) {
                        ((CustomBullet) sList.get(j)).dispose();
                    }
                }
                sList.clear();
            }
            bulletPool.dispose();
        }
        bulletPool = null;
    }

    /**
     * Only drops the static references, without disposing pooled bullets; attributes stays loaded.
     */
    public static void resetStatics() {
        bulletPool = null;
        destroyableBulletIds = null;
    }

    /**
     * Returns null after logging when the pool yields no instance, so callers must check.
     * initFromData runs before the bullet is added to the PolygonMap, so the map only ever
     * receives a configured bullet; both branches register it the same way.
     */
    public static CustomBullet spawn(BulletData data) {
        CustomBullet instance = (CustomBullet) bulletPool.acquire(CustomBullet.class);
        if (instance == null) {
            logPoolEmpty("CustomBullet");
            return null;
        }
        instance.initFromData(data);
        if (!instance.canCrit) { // enemy bullet
            EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), instance, null, null);
        } else { // player-side bullet
            EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), instance, null, null);
        }
        return instance;
    }

    /**
     * Replaces any previous map. It must run before the first initFromData, which looks up each
     * bullet's animation in this map.
     */
    public static void initDestroyableIds() {
        destroyableBulletIds = new DictionaryKeyValue<>();
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet5"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("saw_right"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("saw_left"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet8"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet9"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet13"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet21"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet25"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet26"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet27"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet28"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet32"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet35"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet36"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet50"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet51"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet54"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet55"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet56"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet57"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet58"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet60"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet61"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet82"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet86"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet106"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet107"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet_1"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet_2"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet_4"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet_5"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet_6"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet_7"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet_12"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet_16"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet_17"), 1);
        destroyableBulletIds.put(PlatformService.getIdFromName("playerBullet_18"), 1);
    }

    /**
     * Loads the CSV only on the first call; later calls reuse the static attributes.
     */
    public static void createConfig() {
        if (attributes == null) {
            attributes = new ConfigrationAttributes("Configs/GameObjects/Bullets/EnemyBullets/CustomBullet.csv");
        }
    }

    /**
     * Drops the collision and marks the bullet dead when it is released.
     */
    @Override
    public void onRelease() {
        collision = null;
        isDead = true;
    }

    /**
     * While isTracking is set, damage is not applied; the source is only recorded in hitObject,
     * which updateBullet clears on frames when it handles bouncing.
     */
    @Override
    public void applyDamage(float dmg, GameObject source) {
        if (!isTracking) {
            super.applyDamage(dmg, source);
        } else {
            hitObject = source;
        }
    }

    /**
     * Parses names shaped "trailEffect,bone-bone,effect[,length,lifetime[,widthAdd]]". For
     * example, "trailEffect,tip-tail,glow,40,300" with scaleFactor 1.5 finds two bones, sets trail
     * length 60 and lifetime 300. With four or fewer parts, the length comes from the animation
     * duration and the scale. Runs once per spawn because of trailSet.
     */
    @Override
    public void handleAnimationEvent(int trackIndex, float time, String name) {
        if (name.contains("trailEffect") && !trailSet) {
            String[] events = name.split(",");
            bulletData.trailEffectName = events[2];
            String[] boneNames = events[1].split("-");
            bulletData.trailBones = new Bone[boneNames.length];
            for (int i = 0; i < bulletData.trailBones.length; i++) {
                bulletData.trailBones[i] = animation.spineSkeleton.skeleton.findBone(boneNames[i]);
            }
            int trailLength = (int) (animation.getDuration() * scaleFactor / 2 * getScaleValue());
            if (events.length > 4) {
                trailLength = (int) (Integer.parseInt(events[3]) * scaleFactor);
                bulletData.trailLifetime = Integer.parseInt(events[4]);
            }
            trailSet = true;
            if (events.length > 5) {
                // Adds to the existing trailWidth on the BulletData instead of replacing it.
                bulletData.trailWidth += Integer.parseInt(events[5]);
            }
            // Gradient type 5 is used for homing bullets and 9 for the rest.
            int gradientType = bulletData.homing ? 5 : 9;
            // Metadata is shared per bulletId in the manager's map; an existing entry is updated
            // in place, so every bullet with that id picks up the new settings.
            BulletTrailMetaData data = CustomBulletManager.getInstance().trailMetaDataMap.get(bulletData.bulletId);
            if (data == null) {
                data = new BulletTrailMetaData(bulletData.trailEffectName, gradientType, null, trailLength, 255);
                CustomBulletManager.getInstance().trailMetaDataMap.put(bulletData.bulletId, data);
            } else {
                data.set(bulletData.trailEffectName, gradientType, null, trailLength, 255);
                CustomBulletManager.getInstance().trailMetaDataMap.put(bulletData.bulletId, data);
            }
            if (trail == null) {
                trailMetaData = CustomBulletManager.getInstance().trailMetaDataMap.get(bulletData.bulletId);
                if (trailMetaData != null) {
                    // the trail is created at the saved real position, then the origin is restored for the shared skeleton update
                    position.set(tempPoint);
                    trail = BulletTrailPool.acquire(trailMetaData, this);
                    position.set(Point.ZERO);
                }
            }
        }
    }

    /**
     * Tints and renders the bullet's skeleton at the given point, then draws the bounds and, in
     * debug mode, the collision box.
     */
    @Override
    public void drawBullet(PolygonBatch batch, Point point) {
        animation.spineSkeleton.skeleton.setColor(color);
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, point);
        drawBoundsDebug(batch, point);
        if (Debug.debugMode) {
            collision.paint(batch, point);
        }
    }

    /**
     * A bullet that still has health is deflected rather than destroyed: it leaves its formation,
     * drifts at (0, 3.5) with rotation 1 as speed, joins reflectedBullets and becomes player-side.
     * updateVisuals then moves it 3.5 per frame and deactivates it when the 0.5 timer fires.
     */
    @Override
    public void markExpired() {
        super.markExpired();
        if (health > 0) {
            detachFormation();
            deflectTimer = new Timer(0.5f);
            deflectTimer.start();
            velocity.x = 0;
            velocity.y = 3.5f;
            rotation = 1;
            CustomBulletManager.reflectedBullets.add(this);
            canCrit = true;
            if (collision != null)
                collision.setCollisionLayer("playerBullet");
        }
    }

    /**
     * Bone-attached bullets copy the bone's world position, and its negated rotation when
     * flipsWithAngle is set, and skip all other motion.
     */
    @Override
    public void updateBullet() {
        if (bulletData.attachBone != null) {
            position.x = bulletData.attachBone.getWorldX();
            position.y = bulletData.attachBone.getWorldY();
            if (bulletData.flipsWithAngle) {
                positionZ = -bulletData.attachBone.getRotation();
            }
        } else {
            if (breaksOnImpact) {
                applyGravity();
            }
            BulletUtils.applySpeedFactor(bullet, 1);
            if (isTracking) {
                // Player-side tracking bullets bounce off the camera edges up to four times. On a
                // vertical bounce the new x speed comes from the sine of a random angle in
                // 180..360, which is never positive. Example: vy = -10 at the bottom on the first
                // bounce, factor 0.7, gives vy = 7 and, at 270 degrees, vx = -4.9.
                if (canCrit && unusedCounter < 4) {
                    hitObject = null;
                    if ((position.y < CameraController.getBottom() && velocity.y < 0) || (position.y > CameraController.getTop() && velocity.y > 0)) {
                        unusedCounter = unusedCounter + 1;
                        float factor = unusedCounter == 1 ? 0.7f : 1;
                        velocity.y = -velocity.y * factor;
                        velocity.x = Utility.sinDegrees(PlatformService.getRandomInt(180, 360)) * Math.abs(velocity.y) * factor;
                    } else if (position.x < CameraController.getLeft() && velocity.x < 0) {
                        unusedCounter = unusedCounter + 1;
                        velocity.x = -velocity.x;
                    } else if (position.x > CameraController.getRight() && velocity.x > 0) {
                        unusedCounter = unusedCounter + 1;
                        velocity.x = -velocity.x;
                    }
                    // Converts the velocity angle from radians to negated degrees minus 180, so
                    // (0, 7) gives -90 - 180 = -270. It is recomputed every frame in this branch,
                    // not only on a bounce.
                    positionZ = MathUtils.atan2(velocity.y, velocity.x) * -57.295776f - 180;
                }
            }
        }
    }

    /**
     * Returns the bullet to the pool and frees all its trails. It also clears trailSet so the next
     * spawn parses trail events again.
     */
    @Override
    public void updateCache() {
        bulletPool.release(this);
        if (trail != null) {
            BulletTrailPool.release(trail);
            trail = null;
        }
        for (int i = 0; i < extraTrails.size(); i++) {
            BulletTrailPool.release(extraTrails.get(i));
        }
        extraTrails.clear();
        trailSet = false;
    }

    /**
     * Only acts on enemy-side bullets, since it sets canCrit, so repeat calls do nothing. Example:
     * velocity (3, -4) becomes (3, 4) and positionZ about -233.1. Non-homing bullets get speed 2;
     * isReflected makes updateVisuals move the bullet with moveByVelocity from then on.
     */
    public void reflect() {
        if (!canCrit) {
            if (!isHoming()) {
                rotation = 2;
            }
            velocity.y = -velocity.y;
            canCrit = true;
            collision.setCollisionLayer("playerBullet");
            positionZ = MathUtils.atan2(velocity.y, velocity.x) * -57.295776f - 180;
            isReflected = true;
            CustomBulletManager.reflectedBullets.add(this);
        }
    }

    /**
     * Only non-armed bullets are drawn here; armed ones render their own skeleton in
     * drawBackground.
     */
    public void drawSkeleton(PolygonBatch batch) {
        if (!isArmed) {
            animation.spineSkeleton.skeleton.setColor(color);
            SpineSkeleton.renderSkeletonForEntity(batch, animation.spineSkeleton.skeleton, this);
        }
    }

    /**
     * The compound += truncates back to int each call, so animationSpeed 0.5 adds 8. Until
     * travelTime is reached, the bullet flies along positionZ at bulletData.speed, and positionZ 0
     * moves it straight up. After that it goes straight if the target is dead or not paused.
     * Otherwise it homes during the delay, wanders towards a random point until wanderTimer fires
     * and deactivates it, or homes directly.
     */
    public final void updateHoming() {
        elapsedMillis += animationSpeed * 16.0f;
        if (elapsedMillis < bulletData.travelTime) {
            rotation = bulletData.speed;
            position.x += -rotation * Utility.sinDegrees(positionZ) * animationSpeed;
            position.y += rotation * Utility.cosDegrees(positionZ) * animationSpeed;
        } else {
            rotation = baseSpeed;
            if (target.health <= 0 || !target.isPaused) {
                velocity.x = -Utility.sinDegrees(positionZ);
                velocity.y = Utility.cosDegrees(positionZ);
                BulletUtils.moveStraight(this);
            } else if (delayTimer != null && delayTimer.isRunning()) {
                if (delayTimer.update(animationSpeed)) {
                    targetPoint = Utility.randomPoint();
                    delayTimer.reset();
                    wanderTimer.start();
                }
                BulletUtils.homeTowards(this, target, turnRate);
            } else if (wanderTimer.isRunning()) {
                if (wanderTimer.update(animationSpeed)) {
                    wanderTimer.reset();
                    deactivate();
                }
                BulletUtils.homeToPoint(this, targetPoint, turnRate);
            } else {
                BulletUtils.homeTowards(this, target, turnRate);
            }
        }
    }

    /**
     * Undoes the negation done by faceVelocity. For a bullet moving right, both methods negate
     * positionZ, so the angle is restored after the skeleton update in updateVisuals has used the
     * negated value; leftward bullets are negated by neither.
     */
    public final void flipByDirection() {
        if (flipsWithDirection && !animation.spineSkeleton.skeleton.isFlipY()) {
            positionZ = -positionZ;
        }
    }

    /**
     * Sets flipY from the direction of the x velocity. Rightward or stationary bullets have
     * positionZ negated until flipByDirection restores it.
     */
    public final void faceVelocity() {
        if (flipsWithDirection) {
            boolean flip = velocity.x < 0;
            animation.spineSkeleton.skeleton.setFlipY(flip);
            if (!flip) {
                positionZ = -positionZ;
            }
        }
    }

    /**
     * Only applies to homing bullets on render layer 1, which convertToPlayerBullet sets. When the
     * target dies, it searches within 4000 units for the closest target that is neither the dead
     * one nor the player, falling back to InvalidEntity when none is found.
     */
    @Override
    public void updateLogic() {
        if (renderLayer == 1 && target.health <= 0 && bulletData.homing) {
            obstacleIds.clear();
            obstacleIds.add(target.uniqueId);
            obstacleIds.add(ViewGameplay.instance.getPlayer().uniqueId);
            target = PolygonMap.getInstance().findClosestTarget(position, 4000, obstacleIds);
            if (target == null) target = InvalidEntity.getInstance();
        }
    }

    public void initFromData(BulletData data) {
        color.a = 1;
        formation = null; //Bullet spawned, formation null kar do
        isExpired = false;
        isReflected = false;
        resetState();
        bulletData = data;
        // bulletData is the same object as data, so writes in initTimers also change data.speed
        // and data.travelTime read below.
        flipsWithDirection = data.flipsWithDirection;
        // A temporary layer, read by initTimers to pick playerChaserAngularVelocity; it is
        // overwritten with 2 further down.
        renderLayer = data.canCrit ? 1 : 2;
        if (data.homing) {
            initTimers(data);
        }
        // A negative lifeTime leaves lifeTimer2 null, so updateVisuals never ends the bullet by
        // lifetime; 0 still creates a timer.
        if (data.lifeTime >= 0) {
            lifeTimer2 = new Timer(data.lifeTime);
            lifeTimer2.start();
        } else {
            lifeTimer2 = null;
        }
        // Data with its own skeleton resources gets a fresh SkeletonAnimation; sharedSkeleton data
        // uses the additive VFX skeleton and is invulnerable; everything else uses the enemy
        // bullet skeleton.
        if (data.skeletonResources != null) {
            isInvulnerable = false;
            animation = new SkeletonAnimation(this, data.skeletonResources);
        } else if (data.sharedSkeleton) {
            animation = defaultAnimation;
            isInvulnerable = true;
        } else {
            animation = bulletAnimation;
            isInvulnerable = false;
        }
        if (animation.spineSkeleton != null)
            timelineAnim = animation.spineSkeleton.skeleton.findBone("bloodBone");
        applyData(data);
        // For a homing bullet with speed 0, initTimers has already replaced it with
        // defaultVelocity, so rotation and baseSpeed become 10.
        rotation = baseSpeed = data.speed;
        owner = data.owner;
        health = data.hp;
        animation.setAnimation(data.bulletId, false, -1);
        impactVfxId = data.impactVfxId;
        maxHealth = health;
        isEnergyBall = data.bulletId == energyBallId;
        breaksOnImpact = data.applyGravity;
        // Mode 0 leaves isDirectional as it was, 1 sets it and any other value clears it.
        if (data.directionalMode != 0) {
            isDirectional = data.directionalMode == 1;
        }
        impactRadius = 10;
        // rotation holds the speed here, so the initial velocity is scaled by it.
        velocity.x *= rotation;
        velocity.y *= rotation;
        setRemoved(false);
        isDead = false;
        hitObjects.clear();
        canCrit = data.canCrit;
        // Destroyable animations get a box that follows the skeleton; others get a fixed square of
        // side 65 + owner.angle * 35, truncated, for example 135 for angle 2.
        if (destroyableBulletIds.get(animation.currentAnimation) != null) {
            collision = new CollisionSpineAABB(animation.spineSkeleton.skeleton, this);
        } else {
            collision = new CollisionAABB(this, (int) (65 + owner.angle * 35), (int) (65 + owner.angle * 35));
        }
        onCreated();
        // Forced back to 2 after initTimers has read the temporary value.
        renderLayer = 2;
        if (isDirectional) {
            collision.setCollisionLayer("enemyBulletDestroyable");
        } else {
            isPaused = false;
            collision.setCollisionLayer("enemyBulletNonDestroyable");
        }

        // Bullets that do not flip with direction start flipped in Y; neither flip method touches
        // them afterwards.
        animation.spineSkeleton.skeleton.setFlipY(!flipsWithDirection);
        initBullet(data);
        // Armed bullets (the saws, enemyBullet69 and enemyBullet11) update and render their own
        // skeleton; all others share cached poses and meshes.
        isArmed = data.bulletId == sawLeftId || data.bulletId == sawRightId || data.bulletId == PlatformService.getIdFromName("enemyBullet69") || data.bulletId == enemyBullet11Id;
        // A player-side, non-homing bullet spawned while the player's crit is active gets health
        // and maxHealth of damageScale times the player's damage multiplier.
        if (canCrit && ViewGameplay.instance.getPlayer().isCritActive() && !isHoming()) {
            health = maxHealth = data.damageScale * ViewGameplay.instance.getPlayer().getDamageMultiplier();
        }

        // A non-armed bullet gets its trail at once if metadata for its bulletId is already
        // cached; otherwise a later trail event or updateVisuals can create it.
        if (!isArmed) {
            trailMetaData = CustomBulletManager.getInstance().trailMetaDataMap.get(data.bulletId);
            if (trailMetaData != null) {
                trail = BulletTrailPool.acquire(trailMetaData, this);
            }
        }
        // Armed skeletons are drawn directly, so the entity scale goes on the root bone; shared
        // poses stay at scale 1 because drawBackground scales each vertex.
        if (isArmed) {
            animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleValue(), getScaleY());
            animation.applyPose();
        } else {
            animation.spineSkeleton.skeleton.getRootBone().setScale(1, 1);
            animation.applyPose();
        }
        scaleFactor = getScaleValue();
    }

    /**
     * Called from initFromData for homing data only. delayTimer is created only for a positive
     * homingDelay, and wanderTimer is created but not started until delayTimer fires.
     */
    public final void initTimers(BulletData data) {
        elapsedMillis = 0;
        isPaused = true;
        bulletData.speed = data.speed == 0 ? defaultVelocity : data.speed;
        bulletData.travelTime = data.travelTime > 0 ? data.travelTime : defaultDistance;
        baseSpeed = data.speed;
        turnRate = attributes.angularVelocity;
        if (renderLayer == 1) {
            turnRate = attributes.playerChaserAngularVelocity;
        }
        if (data.homingDelay > 0) {
            delayTimer = new Timer(data.homingDelay);
            delayTimer.start();
        }
        wanderTimer = new Timer(PlatformService.getRandomInt(1, 12));
        target = ViewGameplay.instance.getPlayer();
    }

    public boolean isHoming() {
        return bulletData.homing;
    }

    /**
     * Every call also sets isStatic before delegating the bounds test.
     */
    @Override
    public boolean isWithinRect(Rect rect) {
        isStatic = true;
        return super.isWithinRect(rect);
    }

    /**
     * Notifies the formation once and clears the link, so repeated calls do nothing.
     */
    public final void detachFormation() {
        if (formation != null) {
            formation.onBulletHit(this);
            formation = null;
        }
    }

    /**
     * Layer 1 enables retargeting in updateLogic. Homing bullets get damage 30, and unpausing
     * makes updateHoming fly straight after its travel phase.
     */
    public void convertToPlayerBullet() {
        collision.setCollisionLayer("playerBullet");
        renderLayer = 1;
        if (bulletData.homing) {
            setDamage(30);
        }
        target = InvalidEntity.getInstance();
        isPaused = false;
    }

    @Override
    public void onHitTarget(GameObject targetObject) {

    }

    @Override
    public void onHitOther(GameObject otherObject) {

    }

    /**
     * Resets deflectTimer so it does not keep running into a later spawn, and leaves any
     * formation.
     */
    @Override
    public void deactivate() {
        super.deactivate();
        if (deflectTimer != null) {
            deflectTimer.reset();
        }
        detachFormation();
    }

    @Override
    public void handleInteraction(int interaction) {

    }

    /**
     * Uses rotation as the speed multiplier for the stored velocity.
     */
    public final void moveByVelocity() {
        position.x += velocity.x * rotation;
        position.y += velocity.y * rotation;
    }

    @Override
    public void drawSelfDebug(PolygonBatch batch, Point position) {
        collision.paint(batch, position);
    }

    @Override
    public void updateVisuals() {
        // Per-frame counters: homing enemy-side bullets add to playerBulletCount, and bullets from
        // spawners that target the player add to targetedBulletCount.
        if (bulletData != null) {
            if (bulletData.homing && !bulletData.canCrit) {
                PolygonMap.playerBulletCount++;
            }
            if (bulletData.owner instanceof BulletSpawner && ((BulletSpawner) bulletData.owner).targetPlayer) {
                PolygonMap.targetedBulletCount++;
            }
        }

        if (trail != null) {
            trail.update();
        }
        for (int i = 0; i < extraTrails.size(); i++) {
            extraTrails.get(i).update();
        }

        // While held by a formation, none of the movement branches run.
        if (formation != null) {
        } else if (isExpired) {
            if (trail != null) {
                BulletTrailPool.release(trail);
                trail = null;
            }
            position.x += velocity.x * rotation;
            position.y += velocity.y * rotation;
            positionZ += 3.5f;
            if (deflectTimer != null && deflectTimer.update()) {
                deflectTimer.reset();
                deactivate();
            }
        } else if (isReflected) {
            moveByVelocity();
        } else if (bulletData.homing) {
            updateHoming();
        } else {
            updateBullet();
        }

        followSimpleObject();
        faceVelocity();
        CustomBulletManager manager = CustomBulletManager.getInstance();
        if (!isArmed) {
            // the first bullet with an uncached skeleton updates the shared pose at the origin, unscaled and unrotated
            if (!manager.skeletonCache.containsKey(animation.currentAnimation)) {
                // The pose is computed at the origin, unscaled and unrotated, so drawBackground
                // can rotate, scale and offset the shared vertices per bullet.
                tempPoint.set(position);
                position.set(Point.ZERO);
                scaleFactor = getScaleValue();
                float angle = positionZ;
                setScale(1);
                positionZ = 0;
                // Once an animation id is stored, later bullets with the same animation take the
                // else branch and do not update a skeleton of their own.
                manager.skeletonCache.put(animation.currentAnimation, this);
                animation.updateSkeleton(isEnergyBall);
                positionZ = angle;
                position.set(tempPoint);
                setScale(scaleFactor);
            } else {
                if (Debug.debugMode) {
                    DebugScreenDisplay.addDebugValue("SavedSkeletonUpdates", ++PolygonMap.getInstance().savedSkeletonUpdates);
                }
                // Trail events only fire on the bullet that updates the skeleton, so the others
                // pick up the metadata that event stored for their bulletId.
                if (trail == null) {
                    trailMetaData = CustomBulletManager.getInstance().trailMetaDataMap.get(bulletData.bulletId);
                    if (trailMetaData != null) {
                        trail = BulletTrailPool.acquire(trailMetaData, this);
                    }

                }
            }
        } else {
            // Armed bullets update their own skeleton every frame.
            animation.updateSkeleton(isEnergyBall);
        }
        flipByDirection();
        releaseCollision();
        checkOutOfBounds();
        // When the lifetime runs out, the bullet deactivates.
        if (lifeTimer2 != null) {
            if (lifeTimer2.update(animationSpeed)) {
                lifeTimer2.reset();
                deactivate();
            }
        }
        // Enemy-side bullets within homingRadius of player.bullets are deflected and then aimed at
        // that point at homingSpeed. Example: radius 200 and distance 150 give 22500 < 40000.
        // Since canCrit becomes true only when health > 0, a bullet with no health is redirected
        // again on each frame.
        if (!canCrit && ViewGameplay.instance.getPlayer().isAutoAimEnabled()) {
            Player player = ViewGameplay.instance.getPlayer();
            if (Utility.distanceSquared(position, player.bullets) < player.homingRadius * player.homingRadius) {
                markExpired();
                velocity = Utility.getUnitVector(position, player.bullets);
                rotation = player.homingSpeed;
            }
        }
    }

    /**
     * Non-armed bullets draw each slot of the shared pose from the manager's caches, skipping
     * slots without vertices. Armed bullets render their own skeleton.
     */
    @Override
    public void drawBackground(PolygonBatch batch, Point cameraPosition) {
        if (!isArmed) {
            Array drawOrder = animation.spineSkeleton.skeleton.getDrawOrder();

            DictionaryKeyValue vertexDic = CustomBulletManager.getInstance().vertexCache.get(animation.currentAnimation);
            DictionaryKeyValue indices = CustomBulletManager.getInstance().indexCache.get(animation.currentAnimation);
            DictionaryKeyValue<Integer, Color> colorDic = CustomBulletManager.getInstance().colorCache.get(animation.currentAnimation);
            DictionaryKeyValue<Integer, Texture> dic = CustomBulletManager.getInstance().textureCache.get(animation.currentAnimation);
            for (int i = 0, n = drawOrder.size; i < n; i++) {
                float[] vertices = (float[]) vertexDic.get(i);
                if (vertices == null) {
                    continue;
                }
                float[] vertexBuffer = CustomBullet.vertexBuffer;
                short[] triangles = (short[]) indices.get(i);
                Color bone = color;
                Color slot = colorDic.get(i);
                // packed as ABGR; the bullet's alpha is not tinted by the slot
                int c = (int) (bone.a * 255) << 24 | (int) (bone.b * slot.b * 255) << 16 | (int) (bone.g * slot.g * 255) << 8;
                float packedColor = NumberUtils.intToFloatColor((int) (bone.r * slot.r * 255) | c);
                System.arraycopy(vertices, 0, vertexBuffer, 0, vertices.length);
                // Each vertex is x, y, color, u, v; only x, y and color change, and only the first
                // vertices.length floats are passed to the batch.
                for (int ii = 0, nn = vertexBuffer.length; ii < nn; ii += 5) {
                    float x = vertexBuffer[ii];
                    float y = vertexBuffer[ii + 1];
                    // Cached vertices are relative to the origin, so each one is rotated by
                    // positionZ and scaled about the bullet's position, then shifted into camera
                    // space.
                    vertexBuffer[ii] = Utility.rotateScalePointX(position.x, position.y, position.x + x, position.y + y, positionZ, getScaleValue(), getScaleY()) - cameraPosition.x;
                    vertexBuffer[ii + 1] = Utility.rotateScalePointY(position.x, position.y, position.x + x, position.y + y, positionZ, getScaleValue(), getScaleY()) - cameraPosition.y;
                    vertexBuffer[ii + 2] = packedColor;
                }
                batch.draw(dic.get(i), vertexBuffer, 0, vertices.length, triangles, 0, triangles.length);
            }
        } else {
            animation.spineSkeleton.skeleton.setColor(color);
            SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, cameraPosition);
        }
        if (Debug.debugMode) {
            drawBoundsDebug(batch, cameraPosition);
            collision.paint(batch, cameraPosition);
        }
    }

    @Override
    public String toString() {
        // Appends the owner's class name, so owner must be non-null here.
        return super.toString() + " owner [" + owner.getClass().getSimpleName() + "]";
    }

    /**
     * Trails are painted in the foreground pass, separately from the bullet body drawn in
     * drawBackground.
     */
    @Override
    public void drawForeground(PolygonBatch batch, Point cameraPosition) {
        if (trail != null) {
            trail.paint(batch, cameraPosition);
        }
        for (int i = 0; i < extraTrails.size(); i++) {
            extraTrails.get(i).paint(batch, cameraPosition);
        }
    }

    @Override
    public void onCreated() {
        super.onCreated();
    }

    /**
     * If super.dispose leads back here, the flag makes the nested call return at once.
     * bulletAnimation is deallocated only on the first dispose, since it is nulled afterwards.
     */
    @Override
    public void dispose() {
        if (isReleasing2) return;
        isReleasing2 = true;
        if (bulletAnimation != null) bulletAnimation.deallocate();
        bulletAnimation = null;
        super.dispose();
        isReleasing2 = false;
    }
}
