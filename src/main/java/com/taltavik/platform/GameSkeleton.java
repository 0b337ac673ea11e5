package com.taltavik.platform;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.PathConstraint;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Slot;

/**
 * The game's skeleton: boolean flips (kept as the sign of the skeleton scale), a hit-flash flag
 * that GameSkeletonRenderer honours, and GameSlots that can hold an entity or a child skeleton.
 */
public class GameSkeleton extends Skeleton {
    public boolean hitFlash;

    public GameSkeleton(SkeletonData data) {
        super(data);
        Array<Slot> slots = getSlots(), drawOrder = getDrawOrder();
        for (int i = 0; i < slots.size; i++) {
            Slot slot = slots.get(i);
            GameSlot gameSlot = new GameSlot(slot, slot.getBone());
            slots.set(i, gameSlot);
            drawOrder.set(drawOrder.indexOf(slot, true), gameSlot);
        }
        for (PathConstraint constraint : getPathConstraints()) {
            constraint.setTarget(slots.get(constraint.getTarget().getData().getIndex()));
        }
    }

    @Override
    public GameSlot findSlot(String slotName) {
        return (GameSlot) super.findSlot(slotName);
    }

    public void setFlipX(boolean flip) {
        setScaleX(Math.abs(getScaleX()) * (flip ? -1 : 1));
    }

    public void setFlipY(boolean flip) {
        setScaleY(Math.abs(getScaleY()) * (flip ? -1 : 1));
    }

    public boolean isFlipX() {
        return getScaleX() < 0;
    }

    public boolean isFlipY() {
        return getScaleY() < 0;
    }
}
