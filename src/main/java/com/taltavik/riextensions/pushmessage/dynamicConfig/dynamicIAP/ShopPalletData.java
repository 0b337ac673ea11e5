package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.platform.DictionaryKeyValue;

import java.io.File;

import org.json.JSONObject;

/**
 * A shop palette whose files are in storagePath/shopPallet/shopAssetId; each one registers itself
 * in pallets under its shopAssetId.
 */
public class ShopPalletData {
    public static DictionaryKeyValue<String, ShopPalletData> pallets = new DictionaryKeyValue<>();

    public String shopAssetId;
    public File directory;
    public JSONObject shopJson;

    public ShopPalletData(String storagePath, String shopAssetId, JSONObject shopJson) {
        this.shopAssetId = shopAssetId;
        this.directory = new File(storagePath + "/shopPallet/" + shopAssetId);
        this.shopJson = shopJson;
        pallets.put(shopAssetId, this);
    }
}
