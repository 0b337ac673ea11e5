/*
 * Installs a fresh DynamicConfigClient as the listener when none is set, then lets the manager
 * process the pending notification intent.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;

public final class DynamicConfigClient$4 implements Runnable {

    @Override
    public void run() {
        if (DynamicConfigManager.listener == null)
            DynamicConfigManager.listener = new DynamicConfigClient();
        DynamicConfigManager.processNotificationIntent();
    }
}
