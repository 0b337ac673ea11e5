/*
 * Shows a pack shop over the skin selection view, with seven buttons placed on bones of a
 * background Spine skeleton. The constructor builds buttons with ids 0 to 6, and each frame update
 * moves every button onto its matching coinPack bone and dresses the last one with the skin, panel
 * and character attachments. A click starts an in-app purchase chosen by button id.
 * onPurchaseSuccess closes the screen, passes the product to ViewSkinSelect and, for blueprint
 * products of a common-tier skin, credits the wallet with the matching price. The skin must be set
 * through setSkin before the screen is painted or updated, because analytics, painting, update and
 * pricing all read it.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.sf2.ViewSkinSelect;
import com.taltavik.newgameproject.sf2.tabbedViews.PlayerSkin;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.IAPPurchaseListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

import java.util.Locale;

/**
 * Acts as its own listener for button events and purchase callbacks, so every pack button and
 * every purchase started here reports back to this instance.
 */
public class ScreenInsufficientBluePrints extends Screen implements GUIObjectEventListener , IAPPurchaseListener {

    /**
     * onAnimationComplete compares finished animations against these ids to switch from entry to
     * idle and to close after the close-click animation.
     */
    public static final int entryAnimId = PlatformService.getIdFromName("entry");
    public static final int idleAnimId = PlatformService.getIdFromName("idle");
    public static final int closeClickAnimId = PlatformService.getIdFromName("closeClick");

    public PlayerSkin skin;

    /**
     * Both are drawn from their pools on each onEnter and used as attachment suffixes in update;
     * panelIndex 3, for example, selects "shop/panel3".
     */
    public int panelIndex, characterIndex;

    /**
     * getBlueprintName indexes these by button id 0 to 5 and picks the array by skin tier; the
     * three arrays hold the same six entries, so the product id does not depend on tier.
     */
    public String[]commonBlueprintNames = {"common_blueprint_1"
            ,"common_blueprint_2"
            , "common_blueprint_3"
            , "common_blueprint_4"
            , "common_blueprint_5"
            , "common_blueprint_6"};
    public String[]epicBlueprintNames = {"common_blueprint_1"
            ,"common_blueprint_2"
            , "common_blueprint_3"
            , "common_blueprint_4"
            , "common_blueprint_5"
            , "common_blueprint_6"};
    public String[]legendaryBlueprintNames = {"common_blueprint_1"
            ,"common_blueprint_2"
            , "common_blueprint_3"
            , "common_blueprint_4"
            , "common_blueprint_5"
            , "common_blueprint_6"};

    /**
     * Index k is the price of pack k+1; for example, a purchase of "common_blueprint_3" resolves
     * to commonPrices[2], which is 1000.
     */
    public int[]commonPrices = {100, 400, 1000, 2500, 6000, 10000};
    public int[]epicPrices = {150, 500, 1200, 2800, 6500, 12000};
    public int[]legendaryPrices = {250, 800, 1800, 4000, 10000, 18000};

    public SpineSkeleton backgroundSkeleton;
    public CollisionSpine collisionSpine;
    /**
     * Seven slots each: coinPackBones positions button i, and priceBones holds the "price" bone of
     * button i, where paint draws its label.
     */
    public Bone []coinPackBones;
    public Bone []priceBones;

    public Bone nameBone;
    public ArrayList<GUIObjectAnimated> packButtons;

    /**
     * take() returns a pool value that onEnter casts to int.
     */
    public NumberPool panelPool;
    public NumberPool characterPool;


