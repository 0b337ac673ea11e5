/*
 * Defines an enemy node that links to other nodes into master and slave chains, with a laser beam
 * from each master to its slave that turns on and off on two timers. Settings come from a CSV
 * config loaded once into a static field shared by every node, and per-entity map attributes
 * override them, so loadConfig must run before loadAttributes. linkToBelongsTo, reached through
 * loadTutorialEntities, wires the nodes named in belongsTo as slaves and gives each of them its
 * beam. Each frame, updateDefault on a slave counts down the trigger timer, switches the beam on,
 * then switches it off after the duration timer, until the trigger limit is reached. Switches and
 * cinematic actions can also set the beam state, and dispose walks the chain through both links.
 */
package com.taltavik.newgameproject.laserNode;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.gs2.LaserBeamLegacy;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class LaserNode extends Enemy
{
    /**
     * Shared by all nodes. It is null until loadConfig reads the CSV, and releaseConfig or
     * resetConfig set it back to null so the next loadConfig reads the file again.
     */
    public static ConfigrationAttributes configAttributes;
    /**
     * Set by the node whose belongsTo lists this one. A node with a master runs the beam timers in
     * updateDefault.
     */
    public LaserNode masterNode;
    /**
     * The node this one links to. If belongsTo lists several names, this ends up as the last one
     * linked.
     */
    public LaserNode slaveNode;
    /**
     * Created on this node when it becomes a slave, running from the master to this node. It stays
     * null on a node that is only a master.
     */
    public LaserBeamLegacy laserBeam;
    /**
     * Parsed as whole numbers in loadAttributes and handed to the timers. The switch receiver
     * triggerTimer can change the trigger timer's duration later.
     */
    public float triggerTimerDuration;
    public float laserDurationSeconds;
    public boolean resetXOnTrigger;
    /**
     * Guards dispose against re-entry, since a master and its slave each dispose the other.
     */
    public boolean isReleasing = false;
    /**
     * Fractions of the camera width that playLaserVFX uses to place the node. Null means a random
     * x within the camera.
     */
    public NumberPool<Float> xPool;
    /**
     * Compared for equality after each beam cycle. With the default of 0 the count starts at 1, so
     * the cycle keeps repeating.
     */
    public int triggerLimit;
    public int triggerCount;
    public boolean isVisible = true;
    public boolean isAnimated = true;
    public boolean isDestroyed = false;
    public Timer triggerTimer;
    public Timer laserDurationTimer;
    /**
     * Set by the switch receiver activate. While it is true, timer expiries in updateDefault no
     * longer change the beam, and nothing in this class sets it back to false.
     */
    public boolean isSwitchActive;
    /**
     * Read from the map attribute showImpact, where a missing value reads as false. A master
     * copies it onto the beams it creates for its slaves.
     */
    public final boolean showImpact;

    /**
     * Order matters here: the animation must exist before collision reads its skeleton, the config
     * must load before loadAttributes falls back on it, and the timers are built after
     * loadAttributes has set their durations.
     */
    public LaserNode(EntityMapInfo mapinfo)
    {
        // 337 is the entity type id of the laser node
        super(337, mapinfo);
        isPaused = false;
        BitmapCacher.loadLaserNode();

        animation = new SkeletonAnimation(this, BitmapCacher.laserNodeSkeleton);
        loadConfig();
        loadAttributes();
        animation.setAnimation(Constants.LASER.IDLE,false, -1);
        collision = new CollisionSpineAABB(this.animation.spineSkeleton.skeleton, this);
        collision.setCollisionLayer("ignoreCollisions");
        health = maxHealth;
        triggerTimer = new Timer(triggerTimerDuration);
        laserDurationTimer = new Timer(laserDurationSeconds);
        positionZ = Utility.normalizeAngle(positionZ);
        isSwitchActive = false;
        isPaused = false;
        showImpact = Boolean.parseBoolean(mapinfo.attributes.getOrDefault("showImpact","false"));
    }
    /**
     * Disposes the shared config and clears it. resetConfig below clears it without disposing.
     */
    public static void releaseConfig()
    {
        if(configAttributes!=null)
        {
            configAttributes.dispose();
        }
        configAttributes = null;
    }

    public static void resetConfig()
    {
        configAttributes = null;
    }

    /**
     * Loads the shared config once. Later calls return at once while configAttributes is set.
     */
    public static void loadConfig()
    {
        if(configAttributes!=null)
        {
            return;
        }
        configAttributes = new ConfigrationAttributes("Configs/GameObjects/laserNode.csv");

    }

    @Override
    public boolean isInRect(Rect r)
    {
        return super.isInRect(r);
    }

    /**
     * Removes this node's beam and marks the node destroyed. It then flags its master as removed,
     * and flags its slave as removed only when that slave has no slave of its own, so a slave in
     * the middle of a chain stays.
     */
    public final void destroyLinkedNodes()
    {
        destroyNode();
        if(masterNode!=null)
            this.masterNode.setRemoved(true);
        if(slaveNode!=null&&slaveNode.slaveNode==null)
            this.slaveNode.setRemoved(true);
    }

    public final void linkToBelongsTo()
    {
        // every node listed in belongsTo gets this node as its master and a beam to it
        String[] str = Utility.splitString(mapInfo.attributes.get("belongsTo"), ",");
        for (String s : str) {
            // The lookup by name is cast to LaserNode, so each name in belongsTo must refer to a
            // laser node present in the map.
            LaserNode temp = (LaserNode) PolygonMap.entitiesByName.get(s);

            // A node can have only one master. A second master claiming it shows an error and
            // skips that node.
            if (temp.masterNode == null) {
                temp.masterNode = this;
                this.slaveNode = temp;
                this.animation.setAnimation(Constants.LASER.IDLE,false, -1);
                temp.laserBeam = new LaserBeamLegacy(this, temp, false);
                temp.laserBeam.setRotation(Math.min(temp.zDepth, temp.masterNode.zDepth) - 1);
                // The beam draws its bitmap only when both ends are visible.
                temp.laserBeam.setUsesBitmapBeam(temp.isVisible && temp.masterNode.isVisible);
                temp.laserBeam.impactVfxEnabled = showImpact;
                PolygonMap.getInstance().addEntity(temp.laserBeam);
                // An invisible slave's timer is left stopped, so its beam stays idle until
                // reviveNode starts it.
                if (temp.isVisible) {
                    temp.triggerTimer.start();
                }
            } else {
                GameError.showError("Only One slave Allowed for node = " + name);
            }
        }
    }

    @Override
    public void onHit(int hitBy)
    {

    }

    @Override
    public void onFinalize()
    {
        super.onFinalize();
    }

    @Override
    public boolean onCollision(GameObject go)
    {
        return false;
    }

    @Override
    public void handleCollision(GameObject go)
    {

    }

    /**
     * Stops both timers so updateDefault no longer fires either transition, then turns the beam
     * off and hides its bitmap.
     */
    public void deactivateLaser()
    {
        this.isVisible =false;
        triggerTimer.stop();
        laserDurationTimer.stop();
        if(laserBeam!=null)
        {
            laserBeam.setUsesBitmapBeam(false);
            laserBeam.setBeamActive(false);
        }
    }

    /**
     * These actions set the beam directly and leave the timers running. The next timer expiry in
     * updateDefault can switch the beam again unless isSwitchActive is set.
     */
    @Override
    public void executeCinematicAction(String variableName, String[] params, Cinematic c) {
        if(variableName.equals("activate")){
            if(laserBeam!=null)
                laserBeam.setBeamActive(true);

        }else if( variableName.equals("deactivate")){
            if(laserBeam!=null)
                laserBeam.setBeamActive(false);
        }
    }


    /**
     * Restarts the on and off cycle from a count of zero with a new x pool. It calls laserBeam
     * without a null check, so it expects a node that already has a master.
     */
    public void reviveNode(NumberPool<Float> xPool)
    {
        triggerCount = 0;
        this.xPool = xPool;
        if(resetXOnTrigger)
            playLaserVFX();

        triggerTimer.start();
        isVisible = true;
        laserBeam.setUsesBitmapBeam(true);
    }

    /**
     * Each value comes from the map attribute when present and otherwise from the shared config,
     * so loadConfig must have run first. For example, a map triggerTimer of 3 gives a duration of
     * 3.0. The timer values go through Integer.parseInt, so a value such as 2.5 throws
     * NumberFormatException.
     */
    public final void loadAttributes()
    {
        isHidden = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("hide", "false"));
        maxHealth = mapInfo.attributes.containsKey("HP")?Float.parseFloat(mapInfo.attributes.get("HP")):configAttributes.hp;
        damage = mapInfo.attributes.containsKey("damage")?Float.parseFloat(mapInfo.attributes.get("damage")):configAttributes.damage;
        // The movespeed value is stored in rotation, the same field the movespeed switch receiver
        // writes.
        rotation = mapInfo.attributes.containsKey("movespeed")?Float.parseFloat(mapInfo.attributes.get("movespeed")):configAttributes.speed;
        isVisible = Boolean.parseBoolean(mapInfo.attributes.containsKey("visible")?mapInfo.attributes.get("visible"):configAttributes.attributes.get("visible"));
        triggerTimerDuration = Integer.parseInt(mapInfo.attributes.containsKey("triggerTimer")?mapInfo.attributes.get("triggerTimer"):configAttributes.attributes.get("triggerTimer"));
        laserDurationSeconds = Integer.parseInt(mapInfo.attributes.containsKey("laserDurationTimer")?mapInfo.attributes.get("laserDurationTimer"):configAttributes.attributes.get("laserDurationTimer"));
        isAnimated = Boolean.parseBoolean(mapInfo.attributes.containsKey("isAnimated")?mapInfo.attributes.get("isAnimated"):configAttributes.attributes.get("isAnimated"));
        String explosionVFX = mapInfo.attributes.containsKey("explosionVFX")?mapInfo.attributes.get("explosionVFX"):configAttributes.attributes.getOrDefault("explosionVFX","inAirExplosionBIG");
        String laserAnim = mapInfo.attributes.containsKey("laserAnim")?mapInfo.attributes.get("laserAnim"):configAttributes.attributes.getOrDefault("laserAnim","default");
        resetXOnTrigger = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("resetXOnTrigger","false"));

    }


    /**
     * Setting isDestroyed stops updateDefault from following the path.
     */
    public final void destroyNode()
    {
        if(laserBeam!=null)
            laserBeam.setRemoved(true);
        isDestroyed = true;
        detachFromParent();
    }

    /**
     * With a pool, x is the camera's left edge plus the width times the next fraction: left 100,
     * width 800 and fraction 0.25 give 300. A random x is drawn on every call but used only when
     * xPool is null. The VFX then spawns at the new position at twice the node's scale.
     */
    public final void playLaserVFX()
    {
        float randomX = PlatformService.getRandomFloat(CameraController.getLeft(), CameraController.getRight());
        float newX = xPool != null ? CameraController.getLeft() + CameraController.getWidth() * xPool.take() : randomX;
        position.x = newX;
        AdditiveVFX.createAdditiveVFX(PlatformService.getIdFromName("laserNode"), position, false, 1, 0, this.getScaleValue()*2,false,this);
    }

    public void setXOffsetPool(NumberPool<Float> xPool)
    {
        this.xPool = xPool;
    }

    /**
     * Resets the count so the new limit is measured from zero.
     */
    public void setTriggerLimit(int limit)
    {
        triggerCount = 0;
        this.triggerLimit = limit;
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
        // Only nodes with a belongsTo attribute link to others. The rest wait to be linked as
        // slaves.
        if(mapInfo.attributes.get("belongsTo")!=null)
            linkToBelongsTo();
    }

    /**
     * Each call to updateCache tears down this node's links through destroyLinkedNodes.
     */
    @Override
    public void updateCache() {
        super.updateCache();
        destroyLinkedNodes();
    }

    @Override
    public void setRemoved(boolean removed)
    {
        super.setRemoved(removed);
        if(removed)
        {
            Debug.log("");
        }
    }

    /**
     * For activate, a value of exactly 1.0 turns the beam on and any other value turns it off.
     * Both cases set isSwitchActive, which takes the beam away from the timers.
     */
    @Override
    public void onSwitchFloat(Switch_v2 sw, String reciever, float value) {
        if(reciever.equals("activate")){
            isSwitchActive = true;
            if(value==1.0f)
            {
                if(laserBeam!=null)
                    laserBeam.setBeamActive(true);
            }else{
                if(laserBeam!=null)
                    laserBeam.setBeamActive(false);
            }

        }
        else if(reciever.equals("triggerTimer"))
        {
            triggerTimer.setDuration(value);
        }
        else if(reciever.equals("movespeed"))
        {
            rotation = value;
        }
        else if(reciever.equals("destroy"))
        {
            destroyLinkedNodes();
        }
    }

    /**
     * Applies the offset, then replaces the position with the result of rotating it about the
     * parent's position through Utility, passing timeMultiplier and gravityScale as the last two
     * arguments. The parent must be set. The entity grid and the children are updated only after
     * the final position is known.
     */
    @Override
    public void moveBy(float x, float y, float dt, float timeMultiplier, float gravityScale)
    {
        storePreviousPosition();

        position.x += x;
        position.y += y;

        // rotate the moved position around the parent
        float rotatedX = Utility.rotatePointX(parent.position.x, parent.position.y, position.x, position.y, timeMultiplier, gravityScale);
        float rotatedY = Utility.rotatePointY(parent.position.x, parent.position.y, position.x, position.y, timeMultiplier, gravityScale);
        // Adding the difference leaves the position equal to the rotated point.
        position.x += rotatedX - position.x;
        position.y += rotatedY - position.y;

        if(PolygonMap.getInstance() != null && gameObject != null)
            PolygonMap.getInstance().entityGrid.updateEntity(this);

        updateChildPositions();
    }
    /**
     * Follows the parent bone when there is one, and turns a slave to face its master, using
     * angleBetween minus 90.
     */
    @Override
    public void onUpdateEnd()
    {
        if(this.parentBone!=null){
            this.position.x =parentBone.getWorldX();
            this.position.y = parentBone.getWorldY();
            setScaleXY(this.parentBone.getScaleX(),this.parentBone.getScaleY());
        }
        if(this.masterNode!=null)
        {
            this.positionZ = (float)Utility.angleBetween(this.position,this.masterNode.position) - 90;
        }
        postUpdateEnemy();
        animation.update();
        collision.update();
        super.onUpdateEnd();
    }

    /**
     * Damage only lands while there is no beam or the beam is on. Health at or below zero removes
     * the node.
     */
    @Override
    public void takeDamage(Entity attacker, float dmg)
    {
        if(laserBeam==null||laserBeam.isBeamActive())
        {
            onDamageTaken(attacker);
            health-=dmg;
            if(health<=0)
            {
                setRemoved(true);
            }
        }
    }

    /**
     * The node body is drawn only when it is visible and not hidden.
     */
    @Override
    public void paintEnemy(PolygonBatch batch, Point cameraPosition) {
        if(isVisible ){
            if (!isHidden)
                EnemyUtils.drawEnemy(this, batch, cameraPosition);
        }

        // In debug mode an invisible node shows as a grey square. The collision is still painted
        // either way.
        if(Debug.debugMode && !isVisible)
            Bitmap.drawFilledRect(batch, position.x- cameraPosition.x, position.y-cameraPosition.y, 100f,100f,100,100,100,100);
        collision.paint(batch,cameraPosition);
    }

    @Override
    public void updateDefault()
    {
        this.animation.spineSkeleton.skeleton.getRootBone().setScale(this.getScaleValue(),this.getScaleY());

        // During a cinematic the node ignores its parent bone, unlike onUpdateEnd, which follows
        // it whenever one is set.
        if(this.parentBone!=null &&!isInCinematic){
            this.position.x =parentBone.getWorldX();
            this.position.y = parentBone.getWorldY();
            setScaleXY(this.parentBone.getScaleX(),this.parentBone.getScaleY());
        }
        if(!isDestroyed&&this.path!=null)
        {
            followPath();
        }
        if(this.slaveNode!=null)
        {
            // A master points opposite its slave. A node with neither a master nor a slave keeps
            // its current angle.
            this.positionZ = this.slaveNode.positionZ+180;
        }
        else if(masterNode!=null)
        {
            this.positionZ = (float)Utility.angleBetween(this.position,masterNode.position) - 90;
        }

        if(this.masterNode!=null)
        {
            // When triggerTimer.update reports true, the beam turns on and the duration timer
            // takes over, unless a switch has taken control.
            if(triggerTimer.update(animationSpeed)&&!isSwitchActive)
            {
                if(isAnimated)
                    this.animation.setAnimation(Constants.LASER.BEAM_ON,true, -1);
                else
                    this.animation.setAnimation(Constants.LASER.IDLE,true, -1);
                laserBeam.setBeamActive(true);
                laserDurationTimer.start();
                triggerTimer.stop();
            }
            // When the duration timer reports true, the beam turns off and one cycle is counted.
            // For example, with triggerLimit 2 the beam goes on and off twice, and then the node
            // deactivates.
            if(laserDurationTimer.update(animationSpeed)&&!isSwitchActive)
            {
                if(isAnimated)
                    this.animation.setAnimation(Constants.LASER.BEAM_OFF,true, -1);
                else
                    this.animation.setAnimation(Constants.LASER.IDLE,true, -1);
                laserBeam.setBeamActive(false);
                laserDurationTimer.stop();
                triggerCount++;
                if(triggerCount==triggerLimit)
                {
                    deactivateLaser();
                    // The master is deactivated too only when it is the root of the chain, that
                    // is, when it has no master itself.
                    if(masterNode.masterNode ==null)
                        masterNode.deactivateLaser();
                }else{
                    triggerTimer.start();
                    // With resetXOnTrigger, this node and a root master both move to a new x
                    // before the next cycle starts.
                    if(resetXOnTrigger)
                    {
                        playLaserVFX();
                        if(masterNode.masterNode==null)
                        {
                            masterNode.playLaserVFX();
                        }
                    }
                }
            }
        }

        animation.update();
        collision.update();
    }

    @Override
    public void onCreated()
    {
        super.onCreated();
    }

    @Override
    public void handleAnimationEvent(int trackIndex, float time, String label)
    {

    }


    /**
     * The isReleasing flag stops the recursion. When this node disposes its master, the master
     * disposes its slave; if that slave is this node, the call returns at once.
     */
    @Override
    public void dispose()
    {
        if(isReleasing)
            return;
        isReleasing =true;
        if(masterNode!=null)
        {
            masterNode.dispose();
        }
        masterNode =null;

        if(slaveNode!=null)
        {
            slaveNode.dispose();
        }
        slaveNode = null;

        if(laserBeam!=null)
        {
            laserBeam.dispose();
        }
        laserBeam = null;

        if(triggerTimer!=null)
        {
            triggerTimer.dispose();
        }
        triggerTimer = null;

        if(laserDurationTimer!=null)
        {
            laserDurationTimer.dispose();
        }
        laserDurationTimer = null;


        super.dispose();
        isReleasing = false;
    }
}
