package com.taltavik.riextensions.iap;

/**
 * State of the running purchase: purchaseSpot is the dynamic config spot it was started from.
 */
public class IapImpl {
    public static String purchaseSpot;
}
