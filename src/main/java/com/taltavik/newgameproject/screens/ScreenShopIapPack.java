/*
 * Shows one or more full-screen in-app purchase packs over a dark overlay, each built from a
 * buy-button skeleton, a box skeleton and box collisions. Presses go to the last pack in the list,
 * and a release on the close button, shown only when several packs are listed, plays the close
 * animation on every pack. Each pack advances on its own animation completions: buy starts the
 * store purchase, and close plays a restore animation that clears the pending popup flags, then
 * shows the next pack still flagged or closes the screen. A successful purchase unlocks the pack's
 * skin, grants currency for the starter pack and removes the pack.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.sf2.ViewSkinSelect;
import com.taltavik.newgameproject.sf2.tabbedViews.TabbedViewBase;
import com.taltavik.newgameproject.shop.ShopIapPackManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.IAPPurchaseListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenShopIapPack extends Screen {

    /**
     * Multiplies the box scale in FullScreenPack.update; with a bone scale of 1 the box root gets
     * 1 × 0.5 × 1.2 = 0.6.
     */
    public float scaleFactor = 1.2f;
    public ArrayList<FullScreenPack> packs = new ArrayList<>();
    public GUIObject closeButton;
    public Bitmap chooseImage;
    public Bitmap strikeImage;

    static {
        new DictionaryKeyValue<>();
    }

    public ScreenShopIapPack(GameView gv) {
        super(2222, gv);
        // Disposal deferral is switched off while the close, choose and strike bitmaps are created
        // and switched back on afterwards, so the two calls must bracket the loads.
        ListsToDisposeLists.setDeferDisposal(false);
        // Close button with id 44, placed at 90% of the screen width and 20% of its height.
        closeButton = GUIObject.createGUIObject(44, GameManager.screenWidth * 0.9f, GameManager.screenHeight * 0.2f, new Bitmap("close.png"));
        chooseImage = new Bitmap("choose.png");
        strikeImage = new Bitmap("strike.png");

        ListsToDisposeLists.setDeferDisposal(true);

    }

    @Override
    public void paintBackground(PolygonBatch batch) {
    }

    @Override
    public void pointerPressed(int id, int x, int y) {
        // Only the last pack, drawn on top, receives presses; the list must hold at least one pack
        // here.
        packs.get(packs.size() - 1).onTouch(id, x, y);
    }

    @Override
    public void pointerReleased(int id, int x, int y) {
        // With one pack, closing goes through that pack's own closeBox instead.
        if (packs.size() > 1 && closeButton.contains(x, y)) {
            for (int i = 0; i < packs.size(); i++)
                packs.get(i).buyButtonSkeleton.setAnimation(packs.get(i).closeBoxEventId, 1);
            return;
        }
    }

    @Override
    public void pointerDragged(int id, int x, int y) {

    }

    @Override
    public void paint(PolygonBatch batch) {
        // The overlay starts 20% outside the top-left and spans 1.4 screens, so it overhangs every
        // edge by 20%.
        Bitmap.drawFilledRect(batch, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f, GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 210);
        for (int i = 0; i < packs.size(); i++)
            packs.get(i).render(batch);
        if (packs.size() > 1) {
            float enterScale = 0.6f;
            // Centred at 0.6 scale; for an image 400 wide it is drawn 240 wide at x = screenWidth
            // / 2 - 120, a quarter of the way down.
            Bitmap.drawBitmapScaled(batch, chooseImage, GameManager.screenWidth / 2 - enterScale * chooseImage.getWidth() / 2, GameManager.screenHeight * 0.25f, enterScale);
            closeButton.paint(batch);
        }

    }

    @Override
    public void update() {
        for (int i = 0; i < packs.size(); i++)
            packs.get(i).update();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onAnimationComplete(int e) {
        // Every completion goes to every pack; each pack ignores ids that are not its own.
        for (int i = 0; i < packs.size(); i++) {
            packs.get(i).onAnimationComplete(e);
        }
    }

    @Override
    public void keyPressed(int s) {
    }

    public void selectProduct(String... productIDs) {
    }


    @Override
    public void keyReleased(int s) {

    }

    @Override
    public void receiveString(String $s) {

    }


    @Override
    public void receiveStrings(int type, int id, String[] value) {

    }


    @Override
    public void onEnter() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onExit() {

    }

    /**
     * Inner class, so each pack reads the outer packs list, strikeImage, scaleFactor and gameView.
     */
    public class FullScreenPack implements AnimationEventListener, IAPPurchaseListener {

        public String priceString;
        public SpineSkeleton buyButtonSkeleton;
        public CollisionSpine boxCollision;
        public String packId;
        public int purchasedEventId;
        public int doneAnimId;
        public int buyEventId;
        public int restoreEventId;
        public int closeBoxEventId;
        public SpineSkeleton boxSkeleton;
        public String title;
        public Bone titleAnchor;
        /**
         * priceAnchor may be null, in which case render draws neither the price nor the strike.
         */
        public Bone priceAnchor;
        public Bone boxAnchor;

        public void render(PolygonBatch b) {
            SpineSkeleton.renderSkeleton(b, buyButtonSkeleton.skeleton);
            SpineSkeleton.renderSkeleton(b, boxSkeleton.skeleton);

            Game.fontNewWhite.drawStringAtBone(b, title, titleAnchor);
            if (priceAnchor != null) {
                Game.fontNewWhite.drawStringAtBone(b, "" + priceString, priceAnchor);
                // The strike image is centred on the price bone and scaled by the bone's world
                // scale.
                Bitmap.drawBitmapScaled(b, strikeImage, priceAnchor.getWorldX() - strikeImage.getWidth() * priceAnchor.getWorldScaleX() / 2f, priceAnchor.getWorldY() - strikeImage.getHeight() * priceAnchor.getWorldScaleY() / 2f, priceAnchor.getWorldScaleX());
            }
        }

        public void update() {
            // The box skeleton is moved and scaled to the anchor bone before its own update, then
            // the buy button and the box collisions are updated.
            boxSkeleton.skeleton.setPosition(boxAnchor.getWorldX(), boxAnchor.getWorldY());
            boxSkeleton.skeleton.getRootBone().setScale(boxAnchor.getWorldScaleX() * 0.5f * scaleFactor);
            boxSkeleton.update();
            buyButtonSkeleton.update();
            boxCollision.update();
        }

        public void onTouch(int id, int x, int y) {
            String name = boxCollision.getBoundingBoxName(x, y);
            if (name != null) {
                if (name.equals("buyBox")) {
                    // Touches only start animations; the purchase itself waits for the buy
                    // animation to complete.
                    buyButtonSkeleton.setAnimation(buyEventId, 1);
                } else if (name.equals("closeBox"))
                    buyButtonSkeleton.setAnimation(closeBoxEventId, 1);

            }
        }

        public final void purchase() {
            IAPManager.purchaseProduct(packId, this, false);
        }

        @Override
        public void onAnimationLoop(int i, int loopCount) {

        }

        @Override
        public void onAnimationEvent(int trackIndex, float time, String stringId) {

        }

        @Override
        public void onAnimationComplete(int trackIndex) {
            // Buy leads to purchase and the looping done state, close plays restore once, and
            // restore decides what to show next.
            if (trackIndex == purchasedEventId) {
                buyButtonSkeleton.setAnimation(doneAnimId, -1);
            } else if (buyEventId == trackIndex) {
                purchase();
                buyButtonSkeleton.setAnimation(doneAnimId, -1);
            } else if (trackIndex == closeBoxEventId) {
                buyButtonSkeleton.setAnimation(restoreEventId, 1);
            } else if (trackIndex == restoreEventId) {
                // packs shown on this screen are no longer pending
                for (int i = 0; i < packs.size(); i++) {
                    for (int j = 0; j < ShopIapPackManager.animatedPacks.size(); j++) {
                        // Manager packs are matched to this screen's packs by the id of the packId
                        // name, and their popup flags are cleared.
                        if (ShopIapPackManager.animatedPacks.get(j).getId() == PlatformService.getIdFromName(packs.get(i).packId))
                            ShopIapPackManager.animatedPacks.get(j).shouldPopup = false;
                    }
                }
                for (int j = 0; j < ShopIapPackManager.animatedPacks.size(); j++) {
                    // The first manager pack still flagged for popup is selected and its screen
                    // shown; if none is flagged, the screen closes.
                    if (ShopIapPackManager.animatedPacks.get(j).shouldPopup) {
                        selectProduct(PlatformService.getStringFromId(ShopIapPackManager.animatedPacks.get(j).getId()));
                        gameView.showScreen(ShopIapPackManager.getInstance().screen);
                        return;
                    }
                }
                gameView.showScreen(null);
            }

        }

        @Override
        public void onPurchaseSuccess(String str) {
            // Nothing happens unless the tabbed view exists. Its view at index 2 is cast to
            // ViewSkinSelect to unlock the pack's skin.
            if (TabbedViewBase.instance != null) {
                ViewSkinSelect viewSkin = (ViewSkinSelect) TabbedViewBase.instance.tabController.views.get(2);
                viewSkin.unlockSkin(ShopIapPackManager.packSkins.get(packId));
                if (packId.equals("starterPack")) {
                    // The starter pack also adds 500 of currency 0 and 1000 of currency 1.
                    PlayerWallet.addCurrency(500.0f, 0);
                    PlayerWallet.addCurrency(1000.0f, 1);
                }
                ShopIapPackManager.removePack(packId);
                gameView.showScreen(null);
            }
        }
    }
}
