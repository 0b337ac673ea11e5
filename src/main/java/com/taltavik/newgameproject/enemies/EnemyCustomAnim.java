package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.BlendMode;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.BulletSpawnerPowerUpVariants;
import com.taltavik.newgameproject.Coin;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ParticleFX;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SmokeTrailVFX;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.bullets.BitmapTrail;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletTrailMetaData;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.gs2.TextVFX;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.laserNode.LaserNode;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.DynamicDifficulty;
import com.taltavik.newgameproject.sf2.HealthOrb;
import com.taltavik.newgameproject.sf2.PlayerDataManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class EnemyCustomAnim extends Enemy {
    /**
     * Shared CSV configuration, loaded once by loadConfigs. getProperty and getFloatProperty fall
     * back to its attributes whenever a map attribute is absent, so it must be loaded before
     * readConfig runs.
     */
    public static ConfigrationAttributes attributes;
    /**
     * Static bitmap drawn as an aiming line for sniper enemies in paintEnemy. Because it is
     * static, dispose on any one instance disposes it and sets it to null for all instances.
     */
    public static Bitmap sniperBitmap;
    /**
     * Selects which parity of frameCounter advances the skeleton in updateAnimation: phase 1 uses
     * odd values, phase 2 uses even values. toggleAnimPhase flips it.
     */
    public static int animPhase = 1;
    /**
     * Counter shared by all instances. updateAnimation increments it on every call and wraps it
     * back to 1 after 1001.
     */
    public static int frameCounter;
    public boolean shakeOnHurtBig;
    public int entryAnimId;
    public String tintEnemyNames;
    public boolean rotateWithMovement;
    public Enemy[] tintEnemies;
    /**
     * Interpolation factor used in pathState 5. It grows by formationLerpSpeed each update and is
     * capped at 1, so the pull toward the parent bone strengthens each frame.
     */
    public float formationProgress;
    public boolean ignoreDamageFromParent;
    public boolean removeIfNoChildren;
    public boolean resetRotationOnDie;
    public float formationLerpSpeed;
    public boolean followCamera;
    public boolean moveInScreen;
    public boolean cameraOffsetXSet;
    public boolean moving;
    public float cameraOffsetX;
    public float vfxBoundsMultiplier;
    public boolean cameraOffsetYSet;
    public boolean critDmgOnly;
    public float cameraOffsetY;
    public boolean showWarningIndicator;
    public float speedToReachFormation;
    public float moveInScreenLeftLimit;
    public boolean immuneOnPath;
    public float moveInScreenRightLimit;
    public float moveInScreenTopLimit;
    public float moveInScreenBottomLimit;
    /**
     * Delay before entryStateAnim plays while pathState is 4. It is created only when the
     * entryState attribute is present.
     */
    public Timer entryStateTimer;
    public int entryStateAnim;
    /**
     * Ordered velocity legs parsed from comma-separated
     * velocityX/velocityY/velocityTimer/velocityLerp values. It is null when velocityX holds a
     * single number.
     */
    public ArrayList<VelocitySet> velocitySets;
    public Timer removeTimer;
    public int velocitySetIndex;
    public boolean removing;
    public Timer velocityTimer;
    public float velocityLerp;
    public float spinSpeed;
    public float spinProgress;
    public boolean rotateTargetBone;
    /**
     * targetBones, targetBoneAngles, targetAimAngles and targetLerpSpeeds are parallel arrays
     * indexed by bone, built together in initTargetBones. targetBones is set to null once a die
     * animation finishes, which stops rotateTargetBones being called.
     */
    public Bone[] targetBones;
    public float[] targetBoneAngles;
    public float[] targetAimAngles;
    public SkeletonResources skeletonResources;
    public float[] targetLerpSpeeds;
    public boolean trailActive;
    public boolean hasEnteredScreen;
    public int laserAttackActive;
    public String trailEffectType;
    public int[] smokeTrailVfxIds;
    /**
     * Pool of x offsets handed to every linked LaserNode in initLaserNodes. It is null unless the
     * laserNodeXOffsetPool attribute lists values.
     */
    public NumberPool<Float> laserNodeXOffsetPool;
    public int trailWidth;
    public Timer smokeTrailTimer;
    public int laserAttackAnimId;
    public int trailSpeed;
    public Bone smokeTrailBone;
    public ArrayList<LaserNode> laserNodes;
    public float fixedTargetBoneRotation;
    public boolean flipPathAnim;
    public boolean lockX;
    public String warningLoopCount;
    public float rotateTargetBoneMin;
    public boolean lockY;
    public float rotateTargetBoneMax;
    public float parallaxScale;
    public BitmapTrail trailLeft;
    public BitmapTrail trailRight;
    public boolean removeWithRotation;
    public float bodyWidth;
    public BulletTrailMetaData trailLeftMeta;
    public float bodyHeight;
    public BulletTrailMetaData trailRightMeta;
    public boolean rotateWithParentBone;
    public boolean ignoreEnemyBullet;
    public BulletSpawner dieBulletSpawner;
    public boolean ignoreBullets;
    public boolean dashDirectionSet;
    public boolean hurtEnemyAndPlayer;
    public boolean isSniper;
    public float explosiveDamage;
    public int[] dieAnimIds;
    public boolean killAllEnemiesOnDie;
    public float enemyDestroyRadius;
    public boolean targetPlayer;
    public boolean ignoreVelocityBasedRotation;
    public boolean dashPlayer;
    public ArrayList<BitmapTrail> groundTrails;
    public boolean ignoreParentBoneScale;
    public boolean removeBulletSpawnerOnDie;
    public int[] nextAnimIds;
    /**
     * Offset recorded for each child in initAfterSpawn. When maintainChildPositions is on,
     * updateDefault places each child at offset plus this enemy's position.
     */
    public DictionaryKeyValue<Entity, Point> childOffsets;
    public String[] nextAnimSequences;
    public SpineSkeleton pathSkeleton;
    public VFXData dieVFX;
    public Bone pathEnemyBone;
    public boolean shakeOnHurt;
    /**
     * Movement state read by updateDefault and isInRect. 0 is free movement, 2 follows the entry
     * path animation, 3 follows an exit-only path, 4 waits on entryStateTimer, and 5 lerps into
     * formation at the parent bone.
     */
    public int pathState;
    public boolean disposing;
    public boolean trailInitialized;
    public float spinAngle;
    /**
     * Scratch point reused in paintEnemy to hold the position before the parallax offset is added.
     */
    public Point drawPosition;
    /**
     * Velocity that updateVelocity eases the real velocity toward using velocityLerp. keepInScreen
     * flips its sign at the screen limits, and switch callbacks can overwrite it.
     */
    public Point targetVelocity;
    public boolean remainAfterDying;
    public SpineSkeleton warningSkeleton;
    /**
     * Set from the sign of the map x scale, because initBounds stores only absolute scales.
     * onUpdateEnd turns it into the skeleton's flipX.
     */
    public int facingDirection;
    /**
     * Half-second grace period started in the constructor. checkRemoval will not mark the enemy as
     * having entered the screen until it has run out, so an enemy spawned in view is not judged
     * too early.
     */
    public Timer screenEntryTimer;
    public boolean warningFromBottom;
    public Bone targetBone;
    public float healthBeforePath;
    public String planeAnimBase;
    public boolean hasPlaneAnims;
    public ArrayList<BulletSpawner> shootingSpawners;
    public boolean useShootAnim;
    public int openAnimId;
    public int closeAnimId;
    public int shootAnimId;
    public boolean maintainChildPositions;
    public boolean alwaysUpdateAnimation;

    public EnemyCustomAnim(SkeletonResources resources, EntityMapInfo enemyInfo) {
        // 432 is the typeId that onChildAdded compares a parent against, so a child can recognise
        // a parent of this class.
        super(432, enemyInfo);
        disposing = false;
        trailInitialized = false;
        spinAngle = 90.0F;

        // The shared config must exist before readConfig and initAnimation call getProperty, which
        // reads attributes.attributes.
        loadConfigs();

        BitmapCacher.loadPowerUps();

        drawPosition = new Point(position);

        targetVelocity = new Point();

        // initAnimation must run first, because the bone lookups and CollisionSpine below need
        // animation.spineSkeleton. It also sets entryAnimId and the initial pathState.
        initAnimation(resources);
        boundingBox = animation.spineSkeleton.skeleton.findBone("boundingbox");
        collision = new CollisionSpine(animation.spineSkeleton.skeleton);

        // readConfig needs collision to exist already, because its entryState branch switches
        // collision to the ignoreCollisions layer.
        readConfig(enemyInfo.attributes);
        // The default for remainAfterDying is whether the skeleton has the explode animation. The
        // remainAfterDying map attribute can override that default.
        remainAfterDying = animation.spineSkeleton.skeleton.getData().findAnimation(PlatformService.getStringFromId(Constants.EXPLOSIVE_OBJECT.explodeAnim)) != null;
        remainAfterDying = Boolean.parseBoolean(enemyInfo.attributes.getOrDefault("remainAfterDying", "" + remainAfterDying));

        // POST UPDATES
        if (entryStateAnim == 0) {
            if (hurtEnemyAndPlayer) {
                collision.setCollisionLayer("environmentalDamage");
            } else {
                collision.setCollisionLayer("enemyLayer");
            }
        }

        // initBounds applies the absolute scale, lockX and lockY, and the default animation, then
        // derives bounds and parallaxScale from the map position.
        initBounds(resources, enemyInfo);

        if (showWarningIndicator) {
            warningSkeleton = new SpineSkeleton(null, BitmapCacher.warningScreenSkeleton);

            // With no WarningLoopCount the indicator loops forever. Otherwise the value is parsed
            // as the number of loops, and a non-numeric value throws NumberFormatException here.
            if (warningLoopCount == null) {
                warningSkeleton.setAnimationByNameLoop("missileIndicator", true);
            } else {
                warningSkeleton.setAnimationByName("missileIndicator", Integer.parseInt(warningLoopCount));
            }
        }

        // A single update poses the skeleton so that the collision hull matches the default
        // animation before the first frame.
        animation.update();
        collision.update();

        String hideCondition = enemyInfo.attributes.get("hideCondition");
        if (hideCondition != null) {
            Utility.splitString(hideCondition, "\\|");
        }

        if (enemyInfo.attributes.containsKey("mixing")) {
            setMixing(enemyInfo.attributes.get("mixing"));
        }

        configure(attributes);
        initialized = true;

        // Only the sign of the map x scale is kept, so a scale of -2 gives facingDirection -1.
        facingDirection = Utility.sign(enemyInfo.scale[0]);

        if (rotateTargetBone) {
            initTargetBones();
        }

        screenEntryTimer = new Timer(0.5F);
        screenEntryTimer.start();

        // A warning enemy that starts moving upward has its indicator kept in the lower part of
        // the screen by drawEnemy.
        if (velocity.y < 0.0F && showWarningIndicator) {
            warningFromBottom = true;
        }

        targetBone = animation.spineSkeleton.skeleton.findBone("targetBone");
        // While it travels its path the enemy gets 999 health. updateDefault restores the saved
        // health once formation is reached in pathState 5.
        if (immuneOnPath) {
            healthBeforePath = health;
            health = maxHealth = 999.0F;
        }

        Integer[] planeAnims = new Integer[]{PlatformService.getIdFromName("plane1"), PlatformService.getIdFromName("plane2"), PlatformService.getIdFromName("plane3"), PlatformService.getIdFromName("plane4"), PlatformService.getIdFromName("plane5"), PlatformService.getIdFromName("plane6")};
        ArrayList<Integer> planeAnimList = new ArrayList<>();
        planeAnimList.addAll(planeAnims);

        // When the starting animation is one of plane1 to plane6, its name becomes the base for
        // the _left and _right variants that updatePlaneAnim switches between.
        if (planeAnimList.contains(animation.currentAnimation)) {
            planeAnimBase = PlatformService.getStringFromId(animation.currentAnimation);
            hasPlaneAnims = true;
            updatePlaneAnim(false);
        }

        shootingSpawners = new ArrayList<>();
        useShootAnim = Boolean.parseBoolean(enemyInfo.attributes.getOrDefault("useShootAnim", "false"));

        // Each of the open, close and shoot ids stays 0 when the skeleton lacks that animation.
        // addBulletSpawner, playExitAnim and hasSpawnerAnim treat 0 as absent.
        if (useShootAnim) {
            Array anims = animation.spineSkeleton.skeleton.getData().getAnimations();

            for (int i = 0; i < anims.size; i++) {
                String animName = ((com.esotericsoftware.spine.Animation) anims.get(i)).getName();

                if (animName.equals("open")) {
                    openAnimId = PlatformService.getIdFromName("open");
                } else if (animName.equals("close")) {
                    closeAnimId = PlatformService.getIdFromName("close");
                } else if (animName.equals("shoot")) {
                    shootAnimId = PlatformService.getIdFromName("shoot");
                }
            }
        }

        maintainChildPositions = Boolean.parseBoolean(enemyInfo.attributes.getOrDefault("maintainChildPositions", "false"));
        // Only non-immune enemies created while the active screen has id 400 are registered with
        // ScoreManager.
        if (!isImmune) {
            Screen screen = ViewGameplay.getInstance().activeScreen;
            if (screen != null && screen.id == 400) {
                ScoreManager.addEnemy(this);
            }
        }

        // Boss levels and boss enemies advance their skeleton on every updateAnimation call,
        // instead of only on the frames allowed by animPhase.
        alwaysUpdateAnimation = LevelInfo.getCurrentLevel().isBoss || isBoss;
    }

    /**
     * The config is loaded lazily and only once. Later calls return at once because the static
     * field is already set.
     */
    public static void loadConfigs() {
        if (attributes != null) {
            return;
        }
        attributes = new ConfigrationAttributes("Configs/GameObjects/enemies/EnemyCustomAnim.csv");
    }

    /**
     * Resets the shared counter to 1 and flips the phase. For example, phase 1 becomes 2, and the
     * next updateAnimation raises the counter to 2, which is even, so phase-2 logic advances on
     * that call.
     */
    public static void toggleAnimPhase() {
        frameCounter = 1;
        if (animPhase == 1) {
            animPhase = 2;
        } else {
            animPhase = 1;
        }
    }

    @Override
    public void onDeath() {
        // Only non-boss enemies whose maxHealth is above 10 can spawn a floating message, and only
        // when the random roll is below 50. The message appears 30 to 50 units off the enemy's y.
        if (maxHealth > 10.0F && !isBoss) {
            int chance = PlatformService.getRandomInt(0, 101);
            Point textColor = TextVFX.randomColor();
            if (chance < 50) {
                TextVFX.spawn(TextVFX.randomMessageId(), position.x, PlatformService.getRandomInt(30, 50) + position.y, false, 1, 0.0F, 1.0F, false, textColor.x, textColor.y, textColor.z, 1.0F, null, this);
            }
        }

        // Deals 999 damage to every non-boss EnemyCustomAnim whose distance from this enemy is
        // within enemyDestroyRadius. The check runs over the whole map object list.
        if (killAllEnemiesOnDie) {
            ArrayList<GameObject> objects = PolygonMap.getInstance().getObjects();
            for (int i = 0; i < objects.size(); i++) {
                GameObject object = objects.get(i);
                if (object instanceof EnemyCustomAnim) {
                    EnemyCustomAnim enemy = (EnemyCustomAnim) object;
                    if (!enemy.isBoss && Utility.distanceBetween(position, enemy.position) <= enemyDestroyRadius) {
                        enemy.applyDamage(this, 999.0F);
                    }
                }
            }
        }

        if (dieBulletSpawner != null) {
            dieBulletSpawner.position.set(position);
            dieBulletSpawner.triggerSpawn(name);
        }

        if (isBoss) {
            MusicManager.stop();
            SoundManager.stopAll();
            collision.setCollisionLayer("ignoreCollisions");
        }

        trailActive = false;
        // An enemy that dies outside the camera rect is removed at once. It skips the death
        // abilities, die animation, coins and power-up below.
        if (!this.isInsideRect(PolygonMap.cameraRect)) {
            trailActive = false;
            setRemoved(true);
            return;
        }

        // Death nova fires when the kill count is a positive multiple of the player's interval.
        // For example, 20 kills with an interval of 10 gives a remainder of 0, so it fires.
        if (AbilityManager.isAbilityActive("deathNova") && ScoreManager.getEnemyKills() > 0.0F
                && ScoreManager.getEnemyKills() % ViewGameplay.playerManager.getPlayer().getDeathNovaKillInterval() == 0.0F) {
            spawnDeathNova();
        }

        if (AbilityManager.isAbilityActive("lifeSteal") && ScoreManager.getEnemyKills() > 0.0F
                && ScoreManager.getEnemyKills() % ViewGameplay.playerManager.getPlayer().getLifeStealKillInterval() == 0.0F) {
            HealthOrb.create(position, ViewGameplay.playerManager.getPlayer().position, 5.0F, 0.0F);
        }

        // With die animations configured, one is picked at random and played once. Rewards are
        // handed out now, and removal waits until onAnimEvent sees the die animation.
        if (dieAnimIds != null) {
            if (resetRotationOnDie) {
                rotation = 0.0F;
            }

            int dieAnim = dieAnimIds[PlatformService.getRandomInt(dieAnimIds.length)];
            animation.setAnimation(dieAnim, false, 1);
            dropCoins();
            lastAttacker = null;

            if (canDropPowerUp) {
                spawnPowerUp();
            }

            // Child spawners with typeId 353 are deactivated and removed so they stop firing from
            // the dying body.
            if (children != null && removeBulletSpawnerOnDie) {
                Iterator<Entity> iterator = children.iterator();
                while (iterator.hasNext()) {
                    Entity child = iterator.next();
                    if (child.typeId == 353) {
                        BulletSpawner spawner = (BulletSpawner) child;
                        spawner.deactivate(false);
                        trailActive = false;
                        spawner.setRemoved(true);
                    }
                }
            }
        } else {
            // A dieAnimation value of "-1" leaves dieAnimIds null, so the enemy is removed at once
            // without coins or a power-up.
            trailActive = false;
            setRemoved(true);
        }
    }

    @Override
    public void handleAnimationEvent(int eventId, float value, String eventName) {
        // Paired event ids toggle flags: 60/61 set hurtsOnContact, 58/59 set rotateTargetBone and
        // 56/57 set isImmune. Event 10 fires every spawner queued by addBulletSpawner and empties
        // the queue, so each queued spawner fires once.
        if (eventId == 60) {
            hurtsOnContact = true;
        } else if (eventId == 61) {
            hurtsOnContact = false;
        }
        if (eventId == 58) {
            rotateTargetBone = true;
        } else if (eventId == 59) {
            rotateTargetBone = false;
        }
        if (eventId == 56) {
            isImmune = true;
        } else if (eventId == 57) {
            isImmune = false;
        }
        if (eventId == 10) {
            for (int i = 0; i < shootingSpawners.size(); i++) {
                shootingSpawners.get(i).fireSpawn();
            }
            shootingSpawners.clear();
        }

        // The local toggles are applied before the base class handles the same event.
        super.handleAnimationEvent(eventId, value, eventName);

        // Event 6969 ends the entry state only when it arrives during entryStateAnim. That
        // restores collision, starts the removal timer, frees movement and activates spawners. In
        // every case the event name is then played as a "name*loops" sequence.
        if (eventId == 6969) {
            if (animation.currentAnimation == entryStateAnim) {
                isCollidable = true;

                if (removeTimer != null) {
                    removeTimer.start();
                }

                pathState = 0;

                if (hurtEnemyAndPlayer) {
                    collision.setCollisionLayer("environmentalDamage");
                } else {
                    collision.setCollisionLayer("enemyLayer");
                }

                activateBulletSpawners();
            }

            playAnimation(eventName);
        }
    }

    @Override
    public void updateFlash() {
        // When the flash timer expires, the colour returns to the map tint, or to opaque white if
        // there is none. The skeleton hit flash is cleared and hitFlashTimer restarts.
        if (hitFlashTimer.update(deltaTime)) {
            hitFlashTimer.stop();
        }

        updateRecover();

        if (flashTimer.update(deltaTime)) {
            flashTimer.stop();
            if (mapInfo != null && mapInfo.color != null) {
                color.set(mapInfo.color[0], mapInfo.color[1], mapInfo.color[2], mapInfo.color[3]);
            } else {
                color.set(1.0F, 1.0F, 1.0F, 1.0F);
            }
            animation.spineSkeleton.skeleton.hitFlash = false;
            hitFlashTimer.start();
        }
    }

    @Override
    public boolean isInRect(Rect rect) {
        // A warning enemy counts as inside the camera rect, and an enemy on its entry path counts
        // as inside the path rect, even when the base test would say no.
        if (showWarningIndicator && rect.ID == PolygonMap.cameraRect.ID) {
            return true;
        }
        if (pathState == 2 && rect.ID == PolygonMap.pathRect.ID) {
            return true;
        }
        return super.isInRect(rect);
    }

    /**
     * Creates one trail for each bone named groundTrail1, groundTrail2 and so on, stopping at the
     * first missing index. The effect string is "type,speed,widthScale,length" with defaults 8, 6
     * and 20. Width is the bone's x scale times widthScale, truncated, so a scale of 1.5 with 6
     * gives 9. A parse error is printed and stops the loop, and trails already added are kept.
     */
    public final void initGroundTrails(String effect) {
        if (effect != null) {
            int index = 1;
            try {
                while (true) {
                    Bone trailBone = animation.spineSkeleton.skeleton.findBone("groundTrail" + index);
                    if (trailBone == null) {
                        return;
                    }

                    String[] parts = effect.split(",");
                    String trailType = parts[0];
                    int speed = parts.length > 1 ? Integer.parseInt(parts[1]) : 8;
                    int widthScale = parts.length > 2 ? Integer.parseInt(parts[2]) : 6;
                    int length = parts.length > 3 ? Integer.parseInt(parts[3]) : 20;

                    BitmapTrail trail = new BitmapTrail();
                    trail.init(new BulletTrailMetaData(trailType, speed, trailBone, (int) (trailBone.getScaleX() * widthScale), length, 255), this);

                    if (groundTrails == null) {
                        groundTrails = new ArrayList<>();
                    }

                    groundTrails.add(trail);
                    index++;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The effect string is "boneA-boneB,type,speed,width[,custom[,length]]", and the first four
     * fields are required. trailActive becomes true even when no trail is built. Trails are only
     * built for exactly two bones and a type other than fireTrail.
     */
    public final void initTrail(String effect) {
        if (effect != null) {
            trailActive = true;
            String[] parts = effect.split(",");
            String[] boneNames = parts[0].split("-");
            trailEffectType = parts[1];
            trailSpeed = Integer.parseInt(parts[2]);
            trailWidth = Integer.parseInt(parts[3]);
            int length = 20;
            boolean customTrail = parts.length > 4 ? Boolean.parseBoolean(parts[4]) : false;

            if (parts.length > 5) {
                length = Integer.parseInt(parts[5]);
            }

            if (!trailEffectType.equals("fireTrail") && boneNames.length == 2) {
                trailLeft = new BitmapTrail();
                trailRight = new BitmapTrail();

                // Custom trails use the parsed speed, width and length. The others use fixed
                // values of 3, 6 and 150 with the five-argument metadata constructor.
                if (customTrail) {
                    trailLeftMeta = new BulletTrailMetaData(trailEffectType, trailSpeed, animation.spineSkeleton.skeleton.findBone(boneNames[0]), trailWidth, length, 255);
                    trailRightMeta = new BulletTrailMetaData(trailEffectType, trailSpeed, animation.spineSkeleton.skeleton.findBone(boneNames[1]), trailWidth, length, 255);
                } else {
                    trailLeftMeta = new BulletTrailMetaData(trailEffectType, 3, animation.spineSkeleton.skeleton.findBone(boneNames[0]), 6, 150);
                    trailRightMeta = new BulletTrailMetaData(trailEffectType, 3, animation.spineSkeleton.skeleton.findBone(boneNames[1]), 6, 150);
                }

                trailLeft.init(trailLeftMeta, this);
                trailRight.init(trailRightMeta, this);
            }
        }
    }

    /**
     * Children with typeId 353 are treated as bullet spawners. Each one activates unless its own
     * activate attribute is set to something other than "true".
     */
    public void activateBulletSpawners() {
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            Entity child = children.get(i);

            if (child.typeId == 353) {
                BulletSpawner spawner = (BulletSpawner) child;

                if (spawner.mapInfo.attributes.getOrDefault("activate", "true").equals("true")) {
                    spawner.activate();
                }
            }
        }
    }

    /**
     * Requires children to be non-null. Every child with typeId 337 is marked as controlled by a
     * parent. Only nodes with a linked node are tracked and given the offset pool and the charge
     * limit.
     */
    public final void initLaserNodes() {
        laserNodes = new ArrayList<>();

        for (int i = 0; i < children.size(); i++) {
            Entity child = children.get(i);

            if (child.typeId == 337) {
                LaserNode node = (LaserNode) child;
                node.hasParentController = true;

                if (node.linkedNode != null) {
                    laserNodes.add(node);
                    node.setXOffsetPool(laserNodeXOffsetPool);
                    node.setTriggerLimit(laserAttackActive);
                }
            }
        }
    }

    /**
     * Sets the same mix duration for every ordered pair of animations, including each animation
     * with itself. That is n squared calls for n animations.
     */
    public final void setMixForAll(String duration) {
        float mixDuration = Float.parseFloat(duration);
        Array anims = animation.spineSkeleton.skeleton.getData().getAnimations();

        for (int i = 0; i < anims.size; i++) {
            com.esotericsoftware.spine.Animation from = (com.esotericsoftware.spine.Animation) anims.get(i);

            for (int j = 0; j < anims.size; j++) {
                com.esotericsoftware.spine.Animation to = (com.esotericsoftware.spine.Animation) anims.get(j);
                animation.spineSkeleton.setMixByData(from, to, mixDuration);
            }
        }
    }

    public void playAnimation(String name) {
        playAnimSequence(name);
    }

    /**
     * The format is "anim,sequence|anim,sequence". For example, "attack,idle*-1" makes onAnimEvent
     * play idle looping after attack. An entry without a comma throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void parseNextAnims(String nextAnims) {
        if (nextAnims == null) {
            return;
        }

        String[] entries = nextAnims.split("\\|");
        nextAnimIds = new int[entries.length];
        nextAnimSequences = new String[entries.length];

        for (int i = 0; i < entries.length; i++) {
            String[] pair = entries[i].split(",");
            nextAnimIds[i] = PlatformService.getIdFromName(pair[0]);
            nextAnimSequences[i] = pair[1];
        }
    }

    @Override
    public void setFacingDirection(int facingDirection) {
        this.facingDirection = facingDirection;
    }

    @Override
    public void rotateTargetBones() {
        if (rotateTargetBone) {
            for (int i = 0; i < targetBones.length; i++) {
                Bone bone = targetBones[i];
                float lerpDivider = 1.0F;
                float aimAngle;

                if (hasTarget) {
                    aimAngle = EnemyUtils.getAngle(target, bone);
                } else {
                    lerpDivider = 2.0F;
                    aimAngle = targetAngle;
                }

                float normalizedAngle = Utility.normalizeAngle(aimAngle);
                int direction = 1;

                if (normalizedAngle >= rotateTargetBoneMin && normalizedAngle <= rotateTargetBoneMax && health > 0.0F) {
                    targetAimAngles[i] = aimAngle;

                    if (children != null) {
                        for (int j = 0; j < children.size(); j++) {
                            Entity child = children.get(j);
                            if (child.typeId == 353) {
                                ((BulletSpawner) child).angleOverride = -999.0F;
                            }
                        }
                    }
                } else if (children != null) {
                    for (int j = 0; j < children.size(); j++) {
                        Entity child = children.get(j);
                        if (child.typeId == 353) {
                            Bone childParentBone = child.parentBone;
                            if (childParentBone != null) {
                                ((BulletSpawner) child).angleOverride = -childParentBone.getWorldRotationX();
                            }
                        }
                    }
                }

                // The bone's current angle is read from its world rotation, and only the eased
                // step is added to its local rotation. The step is negated when the skeleton is
                // flipped, so it turns the same way on screen.
                targetBoneAngles[i] = Utility.normalizeAngle(-bone.getWorldRotationX());
                float delta = Utility.normalizeAngle(Utility.lerpAngle(targetBoneAngles[i], targetAimAngles[i], targetLerpSpeeds[i] / lerpDivider) - targetBoneAngles[i]);

                if (animation.spineSkeleton.skeleton.isFlipX()) {
                    direction = -1;
                }

                bone.setRotation(bone.getRotation() + delta * direction);
            }
        }
    }

    public final void checkRemoval() {
        // hasEnteredScreen becomes true only once the enemy is in the camera rect and the entry
        // grace timer has stopped.
        if (screenEntryTimer.update()) {
            screenEntryTimer.stop();
        }

        if (!hasEnteredScreen && super.isInRect(PolygonMap.cameraRect) && !screenEntryTimer.isRunning()) {
            hasEnteredScreen = true;
        }

        // After entering, the enemy is removed when it leaves the removal rect. A child waits
        // until its parent is also outside.
        if (hasEnteredScreen && !this.isInsideRect(PolygonMap.removalRect)) {
            if (parent != null) {
                if (!parent.isInsideRect(PolygonMap.removalRect)) {
                    trailActive = false;
                    setRemoved(true);
                }
            } else {
                trailActive = false;
                setRemoved(true);
            }
        }

        // An empty children list triggers removal, but a null list does not.
        if (removeIfNoChildren && children != null && children.size() == 0) {
            setRemoved(true);
        }
    }

    /**
     * Limits are set inward from the camera edges by fractions of the camera size. For example, a
     * width of 1000 with moveInScreenRightLimit 0.1 puts the right limit 100 units inside the
     * right edge. Left and top use the camera's target edges, while right and bottom use its
     * current edges.
     */
    public final void keepInScreen() {
        float rightLimit = CameraController.getRight() - CameraController.getWidth() * moveInScreenRightLimit;
        float leftLimit = CameraController.getTargetLeft() + CameraController.getWidth() * moveInScreenLeftLimit;
        float topLimit = CameraController.getTargetTop() + CameraController.getHeight() * moveInScreenTopLimit;
        float bottomLimit = CameraController.getBottom() - CameraController.getHeight() * moveInScreenBottomLimit;

        float posX = position.x;
        // At a limit the target velocity is turned back inward and the current velocity is zeroed,
        // so the enemy eases back in through the velocity lerp instead of snapping.
        if (posX > rightLimit && targetVelocity.x > 0.0F && !removing) {
            velocity.x = 0.0F;
            targetVelocity.x = -Math.abs(targetVelocity.x);
        } else if (posX < leftLimit) {
            if (targetVelocity.x < 0.0F && !removing) {
                velocity.x = 0.0F;
                targetVelocity.x = Math.abs(targetVelocity.x);
            }
        }

        float posY = position.y;
        if (posY > bottomLimit && targetVelocity.y > 0.0F) {
            velocity.y = 0.0F;
            targetVelocity.y = -Math.abs(targetVelocity.y);
        } else if (posY < topLimit) {
            if (targetVelocity.y < 0.0F && !removing) {
                velocity.y = 0.0F;
                targetVelocity.y = Math.abs(targetVelocity.y);
            }
        }

        // The position is clamped only while it is still moving outward. The removing flag lifts
        // the left, right and top limits, but the bottom limit applies regardless.
        if (position.x > rightLimit && velocity.x > 0.0F && !removing) {
            position.x = rightLimit;
        } else if (position.x < leftLimit && velocity.x < 0.0F && !removing) {
            position.x = leftLimit;
        }

        if (position.y > bottomLimit && velocity.y > 0.0F) {
            position.y = bottomLimit;
        } else if (position.y < topLimit && velocity.y < 0.0F && !removing) {
            position.y = topLimit;
        }
    }

    @Override
    public void onHit(Entity entity) {
        // For critical-only enemies, hits that are not critical cause no shake. applyDamage blocks
        // their damage separately.
        if (critDmgOnly && !isCriticalHit(entity)) {
            return;
        }

        if (shakeOnHurt && !isImmune) {
            if (shakeOnHurtBig) {
                playHitShake(entity, Constants.HIT_SHAKE_HEAVY);
            } else {
                playDefaultHitShake(entity);
            }
        }
    }

    public final void spawnSmokeTrail() {
        // Requires smokeTrailVfxIds and smokeTrailBone to be set whenever smokeTrailTimer fires.
        // Each call picks one VFX id at random.
        SmokeTrailVFX.spawn(smokeTrailVfxIds[PlatformService.getRandomInt(smokeTrailVfxIds.length)], smokeTrailBone, false, 1, this);
    }

    public void stopBulletSpawners() {
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            Entity child = children.get(i);

            if (child.typeId == 353) {
                ((BulletSpawner) child).deactivate(false);
            }
        }
    }

    /**
     * Collects, in skeleton order, every bone whose name contains targetBone. rotateTargetBoneLerp
     * is either a single number for all of them, such as "0.1", or "boneName-lerp" pairs, such as
     * "targetBone1-0.1,targetBone2-0.2". A bare number anywhere ends the parsing. In pair mode
     * every collected bone needs an entry, because a missing one unboxes null.
     */
    public final void initTargetBones() {
        ArrayList bones = new ArrayList<>();
        java.util.Iterator iterator = animation.spineSkeleton.skeleton.getBones().iterator();
        while (iterator.hasNext()) {
            Bone bone = (Bone) iterator.next();
            if (bone.getData().getName().contains("targetBone")) {
                bones.add(bone);
            }
        }

        if (bones.size() >= 1) {
            String lerpValues = getProperty("rotateTargetBoneLerp");
            DictionaryKeyValue lerpByBone = new DictionaryKeyValue<>();
            String[] entries = lerpValues.split(",");

            // A single value applies to every target bone, otherwise entries are "boneName-lerp"
            float commonLerp = -999.0F;
            for (int i = 0; i < entries.length; i++) {
                String[] pair = entries[i].split("-");
                if (pair.length == 1) {
                    commonLerp = Float.parseFloat(pair[0]);
                    break;
                }
                lerpByBone.put(pair[0], Float.parseFloat(pair[1]));
            }

            targetBones = new Bone[bones.size()];
            targetBoneAngles = new float[targetBones.length];
            targetAimAngles = new float[targetBones.length];
            targetLerpSpeeds = new float[targetBones.length];

            for (int i = 0; i < targetBones.length; i++) {
                targetBones[i] = (Bone) bones.get(i);

                if (commonLerp == -999.0F) {
                    targetLerpSpeeds[i] = (Float) lerpByBone.get(targetBones[i].getData().getName());
                } else {
                    targetLerpSpeeds[i] = commonLerp;
                }
            }
        }
    }

    /**
     * Coins drop when getRandomInt(0, 100) is below 50. Each coin draws 5 draw-order steps above
     * the enemy.
     */
    public final void dropCoins() {
        // One to three coins are spawned at the enemy position, depending on the range of
        // getRandomInt. Null results from Coin.spawn are skipped.
        if (PlatformService.getRandomInt(0, 100) < 50) {
            int count = PlatformService.getRandomInt(1, 3);

            for (int i = 0; i < count; i++) {
                PlatformService.getRandomInt(-100, 100);
                PlatformService.getRandomInt(-100, 100);
                Entity coin = Coin.spawn(position.x + 0.0F, position.y + 0.0F);

                if (coin != null) {
                    coin.zDepth = zDepth + 5.0F;
                }
            }
        }
    }

    @Override
    public void initAfterSpawn() {
        super.initAfterSpawn();
        // Spawners stay silent while the enemy follows its entry path or waits in its entry state.
        // Event 6969 or reaching formation activates them later.
        if (pathState == 2 || pathState == 4) {
            stopBulletSpawners();
        }

        // Enemies named in enemyToTint are looked up by map name, so they must exist when this
        // enemy finishes spawning. propagateDeath later forwards deaths to them.
        if (tintEnemyNames != null) {
            String[] enemyNames = tintEnemyNames.split(",");
            tintEnemies = new Enemy[enemyNames.length];

            for (int i = 0; i < enemyNames.length; i++) {
                String enemyName = enemyNames[i];
                Entity entity = PolygonMap.entitiesByName.get(enemyName);
                tintEnemies[i] = (Enemy) entity;
            }
        }

        // Offsets are captured once for the children present now. updateDefault looks up every
        // child, so a child added later has no offset.
        if (maintainChildPositions) {
            childOffsets = new DictionaryKeyValue<>();

            if (children != null && children.size() > 0) {
                for (int i = 0; i < children.size(); i++) {
                    Entity child = children.get(i);
                    Point offset = Point.difference(position, child.position);
                    childOffsets.put(child, offset);
                }
            }
        }

        String spawnerName = getProperty("dieBulletSpawnerToActivate");

        // The string "null" in the config means there is no die spawner.
        if (!spawnerName.equals("null")) {
            dieBulletSpawner = (BulletSpawner) PolygonMap.entitiesByName.get(spawnerName);
        }

        // Every non-immune enemy counts as a session attempt. A boss adds XP at 40 times the
        // multiplier, and any other enemy at 1 times.
        if (!isImmune) {
            PlayerDataManager.incrementSessionAttempts();
            if (isBoss) {
                PlayerDataManager.addSessionXP(ScoreManager.xpBase + ScoreManager.xpMultiplier * 40);
            } else {
                PlayerDataManager.addSessionXP(ScoreManager.xpBase + ScoreManager.xpMultiplier * 1);
            }
        }

        // On levels that show health bars, bosses, mini-bosses and the children of either appear
        // on the HUD.
        if (LevelInfo.getCurrentLevel().showEnemyHealthBars && (isBoss || (parent instanceof Enemy && ((Enemy) parent).isBoss) || isMiniBoss || (parent instanceof Enemy && ((Enemy) parent).isMiniBoss))) {
            HUDManager.addEnemy(this);
        }
    }

    /**
     * Linear search that returns the first index whose id matches, or -1 when nothing matches or
     * no nextAnim attribute was given.
     */
    public final int getNextAnimIndex(int animId) {
        if (nextAnimIds == null) {
            return -1;
        }

        for (int i = 0; i < nextAnimIds.length; i++) {
            if (nextAnimIds[i] == animId) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Counts the tracked laser nodes whose charge has reached laserAttackActive. updateDefault
     * compares this with the list size to start the attack.
     */
    public final int countChargedLaserNodes() {
        int count = 0;
        for (int i = 0; i < laserNodes.size(); i++) {
            if (laserNodes.get(i).chargeLevel >= laserAttackActive) {
                count++;
            }
        }
        return count;
    }

    public final void initBounds(SkeletonResources resources, EntityMapInfo info) {
        // Scale is stored as positive values, and the horizontal flip comes from facingDirection.
        // The default animation is set before the width is read, so the bounds match that pose.
        setScaleXY(Math.abs(info.scale[0]), Math.abs(info.scale[1]));
        lockX = info.attributes.getOrDefault("lockX", "false").equals("true");
        lockY = info.attributes.getOrDefault("lockY", "false").equals("true");
        setDefaultAnimation(resources, info);

        Array slots = animation.spineSkeleton.skeleton.getSlots();
        for (int i = 0; i < slots.size; i++) {
            if (((Slot) slots.get(i)).getData().getBlendMode() == BlendMode.additive) {
                hasAdditiveSlots = true;
                break;
            }
        }

        bodyWidth = animation.getWidth();
        bodyHeight = animation.getHeight();
        // Bounds are centred on the map position and span the body size times the absolute scale.
        // For example, a width of 200 at scale 1.5 reaches 150 on each side.
        boundsLeft = info.position[0] - bodyWidth / 2.0F * Math.abs(info.scale[0]);
        boundsRight = info.position[0] + bodyWidth / 2.0F * Math.abs(info.scale[0]);
        boundsTop = info.position[1] - bodyHeight / 2.0F * Math.abs(info.scale[1]);
        boundsBottom = info.position[1] + bodyHeight / 2.0F * Math.abs(info.scale[1]);

        // moveWithPlayer overrides the depth, which drives both the bounds widening and
        // parallaxScale below.
        if (info.attributes.containsKey("moveWithPlayer")) {
            info.position[2] = Float.parseFloat(info.attributes.get("moveWithPlayer"));
            position.z = info.position[2];
        }

        // Widen the bounds for objects placed at a parallax depth
        if (Math.abs(info.position[2]) <= 1000.0F) {
            // The widening factor is |z| / (1000 - |z|). At z 500 it is 1, so each side grows by
            // half of 2.8875 screen widths plus the scaled body width. At |z| of exactly 1000 the
            // divisor is 0 and the float result is infinite.
            float offsetLeft = Math.abs(info.position[2]) / (1000.0F - Math.abs(info.position[2])) * (GameManager.screenWidth * 2.8875F + animation.getWidth() * getScaleValue())
                    / 2.0F;
            boundsLeft -= offsetLeft;
            float offsetRight = Math.abs(info.position[2]) / (1000.0F - Math.abs(info.position[2])) * (GameManager.screenWidth * 2.8875F + animation.getWidth() * getScaleValue())
                    / 2.0F;
            boundsRight += offsetRight;
            float offsetTop = Math.abs(info.position[2]) / (1000.0F - Math.abs(info.position[2])) * (GameManager.screenHeight * 2.8875F + animation.getHeight() * getScaleY())
                    / 2.0F;
            boundsTop -= offsetTop;
            float offsetBottom = Math.abs(info.position[2]) / (1000.0F - Math.abs(info.position[2])) * (GameManager.screenHeight * 2.8875F + animation.getHeight() * getScaleY())
                    / 2.0F;
            boundsBottom += offsetBottom;
        }

        // Depths within 20 of zero get no parallax. Otherwise the scale is -z/1000, so z 200 gives
        // -0.2, which paintEnemy applies to the offset from the camera centre.
        if (Math.abs(info.position[2]) > 20.0F) {
            parallaxScale = -info.position[2] / 1000.0F;
        } else {
            parallaxScale = 0.0F;
        }
    }

    /**
     * Returns true only when the entity carries a bullet flagged critical. A null entity or an
     * entity without a bullet counts as not critical.
     */
    public final boolean isCriticalHit(Entity entity) {
        if (entity != null) {
            Bullet bullet = entity.bullet;
            if (bullet != null && bullet.isCritical) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onChildAdded(int eventId, Entity entity) {
        super.onChildAdded(eventId, entity);

        // On event 604, a child whose parent is of this class (typeId 432) and lerps its children
        // switches to formation mode and computes its approach speed. The check reads this enemy's
        // parent, not the entity passed in.
        if (eventId == 604) {
            Entity parentEntity = parent;
            if (parentEntity.typeId == 432 && parentEntity.lerpChildPositions) {
                pathState = 5;
                calculateFormationSpeed();
            }
        }
    }

    public final boolean isDieAnimation(int anim) {
        if (dieAnimIds == null) {
            return false;
        }

        for (int i = 0; i < dieAnimIds.length; i++) {
            if (anim == dieAnimIds[i]) {
                return true;
            }
        }
        return false;
    }

    public boolean isShootAnimPlaying() {
        return animation.currentAnimation == shootAnimId;
    }

    @Override
    public void onAnimEvent(int animId) {
        // A completed animation listed in nextAnim triggers its paired sequence.
        int index = getNextAnimIndex(animId);

        if (index != -1) {
            playAnimSequence(nextAnimSequences[index]);
        }

        // The end of the path animation decides what comes next. With a parent typeId of -1, an
        // exit path (state 3) removes the enemy and an entry path frees it. With a real parent,
        // the enemy starts lerping into formation.
        if (animId == entryAnimId) {
            if (parent.typeId == -1) {
                if (pathState == 3) {
                    setRemoved(true);
                }

                pathState = 0;
            } else {
                pathState = 5;
                calculateFormationSpeed();
            }
        }

        // open leads straight into shoot, which addBulletSpawner relies on, and close returns to
        // the default animation.
        if (animId == openAnimId) {
            animation.setAnimation(shootAnimId, false, -1);
        } else if (animId == closeAnimId) {
            setDefaultAnimation(null, mapInfo);
        }

        // After a die animation, an enemy that remains after dying, is not moveInScreen and has a
        // real parent drops its collision and plays the explode animation. Any other enemy
        // finishes dying and is removed. Either way aiming stops.
        if (isDieAnimation(animId)) {
            if (remainAfterDying && !moveInScreen && parent.typeId != -1) {
                collision = null;
                animation.setAnimation(Constants.EXPLOSIVE_OBJECT.explodeAnim, false, -1);
            } else {
                onDieAnimationComplete();
                trailActive = false;
                setRemoved(true);
            }
            targetBones = null;
        }
    }

    public void initAnimation(SkeletonResources resources) {
        skeletonResources = resources;

        // Exceptions are only printed. If the skeleton fails to build, animation stays null and
        // the constructor's bone lookups fail next.
        try {
            animation = new SkeletonAnimation(this, new SpineSkeleton(this, resources));
            animation.spineSkeleton.skeletonPath = resources.path;
            String entryPathAnim = getProperty("entryPathAnim");
            String exitPathAnim = getProperty("exitPathAnim");

            flipPathAnim = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("flipPathAnim", "false"));

            // "---" marks an unset path. With neither path set, the enemy starts free in state 0.
            // Otherwise the entry path is used when present, or else the exit path.
            if (entryPathAnim.equals("---") && exitPathAnim.equals("---")) {
                entryAnimId = 0;
                pathState = 0;
            } else {
                if (!entryPathAnim.equals("---")) {
                    entryAnimId = PlatformService.getIdFromName(entryPathAnim);
                } else {
                    entryAnimId = PlatformService.getIdFromName(exitPathAnim);
                }

                BitmapCacher.loadPaths();
                // The path skeleton is shared path data, and its enemyBone carries the position
                // the enemy copies each frame. pathDeltaTime scales how fast the path plays.
                pathSkeleton = new SpineSkeleton(this, BitmapCacher.pathsSkeleton);
                pathEnemyBone = pathSkeleton.skeleton.findBone("enemyBone");
                pathSkeleton.setAnimationLoop(entryAnimId, false);
                float pathDeltaTime = getFloatProperty("pathDeltaTime");

                pathSkeleton.setTimeScale(pathDeltaTime);
                pathSkeleton.update();

                if (!entryPathAnim.equals("---")) {
                    pathState = 2;
                } else {
                    pathState = 3;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * In moveInScreen mode the removal timer is checked, velocity is integrated and eased, and the
     * position is then held within the screen limits.
     */
    public final void updateMoveInScreen() {
        if (removeTimer != null && removeTimer.update()) {
            beginRemoval();
        }

        updateVelocity();
        keepInScreen();
    }

    public final void updateVelocity() {
        // The removal timer starts lazily on the first velocity update. When it expires, spawners
        // stop and the enemy switches to the removal spin.
        if (removeTimer != null) {
            if (!removeTimer.isRunning()) {
                removeTimer.start();
            }

            if (removeTimer.update()) {
                beginRemoval();
                parentBone = null;
            }
        }

        if (removing) {
            updateSpin();
            return;
        }

        // The position advances by the current velocity before the velocity is eased toward the
        // target, so any change shows up one update later.
        position.x += velocity.x * deltaTime;
        position.y += velocity.y * deltaTime;

        velocity.x = Utility.interpolate(velocity.x, targetVelocity.x, velocityLerp);
        velocity.y = Utility.interpolate(velocity.y, targetVelocity.y, velocityLerp);

        // When a leg's timer expires the next leg becomes the target. For example, legs with
        // durations "2,3" change target after 2. After the last leg the timer stops and the last
        // target is kept.
        if (velocitySets != null && velocityTimer.update()) {
            velocitySetIndex++;
            if (velocitySets.size() == velocitySetIndex) {
                velocityTimer.stop();
                return;
            }

            targetVelocity.x = velocitySets.get(velocitySetIndex).velocityX;
            targetVelocity.y = velocitySets.get(velocitySetIndex).velocityY;
            velocityLerp = velocitySets.get(velocitySetIndex).lerp;
            float duration = velocitySets.get(velocitySetIndex).duration;

            velocityTimer.setDuration(duration);
            velocityTimer.start();
            // Each new leg can switch between the left, right and straight plane animations.
            updatePlaneAnim(true);
        }
    }

    public final void drawEnemy(PolygonBatch batch, Point cameraPoint) {
        // While the enemy is off camera, only its warning indicator is drawn, clamped 10% inside
        // each camera edge. For a bottom entry the indicator's top limit is 20% below the centre.
        if (showWarningIndicator && !super.isInRect(PolygonMap.cameraRect)) {
            float posX = position.x;
            float posY = position.y;

            float left = CameraController.getLeft() + CameraController.getWidth() * 0.1F;
            float right = CameraController.getRight() - CameraController.getWidth() * 0.1F;

            float top = CameraController.getTop() + CameraController.getHeight() * 0.1F;
            float minY = warningFromBottom ? CameraController.getCenterY() + CameraController.getHeight() * 0.2F : top;

            float bottom = CameraController.getBottom() - CameraController.getHeight() * 0.1F;

            float indicatorX = Utility.clamp(left, right, posX);
            float indicatorY = Utility.clamp(minY, bottom, posY);

            warningSkeleton.skeleton.setPosition(indicatorX, indicatorY);
            SpineSkeleton.renderSkeletonAtPoint(batch, warningSkeleton.skeleton, cameraPoint);
        } else {
            // Once the enemy is in camera the indicator is turned off for good, which also ends
            // the isInRect camera override.
            showWarningIndicator = false;

            EnemyUtils.drawEnemy(this, batch, cameraPoint);

            if (collision != null) {
                collision.paint(batch, cameraPoint);
            }
        }
    }

    /**
     * The sequence format is "name*loops", for example "idle*-1". Both parts are required.
     * Sequences whose text contains entry get two immediate updates so their first pose shows
     * without waiting a frame.
     */
    public final void playAnimSequence(String animSequence) {
        String[] anims = animSequence.split("\\*");
        animation.setAnimation(PlatformService.getIdFromName(anims[0]), true, Integer.parseInt(anims[1]));

        if (animSequence.contains("entry")) {
            animation.update();
            animation.update();
        }
    }

    public final void readConfig(DictionaryKeyValue<String, String> properties) {
        // Map-only settings are read straight from mapInfo. Most of the rest use getProperty, so a
        // map attribute overrides the CSV value.
        immuneOnPath = Boolean.parseBoolean(mapInfo.attributes.get("immuneOnPath"));
        speedToReachFormation = Float.parseFloat(mapInfo.attributes.getOrDefault("speedToReachFormation", "5"));
        lerpChildPositions = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("lerpChildPositions", "false"));
        followCamera = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("followCamera", "false"));
        removeIfNoChildren = Boolean.parseBoolean(properties.getOrDefault("removeIfNoChildren", "false"));

        float baseHealth;
        if (properties.containsKey("HP")) {
            baseHealth = Float.parseFloat(properties.get("HP"));
        } else {
            baseHealth = attributes.hp;
        }

        // Health scales with the difficulty multiplier, with a floor of half the base. For
        // example, a base of 100 with a multiplier of -0.7 gives 30, which is raised to 50.
        maxHealth = DynamicDifficulty.getEnemyHpMultiplier() * baseHealth + baseHealth;
        float minHealth = baseHealth * 0.5F;
        if (maxHealth < minHealth) {
            maxHealth = minHealth;
        }
        health = maxHealth;

        rotateWithMovement = Boolean.parseBoolean(getProperty("rotateWithMovement"));

        float acidicBodyDamage = getFloatProperty("acidicBodyDamage");
        // Contact damage scales with the difficulty meter and is capped at 1.3 times the base. For
        // example, a base of 10 with a meter of 0.5 gives 15, capped to 13. A non-positive result
        // falls back to the base, and any non-zero value makes the enemy hurt on contact.
        bodyDamage = DynamicDifficulty.getScaledMeter() * acidicBodyDamage + acidicBodyDamage;
        float maxBodyDamage = 0.3F * acidicBodyDamage + acidicBodyDamage;
        if (bodyDamage > maxBodyDamage && acidicBodyDamage > 0.0F) {
            bodyDamage = maxBodyDamage;
        }
        if (bodyDamage <= 0.0F && acidicBodyDamage > 0.0F) {
            bodyDamage = acidicBodyDamage;
        }
        if (bodyDamage != 0.0F) {
            hurtsOnContact = true;
        }

        showWarningLine = Boolean.parseBoolean(getProperty("showWarningLine"));
        isSolidBody = Boolean.parseBoolean(getProperty("isSolidBody"));
        speed = properties.containsKey("speed") ? Float.parseFloat(properties.get("speed")) : attributes.speed;

        String velocityX = getProperty("velocityX");
        // A comma in velocityX turns on velocity legs. velocityY, velocityTimer and velocityLerp
        // must then list at least as many values. The first leg sets the starting velocity and
        // timer.
        if (velocityX.contains(",")) {
            String[] velocitiesX = velocityX.split(",");
            String[] velocitiesY = getProperty("velocityY").split(",");
            String[] durations = getProperty("velocityTimer").split(",");
            String[] lerps = getProperty("velocityLerp").split(",");

            velocitySets = new ArrayList<>(velocitiesX.length);
            for (int i = 0; i < velocitiesX.length; i++) {
                VelocitySet set = new VelocitySet();
                set.velocityX = Float.parseFloat(velocitiesX[i]);
                set.velocityY = Float.parseFloat(velocitiesY[i]);
                set.duration = Float.parseFloat(durations[i]);
                set.lerp = Float.parseFloat(lerps[i]);
                velocitySets.add(set);
            }

            velocitySetIndex = 0;
            velocity.x = velocitySets.get(0).velocityX;
            velocity.y = velocitySets.get(velocitySetIndex).velocityY;
            velocityLerp = velocitySets.get(velocitySetIndex).lerp;
            float duration = velocitySets.get(velocitySetIndex).duration;
            velocityTimer = new Timer(duration);
            velocityTimer.start();
        } else {
            velocity.x = Float.parseFloat(getProperty("velocityX"));
            velocity.y = Float.parseFloat(getProperty("velocityY"));
            velocityLerp = Float.parseFloat(getProperty("velocityLerp"));
        }

        isImmune = Boolean.parseBoolean(getProperty("isImmune"));
        ignoreVelocityBasedRotation = Boolean.parseBoolean(getProperty("ignoreVelocityBasedRotation"));
        isSniper = Boolean.parseBoolean(getProperty("isSniper"));
        rotateWithParentBone = !Boolean.parseBoolean(getProperty("dontRotateWithParentBone"));
        ignoreBullets = Boolean.parseBoolean(getProperty("ignoreBullet")) || Boolean.parseBoolean(getProperty("ignoreBullets"));
        ignoreEnemyBullet = Boolean.parseBoolean(getProperty("ignoreEnemyBullet"));
        hurtEnemyAndPlayer = Boolean.parseBoolean(getProperty("hurtEnemyAndPlayer"));
        explosiveDamage = Float.parseFloat(getProperty("explosiveDamage"));
        targetPlayer = Boolean.parseBoolean(getProperty("targetPlayer"));
        dashPlayer = Boolean.parseBoolean(getProperty("dashPlayer"));
        ignoreParentBoneScale = Boolean.parseBoolean(getProperty("ignoreParentBoneScale"));
        removeBulletSpawnerOnDie = Boolean.parseBoolean(getProperty("removeBulletSpawnerOnDie"));
        shakeOnHurt = Boolean.parseBoolean(getProperty("shakeOnHurt"));
        shakeOnHurtBig = Boolean.parseBoolean(getProperty("shakeOnHurtBig"));
        ignoreDamageFromParent = Boolean.parseBoolean(getProperty("ignoreDamageFromParent"));
        resetRotationOnDie = Boolean.parseBoolean(getProperty("resetRotationOnDie"));
        showWarningIndicator = Boolean.parseBoolean(getProperty("showWarningIndicator"));
        isBoss = Boolean.parseBoolean(getProperty("isBoss"));
        warningLoopCount = getProperty("WarningLoopCount");
        vfxBoundsMultiplier = Float.parseFloat(getProperty("vfxBoundsMultiplier"));
        moveInScreen = Boolean.parseBoolean(getProperty("moveInScreen"));
        rotateTargetBone = Boolean.parseBoolean(getProperty("rotateTargetBone"));
        // Only an enemy with a non-zero starting velocity that does not dash uses the velocity
        // branch of updateDefault.
        moving = (velocity.x != 0.0F || velocity.y != 0.0F) && !dashPlayer;
        killAllEnemiesOnDie = Boolean.parseBoolean(getProperty("killAllEnemiesOnDie"));
        enemyDestroyRadius = Float.parseFloat(getProperty("enemyDestroyRadius"));

        // Bosses always deal 12 contact damage, whatever the acidic body damage setting gives.
        if (isBoss) {
            bodyDamage = 12.0F;
            hurtsOnContact = true;
        }

        // A missing or invalid fixedTargetBoneRotation leaves 0, which updateDefault treats as no
        // fixed rotation.
        try {
            fixedTargetBoneRotation = getFloatProperty("fixedTargetBoneRotation");
        } catch (Exception ex) {
            if (Debug.debugMode) {
                ex.printStackTrace();
            }
        }

        if (moveInScreen) {
            moveInScreenLeftLimit = getFloatProperty("moveInScreenLeftLimit");
            moveInScreenRightLimit = getFloatProperty("moveInScreenRightLimit");
            moveInScreenTopLimit = getFloatProperty("moveInScreenTopLimit");
            moveInScreenBottomLimit = getFloatProperty("moveInScreenBottomLimit");
        }

        dieAnimIds = null;
        critDmgOnly = Boolean.parseBoolean(getProperty("critDmgOnly"));

        String dieAnimation = getProperty("dieAnimation");
        if (!dieAnimation.equals("-1")) {
            String[] dieAnimNames = dieAnimation.split(",");
            dieAnimIds = new int[dieAnimNames.length];

            for (int i = 0; i < dieAnimIds.length; i++) {
                dieAnimIds[i] = PlatformService.getIdFromName(dieAnimNames[i]);
            }
        }

        isHidden = !Boolean.parseBoolean(getProperty("visible"));
        dieVFX = VFXData.fromName(getProperty("dieVFXType"));
        parseNextAnims(mapInfo.attributes.get("nextAnim"));

        if (mapInfo.attributes.containsKey("enemyToTint")) {
            tintEnemyNames = getProperty("enemyToTint");
        }

        initGroundTrails(getProperty("groundTrailEffect"));
        initTrail(getProperty("trailEffect"));

        // The entryState format is "delay-anim", for example "1.5-land", which waits 1.5 before
        // playing land. Until then collision is off, and the configured velocity is parked in
        // targetVelocity while the real velocity is zero.
        String entryState = mapInfo.attributes.getOrDefault("entryState", "---");
        if (!entryState.equals("---")) {
            String[] parts = entryState.split("-");
            float entryDelay = Float.parseFloat(parts[0]);
            String entryAnim = parts[1];
            entryStateTimer = new Timer(entryDelay);
            entryStateTimer.start();
            pathState = 4;
            entryStateAnim = PlatformService.getIdFromName(entryAnim);
            collision.setCollisionLayer("ignoreCollisions");
            targetVelocity.x = velocity.x;
            targetVelocity.y = velocity.y;
            velocity.x = 0.0F;
            velocity.y = 0.0F;
            isCollidable = false;
        } else {
            targetVelocity.set(velocity);
        }

        // An integer removeTimer attribute creates a removal timer, and -999 means none. It is
        // started later by free movement, by a parent bone, or by the entry state ending.
        int removeTime = Integer.parseInt(mapInfo.attributes.getOrDefault("removeTimer", "-999"));
        if (removeTime != -999) {
            removeTimer = new Timer(removeTime);
        }

        removeWithRotation = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("removeWithRotation", "true"));

        String offsetPool = mapInfo.attributes.getOrDefault("laserNodeXOffsetPool", "---");
        if (!offsetPool.equals("---")) {
            String[] values = offsetPool.split(",");
            int length = values.length;
            Float[] offsets = new Float[length];
            for (int i = 0; i < length; i++) {
                offsets[i] = Float.parseFloat(values[i]);
            }
            laserNodeXOffsetPool = new NumberPool<>(offsets);
        }

        // The format is "min-max" with a default of 0-360. Because '-' is the separator, a
        // negative limit cannot be written.
        String[] limits = mapInfo.attributes.getOrDefault("rotateTargetBoneLimits", "0-360").split("-");
        rotateTargetBoneMin = Float.parseFloat(limits[0]);
        rotateTargetBoneMax = Float.parseFloat(limits[1]);
    }

    /**
     * The map attribute wins, and otherwise the CSV value is used. The result is null when neither
     * has the key.
     */
    public final String getProperty(String key) {
        return mapInfo.attributes.getOrDefault(key, attributes.attributes.get(key));
    }

    /**
     * Throws when neither source has the key, because Float.parseFloat rejects null, or when the
     * value is not a number.
     */
    public final float getFloatProperty(String key) {
        return Float.parseFloat(mapInfo.attributes.getOrDefault(key, attributes.attributes.get(key)));
    }

    @Override
    public void onSwitchFloat(Switch_v2 switchV2, String property, float value) {
        // Float switches treat exactly 1 as true. Setting velocityX or velocityY changes only the
        // target velocity and enables the velocity branch, so the enemy eases into the new motion.
        if (property.equalsIgnoreCase("visible")) {
            isHidden = value != 1.0F;
        } else if (property.equalsIgnoreCase("speed")) {
            speed = value;
        } else if (property.equalsIgnoreCase("velocityX")) {
            targetVelocity.x = value;
            moving = true;
        } else if (property.equalsIgnoreCase("velocityY")) {
            targetVelocity.y = value;
            moving = true;
        } else if (property.equalsIgnoreCase("isImmune")) {
            isImmune = value == 1.0F;
        } else if (property.equalsIgnoreCase("takeDamage")) {
            takeDamage(this, value);
        } else if (property.equalsIgnoreCase("explode")) {
            // explode creates a player-damaging explosion only for enemies that hurt both sides.
            // In either case it then deals 999 damage to itself.
            if (hurtEnemyAndPlayer) {
                new ExplosionFrame().createExplosion(position, animation.getWidth(), animation.getHeight(), "playerExplosion", explosiveDamage, dieVFX, 1.0F);
            }

            takeDamage(this, 999.0F);
        }
    }

    /**
     * Requires removeTimer to be non-null. Setting removing makes updateVelocity and updateDefault
     * hand control to updateSpin.
     */
    public final void beginRemoval() {
        stopBulletSpawners();
        removeTimer.stop();
        removing = true;
    }

    @Override
    public void onSwitchString(Switch_v2 switchV2, String property, String value) {
        // Any property containing laserNodeAttack starts a laser attack. Only the animation name
        // after the first '-' in the value is used, for example "x-laserFire". The nodes must
        // charge to level 1 before updateDefault plays it.
        if (property.contains("laserNodeAttack")) {
            String[] parts = value.split("-");
            laserAttackActive = 1;
            laserAttackAnimId = PlatformService.getIdFromName(parts[1]);
            initLaserNodes();
        }

        // rotateTargetBone is checked outside the else-if chain below, so it is handled together
        // with any other match.
        if (property.equals("rotateTargetBone")) {
            rotateTargetBone = Boolean.parseBoolean(value);
        }

        if (property.equalsIgnoreCase("visible")) {
            isHidden = !value.equalsIgnoreCase("true");
        } else if (property.equalsIgnoreCase("defaultAnim")) {
            // defaultAnim only stores animToSet, so the next setDefaultAnimation call, such as
            // after close or in playExitAnim, uses it.
            mapInfo.attributes.put("animToSet", value);
        } else if (property.equals("animToSet")) {
            // While a die animation plays, requested sequences are ignored so death cannot be
            // interrupted.
            if (isDieAnimation(animation.currentAnimation)) {
                return;
            }

            playAnimSequence(value);
        } else if (property.equalsIgnoreCase("isImmune")) {
            isImmune = Boolean.parseBoolean(value);
        } else if (property.equalsIgnoreCase("ignoreBullets")) {
            ignoreBullets = Boolean.parseBoolean(value);
        } else if (property.equalsIgnoreCase("explode")) {
            takeDamage(this, 999.0F);
        }
    }

    public final void updateSpin() {
        // While removing, velocity-based rotation is skipped unless removeWithRotation is set.
        ignoreVelocityBasedRotation = !removeWithRotation;

        // The enemy curves toward its nearer screen side. spinAngle starts at 90 and moves 0.5 per
        // call, to 180 on the left or 0 on the right, which takes 180 calls. Speed ramps from 0 to
        // 5 over about 60 calls.
        int direction = position.x < CameraController.getCenterX() ? 1 : -1;

        spinAngle += direction * 0.5F;
        spinSpeed = Utility.interpolate(0.0F, 5.0F, spinProgress);

        spinProgress += 0.016666668F;
        if (spinProgress > 1.0F) {
            spinProgress = 1.0F;
        }

        if (direction == 1) {
            if (spinAngle > 180.0F) {
                spinAngle = 180.0F;
            }
        } else {
            if (spinAngle < 0.0F) {
                spinAngle = 0.0F;
            }
        }

        velocity.x = Utility.cosDegrees(spinAngle);
        velocity.y = -Utility.sinDegrees(spinAngle);

        position.x += velocity.x * spinSpeed;
        position.y += velocity.y * spinSpeed;
    }

    public final void updatePathRotation() {
        if (!rotateWithMovement) {
            return;
        }

        // The heading comes from the movement since the previous position, with atan2 converted to
        // degrees, negated and offset by 90. It is applied with a lerp factor of 1.
        float dx = position.x - prevX;
        float angle = MathUtils.atan2(position.y - prevY, dx) * -57.295776F + 90.0F;

        rotation = Utility.normalizeAngle(Utility.lerpAngle(rotation, angle, 1.0F));
    }

    public final void updatePlaneAnim(boolean mix) {
        // Only enemies with plane animations and velocity legs use this. A target x velocity below
        // -0.5 picks _left, above 0.5 picks _right, and anything else the base animation. An id of
        // -1 means no such animation.
        if (health > 0.0F && hasPlaneAnims && velocityTimer != null) {
            int currentAnim = animation.currentAnimation;
            float targetX = targetVelocity.x;
            int planeAnim;

            if (targetX < -0.5F) {
                planeAnim = PlatformService.getIdFromName(planeAnimBase + "_left");
            } else if (targetX > 0.5F) {
                planeAnim = PlatformService.getIdFromName(planeAnimBase + "_right");
            } else {
                planeAnim = PlatformService.getIdFromName(planeAnimBase);
            }

            if (currentAnim != planeAnim && planeAnim != -1) {
                // The mix time is the gap to the target x velocity divided by the lerp and by 60.
                // For example, a gap of 3 with a lerp of 0.1 gives 0.5.
                if (velocityTimer.getDuration() != 0.0F && mix) {
                    animation.spineSkeleton.setMix(currentAnim, planeAnim, Math.abs(targetVelocity.x - velocity.x) / velocityLerp / 60.0F);
                }
                animation.setAnimation(planeAnim, false, -1);
            }
        }
    }

    @Override
    public void paintEnemy(PolygonBatch batch, Point cameraPoint) {
        // A dashing enemy fixes its direction once, on the first visible paint, using the angle
        // from EnemyUtils.getAngle turned 180 degrees when facing left. updateDefault then moves
        // it along that direction.
        if (!isHidden && dashPlayer && !dashDirectionSet) {
            float angle = EnemyUtils.getAngle(this, headBone);
            rotation = angle;

            if (facingDirection == -1) {
                angle += 180.0F;
            }

            rotation = angle;
            velocity.x = Utility.cosDegrees(angle);
            velocity.y = -Utility.sinDegrees(rotation);
            dashDirectionSet = true;
        }

        // The sniper line starts at the first target bone, is as long as the distance from the
        // enemy to the player, and is rotated by the angle between them.
        if (isSniper && EnemyCustomAnim.sniperBitmap != null && !isHidden && targetBones != null && targetBones[0] != null) {
            Bitmap.drawBitmapOffset(batch, EnemyCustomAnim.sniperBitmap, targetBones[0].getWorldX(), targetBones[0].getWorldY() - EnemyCustomAnim.sniperBitmap.getHeight() / 2, -1, -1,
                    (int) Utility.distanceBetween(position, ViewGameplay.playerManager.getPlayer().position), 25, 0.0F, EnemyCustomAnim.sniperBitmap.getHeight() / 2,
                    (float) Utility.angleBetween(position, ViewGameplay.playerManager.getPlayer().position), 1.0F, 1.0F, cameraPoint);
        }

        if (!isHidden) {
            if (groundTrails != null) {
                for (int i = 0; i < groundTrails.size(); i++) {
                    groundTrails.get(i).paint(batch, cameraPoint);
                }
            }

            // Every visible paint adds to the map's enemy count and health sum.
            PolygonMap.enemyCount++;
            PolygonMap.enemyHealthSum += health;
            drawPosition.x = position.x;
            drawPosition.y = position.y;

            // The skeleton is drawn shifted toward the camera centre by parallaxScale. For
            // example, a centre of 500, x of 300 and scale of -0.2 gives -40, so it draws at 260.
            // lockX and lockY cancel the shift on their axis.
            float subX = (CameraController.getCenterX() - drawPosition.x) * (lockX ? 0.0F : parallaxScale);
            float subY = (CameraController.getCenterY() - drawPosition.y) * (!lockY ? parallaxScale : 0.0F);

            animation.spineSkeleton.skeleton.setX(drawPosition.x + subX);
            animation.spineSkeleton.skeleton.setY(drawPosition.y + subY);

            drawEnemy(batch, cameraPoint);
            drawBoundsDebug(batch, cameraPoint);
            if (path != null) {
                path.paint(batch, cameraPoint);
            }
        }

        // Enemies with edge trails register with the bullet manager on every paint.
        if (trailLeft != null || trailRight != null) {
            CustomBulletManager.getInstance().addTrailOwner(this);
        }

        if (Debug.debugMode && killAllEnemiesOnDie) {
            Bitmap.drawCircle(batch, new com.badlogic.gdx.math.Vector2(position.x, position.y), enemyDestroyRadius, 5, 200, 255, 255, 255, 255);
        }

        if (Debug.showDebugText) {
            debugLines.add("hurtEnemiesAndPlayer: " + hurtEnemyAndPlayer);
        }
    }

    public final void cacheCameraOffset() {
        // Each axis captures the offset from the camera centre once. followCamera then keeps the
        // enemy at that fixed screen offset.
        if (!cameraOffsetXSet) {
            cameraOffsetX = CameraController.getCenterX() - position.x;
            cameraOffsetXSet = true;
        }

        if (!cameraOffsetYSet) {
            cameraOffsetY = CameraController.getCenterY() - position.y;
            cameraOffsetYSet = true;
        }
    }

    @Override
    public void propagateDeath(Entity entity) {
        // A death also reaches every enemy listed in enemyToTint.
        super.propagateDeath(entity);

        if (tintEnemies != null) {
            for (int i = 0; i < tintEnemies.length; i++) {
                tintEnemies[i].propagateDeath(entity);
            }
        }
    }

    /**
     * Entries are "from,to,duration" separated by '|'. An "all,duration" entry sets every pair and
     * stops processing any later entries. Any other shape reports an error and continues.
     */
    public final void setMixing(String mixing) {
        String[] entries = mixing.split("\\|");
        for (int i = 0; i < entries.length; i++) {
            String[] parts = entries[i].split(",");
            if (parts.length == 3) {
                animation.spineSkeleton.setMixByName(parts[0], parts[1], Float.parseFloat(parts[2]));
            } else {
                if (parts.length == 2 && parts[0].equals("all")) {
                    setMixForAll(parts[1]);
                    return;
                }
                GameError.showError("Error in Mixing: " + name);
            }
        }
    }

    public void addBulletSpawner(BulletSpawner bulletSpawner, boolean attack) {
        // The spawner waits until animation event 10 fires it. With an open animation and attack
        // set, open plays first and onAnimEvent moves on to shoot. Otherwise shoot plays at once.
        shootingSpawners.add(bulletSpawner);

        if (openAnimId != 0 && attack) {
            animation.setAnimation(openAnimId, true, 1);
        } else {
            animation.setAnimation(shootAnimId, true, -1);
        }
    }

    public void setDefaultAnimation(SkeletonResources resources, EntityMapInfo info) {
        // Names containing plane play once, and all others play with a loop count of -1. An
        // unknown name falls back to default, and a skeleton without default is left unchanged.
        String animName = info.attributes.getOrDefault("animToSet", "default");
        int loopCount;

        if (animName.contains("plane")) {
            loopCount = 1;
        } else {
            loopCount = -1;
        }

        try {
            animation.setAnimation(PlatformService.getIdFromName(animName), false, loopCount);
        } catch (IllegalArgumentException ignored) {
            try {
                animation.setAnimation(PlatformService.getIdFromName("default"), false, loopCount);
            } catch (IllegalArgumentException ignored2) {
            }
        }
    }

    @Override
    public void onUpdateEnd() {
        super.onUpdateEnd();
        // The stored scale and facing are pushed to the skeleton after each update, before the
        // collision hull is refreshed.
        animation.spineSkeleton.skeleton.getRootBone().setScaleX(getScaleValue());
        animation.spineSkeleton.skeleton.getRootBone().setScaleY(getScaleY());
        animation.spineSkeleton.skeleton.setFlipX(facingDirection == -1);

        if (collision != null) {
            collision.update();
        }

        updateFlash();
    }

    public final void calculateFormationSpeed() {
        // The speed is speedToReachFormation divided by the distance to the parent bone. For
        // example, 5 over 200 gives 0.025, so formationProgress reaches 1 after 40 updates. A
        // distance of 0 gives an infinite speed.
        formationLerpSpeed = 1.0F / (Utility.distanceBetween(position, new Point(parentBone.getWorldX(), parentBone.getWorldY())) / speedToReachFormation);
    }

    public final void spawnDeathNova() {
        // The shared death nova spawners are moved to this enemy and triggered under its name.
        ArrayList<BulletSpawner> spawners = BulletSpawnerPowerUpVariants.getSpawners("deathNova");

        if (spawners != null) {
            for (int i = 0; i < spawners.size(); i++) {
                spawners.get(i).position.x = position.x;
                spawners.get(i).position.y = position.y;
                spawners.get(i).triggerSpawn(name);
            }
        }
    }

    public void playExitAnim() {
        // closeAnimId of 0 means the skeleton has no close animation.
        if (closeAnimId != 0) {
            animation.setAnimation(closeAnimId, false, 1);
        } else {
            setDefaultAnimation(null, mapInfo);
        }
    }

    @Override
    public void handleCollision(GameObject gameObject) {
        // Objects that react to enemies are notified with event 10, with this enemy as the
        // argument.
        if (gameObject.reactsToEnemy) {
            gameObject.onChildAdded(10, this);
        }
    }

    public void updateAnimation() {
        // The counter is static and incremented on every call from every instance, so its parity
        // changes with each enemy updated as well as with each frame.
        frameCounter++;

        if (frameCounter > 1001) {
            frameCounter = 1;
        }

        animation.spineSkeleton.skeleton.getRootBone().setScaleX(getScaleValue());
        animation.spineSkeleton.skeleton.getRootBone().setScaleY(getScaleY());

        // Enemies in the current phase advance at double speed every other frame; otherwise only the pose is repositioned
        if (alwaysUpdateAnimation) {
            animation.update();
        } else if ((animPhase == 2 && frameCounter % 2 == 0) || (animPhase == 1 && frameCounter % 2 != 0)) {
            animation.spineSkeleton.setSpeed(2.0F);
            animation.update();
        } else {
            // On calls that do not advance the animation, the skeleton is only moved to the
            // current position and head rotation and its world transform recomputed. Time does not
            // move, but the drawing keeps up with movement.
            animation.spineSkeleton.skeleton.setX(position.x);
            animation.spineSkeleton.skeleton.setY(position.y);
            headBone.setRotation(rotation);
            animation.spineSkeleton.skeleton.updateWorldTransform();
        }

        if (collision != null) {
            collision.update();
        }

        if (showWarningIndicator && !super.isInRect(PolygonMap.cameraRect)) {
            warningSkeleton.update();
        }

        // On the first call the trails are reinitialised with the stored metadata and given their
        // width and alpha decay.
        if (!trailInitialized) {
            trailInitialized = true;

            if (trailLeft != null) {
                trailLeft.init(trailLeftMeta, this);
                trailLeft.widthDecay = 0.15F;
                trailLeft.alphaDecay = 0.009F;
            }

            if (trailRight != null) {
                trailRight.init(trailRightMeta, this);
                trailRight.widthDecay = 0.15F;
                trailRight.alphaDecay = 0.009F;
            }
        }

        if (trailLeft != null) {
            trailLeft.update();
        }

        if (trailRight != null) {
            trailRight.update();
        }

        if (groundTrails != null) {
            for (int i = 0; i < groundTrails.size(); i++) {
                groundTrails.get(i).update();
            }
        }
    }

    @Override
    public void moveBy(float dx, float dy, float rotationDelta, float angleCos, float angleSin) {
        storePreviousPosition();
        position.x += dx;
        position.y += dy;

        float rotatedX = Utility.rotatePointX(parent.position.x, parent.position.y, position.x, position.y, angleCos, angleSin);
        float rotatedY = Utility.rotatePointY(parent.position.x, parent.position.y, position.x, position.y, angleCos, angleSin);

        position.x = position.x + (rotatedX - position.x);
        position.y = position.y + (rotatedY - position.y);
        rotation += rotationDelta;

        if (PolygonMap.getInstance() != null && gridCells != null) {
            PolygonMap.getInstance().entityGrid.updateEntity(this);
        }

        updateChildPositions();
    }

    @Override
    public void applyDamage(Entity entity, float damage) {
        // Damage is dropped while immune, and when ignoreDamageFromParent is set and the source
        // has the parent's uniqueId.
        if (isImmune) {
            return;
        }

        if (ignoreDamageFromParent && entity != null && parent != null && entity.uniqueId == parent.uniqueId) {
            return;
        }

        // A non-critical bullet hitting a critical-only enemy notifies the bullet with event 12
        // instead of dealing damage. Bullet type 2 is ignored under ignoreEnemyBullet, and type 1
        // under ignoreBullets.
        if (entity != null && entity.isBullet && entity.bullet != null) {
            if (critDmgOnly && !entity.bullet.isCritical) {
                entity.onChildAdded(12, this);
                return;
            }
            if (ignoreEnemyBullet && entity.bullet.type == 2) {
                return;
            }
            if (ignoreBullets && entity.bullet.type == 1) {
                return;
            }
        }

        super.applyDamage(entity, damage);
    }

    public boolean hasSpawnerAnim() {
        return useShootAnim && shootAnimId != 0;
    }

    @Override
    public void drawForeground(PolygonBatch batch, Point cameraPoint) {
        // Trails stop drawing once trailActive is cleared, which happens on death and on removal.
        if (trailActive) {
            if (trailLeft != null) {
                trailLeft.paint(batch, cameraPoint);
            }

            if (trailRight != null) {
                trailRight.paint(batch, cameraPoint);
            }
        }
    }

    @Override
    public void updateDefault() {
        updateCount++;

        if (path != null) {
            followPath();
        }

        if (targetBones != null) {
            rotateTargetBones();
        }

        checkRemoval();

        if (smokeTrailTimer != null && smokeTrailTimer.update()) {
            spawnSmokeTrail();
        }

        // On a path, the shared path skeleton is placed at the camera centre, so paths are
        // relative to the screen. It is only advanced while the enemy is alive, and the enemy
        // copies the position and optionally the rotation and scale of enemyBone.
        if (pathState == 2 || pathState == 3) {
            pathSkeleton.skeleton.setFlipX(flipPathAnim);
            pathSkeleton.skeleton.setPosition(CameraController.getCenterX(), CameraController.getCenterY());
            if (health > 0.0F) {
                pathSkeleton.update();
            }
            position.set(pathEnemyBone.getWorldX(), pathEnemyBone.getWorldY());

            if (rotateWithParentBone) {
                rotation = pathEnemyBone.getRotation();
            } else {
                updatePathRotation();
            }

            if (!ignoreParentBoneScale) {
                setScaleXY(pathEnemyBone.getScaleX(), pathEnemyBone.getScaleY());
            }
        } else if (pathState == 5) {
            // The enemy is pulled toward the parent bone by the growing formationProgress. Within
            // 1 unit on both axes it is in formation: path immunity ends, spawners activate, the
            // removal timer starts and movement is freed.
            if (health > 0.0F) {
                formationProgress += formationLerpSpeed;
                if (formationProgress > 1.0F) {
                    formationProgress = 1.0F;
                }
                position.x = Utility.interpolate(position.x, parentBone.getWorldX(), formationProgress);
                position.y = Utility.interpolate(position.y, parentBone.getWorldY(), formationProgress);

                if (Math.abs(position.x - parentBone.getWorldX()) < 1.0F && Math.abs(position.y - parentBone.getWorldY()) < 1.0F) {
                    if (immuneOnPath) {
                        health = maxHealth = healthBeforePath;
                    }

                    activateBulletSpawners();

                    if (removeTimer != null) {
                        removeTimer.start();
                    }

                    pathState = 0;
                }
            }

            if (rotateWithParentBone) {
                rotation = parentBone.getRotation();
            }
        } else if (pathState == 4) {
            // After the entry delay the entry animation plays once. Its event 6969, handled in
            // handleAnimationEvent, leaves state 4.
            if (entryStateTimer.update()) {
                entryStateTimer.stop();
                animation.setAnimation(entryStateAnim, false, 1);
            }
        } else if (parentBone != null) {
            position.x = parentBone.getWorldX();
            position.y = parentBone.getWorldY();

            if (rotateWithParentBone) {
                rotation = parentBone.getRotation();
            }

            if (removeTimer != null && !removeTimer.isRunning()) {
                removeTimer.start();
            }

            if (!ignoreParentBoneScale) {
                setScaleXY(parentBone.getScaleX(), parentBone.getScaleY());
            }

            if (removeTimer != null && removeTimer.update()) {
                beginRemoval();
                parentBone = null;
            }
        } else if (moveInScreen) {
            updateMoveInScreen();
        } else if (moving && health > 0.0F) {
            updateVelocity();
        } else if (dashPlayer) {
            if (dashDirectionSet) {
                // A speed of 0 dashes at 10 units per update.
                position.x += velocity.x * (speed == 0.0F ? 10.0F : speed);
                position.y += velocity.y * (speed == 0.0F ? 10.0F : speed);
            }
        } else if (followPlayerX) {
            setPosition(new float[]{MathUtils.lerp(position.x, ViewGameplay.playerManager.getPlayer().position.x, followPlayerXLerp), position.y});
        } else if (followCamera && !CameraController.isLocked()) {
            cacheCameraOffset();
            position.x = CameraController.getCenterX() - cameraOffsetX;
            position.y = CameraController.getCenterY() - cameraOffsetY;
        } else if (removing) {
            updateSpin();
        }

        // Every child present needs an entry in childOffsets, which initAfterSpawn records.
        if (maintainChildPositions && children != null && children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                Entity child = children.get(i);
                Point offset = childOffsets.get(child);
                child.position.x = offset.x + position.x;
                child.position.y = offset.y + position.y;
            }
        }

        if (targetPlayer) {
            float angle = EnemyUtils.getAngle(this, headBone);
            rotation = angle;
            rotation = facingDirection == -1 ? angle + 180.0F : angle;
        } else if ((velocity.x != 0.0F || velocity.y != 0.0F) && !moveInScreen && !ignoreVelocityBasedRotation) {
            float angle = MathUtils.atan2(velocity.y, velocity.x) * -57.295776F - 90.0F;
            rotation = Utility.normalizeAngle(Utility.lerpAngle(rotation, angle, deltaTime * 0.15F));
        }

        try {
            // A non-zero fixed rotation holds targetBone still whenever aiming is off.
            if (fixedTargetBoneRotation != 0.0F && !rotateTargetBone && targetBone != null) {
                targetBone.setRotation(fixedTargetBoneRotation);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        updateAnimation();

        // Collidability is recomputed every update from isImmune and ignoreBullets.
        isCollidable = !isImmune && !ignoreBullets;

        if (ViewGameplay.playerManager.getPlayer().isAttracting()) {
            Player player = ViewGameplay.playerManager.getPlayer();
            float distanceSquared = Utility.distanceSquared(position, player.position);
            int radius = player.attractionRadius;

            // Squared distances avoid a square root. For example, a radius of 100 kills any enemy
            // closer than a squared distance of 10000.
            if (distanceSquared < radius * radius) {
                takeDamage(player, 999.0F);
            }
        }

        // Once every tracked laser node is charged, the attack animation plays once and the attack
        // resets. An empty node list counts as fully charged.
        if (laserAttackActive != 0 && countChargedLaserNodes() >= laserNodes.size()) {
            laserNodes.clear();
            animation.setAnimation(laserAttackAnimId, true, 1);
            laserAttackActive = 0;
        }
    }

    @Override
    public void onCreated() {
        // Bounds are padded by 20 around the collision hull, or around the animation size when
        // there is no collision.
        if (collision != null) {
            boundsLeft = collision.getLeft() - 20.0F;
            boundsRight = collision.getRight() + 20.0F;
            boundsTop = collision.getTop() - 20.0F;
            boundsBottom = collision.getBottom() + 20.0F;
        } else if (animation != null) {
            boundsLeft = position.x - animation.getWidth() / 2 - 20.0F;
            boundsRight = position.x + animation.getWidth() / 2 + 20.0F;
            boundsTop = position.y - animation.getHeight() / 2 - 20.0F;
            boundsBottom = position.y + animation.getHeight() / 2 + 20.0F;
        }
    }

    @Override
    public void dispose() {
        // The disposing flag stops re-entrant calls while resources are released. It is cleared at
        // the end, so a later call runs the release again.
        if (disposing) {
            return;
        }

        if (sniperBitmap != null) {
            sniperBitmap.dispose();
        }

        sniperBitmap = null;

        if (trailLeft != null) {
            trailLeft.deallocate();
        }

        trailLeft = null;

        if (trailLeftMeta != null) {
            trailLeftMeta.deallocate();
        }

        trailLeftMeta = null;

        if (trailRightMeta != null) {
            trailRightMeta.deallocate();
        }

        trailRightMeta = null;

        if (trailRight != null) {
            trailRight.deallocate();
        }

        trailRight = null;

        disposing = true;

        if (animation != null) {
            animation.deallocate();
        }

        animation = null;

        if (skeletonResources != null) {
            skeletonResources.dispose();
        }

        skeletonResources = null;

        if (drawPosition != null) {
            drawPosition.dispose();
        }

        drawPosition = null;

        if (collision != null) {
            collision.deallocate();
        }

        collision = null;

        super.dispose();
        disposing = false;
    }

    @Override
    public void onParticleSpawned(ParticleFX fx) {
        // Particles spawned by this enemy use its configured bounds multiplier.
        if (fx != null) {
            fx.boundsMultiplier = vfxBoundsMultiplier;
        }
    }

    @Override
    public void close() {
    }

    @Override
    public void updateLogic() {
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraPoint) {
    }

    /**
     * One velocity leg: the target velocity, the lerp used to reach it, and how long the leg lasts
     * before updateVelocity moves to the next.
     */
    public class VelocitySet {
        public float velocityX;
        public float velocityY;
        public float lerp;
        public float duration;
    }
}
