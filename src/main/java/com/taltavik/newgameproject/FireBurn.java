/*
 * Tracks the burning effects attached to one enemy so they can be put out together. ignite can be
 * called again to add more fires to the same list.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.ArrayList;

/**
 * Fire on a burning enemy: ignite sets the given number of looping burning effects on random
 * bones, which follow them until extinguish.
 */
public class FireBurn {
    public Enemy enemy;
    public Array<Bone> bones;
    public ArrayList<VFX> fires = new ArrayList<>();
    public boolean isBurning;

    public FireBurn(Enemy enemy, Array<Bone> bones) {
        this.enemy = enemy;
        this.bones = bones;
    }

    public void ignite(int count) {
        isBurning = true;
        for (int i = 0; i < count; i++) {
            // Bones are drawn with replacement, so two fires can sit on the same bone.
            Bone bone = bones.random();
            VFX fire = VFX.createVFX(VFX.BURNING, bone.getWorldX(), bone.getWorldY(), true, -1, 0, bone.getWorldScaleX(), false, 1, 1, 1, 1, bone, enemy, false, true);
            // Only effects that were actually created are kept, so extinguish marks exactly those
            // as removed.
            if (fire != null) {
                fires.add(fire);
            }
        }
    }

    public void extinguish() {
        isBurning = false;
        for (int i = 0; i < fires.size(); i++) {
            fires.get(i).setRemoved(true);
        }
        // Emptying the list after marking means a second extinguish does nothing, and a later
        // ignite starts from an empty list.
        fires.clear();
    }

    public void deallocate() {
        // Runs extinguish first, while the effects are still listed and the references are still
        // set.
        extinguish();
        enemy = null;
        bones = null;
    }
}
