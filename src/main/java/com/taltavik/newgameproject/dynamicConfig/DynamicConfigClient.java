/*
 * Connects the dynamic-config and dynamic-IAP manager to the game. Product and spot callbacks
 * build a list of DynamicIAPClient offers for the current view, which render draws and
 * checkPurchases feeds touches to. refreshClients, called from render, empties that list whenever
 * the view changes and drops offers whose product is purchased. Reward and cloud callbacks turn
 * "name|value" packs into coins or cash in PlayerWallet and then save the bag. Reward callbacks
 * and messages run on new threads that wait for the game, then post their work to the libGDX
 * render thread.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class DynamicConfigClient extends DynamicConfigManager implements DynamicConfigManager.DynamicConfigListener {
    /**
     * Offers shown for the current view; the list is emptied on a view change and rebuilt by spot
     * and product callbacks.
     */
    public static ArrayList<DynamicIAPClient> iapClients = new ArrayList<>();

    /**
     * Cache of offers keyed by productId, filled only by refreshing updates for products not yet
     * cached.
     */
    public static DictionaryKeyValue productClients = new DictionaryKeyValue();
    /**
     * True only while checkPurchases is handing a touch to the offers.
     */
    public static boolean processing = false;
    /**
     * View id the offer list was built for; it stays -1 until refreshClients sees a view.
     */
    public static int lastConfigId = -1;

    DynamicConfigClient() {
    }

    public static void fulfillPurchase(String srcName, DictionaryKeyValue dstNamePackDetails, boolean isCloudSave, int showMessageCurrencyType) {
        // The keys are copied into a String array first, so every key in the dictionary must be a
        // String.
        Object[] keyObjects = dstNamePackDetails.getAllKeys();
        String[] keys = new String[keyObjects.length];
        for (int i = 0; i < keyObjects.length; i++) {
            keys[i] = (String) keyObjects[i];
        }
        System.out.println("Dynamic Purchase fullFillPurchase ");
        for (int i = 0; i < keys.length; i++) {
            String value = (String) dstNamePackDetails.get(keys[i]);
            // Only the keys coins and cash, in any letter case, are credited: coins as currency
            // type 1 and cash as type 0, while other keys are ignored. For {coins: "500", cash:
            // "20"} the wallet gains 500 and 20. A non-numeric value makes Integer.parseInt throw
            // before the bag is saved.
            if (keys[i].equalsIgnoreCase("coins")) {
                PlayerWallet.addCurrency(Integer.parseInt(value), 1);
                // The source analytics event is sent only when a pack name is given;
                // fulfillPurchases passes null.
                if (srcName != null) {
                    ScoreManager.sendCurrencySource("Pack_" + srcName, Integer.parseInt(value), "", "regular");
                }
            }
            if (keys[i].equalsIgnoreCase("cash")) {
                PlayerWallet.addCurrency(Integer.parseInt(value), 0);
                if (srcName != null) {
                    ScoreManager.sendCurrencySource("Pack_" + srcName, Integer.parseInt(value), "", "premium");
                }
            }
        }

        // The bag is saved once, after all keys are credited, not once per credit.
        PlayerBagPack.saveBag();
    }

    public static void fulfillPurchases(DictionaryKeyValue packDetails, boolean isCloudSave, int showMessageCurrencyType) {
        fulfillPurchase(null, packDetails, isCloudSave, showMessageCurrencyType);
    }

    public static void showMessage(final String title, final String message, final int showMessageCurrencyType) {
        // The third argument becomes the delay passed to PlatformService.sleep after the splash
        // wait; the callers here pass 2.
        showMessageDelayed(title, message, showMessageCurrencyType);
    }

    /**
     * Replaces all the static state and registers a fresh listener, so earlier offers and cached
     * offers are discarded.
     */
    public static void reset2() {
        iapClients = new ArrayList<>();
        productClients = new DictionaryKeyValue();
        processing = false;
        lastConfigId = -1;

        setListener(new DynamicConfigClient());
    }

    public static boolean checkPurchases(int x, int y) {
        boolean value = false;
        if (!processing) {
            // Every offer receives the touch with no early exit, and the result is true if any of
            // them handled it. processing is cleared afterwards in all cases.
            for (DynamicIAPClient pc : iapClients) {
                processing = true;
                if (pc.handleTouch(x, y))
                    value = true;
            }
        }
        processing = false;
        return value;
    }

    public static void render(PolygonBatch batch) {
        // Refreshing first means a view change clears stale offers before anything is drawn this
        // frame.
        refreshClients();

        if (iapClients.isEmpty())
            return;

        for (DynamicIAPClient pc : iapClients) {
            DynamicIAPClient.instance.onShow();
            pc.render(batch);
        }
    }

    public static void showMessageDelayed(final String title, final String message, final int delay) {
        Thread t;
        t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop checks once per sleep(1000), for up to 3000 checks, while the current
                // view is named ViewSplash. If the splash is still up after all of them, the
                // message is dropped; otherwise it is shown after the extra delay.
                int counter = 3000;

                // Wait while the splash screen is still showing
                while (GameManager.currentView != null && GameManager.currentView.name.equalsIgnoreCase("ViewSplash") && counter > 0) {
                    counter--;
                    PlatformService.sleep(1000);
                }

                if (counter <= 0)
                    return;

                PlatformService.sleep(delay);

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so that the dialog opens on the render thread rather than on this
                        // background thread.
                        PlatformService.showDialog(10022, title, message, new String[]{"OK"});
                    }
                });
            }
        });
        t.start();

    }

    /////////IMPLEMENT DYNAMIC_CONFIG_LISTERNER////////

    @Override
    public void onProductUpdated(DynamicIAPProduct product, boolean refreshing) {
        try {
            // There are three cases. A cached offer is added to the shown list. A non-refreshing
            // update for an uncached product adds a new offer to the list without caching it. A
            // refreshing update for an uncached product only caches a new offer, which appears
            // once a later update or spot call finds it in the cache.
            if (productClients.containsKey(product.productId)) {
                iapClients.add((DynamicIAPClient) productClients.get(product.productId));
                return;
            }
            if (!refreshing && !productClients.containsKey(product.productId)) {
                iapClients.add(new DynamicIAPClient(product));
                return;
            }
            productClients.put(product.productId, new DynamicIAPClient(product));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProductRemoved(DynamicIAPProduct product) {

    }

    @Override
    public void onProductPurchased(DynamicIAPProduct product, String originalJson) {
        if (product == null)
            return;

        for (DynamicIAPClient pClient : iapClients) {
            // Matching is by productId, so every shown offer for that product shows its reward
            // message.
            if (pClient.getProduct().productId.equals(product.productId)) {
                pClient.showRewardMessage();
            }
        }
    }

    @Override
    public void onPurchaseAttemptFinished(DynamicIAPProduct product) {
        for (DynamicIAPClient pClient : iapClients) {
            // Here the product is compared by reference, and the offer is minimized only if it is
            // still in the SHOWING state.
            if (pClient.getProduct() == product && product.state == DynamicIAPProduct.State.SHOWING) pClient.minimize();
        }
    }

    @Override
    public void onSpot(String spotName) {
        Object[] products = DynamicIAPManager.products.getAllValues();
        for (int i = 0; i < products.length; i++) {
            DynamicIAPProduct product = (DynamicIAPProduct) products[i];
            // Goes through onProductUpdated with refreshing set to false, so each active product
            // that has the spot is shown, from the cache when present.
            if (product.active && product.hasSpot(spotName)) onProductUpdated(product, false);
        }
    }

    @Override
    public void onIapPack(JSONObject iapPacks) {

    }

    @Override
    public void onRequestParams(final DictionaryKeyValue cloudParams) {
        try {
            System.out.println("OnDynamicIAPCloud>> inside callback");

            // Each value, not each key, is taken as one pack dictionary and credited with
            // isCloudSave true. One failing pack stops the remaining ones, because the loop shares
            // a single try.
            Object[] keys = cloudParams.getAllValues();
            ArrayList<DictionaryKeyValue> packList = new ArrayList<>();
            for (int i = 0; i < keys.length; i++) {
                packList.add((DictionaryKeyValue) keys[i]);
            }

            for (DictionaryKeyValue packDetails : packList) {
                fulfillPurchases(packDetails, true, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as DynamicConfigClient$2, with isDynamicIap taking the place of
     * showRewardMessage both in choosing the type and in deciding whether to show the message.
     */
    @Override
    public void onRewards(final String[] rewards, final boolean isDynamicIap, final boolean isPremiumIap) {
        Thread t;
        t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Busy-wait until the information center exists
                    while (InformationCenter.instance == null) {
                    }

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (rewards != null && rewards.length != 0) {
                                DictionaryKeyValue namePackDetails = new DictionaryKeyValue();

                                for (String str : rewards) {
                                    String[] packDetails = str.split("\\|");
                                    namePackDetails.put(packDetails[0], packDetails[1]);
                                }
                                int type = 1; // 0: not premium, 2: dynamic and premium, 1: otherwise

                                // For example, dynamic and premium gives 2, premium but not
                                // dynamic gives 1, and non-premium gives 0.
                                if (isDynamicIap && isPremiumIap)
                                    type = 2;
                                else if (!isPremiumIap)
                                    type = 0;

                                System.out.println("Dynamic Purchase Started " + type);

                                try {
                                    fulfillPurchases(namePackDetails, false, type);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                System.out.println("Dynamic Purchase Complete");

                                if (isDynamicIap) {
                                    showMessage("Congratulations !", " You have received your rewards.    Play Now!! ", 2);
                                }
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    public static void refreshClients() {
        // currentView must be set, since its viewId is read directly.
        int configId = GameManager.currentView.viewId;
        if (configId != -1) {
            // Example: after view 4, a call on view 7 clears the list once and records 7; further
            // calls on view 7 keep the list.
            if (lastConfigId != configId) {
                lastConfigId = configId;
                iapClients.clear();
            }

            // Offers are updated only when changeSpot returns non-null for this view and the list
            // has entries.
            if (changeSpot(configId) != null && !iapClients.isEmpty()) {
                Iterator<DynamicIAPClient> iterator = iapClients.iterator();
                while (iterator.hasNext()) {
                    DynamicIAPClient pClient = iterator.next();
                    pClient.update();
                    if (pClient.getProductForced(true) != null) {
                        if (pClient.getProductForced(true).state == DynamicIAPProduct.State.PURCHASED) {
                            // Removing through the iterator keeps the walk valid while purchased
                            // offers are dropped.
                            iterator.remove();
                        }
                    }
                }
            }
        } else {

            // A view id of -1 resets the current spot and hides every offer.
            currentSpot = -1;
            iapClients.clear();
        }

    }
}
