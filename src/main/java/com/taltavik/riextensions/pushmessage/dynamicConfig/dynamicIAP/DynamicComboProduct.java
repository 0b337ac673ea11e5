/*
 * Builds one combo SKU from its sku_meta JSON and reads its bought flag from Storage under
 * "Dynamic_" plus the SKU. isPurchased also counts a purchase held in pendingPurchase that Storage
 * does not record yet.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAPPurchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One SKU of a combo offer (an entry of the parent's "sku_meta"): its rewards ("name|amount"
 * output_ids), whether it is consumable, and whether it is bought.
 */
public class DynamicComboProduct {
    public String productId;
    public String parentProductId;
    public boolean consumable;
    public DictionaryKeyValue<String, String> outputIds = new DictionaryKeyValue<>();
    public DynamicIAPProduct.ActionType actionType = DynamicIAPProduct.ActionType.NONE;
    public IAPPurchase pendingPurchase;
    public boolean purchased;

    public DynamicComboProduct(JSONObject skuMeta, String parentProductId) throws JSONException {
        this.parentProductId = parentProductId;
        productId = skuMeta.getString("sku");
        // The flag is read as text, so only "true" in any letter case turns it on, and a missing
        // key gives false.
        consumable = Boolean.parseBoolean(skuMeta.optString("consumable", "false"));
        if (skuMeta.optString("action").equalsIgnoreCase("shop")) actionType = DynamicIAPProduct.ActionType.SHOP;
        JSONArray outputs = skuMeta.optJSONArray("output_ids");
        for (int i = 0; outputs != null && i < outputs.length(); i++) {
            // Each output_ids entry is split on the pipe, so "coins|500" adds coins mapped to
            // "500".
            String[] output = outputs.getString(i).split("\\|");
            outputIds.put(output[0], output[1]);
        }
        refresh();
    }

    public boolean isPurchased() {
        return purchased || pendingPurchase != null;
    }

    /**
     * refresh rereads the stored flag, so a purchase that is recorded in Storage after
     * construction shows up only once this is called again.
     */
    public void refresh() {
        purchased = Boolean.parseBoolean(Storage.getValue("Dynamic_" + productId, "false"));
    }
}