    public ScreenInsufficientBluePrints(int id, GameView gameView)   {
        super(id, gameView);


        // All seven buttons share packSkeletonResources, but each gets its own SpineSkeleton, so
        // each button keeps its own animation state and bones.
        SkeletonResources backgroundSkeletonResources = new SkeletonResources("Images/GUI/blueprintPacks/bg", 0.71f);
        SkeletonResources packSkeletonResources = new SkeletonResources("Images/GUI/blueprintPacks/packs", 0.71f);
        backgroundSkeleton = new SpineSkeleton(this, backgroundSkeletonResources);
        collisionSpine = new CollisionSpine(backgroundSkeleton.skeleton);

        coinPackBones = new Bone[7];
        priceBones = new Bone[7];

        // Bones coinPack1 to coinPack7 fill slots 0 to 6; update places button i on
        // coinPackBones[i], so both arrays must stay the same length as packButtons.
        for (int i = 0; i < coinPackBones.length; i++) {
            coinPackBones[i] = backgroundSkeleton.skeleton.findBone("coinPack"+(i+1));
        }

        packButtons = new ArrayList<>();

        // The id given here is what onGuiObjectClicked reads to choose the product.
        GUIObjectAnimated packButton = GUIObjectAnimated.create(0, new SpineSkeleton(this, packSkeletonResources)
                , 0, 0, new String[]{"blueprintPack1_entry", "blueprintPack1", "click", "blueprintPack1"}, this);
        packButtons.add(packButton);
        priceBones[0] = packButton.spineSkeleton.skeleton.findBone("price");


        packButton = GUIObjectAnimated.create(1, new SpineSkeleton(this, packSkeletonResources)
                , 0, 0, new String[]{"blueprintPack1_entry", "blueprintPack1", "click", "blueprintPack1"}, this);
        packButtons.add(packButton);
        priceBones[1] = packButton.spineSkeleton.skeleton.findBone("price");


        packButton = GUIObjectAnimated.create(2, new SpineSkeleton(this, packSkeletonResources)
                , 0, 0, new String[]{"blueprintPack1_entry", "blueprintPack1", "click", "blueprintPack1"}, this);
        packButtons.add(packButton);
        priceBones[2] = packButton.spineSkeleton.skeleton.findBone("price");


        // Buttons 3 to 6 start with the instantPack animation set; onEnter later replaces the set
        // on every button except the last.
        packButton = GUIObjectAnimated.create(3, new SpineSkeleton(this, packSkeletonResources)
                , 0, 0, new String[]{"instantPack", "instantPack", "instantPack_click", "instantPack"}, this);
        packButtons.add(packButton);
        priceBones[3] = packButton.spineSkeleton.skeleton.findBone("price");


        packButton = GUIObjectAnimated.create(4, new SpineSkeleton(this, packSkeletonResources)
                , 0, 0, new String[]{"instantPack", "instantPack", "instantPack_click", "instantPack"}, this);
        packButtons.add(packButton);
        priceBones[4] = packButton.spineSkeleton.skeleton.findBone("price");


        packButton = GUIObjectAnimated.create(5, new SpineSkeleton(this, packSkeletonResources)
                , 0, 0, new String[]{"instantPack", "instantPack", "instantPack_click", "instantPack"}, this);
        packButtons.add(packButton);
        priceBones[5] = packButton.spineSkeleton.skeleton.findBone("price");


        packButton = GUIObjectAnimated.create(6, new SpineSkeleton(this, packSkeletonResources)
                , 0, 0, new String[]{"instantPack", "instantPack", "instantPack_click", "instantPack"}, this);
        packButtons.add(packButton);
        priceBones[6] = packButton.spineSkeleton.skeleton.findBone("price");

        // The name bone comes from the last button, id 6, which is also the only button whose
        // attachments update dresses with the skin.
        nameBone = packButton.spineSkeleton.skeleton.findBone("name");

        // Characters come from {1, 2} and panels from {1, 2, 3, 4}.
        characterPool = new NumberPool<>(new Integer[]{1, 2});
        panelPool = new NumberPool<>(new Integer[]{1, 2, 3, 4});
    }

    @Override
    public void loadResources() {

    }

