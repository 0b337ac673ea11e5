package com.taltavik.riextensions.playfab.Automation;

import org.json.JSONObject;

/**
 * Stand-in for PlayFab CloudScript (not rebuilt): the player is not signed in, so no script has
 * answered and there is no result.
 */
public class PlayFabCloudScript {
    public static boolean hasResult(String key) {
        return false;
    }

    public static JSONObject getResult(String key) {
        return null;
    }
}
