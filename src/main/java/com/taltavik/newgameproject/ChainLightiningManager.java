/*
 * Runs a chained lightning effect. start() fires a first pooled bolt from the player to a target.
 * Each time boltTimer fires, update() fires another bolt from the last struck object to the object
 * getClosestObject returns, until chainCount reaches maxChainCount. Bolts sit in the bolts list,
 * are drawn by render and advanced every update. Finished bolts are refreshed with updateCache,
 * returned to the pool and removed. When the list empties, removeBolt resets the whole chain, so a
 * new start() is accepted only after every bolt of the previous chain is gone.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;

public class ChainLightiningManager
{
    public GameObject lastChainGameObject;
    public String lightningName;
    /**
     * The constructor always overwrites this default.
     */
    public int maxChainCount = 5;
    /**
     * Number of bolts fired in the current chain, which is also passed to obtain as each new
     * bolt's index: 0 for the first bolt, 1 for the next, and so on.
     */
    public int chainCount = 0;
    public VFXData vfxData;
    public ArrayList<LightningBolt> bolts = new ArrayList<>();
    /**
     * Objects struck in the current chain, in strike order. The list is handed to getClosestObject
     * on every lookup and cleared when the chain ends.
     */
    public ArrayList<GameObject> chainGOList= new ArrayList<>();
    public float boltDamage;
    public Timer boltTimer;
    public ChainLightiningManager(String lightningName,String vfxName,  float boltDamage, float boltTimeInterval, int maxChainCount)
    {
        this.lightningName = lightningName;
        vfxData = VFXData.fromName(vfxName);
        boltTimer = new Timer(boltTimeInterval);
        this.maxChainCount = maxChainCount;
        this.boltDamage = boltDamage;
    }

    public void addBolt(LightningBolt bolt)
    {
        bolts.add(bolt);
    }
    public void clearBolts ()
    {
        // Always reads index 0, because removeBolt shrinks the list each pass; the final removal
        // also resets the chain state.
        while (bolts.size() > 0)
        {
            bolts.get(0).updateCache();
            lightningBoltPool.free(bolts.get(0));
            removeBolt(bolts.get(0));
        }
    }

    public void render(PolygonBatch batch, Point cameraOffset)
    {
        for(int i = 0; i < bolts.size(); i++)
        {
            bolts.get(i).drawEntity(batch, cameraOffset);
        }
    }

    public void removeBolt(LightningBolt bolt)
    {
        bolts.remove(bolt);
        // Emptying the list ends the chain: the timer stops and the counters and targets reset,
        // which is what lets start() run again.
        if(bolts.size() == 0)
        {
            boltTimer.stop();
            chainGOList.clear();
            chainCount = 0;
            lastChainGameObject = null;
        }
    }

    public void start(GameObject startGameObject)
    {
        // A chain already in progress blocks a new one.
        if(bolts.size() > 0)
            return;
        // The first bolt starts at the player. If the pool returns null, nothing changes and the
        // timer is not started.
        LightningBolt bolt = lightningBoltPool.obtain(ViewGameplay.playerManager.getPlayer(), startGameObject, lightningName, vfxData, boltDamage, chainCount);
        if (bolt != null)
        {
            addBolt(bolt);
            boltTimer.start();
            lastChainGameObject = startGameObject;
            chainGOList.add(startGameObject);
            chainCount++;
        }

    }

    public void update()
    {
        // All three must hold: the interval elapsed, the cap is not reached, and a chain exists,
        // because lastChainGameObject is null after a reset.
        if(boltTimer.update() && chainCount < maxChainCount && lastChainGameObject != null)
        {
            GameObject lastGameObject = PolygonMap.getInstance().getClosestObject(lastChainGameObject, chainGOList);
            if (lastGameObject != null)
            {
                LightningBolt bolt = lightningBoltPool.obtain(lastChainGameObject, lastGameObject, lightningName, vfxData, boltDamage, chainCount);
                if (bolt != null)
                {
                    this.chainCount++;
                    chainGOList.add(lastGameObject);
                    lastChainGameObject = lastGameObject;
                    addBolt(bolt);
                    // With maxChainCount 5, start() makes bolt 1 and four timer ticks make bolts 2
                    // to 5, after which the timer stops.
                    if (chainCount >= maxChainCount) {
                        boltTimer.stop();
                    }
                }
            }
        }
        for (int i = 0; i < bolts.size(); i++)
        {
            bolts.get(i).updateVisuals();
            if(bolts.get(i).isFinished())
            {
                bolts.get(i).updateCache();
                lightningBoltPool.free(bolts.get(i));
                removeBolt(bolts.get(i));
                // Removal shifts the next bolt into slot i, so i steps back to avoid skipping it.
                i--;
            }
        }
    }
}
