package com.taltavik.newgameproject.debrisEngine;

import c.c.a.e;

import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class DebrisManager {
    public DictionaryKeyValue<String, e[]> debrisAnimations;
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

        e[] bones = new e[length];
        for (int i = 0; i < bones.length; i++) {
            bones[i] = (animation.spineSkeleton.skeleton.b(parts[i]));
        }
        debrisAnimations.put(name, bones);
    }

    public void spawnDebris(String boneName, Animation animation) {
        e[] boneArr = debrisAnimations.get(boneName);
        for (e b : boneArr) {
            String imagePath = animation.spineSkeleton.skeletonPath.replace("skeleton", "debris/") + animation.spineSkeleton.skeleton.n(b.g().c()).c().e();
            bulletData.setValues(b.r(), b.s(), randomOffset(), randomOffset(), b.j(), b.l(), b.o());
            Debris.spawn(imagePath, bulletData);
        }
    }

    public float randomOffset() {
        return PlatformService.getRandom(-3, 3);
    }

    public final boolean isFullFrameSet() {
        return true;
    }
}
