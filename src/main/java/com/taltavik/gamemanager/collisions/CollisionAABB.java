package com.taltavik.gamemanager.collisions;

import com.taltavik.gamemanager.GameObject;

/**
 * Axis-aligned box around the owner: a fixed size when one is given, otherwise the owner's
 * animation size times its scale. The box is moved by offset and shrunk by padding on each side;
 * a negative padding grows it (pickup ranges use that).
 */
public class CollisionAABB extends Collision {
    public int width, height;
    public int offsetX, offsetY;
    public int paddingX, paddingY;

    public CollisionAABB(GameObject owner) {
        this(owner, -1, -1);
    }

    public CollisionAABB(GameObject owner, int width, int height) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.boundingBox = this;
        update();
    }

    @Override
    public void update() {
        float w = width, h = height;
        if (width < 0) {
            w = owner.animation == null ? 0 : owner.animation.getWidth() * Math.abs(owner.getScaleValue());
            h = owner.animation == null ? 0 : owner.animation.getHeight() * Math.abs(owner.getScaleY());
        }
        setBox(owner.position.x - w / 2, owner.position.y - h / 2, owner.position.x + w / 2, owner.position.y + h / 2);
    }

    public final void setBox(float l, float t, float r, float b) {
        left = l + offsetX + paddingX;
        right = r + offsetX - paddingX;
        top = t + offsetY + paddingY;
        bottom = b + offsetY - paddingY;
    }

    @Override
    public void deallocate() {
        super.deallocate();
        boundingBox = null;
    }
}
