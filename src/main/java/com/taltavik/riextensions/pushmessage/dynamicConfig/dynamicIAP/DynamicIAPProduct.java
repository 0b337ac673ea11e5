/*
 * Turns one product entry of a dynamic configuration into a live in-app purchase pack or
 * promotional offer, and then carries out its purchase or offer action. The constructor parses the
 * JSON in a fixed order: attributes come first, because they set the asset folder and spot list
 * that the file download, skeleton and icon steps read. Assets are copied from bundled assets or
 * downloaded into DynamicIAPManager.storagePath, and each target path is first checked to resolve
 * inside that folder. performAction starts a purchase or opens a store or offer URL on a
 * background thread shared by all products. Purchase results and returns to the app through
 * onResume move the state toward PURCHASED, record the purchase in Storage and are logged through
 * trackEvent.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import android.content.Context;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.iap.IapImpl;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicShop.DynamicShopPallete;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.utilities.LinkedDictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LifeCycleEventListener to act on onResume after an offer; the other callbacks have
 * empty bodies.
 */
public class DynamicIAPProduct implements LifeCycleEventListener
{
    public enum ActionType
    {
        NONE,
        RATE_APP,
        INSTALL_APP,
        SHOP};
    public enum State {IDLE, ENABLED, SHOWN, PURCHASED, SHOWING, MINIMIZED}
    public enum Type {IAP, OFFER}
    public enum DisplayType {POPUP, SCREEN, COMBO, SCROLLING}
    /**
     * Starts as IDLE in the constructor; handlePurchase and onResume set PURCHASED, and
     * parseAttributes can set ENABLED.
     */
    public State state;
    /**
     * Holds the product's spot names as String arrays: key "spot" comes from the attributes, key
     * "icon_spot" from the icon block.
     */
    public DictionaryKeyValue spots;
    /**
     * Icon x positions keyed by the integer from spotIndex and filled by parseIcon; spotYs holds
     * the matching y values under the same keys.
     */
    public DictionaryKeyValue spotXs;
    public DictionaryKeyValue spotYs;
    public Type type;
    /**
     * When true, downloadShopPallet neither copies nor downloads missing shop pallet files;
     * downloadFiles does not read this flag.
     */
    public static boolean skipAssetCopy;
    /**
     * Time left until expiry in milliseconds, computed once at parse time, so it does not count
     * down by itself and is negative when expire_time has already passed.
     */
    public long expireMillis;
    public String priceBone;
    public String timeBone;
    public float priceFontScale;
    public float timeFontScale;
    public String animation;
    public boolean lastChance;
    public float positionX;
    public float positionY;
    public float scale;
    public float iconScale;
    /**
     * Filled from "key|value" strings; getOutputsFor returns this map for non-combo products or
     * when no combo product matches.
     */
    public DictionaryKeyValue outputIds;
    public int maxLaunchCount = 0;
    public String assetId;
    /**
     * Stays null unless the display type is COMBO; isComboComplete, refreshCombo and
     * handleComboPurchase read it without a null check.
     */
    public DictionaryKeyValue comboProducts;
    public String productId;
    public JSONObject productJson;
    /**
     * Points at this instance; runPurchase passes it to the listener when the attempt finishes.
     */
    public DynamicIAPProduct self = null;
    public IAPPurchase purchase;
    /**
     * Set when an offer sends the user to a store page or URL; onResume clears it and checks the
     * outcome once per return.
     */
    public boolean offerPending = false;
    /**
     * Static, so one action thread is shared by every product, and a new action is refused while
     * any earlier one is still running.
     */
    public static Thread actionThread;

    /**
     * Milliseconds the user must stay away after a rate-app click for onResume to count the offer
     * as complete.
     */
    public int delay = 0;

    /**
     * Wall-clock time of the last rate-app click, compared against delay in onResume.
     */
    public long clickTime = 0;
    public String url = null;
    public ActionType actionType = ActionType.NONE;
    public String itemName;
    public String itemPrice;
    public String itemCurrency;

