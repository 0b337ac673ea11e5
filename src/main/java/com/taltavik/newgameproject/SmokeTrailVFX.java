package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;

import com.taltavik.newgameproject.enemies.EnemyCustomAnim;

/**
 * Puffs of smoke left where a bone is: each puff stays where it was spawned, so repeated puffs
 * draw a trail behind the moving owner.
 */
public class SmokeTrailVFX {

    public static void spawn(int animId, Bone bone, boolean flipX, int loops, EnemyCustomAnim owner) {
        VFX puff = VFX.createVFX(animId, bone.getWorldX(), bone.getWorldY(), false, loops, bone.getWorldRotationX(), bone.getWorldScaleX(), flipX, 1, 1, 1, 1, null, owner, false, false);
        if (puff != null) {
            puff.zDepth = owner.zDepth - 0.1f;
        }
    }
}
