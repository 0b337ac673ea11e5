/*
 * Holds process-wide static state for dynamic in-app purchase and offer configuration, loads it on
 * a background thread and hands it to DynamicIAPManager. init is the entry point: when disabled it
 * reports success to InitTracker at once. Otherwise loadIapConfigAsync takes the first available
 * source (a bundled test file, a PlayFab cloud script result, a server POST or the remote config),
 * then initializes DynamicIAPManager and writes any "save_data" entries to Storage. changeSpot
 * maps a screen number to a spot name and notifies registered subclass instances on a new thread.
 * processNotificationIntent passes notification rewards to the listener and counts down how many
 * more sessions a saved payload may be used.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.InitTracker;
import com.taltavik.riextensions.playfab.Automation.PlayFabCloudScript;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.AppInitializeConfig;
import com.taltavik.debug.Debug;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.utilities.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DynamicConfigManager {
    /**
     * Subclass instances registered through addManager; changeSpot calls onSpot on each of them.
     * reset swaps in a new list rather than clearing this one.
     */
    public static ArrayList<DynamicConfigManager> managers = new ArrayList<>();
    /**
     * -1 means no spot; changeSpot compares the requested spot against this value to skip repeated
     * notifications.
     */
    public static int currentSpot = -1;
    public static String currentSpotName = null;
    public static JSONObject iapConfig, offerConfig;
    public static JSONArray iapCloudSync;
    public static DynamicConfigListener listener;
    /**
     * IapOnlyRequestTask sets this to finished whether its request succeeds or fails, and reset
     * sets it to finished too.
     */
    public static iapOnlyRequestStates iapOnlyRequestState;
    public static IAPPackListener iapPackListener;
    public DictionaryKeyValue requestParams;
    /**
     * enabled decides whether init loads anything; useTestConfig makes the loader read
     * iap_test.json instead of the remote sources.
     */
    public static boolean enabled = false, initialized = false, useTestConfig = false;

    /**
     * Copies each key of iapConfig's "save_data" object into Storage as a string. A JSON error
     * ends the loop at that key and is only printed, so keys written before it stay written.
     */
    public static void applySaveData() {
        try {
            if (iapConfig != null && iapConfig.has("save_data")) {

                JSONObject data = iapConfig.getJSONObject("save_data");
                Iterator<String> keys = data.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    if (data.getString(key) != null)
                        Storage.putValue(key, data.getString(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setListener(DynamicConfigListener listener) {
        DynamicConfigManager.listener = listener;
    }

    public static IAPPackListener getIapPackListener() {
        return iapPackListener;
    }

    public static JSONObject getIapConfig() {
        return iapConfig;
    }

    public static JSONObject setIapConfig(JSONObject iapConfig1) {
        iapConfig = iapConfig1;
        return iapConfig;
    }

    public static JSONArray getIapCloudSync() {
        return iapCloudSync;
    }

    public static JSONArray setIapCloudSync(JSONArray iapCloudSync1) {
        iapCloudSync = iapCloudSync1;
        return iapCloudSync;
    }

    public static JSONObject getOfferConfig() {
        return offerConfig;
    }

    public static JSONObject setOfferConfig(JSONObject config) {
        offerConfig = config;
        return offerConfig;
    }

    public static void applySaveDataNow() {
        applySaveData();
    }

    public static ArrayList getManagers() {
        return managers;
    }

    public static void addManager(DynamicConfigManager manager) {
        managers.add(manager);
    }

    public static void log(String message) {
        Debug.log("<<DynamicConfigManager>> " + message);
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * Reads a reward payload either from the launch intent extra "payload_data" or, when that
     * extra is absent, from "DynamicNotificationPayload" in Storage. Example: an intent with
     * max_session 3 delivers rewards and saves the payload with 2; later launches without the
     * extra deliver again from Storage, saving 1, and then remove it.
     */
    public static void processNotificationIntent() {
        try {
            boolean isFinalUse = false;
            String[] rewards = null;
            JSONObject object = null;
            int max_session = -1;
            if (((Activity) ExtensionManager.activity).getIntent().getExtras() != null && ((Activity) ExtensionManager.activity).getIntent().getExtras().containsKey("payload_data")) {

                Bundle bundle = ((Activity) ExtensionManager.activity).getIntent().getExtras();
                if (bundle != null && bundle.containsKey("payload_data")) {
                    object = new JSONObject(bundle.getString("payload_data"));
                    // A missing "rewards" or "max_session" key throws here, and the outer catch
                    // swallows it, so nothing is delivered and Storage is left unchanged.
                    JSONArray rewardsArray = object.getJSONArray("rewards");
                    rewards = new String[rewardsArray.length()];
                    for (int i = 0; i < rewardsArray.length(); i++) {
                        rewards[i] = rewardsArray.get(i).toString();
                    }

                    max_session = object.getInt("max_session");
                    // With no listener set, isFinalUse stays false, so the session count is not
                    // used up.
                    if (listener != null) {
                        // -1 means unlimited: rewards are delivered with triple false and the
                        // payload is never saved, so it acts only while the intent carries it.
                        // Zero or other negative values deliver nothing.
                        if (max_session == -1 || max_session > 0) {
                            listener.onRewards(rewards, true, max_session == -1 ? false : true);
                            isFinalUse = max_session == -1 ? false : true;
                            Log.d("DynamicConfigManager", "Notification Intent received " + Arrays.toString(rewards));
                        }
                    }
                }
            } else {

                String payload = Storage.getValue("DynamicNotificationPayload", null);
                if (payload != null) {
                    object = new JSONObject(payload);
                    JSONArray rewardsArray = object.getJSONArray("rewards");
                    rewards = new String[rewardsArray.length()];
                    for (int i = 0; i < rewardsArray.length(); i++) {
                        rewards[i] = rewardsArray.get(i).toString();
                    }

                    max_session = object.getInt("max_session");
                    if (listener != null) {
                        // A stored payload always reports isNotification false and triple true,
                        // and only while sessions remain.
                        if (max_session > 0) {
                            listener.onRewards(rewards, false, true);
                            isFinalUse = true;
                            Log.d("DynamicConfigManager", "Notification Intent From Storage " + Arrays.toString(rewards) + " Time left " + max_session);
                        }
                    }
                }
            }

            // a used, session-limited payload is kept with one session fewer, or dropped when none are left
            if (isFinalUse) {
                // A payload delivered with max_session n gives n deliveries in all: the intent or
                // stored use saves n-1, and the use at 1 removes it.
                if (max_session - 1 > 0) {
                    object.put("max_session", max_session - 1);
                    Storage.putValue("DynamicNotificationPayload", object.toString());
                } else {
                    Storage.removeValue("DynamicNotificationPayload");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android's getDir returns, creating it if absent, an app-private directory named by key; only
     * its path is returned.
     */
    public static String getDirPath(String key) {
        String result = ((Context) ExtensionManager.activity).getDir(key, Context.MODE_PRIVATE).getPath();
        return result;
    }

    /**
     * Restores spot, IAP config, listener, managers and request state. enabled, offerConfig,
     * iapCloudSync, iapPackListener and currentSpotName keep their values.
     */
    public static void reset() {
        currentSpot = -1;
        iapConfig = null;
        listener = null;
        managers = new ArrayList();
        iapOnlyRequestState = iapOnlyRequestStates.finished;
    }

    /**
     * A disabled manager still reports "DynamicIap" as a success to InitTracker, so that step
     * counts as done without any loading.
     */
    public static void init() {
        if (!enabled) {
            InitTracker.initSuccess("DynamicIap");
            log("DynamicConfigManager disabled");
            return;
        }
        log("_init");
        loadIapConfigAsync();
    }

    /**
     * Sends the remote config's "iap_pack" object to both listeners. Without any remote config,
     * only iapPackListener is told, with null. A remote config that lacks "iap_pack" calls neither
     * listener.
     */
    public static void notifyIapPack() {

        if (ExtensionManager.remoteConfig == null) {
            if (iapPackListener != null)
                iapPackListener.onIapPackReceived(null);
            return;
        }

        if (ExtensionManager.remoteConfig.has("iap_pack")) {
            try {
                if (listener != null)
                    listener.onIapPack(ExtensionManager.remoteConfig.getJSONObject("iap_pack"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A separate try, so an exception from the first listener does not stop the second one
            // from being called.
            try {

                if (iapPackListener != null)
                    iapPackListener.onIapPackReceived(ExtensionManager.remoteConfig.getJSONObject("iap_pack"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return;
    }

    public abstract void onSpot(String spotName);

    /**
     * Maps a screen number to its spot name. Example: from -1, changeSpot(10) returns "shop", sets
     * currentSpot to 10 and notifies each manager on a new thread; calling it again with 10
     * returns "shop" and notifies nobody. currentSpot only moves when at least one manager is
     * registered.
     */
    public static String changeSpot(int spot) {
        String spotName = null;
        switch (spot) {
            case 0:
                spotName = "menu";
                break;
            case 1:
                spotName = "level_select";
                break;
            case 2:
                spotName = "character_select";
                break;
            case 3:
                spotName = "level_loading";
                break;
            case 4:
                spotName = "level_pause";
                break;
            case 5:
                spotName = "level_complete";
                break;
            case 6:
                spotName = "level_over";
                break;
            case 7:
                spotName = "help";
                break;
            case 8:
                spotName = "credits";
                break;
            case 10:
                spotName = "shop";
                break;
            default:
                // Unmatched numbers, 9 included, give a null name. Resetting currentSpot to -1
                // means it differs from the request again, so an unknown number such as 42
                // notifies managers with null on every call.
                currentSpot = -1;
        }
        currentSpotName = spotName;

        if (currentSpot != spot) {
            if (!managers.isEmpty()) {
                log("onSpotChanged");
                currentSpot = spot;
                // Local copy so the anonymous Runnable can capture the name.
                String selectedSpotName = spotName;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // getManagers returns the shared list itself, so this thread iterates the
                        // live list.
                        for (DynamicConfigManager manager : (ArrayList<DynamicConfigManager>) getManagers()) {
                            manager.onSpot(selectedSpotName);
                        }

                    }
                }).start();
            }
        }

        return spotName;
    }

    public enum iapOnlyRequestStates {pending, finished}


    /**
     * Sources are tried in order: test file, PlayFab "dynamicIap" result, then, only if neither
     * produced an object, the server or the remote config. The offer config and the
     * DynamicIAPManager setup follow regardless of which source won.
     */
    public static void loadIapConfigAsync() {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        try {

                            JSONObject responseObject = null;

                            if (useTestConfig) {

                                String jsonString = LoadResources.readString("iap_test.json");

                                try {
                                    responseObject = new JSONObject(jsonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                setIapConfig(responseObject.getJSONObject("iap"));

                            } else if (PlayFabCloudScript.hasResult("dynamicIap")) {

                                JSONObject dynamicIapRemoteCode = PlayFabCloudScript.getResult("dynamicIap");

                                // Any non-null PlayFab result stops the fallbacks, even one with
                                // neither "iap" nor "iap_cloud_sync".
                                if (dynamicIapRemoteCode != null) {
                                    responseObject = dynamicIapRemoteCode;

                                    if (responseObject.has("iap"))
                                        setIapConfig(responseObject.getJSONObject("iap"));
                                    if (responseObject.has("iap_cloud_sync"))
                                        setIapCloudSync(responseObject.getJSONArray("iap_cloud_sync"));
                                }

                            }

                            if (responseObject == null) {
                                // This flag chooses between a live server request and the values
                                // already held in the remote config.
                                if (AppInitializeConfig.getInstance().fetchDynamicConfig) {

                                    DictionaryKeyValue data = Utility.getRequestParams(true);
                                    data.put("DynamicConfigOnlyRequest", "true");

                                    String config = Utility.encodeRequestParams(data);
                                    String response = PlatformService.sendPostRequest(ExtensionManager.serverUrl, config);
                                    Debug.log("getDynamicFeedback Server Response " + response);
                                    // A response that is not JSON throws here, which reports the
                                    // init as failed.
                                    responseObject = new JSONObject(response);

                                    if (responseObject.has("iap"))
                                        setIapConfig(responseObject.getJSONObject("iap"));
                                    if (responseObject.has("iap_cloud_sync"))
                                        setIapCloudSync(responseObject.getJSONArray("iap_cloud_sync"));
                                } else {
                                    // take the values from the remote config if it has them
                                    if (ExtensionManager.remoteConfig != null && ExtensionManager.remoteConfig.has("iap_pack"))
                                        setIapConfig(ExtensionManager.remoteConfig.getJSONObject("iap_pack").getJSONObject("params"));

                                    if (ExtensionManager.remoteConfig != null && ExtensionManager.remoteConfig.has("iap_cloud_sync"))
                                        setIapCloudSync(ExtensionManager.remoteConfig.getJSONArray("iap_cloud_sync"));
                                }
                            }
                            // Reached whenever no exception occurred, even if no source supplied a
                            // config, so iapConfig may still be null.
                            InitTracker.initSuccess("DynamicIap");

                        } catch (Exception e) {

                            // After a failure, the code goes on to load the offer config and set
                            // up DynamicIAPManager with whatever was set before the exception.
                            InitTracker.initFailed("DynamicIap");
                            Debug.log("getDynamicFeedback Server Response exception");
                            e.printStackTrace();
                        }

                        // offer config from the remote config
                        if(ExtensionManager.remoteConfig.has("offer")){
                            // The offer config comes only from the remote config, whichever source
                            // supplied the IAP config.
                            setOfferConfig(ExtensionManager.remoteConfig.getJSONObject("offer"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        // Has its own try, so it runs even when the loading steps failed. Save
                        // data is written only after DynamicIAPManager has been initialized.
                        DynamicIAPManager.initialize(getIapConfig(), getIapCloudSync(), getOfferConfig());
                        applySaveDataNow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Implemented outside this class and set through setListener; processNotificationIntent calls
     * onRewards and notifyIapPack calls onIapPack.
     */
    public interface DynamicConfigListener {
        /**
         * isNotification is true when the rewards come from the launch intent. triple is true when
         * the use counts against max_session.
         */
        void onRewards(String[] items, boolean isNotification, boolean triple);

        void onIapPack(JSONObject iapPack);

        void onProductUpdated(DynamicIAPProduct dynamicIAPProduct, boolean onlyActive);

        void onProductRemoved(DynamicIAPProduct dynamicIAPProduct);

        void onProductPurchased(DynamicIAPProduct dynamicIAPProduct, String signature);

        void onPurchaseAttemptFinished(DynamicIAPProduct dynamicIAPProduct);

        void onRequestParams(DictionaryKeyValue requestParams);
    }
}
