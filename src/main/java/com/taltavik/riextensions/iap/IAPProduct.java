package com.taltavik.riextensions.iap;

/**
 * A store product; purchase is its owned, not yet consumed purchase, or null.
 */
public class IAPProduct {
    public IAPPurchase purchase;
}
