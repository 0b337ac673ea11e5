/*
 * Rebuilds the dynamic IAP state from config in a fixed order: background skeleton files, then the
 * products of the IAP config, then those of the offer config, then the cloud-synced purchases. All
 * of it lives in static fields; each initialize call resets products but keeps the earlier entries
 * of backgroundSpineAssets. A JSONException stops the remaining steps and, like a failed file
 * fetch, sets downloadFailed.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.debug.Debug;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the dynamic IAP packs and offers (config key "products": sku to product JSON), loads the
 * shop background skeletons ("backgroundSpine": id to files, scale, idleAnimations) into
 * storagePath, hands cloud-synced purchases on, and tells DynamicConfigManager.listener about the
 * products on offer: not bought (unless consumable), not past expire_time or maximum_launch_count.
 */
public class DynamicIAPManager {
    public static String storagePath;
    public static boolean downloadFailed, errorOccurred, assetsReady;
    public static DictionaryKeyValue<String, BackgroundSpineAssets> backgroundSpineAssets = new DictionaryKeyValue<>();
    public static DictionaryKeyValue<String, DynamicIAPProduct> products = new DictionaryKeyValue<>();

    public static void initialize(JSONObject iapConfig, JSONArray iapCloudSync, JSONObject offerConfig) {
        storagePath = DynamicConfigManager.getDirPath("dynamiciap");
        downloadFailed = false;
        assetsReady = false;
        products = new DictionaryKeyValue<>();
        try {
            if (iapConfig != null && iapConfig.has("backgroundSpine")) loadBackgroundSpine(iapConfig.getJSONObject("backgroundSpine"));
            addProducts(iapConfig);
            addProducts(offerConfig);
            if (iapCloudSync != null) syncCloudPurchases(iapCloudSync);
        } catch (JSONException e) {
            downloadFailed = true;
            e.printStackTrace();
        }
        // errorOccurred and assetsReady always end as opposites, so one failed download gives
        // errorOccurred true and assetsReady false even when the products were added.
        errorOccurred = downloadFailed;
        assetsReady = !downloadFailed;
    }

    public static void log(String message) {
        Debug.log("<<DynamicIAPManager>> " + message);
    }

    private static void loadBackgroundSpine(JSONObject spines) throws JSONException {
        Iterator<String> ids = spines.keys();
        while (ids.hasNext()) {
            String id = ids.next();
            // The id becomes a folder name under storagePath, so ids containing a slash or ".."
            // are skipped, which keeps each skeleton inside backgroundSpine.
            if (id.contains("/") || id.contains("..")) continue;
            JSONObject spine = spines.getJSONObject(id);
            String directory = storagePath + "/backgroundSpine/" + id;
            JSONArray files = spine.getJSONArray("files");
            // skipAssetCopy stops all copying and downloading, but the entry is still registered
            // with its expected file paths.
            for (int i = 0; !DynamicIAPProduct.skipAssetCopy && i < files.length(); i++) {
                String url = files.getString(i);
                // A file keeps the name after the last slash of its URL, so
                // "assets/shop/skeleton.atlas" lands at directory/skeleton.atlas, where
                // BackgroundSpineAssets looks for it.
                String path = directory + "/" + url.substring(url.lastIndexOf('/') + 1);
                // Files already on disk are reused; a URL starting with "assets/" is copied from
                // the bundled assets and any other URL is downloaded. A failure only sets the
                // flag, and the loop goes on.
                if (!new File(path).exists() && !(url.startsWith("assets/") ? Utility.copyAssetFile(url, path) : Utility.downloadFile(url, path))) {
                    downloadFailed = true;
                    log("Failed to download file " + url);
                }
            }
            JSONArray idle = spine.optJSONArray("idleAnimations");
            // A missing idleAnimations array gives null rather than an empty array; a missing
            // scale gives 1.
            String[] idleAnimations = idle == null ? null : new String[idle.length()];
            for (int i = 0; idle != null && i < idle.length(); i++) idleAnimations[i] = idle.getString(i);
            backgroundSpineAssets.put(id, new BackgroundSpineAssets(directory, (float) spine.optDouble("scale", 1), idleAnimations));
        }
    }

    private static void addProducts(JSONObject config) throws JSONException {
        if (config == null || !config.has("products")) return;
        JSONObject productsJson = config.getJSONObject("products");
        Iterator<String> skus = productsJson.keys();
        while (skus.hasNext()) {
            String sku = skus.next();
            DynamicIAPProduct product = new DynamicIAPProduct(productsJson.getJSONObject(sku), sku);
            products.put(sku, product);
            // A product that is not on offer stays in products but is marked PURCHASED, and the
            // listener is not told about it.
            if (!isOnOffer(product)) {
                product.state = DynamicIAPProduct.State.PURCHASED;
                continue;
            }
            product.state = DynamicIAPProduct.State.ENABLED;
            product.active = true;
            if (DynamicConfigManager.listener != null) DynamicConfigManager.listener.onProductUpdated(product, true);
        }
    }

    private static boolean isOnOffer(DynamicIAPProduct product) {
        String sku = product.productId;
        // A non-consumable product already recorded as bought is off offer; a consumable one is
        // not checked here.
        if (!product.consumable && Boolean.parseBoolean(Storage.getValue("Dynamic_" + sku, "false"))) return false;
        if (product.productJson.has("expire_time") && product.expireMillis <= 0) return false;
        // Launch limits apply only from 1 to 999. Each call stores one more launch, and
        // maxLaunchCount is left holding the launches still allowed. With a limit of 3, the first
        // call stores 1 and leaves 3, the third stores 3 and leaves 1, and the fourth stores 4 and
        // takes the product off offer.
        if (product.maxLaunchCount > 0 && product.maxLaunchCount < 1000) {
            int launches = Integer.parseInt(Storage.getValue("DynamicLaunches_" + sku, "0")) + 1;
            Storage.putValue("DynamicLaunches_" + sku, "" + launches);
            if (launches > product.maxLaunchCount) return false;
            product.maxLaunchCount = product.maxLaunchCount - launches + 1;
        }
        return true;
    }

    private static void syncCloudPurchases(JSONArray iapCloudSync) throws JSONException {
        // Each cloud purchase becomes one entry keyed by its position as text ("0", "1", ...) and
        // holding its name-to-amount outputs. The listener gets all of them in one onRequestParams
        // call, and only when there is at least one entry.
        DictionaryKeyValue<String, DictionaryKeyValue<String, String>> cloudParams = new DictionaryKeyValue<>();
        for (int i = 0; i < iapCloudSync.length(); i++) {
            JSONArray outputs = iapCloudSync.getJSONObject(i).getJSONArray("output_ids");
            DictionaryKeyValue<String, String> packDetails = new DictionaryKeyValue<>();
            for (int j = 0; j < outputs.length(); j++) {
                String[] output = outputs.getString(j).split("\\|");
                packDetails.put(output[0], output[1]);
            }
            cloudParams.put("" + i, packDetails);
        }
        if (cloudParams.size() > 0 && DynamicConfigManager.listener != null) DynamicConfigManager.listener.onRequestParams(cloudParams);
    }
}
