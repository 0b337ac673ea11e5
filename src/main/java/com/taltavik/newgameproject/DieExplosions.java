package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.PlatformService;

/**
 * The blasts of a dying object. While active, every interval one random blast goes off on a random
 * bone. The single blasts go off at the object: the air blast is a random one of the list, the
 * ground and big blasts use bigBlastId. With particle effect names the blasts are those effects,
 * and the ground blast is groundEffect (none when empty).
 */
public class DieExplosions {
    public GameObject owner;
    public int[] vfxIds;
    public int bigBlastId;
    public Array<Bone> bones;
    public String[] effectNames;
    public String groundEffect;
    public Timer timer;
    public boolean active;

    public DieExplosions(GameObject owner, int[] vfxIds, int bigBlastId, float interval, Array<Bone> bones) {
        this.owner = owner;
        this.vfxIds = vfxIds;
        this.bigBlastId = bigBlastId;
        this.bones = bones;
        timer = new Timer(interval);
    }

    public DieExplosions(GameObject owner, int[] vfxIds, int bigBlastId, float interval, Array<Bone> bones, String[] effectNames, String groundEffect) {
        this(owner, vfxIds, bigBlastId, interval, bones);
        this.effectNames = effectNames;
        this.groundEffect = groundEffect;
    }

    public void activate() {
        active = true;
        timer.start(true);
    }

    public void deactivate() {
        active = false;
        timer.stop();
    }

    public void reset() {
        deactivate();
        timer.reset();
    }

    public void update() {
        if (active && timer.update(owner.deltaTime)) {
            Bone bone = bones.random();
            blast(bone.getWorldX(), bone.getWorldY(), bone.getWorldScaleX());
        }
    }

    public final void blast(float x, float y, float scale) {
        if (effectNames != null) {
            ParticleFX.createParticleFX(effectNames[PlatformService.getRandomInt(effectNames.length)], x, y, false, 1, 0, scale, false, 255, 255, 255, 255, null, owner, false, false, true);
        } else if (vfxIds.length > 0) {
            VFX.createVFX(vfxIds[PlatformService.getRandomInt(vfxIds.length)], x, y, false, 1, PlatformService.getRandomInt(360), scale, false, 1, 1, 1, 1, null, owner, false, false);
        }
    }

    public void playAirExplosion() {
        blast(owner.position.x, owner.position.y, owner.getScaleValue());
    }

    public void playGroundExplosion() {
        if (effectNames == null) {
            playBigBlast();
        } else if (!groundEffect.isEmpty()) {
            ParticleFX.createParticleFX(groundEffect, owner.position.x, owner.position.y, false, 1, 0, owner.getScaleValue(), false, 255, 255, 255, 255, null, owner, false, false, true);
        }
    }

    public void playBigBlast() {
        VFX.createVFX(bigBlastId, owner.position.x, owner.position.y, false, 1, 0, owner.getScaleValue(), false, 1, 1, 1, 1, null, owner, false, false);
    }

    public void deallocate() {
        deactivate();
        owner = null;
        bones = null;
        vfxIds = null;
        effectNames = null;
    }
}