    public String fulfillMessage = null;
    public File skeletonAtlasFile;
    public File skeletonJsonFile;
    public File skeletonSkelFile;
    public DisplayType displayType = DisplayType.POPUP;
    /**
     * Skeletons to attach, keyed by their placement bone and filled by parseSkeletons.
     */
    public LinkedDictionaryKeyValue skeletonsToAttach = new LinkedDictionaryKeyValue();
    public DictionaryKeyValue forcePopUpBySpot;

    public DynamicShopPallete dynamicShopPallete;

    public boolean consumable;
    /**
     * When true, a non-combo product keeps its current state after purchase instead of becoming
     * PURCHASED.
     */
    public boolean keepAfterPurchase;
    public boolean active;
    public float importScale;
    public File iconFile;

    /**
     * The product is added to the lifecycle listeners before any parsing, so it stays registered
     * even if parsing fails partway. productJson must be assigned before parseAttributes runs,
     * because that method reads expire_time, the launch counts and the type from the top-level
     * object rather than from the attributes block.
     */
    public DynamicIAPProduct(JSONObject json, String sku) {
        self = this;
        ExtensionManager.lifeCycleListeners.add(this);
        this.productId = sku;
        DynamicIAPManager.log("Product ID to be displayed" + this.productId);
        this.productJson = json;
        this.spots = new DictionaryKeyValue();
        this.outputIds = new DictionaryKeyValue();
        this.state = State.IDLE;
        this.type = Type.IAP;
        try {
            // getJSONObject throws when "attributes" is missing; the catch below then skips every
            // later step, leaving no files, skeletons, icon or action parsed.
            JSONObject attributesJson = json.getJSONObject("attributes");
            parseAttributes(attributesJson);

            // Must run after parseAttributes, because downloadFiles and parseSkeletons build their
            // paths from assetId, which is only set there.
            if (json.has("files")) downloadFiles(json.getJSONArray("files"));
            if (json.has("skeletonsToAttach")) parseSkeletons(json.getJSONArray("skeletonsToAttach"));
            if (json.has("shopPallet")) downloadShopPallet(json.getJSONObject("shopPallet"));
            if (json.has("dynamicShopPallete")) parseShopPallete(json.getJSONObject("dynamicShopPallete"));
            if (json.has("unlockLevel")) {
                json.getInt("unlockLevel");
            }
            // parseIcon reads the "spot" list that parseAttributes stored, to place the icon for
            // each spot.
            if (json.has("icon")) parseIcon(json.getJSONObject("icon"));
            if (json.has("initialState")) {
                json.getString("initialState");
            }
            if (json.has("action")) parseAction(json.getJSONObject("action"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void parseShopPallete(JSONObject dynamicShopPalleteJson) {
        dynamicShopPallete = new DynamicShopPallete(dynamicShopPalleteJson);
    }

    /**
     * Only "rate_app" and "install_app" are recognized; any other type gives NONE, and a missing
     * type keeps the current value. SHOP is never assigned here.
     */
    public final void parseAction(JSONObject json) {
        try {
            if (json.has("type")) {
                String actionTypeString = json.getString("type");
                switch (actionTypeString) {
                    case "rate_app":
                        actionType = ActionType.RATE_APP;
                        break;
                    case "install_app":
                        actionType = ActionType.INSTALL_APP;
                        break;
                    default:
                        actionType = ActionType.NONE;
                        break;
                }
            }
            if (json.has("url")) url = json.getString("url");
            // delay is in milliseconds, since onResume compares it with a difference of
            // System.currentTimeMillis values.
            if (json.has("delay")) delay = json.getInt("delay");
            if (json.has("fulfillMessage")) fulfillMessage = json.getString("fulfillMessage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when productId is null. One catch wraps the whole body, so a JSONException
     * skips every value after it while fields parsed before it keep their values.
     */
    public final void parseAttributes(JSONObject json) {
        if (productId != null) {
            try {
                if (productJson.has("expire_time")) {
                    // Stores the remaining time, not the deadline: an expire_time of 1,000,060,000
                    // read at 1,000,000,000 gives 60,000.
                    expireMillis = productJson.getLong("expire_time") - System.currentTimeMillis();
                }
                if (productJson.has("delay")) {
                    Integer.parseInt(productJson.getString("delay"));
                }
                if (productJson.has("maximum_launch_count")) {
                    maxLaunchCount = Integer.parseInt(productJson.getString("maximum_launch_count"));
                }
                if (productJson.has("minimum_launch_count")) {
                    Integer.parseInt(productJson.getString("minimum_launch_count"));
                }
                // The type comes from the top-level product object; an unknown value falls back to
                // IAP.
                if (productJson.has("type")) {
                    String typeString = productJson.getString("type");
                    switch (typeString) {
                        case "iap":
                            type = Type.IAP;
                            break;
                        case "offer":
                            type = Type.OFFER;
                            break;
                        default:
                            type = Type.IAP;
                            break;
                    }
                }
                if (json.has("animation")) this.animation = json.getString("animation");
                if (json.has("last_chance")) {
                    // Boolean.parseBoolean yields true only for "true" in any letter case;
                    // anything else, such as "yes", gives false.
                    this.lastChance = Boolean.parseBoolean(json.getString("last_chance"));
                }
                if (json.has("spot")) {
                    JSONArray ja = json.getJSONArray("spot");
                    if (ja != null) {
                        String[] spot = new String[ja.length()];
                        for (int i = 0; i < spot.length; i++) spot[i] = (String) ja.get(i);
                        this.spots.put("spot", spot);
                    } else {
                        state = State.ENABLED;
                    }
                }
                if (json.has("position")) {
                    // position is "x,y": "120.5,40" gives positionX 120.5 and positionY 40.
                    positionX = Float.parseFloat(json.getString("position").split(",")[0]);
                    positionY = Float.parseFloat(json.getString("position").split(",")[1]);
                }
                // Reset to 1.0 before the optional override, so a missing import_scale leaves 1.0.
                importScale = 1.0f;
                if (json.has("import_scale")) {
                    importScale = Float.parseFloat(json.getString("import_scale"));
                }
                if (json.has("scale")) {
                    // Only the part before the first comma is used: "0.8,0.6" gives a scale of
                    // 0.8.
                    this.scale = Float.parseFloat(json.getString("scale").split(",")[0]);
                }
                if (json.has("priceBone")) {
                    this.priceBone = json.getString("priceBone");
                }
                if (json.has("price_font_scale")) {
                    priceFontScale = Float.parseFloat(json.getString("price_font_scale"));
                }
                if (json.has("timeBone")) {
                    this.timeBone = json.getString("timeBone");
                }
                if (json.has("time_font_scale")) {
                    timeFontScale = Float.parseFloat(json.getString("time_font_scale"));
                }
                if (json.has("condition_id") && !json.getString("condition_id").equalsIgnoreCase("null")) {
                    json.getString("condition_id");
                }
                if (json.has("output_ids")) {
                    JSONArray output_idsjson = json.getJSONArray("output_ids");
                    for (int i = 0; i < output_idsjson.length(); i++) {
                        // Each entry is "key|value"; the pipe is escaped because split takes a
                        // regular expression, so "coins|500" maps "coins" to "500".
                        String[] temp = output_idsjson.getString(i).split("\\|");
                        outputIds.put(temp[0], temp[1]);
                    }
                }
                if (json.has("asset_id")) {
                    assetId = json.getString("asset_id");
                } else {
                    // An empty assetId makes downloadFiles store files directly under the storage
                    // folder.
                    assetId = "";
                }
                //Combo Product code from Here Onwards!
                if (json.has("displayType")) {
                    String displayType_ = json.getString((("displayType")));
                    switch (displayType_) {
                        case "screen":
                            displayType = DisplayType.SCREEN;
                            break;
                        case "comboPopUp":
                            displayType = DisplayType.COMBO;
                            break;
                        case "scrollingScreen":
                            displayType = DisplayType.SCROLLING;
                            break;
                        default:
                            displayType = DisplayType.POPUP;
                            break;
                    }
                }
                // A COMBO product requires a sku_meta array, and a missing one throws and skips
                // the consumable and keepAfterPurchase reads below. Each element becomes a
                // DynamicComboProduct stored under its own productId.
                if (displayType == DisplayType.COMBO) {
                    JSONArray skuMetaJSON = json.getJSONArray("sku_meta");
                    for (int i = 0; i < skuMetaJSON.length(); i++) {
                        DynamicComboProduct product = new DynamicComboProduct(skuMetaJSON.getJSONObject(i), productId);
                        if (comboProducts == null) comboProducts = new DictionaryKeyValue();
                        comboProducts.put(product.productId, product);
                    }
                }
                // Scrolling products default to consumable; the explicit consumable attribute is
                // read afterwards and overrides that default.
                if (displayType == DisplayType.SCROLLING) {
                    consumable = true;
                }
                if (json.has("consumable")) {
                    consumable = Boolean.parseBoolean(json.getString("consumable"));
                }
                if (json.has("keepAfterPurchase")) {
                    keepAfterPurchase = Boolean.parseBoolean(json.getString("keepAfterPurchase"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each file URL, the last path segment becomes the local file name. Files go under
     * storagePath/assetId, or its button subfolder when the URL contains "/button/", or straight
     * under storagePath when assetId is empty or "null". A file that already exists is reused
     * without fetching.
     */
    public final void downloadFiles(JSONArray files) {
        String iconName = "";
        try {
            for (int i = 0; i < files.length(); i++) {
                String URL = files.getString(i);
                String iconName1 = URL.substring(URL.lastIndexOf('/') + 1);
                // The last file whose name contains "icon" becomes the icon; with none, iconFile
                // falls back to icon.png.
                if (iconName1.contains("icon")) iconName = iconName1;
                String path;
                if (assetId != null && !assetId.equals("") && !assetId.equals("null")) {
                    if (URL.contains("/button/")) {
                        path = DynamicIAPManager.storagePath + "/" + assetId + "/button/" + iconName1;
                    } else {
                        path = DynamicIAPManager.storagePath + "/" + assetId + "/" + iconName1;
                    }
                } else {
                    path = DynamicIAPManager.storagePath + "/" + iconName1;
                }
                // A path that resolves outside storage, like any copy or download failure below,
                // ends the whole loop; the return also skips setting the skeleton and icon file
                // fields at the end.
                if (!isInsideStorage(path)) {
                    DynamicIAPManager.log("Failed to download file " + URL);
                    return;
                }
                File file = new File(path);
                if (!file.exists()) {
                    // URLs starting with "assets/" are copied from the app's bundled assets rather
                    // than downloaded.
                    if (URL.startsWith("assets/")) {
                        if (!Utility.copyAssetFile(URL, path)) {
                            DynamicIAPManager.log("Failed to copy file " + URL);
                            return;
                        }
                    } else if (!Utility.downloadFile(URL, path)) {
                        DynamicIAPManager.log("Failed to download file " + URL);
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These are the expected skeleton locations inside the asset folder; whether the files
        // exist is not checked here.
        skeletonAtlasFile = new File(DynamicIAPManager.storagePath + "/" + assetId + "/skeleton.atlas");
        File skeletonPngFile = new File(DynamicIAPManager.storagePath + "/" + assetId + "/skeleton.png");
        skeletonJsonFile = new File(DynamicIAPManager.storagePath + "/" + assetId + "/skeleton.json");
        skeletonSkelFile = new File(DynamicIAPManager.storagePath + "/" + assetId + "/skeleton.skel");

        File atlasFile = new File(DynamicIAPManager.storagePath + "/" + assetId + "/button/skeleton.atlas");
        File pngFile = new File(DynamicIAPManager.storagePath + "/" + assetId + "/button/skeleton.png");
        File jsonFile = new File(DynamicIAPManager.storagePath + "/" + assetId + "/button/skeleton.json");
        File skelFile = new File(DynamicIAPManager.storagePath + "/" + assetId + "/button/skeleton.skel");
        if (iconName.equalsIgnoreCase("")) {
            iconFile = new File(DynamicIAPManager.storagePath + "/" + assetId + "/" + "icon.png");
        } else {
            iconFile = new File(DynamicIAPManager.storagePath + "/" + assetId + "/" + iconName);
        }
    }

    /**
     * Builds per-spot icon positions. For the i-th name in the product's "spot" list,
     * spot_position[i] is checked first, then forcePopUpEveryTime[i], then a shared position. Keys
     * are spotIndex values, so all unrecognized spot names share the key -1.
     */
    public final void parseIcon(JSONObject jsonObject) {
        try {
            if (jsonObject.has("buttonStates")) {
                try {
                    jsonObject.getString("buttonStates").split(",");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // getString throws when import_scale is absent, which ends parseIcon before any spot
            // positions, iconScale or icon spots are set.
            Float.parseFloat(jsonObject.getString("import_scale"));
            if (jsonObject.has("iconTimeBone")) {
                jsonObject.getString("iconTimeBone");
            }
            if (jsonObject.has("iconTimeScale")) {
                Float.parseFloat(jsonObject.getString("iconTimeScale"));
            }
            spotXs = new DictionaryKeyValue();
            spotYs = new DictionaryKeyValue();
            if (spots != null) {
                String[] spotString = (String[]) spots.get("spot");
                if (spotString != null) {
                    for (int i = 0; i < spotString.length; i++) {
                        //Get spot position per popup
                        int spotIndex = spotIndex(spotString[i]);
                        if (jsonObject.has("spot_position")) {
                            JSONArray jsonArr = jsonObject.getJSONArray("spot_position");
                            if (i < jsonArr.length()) {
                                // An entry "10,20" for the spot "shop" stores 10 in spotXs and 20
                                // in spotYs, both under key 9.
                                spotXs.put(spotIndex, Float.parseFloat(jsonArr.getString(i).split(",")[0]));
                                spotYs.put(spotIndex, Float.parseFloat(jsonArr.getString(i).split(",")[1]));
                                // continue stops the shared position below from replacing the
                                // per-spot one.
                                continue;
                            }
                        }

                        if (jsonObject.has("forcePopUpEveryTime")) {
                            JSONArray jsonArr = jsonObject.getJSONArray("forcePopUpEveryTime");
                            if (i < jsonArr.length()) {
                                forcePopUpBySpot.put(spotIndex, Boolean.parseBoolean(jsonArr.getString(i).split(",")[0]));
                                forcePopUpBySpot.put(spotIndex, Boolean.parseBoolean(jsonArr.getString(i).split(",")[1]));
                                continue;
                            }
                        }

                        if (jsonObject.has("position")) {
                            spotXs.put(spotIndex, Float.parseFloat(jsonObject.getString("position").split(",")[0]));
                            spotYs.put(spotIndex, Float.parseFloat(jsonObject.getString("position").split(",")[1]));
                        }
                    }
                }
            }
            // scale and spot are required as well; a missing one ends parsing through the catch
            // below.
            iconScale = Float.parseFloat(jsonObject.getString("scale"));
            JSONArray spot = jsonObject.getJSONArray("spot");
            int size = 0;
            String[] tempStr = new String[spot.length()];
            for (int i = 0; i < spot.length(); ++i) {
                if (spot.getString(i) != null) {
                    tempStr[i] = spot.getString(i);
                    ++size;
                }
            }
            // icon_spot is stored only when at least one entry was read.
            if (size > 0) {
                spots.put("icon_spot", tempStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when every combo product is either purchased or has a SHOP action; an empty combo
     * counts as complete. comboProducts is only built for COMBO products.
     */
    public boolean isComboComplete() {
        Object[] comboProductEntries = comboProducts.getAllValues();
        for (int i = 0; i < comboProductEntries.length; i++) {
            if (((DynamicComboProduct) comboProductEntries[i]).isPurchased() || ((DynamicComboProduct) comboProductEntries[i]).actionType == ActionType.SHOP) {
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches case-insensitively against the attribute spot list; a product without a "spot"
     * attribute matches nothing.
     */
    public boolean hasSpot(String spotName) {
        if (spots.containsKey("spot")) {
            String spots_[] = (String[]) spots.get("spot");
            for (String spot : spots_) {
                if (spot.equalsIgnoreCase(spotName)) return true;
            }
        }
        return false;
    }

    /**
     * Maps a spot name to a fixed index, from 0 for "menu" to 10 for "dynamic_iap", and returns -1
     * for any other name. Matching is case-sensitive, unlike hasSpot, and a null name throws
     * because a switch on a String dereferences it.
     */
    public static int spotIndex(final String spotName) {
        switch (spotName) {
            case "menu":
                return 0;
            case "level_select":
                return 1;
            case "character_select":
                return 2;
            case "level_loading":
                return 3;
            case "level_pause":
                return 4;
            case "level_complete":
                return 5;
            case "level_over":
                return 6;
            case "help":
                return 7;
            case "credits":
                return 8;
            case "shop":
                return 9;
            case "dynamic_iap":
                return 10;
            default:
        }
        return -1;
    }

    public void refreshCombo() {
        Object[] comboProductEntries = comboProducts.getAllValues();
        for (int i = 0; i < comboProductEntries.length; i++)
            ((DynamicComboProduct) comboProductEntries[i]).refresh();
    }

    /**
     * For COMBO products, the argument is compared with each combo product's productId and the
     * first match's outputIds is returned; otherwise, and when nothing matches, the product's own
     * outputIds.
     */
    public DictionaryKeyValue getOutputsFor(String spotName) {
        if (displayType != DisplayType.COMBO)
            return outputIds;
        Object[] comboProductEntries = comboProducts.getAllValues();
        for (int i = 0; i < comboProductEntries.length; i++)
            if (((DynamicComboProduct) comboProductEntries[i]).productId.equals(spotName))
                return ((DynamicComboProduct) comboProductEntries[i]).outputIds;
        return outputIds;
    }

    /**
     * Expects the dictionary to hold all three iap_item keys; itemName is later sent as packName
     * by trackEvent.
     */
    public void applyItemInfo(DictionaryKeyValue dictionary) {
        this.itemName = dictionary.get("iap_item_name").toString();
        this.itemPrice = dictionary.get("iap_item_price").toString();
        this.itemCurrency = dictionary.get("iap_item_currency").toString();
    }

    /**
     * Fetches shop pallet files into storagePath/shopPallet/<id>/<name>. The id is shopAssetId
     * when it is set and not empty or "null", else the URL's parent folder:
     * ".../pallets/summer/bg.png" gives "summer". Any failure sets
     * DynamicIAPManager.downloadFailed and stops the remaining files.
     */
    public final void downloadShopPallet(JSONObject shopJSON) {
        try {
            JSONArray shopFilesJSON = shopJSON.getJSONArray("files");
            String shopAssetId = "";
            for(int i = 0; i < shopFilesJSON.length(); i++) {
                String URL = shopFilesJSON.getString(i);
                String temp[] = URL.split("/");
                String assetName = temp[temp.length - 1];
                if(shopJSON.has("shopAssetId")) shopAssetId = shopJSON.getString("shopAssetId");
                if(shopAssetId == null || shopAssetId.equals("") || shopAssetId.equals("null")) shopAssetId = temp[temp.length - 2];
                String path = DynamicIAPManager.storagePath + "/shopPallet/" + shopAssetId + "/" + assetName;
                if (!isInsideStorage(path)) {
                    DynamicIAPManager.downloadFailed = true;
                    DynamicIAPManager.log("Failed to download file " + URL);
                    return;
                }
                File file = new File(path);
                if(!skipAssetCopy && !file.exists()) {
                    if(URL.startsWith("assets/")) {
                        if(!Utility.copyAssetFile(URL, path)) {
                            DynamicIAPManager.downloadFailed = true;
                            DynamicIAPManager.log("Failed to copy file " + URL);
                            return;
                        }
                    } else {
                        if (!Utility.downloadFile(URL, path)) {
                            DynamicIAPManager.downloadFailed = true;
                            DynamicIAPManager.log("Failed to download file " + URL);
                            return;
                        }
                    }
                }
                // A ShopPalletData is built after each file in turn, with the same folder and
                // JSON.
                ShopPalletData shopPalletData = new ShopPalletData(DynamicIAPManager.storagePath, shopAssetId, shopJSON);
            }
        } catch(JSONException e) {
            DynamicIAPManager.downloadFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * Each skeleton is keyed by its placementBone, and assetId must already be set by
     * parseAttributes. A JSONException skips only that element.
     */
    public final void parseSkeletons(JSONArray skeletons) {
        for(int i = 0; i < skeletons.length(); i++) {
            try {
                skeletonsToAttach.put(skeletons.getJSONObject(i).getString("placementBone"), new SkeletonToAttachInfo(assetId, skeletons.getJSONObject(i).getString("placementBone"), skeletons.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void startAction(boolean useDialog) {
        performAction(productId, useDialog);
    }

    /**
     * Only one action runs at a time across all products, because actionThread is static; a call
     * made while it is alive is dropped after printing a message. IAP purchases block inside
     * runPurchase, so they run on this thread rather than the caller's.
     */
    public final void performAction(final String productId, final boolean bUseDialog) {
        if(actionThread == null || !actionThread.isAlive()) {
            try {
                actionThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        switch(type) {
                            case IAP:
                                purchaseProduct(DynamicIAPProduct.this, productId, bUseDialog);
                                break;
                            case OFFER:
                                if(actionType == ActionType.RATE_APP) {
                                    offerPending = true;
                                    // Opens the store listing of this app's own package and
                                    // records the click time that onResume later compares with
                                    // delay.
                                    Utility.openUrl("market://details?id=" + ((Context) ExtensionManager.context).getPackageName());
                                    trackEvent(EVENTS.CLICK);
                                    clickTime = System.currentTimeMillis();
                                } else if(actionType == ActionType.INSTALL_APP) {
                                    // Install offers need a url; without one the click does
                                    // nothing, and in either case no click event is logged.
                                    if(url != null) {
                                        offerPending = true;
                                        Utility.openUrl(url);
                                    }
                                }
                                break;
                        }
                    }
                });
                actionThread.start();
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            System.out.println("Returning from perform Action");
        }
    }

    /**
     * purchaseSpot holds the current spot only while the blocking purchase call runs, then it is
     * cleared. Result codes other than 101, 105 and 103 log nothing and change nothing, but the
     * listener is still told that the attempt finished.
     */
    public final void runPurchase(String productId, boolean bUseDialog) {
        IapImpl.purchaseSpot = DynamicConfigManager.currentSpotName;
        trackEvent(EVENTS.PURCHASE);
        purchase = IAP.purchaseProduct(productId, "", bUseDialog);
        IapImpl.purchaseSpot = null;
        switch (IAP.getLastPurchaseResult()) {
            case 101: // success
                trackEvent(EVENTS.PURCHASE_FINISHED);
                handlePurchase(purchase);
                break;
            case 105: // cancelled
                trackEvent(EVENTS.PURCHASE_CANCELLED);
                break;
            // An already-owned product is handled like a fresh success, so its stored flag and
            // state are restored.
            case 103: // already purchased
                trackEvent(EVENTS.ALREADY_PURCHASED);
                handlePurchase(purchase);
                break;
        }
        DynamicConfigManager.listener.onPurchaseAttemptFinished(self);
    }

    /**
     * Marks the purchased SKU in Storage under "Dynamic_<sku>" and notifies the listener before
     * any state change. For combos the parent product is marked only once all parts are complete;
     * otherwise consumables are consumed and the state becomes PURCHASED unless keepAfterPurchase
     * is set.
     */
    public void handlePurchase(IAPPurchase purchase) {
        Storage.putValue("Dynamic_" + purchase.productId, "true");
        DynamicConfigManager.listener.onProductPurchased(this, purchase.productId);
        if (displayType == DisplayType.COMBO) {
            handleComboPurchase(purchase);
            if (isComboComplete()) {
                Storage.putValue("Dynamic_" + productId, "true");
                state = State.PURCHASED;
            }
        } else {
            if (consumable) {
                try {
                    // A failure to consume is only printed, so the purchase still counts.
                    IAP.consumePurchase(purchase);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!keepAfterPurchase) {
                state = State.PURCHASED;
            }
        }
    }

    /**
     * Acts on the first combo product whose productId equals the purchased SKU: a consumable one
     * is consumed at once, others keep the purchase as pendingPurchase. A null purchase or an
     * unmatched SKU changes nothing.
     */
    public final void handleComboPurchase(IAPPurchase purchase) {
        if (purchase == null) return;
        String sku = purchase.productId;
        Object[] entries = comboProducts.getAllValues();
        for (int i = 0; i < entries.length; i++) {
            DynamicComboProduct product = (DynamicComboProduct) entries[i];
            if (product.productId.equals(sku)) {
                if (product.consumable) {
                    IAP.consumePurchase(purchase);
                } else {
                    product.pendingPurchase = purchase;
                }
                break;
            }
        }
    }

    private void purchaseProduct(DynamicIAPProduct product, String productId, boolean bUseDialog) {
        product.runPurchase(productId, bUseDialog);
    }

    public enum EVENTS {
        IMPRESSION, STICKER_IMPRESSION, CLICK, PURCHASE, PURCHASE_FINISHED,
        ALREADY_PURCHASED, PURCHASE_CANCELLED, OFFER_COMPLETE, OFFER_INCOMPLETE, DISMISS
    }

    /**
     * Every event carries the product id, item name and current spot; impression and click events
     * use an offer_ name for OFFER products and an iappack_ name otherwise.
     */
    public void trackEvent(EVENTS event_) {
        DictionaryKeyValue map = new DictionaryKeyValue();
        map.put("pack", this.productId);
        map.put("packName", this.itemName);
        map.put("spot", DynamicConfigManager.currentSpotName);

        switch (event_) {
            case IMPRESSION:
                if (type == Type.OFFER) {
                    AnalyticsManager.logEvent("offer_impression", map, false);
                } else {
                    AnalyticsManager.logEvent("iappack_impression", map, false);
                }
                break;
            case STICKER_IMPRESSION:
                String key = "iappack_sticker_impression";
                AnalyticsManager.logEvent(key, map, false);
                break;
            case CLICK:
                if (type == Type.OFFER) {
                    AnalyticsManager.logEvent("offer_click", map, false);
                } else {
                    AnalyticsManager.logEvent("iappack_click", map, false);
                }
                break;
            case PURCHASE:
                AnalyticsManager.logEvent("iappack_purchase", map, false);
                break;
            case PURCHASE_FINISHED:
                AnalyticsManager.logEvent("iappack_purchaseSucessful", map, false);
                break;
            case PURCHASE_CANCELLED:
                AnalyticsManager.logEvent("iappack_purchaseCancelled", map, false);
                break;
            case ALREADY_PURCHASED:
                AnalyticsManager.logEvent("iappack_alreadyPurchased", map, false);
                break;
            case DISMISS:
                AnalyticsManager.logEvent("iappack_dismiss", map, false);
                break;
            case OFFER_COMPLETE:
                AnalyticsManager.logEvent("offer_complete", map, false);
                break;
            case OFFER_INCOMPLETE:
                AnalyticsManager.logEvent("offer_incomplete", map, false);
                break;
            default: break;
        }
    }

    @Override
    public void onPause(Object obj) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object extraData) {

    }

    @Override
    public void onResume(Object bundle) {
        // The flag is cleared before the check, so a later resume does not evaluate the same offer
        // again.
        if(offerPending) {
            offerPending = false;
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        switch(type) {
                            case OFFER:
                                if(actionType == ActionType.RATE_APP) {
                                    // With a delay of 5000, returning 8000 ms after the click logs
                                    // the offer as complete and hands it to handlePurchase, while
                                    // returning after 3000 ms logs it as incomplete; that short
                                    // path still sets the state to PURCHASED.
                                    if(( System.currentTimeMillis() - clickTime) > delay) {
                                        trackEvent(EVENTS.OFFER_COMPLETE);
                                        handlePurchase(getPurchase(DynamicIAPProduct.this));
                                    } else {
                                        trackEvent(EVENTS.OFFER_INCOMPLETE);
                                        state = State.PURCHASED;
                                    }
                                }
                                break;
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static IAPPurchase getPurchase(DynamicIAPProduct product) {
        return product.purchase;
    }

    /**
     * Both paths are canonicalized, so ".." segments and symbolic links are resolved before
     * comparing. The added trailing separator keeps a sibling such as "/data/dyn2/f" from matching
     * the base "/data/dyn", and the base folder itself also fails the test. Any IOException counts
     * as outside.
     */
    private static boolean isInsideStorage(String path) {
        try {
            String base = new File(DynamicIAPManager.storagePath + "/").getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onDestroy(Object bundle) {

    }

    @Override
    public void onNewIntent(Object bundle) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
