/*
 * Runs one map bomb that waits idle, blinks once armed, then explodes or returns to idle when
 * deactivated. Adding child 616 starts the blinking and child 614 deactivates it. Each following
 * step comes from handleInteraction, which starts the next animation when a bomb constant arrives.
 * Animation events 60 and 70 drive the explosion effects. The config, the armed flag and the bomb
 * entity reference are static, so every bomb site shares them until releaseStatics or resetStatics
 * clears them.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class BombSite  extends GameObject {
    public static Entity bombEntity;
    public static boolean armed;
    public static ConfigrationAttributes configAttributes;
    public DieExplosions explosions;
    public int blinkLoopCount;
    public boolean isDestroying = false;

    public BombSite(EntityMapInfo eMapInfo)
    {
        super(350, eMapInfo);
        BitmapCacher.loadBombSite();

        // The config must load before applyMapInfo, which falls back to configAttributes for
        // gravity and blink loops.
        loadConfig();

        applyMapInfo(eMapInfo);

        // The skeleton has to exist before initExplosions, which reads its bone list.
        animation = new SkeletonAnimation(this, BitmapCacher.bombSiteSkeleton);
        armed = false;
        animation.setAnimation(Constants.BOMB.IDLE, false, -1);

        collision = new CollisionAABB(this);
        collision.setCollisionLayer("layerPowerUp");

        initExplosions(configAttributes);
    }


    /**
     * Disposes the shared entity and config before clearing them, unlike resetStatics, which only
     * drops the references.
     */
    public static void releaseStatics(){
        if(bombEntity != null)
            bombEntity.dispose();
        bombEntity = null;

        if(configAttributes != null)
            configAttributes.dispose();
        configAttributes = null;
    }

    public static void resetStatics(){
        configAttributes = null;

        bombEntity = null;

        armed = false;
    }

    public static void loadConfig() {
        // Loads the CSV at most once per static lifetime, so later bomb sites reuse the first
        // parse.
        if(configAttributes != null) return;
        configAttributes = new ConfigrationAttributes("Configs/GameObjects/BombSite.csv");
    }

    @Override
    public void deallocate()
    {

    }


    @Override
    public void updateLogic()
    {

    }

    @Override
    public void handleAnimationEvent(int e, float f, String s) {
        // Event 60 starts the looping explosion effects; event 70 stops them and replaces them
        // with the single big blast.
        if (e == 60)
        {
            explosions.activate();

        }
        else if (e == 70)
        {
            explosions.deactivate();
            explosions.playBigBlast();
        }
    }

    @Override
    public void handleInteraction(int interaction)
    {
        // The animation chain is idle, then blink, then blink end, then explode.
        if(interaction == Constants.BOMB.BLINK)
        {
            //BLINKING
            animation.setAnimation(Constants.BOMB.BLINK_END, false, 1);
        }
        else if(interaction == Constants.BOMB.BLINK_END)
        {
            //EXPLODE
            explode();
        }
        else if(interaction == Constants.BOMB.EXPLODE)
        {
            //BOMB EXPLODED
            setRemoved(true);
            // The player gets message 617 before the gameplay view hears of the explosion.
            ViewGameplay.playerManager.getPlayer().onMessage(617, this);
            ViewGameplay.getInstance().onBombExploded();
        }
        else if(interaction == Constants.BOMB.DEACTIVATE)
        {
            //BOMB DEACTIVATED
            animation.setAnimation(Constants.BOMB.IDLE, false, -1);
        }
    }

    public final void startBlinking()
    {
        armed = true;
        bombEntity = null;
        // blinkLoopCount sets how many times the blink repeats before the next step. It comes from
        // the map or the CSV.
        animation.setAnimation(Constants.BOMB.BLINK, false, blinkLoopCount);
    }

    public final void deactivate()
    {
        armed=false;
        animation.setAnimation(Constants.BOMB.DEACTIVATE, false, 1);
    }

    public final void explode()
    {
        //Let the bomb explode.
        animation.setAnimation(Constants.BOMB.EXPLODE, false, 1);
        armed=false;
    }

    @Override
    public void updateBounds(){}

    public final void applyMapInfo(EntityMapInfo eMapInfo)
    {
        // A map attribute beats the config value. For example, a map "gravity" of "0.5" wins over
        // any CSV gravity.
        gravity = (eMapInfo.attributes.containsKey("gravity")? Float.parseFloat( eMapInfo.attributes.get("gravity")): configAttributes.gravity);
        maxDownwardVelocity = (eMapInfo.attributes.containsKey("maxDownwardVelocity")? Float.parseFloat( eMapInfo.attributes.get("maxDownwardVelocity")): configAttributes.maxDownwardVelocity);
        // The float is truncated, so "3.7" becomes 3 loops.
        blinkLoopCount = (int)getConfigFloat("blinkLoop");
    }

    // A value from the map properties takes precedence over the config file.
    public final float getConfigFloat(String key){
        // If neither source has the key, parseFloat receives null and throws.
        return Float.parseFloat(mapInfo.attributes.getOrDefault(key, configAttributes.attributes.get(key)));
    }

    @Override
    public void onChildAdded(int pid, Entity bodyBase)
    {
        super.onChildAdded(pid, bodyBase);

        if(pid == 614)
        {
            deactivate();
        }
        else if(pid == 616)
        {
            startBlinking();
        }
    }

    @Override
    public void drawEntity(PolygonBatch batch, Point pPoint) {
        SpineSkeleton.renderSkeletonAtPoint(batch, animation.spineSkeleton.skeleton, pPoint);
        collision.paint(batch,pPoint);
    }

    @Override
    public void updateVisuals() {
        GameObjectUtils.applyGravity(this);
        GameObjectUtils.applyVelocity(this);
            // explosions is null when no config was present at construction, so it is skipped
            // here.
            if(explosions!=null)
                explosions.update();
        animation.update();
        collision.update();

    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }

    @Override
    public void dispose() {
        // Guards against re-entry if super.dispose calls back into dispose. The flag is cleared
        // afterwards so a later dispose can run again.
        if(isDestroying) return;
        isDestroying =true;


        if(explosions != null)
            explosions.deallocate();

        this.explosions = null;
        super.dispose();

        isDestroying = false;
    }

    public void initExplosions(ConfigrationAttributes cur)
    {
        Array<Bone> bones = animation.spineSkeleton.skeleton.getBones();

        // With no config, no explosions object is built, and updateVisuals and dispose skip it.
        if( cur!=null) {
            String[] blastsNames;
            String blastBig;
            int blastBigID;
            int[] blastIDs;
            // A list such as "a,b" is split into names and each name is turned into a platform id.
            // The defaults are the two names below.
            if (cur.randomBlasts != null)
                blastsNames = Utility.splitString(cur.randomBlasts,",");
            else
                blastsNames = new String[] {"smallBlast", "inAirExplosionBIG"};
            blastIDs = new int[blastsNames.length];
            for (int i = 0; i < blastsNames.length; i++) {
                blastIDs[i] = PlatformService.getIdFromName(blastsNames[i]);
            }

            if (cur.bigBlast != null)
                blastBig = cur.bigBlast;
            else
                blastBig = null;

            if (blastBig != null)
                blastBigID = PlatformService.getIdFromName(blastBig);
            else
                blastBigID = VFX.BIG_EXPLOSION;

            float dieTime;

            // A zero die time counts as unset and becomes 0.2.
            if (cur.dieBlastTime != 0)
                dieTime = cur.dieBlastTime;
            else
                dieTime = 0.2f;


            explosions = new DieExplosions(this, blastIDs, blastBigID, dieTime, bones);
        }
    }
}
