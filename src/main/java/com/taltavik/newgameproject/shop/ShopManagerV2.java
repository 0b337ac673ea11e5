/*
 * Static helpers for priced shop items. They route a purchase result to a view, read and set
 * prices through InformationCenter, confirm or carry out a purchase against PlayerWallet, and show
 * the insufficient-funds and add-coins dialogs. Currency is passed as an int code: lite builds
 * force code 1, and showInsufficientFunds treats 0 as gold and any other code as cash. The pending
 * item fields are cleared together by reset.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.localization.LocalizationManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.PlatformService;

public class ShopManagerV2 {

    /**
     * Pending purchase state; reset clears this field, pendingItemListener and pendingCount
     * together.
     */
    public static String pendingItemId;

    public static PendingItemListener pendingItemListener;

    public static int pendingCount;

    /**
     * data[0] is the item id, looked up by GUI object name and cast to a button, and data[1] picks
     * the next view. From a GUIGameView, a data[1] containing PC runs the goldPurchase view switch
     * and anything else runs cashPurchase; any other view gets the raw strings along with
     * playerLevel.
     */
    public static void handleItemPurchase(int playerLevel, String data[]) {
        GameView currentView = GameManager.currentView;
        if (currentView instanceof GUIGameView) {
            String itemId = data[0];

            GUIButtonAbstract button = (GUIButtonAbstract) PolygonMap.guiObjectsByName.get(itemId);
            // The button is reset before the view switch that uses it as the action source.
            button.resetButton();

            if (data[1].contains("PC")) {
                Utility.parseActions("exitCurrentViewAndSetView>goldPurchase", button)[0].execute(PolygonMap.getInstance(), button);
            } else {
                Utility.parseActions("exitCurrentViewAndSetView>cashPurchase", button)[0].execute(PolygonMap.getInstance(), button);

            }
        } else {
            currentView.receiveStrings(playerLevel, 0, data);
        }
    }

    /**
     * In lite builds the currency code is forced to 1 before the lookup; the last argument is 3
     * for code 2 and 1 for any other code.
     */
    public static int getPrice(String itemId, int inputPrice, int cPrice) {
        if (Game.isLiteBuild) {
            cPrice = 1;  //can only purchase in cash in lite build
        }
        return InformationCenter.getPriceForLevel(itemId, inputPrice, cPrice, cPrice == 2 ? 3 : 1);
    }

    public static void setPrice(String itemId, int upgradeLevel, int price) {
        InformationCenter.setPriceForLevel(itemId, upgradeLevel, price, 2);
    }

    public static int getPriceOrFallback(String shopItemId, int level, int corG) {
        // Prices whose text is 0 or Instant fall back to getPrice, which still passes 3 for code 2
        // but passes 1 instead of 0 for other codes and applies the lite-build override.
        if (!InformationCenter.getPriceText(shopItemId, level, corG).equals("0") && !InformationCenter.getPriceText(shopItemId, level, corG).equals("Instant")) {
            return InformationCenter.getPriceForLevel(shopItemId, level, corG, corG == 2 ? 3 : 0);
        } else {

            return getPrice(shopItemId, level, corG);
        }
    }


    public static void reset() {
        ShopManagerV2.pendingCount = 0;
        pendingItemId = null;
        setPendingItemListener(null);

    }

    public static void setPendingItemListener(PendingItemListener listener) {
        pendingItemListener = listener;
    }

    public static void confirmPurchase(String itemId, String cancel) {
        // The currency code is 0 outside lite builds and 1 in them, and the cost is the full price
        // at 100 percent.
        int upgradeLevelOrPrice = Game.isLiteBuild ? 1 : 0;

        int cost = (int) InformationCenter.getPriceAmount(itemId, 100, upgradeLevelOrPrice);
        if (PlayerWallet.canAfford(cost, upgradeLevelOrPrice)) {
            // Dialog 2008 passes itemId and cancel as the data for its Yes and No buttons.
            PlatformService.showDialog(2008, "Purchase \"" + InformationCenter.getDisplayName(itemId) + "\"?", "Do you wish to purchase \"" + InformationCenter.getDisplayName(itemId) + "\"?\n" + "Cost: " + upgradeLevelOrPrice + cost, new String[]{"Yes", "No"}, new String[]{itemId, cancel});
        } else {
            showInsufficientFunds(upgradeLevelOrPrice, cancel,
                    (int) InformationCenter.getPriceAmount(itemId, 100, upgradeLevelOrPrice));
        }

    }

    /**
     * Buys one of the item at once for percent of its base price, or shows the insufficient-funds
     * prompt.
     */
    public static void purchase(String itemId, int percent, int currency) {
        int cost = (int) InformationCenter.getPriceAmount(itemId, percent, currency);
        if (PlayerWallet.canAfford(cost, currency)) {
            PlayerWallet.spendCurrency(cost, currency);
            InformationCenter.addItem(itemId);
        } else {
            showInsufficientFunds(currency, null, cost);
        }
    }

    public static void confirmPurchaseCash(String itemId, String cancel) {
        // Always uses code 1, unlike confirmPurchase, and shows dialog 2007.
        int upgradeLevelOrPrice = 1;

        int cost = (int) InformationCenter.getPriceAmount(itemId, 100, upgradeLevelOrPrice);
        if (PlayerWallet.canAfford(cost, upgradeLevelOrPrice)) {
            PlatformService.showDialog(2007, "Purchase \"" + InformationCenter.getDisplayName(itemId) + "\"?", "Do you wish to purchase \"" + InformationCenter.getDisplayName(itemId) + "\"?\n" + "Cost: `" + cost, new String[]{"Yes", "No"}, new String[]{itemId, cancel});
        } else {
            showInsufficientFunds(upgradeLevelOrPrice, cancel,
                    (int) InformationCenter.getPriceAmount(itemId, 100, upgradeLevelOrPrice));
        }

    }

    public static void showInsufficientFunds(int cp, String cancel, float cost) {
        // Full builds with the shop unlocked show a currency-specific dialog and work out the
        // shortfall: a cost of 500 and a balance of 320 give req 180. Code 0 counts as gold and
        // every other code as cash.
        if (!Game.isLiteBuild && PlayerProfile.shopUnlocked) {
            float req = cost - PlayerWallet.getBalance(cp);
            if (cp == 0) {
                CreditPacks.getPackForAmount(req, 0);
                PlatformService.showDialog(2013, "You do not have enough gold", "Insufficient Gold", new String[]{"OK"}, null, GuiViewAssetCacher.goldAsset);
            } else {
                CreditPacks.getPackForAmount(req, 1);
                PlatformService.showDialog(2013, "You do not have enough Cash", "Insufficient Cash", new String[]{"OK"}, null, GuiViewAssetCacher.cashAsset);
            }
            return;
        }
        // Lite builds and locked shops get sound 152 and a generic message instead.
        SoundManager.playSound(152, false);
        PlatformService.showMessage("Insufficient Currency", "You don't have sufficient currency to purchase this product");
    }


    public static void showAddCoinsPrompt(int upgradeLevelOrPrice, float cost) {
        // The pack comes from CreditPacks for the needed amount. Its reward text and its price in
        // currency code 2 fill a one-button dialog labelled with that price and the currency
        // symbol, with itemId and insufficientFruits as the button data.
        String itemId = CreditPacks.getPackForAmount(cost, upgradeLevelOrPrice);
        int fruitIndex = 0;
        String message =
                InformationCenter.getRewardText(fruitIndex, itemId, 0);
        float costt = InformationCenter.getPriceAmount(itemId, 100, 2);
        String currencySymbol = InformationCenter.getCurrencySymbol(itemId);
        PlatformService.showDialog(Constants.insufficientCreditsDialogId, LocalizationManager.translate("Insufficient Credits"), LocalizationManager.translate("Add") + " " + message + " " + LocalizationManager.translate("Coins") + "?", new String[]{ Utility.formatPrice(costt + "") + " " + currencySymbol}, new String[]{itemId,
                "insufficientFruits"});
    }
}
