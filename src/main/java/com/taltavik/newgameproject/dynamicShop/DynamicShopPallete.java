package com.taltavik.newgameproject.dynamicShop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.newgameproject.dynamicConfig.DynamicIAPClient;
import com.taltavik.platform.SpineSkeleton;

/**
 * A dynamic IAP offer shown as a palette on a bone of the shop skeleton. A tap on it buys the
 * product; a purchase that goes through closes the shop (the client itself grants the rewards).
 */
public class DynamicShopPallete {
    public DynamicPackScreen screen;
    public DynamicIAPClient client;
    public Bone bone;
    public boolean paused;
    public boolean purchasing;

    public DynamicShopPallete(DynamicPackScreen screen, DynamicIAPClient client, Bone bone) {
        this.screen = screen;
        this.client = client;
        this.bone = bone;
    }

    public void update() {
        client.skeleton.skeleton.setPosition(bone.getWorldX(), bone.getWorldY());
        if (!paused) client.skeleton.update();
        client.collision.update();
    }

    public void paint(PolygonBatch batch) {
        SpineSkeleton.renderSkeleton(batch, client.skeleton.skeleton);
        if (client.priceBone != null && client.priceLabel != null) {
            client.font.drawStringRotated(batch, client.priceLabel, client.priceBone.getWorldX(), client.priceBone.getWorldY(),
                    client.imageScale, -client.priceBone.getWorldRotationX());
        }
    }

    public void pause() {
        paused = true;
    }

    public boolean pointerReleased(int x, int y) {
        if (purchasing || !client.collision.isInside(x, y)) return false;
        purchasing = true;
        client.purchase(client.product.productId, "", this);
        return true;
    }

    /**
     * Called from the purchase thread.
     */
    public void onPurchaseSuccess(String productId) {
        purchasing = false;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                screen.close();
            }
        });
    }

    public void onPurchaseFailed(String productId) {
        purchasing = false;
    }

    /**
     * The skeleton and collision belong to the client, which outlives the shop screen.
     */
    public void deallocate() {
        screen = null;
        client = null;
        bone = null;
    }
}
