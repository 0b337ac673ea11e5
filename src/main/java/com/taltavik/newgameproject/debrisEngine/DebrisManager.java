/*
 * Turns parts of a Spine skeleton into falling debris sprites. registerDebris resolves a
 * comma-separated list of bone names once and stores the bones under that full string. spawnDebris
 * later looks up the same string and spawns one Debris per bone at the bone's world position,
 * scale and rotation, with a small random velocity.
 */
package com.taltavik.newgameproject.debrisEngine;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class DebrisManager {
    public DictionaryKeyValue<String, Bone[]> debrisAnimations;
    /**
     * One BulletData is reused for every spawn; this works because Debris.applyData copies its
     * values out at once.
     */
    public BulletData bulletData;

    public DebrisManager() {
        debrisAnimations = new DictionaryKeyValue<>();
        Debris.createPool();
        bulletData = new BulletData();
    }

    public void registerDebris(String name, Animation animation) {
        String[] parts = Utility.splitString(name, ",");

        // Either every part names a bone, or only the first half of the parts do
        int length;
        if (isFullFrameSet()) {
            length = parts.length;
        } else {
            length = parts.length / 2;
        }

        Bone[] bones = new Bone[length];
        for (int i = 0; i < bones.length; i++) {
            bones[i] = (animation.spineSkeleton.skeleton.findBone(parts[i]));
        }
        debrisAnimations.put(name, bones);
    }

    public void spawnDebris(String boneName, Animation animation) {
        // The key must be the exact string that was passed to registerDebris.
        Bone[] boneArr = debrisAnimations.get(boneName);
        for (Bone b : boneArr) {
            // Example: a skeletonPath of "units/tank/skeleton" becomes "units/tank/debris/", and
            // the attachment name from the slot sharing the bone's name is appended.
            String imagePath = animation.spineSkeleton.skeletonPath.replace("skeleton", "debris/") + animation.spineSkeleton.skeleton.findSlot(b.getData().getName()).getAttachment().getName();
            bulletData.setValues(b.getWorldX(), b.getWorldY(), randomOffset(), randomOffset(), b.getScaleX(), b.getScaleY(), b.getWorldRotationX());
            Debris.spawn(imagePath, bulletData);
        }
    }

    public float randomOffset() {
        // The integer from getRandomInt(-3, 3) is returned as a float and used for both velocity
        // components.
        return PlatformService.getRandomInt(-3, 3);
    }

    public final boolean isFullFrameSet() {
        return true;
    }
}
