package com.taltavik.newgameproject.shop;

/**
 * Told the id of an item whose purchase is pending (ShopManagerV2.pendingItemListener). Listeners
 * that do not show pending items keep the default.
 */
public interface PendingItemListener {
    default void onPendingItem(String itemId) {
    }
}
