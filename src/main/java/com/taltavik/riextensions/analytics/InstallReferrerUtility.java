package com.taltavik.riextensions.analytics;

import com.taltavik.debug.Debug;

/**
 * Stand-in for the Play install referrer service (not rebuilt): there is no store install, so no
 * referrer is ever found.
 */
public class InstallReferrerUtility {
    public static void fetchInstallReferrer() {
        Debug.log("<<InstallReferrerUtility>> no install referrer (stand-in)");
    }
}
