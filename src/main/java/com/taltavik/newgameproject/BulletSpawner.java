/*
 * Spawns bullets from a game object, and can also drive a laser beam, chain lightning, targeted
 * thunder or a tether. Its settings come from per-entity map attributes, with a shared CSV table
 * as the fallback. The constructor runs loadConfigs, applyMapInfo, applyConfig and loadBulletData
 * in that order to build timers, aim lists and one reusable BulletData template.
 * loadTutorialEntities adds timed speed and turn schedules, a linked spawner and bullet patterns.
 * Each updateVisuals tick moves and turns the spawner, advances the activation and interval timers
 * and calls fireSpawn, which emits pattern bullets through FormationManager or simultaneousBullets
 * bullets through spawnBullet. Switches and cinematic actions start, stop and retune it at run
 * time, and removal can wait until tracked bullets finish their schedules.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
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
import com.taltavik.gamemanager.camera.CameraEventListerner;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.gs2.PlayerUpgrade;
import com.taltavik.newgameproject.gs2.UpgradeManager;
import com.taltavik.newgameproject.gs2.bulletFormations.BulletPatternGenerator;
import com.taltavik.newgameproject.gs2.bulletFormations.FormationManager;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.TargetedThunder;
import com.taltavik.newgameproject.sf2.TetherPowerUp;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

import java.util.TreeSet;

/**
 * Listens to camera updates only when applyConfig finds followCamera true and registers it with
 * CameraController.
 */
public class BulletSpawner extends GameObject implements CameraEventListerner {
    /**
     * Fallback table read by getConfigString, getConfigFloat and parseMultiValue for any key
     * missing from the entity's own attributes; it stays null until loadConfigs runs, so no config
     * lookup works before that.
     */
    public static ConfigrationAttributes defaultAttributes = null;
    /**
     * Keyed by the raw animation string (and that string plus "Muzzle" or "Sound"), giving
     * dash-separated lists of impact effects, muzzle effects and sounds.
     */
    public static ConfigrationAttributes impactAttributes = null;
    /**
     * Resolved in loadTutorialEntities by name plus namespace; when nestedSpawnTimer fires, it is
     * moved to each tracked bullet's position and fired there.
     */
    public BulletSpawner linkedSpawner;
    /**
     * DIR_FORWARD wraps the X offset slot back to 0, while DIR_REVERSE bounces between the two
     * ends; see advanceOffsetX.
     */
    public static int DIR_FORWARD = 1;
    public static int DIR_REVERSE = 2;
    /**
     * Split on "|" from the laserPairs attribute and empty when absent; fireFormation picks an
     * entry by currentPatternIndex modulo the array length.
     */
    public String[] laserPairs;
    public boolean ricochet;
    /**
     * Passed to ChainLightiningManager when chain lightning is enabled.
     */
    public int maxBounces;
    /**
     * When set, updateCache clears bullets through destroyAllBullets, and delayed removal in
     * setRemoved marks the spawner triggered.
     */
    public boolean destroyBulletsOnDie;
    /**
     * Degrees added to positionZ on every updateVisuals tick, then normalized; switches and the
     * changeAngularSpeed schedule overwrite it.
     */
    public float angularVelocity = 0;
    public int bulletChannel, bulletSubChannel;
    /**
     * Bounds size taken from the map bounds in applyConfig; onCreated uses it to recentre the
     * bounds on the current position, and it is negative when the map flipped the spawner.
     */
    public int widthInt, heightInt;
    public LaserBeam laserBeam;
    /**
     * Replaced in loadTutorialEntities by the laserLength config, parsed as an integer, whenever
     * spawnLaser is true.
     */
    public float laserLength = 800;
    /**
     * The inverse of the dontRotateWithParent setting; moveBy adds the parent's z change to
     * positionZ only while this is true.
     */
    public boolean rotateWithParent;
    /**
     * Each bullet draws a uniform random number from 0 to 1 and is critical when that number is
     * below this value, so 0 disables crits and 1 makes every bullet critical.
     */
    public float critDamageProbability;
    public String bulletTag;
    public boolean angleRangePerBullet;
    /**
     * Appended to the linked spawner name before lookup, and drawn at the spawner in debug mode
     * when non-empty.
     */
    public String namespace = "";
    public Rect bounds = new Rect();
    /**
     * Set while dispose runs so that a second dispose call reaching this object during
     * super.dispose returns at once.
     */
    public boolean destroying = false;


    /**
     * When set, spawnBullet hands parentBone to each bullet as attachBone.
     */
    public boolean forwardParentBone;
    /**
     * Adds the spawner's own positionZ on top of angle range and offset values, both for bullet
     * angles and for applyAngle.
     */
    public boolean selfRotationInAngleRange;
    /**
     * Chooses between the bone's world rotation and its local rotation when positionZ follows the
     * parent bone; rotationBoneOffset minus that rotation becomes positionZ.
     */
    public boolean useWorldRotation;
    public int rotationBoneOffset;
    /**
     * The inverse of dontRotateWithParentBone; it also becomes flipsWithAngle on every bullet.
     */
    public boolean rotateWithParentBone;

    public String lightningAnim;
    public String lightningImpact;
    public boolean spawnChainLightning;
    /**
     * Both timing values go unchanged into ChainLightiningManager.
     */
    public float lightningBoltTime;
    public float nextBoltTime;

    public TargetedThunder targetedThunder;
    public TetherPowerUp tetherPowerUp;

    public ChainLightiningManager chainLightning;
    /**
     * Started by the first fireSpawn when chain lightning is on; each time it fires, updateVisuals
     * starts a chain at the enemy closest to the player.
     */
    public Timer lightningTimer = new Timer(1.0f);

    /**
     * Bone in the parent's skeleton, found by onChildLink, that receives the shoot animation's
     * position and scale every frame.
     */
    public Bone shootAnimBone;
    public boolean patternMoveWithScreen;
    public float patternFormationTime;
    public boolean patternMoveWithParent;
    /**
     * circularExpand and shapeExpand aim each pattern bullet outward from the spawner and use the
     * expand formation, while dontCare keeps normal aiming and the scale-rotate formation.
     */
    public enum PatternShootType {circularExpand,shapeExpand,dontCare}
    /**
     * Gates the per-frame shoot animation copy; fireSpawn turns it on and any interaction turns it
     * off.
     */
    public boolean shootAnimEnabled = true;

    // minimum time between player shots, in seconds
    public float patternMoveStepDefault =0.085f;

    /**
     * Ignores the interaction type, so any interaction stops the shoot animation copy until the
     * next shot.
     */
    @Override
    public void handleInteraction(int interactionType) {
        shootAnimEnabled = false;
    }

    /**
     * Disposed together with this spawner in dispose.
     */
    public Entity ownedEntity;
    /**
     * The "shootAnimBone" bone of this spawner's own shoot-animation skeleton; updateVisuals
     * copies its local x, y and scale onto shootAnimBone.
     */
    public Bone fromBone;

    public SkeletonAnimation skeletonAnimation;
    public SkeletonResources skeletonResources;

    /**
     * Records the camera size and this spawner's offset from the camera centre once, while the
     * zoom fields are still 0. Later frames scale that offset by current size over recorded size:
     * recorded width 1280 with offsetX 200, then a width of 2560, gives x = 2 × 200 = 400 and
     * position.x = centre minus 400.
     */
    public final void updateCameraRatio()  {
        if (cameraZoomY == 0) {
            cameraZoomY = CameraController.getHeight();
            cameraOffsetY = CameraController.getCenterY() - position.y;
        }
        if (cameraZoomX == 0) {
            cameraZoomX = CameraController.getWidth();
            cameraOffsetX = CameraController.getCenterX() - position.x;
        }
    }

    /**
     * The first three checks are independent ifs, so one call can match more than one of them; the
     * last three form one chain. For activate and targetPlayer only a value of exactly 1 means on,
     * and any other value deactivates without restarting activationTimer.
     */
    @Override
    public void onSwitchFloat(Switch_v2 switchEntity, String switchType, float value) {
        if (switchType.equals("angularVelocity")) {
            angularVelocity = value;
        }

        // The value equal to 1 starts activation, and every other value calls deactivate(false).
        if (switchType.equalsIgnoreCase("activate")) {
            if (value == 1) {
                activate();
            } else {
                deactivate(false);
            }
        }

        if (switchType.equalsIgnoreCase("activationTimer")) {
            if (activationTimer != null) {
                activationTimer.setDuration(value);
            }
        }

        if (switchType.equalsIgnoreCase("spawnInterval")) {
            spawnIntervalTimer.setDuration(value);
        } else if (switchType.equalsIgnoreCase("targetPlayer")) {
            targetPlayer = value == 1 ? true : false;
        } else if (switchType.equalsIgnoreCase("destroyAllBullets")) {
            destroyAllBullets();
        }
    }

    /**
     * Only the literal "true" enables following. This does not register a camera listener, but
     * updateVisuals still repositions the spawner from the camera each frame while followCamera is
     * set.
     */
    @Override
    public void onSwitchString(Switch_v2 switchEntity, String switchType, String value) {
        if (switchType.equalsIgnoreCase("followCamera")) {
            followCamera = value.equals("true");
        }
    }

    /**
     * spawnInterval and targetPlayer read attribute[1] while followCamera reads attribute[0]; a
     * non-numeric interval makes Float.parseFloat throw.
     */
    @Override
    public void executeCinematicAction(String action, String[] attribute, Cinematic cinematic) {
        super.executeCinematicAction(action, attribute, cinematic);

        if (action.equalsIgnoreCase("activate")) {
            activate();
        } else if (action.equalsIgnoreCase("deactivate")) {
            deactivate(false);
        } else if (action.equalsIgnoreCase("spawnInterval")) {
            spawnIntervalTimer.setDuration(Float.parseFloat(attribute[1]));
        } else if (action.equalsIgnoreCase("targetPlayer")) {
            targetPlayer = Boolean.parseBoolean(attribute[1]);
        } else if (action.equalsIgnoreCase("followCamera")) {
            followCamera = attribute[0].equals("true") ? true : false;
        } else if (action.equalsIgnoreCase("destroyAllBullets")) {
            destroyAllBullets();
        }
    }

    /**
     * Ignores the bullet name and fires a full volley at once, outside the interval timer;
     * updateVisuals uses it to fire a linked spawner at bullet positions.
     */
    public void triggerSpawn(String bulletName) {
        fireSpawn();
    }

