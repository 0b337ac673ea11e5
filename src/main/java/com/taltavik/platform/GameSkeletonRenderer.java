package com.taltavik.platform;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;

/**
 * The game's skeleton renderer: draws what GameSlots hold at their place in the draw order, draws
 * a flashing GameSkeleton filled with its tint, and can draw a skeleton shifted by a camera offset.
 */
public class GameSkeletonRenderer extends SkeletonRenderer {
    // Dark colour equal to the light one fills every pixel with the tint, keeping the alpha.
    private final VertexEffect flashEffect = new VertexEffect() {
        @Override
        public void begin(Skeleton skeleton) {
        }

        @Override
        public void transform(Vector2 position, Vector2 uv, Color light, Color dark) {
            dark.set(light);
        }

        @Override
        public void end() {
        }
    };

    @Override
    public void draw(Batch batch, Skeleton skeleton) {
        draw(batch, skeleton, Point.ZERO);
    }

    public void draw(PolygonBatch batch, Skeleton skeleton, Entity entity) {
        draw(batch, skeleton, Point.ZERO);
    }

    public void draw(Batch batch, Skeleton skeleton, Point offset) {
        VertexEffect previous = getVertexEffect();
        setVertexEffect(skeleton instanceof GameSkeleton && ((GameSkeleton) skeleton).hitFlash ? flashEffect : null);
        boolean shifted = offset.x != 0 || offset.y != 0;
        if (shifted) {
            moveBones(skeleton, -offset.x, -offset.y);
        }
        drawSlots(batch, skeleton, offset);
        if (shifted) {
            moveBones(skeleton, offset.x, offset.y);
        }
        setVertexEffect(previous);
    }

    private void moveBones(Skeleton skeleton, float x, float y) {
        Array<Bone> bones = skeleton.getBones();
        for (int i = 0; i < bones.size; i++) {
            Bone bone = bones.get(i);
            bone.setWorldX(bone.getWorldX() + x);
            bone.setWorldY(bone.getWorldY() + y);
        }
    }

    /**
     * The draw order is cut after each slot that holds something; each part is drawn, then the
     * slot's content, and the full order is put back.
     */
    private void drawSlots(Batch batch, Skeleton skeleton, Point offset) {
        Array<Slot> drawOrder = skeleton.getDrawOrder();
        Array<Slot> order = null;
        int start = 0;
        for (int i = 0, n = drawOrder.size; i < n; i++) {
            Slot slot = order == null ? drawOrder.get(i) : order.get(i);
            if (!(slot instanceof GameSlot) || ((GameSlot) slot).entity == null && ((GameSlot) slot).childSkeleton == null) {
                continue;
            }
            if (order == null) {
                order = new Array<>(drawOrder);
            }
            drawOrder.clear();
            drawOrder.addAll(order, start, i + 1 - start);
            super.draw(batch, skeleton);
            GameSlot gameSlot = (GameSlot) slot;
            if (gameSlot.entity != null) {
                gameSlot.entity.drawVisual((PolygonBatch) batch, offset);
            }
            if (gameSlot.childSkeleton != null && gameSlot.childSkeleton.skeleton != null) {
                draw(batch, gameSlot.childSkeleton.skeleton, offset);
            }
            start = i + 1;
        }
        if (order == null) {
            super.draw(batch, skeleton);
            return;
        }
        drawOrder.clear();
        drawOrder.addAll(order, start, order.size - start);
        super.draw(batch, skeleton);
        drawOrder.clear();
        drawOrder.addAll(order);
    }
}
