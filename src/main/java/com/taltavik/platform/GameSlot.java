package com.taltavik.platform;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.Entity;

/**
 * A slot that can hold an entity (a VFX drawn inside it) or a child skeleton; GameSkeletonRenderer
 * draws them at the slot's place in the draw order.
 */
public class GameSlot extends Slot {
    public Entity entity;
    public SpineSkeleton childSkeleton;

    public GameSlot(Slot slot, Bone bone) {
        super(slot, bone);
    }

    public void attachEntity(Entity entity) {
        this.entity = entity;
    }

    public void attachSkeleton(SpineSkeleton childSkeleton) {
        this.childSkeleton = childSkeleton;
    }
}
