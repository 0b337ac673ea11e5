package com.taltavik.platform;

/**
 * Told by IAPManager when a purchase went through; nothing is called for a failed or cancelled one.
 */
public interface IAPPurchaseListener {
    void onPurchaseSuccess(String productId);
}