    /**
     * Firing does not start here: updateVisuals starts spawnIntervalTimer only after
     * activationDelayTimer elapses on a frame where the spawner was drawn. Resetting bulletsFired
     * gives maxBullets a fresh budget.
     */
    public void activate() {
        if (tetherPowerUp != null) {
            tetherPowerUp.cancelRelease();
        }
        bulletsFired = 0;
        activationDelayTimer.start();
    }

    /**
     * Returns i evenly spaced angles starting at one step, not at 0, with an integer step. For i =
     * 8 the step is 45, giving 45, 90 … 360; for i = 7 the step is 51, giving 51 … 357; i = 0
     * throws ArithmeticException on the division.
     */
    public final MultiValueList buildOmniDirections(int i) {
        MultiValueList multiValueList = new MultiValueList();
        int delta = 360 / i;
        int nextAngle = delta;
        for (int n = 0; n < i; n++) {
            multiValueList.add(new SingleFloat(nextAngle));
            nextAngle += delta;
        }
        return multiValueList;
    }

    /**
     * With b true, activationTimer restarts, and when it elapses updateVisuals restarts firing if
     * no other timer is running; with b false the spawner stays off until activate is called.
     * fireSpawn passes true once maxBullets is reached.
     */
    public void deactivate(boolean b) {
        if (tetherPowerUp != null) {
            tetherPowerUp.requestRelease();
        }
        if(laserBeam!=null){ laserBeam.setCollidable(false);}


        if (b) {
            activationTimer.start();
        } else {
            activationTimer.stop();
        }

        activationDelayTimer.stop();
        spawnIntervalTimer.stop();
    }

    /**
     * Targets the map's enemy bullet list rather than only this spawner's bullets, and sends each
     * one message 611 with this spawner as the argument.
     */
    public final void destroyAllBullets() {
        isTriggered = true;
        activeBullets.clear();
        activeBullets = PolygonMap.getInstance().getEnemyBullets();
        for (int n = 0; n < activeBullets.size(); n++) {
            activeBullets.get(n).onChildAdded(611, this);
        }
    }

    /**
     * The bullet pool is created on every call, but the two CSV tables are read only on the first
     * call.
     */
    public static void loadConfigs() {
        Bullet.createCustomPool();
        if (defaultAttributes != null) {
            return;
        }
        defaultAttributes = new ConfigrationAttributes("Configs/GameObjects/BulletSpawner.csv");
        impactAttributes = new ConfigrationAttributes("Configs/GameObjects/BulletSpawnerImpacts.csv");
    }

    public final void drawDebugRange(PolygonBatch batch, Point moveBy) {
        float debugRange = 100;
        Bitmap.drawLineOffset(batch, position.x, position.y, Utility.rotatePointX(position.x, position.y, position.x + debugRange, position.y, this.positionZ), Utility.rotatePointY(position.x, position.y, position.x + debugRange, position.y, this.positionZ), 2, 255, 0, 255, 255, moveBy);
    }

    /**
     * rotation here holds the speed attribute parsed in applyConfig (default 2), so it scales the
     * path step rather than describing facing, which lives in positionZ.
     */
    public final void updatePathPosition() {
        velocity = path.followPath(position, velocity, rotation, pathType);

        position.x += velocity.x * rotation * animationSpeed;
        position.y += velocity.y * rotation * animationSpeed;
    }

    /**
     * Skips the delayed-removal check in setRemoved; updateVisuals calls it once the bullet
     * schedules end.
     */
    public void removeNow(boolean b) {
        super.setRemoved(b);
    }

    /**
     * The setting bulletSpawnerToActivate has the form "delay-name". A name of "null" disables the
     * link, and the lookup tries entitiesByName first, then bulletSpawnerMap, with namespace
     * appended.
     */
    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();

        String params[] = Utility.splitString(getConfigString("bulletSpawnerToActivate"), "-");
        if (!(params[1]).equals("null")) {
            spawnedBullets = new ArrayList<CustomBullet>();

            float time = Float.parseFloat(params[0]);
            nestedSpawnTimer = new Timer(time);
            linkedSpawner = (BulletSpawner) PolygonMap.entitiesByName.get(params[1] + namespace);
            if (linkedSpawner == null) {
                linkedSpawner = PolygonMap.bulletSpawnerMap.get(params[1] + namespace);
            }
        }

        // Entries are comma-separated "time|factor" or "time-factor" pairs whose times are gaps,
        // summed into absolute keys. "0.5|2,1|0.5" stores factor 2 at 0.5 and factor 0.5 at 1.5;
        // the timer starts with 0.5, which is removed from the pending set. An entry with a "null"
        // factor is skipped and its time is not added.
        String speedChangeString = getConfigString("changeSpeed");
        if (speedChangeString != null) {
            speedChanges = new DictionaryKeyValue<>();
            speedChangeTimes = new TreeSet<>();
            // Recreated here even when the linked-spawner setup already made one, so both
            // schedules share this list.
            spawnedBullets = new ArrayList<>();
            float totalTime = 0;

            String speedChip[] = Utility.splitString(speedChangeString, ",");
            for (int n = 0; n < speedChip.length; n++) {
                String timeSpeed[] = Utility.splitString(speedChip[n], "\\|");
                if (timeSpeed.length == 1) {
                    timeSpeed = Utility.splitString(speedChip[n], "-");
                }
                if ((timeSpeed[1]).equals("null")) {
                    continue;
                }
                float time = Float.parseFloat(timeSpeed[0]);
                float speed = Float.parseFloat(timeSpeed[1]);
                totalTime += time;
                speedChangeTimes.add(totalTime);
                speedChanges.put(totalTime, speed);
            }

            // updateVisuals looks factors up by the timer's current duration, so each duration set
            // here must equal a stored key exactly.
            if (speedChangeTimes.size() > 0) {
                speedChangeTimer = new Timer(speedChangeTimes.first());
                speedChangeTimes.remove(speedChangeTimes.first());
            }
        }

        // Same format as changeSpeed, but each value replaces angularVelocity instead of
        // multiplying bullet velocity.
        String angularChangeString = getConfigString("changeAngularSpeed");
        if (angularChangeString != null) {
            angularChanges = new DictionaryKeyValue<>();
            angularChangeTimes = new TreeSet<>();

            String angularChangeChip[] = Utility.splitString(angularChangeString, ",");
            float totalTime = 0;
            for (int n = 0; n < angularChangeChip.length; n++) {
                String timeSpeed[] = Utility.splitString(angularChangeChip[n], "\\|");
                if (timeSpeed.length == 1) {
                    timeSpeed = Utility.splitString(angularChangeChip[n], "-");
                }
                if ((timeSpeed[1]).equals("null")) {
                    continue;
                }
                float time = Float.parseFloat(timeSpeed[0]);
                float speed = Float.parseFloat(timeSpeed[1]);
                totalTime += time;
                angularChangeTimes.add(totalTime);
                angularChanges.put(totalTime, speed);
            }

            if (angularChangeTimes.size() > 0) {
                angularChangeTimer = new Timer(angularChangeTimes.first());
                angularChangeTimes.remove(angularChangeTimes.first());
            }
        }

        // The laser counts as a player laser when the parent has typeId 100 or playerBullets is
        // set. It takes its animation from the first animation id and starts non-collidable;
        // fireSpawn turns collision on in non-pattern mode and deactivate turns it off.
        if (Boolean.parseBoolean(getConfigString("spawnLaser"))) {
            boolean isPlayerBullet = parent.typeId == 100 || playerBullets;
            VFXData impactVfx = impactVfxs.length > 0 ? impactVfxs[PlatformService.getRandomInt(0, impactVfxs.length)] : null;
            laserBeam = new LaserBeam(77, mapInfo, bulletData.damage, isPlayerBullet, PlatformService.getStringFromId(this.animationIds[0]), impactVfx);
            laserBeam.startPoint = new Point(position.x, position.y);
            laserBeam.endPoint = new Point(position.x, position.y);
            laserBeam.setCollidable(false);
            PolygonMap.getInstance().addEntity(laserBeam);
            // Integer.parseInt means a decimal laserLength such as "800.5" throws
            // NumberFormatException.
            laserLength = Integer.parseInt(getConfigString("laserLength"));
        }

        // These values are parsed even when the feature is off, so the defaults table must hold
        // parseable integers for them; Integer.parseInt of a missing key throws
        // NumberFormatException.
        boolean spawnTargetedThunder = Boolean.parseBoolean(getConfigString("spawnTargetedThunder"));
        int targetRadius = Integer.parseInt(getConfigString("targetedThunderRadius"));
        int damage = Integer.parseInt(getConfigString("targetedThunderDamage"));
        String targetedThunderAnim = getConfigString("targetedThunderAnim");
        String thunderImpact = getConfigString("targetedThunderImpact");
        float cooldown = getConfigFloat("targetedThunderCooldown");
        if (spawnTargetedThunder) {
            targetedThunder = new TargetedThunder(targetRadius, damage, TargetedThunder.types.valueOf(getConfigString("targetedThunderType")), targetedThunderAnim, thunderImpact, cooldown);
        }

        // As with thunder, the tether settings are parsed before the enable check, so the defaults
        // table must supply them.
        boolean spawnTetherPowerUp = Boolean.parseBoolean(getConfigString("spawnTetherPowerUp"));
        int targetRadiusTetherPowerUp = Integer.parseInt(getConfigString("tetherTargetRadius"));
        int giveDamageTetherPowerUp = Integer.parseInt(getConfigString("tetherDamagePerSecond"));
        String tetherPowerUpAnim = getConfigString("tetherAnim");
        String tetherPowerUpBulletAnim = getConfigString("tetherBulletAnim");
        float cooldownTetherPowerUp = getConfigFloat("tetherCooldown");
        float attackDurationTetherPowerUp = getConfigFloat("tetherAttackDuration");
        if (spawnTetherPowerUp) {
            tetherPowerUp = new TetherPowerUp(this, targetRadiusTetherPowerUp, giveDamageTetherPowerUp, tetherPowerUpAnim, tetherPowerUpBulletAnim, TetherPowerUp.types.valueOf(getConfigString("tetherPowerUpType")), cooldownTetherPowerUp, attackDurationTetherPowerUp);
            PolygonMap.getInstance().addEntity(tetherPowerUp);
        }

        // Patterns are separated by "|", each written "name,scaleX,symmetry,scaleY", where "---"
        // keeps the default (symmetry 1, scaleY 1) and missing fields stay at 1. patternShootType
        // and patternType are read only when patterns exist.
        String patternsString = mapInfo.attributes.getOrDefault("patterns", null);

