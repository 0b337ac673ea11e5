package com.taltavik.riextensions.permissionManager;

import com.taltavik.riextensions.utilities.Utility;

/**
 * Shows the privacy / permission (consent) page.
 */
public class PermissionManager {
    public static void openPermissionPage(String url, boolean inApp) {
        Utility.openUrl(url);
    }
}
