/*
 * BulletData is plain shared state with no checks. setValues writes position, velocity, scale and
 * angle. setParameters also writes damage, piercing and height. deallocate clears only object
 * references, so numbers, flags, strings and camShakeIds keep their values until they are
 * overwritten.
 */
package com.taltavik.newgameproject.bullets;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.ArrayList;

/**
 * Everything a bullet is spawned from. One instance is kept per shooter and refilled before each
 * shot, so a field left unset keeps the value of the previous shot.
 */
public class BulletData {
    public float posX, posY, posZ, positionZ, velocityX, velocityY;
    /**
     * The multipliers default to 1, which leaves scale and damage unchanged.
     */
    public float scaleX = 1, scaleY = 1, damageScale = 1;
    public float damage, baseDamage, initialDamage, hp;
    /**
     * The speed multiplier of the velocity. Spawners overwrite it for every bullet.
     */
    public float speed = 20;
    public float lifeTime = -1, homingDelay, turnSpeed, targetX, targetY;
    public int bulletId, impactVfxId, directionalMode, travelTime, trailLifetime, trailWidth;
    public int camShakeId, camShakeX, camShakeY, channel, subChannel, spawnOffsetX, spawnOffsetY, spawnOffsetZ;
    public int[] camShakeIds;
    public boolean homing, canCrit, isCritical, isPiercing, isTracking, isSniperBullet, isSpecial, useAltImpact;
    /**
     * flipsWithDirection is the only flag that starts true.
     */
    public boolean applyGravity, sharedSkeleton, flipsWithAngle, flipsWithDirection = true, ricochet, killOnPlayerCollision;
    public String tag, trailEffectName, trailParticle, altTrailParticle, waterTrailParticle, waterAltTrailParticle;
    public VFXData impactVfx, altImpactVfx, waterImpactVfx, waterAltImpactVfx, muzzleVfx;
    public ArrayList<Integer> impactSounds;
    public Entity owner;
    public Player shooter;
    public Bone attachBone;
    public Bone[] bones, trailBones;
    public SkeletonResources skeletonResources;

    /**
     * The height z goes to posZ, while the angle goes to positionZ. The two must not be confused.
     */
    public void setParameters(float x, float y, float velocityX, float velocityY, float scaleX, float scaleY, float angle, float damage, boolean isPiercing, float z) {
        setValues(x, y, velocityX, velocityY, scaleX, scaleY, angle);
        this.damage = damage;
        this.isPiercing = isPiercing;
        posZ = z;
    }

    /**
     * Damage, piercing and posZ are left untouched here, so they keep the previous shot's values.
     */
    public void setValues(float x, float y, float velocityX, float velocityY, float scaleX, float scaleY, float angle) {
        posX = x;
        posY = y;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        positionZ = angle;
    }

    /**
     * Only object references are cleared, and the strings and the camShakeIds array are not among
     * them.
     */
    public void deallocate() {
        owner = null;
        shooter = null;
        attachBone = null;
        bones = trailBones = null;
        skeletonResources = null;
        impactVfx = altImpactVfx = waterImpactVfx = waterAltImpactVfx = muzzleVfx = null;
        impactSounds = null;
    }
}
