package com.taltavik.newgameproject.shop;

/**
 * Told the id of an item whose purchase went through (ShopManagerV2.pendingItemListener). Listeners
 * that do not react to purchases keep the default.
 */
public interface PendingItemListener {
    default void onItemPurchased(String itemId) {
    }

    default void onPendingItemReceived(int itemId, int count) {
    }
}
