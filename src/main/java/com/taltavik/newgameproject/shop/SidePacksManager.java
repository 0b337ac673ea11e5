package com.taltavik.newgameproject.shop;

import com.taltavik.platform.Storage;

/**
 * Side packs are supply offers that spending events make due. An event is recorded once and stays
 * saved until its pack is offered.
 */
public class SidePacksManager {
    public static void triggerEvent(String event) {
        String key = "SidePack_" + event;
        if (!Boolean.parseBoolean(Storage.getValue(key, "false"))) Storage.putValue(key, "true");
    }
}
