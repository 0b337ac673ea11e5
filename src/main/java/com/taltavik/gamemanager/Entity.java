/*
 * Turns map entries into live game entities: the map-info constructor reads an EntityMapInfo's
 * attributes into fields, and onAllObjectsCreated later resolves switches, bullet spawners,
 * tutorial entities and parent bones by name once every entity is registered in
 * PolygonMap.entitiesByName. updateFrame then runs each frame: it plays either the visuals or the
 * active cinematic, calls updateLogic every updateInterval frames, moves children with their
 * parent and refreshes health bars. Spine animation events reach onAnimationEvent, which spawns
 * and stops VFX tracked in namedEntities and vfxEntities, spawns debris, fires switches and
 * spawners, and hands the rest to subclasses. Entities form a parent/child tree whose empty parent
 * is a shared InvalidEntity instance, and health bars can move into the static HUD slots of
 * ViewGameplay, which are cleared by owner uniqueId. cleanup winds down effects, listeners and
 * cinematics, and dispose releases the objects an entity holds.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.cinematic.CinematicEventListener;
import com.taltavik.gamemanager.cinematic.EntityTimeLineManager;
import com.taltavik.gamemanager.cinematic.timeLine.CinematicTimeLine;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.particleEngine.ParticleEffectEventListener;
import com.taltavik.gamemanager.permanence.SpinePermanenceParticle;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.FireVFX;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.HealthBar;
import com.taltavik.newgameproject.Parachute;
import com.taltavik.newgameproject.ParticleFX;
import com.taltavik.newgameproject.gs2.PowerUpNew;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.Trail;
import com.taltavik.newgameproject.TrailJsonData;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.Wave;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.gs2.destructibles.DebrisPool;
import com.taltavik.newgameproject.sf2.particleSystem.GdxParticleVFX;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameSlot;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineEventData;

/**
 * Subclasses supply handleInteraction, which is called when an animation completes, and
 * updateLogic, which is throttled by updateInterval; most other hooks here are empty and can be
 * overridden. Implementing the three listener interfaces lets one object receive Spine animation
 * events, cinematic callbacks and particle events.
 */
public abstract class Entity implements AnimationEventListener, CinematicEventListener, ParticleEffectEventListener {
    /**
     * A shared counter that every construction reads and then increments to hand out uniqueId; the
     * first entity gets 0.
     */
    public static int entityCount = 0;

    /**
     * Assigned in the field initializer, so it is set before any constructor body runs. HUD slots,
     * cinematics and computeZDepth tell entities apart by this value.
     */
    public final int uniqueId = entityCount++;
    /**
     * The name of this entity defined by the mapInfo name.
     */
    public String name;
    public int typeId;
    public EntityMapInfo originalMapInfo;
    public GameObject gameObject;
    /**
     * setPosition replaces this object rather than writing into it; moveBy and the position
     * switches write into x and y directly.
     */
    public Point position = new Point();
    public Point velocity = new Point();
    public boolean isMarkedForRemoval;
    public boolean isDrawable;
    public boolean givePowerUp;
    public float scale;
    public float scaleY = 1.0F;
    public float scaleZ = 1.0F;
    /**
     * Filled from the map's z rotation. updateChildPositions treats its change between frames as
     * an angle in degrees by which to turn the children.
     */
    public float positionZ = 0.0F;
    public PathWay path;
    public int pathType = 0; //0=Loop, 1=PingPong, 2 = once;
    public EntityMapInfo mapInfo;
    public Color color;
    public float damage;
    public float knockbackSpeed;
    public int squashType;
    public float health;
    public float maxHealth;
    public float angle;
    public float anglePrev;
    public boolean isOnGround;
    public boolean isInvulnerable;
    public boolean isGravityEnabled;
    public boolean isCollidable;
    public boolean isSelectable;

    public boolean occluded;
    /**
     * VFX spawned from animation events, keyed "effectName/boneName", so a new effect on the same
     * bone replaces the previous one and stop events can find it.
     */
    public DictionaryKeyValue<String, Entity> namedEntities;
    /**
     * The same VFX keyed by spine event name; handleVfxEvent checks this map before spawning a
     * second copy for one event.
     */
    public DictionaryKeyValue<String, Entity> vfxEntities;
    /**
     * Keyed by the first part of each "key-name" pair in switchToActivate; handleSwitchEvent looks
     * up the text after the comma in an event name.
     */
    public DictionaryKeyValue<String, Switch_v2> switches;
    /**
     * Keyed like switches, from bulletSpawnerToActivate, and read by handleBulletSpawnerEvent.
     */
    public DictionaryKeyValue<String, BulletSpawner> bulletSpawners;
    public Animation animation;
    public float animationSpeed;
    /**
     * A snapshot taken at the start of each frame and in moveBy; updateChildPositions moves
     * children by the difference from these values.
     */
    public float prevX, prevY, prevZ;
    public float scaleFactor = 1.0F;
    public boolean isActive;
    public boolean isTriggered;
    public boolean isSelected;
    public boolean isLocked;
    public boolean isHidden;
    public boolean isInCinematic;
    public EntityTimeLineManager timeLineManager;
    /**
     * Keyed by cinematic id. onCinematicActivated picks the manager to run from here, so a
     * cinematic must be registered through addTimeLineManager before it activates.
     */
    public DictionaryKeyValue<Integer, EntityTimeLineManager> timeLineManagers =
            new DictionaryKeyValue<>();
    public int renderLayer;
    public CollisionPoly collisionPoly;
    /**
     * Number of frames between updateLogic calls, counted with updateCounter in updateFrame.
     */
    public int updateInterval = 1;
    /**
     * Kept non-null until dispose: resetEntityRef points it at the InvalidEntity instance, and
     * code here treats a parent whose typeId is -1 as no parent.
     */
    public Entity parent;
    /**
     * The Spine slot this entity is attached to as an effect. While it is set, drawDebugInfo does
     * not call drawVisual.
     */
    public Slot container;
    /**
     * Created by the first addChild together with childNames, and kept in the same order;
     * removeAllChildren sets both back to null.
     */
    public ArrayList<Entity> children;
    public Integer uniqueIdObject = uniqueId;
    public Point pivot;
    public Point pointScale;
    public ArrayList<String> childNames;
    public String parentName;
    public boolean isAnimationEnabled;
    public int priority = 0;
    public boolean isDestroyed;
    public float zDepth;
    public float zOffsetStep = 0.8F;
    public CollisionPoly lastCollisionPoly;
    public EntityMapInfo mapInfo2;
    public boolean isGUIEntity;
    public boolean occludeAdditives;
    public ArrayList<EntityLifecycleListener> lifecycleListeners = new ArrayList<>();
    // -1 = none, 0 = update animation and collision, 1 = update physics
    public int cinematicUpdateType = -1;
    public float zBase = 0.0F;
    public int pathIndex = -1;
    public boolean isOnScreen;

    /**
     * A reentrancy guard for dispose, which disposes parent and children that call back into their
     * own relations.
     */
    public boolean isDisposing = false;

    public float volumeScale = 1.0F;
    public float maxVolume = 1.0F;
    public DictionaryKeyValue<Integer, Long> timeStartMap = new DictionaryKeyValue<>();
    public DictionaryKeyValue<Integer, Long> timeEndMap = new DictionaryKeyValue<>();
    public float healthFactor = 1.0F;
    public float knockbackFactor = 1.0F;

    public float scaleValue = 1.0F;
    public float boundsTop, boundsBottom, boundsLeft, boundsRight;
    public Bone parentBone, attachBone;
    public boolean isPaused;
    public boolean allowDuplicateVfx;
    public Entity[] tutorialEntities;

    public String[] eventNames;
    public boolean spawnAtPlayerX;
    public boolean followPlayerX;
    public float followPlayerXLerp;
    public boolean spawnAtPlayerY;

    public boolean snapToEdge;

    public Wave wave;

    public boolean showDebugBox;

    public boolean isUpdatable;
    public Bone armsBone;

    public HealthBar healthBar;
    public int[] boneIndexes;
    public boolean isPersistent;
    public boolean isBoss;
    public boolean isHitByBullet;
    public Enemy enemy;
    public Bullet bullet;
    public boolean isSpawnedFromPowerUp;
    public boolean isFrozen;
    /**
     * Frames since the last updateLogic call; it is reset to 0 each time that call runs.
     */
    public int updateCounter;
    public ArrayList<Entity> vfxChildren;
    /**
     * Rebuilt on each drawDebugInfo call.
     */
    public ArrayList<String> debugLines;
    public float rotation;
    public boolean isBullet, isElectric, isFromPlayer, lerpChildPositions;
    public Entity linkedEntity;