    @Override
    public void onEnter() {
        sendImpressionAnalytics();

        // The indexes are picked again on every entry, so the last pack can show a different panel
        // and character each time.
        characterIndex = (int) characterPool.take();
        panelIndex = (int) panelPool.take();

        // The loop stops one short of the end, so buttons 0 to 5 get blueprintPack1 to
        // blueprintPack6 animations, for example i=2 gives "blueprintPack3" and
        // "blueprintPack3_click", while the last button keeps its instantPack set.
        for (int i = 0; i < packButtons.size() - 1; i++) {
            packButtons.get(i).setAnimations(new String[]{"blueprintPack" + (i + 1), "blueprintPack" + (i + 1), "blueprintPack" + (i + 1) + "_click", "blueprintPack" + (i + 1)});
        }
        // Entry plays once, and onAnimationComplete switches to the idle loop; the skeleton is
        // then advanced twice before the first frame.
        backgroundSkeleton.setAnimationLoop(entryAnimId, false);
        backgroundSkeleton.update();
        backgroundSkeleton.update();
        // State 0 is applied to every button on each entry, including the last.
        for (int i = 0; i < packButtons.size(); i++) {
            packButtons.get(i).setState(0);
        }
    }

    @Override
    public void keyPressed(int id) {

    }

    @Override
    public void keyReleased(int id) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void paintBackground(PolygonBatch batch) {

    }

