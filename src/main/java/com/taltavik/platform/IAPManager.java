package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPPurchase;

/**
 * In-app purchases for the game screens, through the billing facade riextensions IAP (a stand-in
 * that answers unpaid). The billing calls block, so a purchase runs on the background thread and
 * its listener hears of success on the render thread. Results 101 (bought) and 103 (already owned)
 * count as success; anything else calls nothing. A consumable is consumed at once.
 */
public class IAPManager {
    public static boolean removeAdsPurchased;

    public static void initialize() {
        removeAdsPurchased = Boolean.parseBoolean(Storage.getValue("REMOVE_ADS", "false"));
    }

    public static boolean isRemoveAdsPurchased() {
        return removeAdsPurchased;
    }

    public static void purchaseProduct(final String productId, final IAPPurchaseListener listener, final boolean consumable) {
        GameGDX.runOnBackground(new Runnable() {
            @Override
            public void run() {
                IAPPurchase purchase = IAP.purchaseProduct(productId, "", true);
                int result = IAP.getLastPurchaseResult();
                if (result != 101 && result != 103) return;
                if (consumable && purchase != null) IAP.consumePurchase(purchase);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPurchaseSuccess(productId);
                    }
                });
            }
        });
    }
}
