package com.taltavik.riextensions.iap;

import com.taltavik.debug.Debug;

/**
 * Stand-in for the store's billing service (not rebuilt): it answers unpaid. No product is owned,
 * and every purchase fails (no purchase, result 102), so callers take their failure path.
 */
public class IAP {
    private static int lastPurchaseResult;

    public static IAPProduct[] getProducts(String[] ids) {
        IAPProduct[] products = new IAPProduct[ids.length];
        for (int i = 0; i < ids.length; i++) products[i] = new IAPProduct();
        return products;
    }

    public static IAPPurchase purchaseProduct(String productId, String payload, boolean useDialog) {
        Debug.log("<<IAP>> purchase of " + productId + " (spot " + IapImpl.purchaseSpot + ") not paid: billing stand-in");
        lastPurchaseResult = 102; // failed: 101 is success, 103 already owned, 105 cancelled
        return null;
    }

    public static int getLastPurchaseResult() {
        return lastPurchaseResult;
    }

    public static void consumePurchase(IAPPurchase purchase) {
        Debug.log("<<IAP>> nothing to consume for " + (purchase == null ? null : purchase.productId) + ": billing stand-in");
    }
}
