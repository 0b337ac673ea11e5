/*
 * Shows the player-skin screen: a scrollable column of skin cards beside a Spine panel with the
 * selected skin's level, damage, health, blueprint progress and buy, upgrade and purchase buttons.
 * A tap on a panel box only starts that box's press animation, and the action itself runs in
 * onAnimationComplete when the animation ends. Coin upgrades and unlocks run there directly, while
 * the in-app purchase path continues in onPurchaseSuccess. Each frame, update moves the skeleton,
 * scroll and effects and paintGUI draws from that state. While a sub-screen is set through
 * showScreen, it receives all touches and is painted over the panel.
 */
package com.taltavik.newgameproject.sf2;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.InvalidEntity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dynamicShop.DynamicPackScreen;
import com.taltavik.newgameproject.gs2.PlayerUpgrade;
import com.taltavik.newgameproject.gs2.UpgradeManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screens.ScreenInsufficientBluePrints;
import com.taltavik.newgameproject.sf2.tabbedViews.PlayerSkin;
import com.taltavik.newgameproject.sf2.tabbedViews.PlayerSkinCard;
import com.taltavik.newgameproject.sf2.tabbedViews.TabbedViewBase;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.IAPPurchaseListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Acts as both the skeleton's animation listener and the purchase listener, so animation ends and
 * store results come back to this view.
 */
public class ViewSkinSelect extends GameView implements AnimationEventListener, IAPPurchaseListener {
    public static final int enterAnim = PlatformService.getIdFromName("enter");
    public static final int enterMaxOutAnim = PlatformService.getIdFromName("enter_maxOut");

    public static final int idleEnterAnim = PlatformService.getIdFromName("idle_enter");
    public static final int idle2EnterAnim = PlatformService.getIdFromName("idle2_enter");
    public static final int idleAnim = PlatformService.getIdFromName("idle");
    public static final int idle2Anim = PlatformService.getIdFromName("idle2");

    public static final int buyPressedAnim = PlatformService.getIdFromName("buy_pressed");
    public static final int iapPressedAnim = PlatformService.getIdFromName("iap_pressed");
    public static final int plusPressedAnim = PlatformService.getIdFromName("plus_pressed");

    /**
     * preventing touch on initial animation
     */
    public boolean inputEnabled;

    /**
     * Vertical scroll added up since the pointer went down; pointerReleased treats a release above
     * 10 as a scroll and not a tap.
     */
    public int dragDistance;
    public PlayerSkin lastSkin;
    /**
     * -999 means no pointer is driving the scroll; only the first pressed pointer is tracked until
     * it is released.
     */
    public int activePointer = -999;
    public int lastTouchY;

    /**
     * Amount the skins bone moves per frame; applyScrollLimits subtracts it from the bone's Y and
     * then lets it decay.
     */
    public float scrollVelocity = 0f;
    /**
     * Static, so the first view selected sets it for all instances; it stays 0 until onSelected
     * reads the first card's world Y.
     */
    public static float scrollLimit;

    /**
     * Factor passed to Utility.interpolate each frame to pull scrollVelocity toward 0.
     */
    public float scrollDamping = 0.1f;
    /**
     * Set by a press and cleared by a release, so a release without a matching press is ignored.
     */
    public boolean isDragging = false;
    public Screen activeScreen;
    public Bitmap backgroundBitmap;

    public SpineSkeleton skeleton;
    public CollisionSpine collisionSpine;

    /**
     * Bones used to move the card column and to anchor texts, fill bars and effects; each is
     * looked up by name once in the constructor.
     */
    public final Bone skinsBone;
    public final Bone playerPlaneBone;
    public final Bone levelBone;
    public final Bone healthBone;
    public final Bone damageBone;
    public final Bone blueprintFillBone;
    public final Bone blueprintBone;
    public final Bone costBone;
    public final Bone costBuyBone;
    public final Bone upgradeBone;
    public final Bone upgradeBuyBone;

    /**
     * The two lists are built in step from the same config index, so card i always shows skin i.
     */
    public ArrayList<PlayerSkinCard> skinCards;
    public ArrayList<PlayerSkin> skins;
    public PlayerSkin selectedSkin;

    /**
     * Skins bone Y at construction, restored by onSelected before it measures the scroll limit.
     */
    public float savedSkinsY;

    public GUIObject debugBpButton;
    public GUIObject debugCoinsButton;
    public GUIObject debugCashButton;
    public ScreenInsufficientBluePrints insufficientBlueprintsScreen;
    /**
     * Effects still playing; update and paintOverlay both drop removed ones while walking the
     * list.
     */
    public ArrayList<AdditiveVFX> effectsList;

