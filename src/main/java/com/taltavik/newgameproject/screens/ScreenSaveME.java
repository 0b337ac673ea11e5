/*
 * Runs the revive offer shown in gameplay before game over: a Spine panel with coin, video-ad and
 * close buttons, a countdown timer skeleton, a progress bar skeleton and five ability buttons.
 * onEnter reads the current level's config to set saveCost and isAdVariant, derives saveMeType
 * (990 free with no ad, 991 free with ad, 992 coins plus ad, 993 coins only) and plays the
 * matching enter animation. pointerReleased only starts press animations, and onAnimationComplete
 * performs the action when each one ends. Every revive, whether from coins, a rewarded ad, a
 * purchase or the free button, goes through resumeGameplay. A finished timer or a close request
 * leads to the game-over view instead.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.ScreenWarning;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.sf2.AbilityInfo;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.DynamicDifficulty;
import com.taltavik.newgameproject.sf2.tabbedViews.AbilityButtonSimplified;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

import org.json.JSONObject;

/**
 * Besides being a Screen, it receives rewarded-ad callbacks as AdEventListener and purchase
 * callbacks as PendingItemListener.
 */
public class ScreenSaveME extends Screen implements AdEventListener, PendingItemListener {
    /**
     * Set by configure from the level config, then forced to false in onEnter for lite builds or
     * when ads are skipped.
     */
    public static boolean isAdVariant = false;

    /**
     * Animation ids resolved from names once at class load; this coin_ad set is used when there is
     * both a coin cost and an ad option.
     */
    public static final int coinAdEnterAnim = PlatformService.getIdFromName("coin_ad_enter");
    public static final int coinAdCloseAnim = PlatformService.getIdFromName("coin_ad_close");
    public static final int coinAdIdleAnim = PlatformService.getIdFromName("coin_ad_idle");
    public static final int coinAdCoinPressedAnim = PlatformService.getIdFromName("coin_ad_coinPressed");
    public static final int coinAdVideoPressedAnim = PlatformService.getIdFromName("coin_ad_videoPressed");


    /**
     * The ad_ set is used when saveCost is 0.
     */
    public static final int adInAnim = PlatformService.getIdFromName("ad_in");
    public static final int adOutAnim = PlatformService.getIdFromName("ad_out");
    public static final int adIdleAnim = PlatformService.getIdFromName("ad_idle");
    public static final int adPressAnim = PlatformService.getIdFromName("ad_press");

    /**
     * The coin_ set is used when there is a cost and no ad option.
     */
    public static final int coinEnterAnim = PlatformService.getIdFromName("coin_enter");
    public static final int coinCloseAnim = PlatformService.getIdFromName("coin_close");
    public static final int coinIdleAnim = PlatformService.getIdFromName("coin_idle");
    public static final int coinPressedAnim = PlatformService.getIdFromName("coin_pressed");

    public static final int saveMeIdleAnim = PlatformService.getIdFromName("saveMeIdle");


    static{
        blankAnimId= PlatformService.getIdFromName("blank");
    }
    /**
     * Replaced in onEnter through configure; 0 selects the free variants and the "FREE" label
     * instead of a price.
     */
    public static int saveCost = 100;
    /**
     * Both are chosen in onEnter from the elapsed percent: the bar animation plays after the enter
     * animation ends, and the idle animation starts when the bar animation ends.
     */
    public static int barAnimId, idleAnimId;
    public static int blankAnimId;
    public boolean isDisposed = false;
    /**
     * Set when the bar animation completes, except for type 990; it gates timer ticking in update
     * and taps in pointerReleased.
     */
    public boolean timerActive;
    /**
     * Set when a close animation ends and consumed by the next update, which opens game over.
     */
    public boolean closeRequested;
    public int saveMeType;
    public SkeletonResources mainResources;
    public SpineSkeleton mainSkeleton;
    public SkeletonResources timerResources;
    public SpineSkeleton timerSkeleton;
    public CollisionSpine collision;
    public SpineSkeleton barSkeleton;
    /**
     * barBone positions and scales barSkeleton in update; coinBone is looked up in onEnter and
     * anchors the price text in paint; closeBone is pushed off screen for type 990.
     */
    public Bone barBone, coinBone, closeBone;
    public ArrayList<Bone> abilityBones = new ArrayList<Bone>();
    /**
     * Five slots, index i bound to bone "ability(i+1)".
     */
    public AbilityButtonSimplified[] abilityButtons;

