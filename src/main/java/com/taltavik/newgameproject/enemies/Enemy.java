/*
 * Shared behaviour for enemy game objects. Options come from map attributes in the constructor and
 * in configure. update then runs once per frame: it applies a queued state change, sends movement
 * down one of four paths (airborne rider of a carrier, passenger of a parachute parent, jump or
 * roll entry, or the subclass's updateDefault), and ticks the flash, idle, power-up and score
 * timers. Damage enters through takeDamage, which subtracts health in applyHealthDamage, picks a
 * death state in handleDamageState, and on a kill may report to the wave, score manager and
 * achievements. requestState only validates and records pendingState; applyPendingState swaps
 * currentState at the start of the next update. Spine bones and slots gathered in initialize drive
 * hit shakes, impact flashes and aiming, and the inner Range class decides whether the nearest
 * player is inside the sector where the enemy may shoot.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;

import com.taltavik.GameMode;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.permanence.BloodSplatter;
import com.taltavik.newgameproject.AchievementsStorageClass;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Coin;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.DieExplosions;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.FireBurn;
import com.taltavik.newgameproject.FormationBlasts;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.Parachute;
import com.taltavik.newgameproject.gs2.PowerUpNew;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.TutorialPanel;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.Wave;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.gs2.TextVFX;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public abstract class Enemy extends GameObject {
    public static final float RANGE_SCALE = GameManager.scale * 2;
    /**
     * showHitFlash copies this tint into color, and updateFlash sets color back to white once
     * flashTimer fires.
     */
    public static final Color RED_TINT = new Color(1.0F, 0.0F, 0.0F, 1.0F);
    /**
     * Set to this by the constructor; many methods read fields through self rather than this,
     * which reaches the same object.
     */
    public Enemy self;
    public static final Color GREY_TINT = new Color(0.7F, 0.7F, 0.7F, 1.0F);
    /**
     * Shared by every enemy. While false, resumeOrRemove removes an enemy at once instead of
     * starting its idleTimer.
     */
    public static boolean enemiesEnabled = true;
    /**
     * takeDamage ignores hits while position.y is at or below getTop() plus this fraction of the
     * camera height; at 0 the cut-off is getTop() itself.
     */
    public static float offScreenMargin = 0.0F;
    /**
     * State id used for a non-human's death and as the fallback death for parachute riders; the
     * value 6 gets special handling when hasParachuteKnock is set.
     */
    public int deathState;
    /**
     * Set from computeScoreGain on a kill in mode 1009; paint calls paintScoreText while it is
     * non-zero.
     */
    public float lastScoreGain;
    /**
     * Each child whose parentEnemy points here decrements this in its onDestroy.
     */
    public int childrenCount;
    public boolean keepRunning;
    /**
     * Null unless the skeleton has a bone named "formation". It is updated every frame and
     * triggered by animation event 81 with the event's string id.
     */
    public FormationBlasts formationBlasts;
    /**
     * True from playHitShake until the shake animation completes. While true, targetBone has been
     * moved by the shake, and its local x and y from before the shake are held in aimX and aimY
     * for restoring.
     */
    public boolean targetPending;
    /**
     * 1 = jump entry, 2 = roll entry, 3 = any other entry.
     */
    public int entryState;
    /**
     * initHeadBone sets this to the skeleton's root bone. update and postAnimationUpdate write
     * getScaleValue and getScaleY into it, so the scale reaches the whole skeleton.
     */
    public Bone headBone;
    /**
     * Defaults to true; when set, a lethal hit sends 607 to the wave and drops the reference.
     */
    public boolean removeFromWaveOnDie;
    /**
     * faceAndSetState rewrites the sign of x so it opposes the side the player is on.
     */
    public Point muzzleOffset;
    /**
     * This slot and the other jetpack, jetMuzzle and Helmet slots are looked up in
     * initJetpackBones, and only for humans.
     */
    public Slot jetpackBone;
    /**
     * Null unless assigned elsewhere. While it is set, paint goes through paintBlinking;
     * resumeOrRemove starts it, and updateIdle removes the enemy when it fires.
     */
    public Timer idleTimer;
    public Slot jetpack2Bone;
    /**
     * Copied into isFlipped when message 606 arrives.
     */
    public boolean flipFlag;
    /**
     * Angle that updateAimRotation eases aimBone toward. resetTargetAngle sets it to 0 when facing
     * right and 180 when facing left; updateAim clamps it with Range.clampShootAngle.
     */
    public float targetAngle;
    public Slot jetMuzzleBone;
    public Bone aimBone;
    /**
     * aimBone's world rotation, negated and normalized, sampled at the start of each
     * updateAimRotation.
     */
    public float currentAngle;
    public Slot jetMuzzle2Bone;
    /**
     * Parsed as an integer from "playerRide", then from "directPlayerRide"; when both keys are
     * present, the second wins.
     */
    public int playerRideState;
    /**
     * Becomes true once, in checkEnteredView, and only for typeId 432.
     */
    public boolean hasEnteredView;
    public Slot helmetBone;
    /**
     * Reading it as true also forces killBulletsOnDie on. After death, refreshState sends 612 to
     * the player once and clears this flag.
     */
    public boolean playerDanceOnDie;
    /**
     * Created in initStatesFromAttributes only for non-humans; typeId 123 collisions ignite it.
     */
    public FireBurn fireBurn;
    /**
     * aimX and aimY hold targetBone's local position from before a shake, so the bone can be put
     * back after the shake moves it.
     */
    public float aimX;
    /**
     * While non-null, removeIfOffScreen never removes the enemy; onDestroy removes the effect.
     */
    public VFX indicatorVfx;
    public DieExplosions dieExplosions;
    public float aimY;
    public ExplosionFrame explosionFrame;
    /**
     * Maps each health threshold to the Switch_v2 it activates; filled together with hpThresholds
     * by readHpSwitches.
     */
    public DictionaryKeyValue<Float, Switch_v2> hpSwitches;
    /**
     * This and the other deathAnimState ids are only compared against currentAnimation in
     * isDeathState and onAnimationComplete; they are not assigned here.
     */
    public int deathAnimState1;
    /**
     * Thresholds in attribute order. takeDamage stops scanning at the first one not yet crossed,
     * so only a descending list lets several fire from one hit.
     */
    public ArrayList<Float> hpThresholds;
    public int deathAnimState2;
    /**
     * initialize stores the velocity Point itself here, not a copy made by this code.
     */
    public Point spawnVelocity;
    public boolean applyRotation;
    public int deathAnimState3;
    /**
     * Set to Constants.HUMAN_JUMP.run for humans in configure, and used in the run/stand mixes.
     */
    public int runState;
    /**
     * hitCounter and lastDamageTextTime throttle damage numbers in applyHealthDamage; a number
     * shows only once the counter has moved on by 10.
     */
    public int hitCounter;
    public int deathAnimState4;
    /**
     * Found as slot "shadow" for humans. update clears its attachment while airborne and restores
     * shadowColor on the ground.
     */
    public Slot shadowBone;
    public int lastDamageTextTime;
    public int deathAnimState5;
    public com.esotericsoftware.spine.attachments.Attachment shadowColor;
    public int deathAnimState6;
    /**
     * When set, resumeOrRemove removes the enemy without starting idleTimer.
     */
    public boolean isBeingRemovedFlag;
    public int deathAnimState7;
    /**
     * Nearest player to this enemy, refreshed at the start of every update and used for facing,
     * range checks and power-up depth.
     */
    public Player player;
    public int deathAnimState8;
    public int deathAnimState9;
    /**
     * Set by updateAim when the player is out of range. The next playRideIdle then starts the ride
     * idle with loop count -1 and clears the flag.
     */
    public boolean pendingStateFlip;
    public int deathAnimState10;
    /**
     * jumpStartState, jumpAirState and jumpLandState hold animation ids filled by loadJumpStates
     * or loadRollStates, which then pick the jump or roll entry.
     */
    public int jumpStartState;
    /**
     * Ride shooting runs start, then loop (shootLoopCount times), then end, then ride idle;
     * handleRiderState moves between them on each completion.
     */
    public int rideShootStartState;
    public int jumpAirState;
    public int rideShootState;
    public int jumpLandState;
    public int rideShootEndState;
    /**
     * Created for air-entry children of a carrier in initOnFirstUpdate, with a random 1 to 5
     * delay. updateSpawnState detaches the child when it fires.
     */
    public Timer jumpDelayTimer;
    public int rideIdleState;
    public int deathAnimState11;
    public int deathAnimState12;
    public Bone targetBone;
    public int standState;
    /**
     * Bones "shakeBone", "shakeBone2", "shakeBone3" and so on, collected in that order; the list
     * stays null when the first name is missing.
     */
    public ArrayList<Bone> shakeBones;
    public int idleState;
    /**
     * Bones whose names contain "slotImpact". slotImpactTargets maps a bone's index to the slot of
     * the same name, and slotImpactColors maps that slot's index to its first default-skin
     * attachment.
     */
    public ArrayList<Bone> slotImpactBones;
    /**
     * Finishing this animation requests postLandState, as does placeCarriedEntity.
     */
    public int parachuteLandState;
    public DictionaryKeyValue<Integer, Slot> slotImpactTargets;
    /**
     * hurtState, flinchState and shotState form the set isHurtState checks; finishing one while
     * riding a parachute returns to ride idle.
     */
    public int hurtState;
    public DictionaryKeyValue<Integer, com.esotericsoftware.spine.attachments.Attachment> slotImpactColors;
    public int flinchState;
    /**
     * -1 = random side of the camera, 0 = keep position, 1 = left side, 2 = right side.
     */
    public byte spawnSide;
    public int shotState;
    /**
     * The jump variants that playJumpByName picks by substrings of the enemy's name, loaded by
     * loadHumanJumpStates.
     */
    public int bazookaJumpState;
    /**
     * Selects many branches: human death handling, knockback, shadow and jetpack slots, size
     * sounds, and whether a fire burn or animation mixes are set up.
     */
    public boolean isHuman;
    public int heavyJumpState;
    public boolean statusFlag;
    public int chaserJumpState;
    /**
     * Enemy that spawned this one. Message 618 from it kills this enemy, and onDestroy decrements
     * its childrenCount.
     */
    public Enemy parentEnemy;
    public int pistolJumpState;
    /**
     * Replaced in configure with a Range built from the attributes; canShoot and updateAim read
     * it.
     */
    public Range range;
    public int shieldJumpState;
    public int knifeJumpState;
    public int knifeShieldJumpState;
    /**
     * Names from "powerUpList"; each time powerUpTimer fires, one is taken and spawned.
     */
    public NumberPool<String> powerUpPool;
    /**
     * Humans with this flag go to state 6 or 132 when knocked or killed, instead of the normal
     * death choice.
     */
    public boolean hasParachuteKnock;
    public Timer powerUpTimer;
    /**
     * When set, a lethal hit runs onDeathEffects instead of a death state; it is cleared when
     * deathAnimState2 completes.
     */
    public boolean skipDeathAnimation;
    public float[] powerUpRangeX;
    /**
     * currentState, previousState and the states map are switched only by changeState;
     * requestState throws for ids missing from states.
     */
    public EnemyState currentState;
    public float[] powerUpRangeY;
    public EnemyState previousState;
    public float powerUpFlySpeed;
    public DictionaryKeyValue<Integer, EnemyState> states;
    /**
     * Passed on as the "moveInScreen" attribute of every spawned power-up.
     */
    public boolean moveInScreen;
    public int postLandState;
    /**
     * Multiplies maxHealth in computeScoreGain; configure reads it with a default of 0.
     */
    public float timeConversionMultiplier;
    /**
     * Full sector width in degrees. configure treats the attribute as a half-angle, so the default
     * 90 round-trips as "45.0" and back to 90.
     */
    public float rangeAngle = 90.0F;
    /**
     * While isSliding is set, updateSlide moves velocity.x toward zero by slideFriction each
     * frame, and clears the flag once velocity.x reaches 0.
     */
    public boolean isSliding = false;
    public float slideFriction = 0.0F;
    /**
     * -1 means no size match; parseSizeTier sets 3 for "small", 2 for "big" and 1 for "fat", and
     * playSizeSound picks its sound set from it.
     */
    public int sizeTier = -1;
    /**
     * Fraction passed to lerpAngle each frame when turning aimBone toward targetAngle.
     */
    public float aimLerp = 0.8F;
    public boolean disposed = false;
    /**
     * -999 means no state is queued; requestState stores the id here and applyPendingState
     * consumes it.
     */
    public int pendingState = -999;
    public BulletData bulletData;
    /**
     * A 0.05 red flash, then hitFlashTimer (scaled 2.0) as a cooldown during which showHitFlash
     * does nothing. recoverTimer clears slot-impact attachments after one scaled second.
     */
    public Timer flashTimer;
    public Timer recoverTimer;
    public Timer hitFlashTimer;
    public Timer hitTimer;
    /**
     * Started in initOnFirstUpdate for wave enemies; removeIfOffScreen advances it only on frames
     * spent outside the camera rect.
     */
    public Timer offScreenTimer;
    public float scale;
    /**
     * needsPlacement and needsInit are one-shot flags cleared by placeOnSpawn and
     * initOnFirstUpdate.
     */
    public boolean needsPlacement;
    public boolean needsInit;
    public ArrayList<CustomBullet> bullets;
    public Point hitTextPos;
    public Timer scoreTimer;
    /**
     * Separate shake skeleton built from BitmapCacher.shakeSkeleton with this enemy. playHitShake
     * plays HIT_SHAKE or HIT_SHAKE_HEAVY on it, and onAnimationComplete treats those codes apart
     * from body animations.
     */
    public SpineSkeleton skeleton;
    /**
     * Ground blast that onDeathEffects plays when the enemy dies inside the camera rect.
     */
    public VFXData groundFx;

    public Enemy(int collisionType, EntityMapInfo mapInfo) {
        super(collisionType, mapInfo);
        isLocked = true;
        // enemy and self both refer to this object, so code that reads either reaches this
        // instance.
        enemy = self = this;
        hasPlayerRide = false;
        // Map attributes are read before initState runs below, so entryState is already known when
        // jump or roll states are chosen.
        readMapInfo(mapInfo);
        bulletData = new BulletData();
        GameMode mode = LevelInfo.currentMode;
        if (mode != null && mode.id == 1002) {}
        new Range(RANGE_SCALE, 90.0F, -90.0F, this);
        flashTimer = new Timer(0.05F);
        // Timer.scaledTime wraps these durations, while flashTimer, hitTimer and offScreenTimer
        // use raw values.
        recoverTimer = new Timer(Timer.scaledTime(1.0F));
        hitFlashTimer = new Timer(Timer.scaledTime(2.0F));
        initState();
        new Color(0.0F, 0.0F, 1.0F, 1.0F);
        hitTimer = new Timer(0.5F);
        offScreenTimer = new Timer(3.0F);
        scale = 1.0F;
        needsPlacement = true;
        needsInit = true;
        isPaused = true;
        bullets = new ArrayList<>();
        // Decides sizeTier from name at construction time.
        parseSizeTier();
        hitTextPos = new Point();
        scoreTimer = new Timer(1.0F);
        // The shared shake skeleton is loaded before a SpineSkeleton instance is built from it for
        // this enemy.
        BitmapCacher.loadShakeSkeleton();
        skeleton = new SpineSkeleton(this, BitmapCacher.shakeSkeleton);
        skeleton.setAnimation(Constants.HIT_SHAKE, 1);
        groundFx = VFXData.fromName("timelineFX/blast_ground/small_bot");
        VFXData.fromName("timelineFX/blood/sideBlood_fatGuy");
        VFXData.fromName("timelineFX/blood/sideBlood_bigGuy");
        VFXData.fromName("timelineFX/blood/sideBlood_smallGuy");
    }

    public static void setEnemiesEnabled(boolean value) {
        enemiesEnabled = value;
    }

    public final void collectShakeBones() {
        // The first bone has no suffix and numbering continues from 2. If "shakeBone2" is missing,
        // "shakeBone3" is never looked up even when it exists.
        Bone bone = animation.spineSkeleton.skeleton.findBone("shakeBone");
        int index = 1;
        while (bone != null) {
            if (shakeBones == null) {
                shakeBones = new ArrayList<>();
            }
            shakeBones.add(bone);
            index++;
            String boneName = "shakeBone" + index;
            bone = animation.spineSkeleton.skeleton.findBone(boneName);
        }
    }

    public final void updateSpawnState() {
        // When the delay fires during play, the rider leaves its carrier and reruns initState and
        // playEntryAnimation to start the jump; until then it only turns toward the player and
        // animates.
        if (jumpDelayTimer.update(deltaTime) && LevelInfo.isPlaying()) {
            detachFromParent();
            refreshPlacementState();
        }
        faceTarget();
        animation.spineSkeleton.skeleton.setFlipX(facingDirection == -1);
        animation.update();
    }

    /**
     * Each tier picks one sound id uniformly from its own set of three, two or three; a sizeTier
     * of -1 plays nothing.
     */
    public final void playSizeSound() {
        switch (sizeTier) {
            case 1:
                switch (PlatformService.getRandomInt(3)) {
                    case 0:
                        SoundManager.playSound(373, 1.0F, false);
                        break;
                    case 1:
                        SoundManager.playSound(374, 1.0F, false);
                        break;
                    case 2:
                        SoundManager.playSound(375, 1.0F, false);
                        break;
                }
                break;
            case 2:
                switch (PlatformService.getRandomInt(2)) {
                    case 0:
                        SoundManager.playSound(371, 1.0F, false);
                        break;
                    case 1:
                        SoundManager.playSound(372, 1.0F, false);
                        break;
                }
                break;
            case 3:
                switch (PlatformService.getRandomInt(3)) {
                    case 0:
                        SoundManager.playSound(376, 1.0F, false);
                        break;
                    case 1:
                        SoundManager.playSound(377, 1.0F, false);
                        break;
                    case 2:
                        SoundManager.playSound(378, 1.0F, false);
                        break;
                }
                break;
        }
    }

    public final void updateAim() {
        // In range: start the ride shoot cycle and clamp the aim to the shoot limits. Out of
        // range: point straight ahead and ask the next ride idle to start at once.
        if (canShoot()) {
            playRideShootAnim();
            Enemy enemy = self;
            if (enemy.aimBone != null) {
                float aimAngle = enemy.getAimAngle();
                Enemy owner = self;
                owner.targetAngle = owner.range.clampShootAngle(aimAngle);
            }
        } else {
            self.resetTargetAngle();
            pendingStateFlip = true;
        }
    }

    public void onDeathEffects() {
        // A roll below 10 spawns a random text message in a random colour 50 to 100 units from
        // position.y. The enemy is then removed, and the ground blast plays only if it was inside
        // the camera rect.
        int chance = PlatformService.getRandomInt(0, 101);
        Point textColor = TextVFX.randomColor();
        if (chance < 10) {
            int randomMessageId = TextVFX.randomMessageId();
            TextVFX.spawn(randomMessageId, position.x, position.y + PlatformService.getRandomInt(50, 100), false, 1, 0.0F, 1.3F, false,
                    textColor.x, textColor.y, textColor.z, 1.0F, null, this);
        }
        setRemoved(true);
        if (this.isInsideRect(PolygonMap.cameraRect)) {
            VFXData.createEffect(groundFx, position.x, position.y, false, 1, 0.0F, 1.0F, false, this, false, null);
        }
    }

    public final void updatePowerUpSpawn() {
        Timer timer = powerUpTimer;
        // powerUpTimer is null unless readPowerUps found "powerUpList", so enemies without
        // power-ups skip this.
        if (timer != null && timer.update(deltaTime)) {
            spawnPowerUp(powerUpPool.take());
        }
    }

    public final void readMapInfo(EntityMapInfo mapInfo) {
        // playerRide, entryState and death flags come from attributes here; configure later reads
        // range, spawn side and multipliers.
        readDeathFlags(mapInfo);
        readPlayerRide(mapInfo);
        readEntryState(mapInfo);
        readPowerUps(mapInfo);
        readShakeCamera(mapInfo);
        // applyRotation defaults to false, and removeFromWaveOnDie defaults to true.
        this.applyRotation = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("applyRotation", "false"));
        this.removeFromWaveOnDie = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("removeFromWaveOnDie", "true"));
    }

    public final void readDeathFlags(EntityMapInfo mapInfo) {
        this.killBulletsOnDie = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("killBulletsOnDie", "false"));
        this.playerDanceOnDie = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("playerDanceOnDie", "false"));
        // Dance-on-death always implies clearing bullets, whatever killBulletsOnDie said.
        if (playerDanceOnDie)
            killBulletsOnDie = true;
    }

    public void updateRecover() {
        // The timer is stopped after one firing, so slot attachments are cleared once per recover
        // window until showHitFlash starts it again.
        if (recoverTimer.update(deltaTime)) {
            clearSlotTargets();
            recoverTimer.stop();
        }
    }

    @Override
    public void onAnimationEvent(int trackID, float type, String id) {
        // Event 404 spawns coins and returns early, skipping every other handler and the hook.
        if (trackID == 404) {
            Coin.spawnCoins(position);
            return;
        }
        // These events act only after the enemy has died, so they only fire from animations played
        // in a death state.
        if (health <= 0.0F) {
            switch (trackID) {
                case 40: {
                    // Sends message 12 to every enemy object; for an Enemy, onMessage turns 12
                    // into 9999 damage.
                    ArrayList<GameObject> entities = PolygonMap.getInstance().getEnemyObjects();
                    for (int i = 0; i < entities.size(); i++) {
                        entities.get(i).onMessage(12, this);
                    }
                    break;
                }
                case 50: {
                    //killAll bullets
                    bullets.clear();
                    bullets = PolygonMap.getInstance().getEnemyBullets();
                    for (int i = 0; i < bullets.size(); i++) {
                        bullets.get(i).onMessage(611, this);
                    }
                    ArrayList<GameObject> entities1 = PolygonMap.getInstance().getEnemyObjects();
                    for (int i = 0; i < entities1.size(); i++) {
                        entities1.get(i).onMessage(618, this);
                    }
                    break;
                }
                case 60:
                    dieExplosions.activate();
                    break;
                case 70:
                    if (this.isInsideRect(PolygonMap.cameraRect)) {
                        dieExplosions.playGroundExplosion();
                        dieExplosions.playAirExplosion();
                    }
                    break;
                case 191: {
                    // Blood is placed at the camera's vertical centre plus up to 100 units, not at
                    // the enemy's y, with zDepth forced to 200.
                    Entity blood = VFXData.createEffect(VFXData.fromIntId(PlatformService.getIdFromName("fatGuyBlood"), 1), position.x,
                            CameraController.getCenterY() + PlatformService.getRandomInt(100), false, 1, 0.0F, 4.0F, false,
                            this, false, null);
                    if (blood != null)
                        blood.zDepth = 200.0F;
                    break;
                }
                case 222:
                    onNamedEvent(id);
                    break;
            }
        }

        // These events act whether the enemy is alive or dead.
        switch (trackID) {
            case 44:
                if (isHuman) {
                    playSizeSound();
                }
                break;
            case 55:
                ViewGameplay.playerManager.getPlayer().onMessage(612, this);
                break;
            case 81: {
                FormationBlasts blasts = formationBlasts;
                if (blasts != null)
                    blasts.trigger(id);
                break;
            }
        }
        // A parent with typeId 111 is the parachute the code elsewhere casts to Parachute; event
        // 10 from it reaches onParachuteHit.
        if (parent.typeId == 111) {
            handleParachuteEvent(trackID);
        }
        onAnimationEventHook(trackID, type, id);
    }

    public final void readShakeCamera(EntityMapInfo mapInfo) {
        mapInfo.attributes.get("shakeCamera");
    }

    public void updateFlash() {
        // After the short red flash ends, the colour and hitFlash are reset and hitFlashTimer
        // starts the cooldown that blocks new flashes.
        if (flashTimer.update(deltaTime)) {
            flashTimer.stop();
            color.set(1.0F, 1.0F, 1.0F, 1.0F);
            hitFlashTimer.start();
            animation.spineSkeleton.skeleton.hitFlash = false;
        }
        updateRecover();
        if (hitFlashTimer.update(deltaTime)) {
            hitFlashTimer.stop();
        }
    }

    @Override
    public void onAnimationComplete(int eventCode) {
        // Parachute riders have their own animation chain in handleRiderState; other enemies split
        // body animations from the shake codes.
        if (parent.typeId == 111) {
            handleRiderState(eventCode);
        } else if (eventCode != Constants.HIT_SHAKE && eventCode != Constants.HIT_SHAKE_HEAVY) {
            if (eventCode == jumpStartState) {
                playJumpAirAnim();
            } else if (eventCode == jumpLandState) {
                // Landing ends air entry: idle loops, horizontal speed stops, and entryState 3
                // makes isAirState false, so update switches to updateDefault.
                animation.setAnimation(idleState, false, -1);
                velocity.x = 0.0F;
                entryState = 3;
                self.resetTargetAngle();
            } else if (!isAirState()) {
                onAnimEvent(eventCode);
            }
        } else {
            // A finished shake puts targetBone back at its saved local position and clears the
            // pending flag.
            targetPending = false;
            Bone bone = targetBone;
            if (bone != null) {
                bone.setX(aimX);
                targetBone.setY(aimY);
            }
        }
        // These two checks run for every completion, whichever branch above was taken.
        if (eventCode == deathAnimState2 && skipDeathAnimation) {
            skipDeathAnimation = false;
        }
        if (eventCode == parachuteLandState) {
            requestState(postLandState);
        }
    }

    public final void initStatesFromAttributes(ConfigrationAttributes configrationAttributes) {
        Array<Bone> array = animation.spineSkeleton.skeleton.getBones();
        if (configrationAttributes != null) {
            // Two setups. With particleEffectBlasts "true", effect names are kept and the id list
            // stays empty. Otherwise each name in randomBlasts is resolved to an id, and bigBlast
            // falls back to VFX.DEFAULT_GROUND_EXPLOSION.
            String particleEffectBlasts = configrationAttributes.attributes.getOrDefault("particleEffectBlasts", "false");
            if (particleEffectBlasts != null && particleEffectBlasts.equals("true")) {
                String blastEffects = configrationAttributes.randomBlasts;
                String[] blastParticleEffects = blastEffects != null ? blastEffects.split(",") : new String[]{"smallBlast", "inAirExplosionBIG"};
                String groundEffect = configrationAttributes.bigBlast;
                String groundParticleEffect = groundEffect == null ? "" : groundEffect;
                float interval = configrationAttributes.dieBlastTime;
                // A dieBlastTime of 0 means unset, so the delay between blasts becomes 0.2.
                float vfxDelay = interval != 0.0F ? interval : 0.2F;
                int[] vfxList = new int[0];
                this.dieExplosions = new DieExplosions(this, vfxList, 0, vfxDelay, array, blastParticleEffects, groundParticleEffect);
            } else {
                String blastEffects = configrationAttributes.randomBlasts;
                String[] blastParticleEffects;
                if (blastEffects != null) {
                    blastParticleEffects = blastEffects.split(",");
                } else {
                    blastParticleEffects = new String[]{"smallBlast", "inAirExplosionBIG"};
                }
                int[] vfxList = new int[blastParticleEffects.length];
                // For example, randomBlasts "a,b,c" yields three ids, one per name, in the same
                // order.
                for (int i = 0; i < vfxList.length; i++) {
                    vfxList[i] = PlatformService.getIdFromName(blastParticleEffects[i]);
                }
                String groundEffect = configrationAttributes.bigBlast;
                int groundVfx = groundEffect != null ? PlatformService.getIdFromName(groundEffect) : VFX.DEFAULT_GROUND_EXPLOSION;
                float interval = configrationAttributes.dieBlastTime;
                float vfxDelay = interval != 0.0F ? interval : 0.2F;
                this.dieExplosions = new DieExplosions(this, vfxList, groundVfx, vfxDelay, array);
            }
        }
        // When configrationAttributes is null, dieExplosions is left as it was, but fireBurn and
        // formationBlasts are still set up.
        if (!isHuman) {
            this.fireBurn = new FireBurn(this, array);
        }
        formationBlasts = createFormationBlasts();
    }

    /**
     * Moves the enemy along with the active moving object.
     */
    public void clampToPlayer() {
        // Because && binds tighter than ||, the shift applies when a SimpleObject and position
        // exist and either a dead enemy is neither boss nor stationary, or a non-flying enemy
        // stands on the ground. Position moves opposite to the SimpleObject's velocity for this
        // frame.
        if (SimpleObject.getInstance() != null && position != null
                && (!Constants.isBossType(typeId) && !Constants.isStationaryType(typeId) && health <= 0.0F
                || !Constants.isFlyingType(typeId) && isOnGround)) {
            position.x -= SimpleObject.getInstance().velocity.x * deltaTime;
            position.y -= SimpleObject.getInstance().velocity.y * deltaTime;
            // A horizontal speed of exactly 8 is the knockback handleDamageState gives a human
            // released from a parachute; it is zeroed here.
            if (isHuman && Math.abs(velocity.x) == 8.0F) {
                velocity.x = 0.0F;
            }
        }
    }

    @Override
    public boolean isInRect(Rect rect) {
        // A flipped enemy always counts as inside the rect; a parachute rider uses its parachute's
        // bounds.
        if (isFlipped) {
            return true;
        }
        Entity parentEntity = parent;
        if (parentEntity.typeId == 111) {
            return parentEntity.isInRect(rect);
        }
        return super.isInRect(rect);
    }

    @Override
    public boolean onCollision(GameObject object) {
        int type = object.typeId;
        // Type 123 only lights a living non-human's fire, and only if not already burning. Type
        // 100 is handled as a Player.
        if (type != 100) {
            if (type == 123) {
                FireBurn burn = fireBurn;
                if (burn != null && !burn.isBurning && health > 0.0F && !isHuman) {
                    burn.ignite(1);
                }
            }
        } else {
            Player collidedPlayer = (Player) object;
            // A charging player knocks a living human out: parachute-knock humans go to state 6 or
            // 132; others leave any parachute, go to state 14 thrown by movingDirection times 6
            // and -8, and lose all health. The hooks below are skipped.
            if (isHuman && collidedPlayer.isCharging() && !isDeathState()) {
                if (hasParachuteKnock) {
                    if (deathState == 6) {
                        requestState(6);
                    } else {
                        requestState(132);
                    }
                } else {
                    Entity parentEntity = parent;
                    if (parentEntity.typeId == 111) {
                        ((Parachute) parentEntity).release();
                        detachFromParent();
                    }
                    faceAndSetState(14);
                    Point vel = velocity;
                    vel.x = object.movingDirection * 6;
                    vel.y = -8.0F;
                    health = 0.0F;
                }
                return false;
            }
            // Fragile types break on a charging player, are removed, and send message 10 to the
            // player.
            if (Constants.isFragileType(typeId) && collidedPlayer.isCharging()) {
                health = 0.0F;
                setRemoved(true);
                object.onMessage(10, this);
                return false;
            }
            // A dead ride-able enemy touched by a vulnerable, non-charging player becomes that
            // player's rideTarget and shows the enter-vehicle button.
            if (health <= 0.0F && hasPlayerRide && collidedPlayer.isVulnerable() && !collidedPlayer.isCharging()) {
                collidedPlayer.rideTarget = this;
                ControllerManager.showEnterVehicleButton();
            }
            if (collidedPlayer.isVulnerable() && damagesOnTouch) {
                object.onMessage(10, this);
            }
        }
        // The subclass hook runs before the abstract handleCollision; the result is false on every
        // path.
        onCollisionHook(object);
        handleCollision(object);
        return false;
    }

    public void readEntryState(EntityMapInfo mapInfo) {
        // "---" stands for a missing attribute and leaves entryState at its current value. Any
        // other unrecognised text, such as "fall", gives 3.
        String entry_state = mapInfo.attributes.getOrDefault("entryState", "---");
        switch (entry_state) {
            case "---":
                break;
            case "jump":
                this.entryState = 1;
                break;
            case "roll":
                this.entryState = 2;
                break;
            default:
                this.entryState = 3;
                break;
        }
    }

    public void readPlayerRide(EntityMapInfo mapInfo) {
        // Only "playerRide" sets hasPlayerRide; "directPlayerRide" sets the state id alone. Both
        // values must parse as integers or Integer.parseInt throws NumberFormatException.
        if (mapInfo.attributes.get("playerRide") != null) {
            this.hasPlayerRide = true;
            this.playerRideState = Integer.parseInt(mapInfo.attributes.get("playerRide").toLowerCase());
        }

        if (mapInfo.attributes.get("directPlayerRide") != null) {
            this.playerRideState = Integer.parseInt(mapInfo.attributes.get("directPlayerRide").toLowerCase());
        }
    }

    public final void readSpawnSide(ConfigrationAttributes attributes) {
        DictionaryKeyValue properties = mapInfo.attributes;
        // The map's isRandomSpawn overrides the config default. A parachute spawn disables random
        // placement, and when spawnLeft and spawnRight are both true, left wins and gives 1.
        boolean randomSpawn = Boolean.parseBoolean((String) properties.getOrDefault("isRandomSpawn", "" + attributes.isRandomSpawn));
        if (!Boolean.parseBoolean((String) properties.getOrDefault("spawnWithParachute", "false")) && randomSpawn) {
            spawnSide = -1;
        } else if (Boolean.parseBoolean((String) properties.getOrDefault("spawnLeft", "false"))) {
            spawnSide = 1;
        } else if (Boolean.parseBoolean((String) properties.getOrDefault("spawnRight", "false"))) {
            spawnSide = 2;
        } else {
            spawnSide = 0;
        }
    }

    @Override
    public void onSpawn() {
        placeOnSpawn();
    }

    public void readPowerUps(EntityMapInfo mapInfo) {
        if (mapInfo.attributes.containsKey("powerUpList")) {
            // Entries are comma-separated names, and the interval defaults to 15. Only one layout
            // is set: powerUpRangeX as "min-max" fractions of camera width, or a flying entry with
            // powerUpRangeY fixed at 0.2 to 0.3 and powerUpFlySpeed defaulting to 5.
            powerUpPool = new NumberPool<>(Utility.splitString(mapInfo.attributes.get("powerUpList"), ","));
            float interval = Float.parseFloat(mapInfo.attributes.getOrDefault("powerUpInterval", "15"));
            powerUpTimer = new Timer(interval);
            powerUpTimer.start();
            if (mapInfo.attributes.containsKey("powerUpRangeX")) {
                String[] rangeArr = mapInfo.attributes.get("powerUpRangeX").split("-");
                powerUpRangeX = new float[]{Float.parseFloat(rangeArr[0]), Float.parseFloat(rangeArr[1])};
            } else {
                powerUpRangeY = new float[]{0.2F, 0.3F};
                powerUpFlySpeed = Float.parseFloat(mapInfo.attributes.getOrDefault("powerUpFlySpeed", "5"));
            }
            moveInScreen = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("moveInScreen", "false"));
        }
    }

    /**
     * Applied when the enemy is damaged by the given entity.
     */
    @Override
    public void takeDamage(Entity shooter, float damage) {
        // Damage is ignored for positions at or before the margin line, and for enemies already at
        // zero health, so a corpse cannot be killed twice.
        if (position.y <= CameraController.getHeight() * offScreenMargin + CameraController.getTop()) {
            return;
        }

        if (health <= 0.0F) {
            return;
        }

        applyHealthDamage(shooter, damage);

        // The kill path runs once, on the hit that takes health to zero or below.
        if (health <= 0.0F) {
            onDeath();

            if (removeFromWaveOnDie) {
                clearWave();
            }

            // Ride-able and human bodies keep their collisions after death; others move to the
            // "ignoreCollisions" layer.
            if (!hasPlayerRide && !isHuman) {
                collision.setCollisionLayer("ignoreCollisions");
            }

            if (shooter != null && (shooter.isFromPlayer || shooter.typeId == 100)) {
                if (shooter.typeId == 100)
                    AchievementsStorageClass.onEnemyKilled();
            }

            ScoreManager.onEnemyKilled(this, shooter);

            GameMode mode = LevelInfo.currentMode;
            // In mode 1009, a kill adds time from computeScoreGain and remembers the gain, its
            // position and a score timer for the score text.
            if (mode != null && mode.id == 1009) {
                float timeGain = computeScoreGain(shooter);
                ScoreManager.addTime(timeGain);
                if (timeGain != 0.0F) {
                    lastScoreGain = timeGain;
                    String.format("%.1f", Float.valueOf(timeGain));
                    hitTextPos.x = position.x;
                    hitTextPos.y = boundsTop - 0.0F;
                    scoreTimer.start();
                }
            }

            Timer timer = powerUpTimer;
            if (timer != null) {
                timer.stop();
            }
        } else if (!isHuman) {
            onHit(shooter);
        }
        // Runs on every hit, lethal or not. Example with "50-a,20-b" and health going from 60 to
        // 15: 15 <= 50 fires a and removes it, then 15 <= 20 fires b.
        if (hpThresholds != null) {
            Iterator<Float> it = hpThresholds.iterator();
            while (it.hasNext()) {
                Float threshold = it.next();
                if (health <= threshold) {
                    hpSwitches.get(threshold).activateSwitch();
                    it.remove();
                } else {
                    break;
                }
            }
        }
    }

    public void placeCarriedEntity() {
        Entity parentEntity = parent;
        // The parent's linked entity is marked grounded; the parent is then handled as a
        // Parachute, released, told its rider left, and the enemy queues postLandState.
        if (parentEntity != null) {
            Entity linked = parentEntity.linkedEntity;
            if (linked != null) {
                linked.isOnGround = true;
            }
        }
        ((Parachute) parentEntity).release();
        detachFromParent();
        parent.onRiderReleased();
        requestState(postLandState);
    }

    public final void changeState(int nextState) {
        // currentState must already be set because its onExit runs first; the new state's onEnter
        // runs after it has become current.
        this.previousState = this.currentState;
        this.previousState.onExit();
        this.currentState = states.get(nextState);
        this.currentState.onEnter();
    }

    public void updateIdle() {
        Timer timer = idleTimer;
        // Removal happens only if something has assigned and started idleTimer.
        if (timer != null && timer.update(deltaTime)) {
            setRemoved(true);
        }
    }

    public boolean isScreenActive() {
        Screen screen = ViewGameplay.getInstance().activeScreen;
        // Range checks fail while the screen with id 421 is active, so no enemy shoots then.
        return screen == null || screen.id != 421;
    }

    public void removeIfOffScreen() {
        // The && chain advances offScreenTimer only on frames when the enemy is outside the camera
        // rect and has no indicator. When it fires, the enemy and any parachute parent are removed
        // and fires are put out.
        if (!self.isInsideRect(PolygonMap.cameraRect) && offScreenTimer.update(deltaTime) && indicatorVfx == null) {
            health = 0.0F;
            Entity parentEntity = parent;
            if (parentEntity.typeId == 111) {
                parentEntity.setRemoved(true);
            }
            Debug.log("Removing Enemy (Out Of Screen): " + name);
            setRemoved(true);
            FireBurn burn = fireBurn;
            if (burn != null && burn.isBurning) {
                burn.extinguish();
            }
        }
    }

    public void alignRotation() {
        // Each frame the rotation turns 15% of the way toward the heading given by velocity,
        // offset by -90 degrees.
        float angle = -Utility.getAngle(velocity.x, velocity.y) - 90.0F;
        rotation = Utility.normalizeAngle(Utility.lerpAngle(rotation, angle, 0.15F));
    }

    public void updateAimRotation() {
        // Turns the bone by the change in its world angle: with aimLerp 0.8, if lerpAngle returns
        // 42 for a current 10 and target 50, the local rotation grows by 32.
        currentAngle = Utility.normalizeAngle(-aimBone.getWorldRotationX());
        float angleDiff = Utility.normalizeAngle(Utility.lerpAngle(currentAngle, targetAngle, aimLerp) - currentAngle);

        // The correction is negated while skeleton.isFlipX() is true, so a flipped skeleton turns the
        // same way on screen.
        angleDiff *= animation.spineSkeleton.skeleton.isFlipX() ? -1 : 1;

        float newAngle = aimBone.getRotation() + angleDiff;
        aimBone.setRotation(newAngle);
    }

    public final void updateSlide() {
        if (isSliding) {
            // With slideFriction 0 the speed never falls, so sliding lasts until something else
            // zeroes velocity.x.
            velocity.x = Utility.moveTowardsZero(velocity.x, slideFriction);
        }
        if (velocity.x == 0.0F) {
            isSliding = false;
        }
    }

    public void resetTargetAngle() {
        // 0 aims right and 180 aims left, matching facingDirection 1 and -1.
        targetAngle = facingDirection == 1 ? 0.0F : 180.0F;
    }

    public void onHit(Entity shooter) {
        if (isDead) {
            return;
        }

        // Type 109 shooters and energy bullets (bulletType 5) get the heavy shake; everything
        // else, including a null shooter, gets the normal one.
        if (shooter != null && (shooter.typeId == 109 || isEnergyBullet(shooter))) {
            playHitShake(shooter, Constants.HIT_SHAKE_HEAVY);
        } else {
            playDefaultHitShake(shooter);
        }
    }

    public final void playJumpByName() {
        // The order of tests decides overlapping names: "bazookaShield" plays the bazooka jump,
        // and "knifeShield" plays knifeShieldJumpState because knife is tested before shield.
        if (name.toLowerCase().contains("bazooka")) {
            animation.setAnimation(bazookaJumpState, false, 1);
        } else if (name.toLowerCase().contains("chaser")) {
            animation.setAnimation(chaserJumpState, false, 1);
        } else if (name.toLowerCase().contains("heavy")) {
            animation.setAnimation(heavyJumpState, false, 1);
        } else if (name.toLowerCase().contains("knife")) {
            if (name.toLowerCase().contains("shield")) {
                animation.setAnimation(knifeShieldJumpState, false, 1);
            } else {
                animation.setAnimation(knifeJumpState, false, 1);
            }
        } else if (name.toLowerCase().contains("shield")) {
            animation.setAnimation(shieldJumpState, false, 1);
        } else if (name.toLowerCase().contains("pistol")) {
            animation.setAnimation(pistolJumpState, false, 1);
        } else {
            animation.setAnimation(jumpStartState, false, 1);
        }
    }

    public void applyPendingState() {
        int requested = this.pendingState;
        // Several requests in one frame leave only the last one, which becomes current at the next
        // update.
        if (requested != -999) {
            changeState(requested);
            this.pendingState = -999;
        }
    }

    public final void loadHumanJumpStates() {
        bazookaJumpState = Constants.HUMAN_JUMP.bazookaJump;
        chaserJumpState = Constants.HUMAN_JUMP.chaserJump;
        heavyJumpState = Constants.HUMAN_JUMP.heavyJump;
        pistolJumpState = Constants.HUMAN_JUMP.pistolJump;
        shieldJumpState = Constants.HUMAN_JUMP.shieldJump;
        knifeJumpState = Constants.HUMAN_JUMP.knifeJump;
        knifeShieldJumpState = Constants.HUMAN_JUMP.knifeShieldJump;
    }

    public final void parseSizeTier() {
        String enemyName = this.name;
        if (enemyName != null) {
            // "small" is tested first, so "smallFatGuy" becomes tier 3; a null name leaves -1.
            if (enemyName.toLowerCase().contains("small")) {
                sizeTier = 3;
            } else if (this.name.toLowerCase().contains("big")) {
                sizeTier = 2;
            } else if (this.name.toLowerCase().contains("fat")) {
                sizeTier = 1;
            }
        }
    }

    public boolean canShoot() {
        Range shootRange = this.range;
        Point target = self.player.position;
        // facingDirection other than 1 selects the mirrored sector, so a left-facing enemy checks
        // behind its default side.
        return shootRange.isInRange(target.x, target.y, facingDirection != 1);
    }

    public void resumeOrRemove() {
        // Order: a flagged removal wins; otherwise, with enemies enabled, an existing idleTimer is
        // started once, and with enemies disabled the enemy is removed.
        if (isBeingRemovedFlag) {
            setRemoved(true);
            return;
        }
        if (enemiesEnabled) {
            Timer timer = idleTimer;
            if (timer != null && !timer.isRunning()) {
                idleTimer.start();
            }
        } else {
            setRemoved(true);
        }
    }

    @Override
    public void initialize() {
        updateTargetPlayer();
        readHpSwitches();
        // Only ride-able enemies look up a tutorial panel, by the trimmed "showTutorial" name; a
        // set tutorialPanel stops off-screen removal in update.
        if (mapInfo.attributes.containsKey("playerRide")) {
            tutorialPanel = (TutorialPanel) PolygonMap.entitiesByName.get(mapInfo.attributes.getOrDefault("showTutorial", "").trim());
        }
        Animation anim = animation;
        if (anim != null) {
            int current = anim.currentAnimation;
            int frame = anim.currentFrame;
            spawnVelocity = velocity;
            // Shake and slot-impact bones are collected only when a Spine skeleton is present.
            if (anim.spineSkeleton != null) {
                collectShakeBones();
                collectSlotImpactBones();
            }
        }
        if (isHuman) {
            Animation humanAnimation = animation;
            if (humanAnimation != null) {
                SpineSkeleton spine = humanAnimation.spineSkeleton;
                if (spine != null) {
                    // Human skeletons supply the shadow slot, its default attachment, and the
                    // jetpack slots; level type 2 also parses the small water explosion.
                    shadowBone = spine.skeleton.findSlot("shadow");
                    shadowColor = animation.spineSkeleton.skeleton.getAttachment("shadow", "shadow");
                    initJetpackBones();
                    if (isHuman && ViewGameplay.playerManager.getPlayer().levelType == 2) {
                        VFXData.parse("waterExplosion/waterExplosion_small", 3);
                    }
                }
            }
        }
    }

    public final void checkEnteredView() {
        Entity parentEntity = parent;
        // Only typeId 432 enemies that are not children of another 432 entity, are alive, and are
        // inside the camera rect are marked.
        if ((parentEntity == null || parentEntity.typeId != 432) && !hasEnteredView && typeId == 432
                && isInsideRect(PolygonMap.cameraRect) && !isDead) {
            hasEnteredView = true;
        }
    }

    public void faceAndSetState(int state) {
        Point offset = muzzleOffset;
        // x is made positive, then negated when the player is to the right: -12 becomes 12, then
        // -12 again for a player on the right.
        offset.x = Math.abs(offset.x);
        if (self.player.position.x > position.x) {
            muzzleOffset.x = -muzzleOffset.x;
        }
        requestState(state);
    }

    @Override
    public void onDestroy() {
        // Wave notification is sent only while the enemy still holds its wave, so an enemy already
        // handled by clearWave does not send 607 twice.
        if (wave != null) {
            onMessage(607, this);
            wave = null;
        }
        PolygonMap.getInstance().enemyList.remove(this);
        onRemoveHook();
        Entity vfx = indicatorVfx;
        if (vfx != null) {
            vfx.setRemoved(true);
        }
        Enemy parentOfChild = parentEnemy;
        if (parentOfChild != null) {
            parentOfChild.childrenCount--;
        }
        // Enemies leaving without dying are reported separately from kills.
        if (!isDead) {
            ScoreManager.onEnemyLeft();
        }
    }

    public final void clearWave() {
        Wave currentWave = this.wave;
        if (currentWave != null) {
            // Dropping wave here stops onDestroy from sending 607 again later.
            currentWave.onMessage(607, currentWave);
            this.wave = null;
        }
    }

    public final void handleDeathByEntity(Entity shooter, float damage) {
        // Death state by cause: no shooter gives 11 with a fixed knockback; electric gives 13;
        // types 123, 425, 120 and 112 give 12; type 109 gives 37 with blood for a grounded human;
        // anything else gives 11, knocked along the shooter's travel.
        if (shooter == null) {
            requestState(11);
            knockbackDefault();
            return;
        }
        if (shooter.isElectric) {
            requestState(13);
        } else {
            int type = shooter.typeId;
            if (type != 123 && type != 425 && type != 120 && type != 112) {
                if (type == 109) {
                    if (isHuman && isOnGround) {
                        BloodSplatter.spawn(position.x, position.y, zDepth - 2.0F);
                    }
                    requestState(37);
                } else {
                    requestState(11);
                    knockbackFrom(shooter);
                }
            } else {
                requestState(12);
            }
        }
    }

    public void handleDamageState(Entity shooter, float damage) {
        // Does nothing during a death animation or before states exist, so a second lethal hit
        // does not requeue a death.
        if (isDeathState() || states == null) {
            return;
        }
        if (isHuman) {
            Entity parentEntity = parent;
            // A human on a parachute is cut loose and thrown back: facing 1 gives velocity (-8,
            // -10). A missing deathState falls back to 11.
            if (parentEntity.typeId == 111) {
                ((Parachute) parentEntity).release();
                detachFromParent();
                if (shooter != null && shooter.isElectric) {
                    requestState(13);
                } else if (shooter != null && (shooter.typeId == 123 || shooter.typeId == 425)) {
                    requestState(12);
                } else if (states.get(deathState) == null) {
                    requestState(11);
                } else {
                    requestState(deathState);
                }
                Point vel = velocity;
                vel.x = facingDirection * 8 * -1;
                vel.y = -10.0F;
                health = 0.0F;
            } else if (hasParachuteKnock && typeId != 94) {
                if (deathState == 6) {
                    if (shooter != null && shooter.isElectric) {
                        requestState(13);
                    } else {
                        requestState(6);
                    }
                } else if (shooter != null && shooter.isElectric) {
                    requestState(13);
                } else {
                    requestState(132);
                }
            } else {
                handleDeathByEntity(shooter, damage);
            }
        } else {
            requestState(deathState);
        }
    }

    public final void handleRiderState(int eventCode) {
        // A dead rider skips the shoot chain but still reaches the checks below.
        if (health <= 0.0F) {
            resumeOrRemove();
        } else if (eventCode == rideShootStartState) {
            animation.setAnimation(rideShootState, false, shootLoopCount);
        } else if (eventCode == rideShootState) {
            animation.setAnimation(rideShootEndState, false, 1);
        } else if (eventCode == rideShootEndState) {
            playRideIdle();
        }

        // Finishing ride idle starts shooting again; finishing a hurt animation returns to ride
        // idle.
        if (eventCode == rideIdleState) {
            playRideShootAnim();
        } else if (isHurtState()) {
            playRideIdle();
        }
    }

    public final void refreshPlacementState() {
        // Reloads jump or roll states for the current entryState before playing the entry
        // animation.
        initState();
        playEntryAnimation();
    }

    @Override
    public void startEntry() {
        super.startEntry();
        playEntryAnimation();
    }

    @Override
    public void onMessage(int code, Entity entity) {
        super.onMessage(code, entity);
        switch (code) {
            // Messages 12 and 618 (618 only from this enemy's parentEnemy) kill through 9999
            // damage with no shooter; 606 and 607 are forwarded to the wave, which must be
            // non-null.
            case 12:
                takeDamage(null, 9999.0F);
                break;
            case 613:
                showHitFlash(entity);
                break;
            case 618: {
                Entity parentOfChild = parentEnemy;
                if (parentOfChild != null && entity.uniqueId == parentOfChild.uniqueId) {
                    takeDamage(null, 9999.0F);
                }
                break;
            }
            case 606: {
                isFlipped = flipFlag;
                Wave currentWave = this.wave;
                currentWave.onMessage(606, currentWave);
                break;
            }
            case 607: {
                Wave currentWave = this.wave;
                currentWave.onMessage(607, currentWave);
                break;
            }
        }
    }

    public void playEntryAnimation() {
        // Parachute riders with no ride idle set fall back to idleState. Air entries take jump
        // velocity with y negated and play the named jump, then set jumpStartState after one
        // animation update.
        if (parent.typeId == 111) {
            if (rideIdleState == 0) {
                rideIdleState = idleState;
            }
            animation.setAnimation(rideIdleState, false, -1);
        } else if (isAirState()) {
            isOnGround = false;
            Point vel = velocity;
            vel.x = jumpVelX;
            vel.y = -jumpVelY;
            // Humans whose skeleton has no "rollJumpStart" get plain jump states even for a roll
            // entry.
            if (isHuman && animation.spineSkeleton.skeleton.getData().findAnimation("rollJumpStart") == null) {
                loadJumpStates();
            }
            playJumpByName();
            animation.update();
            animation.setAnimation(jumpStartState, false, 1);
        }
    }

    public final void handleParachuteEvent(int eventCode) {
        // Only event 10 from the parachute reaches onParachuteHit.
        if (eventCode == 10) {
            onParachuteHit();
        }
    }

    public final void loadJumpStates() {
        // Roll and jump entry share these three fields; loadRollStates overwrites them with the
        // roll ids.
        jumpStartState = Constants.HUMAN_JUMP.jumpStart;
        jumpAirState = Constants.HUMAN_JUMP.jumpAir;
        jumpLandState = Constants.HUMAN_JUMP.jumpLand;
    }

    public final void playJumpAirAnim() {
        animation.setAnimation(jumpAirState, false, -1);
    }

    public void faceTarget() {
        Player target = self.player;
        // A dying or missing player leaves direction unchanged; equal x faces left, since only a
        // strictly greater player x gives 1.
        if (target != null && !target.isDying()) {
            if (self.player.position.x > position.x) {
                movingDirection = 1;
                facingDirection = 1;
            } else {
                movingDirection = -1;
                facingDirection = -1;
            }
        }
    }

    public final void playLandAnim() {
        Animation anim = animation;
        int current = anim.currentAnimation;
        int landState = this.jumpLandState;
        // updateJump calls this every frame on the ground, so the check keeps the land animation
        // from restarting each frame.
        if (current != landState) {
            anim.setAnimation(landState, false, 1);
        }
    }

    public void updateFacing() {
        Player target = self.player;
        // Same rule as faceTarget: equal x turns left, and a dying or missing player changes
        // nothing.
        if (target != null && !target.isDying()) {
            if (self.player.position.x > position.x) {
                movingDirection = 1;
                facingDirection = 1;
            } else {
                movingDirection = -1;
                facingDirection = -1;
            }
        }
    }

    public final void mixAnimations() {
        // Humans whose skeleton.getData().findAnimation("rollJumpStart") is null get the plain jump states, so a
        // roll entry plays jump animations on those skeletons.
        if (isHuman && animation.spineSkeleton.skeleton.getData().findAnimation("rollJumpStart") == null) {
            loadJumpStates();
        }
        // Each pair blends over 0.2 in both directions where listed; mixAnimation ignores
        // non-humans.
        mixAnimation(jumpLandState, idleState, 0.2F);
        mixAnimation(jumpLandState, standState, 0.2F);
        mixAnimation(idleState, standState, 0.2F);
        mixAnimation(standState, idleState, 0.2F);
        mixAnimation(runState, standState, 0.2F);
        mixAnimation(standState, runState, 0.2F);
    }

    /**
     * With no shooter or no bone list, this falls back to skeleton.getRootBone(), the same bone initHeadBone
     * stores. Otherwise it picks the bone closest to the shooter, and ties keep the earlier bone.
     */
    public final Bone findNearestBone(Entity shooter, ArrayList<Bone> bones) {
        // An empty list returns null. The compared value is whatever distanceBetween returns,
        // starting from Integer.MAX_VALUE.
        if (shooter == null || bones == null) {
            return animation.spineSkeleton.skeleton.getRootBone();
        }
        float px = shooter.position.x;
        float py = shooter.position.y;
        Bone nearest = null;
        float minDistSq = Integer.MAX_VALUE;
        Iterator<Bone> it = bones.iterator();
        while (it.hasNext()) {
            Bone bone = it.next();
            float dist = Utility.distanceBetween(px, py, bone.getWorldX(), bone.getWorldY());
            if (dist < minDistSq) {
                minDistSq = dist;
                nearest = bone;
            }
        }
        return nearest;
    }

    public void mixAnimation(int firstState, int secondState, float mixValue) {
        // Id 0 means unset, so such a pair is skipped with a two-second on-screen message naming
        // the enemy.
        if (!isHuman) {
            return;
        }
        if (firstState != 0 && secondState != 0) {
            animation.spineSkeleton.setMix(firstState, secondState, mixValue);
            return;
        }
        DebugScreenDisplay.showTimedMessage("Animation state not found for enemy mixing " + name, 2000);
    }

    /**
     * This runs once per enemy. For a random side, a spawn that is not active and not on a
     * parachute moves when getRandomInt(0, 2) returns 1. Enemies right of camera centre are then
     * placed one animation width beyond the left edge, and the rest beyond the right edge.
     */
    public final void placeOnSpawn() {
        // Left and right placements put the enemy one animation width beyond the camera edge, so
        // it starts just out of view.
        if (needsPlacement) {
            switch (spawnSide) {
                case -1:
                    if (!isActive && parent.typeId != 111) {
                        faceTarget();
                        if (PlatformService.getRandomInt(0, 2) == 1) {
                            if (position.x > CameraController.getCenterX()) {
                                position.x = CameraController.getLeft() - animation.getWidth();
                            } else {
                                position.x = CameraController.getRight() + animation.getWidth();
                            }
                        }
                    }
                    break;
                case 1:
                    position.x = CameraController.getLeft() - animation.getWidth();
                    break;
                case 2:
                    position.x = CameraController.getRight() + animation.getWidth();
                    break;
            }

            // Entry animation and states are set up for every spawn side, including 0, which keeps
            // the map position.
            refreshPlacementState();

            needsPlacement = false;
        }
    }

    public void initOnFirstUpdate() {
        if (needsInit) {
            // Runs once. Wave children start the off-screen timer; parachute spawns start entry;
            // otherwise a parachute parent is moved onto the enemy and one unit behind in z and
            // depth.
            if (mapInfo.attributes.containsKey("parentWave")) {
                offScreenTimer.start();
            } else if (Boolean.parseBoolean(mapInfo.attributes.getOrDefault("spawnWithParachute", "false"))) {
                startEntry();
            } else {
                Entity parentEntity = parent;
                if (parentEntity.typeId == 111) {
                    Point parentPos = parentEntity.position;
                    Point pos = position;
                    parentPos.set(pos.x, pos.y, pos.z - 1.0F);
                    parent.zDepth = zDepth - 1.0F;
                }
            }

            // Carrier children are stacked at boundsTop minus half their collision height and
            // spread by 10% of the carrier width per step; a width of 200 and a roll of 3 put a
            // child 60 to the right.
            if ((Constants.isCarrierType(typeId) || typeId == 34) && children != null) {
                for (int i = 0; i < children.size(); i++) {
                    Enemy enemy = (Enemy) children.get(i);
                    enemy.position.y = boundsTop - enemy.collision.getHeight() / 2.0F;
                    enemy.position.x = position.x + animation.getWidth() * 0.1F * PlatformService.getRandomInt(-4, 4);

                    // Air-entry children idle until a random 1 to 5 delay starts their jump in
                    // updateSpawnState.
                    if (isAirEnemy(enemy)) {
                        enemy.animation.setAnimation(enemy.idleState, false, -1);
                        enemy.jumpDelayTimer = new Timer(PlatformService.getRandomFloat(1.0F, 5.0F));
                    }
                }
            }
            faceTarget();

            needsInit = false;
        }
    }

    public final void loadRollStates() {
        jumpStartState = Constants.HUMAN_JUMP.rollStart;
        jumpAirState = Constants.HUMAN_JUMP.rollAir;
        jumpLandState = Constants.HUMAN_JUMP.rollLand;
    }

    public void updateMovement() {
        // The movement component returns the new velocity, which is scaled by speed and deltaTime:
        // velocity (2, 0), speed 3 and delta 0.5 move x by 3.
        Point newVelocity = movement.updateVelocity(position, velocity, this.speed, gravity);
        velocity = newVelocity;
        Point pos = position;
        float moveSpeed = this.speed;
        float delta = this.deltaTime;
        pos.x = pos.x + newVelocity.x * moveSpeed * delta;
        pos.y += newVelocity.y * moveSpeed * delta;
        if (applyRotation) {
            alignRotation();
        }
    }

    public void initHeadBone() {
        Animation anim = animation;
        if (anim != null) {
            SpineSkeleton spine = anim.spineSkeleton;
            if (spine != null) {
                // Both the scale pass in update and the fallback bone of findNearestBone use the
                // skeleton root.
                headBone = spine.skeleton.getRootBone();
            }
        }
    }

    @Override
    public void refreshState() {
        super.refreshState();
        // Sends 612 to the player once after death, then clears the flag so later refreshes do not
        // repeat it.
        if (playerDanceOnDie && health <= 0.0F) {
            self.player.onMessage(612, this);
            playerDanceOnDie = false;
        }
    }

    public final FormationBlasts createFormationBlasts() {
        Bone formationBone = animation.spineSkeleton.skeleton.findBone("formation");
        if (formationBone == null) {
            return null;
        }
        return new FormationBlasts(formationBone, BitmapCacher.formationSkeleton, this);
    }

    public final void playRideShootAnim() {
        // An enemy already in the shoot cycle is not restarted; a start state of 0 means the enemy
        // has no ride shooting.
        if (!isRideShootState()) {
            int startState = this.rideShootStartState;
            if (startState != 0) {
                animation.setAnimation(startState, false, 1);
            }
        }
    }

    public float getAimAngle() {
        Enemy enemy = self;
        return EnemyUtils.getAimAngle(enemy, enemy.aimBone);
    }

    public final void updateSlotImpact(Entity shooterEntity) {
        // Does nothing for skeletons without slotImpact bones. Otherwise it starts recoverTimer
        // and shows the colour attachment on the slot matching the bone nearest the shooter; the
        // root bone is skipped because it has no parent.
        if (slotImpactBones == null) {
            return;
        }
        recoverTimer.start();
        Bone nearest = findNearestBone(shooterEntity, slotImpactBones);
        if (nearest.getParent() != null) {
            Slot slot = slotImpactTargets.get(nearest.getData().getIndex());
            if (slot != null) {
                slot.setAttachment(slotImpactColors.get(slot.getData().getIndex()));
            }
        }
    }

    public final float computeScoreGain(Entity shooter) {
        // maxHealth 20 with multiplier 0.1 gives 2. Shooters of type 337, 115 or 312 get a floor:
        // 5 for bosses and mini-bosses, 0.5 for humans, 1 otherwise, so the default multiplier 0
        // still pays for a human.
        float healthScore = maxHealth * timeConversionMultiplier;
        if (shooter != null && (shooter.typeId == 337 || shooter.typeId == 115 || shooter.typeId == 312)) {
            if (Constants.isBossType(typeId) || Constants.isMiniBossType(typeId)) {
                healthScore = Math.max(healthScore, 5.0F);
            } else if (isHuman) {
                healthScore = Math.max(healthScore, 0.5F);
            } else {
                healthScore = Math.max(healthScore, 1.0F);
            }
        }
        return healthScore;
    }

    public final void clearSlotTargets() {
        DictionaryKeyValue<Integer, Slot> targets = this.slotImpactTargets;
        if (targets != null) {
            // Setting every mapped slot's attachment to null hides all impact colours at once.
            Iterator<Integer> it = targets.keyIterator();
            while (it.hasNext()) {
                Integer key = it.next();
                Slot slot = this.slotImpactTargets.get(key);
                if (slot != null) {
                    slot.setAttachment(null);
                }
            }
        }
    }

    public final void spawnPowerUp(String ent) {
        EntityMapInfo powerUpInfo = new EntityMapInfo();
        powerUpInfo.setDefaults();
        powerUpInfo.name = ent;
        powerUpInfo.attributes.put("removeOnTimer", "true");
        powerUpInfo.attributes.put("moveInScreen", "" + moveInScreen);

        // X-range spawns drop in at the camera top: left 0, width 1000 and range 0.2-0.8 give x
        // between 200 and 800. Otherwise the power-up flies in from the left edge for a positive
        // speed, or from the right, at 0.2 to 0.3 of the camera height; z is the player's plus 20.
        if (powerUpRangeX != null) {
            powerUpInfo.position = new float[]{PlatformService.getRandomFloat(CameraController.getLeft() + powerUpRangeX[0] * CameraController.getWidth(),
                    CameraController.getLeft() + powerUpRangeX[1] * CameraController.getWidth()), PolygonMap.cameraRect.getTop(), self.player.zDepth + 20.0F};
        } else {
            powerUpInfo.attributes.put("isFlying", "true");
            powerUpInfo.attributes.put("flySpeed", "" + powerUpFlySpeed);
            powerUpInfo.position = new float[]{powerUpFlySpeed > 0.0F ? PolygonMap.cameraRect.getLeft() : PolygonMap.cameraRect.getRight(),
                    PlatformService.getRandomFloat(CameraController.getTop() + powerUpRangeY[0] * CameraController.getHeight(),
                            CameraController.getTop() + powerUpRangeY[1] * CameraController.getHeight()), self.player.zDepth + 20.0F};
        }

        PowerUpNew powerUps = new PowerUpNew(powerUpInfo);
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), powerUps, powerUpInfo.name, powerUpInfo.attributes);
    }

    public final void playRideIdle() {
        // The flag set by updateAim makes the next ride idle start with loop count -1; otherwise
        // it uses idleLoopCount.
        if (pendingStateFlip) {
            pendingStateFlip = false;
            playRideIdleAnim(true);
        } else {
            playRideIdleAnim(false);
        }
    }

    public final void initState() {
        // Non-humans keep their jump fields. Humans load the named jump variants, then roll states
        // for entry 2 or plain jump states for entry 1.
        if (isHuman) {
            loadHumanJumpStates();
            if (entryState == 2) {
                loadRollStates();
            } else if (entryState == 1) {
                loadJumpStates();
            }
        }
    }

    public final void playRideIdleAnim(boolean instant) {
        if (instant) {
            animation.setAnimation(rideIdleState, false, -1);
        } else {
            animation.setAnimation(rideIdleState, true, idleLoopCount);
        }
    }

    public final void initJetpackBones() {
        // Each findSlot result is used at once, so every human skeleton reaching here must have
        // slots "jetpack", "jetpack2", "jetMuzzle", "jetMuzzle2" and "Helmet".
        jetpackBone = animation.spineSkeleton.skeleton.findSlot("jetpack");
        jetpack2Bone = animation.spineSkeleton.skeleton.findSlot("jetpack2");
        jetMuzzleBone = animation.spineSkeleton.skeleton.findSlot("jetMuzzle");
        jetMuzzle2Bone = animation.spineSkeleton.skeleton.findSlot("jetMuzzle2");
        animation.spineSkeleton.skeleton.getAttachment(jetpackBone.getData().getIndex(), "jetpack");
        animation.spineSkeleton.skeleton.getAttachment(jetpack2Bone.getData().getIndex(), "jetpack");
        animation.spineSkeleton.skeleton.getAttachment(jetMuzzleBone.getData().getIndex(), "jetMuzzle");
        animation.spineSkeleton.skeleton.getAttachment(jetMuzzle2Bone.getData().getIndex(), "jetMuzzle");
        helmetBone = animation.spineSkeleton.skeleton.findSlot("Helmet");
        animation.spineSkeleton.skeleton.getAttachment(helmetBone.getData().getIndex(), "Helmet");
    }

    public void requestState(int requestState) {
        // An id missing from states throws a RuntimeException naming the enemy and id; a valid id
        // is only queued until applyPendingState.
        if (states.get(requestState) == null) {
            throw new RuntimeException("STATE NOT FOUND FOR: " + this + ", " + requestState);
        }
        pendingState = requestState;
    }

    @Override
    public void paint(PolygonBatch batch, Point point) {
        // With an idleTimer present the enemy blinks; debug and foreground drawing follow in
        // either case.
        if (idleTimer != null) {
            paintBlinking(batch, point);
        } else {
            paintEnemy(batch, point);
        }
        if (lastScoreGain != 0.0F) {
            paintScoreText(batch, point);
        }
        if (range != null) {
            boolean debug = Debug.debugMode;
        }
        drawForeground(batch, point);
    }

    public void configure(ConfigrationAttributes attributes) {
        readSpawnSide(attributes);
        // The default is written as half of rangeAngle: rangeAngle "30" gives a 60 degree sector
        // with edges at +30 and -30. The shoot angle defaults to the updated full range angle and
        // is halved again for the Range.
        String defaultAngle = "" + this.rangeAngle / 2.0F;
        this.rangeAngle = Float.parseFloat(mapInfo.attributes.getOrDefault("rangeAngle", defaultAngle)) * 2.0F;
        float centerOffset = Float.parseFloat(mapInfo.attributes.getOrDefault("rangeCenterOffset", "" + attributes.rangeCenterOffset));
        String defaultShootAngle = attributes.attributes.getOrDefault("rangeShootAngle", String.valueOf(this.rangeAngle));
        float shootAngle = Float.parseFloat(mapInfo.attributes.getOrDefault("rangeShootAngle", defaultShootAngle));
        float angle = this.rangeAngle;
        range = new Range(attributes.range, angle / 2.0F, -angle / 2.0F, this, centerOffset, shootAngle / 2.0F, -shootAngle / 2.0F);
        // Head bone and die effects come before mixes, and postConfigure runs last so subclasses
        // see every field set here.
        initHeadBone();
        initStatesFromAttributes(attributes);
        if (isHuman) {
            runState = Constants.HUMAN_JUMP.run;
        }
        // Skeletons named "swimming" get no animation mixes.
        if (!self.name.toLowerCase().contains("swimming")) {
            mixAnimations();
        }
        if (hasPlayerRide) {
            animation.spineSkeleton.skeleton.findBone("launcherExplosion");
        }
        timeConversionMultiplier = Float.parseFloat(mapInfo.attributes.getOrDefault("timeConversionMultiplier", "0"));
        keepRunning = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("keepRunning", "false"));
        postConfigure();
    }

    public final void updateTargetPlayer() {
        player = ViewGameplay.playerManager.getNearestPlayer(position);
    }

    public boolean isDeathState() {
        int current = animation.currentAnimation;
        // Compares the current animation with all twelve death animation ids; a match blocks a
        // second death in handleDamageState and the charge knock in onCollision.
        return current == deathAnimState7 || current == deathAnimState9 || current == deathAnimState3 || current == deathAnimState6
                || current == deathAnimState4 || current == deathAnimState5 || current == deathAnimState12 || current == deathAnimState8
                || current == deathAnimState2 || current == deathAnimState11 || current == deathAnimState1 || current == deathAnimState10;
    }

    public void showHitFlash(Entity shooter) {
        // Nothing happens while the red flash or its cooldown runs. Skeletons with slot-impact
        // bones show coloured slots; others use hitFlash and the red tint.
        if (!flashTimer.isRunning() && !hitFlashTimer.isRunning()) {
            if (slotImpactBones != null) {
                clearSlotTargets();
                updateSlotImpact(shooter);
            } else {
                animation.spineSkeleton.skeleton.hitFlash = true;
                Color tint = color;
                if (tint != null) {
                    tint.set(RED_TINT);
                }
                flashTimer.start();
            }
        }
    }

    @Override
    public void drawSelfDebug(PolygonBatch batch, Point point) {
        if (currentState != null) {
            debugLines.add("state: " + currentState);
        }
    }

    public boolean isHurtState() {
        int current = animation.currentAnimation;
        // Used by handleRiderState to return a parachute rider to ride idle after a hurt, flinch
        // or shot animation ends.
        return current == hurtState || current == flinchState || current == shotState;
    }

    public final void knockbackDefault() {
        if (isHuman) {
            Point vel = velocity;
            // Knocks along the enemy's own movingDirection with speed 5 and -8 and leaves the
            // ground; non-humans are not moved.
            vel.x = movingDirection * 5;
            vel.y = -8.0F;
            self.isOnGround = false;
        }
    }

    @Override
    public final void update() {
        // Pending states are applied before movement so a state requested last frame is current
        // for this one.
        checkEnteredView();
        updateTargetPlayer();
        applyPendingState();
        FormationBlasts blasts = formationBlasts;
        if (blasts != null) {
            blasts.update();
        }
        initOnFirstUpdate();
        // Aim rotation runs for non-humans always and for humans only outside air entry.
        if (aimBone != null && (!isHuman || !isAirState())) {
            updateAimRotation();
        }
        if (tutorialPanel == null) {
            removeIfOffScreen();
        }
        // Movement path, in priority order: an airborne human under a carrier waits one depth
        // behind it; a parachute rider follows the parachute; air entry runs updateJump;
        // everything else runs the subclass's updateDefault.
        if (isHuman && isAirState() && Constants.isCarrierType(parent.typeId)) {
            zDepth = parent.zDepth - 1.0F;
            updateSpawnState();
        } else if (parent.typeId == 111) {
            updateParachute();
        } else if (isAirState()) {
            updateJump();
        } else {
            updateDefault();
        }
        Slot shadow = shadowBone;
        if (shadow != null) {
            if (!isOnGround) {
                shadow.setAttachment(null);
            } else {
                shadow.setAttachment(shadowColor);
            }
        }
        // The SimpleObject shift and slide friction are applied after the chosen movement path,
        // each frame.
        clampToPlayer();
        updateSlide();
        Bone root = headBone;
        if (root != null) {
            // Scale is written to the root here and again in postAnimationUpdate.
            root.setScaleX(getScaleValue());
            headBone.setScaleY(getScaleY());
        }
        DieExplosions explosions = dieExplosions;
        if (explosions != null) {
            explosions.update();
        }
        updateIdle();
        updatePowerUpSpawn();
        updateFlash();
        if (scoreTimer.update(deltaTime)) {
            scoreTimer.stop();
        }
        if (!skipDebug) {
            updateDebugInfo();
        }
    }

    public final boolean isEnergyBullet(Entity shooter) {
        // Only a shooter whose bullet has bulletType 5 counts; null shooters and shooters without
        // a bullet give false.
        boolean energy = false;
        if (shooter != null) {
            Bullet shooterBullet = shooter.bullet;
            if (shooterBullet != null && shooterBullet.bulletType == 5) {
                energy = true;
            }
        }
        return energy;
    }

    public final void knockbackFrom(Entity shooter) {
        if (isHuman) {
            // Knocks away along the shooter's horizontal travel; a shooter with zero x velocity
            // counts as moving left.
            float direction = shooter.velocity.x > 0.0F ? 1.0F : -1.0F;
            Point vel = velocity;
            vel.x = direction * 5.0F;
            vel.y = -8.0F;
            self.isOnGround = false;
        }
    }

    @Override
    public void updateDebug() {
        updateDebugInfo();
    }

    public final boolean isAirState() {
        // Entries 1 and 2 are airborne; 0 and 3 are not.
        return entryState == 1 || entryState == 2;
    }

    @Override
    public void postAnimationUpdate() {
        super.postAnimationUpdate();
        Bone root = headBone;
        if (root != null) {
            // Reapplies the root scale after the animation pose is computed.
            root.setScaleX(getScaleValue());
            headBone.setScaleY(getScaleY());
        }
    }

    public final boolean isAirEnemy(Enemy enemy) {
        return enemy.entryState == 1 || enemy.entryState == 2;
    }

    public boolean shouldKeepRunning() {
        return keepRunning;
    }

    public final boolean isRideShootState() {
        int current = animation.currentAnimation;
        return current == rideShootStartState || current == rideShootState || current == rideShootEndState;
    }

    public void playDefaultHitShake(Entity shooter) {
        playHitShake(shooter, Constants.HIT_SHAKE);
    }

    public void playHitShake(Entity shooter, int shakeAnim) {
        if (shooter != null && shooter.isFromPlayer) {
            float shooterRotation = shooter.rotation;
        }
        // A previous shake still pending is undone first, then the nearest shake bone's local
        // position is saved before the new shake moves it. With no shake bones the root bone is
        // used.
        Bone nearest = findNearestBone(shooter, shakeBones);
        if (targetPending) {
            Bone bone = targetBone;
            if (bone != null) {
                bone.setX(aimX);
                targetBone.setY(aimY);
            }
        }
        targetBone = nearest;
        aimX = nearest.getX();
        aimY = nearest.getY();
        skeleton.setAnimation(shakeAnim, 1);
        targetPending = true;
    }

    public void applyHealthDamage(Entity shooter, float damage) {
        State state = this.currentState;
        // State id 20 takes no damage at all.
        if (state != null && state.id == 20) {
            return;
        }

        if (isHuman && shooter != null) {
            int type = shooter.typeId;
            // Humans hit by types 123, 109, 120 or 112, or by energy bullets, take 999 damage
            // whatever was passed.
            if (type == 123 || type == 109 || type == 120 || type == 112 || isEnergyBullet(shooter)) {
                damage = 999.0F;
            }
        }
        float remaining = health - damage;
        health = remaining;
        if (remaining > 0.0F) {
            // Damage numbers are throttled: a new one appears only after hitCounter has advanced
            // at least 10 since the last one shown. The shown value is damage × 10 with a floor of
            // 10, so 0.5 shows about 10 and 3 shows about 30. getRandomInt(-2, 2) adds a small
            // jitter.
            if (hitCounter - lastDamageTextTime >= 10) {
                float damageHp = Math.max(10.0F, damage * 10.0F);
                PolygonMap.getInstance().textQueue.addMessage(Game.fontNumberChaotic, "" + (int) (damageHp + PlatformService.getRandomInt(-2, 2)), this,
                        Utility.toScreenX(position.x), Utility.toScreenY(position.y), 255, 255, 255, 1.0F);
                lastDamageTextTime = hitCounter;
            }
            showHitFlash(shooter);
        } else if (remaining <= 0.0F) {
            // Lethal hits either skip straight to death effects or choose a death state through
            // handleDamageState.
            if (skipDeathAnimation) {
                onDeathEffects();
            } else {
                handleDamageState(shooter, damage);
            }
        }
    }

    public final void paintBlinking(PolygonBatch batch, Point point) {
        // Blink every 4th frame while dead
        if (health <= 0.0F && idleTimer.getElapsedFrames() % 4 == 0) {
            paintEnemy(batch, point);
        } else if (health > 0.0F) {
            paintEnemy(batch, point);
        }
    }

    public final void takeDamageFromCollider(CollisionPoly poly, float damage) {
        if (!isHuman) {
            GameError.showError("takeDamageFromCollider should only be called for human Enemies !!!");
        }
        // Collider damage is ignored in states 13, 11 and 37. An instantKill collider queues 13
        // after the damage is applied.
        int stateCode = currentState.id;
        if (stateCode != 13 && stateCode != 11 && stateCode != 37) {
            takeDamage(null, poly.damage);
            if (poly.instantKill) {
                requestState(13);
            }
        }
    }

    @Override
    public void updateBounds() {
        super.updateBounds();
        Entity parentEntity = parent;
        // A parachute rider takes its top bound from the parachute.
        if (parentEntity.typeId == 111) {
            boundsTop = parentEntity.boundsTop;
        }
    }

    public final void readHpSwitches() {
        // Format is "threshold-switchName" pairs separated by commas, such as "50-gateA,20-gateB".
        // Each switch is looked up by name in PolygonMap.entitiesByName, and thresholds keep list
        // order.
        String switchList = mapInfo.attributes.get("hpSwitchToActivate");
        if (switchList != null) {
            hpThresholds = new ArrayList<>();
            hpSwitches = new DictionaryKeyValue<>();
            String[] entries = switchList.split(",");
            for (String entry : entries) {
                String[] parts = entry.split("-");
                float threshold = Float.parseFloat(parts[0]);
                Switch_v2 hpSwitch = (Switch_v2) PolygonMap.entitiesByName.get(parts[1]);
                hpSwitches.put(threshold, hpSwitch);
                hpThresholds.add(threshold);
            }
        }
    }

    public final void updateJump() {
        int stateCode = currentState.id;
        // Hits leading to states 12, 13 or deathState end air mode by setting entryState to 3, so
        // update moves to updateDefault.
        if (stateCode != 12 && stateCode != 13 && stateCode != deathState) {
            float hp = health;
            if (hp > 0.0F) {
                // A living jumper falls under gravity until grounded, then plays land; on its way
                // down it takes the wave's zDepth.
                if (isOnGround) {
                    playLandAnim();
                } else {
                    EnemyUtils.applyGravity(this);
                }
                if (velocity.y > 0.0F) {
                    Entity currentWave = this.wave;
                    if (currentWave != null) {
                        zDepth = currentWave.zDepth;
                    }
                }
            } else if (hp <= 0.0F && (isOnGround || !self.isInsideRect(PolygonMap.cameraRect))) {
                resumeOrRemove();
                FireBurn burn = fireBurn;
                if (burn != null && burn.isBurning) {
                    burn.extinguish();
                }
            }
            // Each airborne frame ends with a collision move, facing flip, straight-ahead aim, and
            // animation and collision updates.
            EnemyUtils.moveWithCollision(this, false);
            animation.spineSkeleton.skeleton.setFlipX(facingDirection == -1);
            resetTargetAngle();
            animation.update();
            collision.update();
            return;
        }
        entryState = 3;
    }

    @Override
    public void deallocate() {
        // disposed is true only while this call runs, since it is reset at the end; a nested call
        // reaching the same enemy returns at once.
        if (disposed) {
            return;
        }
        disposed = true;
        Point offset = muzzleOffset;
        if (offset != null) {
            offset.dispose();
        }
        muzzleOffset = null;
        Timer timer = idleTimer;
        if (timer != null) {
            timer.dispose();
        }
        idleTimer = null;
        aimBone = null;
        VFX vfx = indicatorVfx;
        if (vfx != null) {
            vfx.deallocate();
        }
        indicatorVfx = null;
        BulletData data = bulletData;
        if (data != null) {
            data.deallocate();
        }
        bulletData = null;
        // A parentEnemy is deallocated along with this enemy.
        Enemy parentOfChild = this.parentEnemy;
        if (parentOfChild != null) {
            parentOfChild.deallocate();
        }
        this.parentEnemy = null;
        range = null;
        Timer flash = this.flashTimer;
        if (flash != null) {
            flash.dispose();
        }
        this.flashTimer = null;
        EnemyState current = this.currentState;
        if (current != null) {
            current.deallocate();
        }
        this.currentState = null;
        EnemyState previous = this.previousState;
        if (previous != null) {
            previous.deallocate();
        }
        this.previousState = null;
        DictionaryKeyValue<Integer, EnemyState> stateMap = this.states;
        if (stateMap != null) {
            // Every state in the map is deallocated, including the ones already deallocated as
            // currentState and previousState.
            Iterator<Integer> it = stateMap.keyIterator();
            while (it.hasNext()) {
                Integer key = it.next();
                EnemyState state = this.states.get(key);
                if (state != null) {
                    state.deallocate();
                }
            }
            this.states.clear();
        }
        this.states = null;
        Timer hit = hitTimer;
        if (hit != null) {
            hit.dispose();
        }
        hitTimer = null;
        Timer offScreen = offScreenTimer;
        if (offScreen != null) {
            offScreen.dispose();
        }
        offScreenTimer = null;
        headBone = null;
        FireBurn burn = fireBurn;
        if (burn != null) {
            burn.deallocate();
        }
        fireBurn = null;
        DieExplosions explosions = dieExplosions;
        if (explosions != null) {
            explosions.deallocate();
        }
        dieExplosions = null;
        ExplosionFrame frame = explosionFrame;
        if (frame != null) {
            frame.deallocate();
        }
        explosionFrame = null;
        Point startVelocity = spawnVelocity;
        if (startVelocity != null) {
            startVelocity.dispose();
        }
        spawnVelocity = null;
        Timer jumpDelay = this.jumpDelayTimer;
        if (jumpDelay != null) {
            jumpDelay.dispose();
        }
        this.jumpDelayTimer = null;
        if (bullets != null) {
            for (int i = 0; i < bullets.size(); i++) {
                if (bullets.get(i) != null) {
                    bullets.get(i).deallocate();
                }
            }
            bullets.clear();
        }
        bullets = null;
        disposed = false;
    }

    public final void collectSlotImpactBones() {
        Array bones = animation.spineSkeleton.skeleton.getBones();
        // Any bone whose name contains "slotImpact" qualifies; the three maps are created together
        // on the first match.
        for (int i = 0; i < bones.size; i++) {
            Bone bone = (Bone) bones.get(i);
            if (bone.getData().getName().contains("slotImpact")) {
                if (this.slotImpactBones == null) {
                    this.slotImpactBones = new ArrayList<>();
                    slotImpactTargets = new DictionaryKeyValue<>();
                    slotImpactColors = new DictionaryKeyValue<>();
                }
                this.slotImpactBones.add(bone);
            }
        }
        ArrayList<Bone> impactBones = this.slotImpactBones;
        if (impactBones != null) {
            Iterator<Bone> it = impactBones.iterator();
            while (it.hasNext()) {
                Bone bone = it.next();
                // Each bone needs a slot with the same name. The first default-skin attachment for
                // that slot is stored as its impact colour, so such slots must have at least one
                // attachment.
                Slot slot = animation.spineSkeleton.skeleton.findSlot(bone.getData().getName());
                if (slot != null) {
                    slotImpactTargets.put(bone.getData().getIndex(), slot);
                    int slotIndex = slot.getData().getIndex();
                    Array<Skin.SkinEntry> entries = new Array<>();
                    animation.spineSkeleton.skeleton.getData().getDefaultSkin().getAttachments(slotIndex, entries);
                    com.esotericsoftware.spine.attachments.Attachment attachment = entries.get(0).getAttachment();
                    slotImpactColors.put(slotIndex, attachment);
                }
            }
        }
    }

    public final void updateParachute() {
        // A living rider faces the player, moves if it has a movement component, and aims if
        // human.
        if (health > 0.0F) {
            faceTarget();
            if (movement != null) {
                updateMovement();
            }
            if (isHuman) {
                updateAim();
            }
        }
        // The rider lands when it touches ground itself or when the parachute's linked entity
        // does.
        if (!isOnGround) {
            Entity linked = parent.linkedEntity;
            if (linked != null && linked.isOnGround) {
                placeCarriedEntity();
            }
        } else {
            placeCarriedEntity();
        }
        // followParent keeps the rider attached to the parachute before the skeleton is flipped
        // and animated.
        EnemyUtils.followParent(self);
        animation.spineSkeleton.skeleton.setFlipX(facingDirection == -1);
        animation.update();
        collision.update();
    }

    public static void clearStatic() {}

    public final void updateDebugInfo() {}

    @Override
    public void onDeactivated() {}

    public final void paintScoreText(PolygonBatch batch, Point point) {}

    /**
     * Called last in onAnimationEvent with the same arguments, after every built-in handler.
     */
    public void onAnimationEventHook(int trackID, float type, String id) {}

    public void onAnimationCompleteHook(int eventCode) {}

    @Override
    public void resetState() {}

    /**
     * Called in onCollision just before handleCollision, for every collision that reaches the end.
     */
    public void onCollisionHook(GameObject gameObject) {}

    /**
     * Reached through animation event 10 when the parent is a parachute.
     */
    public void onParachuteHit() {}

    /**
     * Called for every collision that does not return early in onCollision.
     */
    public abstract void handleCollision(GameObject gameObject);

    /**
     * Called from onDestroy after the enemy is removed from the map's enemy list.
     */
    public void onRemoveHook() {}

    /**
     * paint routes here directly, or through paintBlinking while idleTimer is set.
     */
    public abstract void paintEnemy(PolygonBatch batch, Point point);

    /**
     * Movement path for enemies that are not in air entry and not carried by a parachute or
     * carrier.
     */
    public abstract void updateDefault();

    /**
     * Consulted by updateMovement, which replaces velocity with its result each call.
     */
    public Movement movement;

    /**
     * Called from takeDamage on the hit that kills, before the wave and score are updated.
     */
    public void onDeath() {}

    /**
     * Receives the string id of animation event 222 fired after death.
     */
    public void onNamedEvent(String name) {}

    /**
     * Runs at the end of configure.
     */
    public void postConfigure() {}

    public void onDieAnimationComplete() {}

    public void postUpdateEnemy() {}

    public void onDamageTaken(Entity attacker) {
        // Stores the most recent attacker without changing health.
        lastAttacker = attacker;
    }

    public void onHit(int hitBy) {}

    public void onHitBy(GameObject bullet) {}

    public void rotateTargetBones() {}

    public void setFacingDirection(int facingDirection) {
        this.facingDirection = facingDirection;
    }

    public void close() {}

    /**
     * Annular sector in front of (or mirrored behind) the owner in which a target can be shot.
     */
    public class Range {
        /**
         * Sector radius; targets are compared against it in squared form.
         */
        public float radius;
        /**
         * startEdge and endEdge point from the origin at the two sector limits; mirrorStart and
         * mirrorEnd are the same limits reflected across the vertical axis.
         */
        public Point startEdge;
        public Point endEdge;
        public Point mirrorStart;
        public Point mirrorEnd;
        public Enemy owner;
        /**
         * Moves the origin against the facing side: subtracted from x for the normal sector, added
         * for the mirrored one.
         */
        public float centerOffset;
        /**
         * Half shoot angles from configure: min holds the positive half and max the negative half,
         * compared in normalized form.
         */
        public float minShootAngle;
        public float maxShootAngle;

        public Range(float radius, float startAngle, float endAngle, Enemy owner) {
            this.radius = radius;

            // Each edge is a radius-length vector at the given angle. Start 45, end -45 and radius
            // 100 give about (70.7, 70.7) and (70.7, -70.7), and the mirrors at 135 and 225 give
            // about (-70.7, 70.7) and (-70.7, -70.7).
            startEdge = new Point(Utility.cosDegrees(startAngle) * radius, Utility.sinDegrees(startAngle) * radius);
            endEdge = new Point(Utility.cosDegrees(endAngle) * radius, Utility.sinDegrees(endAngle) * radius);

            float mirrorStartAngle = 180.0F - startAngle;
            mirrorStart = new Point(Utility.cosDegrees(mirrorStartAngle) * radius, Utility.sinDegrees(mirrorStartAngle) * radius);
            float mirrorEndAngle = 180.0F - endAngle;
            mirrorEnd = new Point(Utility.cosDegrees(mirrorEndAngle) * radius, radius * Utility.sinDegrees(mirrorEndAngle));

            this.owner = owner;
        }

        public float clampShootAngle(float angle) {
            // Angles are compared in the 0 to 360 range. With a 60 shoot angle, min is 30 and max
            // normalizes to 330: 50 clamps to 30, 300 to 330, and 10 is unchanged. On the left,
            // 140 mirrors to 40 and clamps to 150.
            float normalized = Utility.normalizeAngle(angle);
            float minShoot = this.minShootAngle;
            float maxShoot = Utility.normalizeAngle(maxShootAngle);
            if (normalized <= 90.0F || normalized >= 270.0F) {
                // Right facing
                if (normalized <= 90.0F && normalized > minShoot) return minShoot;
                if (normalized >= 270.0F && normalized < maxShoot) return maxShoot;
            } else {
                float mirroredAngle = Utility.normalizeAngle(180.0F - normalized);
                if (mirroredAngle < 90.0F && mirroredAngle > minShoot) return Utility.normalizeAngle(180.0F - minShoot);
                if (mirroredAngle > 270.0F && mirroredAngle < maxShoot) return Utility.normalizeAngle(180.0F - maxShoot);
            }
            return Utility.normalizeAngle(angle);
        }

        public final boolean isWithinRadius(float px, float py) {
            float r = radius;
            // Comparing squared lengths avoids a square root; a target exactly on the circle
            // counts as inside.
            return px * px + py * py <= r * r;
        }

        public boolean isInRange(float playerX, float playerY, boolean isFlipped) {
            // Inactive screens block every shot before any geometry is checked.
            if (!Enemy.this.isScreenActive()) {
                return false;
            }
            Point origin = owner.position;
            float oy = origin.y;

            if (!isFlipped) {
                float px = playerX - (origin.x - centerOffset);
                float py = playerY - oy;
                if (!isWithinRadius(px, py)) {
                    return false;
                }
                // Inside means left of the start edge and not left of the end edge. With edges at
                // ±45, offset (50, 0) scores 3535 against the start and -3535 against the end, so
                // it is in range.
                return isLeftOf(startEdge.x, startEdge.y, px, py) && !isLeftOf(endEdge.x, endEdge.y, px, py);
            }
            float px = playerX - (origin.x + centerOffset);
            float py = playerY - oy;
            if (!isWithinRadius(px, py)) {
                return false;
            }
            // The mirrored sector swaps both tests, because reflection reverses the turning
            // direction between its edges.
            return !isLeftOf(mirrorStart.x, mirrorStart.y, px, py) && isLeftOf(mirrorEnd.x, mirrorEnd.y, px, py);
        }

        public Range(float radius, float startAngle, float endAngle, Enemy owner, float centerOffset, float minShootAngle, float maxShootAngle) {
            // Builds the edges first, then stores the offset and shoot limits that clampShootAngle
            // and isInRange read.
            this(radius, startAngle, endAngle, owner);
            this.centerOffset = centerOffset;
            this.minShootAngle = minShootAngle;
            this.maxShootAngle = maxShootAngle;
            Utility.cosDegrees(minShootAngle);
            Utility.sinDegrees(minShootAngle);
            Utility.cosDegrees(maxShootAngle);
            Utility.sinDegrees(maxShootAngle);
            float mirrorMinShootAngle = 180.0F - minShootAngle;
            Utility.cosDegrees(mirrorMinShootAngle);
            Utility.sinDegrees(mirrorMinShootAngle);
            float mirrorMaxShootAngle = 180.0F - maxShootAngle;
            Utility.cosDegrees(mirrorMaxShootAngle);
            Utility.sinDegrees(mirrorMaxShootAngle);
        }

        /**
         * Sign test of the 2D cross product between an edge and an offset from the origin.
         */
        public final boolean isLeftOf(float edgeX, float edgeY, float offsetX, float offsetY) {
            // Zero counts as true, so a point on an edge line passes. Edge (1, 0) with offset (0,
            // -1) gives 1, which is true, and with offset (0, 1) gives -1, which is false.
            return -edgeX * offsetY + edgeY * offsetX >= 0.0F;
        }
    }
}
