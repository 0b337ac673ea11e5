/*
 * Runs a helper drone that flies beside the player and fires player bullets through a
 * BulletSpawner child. The constructor reduces the left or right variant name to a base drone
 * type, builds both timers, calls init for animations, collision, offsets and start position, and
 * then calls activate. activate plays the entry animation, and when it ends onAnimEvent starts the
 * spawner and switches to idle. When the active time ends, deactivate suspends the drone, starts
 * the cooldown, plays the exit animation and stops the spawner. The end of the exit animation
 * hides the drone, and the end of the cooldown calls activate again. spawner is used by
 * onAnimEvent and deactivate, so spawnBulletSpawner (through refreshSpawner) has to run first.
 */
package com.taltavik.newgameproject.gs2.activeAbilities.drones;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.math.MathUtils;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BoosterParent;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class PlayerDrones extends BoosterParent {

    public int idleAnimId;
    public int entryAnimId;
    public int exitAnimId;
    public boolean suspended;

    public float offsetXLeft;
    public float offsetXRight;
    public float offsetYLeft;
    public float offsetYRight;

    public float moveSpeedX ;
    public float moveSpeedY ;

    public Timer activeTimer ;
    public Timer cooldownTimer ;


    public DictionaryKeyValue<String, String> bulletParams;

    public float scale;

    public BulletSpawner spawner;

    public String droneType = "";

    public PlayerDrones(int id, EntityMapInfo mapInfo, String droneType, float activeTime, float cooldownTime) {
        super(id, mapInfo);
        // The id tells the side: 505050 left of the player, 606060 right.
        side = id;

        BitmapCacher.loadAbilityPowerUps();

        this.mapInfo = mapInfo;
        // Turns a variant name into the prefix of the animation names; "laserDroneRight" becomes
        // "laserDrone", which init looks up as "laserDrone_entry", "laserDrone_idle" and
        // "laserDrone_exitRight". A name that is not listed leaves droneType as "".
        switch (droneType) {
            case "chaserDroneLeft":
            case "chaserDroneRight":
                this.droneType = "chaserDrone";
                break;
            case "laserDroneLeft":
            case "laserDroneRight":
                this.droneType = "laserDrone";
                break;
            case "machineGunDroneLeft":
            case "machineGunDroneRight":
                this.droneType = "machineGunDrone";
                break;
            case "omniDroneLeft":
            case "omnilaserDroneRight":
                this.droneType = "omniShooter";
                break;
            case "targetingDroneLeft":
            case "targetingDroneRight":
                this.droneType = "targettingDrone";
                break;
            case "tetherlaserDroneLeft":
            case "tetherlaserDroneRight":
                this.droneType  = "tetherDrone";
                break;

        }

        activeTimer = new Timer(activeTime);
        cooldownTimer = new Timer(cooldownTime);

        init();

        activate();
    }

    @Override
    public void onAnimEvent(int eventIndex) {
       // eventIndex is an animation id, passed in by handleInteraction; the end of the entry
       // animation starts firing, and the end of the exit animation hides the drone.
       if(eventIndex == entryAnimId){
           spawner.activate();
           animation.setAnimation(idleAnimId, false, -1);
       }else if(eventIndex == exitAnimId){
           isHidden = true;
       }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onExit() {

    }

    /**
     * Places the spawner at the drone's position plus that side's offset; a left drone at (500,
     * 300) gets (300, 400). Its size comes from getScale, 0.3 if none was set.
     */
    public final void spawnBulletSpawner() {
        EntityMapInfo bulletSpawnerMap = new EntityMapInfo();
        float x = position.x;
        float y = position.y;
        if (side == 505050) {
            x += offsetXLeft;
            y += offsetYLeft;
        } else if (side == 606060) {
            x += offsetXRight;
            y += offsetYRight;
        }
        float sX = getScale();
        float sY = getScale();
        float sZ = getScale();
        DictionaryKeyValue<String, String> attr = new DictionaryKeyValue<String, String>();
        // A unique number keeps the names of spawners created across refreshes distinct.
        attr.put("name", "BulletSpawnerDynamicVariant_Drone" + PlatformService.getUniqueNumber());
        attr.put("position", "(" + x + ", " + y + " , 9.0)");
        attr.put("type", "gameObject");
        attr.put("mapPath", EntityMapInfo.defaultMapPath);
        attr.put("attributes", "");
        attr.put("scale", "(" + sX + ", " + sY + ", " + sZ + ")");
        attr.put("rotation", "(0, 0, 90)");
        attr.put("bounds", "(-12.5, -12.5, 12.5, 12.5)");
        bulletSpawnerMap.init(PolygonMap.getInstance(), attr);
        // The attributes built by init are replaced by the bullet parameters, either those set by
        // setBulletParams or the defaults.
        bulletSpawnerMap.attributes =getBulletParams();
        spawner = new BulletSpawner(bulletSpawnerMap);
        PolygonMap.getInstance().addEntity(spawner);
        spawner.playerBullets = true;
        addChild(spawner);
        // Bullets come out of the skeleton's "shoot" bone.
        spawner.muzzleBone =  animation.spineSkeleton.skeleton.findBone("shoot");
        spawner.activate();
    }


    /**
     * Works both for the first launch and when the cooldown ends: it stops the cooldown, restarts
     * the active time and plays the entry animation again.
     */
    public final void activate(){
        isHidden = false;
        suspended = false;

        cooldownTimer.stop();
        activeTimer.start();
        animation.setAnimation(entryAnimId, true, 1);
    }

    /**
     * updatePosition also calls this on every frame while the level is finished or the player's
     * health is 0 or below.
     */
    public final void deactivate(){

        this.suspended = true;
        cooldownTimer.start();
        activeTimer.stop();
        animation.setAnimation(exitAnimId, false, 1);
        spawner.deactivate(false);

    }

    /**
     * A scale of 0 counts as unset, so until setScale gives a non-zero value, 0.3 is returned.
     */
    public final float getScale() {
        if (scale != 0) return scale;
        return 0.3f;
    }

    /**
     * Parameters set by setBulletParams take priority; otherwise a new default map is built on
     * each call, with parent set to this drone's name and every value stored as a string.
     */
    public DictionaryKeyValue<String, String> getBulletParams() {
        if(bulletParams != null){
            return  bulletParams;
        }
        DictionaryKeyValue<String, String> defaultParams = new DictionaryKeyValue<String , String>();
        defaultParams.put("parent",name);
        defaultParams.put("activate", "true");
        defaultParams.put("angleRange", "90");
        defaultParams.put("animation", "playerBullet11");
        defaultParams.put("bulletDamage", "2");
        defaultParams.put("bulletSpeedRange", "35");
        defaultParams.put("isAdditiveAnim", "false");
        defaultParams.put("parentBone", "shoot");
        defaultParams.put("playerBullets", "true");
        defaultParams.put("spawnInterval", "0.1");
        defaultParams.put("simultaneousBullets", "2");
        defaultParams.put("offsetXGap", "50");
        defaultParams.put("offsetXNoOfBullets", "2");
        return defaultParams;
    }

    @Override
    public boolean isWithinRect(Rect cameraRect){
        // Always true, so the drone counts as inside any camera rect.
        return true;
    }
    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void handleAnimationEvent(int eventId, float frameTime, String info) {

    }

    @Override
    public boolean isInRect(Rect cameraRect) {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void init() {
        rotation = -90;
        ConfigrationAttributes attributes = BitmapCacher.droneAttributes;
        animation = new SkeletonAnimation(this, BitmapCacher.abilityPowerUpsSkeleton);
        collision = new CollisionAABB(this);
        collision.boundingBox.offsetX = 0;
        collision.boundingBox.offsetY = 0;
        collision.setCollisionLayer("playerLayer");

        // The side picks the exit animation; a side other than 505050 or 606060 leaves exitAnimId
        // at 0.
        entryAnimId = PlatformService.getIdFromName(droneType+"_entry");
        idleAnimId = PlatformService.getIdFromName(droneType+"_idle");

        // 505050: drone on the left of the player, 606060: on the right
        if(side  == 505050) {
            exitAnimId = PlatformService.getIdFromName(droneType+"_exitLeft");
        }else if(side  == 606060){
            exitAnimId = PlatformService.getIdFromName(droneType+"_exitRight");
        }

        // Offsets from the player's centre: the left drone sits at (-200, +100) and the right one
        // at (+200, +100).
        offsetXLeft = -200;
        offsetXRight = 200;

        offsetYLeft = 100;
        offsetYRight = 100;

        // With 1 as the lerp factor, lerp(a, b, 1) equals b, so the drone jumps to its target
        // every frame instead of easing toward it.
        moveSpeedX = 1f;
        moveSpeedY = 1f;

        Player player = ViewGameplay.playerManager.getPlayer();
        // The start point is the player's position plus the player's collision width and height;
        // updatePosition replaces it once the drone is not suspended.
        position.x = player.position.x + player.collision.getWidth();
        position.y = player.position.y + player.collision.getHeight();

        animation.setAnimation(entryAnimId, false, 1);
    }


    public void refreshSpawner() {
        spawnBulletSpawner();
    }

    public void setBulletParams(DictionaryKeyValue<String, String> bulletParams) {
        this.bulletParams = bulletParams;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point cameraOffset) {


        // isHidden is set at the end of the exit animation, so a drone that has left draws neither
        // its skeleton nor its collision shape.
        if (!isHidden) {
            SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, cameraOffset);
            collision.paint(batch, cameraOffset);
        }
    }

    /** Every frame the drone moves, animates and runs its timers in updatePosition. */
    @Override
    public void updateVisuals() {
        updatePosition();
    }

    /** An animation of the drone ended: onAnimEvent goes on from its entry or its exit. */
    @Override
    public void handleInteraction(int animationId) {
        onAnimEvent(animationId);
    }

    @Override
    public void updatePosition() {
        // The animation and collision update even while suspended, which lets the exit animation
        // play to its end.
        animation.update();
        collision.update();
        if (!suspended) {
            // follow the player
            Player player = ViewGameplay.playerManager.getPlayer();

            if (side == 505050) {
                position.x = MathUtils.lerp(position.x, player.playerCenter.getWorldX() + offsetXLeft, moveSpeedX);
                position.y = MathUtils.lerp(position.y, player.playerCenter.getWorldY() + offsetYLeft, moveSpeedY);
            } else if (side == 606060) {
                position.x = MathUtils.lerp(position.x, player.playerCenter.getWorldX() + offsetXRight, moveSpeedX);
                position.y = MathUtils.lerp(position.y, player.playerCenter.getWorldY() + offsetYRight, moveSpeedY);
            }
        }

        // When the active time ends, the drone leaves; when the cooldown ends, it comes back.
        if (activeTimer.update()) {
            deactivate();
        }

        if (cooldownTimer.update()) {
            activate();
        }

        // When the level is finished or the player has no health left, the drone is sent away.
        if (ViewGameplay.levelFinished || ViewGameplay.playerManager.getPlayer().health <=0) {
            deactivate();
        }

        if (Debug.debugMode) {
            if (activeTimer.isRunning()) {
                DebugScreenDisplay.addDebugValue(getClass().getSimpleName()+" Active for :", activeTimer.getElapsedTime() + "/" + (int) activeTimer.getDuration());
            } else
                DebugScreenDisplay.addDebugValue(getClass().getSimpleName()+" Cooldown for :", cooldownTimer.getElapsedTime() + "/" + (int) cooldownTimer.getDuration());
        }
    }

    @Override
    public void updateBounds() {
        // Bounds centre on the position using the collision size; a width of 100 at x 500 gives
        // left 450 and right 550.
        left = position.x - collision.getWidth() / 2;
        right = position.x + collision.getWidth() / 2;
        bottom = position.y - collision.getHeight() / 2;
        top = position.y + collision.getHeight() / 2;
    }

}