    /**
     * Captured in onEnter; resumeGameplay restores it only when it is a ScreenWarning.
     */
    public Screen previousScreen;

    /**
     * Builds every skeleton once, so onEnter only resets animations and state on each showing.
     */
    public ScreenSaveME(int id, GameView gameView) {
        super(id, gameView, "SaveMeScreen");
        mainResources = new SkeletonResources("Images/GUI/SaveMe", 0.65f);
        mainSkeleton = new SpineSkeleton(this, mainResources);
        mainSkeleton.setAnimation(saveMeIdleAnim, 1);
        // Initial placement only; update re-centres the panel at screenHeight - screenOffsetY
        // every frame.
        mainSkeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        collision = new CollisionSpine(mainSkeleton.skeleton);

        //Timer
        timerResources = new SkeletonResources("Images/GUI/saveMeTimer", 2.0f);
        timerSkeleton = new SpineSkeleton(this, timerResources);
        timerSkeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight * 0.1f);
        timerSkeleton.setAnimationByName("timer", 1);

        SkeletonResources r = new SkeletonResources("Images/GUI/SaveMe/bar", 0.65f);
        barSkeleton = new SpineSkeleton(this, r);
        barBone = mainSkeleton.skeleton.findBone("bar");
        // The bar stays blank until an enter animation finishes and onAnimationComplete starts the
        // chosen bar animation.
        barSkeleton.setAnimation(blankAnimId, -1);
        closeBone = mainSkeleton.skeleton.findBone("close");


        abilityButtons = new AbilityButtonSimplified[5];
        abilityBones = new ArrayList<Bone>();
        // Bone names are 1-based: i = 0 finds "ability1", i = 4 finds "ability5".
        for (int i = 0; i < 5; i++) {
            Bone bone = mainSkeleton.skeleton.findBone("ability" + (i + 1));
            abilityBones.add(bone);
        }

        for (int i = 0; i < abilityButtons.length; i++) {
            AbilityButtonSimplified ability = new AbilityButtonSimplified(gameView, abilityBones.get(i), i);
            abilityButtons[i] = ability;
        }

        AbilityInfo abilityInfoArray[] = AbilityManager.getAbilities();