        if (patternsString != null) {
            patternBullets = new ArrayList<>();
            String[] patterns = patternsString.split("\\|");
            if (patterns != null) {

                patternShootType = PatternShootType.valueOf(getConfigString("patternShootType"));
                patternType = PatternType.valueOf(getConfigString("patternType"));

                for (int n = 0; n < patterns.length; n++) {
                    String[] patternChunk = patterns[n].split(",");

                    String patternName = patternChunk[0];
                    float scaleX = 1f;
                    int symmetry = 1;
                    float scaleY = 1f;

                    if (patternChunk.length > 1) {
                        scaleX = Float.parseFloat(patternChunk[1]);

                        if (patternChunk.length > 2) {
                            if (!patternChunk[2].equals("---")) {
                                symmetry = Integer.parseInt(patternChunk[2]);
                            }
                        }

                        if (patternChunk.length > 3) {
                            if (!patternChunk[3].equals("---")) {
                                scaleY = Float.parseFloat(patternChunk[3]);
                            } else {
                                scaleY = 1;
                            }
                        }
                    }

                    // The generator gets only scaleY; scaleX is applied below to both axes.
                    ArrayList<Point> pattern = BulletPatternGenerator.getInstance().generatePoints(patternName, scaleY);

                    // Taken before symmetry and scaling, so it describes the shape as generated.
                    Point origin = Utility.getCentroid(pattern);

                    // Apply symmetry
                    ArrayList<Point> symmetricBullets = new ArrayList<>();
                    // Copies the pattern rotated by angle, 2·angle … symmetry·angle around (0,0),
                    // scaling every copy by scaleX. Symmetry 3 on a 4-point shape gives 12 points
                    // at 120°, 240° and 360°, the last being the original orientation.
                    if (symmetry > 1) {
                        float angle = 360f / symmetry;
                        float finalAngle = angle;
                        for (int i = 0; i <= symmetry - 1; i++) {
                            for (int j = 0; j < pattern.size(); j++) {

                                float x = Utility.rotateScalePointX(0, 0, pattern.get(j).x, pattern.get(j).y, finalAngle, scaleX, scaleX);
                                float y = Utility.rotateScalePointY(0, 0, pattern.get(j).x, pattern.get(j).y, finalAngle, scaleX, scaleX);
                                symmetricBullets.add(new Point(x, y));
                            }
                            finalAngle += angle;
                        }
                        pattern.clear();
                        for (int j = 0; j < symmetricBullets.size(); j++) {
                            pattern.add(symmetricBullets.get(j));
                        }
                    } else if(scaleX!=1) {
                        for (int j = 0; j < pattern.size(); j++) {

                            float x = Utility.rotateScalePointX(0, 0, pattern.get(j).x, pattern.get(j).y, 0, scaleX, scaleX);
                            float y = Utility.rotateScalePointY(0, 0, pattern.get(j).x, pattern.get(j).y, 0, scaleX, scaleX);
                            symmetricBullets.add(new Point(x, y));
                        }
                        pattern.clear();
                        for (int j = 0; j < symmetricBullets.size(); j++) {
                            pattern.add(symmetricBullets.get(j));
                        }
                    }

                    // Float.MIN_VALUE is the smallest positive float, so an empty pattern gets a
                    // radius just above 0, not a negative one.
                    float largestDist = Float.MIN_VALUE;
                    for (int i = 0; i < pattern.size(); i++) {
                        float dist = Utility.distanceBetween(0, 0, pattern.get(i).x, pattern.get(i).y);
                        if (dist > largestDist) {
                            largestDist = dist;
                        }
                    }

                    // The finished point list itself is the key for its origin and radius, and is
                    // stored only after its final contents are set.
                    patternOrigins.put(pattern, origin);
                    patternRadii.put(pattern, largestDist);
                    this.patterns.add(pattern);
                }
            }


        }
        // For player spawners the skin upgrade's damage is treated as a percentage: 150 becomes
        // 1.5, replacing the bulletDamage set in loadBulletData.
        if (playerBullets) {
            PlayerUpgrade p = UpgradeManager.getSkinUpgrade(PlayerProfile.getSelectedSkin());
            bulletData.damage = p.damage / 100f;
        }

        // Aiming at the player makes the parent collidable.
        if (this.parent != null && targetPlayer) {
            this.parent.isCollidable = true;
        }

