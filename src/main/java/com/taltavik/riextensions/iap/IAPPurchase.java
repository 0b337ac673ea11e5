package com.taltavik.riextensions.iap;

/**
 * A purchase made in the store.
 */
public class IAPPurchase {
    public String productId;
}