    @Override
    public void paint(PolygonBatch batch) {
        // Dark overlay rectangle spanning from 20% before to 20% past each screen edge, drawn
        // before the skeleton so it covers the view behind this screen.
        Bitmap.drawFilledRect(batch, -GameManager.screenWidth * 0.2F, -GameManager.screenHeight * 0.2F, GameManager.screenWidth * 1.4F, GameManager.screenHeight * 1.4F, 0, 0, 0, 210);


        SpineSkeleton.renderSkeleton(batch, backgroundSkeleton.skeleton);

        for (int i = 0; i < packButtons.size(); i++) {
            packButtons.get(i).paint(batch);
        }

        // Every price bone gets the same "Buy" label; the price arrays are not drawn.
        for (int i = 0; i < priceBones.length ; i++) {
            Game.fontWhiteChaotic.drawStringAtBone(batch,"Buy", priceBones[i]);
        }
        Game.fontWhiteChaotic.drawStringAtBone(batch, skin.getName(), nameBone);
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {

    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        // The box name under the release point comes from the background's collision boxes;
        // "backBox" starts the close animation unless it is already playing, so repeated taps
        // don't restart it, and onAnimationComplete closes the screen.
        String returnInteraction = collisionSpine.getBoundingBoxName(x, y);
        if (returnInteraction.equals("backBox")) {
            if(backgroundSkeleton.currentAnimation != closeClickAnimId) backgroundSkeleton.setAnimationLoop(closeClickAnimId, false);
        }
        // Every release is also offered to all pack buttons, and a button reports a click through
        // onGuiObjectClicked.
        for (int i = 0; i < packButtons.size(); i++) {
            packButtons.get(i).pointerReleased(x, y);
        }
    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {

    }

    @Override
    public void update() {
        // Anchors the skeleton horizontally at the view offset plus half the screen width and
        // vertically at the screen height minus the vertical offset, then updates it so bone world
        // positions are current before the buttons read them.
        backgroundSkeleton.skeleton.setPosition(gameView.getOffsetX() + GameManager.screenWidth/2 , GameManager.screenHeight - GameManager.screenOffsetY);
        backgroundSkeleton.update();
        for (int i = 0; i < packButtons.size(); i++) {
            packButtons.get(i).setPosition(coinPackBones[i].getWorldX(), coinPackBones[i].getWorldY());
            packButtons.get(i).update();
        }
        // Collision boxes are refreshed after the skeleton moves, so pointerReleased tests against
        // this frame's positions.
        collisionSpine.update();
        // Attachments on the last button are set every frame: "player/" plus the lower-cased skin
        // id, with Locale.ROOT so the result does not change with device language, then the pooled
        // panel and character.
        packButtons.get(packButtons.size() - 1).spineSkeleton.skeleton.setAttachment("player", "player/" + skin.getId().toLowerCase(Locale.ROOT));
        packButtons.get(packButtons.size() - 1).spineSkeleton.skeleton.setAttachment("shop/panel", "shop/panel" + panelIndex);
        packButtons.get(packButtons.size() - 1).spineSkeleton.skeleton.setAttachment("character", "character" + characterIndex);
    }

    @Override
    public void receiveString(String s) {

    }

    @Override
    public void receiveStrings(int pointer, int keyCode, String[] commands) {

    }

    @Override
    public void deallocate() {

    }

    /**
     * Failures are caught and printed, so a broken analytics call does not stop onEnter.
     */
    public final void sendImpressionAnalytics(){
        try {
            DictionaryKeyValue analyticsData = new DictionaryKeyValue();
            analyticsData.put("place", skin.getId());

            AnalyticsManager.logEvent("insufficientBlueprintImpression", analyticsData, false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any tier other than common or epic falls through to legendary; index must be 0 to 5.
     */
    public final int getPrice(int index){
        if(skin.getTier() == Constants.tier.common){
            return commonPrices[index];
        }else if(skin.getTier() == Constants.tier.epic){
            return epicPrices[index];
        }else{
            return legendaryPrices[index];
        }
    }

    public final String getBlueprintName(int index){
        if(skin.getTier() == Constants.tier.common){
            return commonBlueprintNames[index];
        }else if(skin.getTier() == Constants.tier.epic){
            return epicBlueprintNames[index];
        }else{
            return legendaryBlueprintNames[index];
        }
    }

    @Override
    public boolean onGuiObjectClicked(GUIObject button) {
        // Ids 0 to 5 buy a blueprint product chosen by tier, and id 6 buys the product named by
        // the skin's skinId, with a different flag passed; the method always returns false.
        if (button.getId() <= 5) IAPManager.purchaseProduct(getBlueprintName(button.getId()), this, true);
        else IAPManager.purchaseProduct("" + skin.info.skinId, this, false);
        return false;
    }
    @Override
    public boolean onGuiObjectPressed(GUIObject button) {
        return false;
    }

    @Override
    public void onAnimatedObjectEvent(int id, GUIObjectAnimated button) {

    }

    @Override
    public void onPurchaseSuccess(String s) {
        // Closes this screen first, then forwards the product id; gameView must be a
        // ViewSkinSelect or the cast throws ClassCastException.
        gameView.showScreen(null);
        ((ViewSkinSelect)gameView).onPurchaseSuccess(s);

        // Only product ids containing "blueprint" credit currency here.
        if(s.contains("blueprint")){
            // Strips the tier words, "pack", underscores and "blueprint" to leave the pack number,
            // e.g. "common_blueprint_4" becomes "4"; any other leftover text makes parseInt throw
            // NumberFormatException.
            int index = Integer.parseInt(s.replace("common", "").replace("epic", "").replace("legendary", "").replace("pack", "").replace("_", "").replace("blueprint", ""));
            // Converts the 1-based pack number to an array index: 4 reads price index 3, which is
            // 2500 for common.
            int coins = getPrice(index - 1);

            // Only a common-tier skin credits the wallet; for epic or legendary skins the price is
            // computed but nothing is added.
            if(skin.getTier() == Constants.tier.common){
                PlayerWallet.addCurrency(coins, 3);
            }
        }
    }

    @Override
    public void onExit() {

    }

    @Override
    public void onAnimationComplete(int aniId) {
        // The super call runs first, then entry switches to the looping idle animation and the
        // close-click animation closes the screen.
        super.onAnimationComplete(aniId);
        if (aniId == entryAnimId) backgroundSkeleton.setAnimationLoop(idleAnimId, true);
        if (aniId == closeClickAnimId) gameView.showScreen(null);
    }

    /**
     * Must be called before the screen is painted or updated, since paint, update and analytics
     * dereference skin.
     */
    public void setSkin(PlayerSkin skin) {
        this.skin = skin;
    }
}
