package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicShop;

import org.json.JSONObject;

/**
 * How a product shows in the dynamic shop: boneName is the shop skeleton bone its palette sits on.
 */
public class DynamicShopPallete {
    public String boneName;

    public DynamicShopPallete(JSONObject json) {
        boneName = json.optString("boneName", null);
    }
}
