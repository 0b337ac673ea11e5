package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.platform.ArrayList;

/**
 * The free chain-lightning bolts. obtain returns null when all are in use.
 */
public class lightningBoltPool {
    public static final int SIZE = 20;
    public static ArrayList<LightningBolt> freeBolts = new ArrayList<>();

    public static void initPool() {
        freeBolts = new ArrayList<>();
        for (int i = 0; i < SIZE; i++) {
            freeBolts.add(new LightningBolt());
        }
    }

    /**
     * The bolt strikes at once. chainIndex is the hop this bolt makes in its chain.
     */
    public static LightningBolt obtain(GameObject source, GameObject target, String animName, VFXData impactVfx, float damage, int chainIndex) {
        if (freeBolts.size() == 0) {
            return null;
        }
        LightningBolt bolt = freeBolts.remove(freeBolts.size() - 1);
        bolt.initialize(source, target, animName, impactVfx, 1);
        bolt.damage = damage;
        bolt.zDepth = target.zDepth + 0.1f + chainIndex * 0.01f;
        bolt.strike();
        return bolt;
    }

    public static void free(LightningBolt bolt) {
        freeBolts.add(bolt);
    }
}