    public boolean isSelectableNow2() {
        return true;
    }
    /**
     * Sets the parent sentinel first, so detachFromParent and wouldCreateCycle always find a
     * parent object. It also creates the lookup maps, so event lookups find nothing instead of
     * reaching a null map.
     */
    public Entity() {
        resetEntityRef();
        pointScale = new Point(1.0F, 1.0F, 1.0F);
        pivot = new Point();
        color = new Color(1.0F, 1.0F, 1.0F, 1.0F);
        namedEntities = new DictionaryKeyValue<>();
        vfxEntities = new DictionaryKeyValue<>();
        switches = new DictionaryKeyValue<>();
        bulletSpawners = new DictionaryKeyValue<>();
        animationSpeed = 1.0F;
        vfxChildren = new ArrayList<>();
        debugLines = new ArrayList<>();
        isAnimationEnabled = true;
        setDrawable(true);
    }
    /**
     * The attribute map must not be null, since several reads below call containsKey or
     * getOrDefault on it directly.
     */
    public Entity(EntityMapInfo mapInfo) {
        this();
        this.mapInfo = mapInfo;
        // A failure in computeZDepth is printed and swallowed, which leaves zDepth at 0.
        try {
            computeZDepth();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.originalMapInfo = mapInfo;
        this.name = mapInfo.name;
        this.setPosition(mapInfo.position);
        this.positionZ = mapInfo.rotation[2];
        this.setScaleXY(mapInfo.scale[0], mapInfo.scale[1]);
        // steamScaleY overrides only the y scale; getScaleValue returns the x value just set, so x
        // is kept.
        if (mapInfo.attributes.containsKey("steamScaleY")) {
            this.setScaleXY(this.getScaleValue(), Float.parseFloat(mapInfo.attributes.get("steamScaleY")));
        }
        velocity = new Point(0.0F, 0.0F);
        scaleFactor = 1.0F;
        initColor(mapInfo);
        readParent(mapInfo.attributes);

        healthBar = createHealthBar(mapInfo);
        readPathType(mapInfo);
        readMaxVolume(mapInfo);

        readCinematicUpdateType(mapInfo);

        readSpawnAtPlayer(mapInfo);

        readFollowPlayerX(mapInfo);
        // Only a case-insensitive "true" counts. A null attributes map means not a GUI entity.
        isGUIEntity = mapInfo.attributes != null
                && mapInfo.attributes.getOrDefault("isGUIEntity", "false").equalsIgnoreCase("true");

        // The key's presence is enough, whatever its value; the entity is only flagged here, not
        // taken out of the map.
        if (mapInfo.attributes.containsKey("removeForSteam")) {
            setRemoved(true);
        }

        // The same presence rule applies; the flag is only stored, and spawnPowerUp is a separate
        // call.
        if (mapInfo.attributes.containsKey("givePowerUp")) {
            givePowerUp = true;
        }

    }
    /**
     * Creates a pickup at this entity's x and y with z raised by 2. When attributes are unset it
     * falls back to a jump height of 12, a PowerUpChaserGun, not flying and not moving in screen.
     * The name gets a number from PlatformService.getUniqueNumber, and addToList registers the
     * pickup with the map.
     */
    public void spawnPowerUp() {

        String powerUpJumpHeight = mapInfo.attributes.getOrDefault("powerUpJumpHeight", "12");
        String powerUpName = mapInfo.attributes.getOrDefault("powerUpName", "PowerUpChaserGun");
        String powerUpIsFlying = mapInfo.attributes.getOrDefault("powerUpIsFlying", "false");
        String powerUpMoveInScreen = mapInfo.attributes.getOrDefault("powerUpMoveInScreen", "false");

        String name = powerUpName + "." + PlatformService.getUniqueNumber();
        EntityMapInfo pickUpMapInfo = new EntityMapInfo();
        DictionaryKeyValue<String, String> attributes = new DictionaryKeyValue<>();
        // Rotation is all zeros, and scale and colour are all ones.
        pickUpMapInfo.init(name, new float[]{position.x, position.y, position.z + 2.0F}, new float[3],
                new float[]{1.0F, 1.0F, 1.0F},
                new float[]{1.0F, 1.0F, 1.0F, 1.0F}, attributes);
        pickUpMapInfo.attributes.put("hasBox", "false");
        pickUpMapInfo.attributes.put("removeOnTimer", "true");
        pickUpMapInfo.attributes.put("isFlying", powerUpIsFlying);
        pickUpMapInfo.attributes.put("jumpHeight", powerUpJumpHeight);
        pickUpMapInfo.attributes.put("moveInScreen", powerUpMoveInScreen);
        PowerUpNew obj = new PowerUpNew(pickUpMapInfo);

        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), obj, pickUpMapInfo.name, attributes);
    }
    public void addLifecycleListener(EntityLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }
    /**
     * The flag is set before onFinalize, so overrides already see isDestroyed as true. A health
     * bar is then passed to removeHealthBar, which hands a HUD-styled bar to its ViewGameplay slot
     * instead of dropping it.
     */
    public final void markDestroyed() {
        this.isDestroyed = true;
        onFinalize();

        if (healthBar != null) {
            removeHealthBar();
        }
    }
    /**
     * Refuses a child that is already an ancestor of this entity. A child with a real parent is
     * detached first, so an entity sits under only one parent at a time, and its name is appended
     * to childNames in step with children.
     */
    public void addChild(Entity child) {
        if (wouldCreateCycle(child)) return;

        if (children == null) {
            this.children = new ArrayList<>();
            this.childNames = new ArrayList<>();
        }
        if (child.parent != null) {
            if (child.parent.typeId != -1) {
                child.detachFromParent();
            }
        }
        children.add(child);
        childNames.add(child.name);
        child.parent = this;
    }

    /**
     * Combines the integer part of the map z with uniqueId into one float used as draw depth, so
     * entities on the same layer still differ. Example: z 3.7 and uniqueId 42 give the text
     * "3.42", so zDepth is 3.42; z -2.5 gives -2.42.
     */
    public void computeZDepth() {
        zDepth = Float.parseFloat((int) mapInfo.position[2] + "." + uniqueId);
    }

    /**
     * Walks backwards because each detachFromParent calls removeChild on this entity, which
     * shrinks children while the loop runs. Each child's parent goes back to the sentinel, and
     * removeChild has already dropped its name.
     */
    public void destroyChildren() {
        if (children != null) {
            for (int i = children.size() - 1; i >= 0; i--) {
                children.get(i).detachFromParent();
            }
            children.clear();
        }
    }

    public boolean isDestroyed() {
        return this.isDestroyed;
    }

    public void addChildren(ArrayList<Entity> list) {
        for (int i = 0; i < list.size(); i++) {
            addChild(list.get(i));
        }
    }
    /**
     * Walks up from this entity's parent and returns true if the proposed child is any ancestor,
     * stopping at a parent whose typeId is -1. Example: with A above B above C, C.addChild(A)
     * checks B, then finds that B's parent A equals the child, so it logs and refuses.
     */
    public boolean wouldCreateCycle(Entity child) {
        if (parent.typeId == -1) return false;

        if (parent.equals(child)) {
            Debug.log("CAN NOT ADD CHILD : CHILD IS PARENT  ", (short) 2);
            return true;
        }

        return parent.wouldCreateCycle(child);
    }
    /**
     * Removes the child from both lists when they exist. The child's parent is always reset to the
     * sentinel, even if the child was not in this entity's list.
     */
    public void removeChild(Entity child) {
        if (this.children != null) {
            children.remove(child);
            childNames.remove(child.name);
        }
        child.resetEntityRef();
    }
    /**
     * Tells the manager which entity it drives before storing it under index, where
     * onCinematicActivated later finds it by cinematic id.
     */
    public void addTimeLineManager(int index, EntityTimeLineManager controller) {
        controller.setEntity(this);
        this.timeLineManagers.put(index, controller);
    }
    /**
     * Children that report isEnabled are only marked for removal, and the others are detached.
     * Both lists then become null, so the next addChild recreates them, and finally this entity
     * leaves its own parent. The base isEnabled returns true, so here every child is marked.
     */
    public void removeAllChildren() {
        if (children != null) {
            for (int i = children.size() - 1; i >= 0; i--) {
                Entity kid = children.get(i);
                if (kid.isEnabled()) {
                    kid.setRemoved(true);
                } else {
                    kid.detachFromParent();
                }
            }
            this.children.clear();
            if (this.childNames != null)
                this.childNames.clear();
            this.children = null;
            this.childNames = null;
        }
        detachFromParent();
    }

    /**
     * The slot must be a GameSlot, because it is cast before attaching. The effect remembers the
     * slot and is tracked in vfxChildren.
     */
    public final void attachToContainer(Slot container, Entity vfx) {
        ((GameSlot) container).attachEntity(vfx);
        vfx.container = container;

        vfxChildren.add(vfx);
    }

    /**
     * Each registered cinematic is told to drop this entity, and its manager entry is removed
     * through the iterator, so the map ends empty. The active manager reference is cleared last.
     */
    public void stopCinematics() {
        Iterator<Integer> iterator = timeLineManagers.keyIterator();
        while (iterator.hasNext()) {
            timeLineManagers.get(iterator.next()).cinematic.removeEntity(this);
            iterator.remove();
        }

        if (this.timeLineManager != null) {
            isInCinematic = false;
            this.timeLineManager = null;
        }
    }

    /**
     * The comparisons are strict, so a position exactly on an edge counts as outside. Top is the
     * smaller y, as in the bounds fields.
     */
    public boolean isInsideRect(Rect r) {
        return this.position.x > r.getLeft() && this.position.x < r.getRight() && this.position.y > r.getTop() && this.position.y < r.getBottom();
    }
    /**
     * Calls onEntityUpdated on each listener in the order the listeners were added.
     */
    public final void notifyLifecycleCreated() {
        for (int i = 0; i < lifecycleListeners.size(); i++) lifecycleListeners.get(i).onEntityUpdated(this);
    }
    public boolean occlude() {

        return false;
    }
    public boolean isEnabled() {
        return true;
    }

    public void reset() {
        resetState();
    }
    /**
     * The listeners are cleared after being told, so a second call reaches nobody.
     */
    public final void notifyLifecycleDestroyed() {
        for (int i = 0; i < lifecycleListeners.size(); i++) lifecycleListeners.get(i).onEntityRemoved(this);
        lifecycleListeners.clear();
    }

    /**
     * Sets both current and maximum health, so 50 gives 50/50; setMaxHealth does the same.
     */
    public void setHealthValue(float value) {
        this.health = value;
        this.maxHealth = value;
    }
    /**
     * Needs parent to be non-null. The sentinel parent receives the removeChild call like any
     * other entity.
     */
    public void detachFromParent() {
        parent.removeChild(this);
    }
    /**
     * The base version just runs update(); updateAndNotify calls it before telling the listeners.
     */
    public void updatePool() {
        update();
    }

    public void setUpdateInterval(int interval) {
        this.updateInterval = interval;
    }
    /**
     * Captures the state that updateChildPositions compares against; updateFrame calls it before
     * any movement in the frame.
     */
    public void storePreviousPosition() {
        this.prevX = this.position.x;
        this.prevY = this.position.y;
        this.prevZ = this.positionZ;
    }
    /**
     * Leaving type 2 ("once") restarts the path, whatever the new type is, including 2 again; path
     * must be set in that case.
     */
    public void setPathType(int type) {
        int previousType = this.pathType;
        this.pathType = type;
        if (previousType == 2) {
            path.restart();
        }
    }
    /**
     * Acts on the cinematic of the active manager, so timeLineManager must be set, as it is
     * between onCinematicActivated and that cinematic's stop.
     */
    public final void onCinematicEvent(String event, String[] params) {
        Debug.log("Cinematic Event in " + name + " action " + event);
        executeCinematicAction(event, params, this.timeLineManager.cinematic);
    }
    public void setCinematicUpdateType(int val) {
        this.cinematicUpdateType = val;
    }
    /**
     * Looks the "arms" bone up once, and later calls keep the bone already found.
     * handleDebrisEvent passes it to DebrisPool, and it stays null for skeletons without that
     * bone.
     */
    public final void initArmsBone() {
        if (armsBone == null && animation != null && animation.spineSkeleton != null) {
            armsBone = animation.spineSkeleton.skeleton.findBone("arms");
        }
    }
    /**
     * When the cinematic names a linked entity, the whole command goes to that entity and nothing
     * happens here. params[1] holds the other entity's name: setParent makes this entity its
     * child, and setChild does the reverse. Unknown commands are ignored.
     */
    public void executeCinematicAction(String commandName, String[] params, Cinematic cinematic) {
        String entityLinkName = cinematic.linkedEntityName;

        if (entityLinkName != null) {
            PolygonMap.entitiesByName.get(entityLinkName).executeCinematicAction(commandName, params, cinematic);
            return;
        }

        switch (commandName) {
            case "hide": {
                this.isHidden = true;
                break;
            }
            case "unHide": {
                this.isHidden = false;
                break;
            }
            case "setParent": {
                Entity entity = PolygonMap.entitiesByName.get(params[1]);
                entity.addChild(this);
                break;
            }
            case "setChild": {
                Entity entity = PolygonMap.entitiesByName.get(params[1]);
                this.addChild(entity);
                break;
            }
            case "breakFromParent":
                this.detachFromParent();
                break;
            default:
                break;
        }
    }
    /**
     * Matching ignores case. A missing key gives -1, and an unknown value leaves the field
     * unchanged, which is -1 for a new entity.
     */
    public void readCinematicUpdateType(EntityMapInfo mapInfo) {
        String type = mapInfo.attributes.getOrDefault("cinematicUpdateType", null);
        if (type == null) {
            setCinematicUpdateType(-1);
        } else if (type.equalsIgnoreCase("updateAnimationAndCollision")) {
            setCinematicUpdateType(0);
        } else if (type.equalsIgnoreCase("updatePhysics")) {
            setCinematicUpdateType(1);
        }
    }
    /**
     * Looks the event data up by track time and spawns a random number of "generic" debris pieces,
     * with extraIds[0] as the lower bound and extraIds[1] + 1 as the upper bound. Example:
     * extraIds {2, 4} calls getRandomInt(2, 5).
     */
    public final void handleDebrisEvent(int spineEvent, float trackTime) {
        if (spineEvent == Constants.SPINE_EVENT_DEBRIS) {
            SpineEventData eventData = animation.spineSkeleton.eventDataMap.get(trackTime);
            int min = eventData.extraIds[0];
            int max = eventData.extraIds[1];

            int amount = PlatformService.getRandomInt(min, max + 1);
            for (int i = 0; i < amount; i++) {
                DebrisPool.spawn(this, "generic", armsBone, eventData.otherIds, eventData.altIds);
            }
        }
    }
    /**
     * Forwards the end of a cinematic to the entity it is linked to, if any.
     */
    public void propagateCinematicEnd(Cinematic childCinematic) {
        String entityLinkName = childCinematic.linkedEntityName;
        if (entityLinkName != null) {
            Entity arg = PolygonMap.entitiesByName.get(entityLinkName);
            arg.propagateCinematicEnd(childCinematic);
        }
    }
    /**
     * The speed is stored even without a skeleton, and when a skeleton exists its time scale
     * follows, so 0.5 plays at half speed. updateFrame overwrites this every frame with the
     * gameplay time scale.
     */
    public void setAnimationSpeed(float speed) {
        this.animationSpeed = speed;
        if (this.animation != null && this.animation.spineSkeleton != null) {
            this.animation.spineSkeleton.setTimeScale(speed);
        }
    }
    /**
     * Returns when a bone is already set or the parent has no animation. The bone named in
     * parentBone must exist in the parent's skeleton, or a RuntimeException names both; a bone
     * that is found triggers onChildLink.
     */
    public final void attachToParentBone() {

        if (this.parentBone != null || this.parent.animation == null) return;

        if (mapInfo != null && mapInfo.attributes != null && mapInfo.attributes.containsKey("parentBone")) {

            String parentBoneName = String.valueOf(mapInfo.attributes.get("parentBone"));
            this.parentBone = this.parent.animation.spineSkeleton.skeleton.findBone(parentBoneName);

            if (this.parentBone == null) {
                throw new RuntimeException("Parent Bone not found: " + parentBoneName + " in parent: " + parent);
            }
            onChildLink();
        }
    }
    /**
     * Compares by uniqueId, so a stop for a cinematic that has since been replaced does not clear
     * the newer one.
     */
    public final void onCinematicStop(Cinematic cinematic) {
        if (timeLineManager != null && timeLineManager.cinematic.uniqueId == cinematic.uniqueId) {
            timeLineManager = null;
            isInCinematic = false;
            propagateCinematicEnd(cinematic);
        }
    }
    public final void handleSpinePermanence(float spineEvent, String eventName) {
        if (spineEvent == 26.0F) {
            SpinePermanenceParticle.create(this, this.animation.spineSkeleton, eventName);
        }
    }
    /**
     * If a cinematic is already running here, its manager restarts from the beginning before
     * onCinematicStart is called.
     */
    public final void onCinematicUpdate(Cinematic cinematic) {
        if (isInCinematic) {
            this.timeLineManager.restart();
        }
        onCinematicStart(cinematic);
    }
    /**
     * Only "true" and "false", in any case, change followPlayerX, and a missing key gives false.
     * With "true", followPlayerXLerp comes from the attribute of that name and falls back to 0.5
     * when it is missing or not a number; for example, "fast" prints the parse error and uses 0.5.
     */
    public void readFollowPlayerX(EntityMapInfo mapInfo) {
        String rawFollowPlayerX = mapInfo.attributes.getOrDefault("followPlayerX", null);
        if (rawFollowPlayerX == null) {
            followPlayerX = false;
        } else if (rawFollowPlayerX.equalsIgnoreCase("true")) {
            followPlayerX = true;
            String rawLerp = mapInfo.attributes.getOrDefault("followPlayerXLerp", null);
            if (rawLerp != null) {
                try {
                    followPlayerXLerp = Float.parseFloat(rawLerp);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    followPlayerXLerp = 0.5F;
                }
            } else {
                followPlayerXLerp = 0.5F;
            }
        } else if (rawFollowPlayerX.equalsIgnoreCase("false")) {
            followPlayerX = false;
        }
    }
    public void setMaxHealth(float value) {
        this.maxHealth = value;
        this.health = value;
    }
    /**
     * Drops the HUD health bars owned by this entity once it has no health left.
     */
    public final void clearHudReferences() {
        // Nothing happens while health is above zero. At zero or below, each of the three slots is
        // checked separately and cleared if this entity owns it.
        if (health <= 0.0F) {
            if (ViewGameplay.hudHealthBar1 != null && ViewGameplay.hudHealthBar1.owner.uniqueId == uniqueId) {
                ViewGameplay.hudHealthBar1 = null;
            }
            if (ViewGameplay.hudHealthBar2 != null && ViewGameplay.hudHealthBar2.owner.uniqueId == uniqueId) {
                ViewGameplay.hudHealthBar2 = null;
            }
            if (ViewGameplay.hudHealthBar3 != null && ViewGameplay.hudHealthBar3.owner.uniqueId == uniqueId) {
                ViewGameplay.hudHealthBar3 = null;
            }
        }
    }
    /**
     * Only one cinematic drives an entity at a time, so a different active one is deactivated
     * first. The new manager must be registered under cinematic.getId(); otherwise start() is
     * called on null.
     */
    public final void onCinematicActivated(Cinematic cinematic) {
        if (this.timeLineManager != null && this.timeLineManager.cinematic.uniqueId != cinematic.uniqueId) {
            Debug.log("Deactivating Cinematic: " + this.timeLineManager.cinematic + " in  " + this + " because of: " + cinematic.name);
            this.timeLineManager.cinematic.deactivate();
        }
        EntityTimeLineManager manager = this.timeLineManager = timeLineManagers.get(cinematic.getId());
        isInCinematic = true;
        manager.start();
        onCinematicStarted(cinematic);
    }
    /**
     * Points parent at the shared InvalidEntity instance instead of null; the constructor and
     * removeChild rely on this.
     */
    public void resetEntityRef() {
        parent = InvalidEntity.getInstance();
    }
    /**
     * Spawns or stops the VFX described by the spine event at the given track time.
     */
    public final void handleVfxEvent(int event, float trackTime, String eventName) {
        if (animation == null) {
            return;
        }
        // Events are looked up by the track time they fire at. Spawning also requires animation to
        // be enabled, while stopping does not.
        SpineEventData eventData = animation.spineSkeleton.eventDataMap.get(trackTime);
        if (this.isAnimationEnabled && eventData != null && eventData.command == SpineEventData.Command.SPAWN_VFX) {
            if (animation != null && animation.spineSkeleton != null) {
                Debug.log("Received Particle Start Event: | " + this + "| " + eventName + " | anim: "
                        + PlatformService.getStringFromId(animation.currentAnimation));
                String boneName = eventData.boneName;
                float zOffset = eventData.drawOrder;
                int loops = eventData.loopCount;
                VFXData vfxData = eventData.vfxData;
                String vfxName = eventData.effectName;
                // A bone name such as "handL-handR" lists alternatives, and one of them is picked
                // by a random index between 0 and the count.
                if (boneName.contains("-")) {
                    String[] boneNames = boneName.split("-");
                    boneName = boneNames[PlatformService.getRandomInt(0, boneNames.length)];
                }
                Entity existing = vfxEntities.get(eventName);
                // && binds tighter than ||, so this spawns either when duplicates are off and
                // nothing is recorded for this event name yet, or whenever loopCount is 0 or more.
                // With allowDuplicateVfx true and loopCount -1, nothing spawns.
                if (!this.allowDuplicateVfx && existing == null || eventData.loopCount >= 0) {
                    String slotName = eventData.drawOrderSlot;
                    Entity vfx = null;
                    Slot slot;
                    if (slotName != null) {
                        slot = animation.spineSkeleton.skeleton.findSlot(slotName);
                    } else {
                        slot = null;
                    }
                    // A missing bone reports an error and ends the event without spawning
                    // anything.
                    Bone bone = animation.spineSkeleton.skeleton.findBone(boneName);
                    if (bone == null) {
                        GameError.showError("Bone missing: " + boneName + " from: " + animation.spineSkeleton.skeletonName + " in: " + this + " | anim: "
                                + PlatformService.getStringFromId(animation.currentAnimation), 1);
                        return;
                    }
                    // Without bone rotation, the angle is the event's boneIndex value as it
                    // stands.
                    float rotation = eventData.boneIndex;
                    if (eventData.boneRotation) {
                        rotation = bone.getWorldRotationX();
                        // The bone's own rotation is used, turned half a turn when the skeleton is
                        // not flipped in x (isFlipX), so the effect points the same way as the
                        // skeleton.
                        if (eventData.flipRotation && !animation.spineSkeleton.skeleton.isFlipX()) {
                            rotation += 180.0F;
                        }
                    }
                    // The first non-null list in vfxData picks the kind of effect: timeline,
                    // sprite, Spine, additive Spine, then particle names. Timeline effects always
                    // get -1 loops, an extra 90 degrees when they follow the bone, and are handled
                    // as ParticleFX.
                    if (vfxData.timelineNames != null) {
                        if (eventData.boneRotation) {
                            rotation += 90.0F;
                        }
                        vfx = VFXData.createEffectAt(vfxData, position, false, -1, rotation, bone.getScaleX(), false, this, true, bone);
                        if (vfx != null) {
                            ParticleFX particle = (ParticleFX) vfx;
                            if (eventData.hasBoneOption) {
                                particle.setRotation(rotation);
                            }
                            particle.refresh();
                            // The draw depth is the owner's zDepth plus the event's drawOrder plus
                            // hundredths from getRandomInt(10, 99). For example, zDepth 3.42,
                            // drawOrder 1 and a draw of 25 give 4.67.
                            particle.zDepth = zDepth + zOffset + PlatformService.getRandomInt(10, 99) / 100.0F;
                            onParticleSpawned(particle);
                        }
                    } else if (vfxData.spriteNames != null) {
                        vfx = VFXData.createEffectAt(vfxData, position, false, loops, rotation, bone.getScaleX(), false, this, true, bone);
                        if (vfx != null) {
                            vfx.zDepth = zDepth + zOffset + PlatformService.getRandomInt(10, 99) / 100.0F;
                        }
                    } else if (vfxData.spineIds != null) {
                        vfx = VFXData.createEffectAt(vfxData, position, false, loops, rotation, bone.getScaleX(), false, this, true, bone);
                        if (vfx != null) {
                            vfx.zDepth = zDepth + zOffset + PlatformService.getRandomInt(10, 99) / 100.0F;
                        }
                    } else if (vfxData.additiveSpineIds != null) {
                        // This is the only branch that passes false as the ninth argument.
                        vfx = VFXData.createEffectAt(vfxData, position, false, loops, rotation, bone.getScaleX(), false, this, false, bone);
                        if (vfx != null) {
                            vfx.zDepth = zDepth + zOffset + PlatformService.getRandomInt(10, 99) / 100.0F;
                        }
                    } else if (vfxData.particleNames != null && namedEntities.get(vfxName + "/" + boneName) == null) {
                        vfx = VFXData.createEffectAt(vfxData, position, false, loops, rotation, bone.getScaleX(), false, this, true, bone);
                        if (vfx != null) {
                            vfx.zDepth = zDepth + zOffset + PlatformService.getRandomInt(10, 99) / 100.0F;
                        }
                    }
                    if (vfx != null) {
                        // replace the previous VFX spawned for the same name and bone
                        Entity previous = namedEntities.get(vfxName + "/" + boneName);
                        // The replaced effect is wound down by its type. Type 354 stops emitting
                        // as a ParticleFX, 360 stops as a Trail, and a 433 whose animation
                        // loopCount is not -1 is left to end on its own. Anything else is marked
                        // for removal.
                        if (previous != null) {
                            int previousType = previous.typeId;
                            if (previousType == 354) {
                                ParticleFX particle = (ParticleFX) previous;
                                particle.stopEmission();
                                particle.refresh();
                            } else if (previousType == 360) {
                                ((Trail) previous).stopTrail();
                            } else if (previousType != 433 || previous.animation.loopCount == -1) {
                                previous.setRemoved(true);
                            }
                        }
                        // Both maps now point at the new effect, which is what the duplicate check
                        // above and the stop branch below read.
                        namedEntities.put(vfxName + "/" + boneName, vfx);
                        vfxEntities.put(eventName, vfx);
                        // With a draw-order slot, the effect is attached to that slot and tracked
                        // in vfxChildren.
                        if (slot != null) {
                            attachToContainer(slot, vfx);
                            return;
                        }
                    }
                    // Every path through the spawn branch returns, so the stop check below only
                    // sees events that were not handled as spawns.
                    return;
                }
                return;
            }
        }
        // A stop event finds the effect by the same "effect/bone" key. Particles only stop
        // emitting when Game.stopParticlesSmoothly is set, and everything else is marked for
        // removal; the map entry stays.
        if (eventData != null && eventData.command == SpineEventData.Command.STOP_VFX) {
            if (animation != null && animation.spineSkeleton != null) {
                Debug.log("Received Particle Stop Event: " + this + ": " + eventName);
                String vfxName = eventData.effectName;
                String boneName = eventData.boneName;
                Entity entity = namedEntities.get(vfxName + "/" + boneName);
                if (entity != null) {
                    if (entity.typeId == 354 && Game.stopParticlesSmoothly) {
                        ((ParticleFX) entity).stopEmission();
                    } else {
                        entity.setRemoved(true);
                    }
                }
            }
        }
    }
    /**
     * Only the name is stored; nothing here links this entity to the parent entity.
     */
    public void readParent(DictionaryKeyValue<String, String> attributes) {
        if (attributes.containsKey("parent")) {
            parentName = attributes.get("parent");
        }
    }
    /**
     * snapToEdge is set by the presence of its key. "pingPong" and "once", in any case, set 1 and
     * 2; "loop", a missing key or any other text leaves pathType unchanged, which is 0 on a new
     * entity.
     */
    public final void readPathType(EntityMapInfo mapInfo) {
        snapToEdge = mapInfo.attributes.containsKey("snapToEdge");
        String type;
        if (mapInfo.attributes.containsKey("pathType")) {
            type = mapInfo.attributes.get("pathType");
        } else {
            type = "loop";
        }
        if (type.equalsIgnoreCase("pingPong")) {
            pathType = 1;
        } else if (type.equalsIgnoreCase("once")) {
            pathType = 2;
        }
    }
    /**
     * onUpdateStart runs on every call, but timeline work and onUpdateEnd only run when a manager
     * exists. Type 0 updates animation and collision, type 1 runs updateVisuals, and -1 runs the
     * timeline alone.
     */
    public final void updateCinematic() {
        onUpdateStart();

        if (this.timeLineManager != null) {
            this.timeLineManager.update();

            // Update animation and collision based on cinematic update type
            if (this.cinematicUpdateType == 0) {
                if (this.animation != null) this.animation.update();
                if (this.gameObject != null && this.gameObject.collision != null)
                    this.gameObject.collision.update();
            } else if (this.cinematicUpdateType == 1) {
                this.updateVisuals();
            }
            onUpdateEnd();
        }
    }
    /**
     * Names come from entitiesToDrawForTuts, split at "|". A name with no entity leaves a null
     * slot, and any exception is printed and leaves the array filled only as far as it got.
     */
    public void loadTutorialEntities() {
        if (mapInfo == null || mapInfo.attributes == null) return;

        try {
            String entitiesNames = mapInfo.attributes.get("entitiesToDrawForTuts");
            if (entitiesNames != null) {
                String args[] = Utility.splitString(entitiesNames, "\\|");
                this.tutorialEntities = new Entity[args.length];
                for (int i = 0; i < tutorialEntities.length; i++) {
                    tutorialEntities[i] = PolygonMap.entitiesByName.get(args[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds a new Point from the array instead of writing into the current one, so a reference
     * taken to the old position keeps the old coordinates.
     */
    public void setPosition(float[] position) {
        this.position = new Point(position);
    }
    public void updateCache() {
        onRefresh();
    }
    public void setRemoved(boolean val) {
        this.isMarkedForRemoval = val;
    }
    /**
     * Runs the pooled update, then calls onEntityUpdated on each listener.
     */
    public final void updateAndNotify() {
        updatePool();
        notifyLifecycleCreated();
    }
    /**
     * Only moves entities flagged with snapToEdge; other entities ignore the call.
     */
    public void setPositionIfSnapped(float x, float y) {
        if (snapToEdge) {
            this.position.x = x;
            this.position.y = y;
        }
    }
    /**
     * Sets the x, y and z scale to one value. The field named scale is not touched, and setScaleXY
     * leaves scaleZ unchanged.
     */
    public void setScale(float scaleXY) {
        scaleValue = scaleXY;
        scaleY = scaleXY;
        scaleZ = scaleXY;
    }
    public void setScaleXY(float x, float y) {
        scaleValue = x;
        scaleY = y;
    }
    /**
     * Wraps this entity in a new Parachute that carries it as a child. The copied map info gets a
     * random name, loses the copied parent key and records this entity under activeWithChild,
     * while this entity's own attributes now name the parachute as parent. Gravity and maximum
     * downward velocity are copied only when non-zero, so the "0" defaults add nothing, and
     * non-numeric values throw. The parachute is placed at zDepth minus 1 and registered under
     * this entity's name and attributes.
     */
    public void spawnParachute() {
        float parachuteGravity = Float.parseFloat(mapInfo.attributes.getOrDefault("parachuteGravity", "0"));
        float parachuteDownwardFriction = Float.parseFloat(mapInfo.attributes.getOrDefault("parachuteMaxDownwardVelocity", "0"));

        EntityMapInfo emi = new EntityMapInfo(mapInfo);
        emi.name = "parachute." + PlatformService.getRandomInt(111, 555);
        mapInfo.attributes.put("parent", emi.name);
        emi.attributes.put("activeWithChild", mapInfo.name);
        emi.attributes.remove("parent");

        if (parachuteGravity != 0) emi.attributes.put("gravity", parachuteGravity + "");
        if (parachuteDownwardFriction != 0) emi.attributes.put("maxDownwardVelocity", parachuteDownwardFriction + "");

        emi.position = new float[]{position.x, position.y, zDepth - 1.0F};

        Parachute par = new Parachute(emi);
        par.addChild(this);
        par.gameObject = null;
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), par, mapInfo.name, mapInfo.attributes);
    }
    /**
     * Both flags follow the same rule: "true" or "false" in any case sets the flag, a missing key
     * gives false, and any other text leaves it unchanged.
     */
    public void readSpawnAtPlayer(EntityMapInfo mapInfo) {
        String rawStringSpawnPlayerX = mapInfo.attributes.getOrDefault("spawnAtPlayerX", null);
        if (rawStringSpawnPlayerX == null) {
            spawnAtPlayerX = false;
        } else if (rawStringSpawnPlayerX.equalsIgnoreCase("true")) {
            spawnAtPlayerX = true;
        } else if (rawStringSpawnPlayerX.equalsIgnoreCase("false")) {
            spawnAtPlayerX = false;
        }

        String rawStringSpawnPlayerY = mapInfo.attributes.getOrDefault("spawnAtPlayerY", null);
        if (rawStringSpawnPlayerY == null) {
            spawnAtPlayerY = false;
        } else if (rawStringSpawnPlayerY.equalsIgnoreCase("true")) {
            spawnAtPlayerY = true;
        } else if (rawStringSpawnPlayerY.equalsIgnoreCase("false")) {
            spawnAtPlayerY = false;
        }
    }
    /**
     * Must run after every entity is registered in PolygonMap.entitiesByName, since the tutorial,
     * switch and spawner lookups resolve names there. attachToParentBone also needs the parent
     * link to exist, and the subclass's onCreated runs before the arms bone is looked up.
     */
    public final void onAllObjectsCreated() {
        Debug.log("onCreatedAllObjects call for: " + this);

        loadTutorialEntities();
        initSwitches();
        initBulletSpawners();
        attachToParentBone();
        onCreated();
        initArmsBone();
    }
    public void initColor(EntityMapInfo mapInfo) {
        this.color = new Color(mapInfo.color[0], mapInfo.color[1], mapInfo.color[2], mapInfo.color[3]);
    }
    /**
     * Runs the subclass's deallocate and onDeallocate hooks before handing this entity to
     * Deallocator.
     */
    public final void release() {
        deallocate();
        onDeallocate();
        Deallocator.deallocate(this, null, false);
    }
    /**
     * While the camera controller is active, volumeScale is reset to maxVolume on every frame.
     */
    public void updateCameraScale() {
        if (CameraController.isActive()) {
            resetVolume();
        }
    }
    /**
     * maxVolume keeps its current value, 1.0 by default, when the key is absent; a non-numeric
     * value throws.
     */
    public void readMaxVolume(EntityMapInfo mapInfo) {
        this.maxVolume = mapInfo.attributes.containsKey("maxVolume") ? Float.parseFloat(mapInfo.attributes.get("maxVolume")) : this.maxVolume;
        Boolean.parseBoolean(mapInfo.attributes.getOrDefault("useVolumeScaling", "true"));
    }
    public void onPathCreated(PathWay p) {
        Debug.log("Created Path with name " + p.pathName);
    }
    public void resetVolume() {
        volumeScale = maxVolume;
    }
    /**
     * onPreCleanup runs before any effect or the animation is stopped. Each named effect is then
     * wound down by type: 354 stops emitting, 433 sprite effects are removed only when they loop
     * forever (loops -1), 361 stops emitting, and others are removed. After that the animation
     * stops, onRefresh runs, dead HUD references are dropped, listeners receive onEntityRemoved,
     * and cinematics let go of this entity.
     */
    public final void cleanup() {
        onPreCleanup();

        onPostCleanup();

        //stop all vfx
        Iterator<String> iterator = namedEntities.keyIterator();
        while (iterator.hasNext()) {
            String vfxName = iterator.next();
            Entity entity = namedEntities.get(vfxName);
            if (entity.typeId == 354) {
                ParticleFX particle = (ParticleFX) entity;
                particle.stopEmission();
                particle.refresh();
            } else if (entity.typeId == 433) {
                SpriteVFX vfx = (SpriteVFX) entity;
                if (vfx.loops == -1) {
                    vfx.setRemoved(true);
                }
            } else if (entity.typeId == 361) {
                GdxParticleVFX particleVFX = (GdxParticleVFX) entity;
                particleVFX.stopEmission();
            } else {
                entity.setRemoved(true);
            }
        }

        stopAnimation();

        updateCache();
        // Reset any HUD references that may still point to this now-removed entity.
        clearHudReferences();

        notifyLifecycleDestroyed();
        stopCinematics();
    }
    /**
     * Recurses depth-first through the tree; the base version does no work at each node.
     */
    public void updateChildren() {
        if (children != null)
            for (int i = 0; i < this.children.size(); i++) {
                Entity kid = this.children.get(i);
                kid.updateChildren();
            }
    }
    public boolean hasCollision() {
        return this.gameObject != null && this.gameObject.collision != null;
    }

    public boolean isRemoved() {
        return this.isMarkedForRemoval;
    }

    /**
     * initBar runs first. A bar styled for a HUD slot then moves into the matching ViewGameplay
     * slot and this entity drops it, while a bar of any other style stays. updateHealthBars keeps
     * updating a moved bar through the slot's owner check.
     */
    public final void removeHealthBar() {
        healthBar.initBar();

        if (healthBar.style == Constants.SHOW_HP_BAR.HUD_SLOT_1) {
            ViewGameplay.hudHealthBar1 = healthBar;
            healthBar = null;
        } else if (healthBar.style == Constants.SHOW_HP_BAR.HUD_SLOT_2) {
            ViewGameplay.hudHealthBar2 = healthBar;
            healthBar = null;
        } else if (healthBar.style == Constants.SHOW_HP_BAR.HUD_SLOT_3) {
            ViewGameplay.hudHealthBar3 = healthBar;
            healthBar = null;
        }
    }
    public void refreshState() {
        resetAndNotify();
    }
    /**
     * Each link is drawn as two segments meeting at the midpoint, with the parent half and the
     * child half in different colours, so the direction of the link can be read.
     */
    public void drawChildLinks(PolygonBatch g, Point cameraOffSet) {
        if (children != null) {
            for (int i = 0; i < this.children.size(); i++) {
                Entity kid = this.children.get(i);
                Bitmap.drawLine(g, position.x - cameraOffSet.x, position.y - cameraOffSet.y, (kid.position.x + this.position.x) / 2.0F - cameraOffSet.x, (kid.position.y + this.position.y) / 2.0F - cameraOffSet.y, 3, 0, 255, 0, 255);
                Bitmap.drawLine(g, (kid.position.x + this.position.x) / 2.0F - cameraOffSet.x, (kid.position.y + this.position.y) / 2.0F - cameraOffSet.y, kid.position.x - cameraOffSet.x, kid.position.y - cameraOffSet.y, 3, 255, 165, 0, 255);
            }
        }
    }
    /**
     * Each edge of the stored bounds gets its own colour; the bounds are whatever updateBounds or
     * a subclass last stored.
     */
    public void drawBoundsDebug(PolygonBatch g, Point cameraOffSet) {
        if (Debug.showBounds) {
            Bitmap.drawLine(g, boundsLeft - cameraOffSet.x, boundsTop - cameraOffSet.y, boundsLeft - cameraOffSet.x, boundsBottom - cameraOffSet.y, 3, 255, 255, 0, 255);
            Bitmap.drawLine(g, boundsRight - cameraOffSet.x, boundsTop - cameraOffSet.y, boundsRight - cameraOffSet.x, boundsBottom - cameraOffSet.y, 3, 255, 150, 0, 255);
            Bitmap.drawLine(g, boundsRight - cameraOffSet.x, boundsTop - cameraOffSet.y, boundsLeft - cameraOffSet.x, boundsTop - cameraOffSet.y, 3, 64, 224, 208, 255);
            Bitmap.drawLine(g, boundsRight - cameraOffSet.x, boundsBottom - cameraOffSet.y, boundsLeft - cameraOffSet.x, boundsBottom - cameraOffSet.y, 3, 0, 0, 255, 255);
        }
    }
    public void setDrawable(boolean enabled) {
        this.isDrawable = enabled;
    }
    public void drawPointDebug(PolygonBatch g, Point cameraOffSet) {
        if (Debug.showPositions) {
            Bitmap.drawPointDifference(g, this.position, cameraOffSet);
        }
    }
    public void onSwitchFloat(Switch_v2 s, String attribute, float value) {
        Debug.log("===", (short) 2);
        Debug.log("Switch event called for: " + this.name + ", but has not been implemented", (short) 2);
        Debug.log("Switch: " + s + ", Attribute: " + attribute + ", value: " + value, (short) 2);
        Debug.log("===", (short) 2);
    }
    /**
     * Clears the destroyed flag, then stops the animation and resets the cinematic timelines
     * through refreshState.
     */
    public final void reactivate() {
        this.isDestroyed = false;
        refreshState();
    }
    /**
     * drawSelfDebug runs first. The optional box is a translucent fill of the bounds, with its
     * size taken through Math.abs so either edge order works.
     */
    public final void drawSelf(PolygonBatch g, Point cameraOffSet) {
        this.drawSelfDebug(g, cameraOffSet);

        if (showDebugBox) {
            Bitmap.drawFilledRect(g, this.boundsLeft - cameraOffSet.x, this.boundsTop - cameraOffSet.y, Math.abs(this.boundsLeft - this.boundsRight), Math.abs(this.boundsTop - this.boundsBottom), 0, 255, 0, 150);
        }
    }
    public void onSwitchString(Switch_v2 s, String attribute, String value) {
        Debug.log("===", (short) 2);
        Debug.log("Switch event called for: " + this.name + ", but has not been implemented", (short) 2);
        Debug.log("Switch: " + s + ", Attribute: " + attribute + ", value: " + value, (short) 2);
        Debug.log("===", (short) 2);
    }
    /**
     * Only the timelines of the cinematic running now are reset; with none active, this does
     * nothing.
     */
    public final void notifyCinematicTimeLines() {
        if (this.timeLineManager != null) {
            Iterator<CinematicTimeLine> i = this.timeLineManager.timeLines.iterator();
            while (i.hasNext()) {
                CinematicTimeLine source = i.next();
                source.reset(this);
            }
        }
    }
    /**
     * Attribute names match in any case. positionY is negated, so a switch value of 120 puts the
     * entity at y -120. A reset value of -999 returns before onSwitchFloat, and HP sets both
     * current and maximum health. Every other path then calls onSwitchFloat, even after the
     * attribute was handled here.
     */
    public final void handleSwitchFloat(Switch_v2 s, String attribute, float value) {
        if (attribute.equalsIgnoreCase("positionX")) {
            this.position.x = value;
        } else if (attribute.equalsIgnoreCase("positionY")) {
            this.position.y = -value;
        } else if (attribute.equalsIgnoreCase("reset")) {
            if (value == -999.0F) return;
            this.reset();
        } else if (attribute.equalsIgnoreCase("HP")) {
            this.setMaxHealth(value);
        }
        onSwitchFloat(s, attribute, value);
    }
    /**
     * Stops the Spine animation and resets the running cinematic's timelines against this entity;
     * refreshState and reactivate lead here.
     */
    public void resetAndNotify() {
        stopAnimation();
        notifyCinematicTimeLines();
    }
    /**
     * Unlike handleSwitchFloat, attribute names and values must match exactly, case included. The
     * value is another entity's name for parent links, and a path name, direction or type for the
     * path commands. Attributes not listed go to onSwitchString.
     */
    public final void handleSwitchString(Switch_v2 s, String attribute, String value) {
        switch (attribute) {
            case "setParent": {
                Entity entity = PolygonMap.entitiesByName.get(value);
                entity.addChild(this);
                break;
            }
            case "setChild": {
                Entity entity = PolygonMap.entitiesByName.get(value);
                this.addChild(entity);
                break;
            }
            case "breakFromParent":
                this.detachFromParent();
                break;
            case "changeDirection": {
                // Needs a path to already be assigned.
                this.path.changeDirection(value);
                break;
            }
            case "changePath":
                PathWay.assignPath(this, value, -1);
                break;
            // An unknown type falls back to pingPong here, while readPathType keeps loop for
            // unknown text.
            case "changePathType": {

                switch (value) {
                    case "loop": {
                        this.setPathType(0);
                        break;
                    }
                    case "once": {
                        this.setPathType(2);
                        break;
                    }
                    case "pingPong": {
                        this.setPathType(1);
                        break;
                    }
                    default: {
                        this.setPathType(1);
                        break;
                    }
                }
                break;
            }

            case "hpBarVisible": {
                switch (value) {
                    case "true":
                        // Only "true" does anything: it moves a bar whose style is not ON_ENTITY
                        // to its HUD slot.
                        if (healthBar != null && healthBar.style != Constants.SHOW_HP_BAR.ON_ENTITY)

                            removeHealthBar();
                        break;
                }
                break;
            }

            default:
                onSwitchString(s, attribute, value);
        }
    }
    public void stopAnimation() {
        if (animation != null && animation.spineSkeleton != null) {
            animation.spineSkeleton.stop();
        }
    }
    public float getBoundsBottom() {
        return boundsBottom;
    }
    /**
     * The event name must contain a comma, and the text after the first comma, up to any second
     * comma, is the switch key. For example, "switchEvent,door" activates the switch stored as
     * "door"; an unknown key does nothing.
     */
    public final void handleSwitchEvent(String event) {
        String split[] = event.split(",");

        Switch_v2 s = switches.get(split[1]);

        if (s != null) {
            s.activateSwitch();
        }
    }
    /**
     * Uses the same format as handleSwitchEvent, but with the bulletSpawners map.
     */
    public final void handleBulletSpawnerEvent(String event) {
        String split[] = event.split(",");

        BulletSpawner spawner = bulletSpawners.get(split[1]);

        if (spawner != null) {
            spawner.activate();
        }
    }
    public void disableAnimation() {
        this.isAnimationEnabled = false;
    }
    /**
     * A showHPBar value containing "small" gives a small bar, and any other value the bigTop
     * style. Fading is on unless fadeOutBar is set to something other than exactly "true". Without
     * showHPBar, the entity has no bar.
     */
    public HealthBar createHealthBar(EntityMapInfo eMapInfo) {
        String hpBarDefined;
        if ((hpBarDefined = eMapInfo.attributes.get("showHPBar")) != null) {
            HealthBar hpBar = new HealthBar(this, !hpBarDefined.contains("small") ? "bigTop" : "small", this.position);
            String fadeBar = eMapInfo.attributes.getOrDefault("fadeOutBar", "true");
            if (fadeBar.equals("true")) {
                hpBar.fadeEnabled = true;
            }
            return hpBar;

        }
        return null;
    }
    public void enableAnimation() {
        this.isAnimationEnabled = true;
    }
    public float getCollisionScale() {
        return getDefaultWidth();
    }
    /**
     * Entities attached to a slot skip drawVisual here. The lines are only collected, not drawn;
     * HP and damage appear only for entities with a game object and a non-zero value.
     */
    public void drawDebugInfo(PolygonBatch batch, Point cameraOffSet) {
        debugLines.clear();

        if (container == null) {
            drawVisual(batch, cameraOffSet);
        }

        if (Debug.showDebugInfo) {
            if (this.gameObject != null) {
                if (this.maxHealth != 0.0F) {
                    debugLines.add("HP: " + this.health + " / " + this.maxHealth);
                }
                if (this.damage != 0.0F) {
                    debugLines.add("dmg: " + this.damage);
                }
            }

            // Animation name
            if (this.animation != null && animation.spineSkeleton != null) {
                String animName = PlatformService.getStringFromId(this.animation.currentAnimation);

                if (animName != null) debugLines.add("anim: " + animName);
            }
        }
    }
    public float getBoundsLeft() {
        return boundsLeft;
    }
    public void drawChildren(PolygonBatch g, Point cameraOffSet) {
        if (this.tutorialEntities != null) {
            for (int i = 0; i < tutorialEntities.length; i++) {
                tutorialEntities[i].drawEntity(g, cameraOffSet);
            }
        }
    }
    /**
     * Runs each handler in a fixed order: VFX, permanence particles, debris, then switch and
     * bullet spawner events when the name contains their marker, a trail for event 75 when trail
     * data exists for the id of the event name, and last the subclass's handleAnimationEvent.
     */
    @Override
    public void onAnimationEvent(int event, float trackTime, String eventName) {
        handleVfxEvent(event, trackTime, eventName);
        handleSpinePermanence(trackTime, eventName);
        handleDebrisEvent(event, trackTime);
        if (eventName.contains("switchEvent")) {
            handleSwitchEvent(eventName);
        }
        if (eventName.contains("bulletSpawnerEvent")) {
            handleBulletSpawnerEvent(eventName);
        }
        if (event == 75 && eventName != null && Trail.trailDataMap != null) {
            int trailKey = PlatformService.getIdFromName(eventName);
            TrailJsonData data = Trail.trailDataMap.get(trailKey);
            if (data != null) {
                Trail.createTrailFromData(data, position.x, position.y, false, null, this);
            }
        }
        handleAnimationEvent(event, trackTime, eventName);
    }
    public float getBoundsRight() {
        return boundsRight;
    }
    public void drawChildrenFront(PolygonBatch g, Point cameraOffSet) {
        if (this.tutorialEntities != null) {
            for (int i = 0; i < tutorialEntities.length; i++) {
                tutorialEntities[i].drawEntity(g, cameraOffSet);
            }
        }
    }
    public float getScaleValue() {
        return scaleValue;
    }
    /**
     * Moves each child by this frame's change since storePreviousPosition, with the angle change
     * in degrees and its cosine and sine computed once for all children. Example: moving 10 right
     * while turning 90 degrees shifts each child 10 right, then swings it a quarter turn about
     * this entity's new position. Nothing happens when position and angle are unchanged.
     */
    public void updateChildPositions() {
        if (children == null) return;

        float xDif = this.position.x - this.prevX;
        float yDif = this.position.y - this.prevY;
        float zDif = this.positionZ - this.prevZ;

        if (xDif != 0 || zDif != 0 || yDif != 0) {
            float cosTheta = Utility.cosDegrees(zDif);
            float sinTheta = Utility.sinDegrees(zDif);

            for (int i = 0; i < children.size(); i++) {
                Entity entity = children.get(i);

                entity.moveBy(xDif, yDif, zDif, cosTheta, sinTheta);
            }
        }
    }

    public float getScaleY() {
        return scaleY;
    }
    /**
     * The blend function is set on every call, so the mode chosen for typeId 9997 does not carry
     * over to the next entity drawn with the same batch. With Debug.hideGameObjects set, only
     * entities that have no game object and are not VFX, AdditiveVFX or ParticleFX are still
     * drawn.
     */
    public void drawVisual(PolygonBatch g, Point cameraOffSet) {
        if (this.typeId == 9997) {
            g.setBlendFunction(774, 1);
        } else {
            g.setBlendFunction(770, 771);
        }

        if (!Debug.hideGameObjects || this.gameObject == null && !(this instanceof VFX) && !(this instanceof AdditiveVFX) && !(this instanceof ParticleFX)) {
            this.drawEntity(g, cameraOffSet);

            drawHealthBar(g, cameraOffSet);

        }
    }
    /**
     * A frame with showDebugBox set does nothing. Otherwise the previous position is stored before
     * any movement, so children later follow this frame's change, and a running cinematic replaces
     * updateVisuals. updateLogic runs when updateCounter reaches updateInterval, so an interval of
     * 3 runs it every third frame, and 0 or 1 every frame. Children, health bars and postUpdate
     * come last.
     */
    public final void updateFrame() {
        if (showDebugBox) return;

        setAnimationSpeed(ViewGameplay.getTimeScale());
        {
            storePreviousPosition();

            updateCameraScale();


            if (isInCinematic) {
                updateCinematic();
            } else {
                updateVisuals();
            }
            updateCounter++;
            if (updateCounter >= updateInterval) {
                updateCounter = 0;
                updateLogic();
            }
            updateChildPositions();
            updateHealthBars();
            postUpdate();
        }
    }


    public float getScaleZ() {
        return scaleZ;
    }
    public void drawHealthBar(PolygonBatch g, Point cameraOffSet) {
        if (healthBar != null) {
            healthBar.drawOverlay(g, cameraOffSet);
        }
    }
    /**
     * Stores this child's previous position, translates it, then rotates it about its parent's
     * position using the parent's cosine and sine; the two additions set the position to the
     * rotated point. The map's entity grid is updated for entities with a game object, and this
     * child's own children follow its displacement through updateChildPositions.
     */
    public void moveBy(float x, float y, float zRot, float cosTheta, float sinTheta) {
        storePreviousPosition();

        this.position.x += x;
        this.position.y += y;

        float rotatedX = Utility.rotatePointX(parent.position.x, parent.position.y, position.x, position.y, cosTheta, sinTheta);
        float rotatedY = Utility.rotatePointY(parent.position.x, parent.position.y, position.x, position.y, cosTheta, sinTheta);

        // Apply the x, y offsets after rotating
        this.position.x += (rotatedX - position.x);
        this.position.y += (rotatedY - position.y);

        if (PolygonMap.getInstance() != null && this.gameObject != null) PolygonMap.getInstance().entityGrid.updateEntity(this);
        updateChildPositions();
    }
    @Override
    public String toString() {
        return "[" + this.getClass().getSimpleName() + " :: " + name + "]";
    }
    public float getBoundsTop() {
        return boundsTop;
    }
    public void drawFrame(PolygonBatch g) {

    }
    public float getDefaultWidth() {
        return 0.0F;
    }
    /**
     * A bar held by this entity is updated directly; otherwise the first HUD slot this entity owns
     * is updated. HUD references for a dead owner are dropped afterwards.
     */
    public final void updateHealthBars() {

        if (healthBar != null) {
            healthBar.updateBar();
        } else if (ViewGameplay.hudHealthBar1 != null && ViewGameplay.hudHealthBar1.owner.uniqueId == uniqueId) {
            ViewGameplay.hudHealthBar1.updateBar();
        } else if (ViewGameplay.hudHealthBar2 != null && ViewGameplay.hudHealthBar2.owner.uniqueId == uniqueId) {
            ViewGameplay.hudHealthBar2.updateBar();
        } else if (ViewGameplay.hudHealthBar3 != null && ViewGameplay.hudHealthBar3.owner.uniqueId == uniqueId) {
            ViewGameplay.hudHealthBar3.updateBar();
        }
        // Remove references if the tracked entity is dead (hp <= 0)
        clearHudReferences();
    }
    @Override
    public void onAnimationComplete(int eventValue) {
        handleInteraction(eventValue);
    }
    public float getDefaultHeight() {
        return 0.0F;
    }
    /**
     * Reads "key-name" pairs separated by commas, with the "---" default meaning none. For
     * example, "a-gun1,b-gun2" stores entity gun1 under a and gun2 under b. A named entity of
     * another type throws ClassCastException, and an unknown name stores null, which
     * handleBulletSpawnerEvent skips.
     */
    public final void initBulletSpawners() {
        if (mapInfo != null && mapInfo.attributes != null) {
            String bulletData = mapInfo.attributes.getOrDefault("bulletSpawnerToActivate", "---");
            if (bulletData.equals("---")) return;
            String[] listOfSpawners = bulletData.split(",");
            for (int i = 0; i < listOfSpawners.length; i++) {
                String split[] = listOfSpawners[i].split("-");
                bulletSpawners.put(split[0], ((BulletSpawner) PolygonMap.entitiesByName.get(split[1])));
            }
        }
    }
    /**
     * isDisposing makes calls back into this entity return at once when they come from the parent
     * and children it disposes, each of which disposes its own parent and children in turn. Maps
     * and lists are cleared before their references are nulled. The flag is reset at the end, and
     * a later call finds the fields null and skips them.
     */
    public void dispose() {
        if(isDisposing)return;
        isDisposing=true;
        if(mapInfo!=null)mapInfo.dispose();
        mapInfo=null;
        if(originalMapInfo!=null)originalMapInfo.dispose();
        originalMapInfo=null;
        if(switches!=null)
        {
            Iterator<String> it=switches.keyIterator();
            while (it.hasNext())
            {
                Switch_v2 switchEntity=switches.get(it.next());
                if(switchEntity!=null)
                {
                    switchEntity.dispose();
                }

            }
            switches.clear();
        }
        switches=null;
        if(bulletSpawners!=null)
        {
            Iterator<String> it=bulletSpawners.keyIterator();
            while (it.hasNext())
            {
                BulletSpawner spawner=bulletSpawners.get(it.next());
                if(spawner!=null)
                {
                    spawner.dispose();
                }
            }
            bulletSpawners.clear();
        }
        bulletSpawners=null;
        if(gameObject!=null)
        {
            gameObject.dispose();
        }
        gameObject=null;
        if (position != null)position.dispose();
        position=null;
        if(velocity!=null)velocity.dispose();
        velocity=null;
        if(enemy!=null)enemy.dispose();
        enemy=null;
        if(bullet!=null)bullet.dispose();
        bullet=null;
        this.color=null;
        if(path!=null)path.dispose();
        path=null;
        if(parent!=null)parent.dispose();
        parent=null;
        if(children!=null)
        {
            for (int i=0;i<children.size();i++)
            {
                if(children.get(i)!=null)
                {
                    children.get(i).dispose();
                }
            }
            children.clear();
        }
        children=null;
        if(childNames!=null)
        {
            childNames.clear();
        }
        childNames=null;
        boneIndexes=null;
        if(lifecycleListeners!=null)lifecycleListeners.clear();
        lifecycleListeners=null;
        if(timeLineManager!=null)timeLineManager.dispose();
        timeLineManager=null;
        if(pivot!=null)pivot.dispose();
        pivot=null;
        if(pointScale!=null)pointScale.dispose();
        pointScale=null;
        eventNames=null;
        if(wave!=null)wave.dispose();
        wave=null;
        attachBone=null;
        if (healthBar != null) healthBar.dispose();
        healthBar = null;
        isDisposing=false;
    }
    public int getId() {
        return uniqueId;
    }
    /**
     * Uses the same format as initBulletSpawners, but reads switchToActivate and resolves names to
     * Switch_v2 entities.
     */
    public final void initSwitches() {
        if (mapInfo == null || mapInfo.attributes == null) return;

        String switchData = mapInfo.attributes.getOrDefault("switchToActivate", "---");
        if (switchData.equals("---")) return;
        String[] listOfSwitches = switchData.split(",");
        for (int i = 0; i < listOfSwitches.length; i++) {
            String split[] = listOfSwitches[i].split("-");
            switches.put(split[0], ((Switch_v2) PolygonMap.entitiesByName.get(split[1])));
        }
    }
    public static void clearStatic() {
    }
    public static void clearBitmap(Bitmap img) {

    }
    public boolean onCollision(Collision collision) {
        return false;
    }
    public PolygonFace[] getPolygonFaces() {
        return null;
    }
    public void handleAnimationEvent(int spineWEvent, float trackTime, String eventName) {
    }
    /**
     * Called from onAnimationComplete with the completion value.
     */
    public abstract void handleInteraction(int eventValue);
    public void resetState() {
    }
    /**
     * Run from updateFrame once every updateInterval frames.
     */
    public abstract void updateLogic();

    public void drawEntity(PolygonBatch g, Point cameraOffSet) {
    }

    public void updateVisuals() {
    }

    public void onFinalize() {
    }

    public void onRefresh() {
    }
    public boolean isInRect(Rect r) {

        return true;
    }
    public void onLateUpdate() {

    }
    public void onUpdateStart() {

    }
    public void onUpdateEnd() {
    }
    public void postUpdate() {

    }
    public void update() {
    }
    public void onCreated() {
    }
    public void onCinematicStarted(Cinematic cinematic) {

    }
    public void onCinematicTimeLine(CinematicTimeLine timeLine, float index, Cinematic cinematic) {
    }
    public void onCinematicStart(Cinematic cinematic) {

    }
    public void onInit() {

    }
    public void onDetach() {

    }
    public void onChildAdded(int EntityID, Entity entity) {

    }
    public void onVfxFinished(VFX VFX, int action) {
    }
    public void onVfxEvent(VFX VFX, int event, float trackTime, String e) {
    }
    public void onSpriteVfxFinished(SpriteVFX vfx, int action) {
    }
    public void onAdditiveVfxFinished(AdditiveVFX vfx, int action) {
    }
    public void onAdditiveVfxEvent(AdditiveVFX vfx, int event, float trackTime, String e) {
    }
    public void onFireVfxFinished(FireVFX vfx, int action) {
    }
    public void onFireVfxEvent(FireVFX vfx, int event, float trackTime, String e) {
    }
    public void onParticleSpawned(ParticleFX particle) {
    }
    public void onLayerChanged(int new_layer) {

    }
    public void onDeallocate() {

    }
    public void onChildLink() {

    }
    public void deallocate() {

    }
    public void onPreCleanup() {

    }
    public final void onPostCleanup() {
    }
    public void onSpineIntEvent(int spineIntEventType, int valueInput, int syncId) {

    }
    public void onSpineTriggered(int valueInput, int valueQ, int syncId) {

    }
    public void onEventWithParams(String eventName, float p1, float p2, float p3, float p4, float p5, float p6) {

    }
    public boolean isWithinRect(Rect r) {


        return true;
    }
    @Override
    public void onEvent(int first, int second) {
    }
    public void drawOverlay(ModelBatch graphics, Point cameraOffset) {


    }
    public void drawSelfDebug(PolygonBatch g, Point cameraOffSet) {
    }
    public void drawForeground(PolygonBatch g, Point cameraOffSet) {
    }
    public void drawBackground(PolygonBatch g, Point cameraOffSet) {
    }
    /**
     * Collapses the bounds to a zero-size box at the current position.
     */
    public void updateBounds() {
        boundsLeft = boundsRight = position.x;
        boundsTop = boundsBottom = position.y;
    }
    public void onRiderReleased() {
        linkedEntity = null;
    }
}