        // Array slots map one-to-one onto button slots; a null entry leaves that button without an
        // ability. The array must not be longer than five, the size of abilityButtons.
        for (int i = 0; i < abilityInfoArray.length; i++) {
            if(abilityInfoArray[i]!=null){
                abilityButtons[i].setAbility(abilityInfoArray[i]);
            }
        }
    }

    public static void resetStatics() {

    }
    /**
     * Called from onEnter with values read from the level config.
     */
    public static void configure(int cost, boolean isAd) {
        isAdVariant = isAd;
        saveCost = cost;
    }

    @Override
    public void deallocate(){
    }

    @Override
    public void paintBackground(PolygonBatch batch) {
        PolygonMap.getInstance().paint(batch);
    }

    @Override
    public void paint(PolygonBatch batch) {
        // Black at alpha 210 of 255; y from -250 with height screenHeight + 300 covers -250 up to
        // screenHeight + 50, beyond both screen edges.
        Bitmap.drawFilledRect(batch, 0, -250, GameManager.screenWidth, GameManager.screenHeight + 300, 0, 0, 0, 210);
        SpineSkeleton.renderSkeleton(batch, mainSkeleton.skeleton);
        SpineSkeleton.renderSkeleton(batch, timerSkeleton.skeleton);

        collision.paint(batch, Point.ZERO);

        // The price is drawn at the coin bone's world position and scaled by its scaleX, so it
        // follows that bone's animation.
        if (saveCost != 0) {
            Game.fontWhiteChaotic.drawString(batch, "` " + saveCost, coinBone.getWorldX(), coinBone.getWorldY(), coinBone.getScaleX());
        } else {
            Game.fontWhiteChaotic.drawString(batch, "FREE", coinBone.getWorldX(), coinBone.getWorldY(), coinBone.getScaleX());
        }

        collision.paint(batch, Point.ZERO);
        // Drawn after the panel, and the bar skeleton last so it sits on top of everything.
        for (int i = 0; i < abilityButtons.length; i++) {
            abilityButtons[i].draw(batch);

        }
        SpineSkeleton.renderSkeleton(batch, barSkeleton.skeleton);

    }

    @Override
    public void pointerReleased(int button, int x, int y) {
        // Taps are ignored until the timer has started, except for type 990, whose timer is never
        // activated.
        if (!timerActive && saveMeType != 990) return;
        // The tap is matched against the panel's named bounding boxes; nothing here performs the
        // action, which waits for the press animation to end.
        String stringVal = collision.getBoundingBoxName(x, y);
        if (stringVal.equals("freeAd")) {
            if (saveCost == 0) {
                mainSkeleton.setAnimation(adPressAnim, 1);
            } else {
                mainSkeleton.setAnimation(coinAdVideoPressedAnim, 1);
            }
        } else if (stringVal.equals("cost")) {
            // Type 993 uses the coin-only press animation; 992 (and any other type) uses the
            // coin_ad one.
            if (saveMeType == 993) {
                mainSkeleton.setAnimation(coinPressedAnim, 1);
            } else {
                mainSkeleton.setAnimation(coinAdCoinPressedAnim, 1);
            }
        } else if (stringVal.equals("back")) {
            // The close animation chosen must be one that onAnimationComplete recognises as a
            // close.
            if (saveCost == 0) {
                mainSkeleton.setAnimation(adOutAnim, 1);
            } else {
                if (isAdVariant) {
                    mainSkeleton.setAnimation(coinAdCloseAnim, 1);
                } else {
                    mainSkeleton.setAnimation(coinCloseAnim, 1);
                }
            }
        }
    }

    @Override
    public void update() {
        // the free variant has no close button, so it is moved off screen
        if (saveMeType == 990) {
            // Runs every frame, so the close box stays out of reach for as long as the free panel
            // is shown.
            closeBone.setPosition(9999, 9999);
        }
        barSkeleton.update();
        barSkeleton.skeleton.setPosition(barBone.getWorldX(), barBone.getWorldY());
        barSkeleton.skeleton.getRootBone().setScale(barBone.getScaleX());

        // The flag is cleared so game over opens once, and the early return skips the rest of this
        // frame's updates.
        if (closeRequested) {
            ViewGameplay.getInstance().showGameOver();
            closeRequested = false;
            return;
        }
        for (int i = 0; i < abilityButtons.length; i++) {
            abilityButtons[i].updatePosition();
        }
        // The countdown only advances once the bar animation has finished and set timerActive.
        if (timerActive) {
            timerSkeleton.update();
        }
        mainSkeleton.update();
        // Type 993 leaves the "free" slot's attachment as the skeleton sets it.
        if (saveMeType == 990) {
            mainSkeleton.skeleton.setAttachment("free", "free");
        } else if (saveMeType == 991 || saveMeType == 992) {
            mainSkeleton.skeleton.setAttachment("free", "ad");
        }
        mainSkeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight - GameManager.screenOffsetY);
        // Updated after the skeleton so the bounding boxes match this frame's pose when taps are
        // tested.
        collision.update();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void receiveString(String id) {

    }

    @Override
    public void receiveStrings(int cmdId, int param, String[] msg) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void pointerMoved(int x, int y) {

    }

    @Override
    public void onAdRewarded() {
        resumeGameplay();
    }

    @Override
    public void onAdFailed() {
        // No ad watched (no network, no video): no revive, the countdown goes on.
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void dispose() {
        if (isDisposed) return;
        isDisposed = true;

        if (mainResources != null) mainResources.dispose();
        mainResources = null;
        if (timerResources != null) timerResources.dispose();
        timerResources = null;
        if (collision != null) collision.deallocate();
        collision = null;
        if (mainSkeleton != null) mainSkeleton.dispose();
        mainSkeleton = null;
        if (timerSkeleton != null) timerSkeleton.dispose();

        timerSkeleton = null;
        if (barSkeleton != null) barSkeleton.dispose();
        barSkeleton = null;
        coinBone = null;

        super.dispose();

        isDisposed = false;
    }

    @Override
    public void onItemPurchased(String productId) {
        Game.purchaseRemoveAds();
        resumeGameplay();
    }

    @Override
    public void onAnimationComplete(int id) {
        int timerId = PlatformService.getIdFromName("timer");
        // The countdown ran out without a choice, so the run ends.
        if (id == timerId) {
            ViewGameplay.getInstance().showGameOver();
            return;
        }

        // Not an else-if: an enter animation ending starts the bar and falls through to the checks
        // below.
        if (id == coinAdEnterAnim || id == coinEnterAnim || id == adInAnim) {
            barSkeleton.setAnimation(barAnimId, 1);
        }

        // A bar animation ending starts the timer (never for type 990) and leaves the panel
        // looping its idle animation.
        if (isBarAnimation(id)) {
            if (saveMeType != 990) {
                timerActive = true;
            }
            mainSkeleton.setAnimation(idleAnimId, -1);

        } else if (id == coinAdCoinPressedAnim || id == coinPressedAnim) {
            onCoinButtonPressed();
            if (saveCost == 0) {
                mainSkeleton.setAnimation(adIdleAnim, -1);
            } else {
                if (isAdVariant) {
                    mainSkeleton.setAnimation(coinAdIdleAnim, -1);
                } else {
                    mainSkeleton.setAnimation(coinIdleAnim, -1);
                }
            }

        } else if (id == coinAdVideoPressedAnim || id == adPressAnim) {
            onAdButtonPressed();
            if (saveCost == 0) {
                mainSkeleton.setAnimation(adIdleAnim, -1);
            } else {

                if (isAdVariant) {
                    mainSkeleton.setAnimation(coinAdIdleAnim, -1);
                } else {
                    mainSkeleton.setAnimation(coinIdleAnim, -1);
                }
            }

        } else if (id == coinAdCloseAnim || id == coinCloseAnim || id == adOutAnim) {
            sendClickEvent("CLOSE");
            closeRequested = true;
        }
    }

    @Override
    public void onEnter() {
        MusicManager.pause();
        SoundManager.stopAll();
        // Captured before switching input to menu mode, so resumeGameplay can hand control back to
        // it.
        previousScreen = ViewGameplay.getInstance().activeScreen;
        InputToGameMapper.setMenuMode(true);
        SoundManager.stopAll();

        // The current level's save-me settings (saveMe_watchAd): its cost in coins and whether an
        // ad can be watched; a level without them costs 100 coins, with no ad.
        JSONObject settings = LevelInfo.getCurrentLevel().config;
        // A missing config means cost 100 with no ad; a present config without "cost" also gives
        // 100, and without "watchAd" optBoolean gives false.
        configure(settings == null ? 100 : settings.optInt("cost", 100), settings != null && settings.optBoolean("watchAd"));

        // Applied after configure, so a free level in such a build becomes type 990 with no ad
        // button.
        if (Game.isLiteBuild || Game.skipAds) isAdVariant = false;

        // Must be set before paint runs, since paint reads the coin bone's position for the price
        // text.
        coinBone = mainSkeleton.skeleton.findBone("coin");
        // The countdown restarts from its beginning on every entry.
        timerSkeleton.setAnimationByName("timer", 1);
        if (saveCost == 0) {
            if (!isAdVariant) {
                saveMeType = 990;
            } else {
                saveMeType = 991;
            }
            mainSkeleton.setAnimation(adInAnim, 1);
            // Each branch picks bar and idle animations from the same elapsed percent, so the two
            // always show the same bucket.
            barAnimId = barAnimationFor(HUDManager.getElapsedPercent());
            idleAnimId = idleAnimationFor(HUDManager.getElapsedPercent());
        } else {
            if (isAdVariant) {
                saveMeType = 992;
                mainSkeleton.setAnimation(coinAdEnterAnim, 1);
                barAnimId = barAnimationFor(HUDManager.getElapsedPercent());
                idleAnimId = idleAnimationFor(HUDManager.getElapsedPercent());
            } else {
                saveMeType = 993;
                mainSkeleton.setAnimation(coinEnterAnim, 1);
                barAnimId = barAnimationFor(HUDManager.getElapsedPercent());
                idleAnimId = idleAnimationFor(HUDManager.getElapsedPercent());
            }
        }
        // Applied at once so the first tap test and draw use the enter animation's pose.
        mainSkeleton.update();
        collision.update();

        sendImpressionEvent();
    }

    /**
     * Logs the button pressed with level name, currency-1 balance and saveMeType; any exception is
     * only logged, so analytics never blocks the button.
     */
    public void sendClickEvent(String buttonName) {
        try {
            DictionaryKeyValue analyticsValues = new DictionaryKeyValue();
            analyticsValues.put("level", "" + LevelInfo.getCurrentLevelName());
            analyticsValues.put("currency", "" + PlayerWallet.getBalance(1));
            analyticsValues.put("type", saveMeType);
            analyticsValues.put("action", buttonName);

            AnalyticsManager.logEvent("saveMeClicked", analyticsValues, false);

        } catch (Exception e) {
            Debug.log("Error While Creating Analytics View gamePlay Event");
        }
    }

    /**
     * Logged once per entry with level number, currency-1 balance and difficulty mode.
     */
    public void sendImpressionEvent() {
        try {
            DictionaryKeyValue analyticsValues = new DictionaryKeyValue();
            analyticsValues.put("level", "" + LevelInfo.getCurrentLevel().getLevelNumber());
            analyticsValues.put("currency", "" + PlayerWallet.getBalance(1));
            analyticsValues.put("mode", DynamicDifficulty.getModeName());


            AnalyticsManager.logEvent("saveMe_impression", analyticsValues, false);

        } catch (Exception e) {
            Debug.log("Error While Creating Analytics View gamePlay Event");
        }
    }

    /**
     * Buckets the elapsed percent: 25 gives ad_bar25, 30 gives ad_bar35, 50 gives ad_bar55, 85.5
     * gives ad_bar95; negative values also fall through to ad_bar95.
     */
    public final int barAnimationFor(float gameTime) {

        if (gameTime >= 0 && gameTime <= 25) return PlatformService.getIdFromName("ad_bar25");
        else if (gameTime > 25 && gameTime <= 35) return PlatformService.getIdFromName("ad_bar35");
        else if (gameTime > 35 && gameTime <= 55) return PlatformService.getIdFromName("ad_bar55");
        else if (gameTime > 55 && gameTime <= 65) return PlatformService.getIdFromName("ad_bar65");
        else if (gameTime > 65 && gameTime <= 85) return PlatformService.getIdFromName("ad_bar85");
        else return PlatformService.getIdFromName("ad_bar95");
    }

    /**
     * Uses the same buckets as barAnimationFor, so 50 gives ad_idle_55 to match ad_bar55.
     */
    public final int idleAnimationFor(float gameTime) {
        if (gameTime >= 0 && gameTime <= 25 ) return PlatformService.getIdFromName("ad_idle_25");
        else if (gameTime > 25 && gameTime <= 35) return PlatformService.getIdFromName("ad_idle_35");
        else if (gameTime > 35 && gameTime <= 55) return PlatformService.getIdFromName("ad_idle_55");
        else if (gameTime > 55 && gameTime <= 65) return PlatformService.getIdFromName("ad_idle_65");
        else if (gameTime > 65 && gameTime <= 85) return PlatformService.getIdFromName("ad_idle_85");
        else return PlatformService.getIdFromName("ad_idle_95");
    }

    /**
     * Works by name, so any animation whose name contains "bar", such as ad_bar65, counts.
     */
    public final boolean isBarAnimation(int id) {
        return PlatformService.getStringFromId(id).contains("bar");
    }

    public final void onAdButtonPressed() {
        sendClickEvent("AD");
        // The free no-ad panel revives at once; other types show a rewarded ad whose callbacks
        // return to this screen.
        if (saveMeType == 990) {
            resumeGameplay();
        } else {
            Game.showRewardedAd("saveMeAd", this, "SaveMe");
        }
    }

    public final void onCoinButtonPressed() {
        sendClickEvent("COINS");
        // Example: balance 120 and cost 100 spends 100, leaving 20, then revives; balance 80 opens
        // the shop instead. With cost 0 any non-negative balance passes, so the revive is free.
        if (PlayerWallet.getBalance(1) >= saveCost) {
            PlayerWallet.spendCurrency(saveCost, 1);
            resumeGameplay();
            ScoreManager.sendCurrencySink("saveMe", saveCost, "" + LevelInfo.getCurrentLevel().getLevelNumber(), "regular");
        } else {
            gameView.openShop("saveMe", "coins");
        }
    }

    /**
     * Restores music, leaves menu input mode, revives every player and counts one revive on the
     * profile.
     */
    public final void resumeGameplay() {
        MusicManager.resume();

        InputToGameMapper.setMenuMode(false);


        for (Iterator<Player> i = ViewGameplay.playerManager.getPlayers().iterator(); i.hasNext(); ) {
            Player player = i.next();
            player.isRevived = true;
            player.revive();
            // Reset once for each player, inside the loop.
            ControllerManager.resetControls();
        }
        PlayerProfile.addRevives(1);
        // A ScreenWarning that was showing is put back; anything else clears the active screen so
        // gameplay shows alone.
        if (previousScreen instanceof ScreenWarning) {
            ViewGameplay.setActiveScreen(previousScreen);
        } else {
            ViewGameplay.setActiveScreen(null);
        }
    }
}