    /**
     * Builds the skeleton, then one PlayerSkin and one card per entry in the skins config, then
     * the side screens and effect pools.
     */
    public ViewSkinSelect(TabbedViewBase parentView) {
        super("ViewSkinSelect");
        int mts = Bitmap.maxTextureSize;
        backgroundBitmap = new Bitmap("Images/GUI/TabbedView/bg.png");

        // Float.parseFloat accepts the default "1f" because Java allows a trailing f suffix, so
        // the default scale is 1.
        String varPspineScale = BitmapCacher.configStrings.getOrDefault("abilityScreenScale", "1f");
        float rm = Float.parseFloat(varPspineScale);
        SkeletonResources sr = new SkeletonResources("Images/GUI/abilitiesView/playerSkinsScreen_skeleton", rm);

        skeleton = new SpineSkeleton(this, sr);

        collisionSpine = new CollisionSpine(skeleton.skeleton);

        // The skeleton and collision shapes are updated once first so collisionSpine.getHeight()
        // is valid when it sets the Y position below.
        skeleton.update();
        collisionSpine.update();
        // Centres the skeleton horizontally in this view's offset and places its origin the
        // collision height above the screen's Y offset; update repeats this every frame.
        skeleton.skeleton.setPosition(getOffsetX() + GameManager.screenWidth / 2.0f, collisionSpine.getHeight() + GameManager.screenOffsetY);

        skinsBone = skeleton.skeleton.findBone("skins");

        playerPlaneBone = skeleton.skeleton.findBone("playerPlane");
        levelBone = skeleton.skeleton.findBone("level");
        healthBone = skeleton.skeleton.findBone("health");
        damageBone = skeleton.skeleton.findBone("damage");
        skeleton.skeleton.findBone("fill");
        blueprintFillBone = skeleton.skeleton.findBone("blueprintFill");
        blueprintBone = skeleton.skeleton.findBone("blueprint");
        costBone = skeleton.skeleton.findBone("cost");
        costBuyBone = skeleton.skeleton.findBone("costBuy");
        upgradeBone = skeleton.skeleton.findBone("upgrade");
        upgradeBuyBone = skeleton.skeleton.findBone("upgradeBuy");

        skinCards = new ArrayList<>();
        skins = new ArrayList<>();

        JsonValue skinsConfig = Game.playerSkinsConfig;
        // Entry i uses the bone named "plane" + (i + 1), so the first config entry sits on
        // "plane1".
        for (int i = 0; i < skinsConfig.size; i++) {
            String skinId = skinsConfig.get(i).name;
            String imgName = "Images/GUI/abilitiesView/playerSkins/" + skinId;
            PlayerSkin skin = new PlayerSkin(this, skinId, imgName, playerPlaneBone, 0.55f);
            skins.add(skin);

            PlayerSkin loadedSkin = skins.get(i);
            Bone planeBone = skeleton.skeleton.findBone("plane" + (i + 1));

            PlayerSkinCard card = new PlayerSkinCard(this, imgName, loadedSkin, planeBone);
            skinCards.add(card);
        }

        // Needs at least one skin in the config, because findProfileSkin falls back to the first
        // card.
        selectedSkin = findProfileSkin();
        savedSkinsY = skinsBone.getY();

        //debug currency buttons
        int offsetFourth = (int) (GameManager.screenWidth * 0.15f);
        debugBpButton = GUIObject.create(0, "bp_common", offsetFourth, 200, 150, 25);
        debugCoinsButton = GUIObject.create(0, "coins", offsetFourth, 350, 150, 25);
        debugCashButton = GUIObject.create(0, "cash", offsetFourth, 400, 150, 25);

        packScreen = new DynamicPackScreen(this);
        insufficientBlueprintsScreen = new ScreenInsufficientBluePrints(439, this);
        effectsList = new ArrayList<>();
        BitmapCacher.loadAdditiveVfx(false);
        AdditiveVFX.initPool();
        SoundManager.loadAll();
    }

    /**
     * The lowest world Y the last card may reach, 76% of screen height; on a 1000-pixel screen
     * that is 760.
     */
    public final float getMinScroll() {
        return GameManager.screenHeight * 0.76f;
    }

    public final float getMaxScroll() {
        return scrollLimit;
    }

