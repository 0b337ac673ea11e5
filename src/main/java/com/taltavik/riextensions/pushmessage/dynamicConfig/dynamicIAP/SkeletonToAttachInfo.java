package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import org.json.JSONObject;

/**
 * A skeleton of the product's assets (assetId) to attach at a bone (placementBone), with its
 * config entry.
 */
public class SkeletonToAttachInfo {
    public String assetId;
    public String placementBone;
    public JSONObject info;

    public SkeletonToAttachInfo(String assetId, String placementBone, JSONObject info) {
        this.assetId = assetId;
        this.placementBone = placementBone;
        this.info = info;
    }
}