        // For a typeId 432 parent, which other methods cast to EnemyCustomAnim, the parent is
        // raised one z step.
        if (this.parent != null && this.parent.typeId == 432) {
            this.parent.zDepth += 1;
        }
    }

    /**
     * Spreads spawn X across offsetXCount slots spaced offsetXGap apart and centred on a. With
     * count 3 and gap 60 the range is 120, so slots 0, 1 and 2 give a−60, a and a+60. With a count
     * of 0 or 1 the range stays 0 and a is returned unchanged, which also avoids dividing by zero.
     * Each call moves to the next slot.
     */
    public final float nextOffsetX(float a) {
        float newA = a;
        if (offsetXRange == 0) {
            return newA;
        }

        newA = (a - (offsetXRange / 2)) + (offsetXIndex * (offsetXRange / (offsetXCount - 1)));

        offsetXIndex += (offsetXStep * 1);
        advanceOffsetX();
        return newA;
    }

    /**
     * Clears bullets before the base update when destroyBulletsOnDie is set.
     */
    @Override
    public void updateCache() {
        if (destroyBulletsOnDie) {
            destroyAllBullets();
        }
        super.updateCache();
    }

    /**
     * When tracked bullets still wait on a speed or nested schedule, removal is deferred: the
     * timers stop, removeAfterBullets is set, and updateVisuals later calls removeNow after the
     * last schedule clears the list. The removed argument is forwarded only when removal is not
     * deferred.
     */
    @Override
    public void setRemoved(boolean removed) {
        if (laserBeam != null) {
            laserBeam.setRemoved(removed);
        }

        if (chainLightning != null) {
            chainLightning.clearBolts();
        }

        if (spawnedBullets != null && spawnedBullets.size() != 0 && (speedChangeTimer != null || nestedSpawnTimer != null)) {
            Debug.log("Delayed removal...");
            spawnIntervalTimer.stop();
            activationDelayTimer.stop();
            activationTimer.stop();
            removeAfterBullets = true;
            if (destroyBulletsOnDie) {
                isTriggered = true;
            }
        } else {
            super.setRemoved(removed);
        }
    }

    /**
     * A negative scale on either axis sets directionSign to -1, which swaps bounds[0] and
     * bounds[2]. Bounds {-50,-30,50,30} at x 100 give left 50 and right 150 normally, and left 150
     * and right 50 when flipped.
     */
    public final void applyMapInfo(EntityMapInfo mapInfo) {
        if (mapInfo.scale[0] < 0 || mapInfo.scale[1] < 0) {
            this.directionSign = -1;
        }

        if (this.directionSign == -1) {
            this.boundsLeft = this.position.x + mapInfo.bounds[2];
            this.boundsRight = this.position.x + mapInfo.bounds[0];
        } else {
            this.boundsLeft = this.position.x + mapInfo.bounds[0];
            this.boundsRight = this.position.x + mapInfo.bounds[2];
        }
        this.boundsBottom = this.position.y + mapInfo.bounds[3];
        this.boundsTop = this.position.y + mapInfo.bounds[1];
    }

    /**
     * The muzzle effect currently alive; fireSpawn creates a new one only while this is null, and
     * the effect callbacks clear it through clearMuzzle.
     */
    public Entity muzzleVfx;
    /**
     * Velocity multipliers keyed by cumulative time since the schedule started.
     */
    public DictionaryKeyValue<Float, Float> speedChanges;
    public Timer speedChangeTimer;
    public DictionaryKeyValue<Float, Float> angularChanges;
    public Timer angularChangeTimer;
    /**
     * Created only when a linked spawner name is configured; started by the first fireSpawn and
     * stopped after its single firing.
     */
    public Timer nestedSpawnTimer;
    public TreeSet<Float> speedChangeTimes;
    public TreeSet<Float> angularChangeTimes;
    /**
     * Delays the first shot after activate; it completes only on a frame where the spawner was
     * drawn.
     */
    public Timer activationDelayTimer;
    /**
     * Restart timer for deactivate(true): when it fires and the spawner is idle, shooting resumes
     * with bulletsFired reset.
     */
    public Timer activationTimer;
    /**
     * Exists only when a linked spawner or changeSpeed is configured; spawnBullet records bullets
     * only while it is non-null.
     */
    public ArrayList<CustomBullet> spawnedBullets;
    public Timer spawnIntervalTimer;
    /**
     * One mutable template reused for every shot. spawnBullet overwrites its per-bullet fields
     * before each CustomBullet.spawn, so values left from the previous bullet stay unless
     * overwritten.
     */
    public BulletData bulletData;
    public boolean targetPlayer;
    public boolean targetNearestEnemy;
    /**
     * Bullets per volley in non-pattern mode. Above 1, applyAngle faces the parent toward the
     * middle of the angle range.
     */
    public int simultaneousBullets;
    /**
     * Per-bullet speed values taken round-robin by spawnBullet.
     */
    public MultiValueList bulletSpeeds;
    /**
     * Angle values, either configured or produced by buildOmniDirections; bullets use the main
     * cursor and applyAngle uses the alternate one.
     */
    public MultiValueList angleRanges;
    /**
     * Symmetric offsets around the aim angle built in loadBulletData, added to each bullet's angle
     * in turn.
     */
    public MultiValueList angleOffsetList;
    /**
     * Makes applyAngle run once, on the first updateVisuals.
     */
    public boolean angleInitialized;
    public ArrayList<CustomBullet> activeBullets;
    public int directionSign = 1;
    public boolean omnidirectional;
    /**
     * Set by a deferred setRemoved; the schedule handlers in updateVisuals finish the removal once
     * the tracked bullets are released.
     */
    public boolean removeAfterBullets;
    public int offsetXDirection, offsetXStep;
    /**
     * offsetXRange equals offsetXGap × (offsetXCount − 1); it stays 0 when offsetXCount is 0.
     */
    public float offsetXGap, offsetXRange;
    public int offsetXCount, offsetXIndex;
    /**
     * Camera size captured by updateCameraRatio; 0 means not captured yet, and onCameraUpdate
     * skips while it is 0.
     */
    public float cameraZoomX;
    public float cameraZoomY;
    public float patternAngularVelocity;
    public float patternScaleSpeed;
    public float patternShootDelay;
    /**
     * Only drawn, for player spawners in debug mode.
     */
    public float debugValue = 0;
    /**
     * Copied onto each bullet as its bones.
     */
    public Bone[] bulletEffects;

    /**
     * Counted only when maxBullets is not -1; -1 means no limit.
     */
    public int bulletsFired;
    public int maxBullets;
    public int shootAnimId;
    public int[] animationIds;
    /**
     * Indexes animationIds modulo its length, so the bullet animations cycle from shot to shot.
     */
    public int animIndex;
    public boolean playerBullets;
    /**
     * Set by fireSpawn before each spawnBullet batch so fireFormation knows which pattern and
     * laser pair to use.
     */
    public ArrayList<Point> currentPattern;
    public int currentPatternIndex;

    /**
     * stacked fires every pattern on each shot, sequential fires one per shot in order, and random
     * picks one each shot.
     */
    public enum PatternType {sequential, stacked, random}

    public ArrayList<ArrayList<Point>> patterns = new ArrayList<>();
    public DictionaryKeyValue<ArrayList<Point>, Float> patternRadii = new DictionaryKeyValue<>();
    public DictionaryKeyValue<ArrayList<Point>, Point> patternOrigins = new DictionaryKeyValue<>();
    public PatternType patternType = PatternType.stacked;
    public PatternShootType patternShootType = PatternShootType.dontCare;

    public VFXData[] impactVfxs;
    /**
     * Replaces the normal impact effect on critical bullets.
     */
    public VFXData critImpactVfx;
    public int critAnimId;
    /**
     * Null when the impact table has no sound entry for the animation.
     */
    public ArrayList<Integer> soundIds;
    public VFXData[] muzzleVfxs;
    public boolean removeOnFinish;
    /**
     * -1 means no shoot sound; only enemy spawners with a soundPath load one.
     */
    public int soundId;
    /**
     * Next pattern for sequential mode, wrapping to 0 after the last pattern.
     */
    public int sequentialIndex = 0;
    /**
     * -999 means player-targeting bullets aim at the player's current position; any other value is
     * used as the aim angle.
     */
    public float fixedAngle = -999;

    /**
     * Bullets from the pattern being fired; fireFormation passes them on and empties the list
     * before the next pattern.
     */
    public ArrayList<CustomBullet> patternBullets;

    /**
     * The order matters. Configs must load before applyConfig reads defaults, and applyMapInfo
     * must set bounds before applyConfig measures them. loadBulletData, called inside applyConfig,
     * copies skeletonResources while that field is still null, which is why it is assigned to
     * bulletData again on the last line.
     */
    public BulletSpawner(EntityMapInfo mapInfo) {
        super(353, mapInfo);
        loadConfigs();

        applyMapInfo(mapInfo);
        applyConfig(mapInfo.attributes);
        BitmapCacher.loadShootAnims();
        skeletonAnimation = new SkeletonAnimation(this, BitmapCacher.shootAnimsSkeleton);

        fromBone = skeletonAnimation.spineSkeleton.skeleton.findBone("shootAnimBone");

        // Only enemy spawners register with AbilityManager.
        if (!playerBullets) {
            AbilityManager.addBulletSpawner(this);
        }

        skeletonResources = CustomBulletManager.getInstance().getSkeletonResources(mapInfo.name);
        bulletData.skeletonResources = skeletonResources;
    }


    /**
     * Clears the muzzle only when the finished effect is the current muzzle, so the next shot can
     * create a new one.
     */
    @Override
    public void onAdditiveVfxFinished(AdditiveVFX additiveVFX, int pos) {
        clearMuzzle(additiveVFX);
    }

    /**
     * An effect event also clears the muzzle, so a muzzle with events frees the slot at its first
     * event instead of at its end.
     */
    @Override
    public void onAdditiveVfxEvent(AdditiveVFX additiveVFX, int pos, float time, String event) {
        clearMuzzle(additiveVFX);
    }

    public float cameraOffsetX;
    public float cameraOffsetY;
    public boolean followCamera;

    /**
     * Player spawners do not fire while a gameplay screen is active. Otherwise the shoot animation
     * restarts, the timed schedules start on the first shot, and the volley is sent. After it,
     * bulletsFired is checked against maxBullets.
     */
    public final void fireSpawn() {
        if(playerBullets && ViewGameplay.getInstance().activeScreen != null){return;}
            shootAnimEnabled = true;
            skeletonAnimation.setAnimation(shootAnimId, true, 1);
            // Each schedule starts only if it is not already running, so later shots do not
            // restart an active schedule.
            if (spawnChainLightning &&!lightningTimer.isRunning()) { lightningTimer.start(); }
            if(nestedSpawnTimer!=null && !nestedSpawnTimer.isRunning()){nestedSpawnTimer.start();}
            if (speedChangeTimer!=null && !speedChangeTimer.isRunning()){speedChangeTimer.start();}
            if (angularChangeTimer!=null && !angularChangeTimer.isRunning()){angularChangeTimer.start();}
            if (soundId != -1) {SoundManager.playSound(soundId, volumeScale, false);}

            if(muzzleVfxs!=null) {
                if (muzzleVfx == null && muzzleVfxs.length > 0) {
                    VFXData vfxData = muzzleVfxs[PlatformService.getRandomInt(0, muzzleVfxs.length)];

                    if (vfxData != null) {
                        // bulletData.owner is this spawner, so the muzzle follows this spawner's
                        // parent bone, using the bone's negated world rotation and its X scale.
                        if (bulletData.owner.parentBone!=null) {
                            muzzleVfx = VFXData.createEffectAt(vfxData, this.position, false, 1, Utility.normalizeAngle(-bulletData.owner.parentBone.getWorldRotationX()), bulletData.owner.parentBone.getScaleX(), false, this, true, bulletData.owner.parentBone);
                        } else {
                            muzzleVfx = VFXData.createEffectAt(vfxData, position, false, 1, 0, 1, false, this, false, null);
                        }

                        // player spread shots also flash at the extra gun bones
                        if (parent.typeId == 100 && simultaneousBullets >= 3) {
                            Player player = ViewGameplay.playerManager.getPlayer();
                            // A gap of exactly 70 falls in the first branch and adds two extra
                            // flashes; gaps above 70 add four.
                            if (offsetXGap >= 50 && offsetXGap <= 70) {
                                VFXData.createEffectAt(vfxData, position, false, 1, 0, 1, false, this, true, player.gunBone);
                                VFXData.createEffectAt(vfxData, position, true, 1, 0, 1, false, this, true, player.gunBoneSecond);
                            } else if (offsetXGap >= 70) {
                                VFXData.createEffectAt(vfxData, position, true, 1, 0, 1, false, this, true, player.gunBone);
                                VFXData.createEffectAt(vfxData, position, true, 1, 0, 1, false, this, true, player.gunBoneSecond);
                                VFXData.createEffectAt(vfxData, position, true, 1, 0, 1, false, this, true, player.gunBoneThird);
                                VFXData.createEffectAt(vfxData, position, true, 1, 0, 1, false, this, true, player.gunBoneFourth);
                            }
                        }
                    }
                }
            }

            // Pattern mode. Each point is an offset from the spawner, which circular shoot types
            // use to aim bullets outward.
            if (patterns.size() > 0) {

                // In stacked mode, fireFormation empties patternBullets after each pattern, so
                // each formation receives only its own pattern's bullets.
                currentPatternIndex = 0;
                if (patternType == PatternType.stacked) {
                    for (int n = 0; n < patterns.size(); n++) {
                        currentPattern = patterns.get(n);
                        currentPatternIndex = n;
                        for (int i = 0; i < currentPattern.size(); i++) {
                            spawnBullet(position.x + currentPattern.get(i).x, position.y + currentPattern.get(i).y);
                        }
                        fireFormation(patternBullets);
                    }
                } else if (patternType == PatternType.sequential) {
                    currentPattern = patterns.get(sequentialIndex);
                    currentPatternIndex = sequentialIndex;
                    for (int n = 0; n < currentPattern.size(); n++) {
                        spawnBullet(position.x + currentPattern.get(n).x, position.y + currentPattern.get(n).y);
                    }
                    fireFormation(patternBullets);
                    sequentialIndex++;
                    if (sequentialIndex >= patterns.size()) {
                        sequentialIndex = 0;
                    }
                } else if (patternType == PatternType.random) {
                    int randomIndex = PlatformService.getRandomInt(0, patterns.size());
                    currentPattern = patterns.get(randomIndex);
                    currentPatternIndex = randomIndex;
                    for (int n = 0; n < currentPattern.size(); n++) {
                        spawnBullet(position.x + currentPattern.get(n).x, position.y + currentPattern.get(n).y);
                    }
                    fireFormation(patternBullets);
                }
            } else {
                // Non-pattern mode: the laser becomes collidable, and each spawnDefault call takes
                // the next speed, angle, offset and X slot.
                if(laserBeam!=null){ laserBeam.setCollidable(true);}
                for (int n = 0; n < simultaneousBullets; n++) {
                    spawnDefault();
                }
            }

            // The limit is checked only after a whole volley, so it can be overshot: with
            // maxBullets 5 and 3 bullets per volley, two volleys fire 6 bullets before this stops.
            if (maxBullets != -1 && bulletsFired >= maxBullets) {
                // deactivate(true) still runs after setRemoved, restarting activationTimer.
                if(removeOnFinish) {
                    setRemoved(true);
                }
                deactivate(true);
                // A parent of type 432 that has a spawner animation plays its exit animation once
                // the limit is hit.
                if (parent.typeId == 432) {
                    EnemyCustomAnim parentEca = (EnemyCustomAnim) parent;
                    if (parentEca.hasSpawnerAnim()) {
                        parentEca.playExitAnim();
                    }
                }
            }
    }

    @Override
    public void onSpriteVfxFinished(SpriteVFX additiveVFX, int pos) {
        clearMuzzle(additiveVFX);
    }

    /**
     * The dontCare type uses the scale-rotate formation with the configured scale speed, angular
     * velocity and the laser pair for this pattern; with two laser pairs, pattern index 3 gets
     * pair 1. The other types use the expand formation.
     */
    public final void fireFormation(ArrayList<CustomBullet> bullets) {
        if (!usesDefaultFormation()) {
            FormationManager.getInstance().addExpandFormation(currentPattern, bullets, this);
        } else {
            FormationManager.getInstance().addScaleRotateFormation(currentPattern, patternScaleSpeed, patternAngularVelocity, this, bullets, laserPairs.length == 0 ? null : laserPairs[currentPatternIndex % laserPairs.length]);
        }
        bullets.clear();
    }

    @Override
    public void onFireVfxFinished(FireVFX fireVfx, int pos) {
        clearMuzzle(fireVfx);
    }

    @Override
    public void onFireVfxEvent(FireVFX fireVfx, int pos, float time, String event) {
        clearMuzzle(fireVfx);
    }

    @Override
    public void onVfxFinished(VFX vfx, int pos) {
        clearMuzzle(vfx);
    }

    @Override
    public void onVfxEvent(VFX vfx, int pos, float time, String event) {
        clearMuzzle(vfx);
    }

    @Override
    public void onChildLink() {
        super.onChildLink();
        // The name match ignores case. When the linked bone does not match, the chain returned by
        // getParent() is followed until a match or null. With no match, shootAnimBone stays unset and the
        // per-frame copy is skipped.
        if (parentBone.toString().toLowerCase().contains("shootanimbone")) {
            shootAnimBone = parentBone;
        } else {
            Bone initial = parentBone;
            boolean found = false;
            while (initial.getParent() != null && !found) {
                Bone trueInitial = initial.getParent();
                if (trueInitial.toString().toLowerCase().contains("shootanimbone")) {
                    shootAnimBone = trueInitial;
                    found = true;
                } else {
                    initial = trueInitial;
                }
            }
        }
        Debug.log("Done..");
    }

    /**
     * Fires a volley now and resets the interval, so the next automatic shot comes a full interval
     * later.
     */
    public void restart() {
        fireSpawn();
        spawnIntervalTimer.reset();
    }

    /**
     * Matches by uniqueId, so finished effects other than the current muzzle leave it in place.
     */
    public final void clearMuzzle(Entity em) {
        if (muzzleVfx != null && em.uniqueId == muzzleVfx.uniqueId) {
            muzzleVfx = null;
        }
    }

    public final void applyConfig(DictionaryKeyValue<String, String> config) {
        // The camera listener is registered only here; switches that later turn followCamera on do
        // not register it.
        followCamera = Boolean.parseBoolean(config.getOrDefault("followCamera", "false"));
        if (followCamera) {
            CameraController.addListener(this);
        }

        // ricochet is read only from the entity's attributes, with no fallback to the defaults
        // table.
        ricochet = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("ricochet", "false"));
        spawnIntervalTimer = new Timer(getConfigFloat("spawnInterval"));
        activationDelayTimer = new Timer(getConfigFloat("activationDelayTimer"));

        activationTimer = new Timer(getConfigFloat("activationTimer"));

        // The speed attribute is stored in rotation; updatePathPosition uses it as the path speed
        // factor.
        rotation = Float.parseFloat(config.getOrDefault("speed", "2"));
        maxBullets = Integer.parseInt(getConfigString("maxNoOfBullets"));
        removeOnFinish = Boolean.parseBoolean(getConfigString("removeOnFinish"));

        // rotateWithParent stays true unless dontRotateWithParent is set.
        rotateWithParent = !Boolean.parseBoolean(getConfigString("dontRotateWithParent"));
        targetPlayer = Boolean.parseBoolean(getConfigString("targetPlayer"));
        targetNearestEnemy = Boolean.parseBoolean(getConfigString("targetNearestEnemy"));

        rotateWithParentBone = !Boolean.parseBoolean(getConfigString("dontRotateWithParentBone"));

        forwardParentBone = Boolean.parseBoolean(getConfigString("forwardParentBoneToBullet"));

        selfRotationInAngleRange = Boolean.parseBoolean(getConfigString("addSelfRotationToAngleRange"));

        destroyBulletsOnDie = Boolean.parseBoolean(getConfigString("destroyBulletsOnDie"));

        useWorldRotation = Boolean.parseBoolean(getConfigString("useWorldRotation"));

        rotationBoneOffset = Integer.parseInt(getConfigString("rotationBoneOffset"));

        simultaneousBullets = Integer.parseInt(getConfigString("simultaneousBullets"));
        critDamageProbability = getConfigFloat("critDmgOnlyProbability");

        playerBullets = Boolean.parseBoolean(getConfigString("playerBullets"));

        offsetXCount = Integer.parseInt(getConfigString("offsetXNoOfBullets"));
        offsetXGap = getConfigFloat("offsetXGap");

        spawnChainLightning = Boolean.parseBoolean(getConfigString("spawnChainlightning"));
        lightningAnim = getConfigString("lightningAnim");
        lightningImpact = getConfigString("lightningImpact");
        lightningBoltTime = Float.parseFloat(getConfigString("lightningBoltTime"));
        nextBoltTime = Float.parseFloat(getConfigString("nextBoltTime"));
        maxBounces = Integer.parseInt(getConfigString("maxBounces"));
        if (spawnChainLightning) {
            chainLightning = new ChainLightiningManager(lightningAnim, lightningImpact, lightningBoltTime, nextBoltTime, maxBounces);
        }

        // Both directions start with step 1; they differ only in how advanceOffsetX handles the
        // ends.
        if (getConfigString("offsetXDirectionChange").equals("reverse")) {
            offsetXDirection = DIR_REVERSE;
            offsetXStep = 1;
        } else {
            offsetXDirection = DIR_FORWARD;
            offsetXStep = 1;
        }

        if (offsetXCount > 0) {
            offsetXRange = offsetXGap * (offsetXCount - 1);
            offsetXIndex = 0;
        }
        // Depends on applyMapInfo having set the bounds before this call.
        widthInt = (int) (boundsRight - boundsLeft);
        heightInt = (int) (boundsBottom - boundsTop);

        // Must follow the parsing of simultaneousBullets and maxBullets, which the angleOffset and
        // omnidirectional setup read.
        loadBulletData();

        bulletsFired = 0;

        soundId = -1;
        String soundPath = getConfigString("soundPath");
        if (soundPath != null && !playerBullets) {
            String soundGroup = mapInfo.attributes.getOrDefault("soundType", "enemyShoot");
            int newSoundId = PlatformService.getIdFromName(soundPath);
            SoundManager.loadWithTag(newSoundId, soundPath, 1, soundGroup);
            soundId = newSoundId;
        }

        // Player spawners have no activation delay and are not auto-activated below.
        if (playerBullets) {
            activationDelayTimer.setDuration(0);
        }

        if (getConfigString("activate").equalsIgnoreCase("true") && !playerBullets) {
            activate();
        }

        activeBullets = new ArrayList<>();

        angularVelocity = Float.parseFloat(getConfigString("angularVelocity"));

        // Stored before loadTutorialEntities uses it to find the linked spawner.
        String temp = mapInfo.attributes.get("namespace");
        if (temp != null) {
            namespace = temp;
        }

        shootAnimId = PlatformService.getIdFromName(getConfigString("shootAnimToSet"));

        patternScaleSpeed = Float.parseFloat(getConfigString("patternScaleSpeed"));
        patternAngularVelocity = Float.parseFloat(getConfigString("patternAngularVelocity"));
        patternShootDelay = getConfigFloat("patternShootDelay");

        angleRangePerBullet = Boolean.parseBoolean(getConfigString("angleRangePerBullet"));
        patternMoveWithScreen = Boolean.parseBoolean(getConfigString("patternMoveWithScreen"));
        patternFormationTime = Float.parseFloat(getConfigString("patternFormationTime"));
        patternMoveWithParent = Boolean.parseBoolean(getConfigString("patternMoveWithParent"));

        // An absent attribute leaves an empty array, so fireFormation passes null as the laser
        // pair.
        String laserPairsString = mapInfo.attributes.get("laserPairs");
        laserPairs = new String[]{};
        if (laserPairsString != null) {
            laserPairs = laserPairsString.split("\\|");
        }

    }

    /**
     * Builds the template every bullet starts from: scale, default direction, speeds, angle lists,
     * damage, animations, effects and sounds. Later spawns change only the per-bullet fields.
     */
    public final void loadBulletData() {
        bulletData = new BulletData();

        bulletData.skeletonResources = skeletonResources;
        bulletData.sharedSkeleton = Boolean.parseBoolean(getConfigString("isAdditiveAnim"));

        bulletData.scaleX = this.getScaleValue();
        bulletData.scaleY = this.getScaleY();

        // Starting direction from positionZ, with y negated like the per-bullet velocity in
        // spawnBullet.
        float bulletVelocityX = Utility.cosDegrees(positionZ);
        float bulletVelocityY = -Utility.sinDegrees(positionZ);

        bulletData.velocityX = bulletVelocityX;
        bulletData.velocityY = bulletVelocityY;
        bulletData.owner = this;

        // parseMultiValue returns null when the key is in neither table.
        bulletSpeeds = parseMultiValue("bulletSpeedRange");
        if (mapInfo.attributes.containsKey("angleRange")) {
            angleRanges = parseMultiValue("angleRange");
        }

        // total is simultaneousBullets when above 1, else maxBullets, or 1 when unlimited. Offsets
        // are centred on 0: angle 10 with total 3 gives −10, 0 and +10 before wrapping, and total
        // 4 gives −15, −5, 5 and 15.
        if (mapInfo.attributes.containsKey("angleOffset")) {
            float angle = Float.parseFloat(mapInfo.attributes.get("angleOffset"));

            int total = simultaneousBullets > 1 ? simultaneousBullets : maxBullets == -1 ? 1 : maxBullets;
            // spread the offsets evenly around the base angle
            float rotateHowMuch = 0 - (total % 2 == 0 ? (total / 2) - 0.5f : total / 2) * angle;
            float start = Utility.normalizeAngle(rotateHowMuch);
            angleOffsetList = new MultiValueList();
            for (int i = 0; i < total; i++) {
                angleOffsetList.add(new SingleFloat(Utility.normalizeAngle(i * angle + start)));
            }
        }

        // Omnidirectional mode replaces any angleRange with simultaneousBullets evenly spaced
        // directions.
        if (mapInfo.attributes.getOrDefault("omnidirectionalShoot", "false").equals("true")) {
            omnidirectional = true;

            angleRanges = buildOmniDirections(simultaneousBullets);

        }

        bulletData.damage = getConfigFloat("bulletDamage");
        bulletData.lifeTime = getConfigFloat("lifeTime");
        bulletData.homing = Boolean.parseBoolean(getConfigString("isChaser"));
        bulletData.hp = getConfigFloat("bulletHP");
        bulletData.applyGravity = Boolean.parseBoolean(getConfigString("applyGravity"));

        // Destroyable bullets get directionalMode 1 and all others get 2.
        bulletData.directionalMode = Boolean.parseBoolean(getConfigString("isBulletDestroyable")) ? 1 : 2;
        bulletData.homingDelay = getConfigFloat("chasingTimer");
        bulletData.killOnPlayerCollision = Boolean.parseBoolean(getConfigString("killBulletOnPlayerCollision"));

        String animNames = getConfigString("animation");

        // Comma-separated animation names become ids; animIndex is reset to 0, so shooting starts
        // from the first name.
        String[] animName = animNames.split(",");
        animationIds = new int[animName.length];
        for (int i = 0; i < animName.length; i++) {
            animIndex = 0;
            animationIds[i] = PlatformService.getIdFromName(animName[i]);
        }

        String critDmgOnlyAnimation = getConfigString("critDmgOnlyAnimation");

        critAnimId = PlatformService.getIdFromName(critDmgOnlyAnimation);


        String defaultImpactVfx = getConfigString("defaultTmpactVFX");
        // The impact table is keyed by the whole animation setting, commas included, and holds
        // dash-separated effect names. Without an entry, the single defaultTmpactVFX effect is
        // used.
        String impactsCsv = impactAttributes.attributes.get(animNames);
        if (impactsCsv != null) {
            String[] impactNames = impactsCsv.split("-");
            impactVfxs = new VFXData[impactNames.length];
            for (int i = 0; i < impactNames.length; i++) {
                impactVfxs[i] = VFXData.fromName(impactNames[i]);
            }
        } else {
            impactVfxs = new VFXData[1];
            impactVfxs[0] = VFXData.fromName(defaultImpactVfx);
        }

        String critDmgOnlyImpactVFX = getConfigString("critDmgOnlyImpactVFX");
        // The crit animation's own table entry wins over the critDmgOnlyImpactVFX setting.
        String critImpactVfxName = impactAttributes.attributes.get(critDmgOnlyAnimation) != null ? impactAttributes.attributes.get(critDmgOnlyAnimation) : critDmgOnlyImpactVFX;

        // Without a "Muzzle" entry, the default impact effect doubles as the muzzle flash.
        String muzzlesCsv = impactAttributes.attributes.get(animNames + "Muzzle");
        if (muzzlesCsv != null) {
            String[] muzzleNames = muzzlesCsv.split("-");
            muzzleVfxs = new VFXData[muzzleNames.length];
            for (int i = 0; i < muzzleNames.length; i++) {
                muzzleVfxs[i] = VFXData.fromName(muzzleNames[i]);
            }
        } else {
            muzzleVfxs = new VFXData[1];
            muzzleVfxs[0] = VFXData.fromName(defaultImpactVfx);
        }

        // Sounds listed under the "Sound" entry load from audio/explosion/<name>.ogg and become
        // the bullets' impact sounds.
        String soundCsv = impactAttributes.attributes.get(animNames + "Sound");
        if (soundCsv != null) {
            soundIds = new ArrayList<>();
            String[] soundFiles = soundCsv.split("-");
            for (int i = 0; i < soundFiles.length; i++) {
                SoundManager.load(PlatformService.getIdFromName(soundFiles[i]), "audio/explosion/" + soundFiles[i] + ".ogg");
                soundIds.add(PlatformService.getIdFromName(soundFiles[i]));
            }
        }

        critImpactVfx = VFXData.fromName(critImpactVfxName);
        bulletData.spawnOffsetX = 0;
        bulletData.spawnOffsetY = 0;
        bulletData.spawnOffsetZ = 0;

        bulletData.flipsWithDirection = Boolean.parseBoolean(getConfigString("flipYBasedOnDirection"));

        // Comma-separated camera shake animations turned into ids for the bullets.
        String shakeString = getConfigString("impactCamShakeAnim");
        if (shakeString != null) {
            String[] shakeStrings = shakeString.split(",");
            int[] shakeAnims = new int[shakeStrings.length];
            for (int i = 0; i < shakeStrings.length; i++) {
                shakeAnims[i] = PlatformService.getIdFromName(shakeStrings[i]);
            }
            bulletData.camShakeIds = shakeAnims;
        }


    }

    /**
     * The entity's own attribute wins, then the defaults table; null when the key is in neither.
     * loadConfigs must have run.
     */
    public final String getConfigString(String key) {
        return mapInfo.attributes.getOrDefault(key, defaultAttributes.attributes.get(key));
    }

    /**
     * Each call marks the spawner static as a side effect before the base check.
     */
    @Override
    public boolean isWithinRect(Rect rect) {
        isStatic = true;
        return super.isWithinRect(rect);
    }

    /**
     * A key missing from both tables gives Float.parseFloat(null), which throws
     * NullPointerException.
     */
    public final float getConfigFloat(String key) {
        return Float.parseFloat(mapInfo.attributes.getOrDefault(key, defaultAttributes.attributes.get(key)));
    }

    /**
     * Comma-separated entries: a dash makes a range, RangeFloat if either bound contains an f,
     * else RangeInt. "2-5,7,1.5f-3f" gives RangeInt 2–5, SingleFloat 7 and RangeFloat 1.5–3. A
     * negative value such as "-5" splits into an empty first bound, and "1.5-3" without an f
     * reaches Integer.parseInt; both throw NumberFormatException.
     */
    public final MultiValueList parseMultiValue(String key) {
        MultiValueList rangeList = new MultiValueList();

        String rangeString = mapInfo.attributes.getOrDefault(key, defaultAttributes.attributes.get(key));

        if (rangeString == null) {
            return null;
        }

        String ranges[] = rangeString.split(",");

        for (int j = 0; j < ranges.length; j++) {

            String range = ranges[j];

            if (range.contains("-")) {
                String min_max[] = range.split("-");
                if (min_max[0].toLowerCase().contains("F".toLowerCase()) || min_max[1].toLowerCase().contains("F".toLowerCase())) {
                    rangeList.add(new RangeFloat(min_max[0], min_max[1]));
                } else {
                    rangeList.add(new RangeInt(min_max[0], min_max[1]));
                }
            } else {
                rangeList.add(new SingleFloat(range));
            }
        }
        return rangeList;
    }

    public interface MultiValueElement {
        float getValue();
    }

    /**
     * Called after nextOffsetX steps the index. Forward with count 3 gives slots 0,1,2,0,1,2…;
     * reverse bounces and repeats each end, giving 0,1,2,2,1,0,0,1….
     */
    public final void advanceOffsetX() {
        if (offsetXDirection == DIR_FORWARD) {
            if (offsetXIndex == this.offsetXCount) {
                offsetXIndex = 0;
            }
        } else {
            if (offsetXIndex == -1) {
                offsetXStep = 1;
                offsetXIndex = 0;
            } else if (offsetXIndex == this.offsetXCount) {
                offsetXStep = -1;
                offsetXIndex = this.offsetXCount - 1;
            }
        }
    }

    public class SingleFloat implements MultiValueElement {
        public float value;

        /**
         * Float.parseFloat accepts a trailing f, so "7" and "2.5f" both parse.
         */
        public SingleFloat(String value) {
            this.value = Float.parseFloat(value);
        }

        public SingleFloat(float value) {
            this.value = value;
        }

        @Override
        public float getValue() {
            return value;
        }
    }

    /**
     * Inclusive-looking float range built from strings that may carry an f suffix.
     */
    public class RangeFloat implements MultiValueElement {
        public float min;
        public float max;

        public RangeFloat(String min, String max) {
            this.min = Float.parseFloat(min);
            this.max = Float.parseFloat(max);
        }

        @Override
        public float getValue() {
            // The upper bound passed is max + 0.1, so a 1–2 range can return values a little above
            // 2.
            return PlatformService.getRandomFloat(min, max + 0.1f);
        }
    }

    public class RangeInt implements MultiValueElement {
        public int min;
        public int max;

        public RangeInt(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public float getValue() {
            // getRandomInt's upper bound is exclusive, as its use with array lengths in this class
            // shows, so the + 1 makes max itself possible.
            return PlatformService.getRandomInt(min, max + 1);

        }
    }

    /**
     * Two independent cursors: spawnBullet uses nextValue and applyAngle uses nextAltValue, so
     * setting the parent's facing does not use up the bullets' sequence. elements stays null until
     * the first add, and reading a list with no elements throws.
     */
    public class MultiValueList {

        public int cursor;
        public int altCursor;
        public ArrayList<MultiValueElement> elements;

        public void add(MultiValueElement element) {
            if (elements == null) {
                elements = new ArrayList<>();
            }
            elements.add(element);
        }

        /**
         * Even counts average the two middle values, first moving a value above 270 down by 360 so
         * angles across 0 average correctly: 350 and 10 give −10 and 10, so 0. Odd counts return
         * the middle element. Range elements return a random value.
         */
        public float middleValue() {
            if (elements.size() % 2 == 0) {
                int beforeMiddle = ((elements.size() / 2) - 1);
                int afterMiddle = ((elements.size() / 2) - 1) + 1;

                float rangeStart = elements.get(beforeMiddle).getValue();

                // keep angles near 360 on the same side as the other value
                rangeStart = rangeStart > 270 ? rangeStart - 360 : rangeStart;

                float rangeEnd = elements.get(afterMiddle).getValue();

                return Utility.normalizeAngle((rangeStart + rangeEnd) / 2);

            } else {
                return elements.get(elements.size() / 2).getValue();
            }
        }

        /**
         * Round-robin: returns the element at the cursor, then advances it, wrapping to 0 after
         * the last.
         */
        public float nextValue() {
            MultiValueElement element = elements.get(cursor);

            cursor++;
            if (cursor >= elements.size()) {
                cursor = 0;
            }

            return element.getValue();
        }

        public float nextAltValue() {
            MultiValueElement element = elements.get(altCursor);

            altCursor++;
            if (altCursor >= elements.size()) {
                altCursor = 0;
            }

            return element.getValue();
        }
    }

    public boolean isDontCareShoot() {
        return patternShootType == PatternShootType.dontCare;
    }

    /**
     * The dontCare type is the only one that uses the default scale-rotate formation.
     */
    public final boolean usesDefaultFormation() {
        if (isDontCareShoot()) {
            return true;
        }
        return false;
    }

    /**
     * The beam is treated as dead while the interval timer is stopped. The beam runs laserLength
     * along positionZ, except that a parent of typeId 100 sends the end to the camera bottom. The
     * collision quad is rebuilt each frame and onCreated is called to apply it.
     */
    public final void updateLaser() {
        if (laserBeam == null) {

            return;
        }

        laserBeam.dead = !spawnIntervalTimer.isRunning();

        float startingX = position.x;
        float startingY = position.y;

        float finalX = 0;
        float finalY = 0;

        finalX = Utility.rotatePointX(startingX, startingY, startingX + laserLength, startingY, positionZ);
        finalY = Utility.rotatePointY(position.x, position.y, position.x + laserLength, position.y, positionZ);

        if (parent.typeId == 100) {
            finalY = CameraController.getBottom();
        }

        laserBeam.startPoint.x = position.x;
        laserBeam.startPoint.y = position.y + 10;
        laserBeam.endPoint.x = finalX;
        laserBeam.endPoint.y = finalY;

        // build the collision quad along the beam
        int laserScaleValue = (int) (laserBeam.animation.getHeight()*mapInfo.scale[1])/4;
        // The offsets point across the beam. A horizontal beam has slope 0, so scaleX is 0 and
        // scaleY is the half-width w, giving vertices (0,w), (0,−w), (x2,−w) and (x2,w): a band 2w
        // thick. Vertices are relative to the origin set below.
        float slope = Utility.arcTan((float) (position.y - finalY) / (position.x - finalX));
        float scaleX = Utility.sinDegrees(slope) * laserScaleValue;
        float scaleY = laserScaleValue * Utility.cosDegrees(slope);

        float x2 = finalX - position.x;
        float y2 = finalY - position.y;

        laserBeam.collision.collisionPoly.vertices[0].x = 0 - scaleX;
        laserBeam.collision.collisionPoly.vertices[0].y = scaleY + 0;

        laserBeam.collision.collisionPoly.vertices[1].x = scaleX + 0;
        laserBeam.collision.collisionPoly.vertices[1].y = 0 - scaleY;


        laserBeam.collision.collisionPoly.vertices[2].x = x2 + scaleX;
        laserBeam.collision.collisionPoly.vertices[2].y = y2 - scaleY;

        laserBeam.collision.collisionPoly.vertices[3].x = x2 - scaleX;
        laserBeam.collision.collisionPoly.vertices[3].y = y2 + scaleY;

        laserBeam.collision.collisionPoly.origin[0] = position.x;
        laserBeam.collision.collisionPoly.origin[1] = position.y;

        laserBeam.onCreated();

    }


    /**
     * Runs once per frame. It updates lightning and thunder, turns the spawner, places it by
     * camera, path and bone, refreshes the laser, advances the fire timer, runs the nested and
     * speed schedules, copies the shoot animation and advances the activation timers. The bone
     * placement comes last, so it overrides camera and path positions.
     */
    @Override
    public void updateVisuals() {
        if (spawnChainLightning) {
            chainLightning.update();
            if (lightningTimer.update()) {
                // The chain starts at the target closest to the player, with no distance limit,
                // not closest to the spawner.
                GameObject target = PolygonMap.getInstance().findClosestTarget(ViewGameplay.playerManager.getPlayer().position, Float.MAX_VALUE, null);
                if (target != null) {
                    chainLightning.start(target);
                }
            }
        }

        if (targetedThunder != null) {
            targetedThunder.position.x = position.x;
            targetedThunder.position.y = position.y;
            targetedThunder.updateVisuals();
        }
        // The previous position is stored before any movement this frame.
        this.storePreviousPosition();
        positionZ += angularVelocity;
        positionZ = Utility.normalizeAngle(positionZ);

        if (followCamera) {
            updateCameraRatio();
            float x = (CameraController.getWidth() / cameraZoomX) * cameraOffsetX;
            position.x = CameraController.getCenterX() - x;

            float y = (CameraController.getHeight() / cameraZoomY) * cameraOffsetY;
            position.y = CameraController.getCenterY() - y;

        }

        if (path != null) {
            updatePathPosition();
        }
        if (parentBone != null) {
            this.position.x = parentBone.getWorldX();
            this.position.y = parentBone.getWorldY();
            if (rotateWithParentBone) {
                if (useWorldRotation) {
                    this.positionZ = rotationBoneOffset - parentBone.getWorldRotationX();
                } else {
                    this.positionZ = rotationBoneOffset - parentBone.getRotation();
                }
            }
        }

        updateLaser();

        // Player spawners scale reload by animation speed plus the fire-rate bonus, capped so a
        // shot never comes sooner than patternMoveStepDefault × 60 frames. With 6 target frames
        // and speed 2 the interval would be 3 frames, below 5.1, so speed becomes 6 / 5.1 ≈ 1.18.
        float reloadSpeed = (animationSpeed + ViewGameplay.playerManager.getPlayer().getFireRateBonus(this));

       if(playerBullets) {
            // never fire faster than the minimum shot interval
            float reactivationTime = spawnIntervalTimer.getTargetFrames() / reloadSpeed;
            float animationDuration = patternMoveStepDefault * 60;
            if (reactivationTime < animationDuration) {
                reloadSpeed = (spawnIntervalTimer.getTargetFrames() / (animationDuration));
            }
       }else{
           // Enemy spawners advance the timer at a fixed rate of 1.
           reloadSpeed = 1;
       }

        if (spawnIntervalTimer.update(reloadSpeed)) {
            boolean fire = true;
            // A type-432 parent with a spawner animation takes over firing: it is handed this
            // spawner, with a flag telling whether its shoot animation is already playing, and the
            // timer count restarts without a shot here.
            if (parent.typeId == 432) {
                EnemyCustomAnim parentEca = (EnemyCustomAnim) parent;
                if (parentEca.hasSpawnerAnim()) {
                    // the parent's shoot animation fires this spawner instead
                    if (!parentEca.isShootAnimPlaying()) {
                        parentEca.addBulletSpawner(this, true);
                    } else {
                        parentEca.addBulletSpawner(this, false);
                    }
                    spawnIntervalTimer.resetCount();
                    fire = false;
                }
            }
            if (fire) {
                fireSpawn();
            }
        }

        updateChildPositions();

        // Moves the linked spawner to each tracked bullet in turn and fires it there, leaving it
        // at the last bullet's position. The bullet list is cleared only if no speed schedule
        // exists or this one ran longer, so whichever schedule ends last releases the bullets and
        // completes a deferred removal.
        if (linkedSpawner != null && nestedSpawnTimer != null && nestedSpawnTimer.update()) {
            for (int i = 0; i < spawnedBullets.size(); i++) {
                Point pos = spawnedBullets.get(i).position;
                linkedSpawner.position.x = pos.x;
                linkedSpawner.position.y = pos.y;
                linkedSpawner.triggerSpawn(name);
            }
            nestedSpawnTimer.stop();
            if (speedChangeTimer == null
                    || nestedSpawnTimer.getElapsedTime() > speedChangeTimer.getElapsedTime()) {
                spawnedBullets.clear();
                if (removeAfterBullets) {
                    removeNow(true);
                }
            }
        }

        // Multiplies every tracked bullet's velocity by the factor stored under the timer's
        // current duration, then moves to the next cumulative time. When none is left, the timer
        // stops and the list is released under the same rule as the nested schedule.
        if (speedChangeTimer != null && speedChangeTimer.update()) {
            for (int i = 0; i < spawnedBullets.size(); i++) {
                CustomBullet bullet = spawnedBullets.get(i);
                bullet.velocity.x *= speedChanges.get(speedChangeTimer.getDuration());
                bullet.velocity.y *= speedChanges.get(speedChangeTimer.getDuration());
            }
            if (speedChangeTimes.size() > 0) {
                float p = speedChangeTimes.first();
                speedChangeTimes.remove(speedChangeTimes.first());
                speedChangeTimer.setDuration(p);
            } else {
                speedChangeTimer.stop();
                if (nestedSpawnTimer == null
                        || speedChangeTimer.getElapsedTime() > nestedSpawnTimer.getElapsedTime()) {
                    spawnedBullets.clear();
                    if (removeAfterBullets) {
                        removeNow(true);
                    }
                }
            }
        }

        // Sets the spin speed stored for this time, then moves to the next cumulative time or
        // stops.
        if (angularChangeTimer != null && angularChangeTimer.update()) {
            angularVelocity = angularChanges.get(angularChangeTimer.getDuration());
            if (angularChangeTimes.size() > 0) {
                float p = angularChangeTimes.first();
                angularChangeTimes.remove(angularChangeTimes.first());
                angularChangeTimer.setDuration(p);
            } else {
                angularChangeTimer.stop();
            }
        }

        // Copies the shoot animation's bone onto the parent's bone only while a shoot animation is
        // enabled and the bone was found.
        if (shootAnimBone != null&&shootAnimEnabled) {
            skeletonAnimation.update();
            shootAnimBone.setX(fromBone.getX());
            shootAnimBone.setY(fromBone.getY());
            shootAnimBone.setScale(fromBone.getScaleX(), fromBone.getScaleY());
        }
        // Restarts firing with a fresh bulletsFired count only when neither the interval nor the
        // delay timer is running.
        if (activationTimer.update()) {
            if (!spawnIntervalTimer.isRunning() && !activationDelayTimer.isRunning()) {
                bulletsFired = 0;
                spawnIntervalTimer.start(true);
            }
        }
        // The delay ends only on a frame where drawEntity ran before this update, so a spawner
        // that is not drawn keeps waiting.
        if (activationDelayTimer.update() && renderedThisFrame) {
            activationDelayTimer.stop();
            spawnIntervalTimer.start(true);
        }


        // Cleared each frame; drawEntity sets it again.
        renderedThisFrame = false;
        if (!angleInitialized) {
            angleInitialized = true;
            applyAngle();
        }
    }

    /**
     * Writes a facing angle into parent.scale, except for typeId 100 parents. Omnidirectional
     * spawners use 270. Single-bullet spawners take the next alternate angle and offset, while
     * multi-bullet ones use the middle of the angle range plus self rotation.
     */
    public final void applyAngle() {
        if (parent.typeId == 100) {
            return;
        }
        if (omnidirectional) {
            parent.scale = 270;
        } else if (simultaneousBullets < 2) {
            float selfRotation = 0;

            if (angleRanges != null) {
                selfRotation += selfRotationInAngleRange ? positionZ : 0;
                selfRotation += angleRanges.nextAltValue();
            }

            if (angleOffsetList != null) {
                selfRotation += angleOffsetList.nextAltValue();
                selfRotation += selfRotationInAngleRange ? positionZ : 0;
            }

            parent.scale = selfRotation;
        } else {
            float selfRotation = 0;

            if (angleRanges != null) {
                selfRotation += selfRotationInAngleRange ? positionZ : 0;
                selfRotation += angleRanges.middleValue();
            }

            // Offsets do not contribute here; only the optional self rotation is added.
            if (angleOffsetList != null) {
                selfRotation += selfRotationInAngleRange ? positionZ : 0;
                selfRotation += 0;
            }

            parent.scale = Utility.normalizeAngle(selfRotation);
        }
    }

    /**
     * -999 marks coordinates that carry no pattern point.
     */
    public final void spawnDefault() {
        spawnBullet(-999, -999);
    }

    /**
     * Angle precedence: positionZ, replaced by the angle range, replaced by player aim, plus the
     * offset, replaced by the outward pattern angle, replaced by the nearest enemy. Spawn X comes
     * from the next offset slot, while the x and y arguments only steer the angle in circular
     * shoot types.
     */
    public final void spawnBullet(float x, float y) {
        float angle;
        float spawnX = nextOffsetX(position.x);
        // Cycles the animations; a critical hit replaces the id below.
        bulletData.bulletId = animationIds[animIndex % animationIds.length];
        animIndex++;
        if (impactVfxs.length > 0) {
            bulletData.impactVfx = impactVfxs[PlatformService.getRandomInt(0, impactVfxs.length)];
        }
        if (muzzleVfxs.length > 0) {
            bulletData.muzzleVfx = muzzleVfxs[PlatformService.getRandomInt(0, muzzleVfxs.length)];
        }
        bulletData.impactSounds = soundIds;
        bulletData.posX = spawnX;
        // Spawn Y is always the spawner's own Y, unlike X, which takes the offset slot.
        bulletData.posY = position.y;

        bulletData.posZ = zDepth;
        bulletData.ricochet = ricochet;
        // Forward bone angle to the bullet
        bulletData.attachBone = forwardParentBone ? parentBone : null;
        bulletData.flipsWithAngle = rotateWithParentBone;

        angle = positionZ;
        angle = angleRanges != null ? (angleRanges.nextValue() + (selfRotationInAngleRange ? positionZ : 0)) : angle;

        if (targetPlayer) {
            angle = fixedAngle != -999 ? fixedAngle : EnemyUtils.getAngle(spawnX, position.y, ViewGameplay.playerManager.getPlayer().position);
        }

        if (angleOffsetList != null) {
            angle = angle + angleOffsetList.nextValue() + (selfRotationInAngleRange ? positionZ : 0);
        }

        if (isCircularPattern()) {
            angle = (float) Utility.angleBetween(position.x, position.y, x, y);
        }

        // Runs on every spawn, even when targetNearestEnemy is off; the radius argument is 2500.
        Entity nearestEnemy = PolygonMap.getInstance().findClosestTarget(position, 50 * 50, null);
        if (targetNearestEnemy && nearestEnemy != null) {
            angle = (float) Utility.angleBetween(position, nearestEnemy.position);
        }

        float bulletVelocityX = Utility.cosDegrees(angle);

        // This is negated because y grows downward here, as the bounds show: top is position.y
        // minus half the height.
        float bulletVelocityY = -Utility.sinDegrees(angle);

        bulletData.velocityX = bulletVelocityX;
        bulletData.velocityY = bulletVelocityY;
        // The bullet's facing is stored 180 degrees from its travel angle.
        bulletData.positionZ = angle - 180;

        // Each bullet takes the next speed value, so range entries vary the speed shot by shot.
        bulletData.speed = bulletSpeeds.nextValue();
        float random = PlatformService.getRandomFloat(0.0f, 1f);
        // A probability of 0.25 makes roughly one bullet in four critical, and each critical
        // bullet swaps in the crit animation and impact.
        bulletData.isCritical = random < critDamageProbability;
        if (bulletData.isCritical) {
            bulletData.bulletId = critAnimId;
            bulletData.impactVfx = critImpactVfx;
        }
        bulletData.tag = bulletTag;
        bulletData.bones = bulletEffects;
        bulletData.subChannel = bulletSubChannel;
        bulletData.channel = bulletChannel;
        bulletData.isSpecial = false;
        // Only player bullets may crit on hit.
        bulletData.canCrit = playerBullets;
        // Fire the bullet
        CustomBullet newBullet = CustomBullet.spawn(bulletData);
        if (playerBullets && newBullet != null) {
            newBullet.convertToPlayerBullet();
            // Damage
            newBullet.damage = bulletData.damage;
            if (Debug.debugDamage) {
                // Debug damage multiplies player bullet damage by 10.
                newBullet.damage *= 10;
            }
        }
        // Tracking feeds the nested spawner and the speed schedule; patternBullets feeds
        // fireFormation.
        if (newBullet != null && spawnedBullets != null) {
            spawnedBullets.add(newBullet);
        }

        if (newBullet != null && patternBullets != null) {
            patternBullets.add(newBullet);
        }

        // bulletsFired grows only when a limit exists, even if the spawn returned null.
        if (maxBullets != -1) {
            bulletsFired++;
        }
    }

    public boolean renderedThisFrame;

    /**
     * Sets the flag the activation delay waits for. Debug mode draws the bounds, a grey square
     * with a magenta centre, the path, the aim line and the namespace.
     */
    @Override
    public void drawEntity(PolygonBatch batch, Point moveBy) {
        renderedThisFrame = true;
        if (spawnChainLightning) {
            chainLightning.render(batch, moveBy);
        }
        if (Debug.debugDraw) {
            drawBoundsDebug(batch, moveBy);
            Bitmap.drawFilledRect(batch, position.x - moveBy.x - 25, position.y - moveBy.y - 25, 50, 50, 175, 175, 175, 255);
            Bitmap.drawFilledRect(batch, position.x - moveBy.x - 3, position.y - moveBy.y - 3, 6, 6, 255, 0, 255, 255);
            if (path != null) {
                path.paint(batch, moveBy);
            }
            drawDebugRange(batch, moveBy);
            if (!namespace.equals("")) {
                Bitmap.drawStringAtPoint(batch, "" + namespace, position.x, position.y, moveBy);
            }
        }
        if (playerBullets && Debug.debugDraw) {
            Bitmap.drawStringAtPoint(batch, "" + debugValue, position.x, position.y, moveBy);
        }
        if (targetedThunder != null) {
            targetedThunder.drawEntity(batch, moveBy);
        }
    }

    public boolean isCircularPattern() {
        return patternShootType == PatternShootType.circularExpand || patternShootType == PatternShootType.shapeExpand;
    }

    @Override
    public void reset() {
    }

    /**
     * Always returns false, so collisions never affect the spawner itself.
     */
    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }


    @Override
    public void refresh() {
    }

    /**
     * Ignores zero moves and bone-attached spawners, whose position updateVisuals copies from the
     * bone. Otherwise it translates, rotates the result about the parent's position through
     * Utility.rotatePointX and rotatePointY with px and py, and turns with the parent only when
     * rotateWithParent is set.
     */
    @Override
    public void moveBy(float x, float y, float z, float px, float py) {
        if (z == 0 && y == 0 && x == 0) {
            return;
        }

        if (parentBone != null) {
            return;
        }

        storePreviousPosition();
        position.x += x;
        position.y += y;

        float newXCord = Utility.rotatePointX(parent.position.x, parent.position.y, position.x, position.y, px, py);
        float newYCord = Utility.rotatePointY(parent.position.x, parent.position.y, position.x, position.y, px, py);

        float xShift = newXCord - position.x;
        float yShift = newYCord - position.y;

        if (rotateWithParent) {

            positionZ += z;
        }
        position.x = position.x + xShift;
        position.y = position.y + yShift;

        // The entity grid is updated only when a map exists and gameObject is set.
        if (PolygonMap.getInstance() != null && gameObject != null) {
            PolygonMap.getInstance().entityGrid.updateEntity(this);
        }
        updateChildPositions();

    }

    @Override
    public void updateLogic() {
    }

    @Override
    public void deallocate() {
    }


    /**
     * Recentres the bounds on the current position with integer halves: a widthInt of 101 gives 50
     * on each side.
     */
    @Override
    public void onCreated() {
        try {
            boundsLeft = (position.x - (widthInt / 2));
            boundsRight = (position.x + (widthInt / 2));
            boundsTop = (position.y - (heightInt / 2));
            boundsBottom = (position.y + (heightInt / 2));
        } catch (Exception e) {
            Debug.log("ID ................ " + this.typeId);
            e.printStackTrace();
        }
    }

    /**
     * Keeps the same scaled camera offset as updateVisuals and resets the bounds to a fixed 100 by
     * 100 box around the new position.
     */
    @Override
    public void onCameraUpdate() {
        if (!followCamera || CameraController.isLocked()) {
            return;
        }
        // Before updateCameraRatio records the camera size, the offset would come out as NaN.
        if (cameraZoomX == 0 || cameraZoomY == 0) return;
        float x = (CameraController.getWidth() / cameraZoomX) * cameraOffsetX;
        if (this.position == null) {
            this.position = new Point();
        }
        this.position.x = CameraController.getCenterX() - x;

        float y = (CameraController.getHeight() / cameraZoomY) * cameraOffsetY;
        this.position.y = CameraController.getCenterY() - y;

        boundsTop = this.position.y - 50;
        boundsBottom = this.position.y + 50;
        boundsRight = this.position.x + 50;
        boundsLeft = this.position.x - 50;
    }

    /**
     * Disposes the interval timer, owned entity and bounds before the base class, and nulls them
     * so a later call does not dispose them twice.
     */
    @Override
    public void dispose() {
        if (destroying) {
            return;
        }
        destroying = true;

        if (spawnIntervalTimer != null) {
            spawnIntervalTimer.dispose();
        }
        spawnIntervalTimer = null;

        if (ownedEntity != null) {
            ownedEntity.dispose();
        }
        ownedEntity = null;
        if (bounds != null) {
            bounds.dispose();
        }
        bounds = null;

        super.dispose();

        destroying = false;
    }

    @Override
    public void handleAnimationEvent(int trackindex, float time, String event) {

    }
}