    /**
     * True as soon as one card is unlocked and its skin reports isSelected; otherwise false,
     * including when there are no cards.
     */
    @Override
    public boolean hasNotification() {
        for (int i = 0; i < skinCards.size(); i++) {
            if (skinCards.get(i).isUnlocked() && skinCards.get(i).skin.isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasActiveScreen() {
        return activeScreen != null;
    }

    @Override
    public void pauseScreen() {
        if (activeScreen != null) activeScreen.onPause();
    }

    /**
     * Draws the background, then every card, then every label, then every price, so labels and
     * prices sit over all cards, then the skeleton and the stat texts.
     */
    @Override
    public void paintGUI(PolygonBatch gameScreenSpriteBatch) {
        Bitmap.drawBitmapAt(gameScreenSpriteBatch, backgroundBitmap,
                getOffsetX() + GameManager.screenWidth / 2.0f - backgroundBitmap.getWidth() / 2.0f,
                GameManager.screenOffsetY, backgroundBitmap.getWidth() / 2.0f, 0,
                0, 1, 1);

        for (int i = 0; i < skinCards.size(); i++) {
            skinCards.get(i).draw(gameScreenSpriteBatch);
        }

        for (int i = 0; i < skinCards.size(); i++) {
            skinCards.get(i).drawLabel(gameScreenSpriteBatch);
        }

        for (int i = 0; i < skinCards.size(); i++) {
            skinCards.get(i).drawPrice(gameScreenSpriteBatch);
        }

        //draw skeleton
        SpineSkeleton.renderSkeletonAtOrigin(gameScreenSpriteBatch, skeleton.skeleton, true);

        // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
        gameScreenSpriteBatch.setBlendFunction(770, 771);
        collisionSpine.paint(gameScreenSpriteBatch, Point.ZERO);

        //font
        selectedSkin.draw(gameScreenSpriteBatch);

        // Upgrade lists are indexed by level, so entry 'level' holds the current stats and entry
        // level + 1 the next; the list must reach nextLevel whenever nextLevel does not exceed
        // maxLevel.
        ArrayList<PlayerUpgrade> skinUpgrades = UpgradeManager.upgradesBySkin.get(selectedSkin.getId());
        int level = UpgradeManager.getSkinLevel(selectedSkin.getId());
        int nextLevel = level + 1;
        int maxLevel = UpgradeManager.getSkinMaxLevel(selectedSkin.getId());
        int damageValue = skinUpgrades.get(level).damage;
        int healthValue = skinUpgrades.get(level).health;

        String levelVal = level + "/" + maxLevel;
        String damageVal = damageValue + "";
        String healthVal = healthValue + "";

        // Stay 999 when no next level exists; otherwise they hold the character count of the
        // current value passed to drawAtBoneColored.
        int healthX = 999;
        int damageX = 999;

        int greenColorX = 238;
        int greenColorY = 236;
        int greenColorZ = 33;

        // Below max the stats read as base plus gain: damage 25 now and 30 next draws "25+5" with
        // damageX 2; at max the level text becomes "MAX".
        if (nextLevel <= maxLevel) {
            int nextDamageValue = skinUpgrades.get(nextLevel).damage;
            int nextHealthValue = skinUpgrades.get(nextLevel).health;
            int difDamage = nextDamageValue - damageValue;
            int difHealth = nextHealthValue - healthValue;
            damageVal = damageValue + "+" + difDamage;
            healthVal = healthValue + "+" + difHealth;
            healthX = (healthValue + "").length();
            damageX = (damageValue + "").length();
        } else {
            levelVal = "MAX";
        }

        //fill bp
        if (nextLevel <= maxLevel) {
            int bpToLevelUp = skinUpgrades.get(nextLevel).bpRequired;
            int bpThisPlane = PlayerWallet.getBalance(selectedSkin.getType());
            // The fill scale runs from 0 to 10: 30 of 60 blueprints gives 5, and 90 of 60 gives
            // 15, clamped to 10.
            float fill = (bpThisPlane / (bpToLevelUp * 1.0f)) * 10;
            // Float division by zero does not throw in Java, so a zero requirement yields a
            // non-finite value here, which is replaced by a full bar.
            if (bpToLevelUp != 0) {
                if (fill >= 10)
                    fill = 10;
            } else
                fill = 10;

            blueprintFillBone.setScaleX(fill);
            if (bpToLevelUp != 0) {
                String bpAmount = bpThisPlane + "/" + bpToLevelUp;
                Game.fontNumberChaotic.drawStringAtBone(gameScreenSpriteBatch, bpAmount, blueprintBone);
            }

            // Unlocked skins print getMaxLevel() at the cost bone and locked ones print
            // getLevel(); upgradeSkin compares the same getMaxLevel() value with wallet balance 0.
            if (selectedSkin.isUnlocked()) {
                Game.fontNumberChaotic.drawStringAtBone(gameScreenSpriteBatch, "| " + selectedSkin.getMaxLevel(), costBone);
            } else {
                Game.fontNumberChaotic.drawStringAtBone(gameScreenSpriteBatch, "|" + selectedSkin.getLevel(), costBone);
            }

            Game.fontWhiteChaoticAlt.drawStringAtBone(gameScreenSpriteBatch, "BUY", costBuyBone);

        } else {
            blueprintFillBone.setScaleX(10);
        }

        Game.fontNumberChaotic.drawStringAtBone(gameScreenSpriteBatch, levelVal, levelBone);

        Game.fontNumberChaotic.drawAtBoneColored(gameScreenSpriteBatch, damageVal, damageBone, damageX, greenColorX, greenColorY, greenColorZ);
        Game.fontNumberChaotic.drawAtBoneColored(gameScreenSpriteBatch, healthVal, healthBone, healthX, greenColorX, greenColorY, greenColorZ);

        if (selectedSkin.isUnlocked()) {
            Game.fontWhiteChaoticAlt.drawStringAtBone(gameScreenSpriteBatch, "UPGRADE", upgradeBone);
        } else {
            Game.fontWhiteChaoticAlt.drawStringAtBone(gameScreenSpriteBatch, "UNLOCK", upgradeBone);
        }


        Game.fontWhiteChaoticAlt.drawStringAtBone(gameScreenSpriteBatch, "MAX UPGRADE", upgradeBuyBone);

        // Debug buttons are drawn only in debug mode; pointerReleased checks them under the same
        // flag.
        if (Debug.debugMode) {
            debugBpButton.paint(gameScreenSpriteBatch);
            debugCoinsButton.paint(gameScreenSpriteBatch);
            debugCashButton.paint(gameScreenSpriteBatch);
        }
    }

    /**
     * Draws the active sub-screen, then the effects, and puts back the batch's blend functions
     * after the effects are rendered.
     */
    @Override
    public void paintOverlay(PolygonBatch gameScreenSpriteBatch) {
        super.paintOverlay(gameScreenSpriteBatch);

        if (activeScreen != null) {
            activeScreen.paint(gameScreenSpriteBatch);
        }

        int oldSrcBlend = gameScreenSpriteBatch.getBlendSrcFunc();
        int oldDstBlend = gameScreenSpriteBatch.getBlendDstFunc();

        // i is stepped back after a removal so the element that moves into slot i is not skipped.
        for (int i = 0; i < effectsList.size(); i++) {
            AdditiveVFX effect = effectsList.get(i);
            if (effect.isRemoved()) {
                effectsList.remove(effect);
                i--;
            } else {
                SpineSkeleton.renderSkeletonAtOrigin(gameScreenSpriteBatch, effectsList.get(i).animation.spineSkeleton.skeleton, true);
            }
        }

        gameScreenSpriteBatch.setBlendFunction(oldSrcBlend, oldDstBlend);
    }

    @Override
    public void pointerMoved(int x, int y) {

    }

    /**
     * Drags go to the sub-screen when one is open; otherwise only the pointer that started the
     * scroll moves the list.
     */
    @Override
    public void pointerDragged(int pointerId, int touchX, int touchY) {
        if (!inputEnabled)
            return;

        if (activeScreen != null) {
            activeScreen.pointerDragged(pointerId, touchX, touchY);
            return;
        }

        if (activePointer == pointerId) {
            scrollBy(touchX, touchY);
        }
    }

    /**
     * Only the first pointer down is taken for scrolling, and its start Y and drag distance are
     * reset.
     */
    @Override
    public void pointerPressed(int pointerId, int touchX, int touchY) {
        if (!inputEnabled)
            return;

        isDragging = true;

        if (activeScreen != null) {
            activeScreen.pointerPressed(pointerId, touchX, touchY);
            return;
        }

        if (activePointer == -999) {
            activePointer = pointerId;
            lastTouchY = touchY;
            dragDistance = 0;
        }

    }

    /**
     * Ends a scroll or handles a tap; taps on panel boxes only start press animations, and
     * onAnimationComplete runs the actions.
     */
    @Override
    public void pointerReleased(int id, int touchX, int touchY) {
        if (!inputEnabled)
            return;

        if (!isDragging)
            return;

        isDragging = false;

        String pressed;
        if (activeScreen != null) {
            activeScreen.pointerReleased(id, touchX, touchY);
            return;
        }

        // While the tutorial is active it frees the scroll pointer and ignores every box except
        // the buy box.
        if (TutorialManager.getInstance().isTutorialActive()) {
            if (activePointer == id) {
                isScrolling = false;
                activePointer = -999;
            }
            pressed = collisionSpine.getBoundingBoxName(touchX, touchY);
            switch (pressed) {
                case "buyBox":
                    if (skeleton.currentAnimation != buyPressedAnim)
                        skeleton.setAnimationLoop(buyPressedAnim, false);
                    return;
            }

            return;
        }


        if (activeScreen != null) {
            activeScreen.pointerReleased(id, touchX, touchY);
            return;
        }

        // A release that scrolled more than 10 units is a scroll, not a tap, so nothing below
        // runs.
        if (activePointer == id) {
            isScrolling = false;
            activePointer = -999;
            if (dragDistance > 10)
                return;
        }

        if (Debug.debugMode) {
            if (debugCoinsButton.contains(touchX, touchY)) {
                PlayerWallet.addCurrency(200.0f, 1);
            } else if (debugCashButton.contains(touchX, touchY)) {
                PlayerWallet.addCurrency(200.0f, 0);
            } else if (debugBpButton.contains(touchX, touchY)) {
                PlayerWallet.addCurrency(15.0f, 3);
            }
        }

        // Only the box name under the touch is checked here; cards are hit-tested only when no
        // named box matched.
        pressed = collisionSpine.getBoundingBoxName(touchX, touchY);

        switch (pressed) {
            case "buyBox":
                if (skeleton.currentAnimation != buyPressedAnim)
                    skeleton.setAnimationLoop(buyPressedAnim, false);
                break;
            case "boundingbox":
                break;
            case "iapBox":
                // The purchase animation does not start for a maxed-out skin.
                if (!selectedSkin.isMaxedOut() && skeleton.currentAnimation != iapPressedAnim)
                    skeleton.setAnimationLoop(iapPressedAnim, false);
                break;
            case "plusBox":
                if (skeleton.currentAnimation != plusPressedAnim)
                    skeleton.setAnimationLoop(plusPressedAnim, false);
                break;


            // Each card under the touch becomes the selected skin; update then sees lastSkin
            // differ and plays the enter animation.
            default:
                for (int i = 0; i < skinCards.size(); i++) {
                    if (skinCards.get(i).hitTest(touchX, touchY)) {
                        skinCards.get(i).onClick();
                        selectedSkin = skins.get(i);
                        selectedSkin.playEnterAnimation();
                    }
                }
                break;
        }
    }

    @Override
    public void paint(PolygonBatch gameScreenSpriteBatch, float delta) {

    }

    @Override
    public void paintDebug(ModelBatch renderer) {

    }

    @Override
    public void onTouchCancelled(int x, int y) {

    }

    @Override
    public void keyPressed(int keyCode, int value) {

    }

    /**
     * Exits the previous sub-screen before entering the new one; null closes it, and the scroll is
     * stopped so the list does not drift behind it.
     */
    @Override
    public void showScreen(Screen screen) {
        scrollVelocity = 0;
        if (activeScreen != null) {
            activeScreen.onExit();
        }
        activeScreen = screen;
        if (screen != null) {
            screen.onEnter();
        }
    }

    /**
     * Releases the skeleton, collisions, pack screen, skins and cards, and nulls each field after
     * releasing it.
     */
    @Override
    public void deallocate() {
        if (skeleton != null) {
            skeleton.deallocate();
        }
        skeleton = null;
        if (collisionSpine != null) {
            collisionSpine.deallocate();
        }
        collisionSpine = null;
        if (packScreen != null) {
            packScreen.deallocate();
        }
        packScreen = null;
        selectedSkin = null;

        if (skins != null) {
            for (int i = 0; i < skins.size(); i++) {
                skins.get(i).deallocate();
            }
            skins = null;
        }

        if (skinCards != null) {
            for (int i = 0; i < skinCards.size(); i++) {
                skinCards.get(i).deallocate();
            }
            skinCards = null;
        }

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Runs when the tab is shown: measures the scroll limit on first use, plays the enter
     * animation and locks input until it finishes.
     */
    @Override
    public void onSelected() {
        // The skins bone is put back to its start Y first, so the first card's world Y is taken at
        // the unscrolled position.
        if (scrollLimit == 0) {
            skinsBone.setY(savedSkinsY);
            scrollLimit = skinCards.get(0).transform.getWorldY();
        }

        scrollVelocity = 0;
        inputEnabled = false;
        if (selectedSkin.isMaxedOut()) {
            skeleton.setAnimationLoop(enterMaxOutAnim, false);
        } else {
            skeleton.setAnimationLoop(enterAnim, false);
        }

        // The skeleton is advanced twice here so the new enter animation is applied before the
        // next frame is drawn.
        skeleton.update();

        skeleton.update();

        // May start the upgrade tutorial, which blocks tab input until upgradeSkin ends it.
        checkTutorialUnlock();
    }

    /**
     * Performs the actions that taps only animated: buy or upgrade, purchase request, or opening
     * the blueprint screen.
     */
    @Override
    public void onAnimationComplete(int animId) {
        if (animId == buyPressedAnim) {
            if (!selectedSkin.isUnlocked())
                buyUpgradeWithCoins();
            else
                upgradeSkin();

            updateSkinAnimation(true);
        } else {
            // Enter animations lead into their idle loop and only then re-enable input; the
            // maxed-out variants use idle2.
            if (animId == idleEnterAnim || animId == enterAnim) {
                skeleton.setAnimationLoop(idleAnim, true);
                inputEnabled = true;
            } else if (animId == idle2EnterAnim || animId == enterMaxOutAnim) {
                skeleton.setAnimationLoop(idle2Anim, true);
                inputEnabled = true;
            } else if (animId == iapPressedAnim) {
                skeleton.setAnimationLoop(idleAnim, true);
                requestPurchase();
            }
        }

        // Checked outside the chain above, so the blueprint screen opens when the plus press
        // animation ends.
        if (animId == plusPressedAnim) {
            insufficientBlueprintsScreen.setSkin(selectedSkin);
            showScreen(insufficientBlueprintsScreen);
            updateSkinAnimation(true);
        }
    }

    @Override
    public void receiveString(int eventId, String value) {

    }

    @Override
    public void onAnimationLoop(int eventId, int value) {

    }

    @Override
    public void receiveStrings(int eventId, int value, String[] values) {

    }

    @Override
    public void onAnimationEvent(int eventId, float value, String text) {

    }

    /**
     * Per frame: follow the selected skin, reposition and advance the skeleton, scroll, set
     * attachments, choose the idle animation, then advance the sub-screen and effects.
     */
    @Override
    public void update() {
        selectedSkin.update(playerPlaneBone);

        skeleton.skeleton.setX(getOffsetX() + GameManager.screenWidth * 0.5f);
        skeleton.skeleton.setY(collisionSpine.getHeight() + GameManager.screenOffsetY);

        skeleton.update();
        collisionSpine.update();

        for (int i = 0; i < skinCards.size(); i++) {
            skinCards.get(i).update();
        }

        applyScrollLimits();


        // Green fill and an arrow mark an unlocked skin that can upgrade; otherwise a blue fill
        // and the skin's tier name are shown.
        if (selectedSkin.isUpgradable() && selectedSkin.isUnlocked()) {
            skeleton.skeleton.setAttachment("blueprintFill", "blueprintFill_green");
            skeleton.skeleton.setAttachment("blueprint", "arrow");
        } else {
            skeleton.skeleton.setAttachment("blueprintFill", "blueprintFill_blue");
            skeleton.skeleton.setAttachment("blueprint", selectedSkin.getTier() + "");
        }

        // The idle animation is left alone while an enter or press animation plays, so those
        // animations end and their completion handlers run.
        if (skeleton.currentAnimation != enterAnim && skeleton.currentAnimation != enterMaxOutAnim
                && skeleton.currentAnimation != buyPressedAnim && skeleton.currentAnimation != iapPressedAnim
                && skeleton.currentAnimation != plusPressedAnim) {
            updateSkinAnimation(false);
        }

        String tierName = selectedSkin.getTier().name();
        // Set after updateSkinAnimation, so a selection change is seen as a change only in the
        // first frame after it.
        lastSkin = selectedSkin;
        skeleton.skeleton.setAttachment("glow", "light/" + tierName);

        if (activeScreen != null) {
            activeScreen.update();
        }

        // Removed effects get updateCache before leaving the list; live ones update their visuals.
        for (int i = 0; i < effectsList.size(); i++) {
            AdditiveVFX effect = effectsList.get(i);
            if (effect.isRemoved()) {
                effect.updateCache();
                effectsList.remove(effect);
                i--;
            } else {
                effectsList.get(i).updateVisuals();
            }
        }
    }

    /**
     * Starts the first-upgrade tutorial only once, only for skin P1 at level 0 while it is the
     * profile's skin, and only when both balances cover the level 1 entry.
     */
    public final void checkTutorialUnlock() {
        if (TutorialManager.getInstance().isPlayerUpgradeShown())
            return;

        if (UpgradeManager.getSkinLevel("P1") == 0 && PlayerProfile.getSelectedSkin().equals("P1")) {
            int currentCash = PlayerWallet.getBalance(0);
            int upgradeCostToUnlock = UpgradeManager.upgradesBySkin.get("P1").get(1).cost;
            int currentBP = PlayerWallet.getBalance(3);
            int BPCostToUnlock = UpgradeManager.upgradesBySkin.get("P1").get(1).bpRequired;

            // Blocks tab input and points the tutorial at the cost bone; upgradeSkin unblocks
            // input and marks the tutorial shown.
            if (currentCash >= upgradeCostToUnlock && currentBP >= BPCostToUnlock) {
                TabbedViewBase.blockInput();
                TutorialManager.getInstance().setTutorial(costBone, TutorialManager.upgradeAnimId);
            }
        }
    }

    /**
     * Returns the card skin whose id matches the profile, or the first card's skin when none
     * matches.
     */
    public final PlayerSkin findProfileSkin() {
        String activeSkin = PlayerProfile.getSelectedSkin();
        for (int i = 0; i < skinCards.size(); i++) {
            if (skinCards.get(i).skin.getId().equals(activeSkin)) {
                return skinCards.get(i).skin;
            }
        }
        return skinCards.get(0).skin;
    }

    /**
     * Clamps this frame's velocity against the two scroll limits, moves the skins bone by it, then
     * damps it.
     */
    public final void applyScrollLimits() {
        Bone firstSkin = skinCards.get(0).transform;
        Bone lastSkin = skinCards.get(skinCards.size() - 1).transform;

        // With min scroll 760, last card Y 500 and velocity -50, 450 is below 760, so velocity
        // becomes -50 + 310 = 260, which is 760 minus 500.
        if (scrollVelocity < 0 && lastSkin.getWorldY() + scrollVelocity < getMinScroll()) {
            Debug.log("");
            float extraPushUp = lastSkin.getWorldY() + scrollVelocity;
            scrollVelocity += getMinScroll() - extraPushUp;
        } else if (scrollVelocity > 0 && firstSkin.getWorldY() + scrollVelocity > getMaxScroll()) {
            Debug.log("");
            float extraPushDown = firstSkin.getWorldY() + scrollVelocity - getMaxScroll();
            scrollVelocity -= extraPushDown;
        }

        // Positive velocity lowers the bone's Y, since it is subtracted.
        skinsBone.setY(skinsBone.getY() - scrollVelocity);
        scrollVelocity = Utility.interpolate(scrollVelocity, 0, scrollDamping);

    }

    /**
     * Feeds the vertical finger movement since the last event into Utility.interpolate with
     * scrollVelocity, then stores the new Y for the next delta.
     */
    public void scrollBy(int touchX, int touchY) {
        scrollVelocity = Utility.interpolate(scrollVelocity, touchY - lastTouchY, 0.5f);
        lastTouchY = touchY;

        // A velocity above 100 returns before it is added to dragDistance or marks scrolling; only
        // positive values are tested here.
        if(scrollVelocity > 100) return;
        dragDistance += Math.abs(scrollVelocity);
        isScrolling = true;
    }

    /**
     * Asks the store for the selected skin's max-upgrade product; on success this view's
     * onPurchaseSuccess is called.
     */
    public final void requestPurchase() {
        IAPManager.purchaseProduct(selectedSkin.info.maxUpgradeIapId, this, false);
    }

    /**
     * Acts only when the product matches the selected skin: resets it, unlocks it, refreshes its
     * card and plays the maxed-out idle entry.
     */
    @Override
    public void onPurchaseSuccess(String purchaseId) {
        checkTutorialUnlock();
        if (purchaseId.equals(selectedSkin.info.maxUpgradeIapId)) {
            SoundManager.playSound(222, 1.0f, false);
            selectedSkin.reset();
            UpgradeManager.unlockSkin(selectedSkin.getId());
            // Card index comes from the skin id digits: "P3" gives 3, and so index 2; this needs
            // ids of the form P<n> in config order.
            String s = selectedSkin.getId().replace("P", "");
            int val = Integer.parseInt(s);
            skinCards.get(val - 1).checkAnimation();
            skeleton.setAnimationLoop(idle2EnterAnim, false);
        }
    }

    /**
     * Chooses idle2 for maxed-out skins and idle otherwise; when already in that family, the entry
     * animation restarts only on a skin change or when forced.
     */
    public final void updateSkinAnimation(boolean forceUpdate) {
        if (selectedSkin.isMaxedOut()) {
            if (skeleton.currentAnimation == idle2Anim || skeleton.currentAnimation == idle2EnterAnim) {
                if ((lastSkin != null && !lastSkin.equals(selectedSkin)) || forceUpdate) {
                    skeleton.setAnimationLoop(idle2EnterAnim, false);
                }
            } else {
                skeleton.setAnimationLoop(idle2EnterAnim, false);
            }
        } else {
            if (skeleton.currentAnimation == idleAnim || skeleton.currentAnimation == idleEnterAnim) {
                if ((lastSkin != null && !lastSkin.equals(selectedSkin)) || forceUpdate) {
                    skeleton.setAnimationLoop(idleEnterAnim, false);
                }
            } else {
                skeleton.setAnimationLoop(idleEnterAnim, false);
            }
        }
    }

    /**
     * Runs when the buy press ends on a locked skin: either unlocks it with effects and makes it
     * the profile's skin, or opens the shop.
     */
    public final void buyUpgradeWithCoins() {
        if (selectedSkin.isUnlockedInfo()) {
            SoundManager.playSound(222, 1.0f, false);
            selectedSkin.setLocked(true);
            for (int i = 0; i < skinCards.size(); i++) {
                if (skinCards.get(i).skin.getId().equals(selectedSkin.getId())) {
                    skinCards.get(i).selectAnimation();
                }
            }
            // spawn can return null, and only non-null effects are kept.
            AdditiveVFX vFx = AdditiveVFX.spawn(PlatformService.getIdFromName("gui_upgradeVfx"),
                    costBone.getWorldX(), costBone.getWorldY(), 1, 1, InvalidEntity.getInstance());
            if (vFx != null)
                effectsList.add(vFx);

            PlayerProfile.setSelectedSkin(selectedSkin.getId());
        } else {
            openShop(selectedSkin.getId(), "cash");
        }
    }

    /**
     * Unlocks a skin by id; "P2" gives index 1 into skins and cards, so ids must match config
     * order.
     */
    public void unlockSkin(String skinId) {
        String s = skinId.replace("P", "");
        int val = Integer.parseInt(s) - 1;
        SoundManager.playSound(222, 1.0f, false);
        skins.get(val).reset();
        UpgradeManager.unlockSkin(skins.get(val).getId());
        String s2 = skins.get(val).getId().replace("P", "");
        int val2 = Integer.parseInt(s2) - 1;
        skinCards.get(val2).checkAnimation();
    }

    /**
     * If the skin is upgradable, either runs the upgrade with sound and effects or opens the shop;
     * otherwise it opens the blueprint screen.
     */
    public final void upgradeSkin() {
        if (selectedSkin.isUpgradable()) {
            // The shop opens when getMaxLevel() is greater than wallet balance 0.
            if (selectedSkin.getMaxLevel() > PlayerWallet.getBalance(0)) {
                openShop(selectedSkin.getId(), "cash");
            } else {
                SoundManager.playSound(222, 1.0f, false);
                selectedSkin.playEnterAnimation();
                selectedSkin.load();

                AdditiveVFX vFx = AdditiveVFX.spawn(PlatformService.getIdFromName("gui_upgradeVfx"),
                        costBone.getWorldX(), costBone.getWorldY(), 1, 1, InvalidEntity.getInstance());
                if (vFx != null)
                    effectsList.add(vFx);

                AdditiveVFX vFxPlane = AdditiveVFX.spawn(PlatformService.getIdFromName("gui_upgradePlane"),
                        playerPlaneBone.getWorldX(), playerPlaneBone.getWorldY(), 1, 1, InvalidEntity.getInstance());
                if (vFxPlane != null)
                    effectsList.add(vFxPlane);

                // Ends the first-upgrade tutorial started by checkTutorialUnlock and restores tab
                // input.
                TabbedViewBase.unblockInput();
                TutorialManager.getInstance().setTutorial(null, TutorialManager.blankAnimId);
                TutorialManager.getInstance().markPlayerUpgradeShown();
            }
        } else {
            // Same path as the plus button: the blueprint screen is set to this skin and shown as
            // the active screen.
            insufficientBlueprintsScreen.setSkin(selectedSkin);
            showScreen(insufficientBlueprintsScreen);
        }
    }
}
