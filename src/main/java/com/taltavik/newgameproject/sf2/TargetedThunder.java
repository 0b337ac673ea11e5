/*
 * Drives a repeating lightning strike from this object to the closest target within range; each
 * visual update either searches for a target, notices that its bolt has ended, or advances the
 * cooldown. A found target spawns a LightingBoltWithLerp carrying this object's damage, and the
 * target's id goes into the static targetedIds list shared by all instances. In uniqueTarget mode
 * that list is passed to the search, while nonUniqueTarget passes null.
 */
package com.taltavik.newgameproject.sf2;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.LightingBoltWithLerp;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.platform.ArrayList;

public class TargetedThunder extends GameObject {
    public LightingBoltWithLerp lightingBolt;
    public GameObject target;
    public float range;
    public enum types{
        nonUniqueTarget,
        uniqueTarget
    }

    public static ArrayList<Integer> targetedIds;
    public types targetType;
    public final String boltEffectName, vfxDataName;
    public Timer cooldownTimer;
    public TargetedThunder(int range, int damage, types targetType, String boltEffectName, String vfxDataName, float cooldown) {
        super(370);
        this.targetType = targetType;
        this.range = range;
        this.damage = damage;
        this.boltEffectName = boltEffectName;
        this.vfxDataName = vfxDataName;
        cooldownTimer = new Timer(cooldown);
    }

    /**
     * Must run before any instance finds a target, because updateVisuals reads and adds to the
     * list as soon as a target turns up.
     */
    public static void initTargetedIds(){
        targetedIds = new ArrayList<>();
    }

    @Override
    public void updateVisuals() {

        // A search only happens with no current target and the cooldown stopped, so each instance
        // has at most one bolt alive at a time.
        if (target == null && !cooldownTimer.isRunning()) {

            if(targetType == types.nonUniqueTarget){
                target = PolygonMap.getInstance().findClosestTarget(position, range, null);
            }else{
                target = PolygonMap.getInstance().findClosestTarget(position, range,targetedIds);
            }

            if(target!=null) {
                if(!targetedIds.contains(target.uniqueId)){
                    targetedIds.add(target.uniqueId);
                }
                lightingBolt = new LightingBoltWithLerp();
                lightingBolt.initialize(this, target, boltEffectName, VFXData.fromName(vfxDataName), 0.4f, 0.12f);
                lightingBolt.setDamage(damage);
                PolygonMap.getInstance().addEntity(lightingBolt);
            }
        }

        // Once the bolt has removed itself, the cooldown starts and the target's id leaves the
        // shared list, which frees that target for other instances.
        if (lightingBolt != null && lightingBolt.isRemoved()) {
            cooldownTimer.start();
            targetedIds.remove(lightingBolt.target.uniqueId);
            lightingBolt = null;
            target = null;
        }

        // Stopping the timer when it reports expiry is what lets the search condition above pass
        // on the next update.
        if (cooldownTimer.update()) {
            cooldownTimer.stop();
        }
    }

    @Override
    public void drawEntity(PolygonBatch spriteBatch, Point cameraPoint) {

    }

    @Override
    public void updateLogic() {

    }

    @Override
    public void handleInteraction(int interactionType) {

    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void handleAnimationEvent(int trackIndex, float totalDuration, String eventName) {

    }
}
