/*
 * An invisible spawner that, while active, adds a SniperMarker to the PolygonMap each time its
 * interval timer fires, until a shot budget runs out. The constructor calls loadConfig, which
 * reads the shot count and the interval list, then initIntervalTimer, which builds its pool from
 * that list, then applyMapBounds. A cinematic action or a switch named "activate" turns spawning
 * on and refills the budget. From then on, updateVisuals advances the timer and calls spawnMarker.
 * The static sharedConfig is loaded by the first instance and reused by all later ones until it is
 * unloaded or reset.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;

public class SniperMarkerCreator extends GameObject {
    /**
     * Loaded from the CSV on first construction and shared by every instance; here only its count
     * is read, as the fallback when the map gives no "count".
     */
    public static ConfigrationAttributes sharedConfig;
    public Float[] intervals;
    public Timer intervalTimer;
    public float currentInterval;
    /**
     * Supplies successive delays from the intervals array through take().
     */
    public NumberPool<Float> intervalPool;
    public boolean isActive;
    /**
     * totalShots is the budget restored on each activation; remainingShots drops by one per spawn,
     * and spawning stops at zero.
     */
    public int totalShots, remainingShots;
    /**
     * Guards dispose against re-entry while super.dispose() runs.
     */
    public boolean isDisposing = false;

    public SniperMarkerCreator(EntityMapInfo mapInfo) {
        super(336, mapInfo);
        // Must run before initIntervalTimer, because the pool is built from the intervals array
        // that loadConfig fills.
        loadConfig();
        initIntervalTimer();
        applyMapBounds(mapInfo);
    }

    /**
     * Disposes the shared config and drops it, so the next constructor reloads it from the CSV.
     */
    public static void unloadSharedConfig() {
        if (sharedConfig != null) sharedConfig.dispose();
        sharedConfig = null;    }

    /**
     * Drops the reference without disposing it.
     */
    public static void resetSharedConfig() {
        sharedConfig = null;}

    @Override
    public void executeCinematicAction(String actionName, String[] actionData, Cinematic cinematic) {
        super.executeCinematicAction(actionName, actionData, cinematic);
        // Both activation paths refill remainingShots, so a later "activate" after "deactivate"
        // starts a full new burst.
        if (actionName.equals("activate")) {
            isActive = true;
            remainingShots = totalShots;
        } else if (actionName.equals("deactivate")) {
            isActive = false;
        }
    }

    /**
     * The bounds entries are added straight to the position, so they are edge offsets, not width
     * and height; position (100,200) with bounds {-10,-20,30,40} gives left 90, right 130, top
     * 180, bottom 240.
     */
    public final void applyMapBounds(EntityMapInfo entityMapInfo) {
        float x = position.x, y = position.y;
        float ox = entityMapInfo.bounds[0], oy = entityMapInfo.bounds[1], ow = entityMapInfo.bounds[2], oh = entityMapInfo.bounds[3];
        boundsLeft = x + ox;
        boundsRight = x + ow;
        boundsTop = y + oy;
        boundsBottom = y + oh;
    }

    public final void spawnMarker() {
        SniperMarker marker = new SniperMarker(1, mapInfo);
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), marker, marker.mapInfo.name, marker.mapInfo.attributes);
        remainingShots--;
    }

    public void initIntervalTimer() {
        // The first take() sets the initial delay, so the first marker appears one interval after
        // activation rather than at once.
        intervalPool = new NumberPool<>(intervals);
        currentInterval = intervalPool.take();
        intervalTimer = new Timer(currentInterval);
        intervalTimer.start();
    }


    public void loadConfig() {
        if (sharedConfig == null) {
            sharedConfig = new ConfigrationAttributes("Configs/GameObjects/Bullets/EnemyBullets/SniperMarkerMissile.csv");
        }
        // A map "count" overrides the config value; Integer.parseInt throws NumberFormatException
        // on a non-integer string.
        int count = mapInfo.attributes.containsKey("count") ? Integer.parseInt(mapInfo.attributes.get("count")) : sharedConfig.count;
        remainingShots = count;
        totalShots = count;

        // The default yields the intervals 1, 2.5 and 0.5; Float.parseFloat accepts the trailing
        // f.
        String[] intervalData = Utility.splitString(mapInfo.attributes.getOrDefault("timeInterval", "1f,2.5f,0.5f"), ",");
        intervals = new Float[intervalData.length];
        for (int i = 0; i < intervals.length; i++) {
            intervals[i] = Float.parseFloat(intervalData[i]);
        }
    }

    @Override
    public void onSwitchFloat(Switch_v2 sw, String name, float state) {
        if (name.equals("activate")) {
            // A state of exactly 1 activates and any other value deactivates; both refill the
            // budget.
            isActive = (state == 1);
            remainingShots = totalShots;
        }
    }

    @Override
    public void updateVisuals() {
        if (!isActive) return;
        // With a count of 0, nothing is ever spawned.
        if (remainingShots == 0) return;
        // On expiry, the next interval is drawn, the timer is restarted with it, and then one
        // marker is spawned.
        if (intervalTimer.update(animationSpeed)) {
            currentInterval = intervalPool.take();
            intervalTimer.start();
            intervalTimer.setDuration(currentInterval);
            spawnMarker();
        }
    }

    @Override
    public void dispose() {
        if (isDisposing) return;
        isDisposing = true;
        intervalPool = null;
        intervals = null;
        if (intervalTimer != null) intervalTimer.dispose();
        intervalTimer = null;
        super.dispose();
        isDisposing = false;
    }

    /**
     * The creator has no drawing, collision response or per-frame logic; onCollision always
     * reports false.
     */
    @Override
    public void drawEntity(PolygonBatch batch, Point cameraPosition) {

    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void postUpdate() {

    }

    @Override
    public void updateLogic() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void handleAnimationEvent(int track, float time, String event) {

    }

    @Override
    public void handleInteraction(int id) {

    }
}
