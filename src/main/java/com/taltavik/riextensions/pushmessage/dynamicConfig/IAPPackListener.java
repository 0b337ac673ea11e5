package com.taltavik.riextensions.pushmessage.dynamicConfig;

import org.json.JSONObject;

/**
 * Receives the "iap_pack" config (null when there is none).
 */
public interface IAPPackListener {
    void onIapPackReceived(JSONObject iapPack);
}
