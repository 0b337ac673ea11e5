package com.taltavik.gamemanager;

/**
 * Registered on an Entity through addLifecycleListener: told when the entity is updated and
 * created, and when it is removed from the map.
 */
public interface EntityLifecycleListener {
    void onEntityUpdated(Entity entity);

    void onEntityRemoved(Entity entity);
}
