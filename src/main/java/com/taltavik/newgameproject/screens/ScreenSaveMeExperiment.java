/*
 * Runs the save-me overlay shown when a run ends. It offers a revive for coins or for a rewarded
 * video, then cycles through follow-up offers each time back is pressed. onEnter picks the free or
 * coin set of Spine animations from isFreeSave, captures the previous screen, blocks input and
 * builds abilityOrder along with the displayed scores. Touches are read on release from named
 * bounding boxes and start a one-shot animation, and onAnimationComplete moves each one-shot on to
 * its idle loop or its action. A close animation only sets closeRequested, which the next update
 * turns into the game-over view, while a failed ad or a purchase revives the players through
 * resumeGameplay.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.ScreenWarning;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.PlayerDataManager;
import com.taltavik.newgameproject.sf2.tabbedViews.AbilityButton;
import com.taltavik.newgameproject.sf2.tabbedViews.LeaderBoardInfoScore;
import com.taltavik.newgameproject.sf2.tabbedViews.ViewLeaderBoard;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.InputToGameMapper;

public class ScreenSaveMeExperiment extends Screen implements AdEventListener, PendingItemListener {
    /**
     * Bar animation chosen in onEnter by getBarSpriteId from the elapsed percent; it plays after
     * the first enter animation completes and is replaced by idleAnimId when it ends. These ids
     * are static, so all instances share them.
     */
    public static int enterAnimId;
    public static int idleAnimId;
    /**
     * Set in pointerReleased for the offer being shown; when choiceEnterId completes,
     * onAnimationComplete loops choiceIdleId.
     */
    public static int choiceEnterId;
    public static int choiceIdleId;
    public static boolean isFreeSave; // State representing the save type

    /**
     * Animation and event ids are resolved from their names once, at class initialisation; the
     * coin_ names below are the coin-save variants of the same states.
     */
    public static final int saveMe1Enter = PlatformService.getIdFromName("saveMe1_enter");
    public static final int closeEvent = PlatformService.getIdFromName("close");
    public static final int saveMe1Idle = PlatformService.getIdFromName("saveMe1_idle");
    public static final int coinPressedEvent = PlatformService.getIdFromName("coinPressed");
    public static final int videoPressedEvent = PlatformService.getIdFromName("videoPressed");

    public static final int coinSaveMe1Enter = PlatformService.getIdFromName("coin_saveMe1_enter");
    public static final int coinCloseEvent = PlatformService.getIdFromName("coin_close");
    public static final int coinSaveMe1Idle = PlatformService.getIdFromName("coin_saveMe1_idle");
    public static final int coinCoinPressedEvent = PlatformService.getIdFromName("coin_coinPressed");

    /**
     * Follow-up offer animations, one enter and one idle per offer, picked in pointerReleased by
     * isFreeSave.
     */
    public static final int coinSaveMe2AbilityEnter = PlatformService.getIdFromName("coin_saveMe2Ability_enter");
    public static final int coinSaveMe2AbilityIdle = PlatformService.getIdFromName("coin_saveMe2Ability_idle");
    public static final int coinSaveMe3XpFullEnter = PlatformService.getIdFromName("coin_saveMe3XpFull_enter");
    public static final int coinSaveMe3XpFullIdle = PlatformService.getIdFromName("coin_saveMe3XpFull_idle");
    public static final int coinSaveMe4XpHalfEnter = PlatformService.getIdFromName("coin_saveMe4XpHalf_enter");
    public static final int coinSaveMe4XpHalfIdle = PlatformService.getIdFromName("coin_saveMe4XpHalf_idle");
    public static final int coinSaveMe5ScoreEnter = PlatformService.getIdFromName("coin_saveMe5Score_enter");
    public static final int coinSaveMe5ScoreIdle = PlatformService.getIdFromName("coin_saveMe5Score_idle");

    public static final int saveMe2AbilityEnter = PlatformService.getIdFromName("saveMe2Ability_enter");
    public static final int saveMe2AbilityIdle = PlatformService.getIdFromName("saveMe2Ability_idle");
    public static final int saveMe3XpFullEnter = PlatformService.getIdFromName("saveMe3XpFull_enter");
    public static final int saveMe3XpFullIdle = PlatformService.getIdFromName("saveMe3XpFull_idle");
    public static final int saveMe4XpHalfEnter = PlatformService.getIdFromName("saveMe4XpHalf_enter");
    public static final int saveMe4XpHalfIdle = PlatformService.getIdFromName("saveMe4XpHalf_idle");
    public static final int saveMe5ScoreEnter = PlatformService.getIdFromName("saveMe5Score_enter");
    public static final int saveMe5ScoreIdle = PlatformService.getIdFromName("saveMe5Score_idle");

    /**
     * Shared cost drawn at the coin bone; it starts at 100 in the static block and is replaced by
     * setSaveState.
     */
    public static int displayCost;
    /**
     * Filled in onEnter from the first leaderboard entry for the current level, or from the score
     * bonus plus 20000 when there is no list.
     */
    public int bestScore;
    /**
     * Text of the score shown during the score offer, built and clamped in onEnter.
     */
    public String displayedScore;
    /**
     * Keeps the elapsed percent drawn after cost is pressed from the bar or idle state. Without
     * it, the percent would vanish once the press animation replaces those states.
     */
    public boolean showCost;
    public SkeletonResources resources;
    public CollisionSpine collision;
    public SpineSkeleton skeleton;
    /**
     * Bone looked up in onEnter and read by paint without a null check, so paint must only run
     * after onEnter.
     */
    public Bone coinAnchor;
    /**
     * Guards dispose against re-entry while it is releasing its parts.
     */
    public boolean disposing;
    /**
     * Raised when a close animation completes and consumed by the next update, so the switch to
     * game over happens between frames rather than inside the animation callback.
     */
    public boolean closeRequested;
    /**
     * Captured on enter; resumeGameplay restores it only when it is a ScreenWarning.
     */
    public Screen previousScreen;
    public ArrayList<AbilityButton> abilityButtons;
    /**
     * Position in abilityOrder for the next back press; it only advances after an offer animation
     * starts.
     */
    public int abilityIndex;
    public int selectedAbility;
    /**
     * Keys that abilityOrder entries are compared against in pointerReleased. They are tested in
     * the order abilities, xpFull, xpHalf, score, close, so the first key equal to the entry wins.
     */
    public int abilitiesKey;
    public int xpFullKey;
    public int xpHalfKey;
    public int scoreKey;
    public int closeKey;
    public ArrayList<Integer> abilityOrder;
    /**
     * Bones used to place the score texts, the level text and the elapsed percent in paint.
     */
    public Bone scoreAnchor;
    public Bone bestScoreAnchor;
    public Bone xpAnchor;
    public Bone valueAnchor;

    static {
        PlatformService.getIdFromName("saveMeIdle");
        // Default cost used until setSaveState is called.
        displayCost = 100;
    }

    /**
     * Sets the shared cost and save type that the next onEnter and paint read. On lite builds or
     * with skipAds, onEnter still forces the coin variant.
     */
    public static void setSaveState(int cost, boolean isFree) {
        isFreeSave = isFree; // Update the state
        displayCost = cost;
    }

    @Override
    public void paintBackground(PolygonBatch batch) {
        PolygonMap.getInstance().paint(batch);
    }

    @Override
    public void paint(PolygonBatch batch) {
        // Dims the whole view with a rectangle starting 150 above and ending 150 below the screen
        // edges, before the skeleton is drawn over it.
        Bitmap.drawFilledRectInt(batch, 0, -150, GameManager.screenWidth, GameManager.screenHeight + 300, 0, 0, 0, 210);
        SpineSkeleton.renderSkeleton(batch, skeleton.skeleton);
        collision.paint(batch, Point.ZERO);
        // Cost text is drawn at the coin bone at the bone's local scale; a cost of 0 draws
        // nothing.
        if (displayCost != 0) {
            if (isFreeSave)
                GuiViewAssetCacher.numberFont.drawString(batch, "" + displayCost, coinAnchor.getWorldX(), coinAnchor.getWorldY(), coinAnchor.getScaleX());
            else if (displayCost == 0)
                GuiViewAssetCacher.numberFont.drawString(batch, " FREE ", coinAnchor.getWorldX(), coinAnchor.getWorldY(), coinAnchor.getScaleX());
            else
                GuiViewAssetCacher.numberFont.drawString(batch, "" + displayCost, coinAnchor.getWorldX(), coinAnchor.getWorldY(), coinAnchor.getScaleX());

        }
        collision.paint(batch, Point.ZERO);
        // Each layer is drawn for every button before the next layer, so all locked images sit
        // under all idle images, then levels, then labels.
        for (int i = 0; i < abilityButtons.size(); i++)
            abilityButtons.get(i).drawLocked(batch);
        for (int i = 0; i < abilityButtons.size(); i++)
            abilityButtons.get(i).drawIdle(batch);
        for (int i = 0; i < abilityButtons.size(); i++)
            abilityButtons.get(i).drawLevel(batch);
        for (int i = 0; i < abilityButtons.size(); i++)
            abilityButtons.get(i).drawLabels(batch, true, true);

        // Current and best scores appear only while a score offer animation, enter or idle in
        // either variant, is active.
        if (skeleton.currentAnimation == saveMe5ScoreEnter || skeleton.currentAnimation == coinSaveMe5ScoreEnter ||
                skeleton.currentAnimation == saveMe5ScoreIdle || skeleton.currentAnimation == coinSaveMe5ScoreIdle) {

            Game.fontNewWhite.drawStringAtBone(batch, "" + displayedScore, scoreAnchor, scoreAnchor.getScaleX());
            Game.fontNewWhite.drawStringAtBone(batch, "" + bestScore, bestScoreAnchor, bestScoreAnchor.getScaleX());
        }

        if (skeleton.currentAnimation == enterAnimId || skeleton.currentAnimation == idleAnimId || showCost) {
            // The cast truncates the percent, so 42.9 is drawn as "42".
            Game.fontNewWhite.drawStringAtBone(batch, "" + (int) HUDManager.getElapsedPercent(), valueAnchor, valueAnchor.getScaleX());
        }

        // The player level is drawn during the xp offers and also while a close animation plays.
        if (skeleton.currentAnimation == coinSaveMe3XpFullEnter || skeleton.currentAnimation == coinSaveMe4XpHalfEnter ||
                skeleton.currentAnimation == saveMe3XpFullEnter || skeleton.currentAnimation == saveMe4XpHalfEnter ||
                skeleton.currentAnimation == coinSaveMe3XpFullIdle || skeleton.currentAnimation == saveMe3XpFullIdle ||
                skeleton.currentAnimation == coinSaveMe4XpHalfIdle || skeleton.currentAnimation == saveMe4XpHalfIdle ||
                skeleton.currentAnimation == coinCloseEvent || skeleton.currentAnimation == closeEvent) {
            Game.fontNewWhite.drawStringAtBone(batch, "" + PlayerDataManager.getCurrentLevel(), xpAnchor, xpAnchor.getScaleX());
        }

        // In debug mode, the name of the current animation is printed at the screen centre.
        if (Debug.debugMode) {
            Bitmap.drawStringScaled(batch, PlatformService.getStringFromId(skeleton.currentAnimation),
                    GameManager.screenWidth / 2f, GameManager.screenHeight / 2f, 1f);
        }
    }

    @Override
    public void pointerPressed(int id, int x, int y) {

    }

    @Override
    public void pointerReleased(int id, int x, int y) {
        // A null name means the release hit no bounding box, so nothing happens.
        String name = collision.getBoundingBoxName(x, y);
        if (name == null) {
            return;
        }
        if (name.equals("freeAd")) {
            // The ad itself is shown only when this press animation completes, in
            // onAnimationComplete.
            skeleton.setAnimation(videoPressedEvent, 1);
        } else if (name.equals("cost")) {
            // Computed before setAnimation, because afterwards currentAnimation is the press
            // animation and the test would always be false.
            showCost = (skeleton.currentAnimation == enterAnimId || skeleton.currentAnimation == idleAnimId);
            skeleton.setAnimation(coinCoinPressedEvent, 1);
        } else if (name.equals("back")) {
            // Each back press shows the next entry of abilityOrder. For example, with abilities
            // equipped and XP not blocked, the order is abilities, then xpHalf or xpFull, then
            // close.
            onButtonEvent("close");
            // When abilityIndex has run past the list, close is used instead.
            if (abilityOrder.size() > abilityIndex)
                selectedAbility = abilityOrder.get(abilityIndex);
            else
                selectedAbility = closeKey;
            if (selectedAbility == abilitiesKey) {
                if (isFreeSave) {
                    choiceEnterId = saveMe2AbilityEnter;
                    choiceIdleId = saveMe2AbilityIdle;
                } else {
                    choiceEnterId = coinSaveMe2AbilityEnter;
                    choiceIdleId = coinSaveMe2AbilityIdle;
                }
                playAnimation("abilities");
            } else if (selectedAbility == xpFullKey) {
                if (isFreeSave) {
                    choiceEnterId = saveMe3XpFullEnter;
                    choiceIdleId = saveMe3XpFullIdle;
                } else {
                    choiceEnterId = coinSaveMe3XpFullEnter;
                    choiceIdleId = coinSaveMe3XpFullIdle;
                }
                playAnimation("xpFull");
            } else if (selectedAbility == xpHalfKey) {
                if (isFreeSave) {
                    choiceEnterId = saveMe4XpHalfEnter;
                    choiceIdleId = saveMe4XpHalfIdle;
                } else {
                    choiceEnterId = coinSaveMe4XpHalfEnter;
                    choiceIdleId = coinSaveMe4XpHalfIdle;
                }
                playAnimation("xpHalf");
            } else if (selectedAbility == scoreKey) {
                if (isFreeSave) {
                    choiceEnterId = saveMe5ScoreEnter;
                    choiceIdleId = saveMe5ScoreIdle;
                } else {
                    choiceEnterId = coinSaveMe5ScoreEnter;
                    choiceIdleId = coinSaveMe5ScoreIdle;
                }
                playAnimation("score");
            } else if (selectedAbility == closeKey) {
                if (isFreeSave) {
                    skeleton.setAnimation(closeEvent, 1);
                } else {
                    skeleton.setAnimation(coinCloseEvent, 1);
                }
                return;
            }
            // The chosen enter plays once; its completion switches to choiceIdleId in
            // onAnimationComplete.
            skeleton.setAnimation(choiceEnterId, 1);
            abilityIndex++;
        }
    }

    @Override
    public void pointerDragged(int id, int x, int y) {

    }

    public void onButtonEvent(String eventName) {
    }

    @Override
    public void update() {
        // The close request is handled first and the method returns, so no skeleton or collision
        // update runs on that frame.
        if (closeRequested) {
            ViewGameplay.getInstance().showGameOver();
            closeRequested = false;
            return;
        }
        for (int i = 0; i < abilityButtons.size(); i++)
            abilityButtons.get(i).update();
        skeleton.update();
        // Collision updates after the skeleton so the bounding boxes match the new pose used by
        // the next touch.
        collision.update();
    }

    @Override
    public void onAnimationComplete(int animEvent) {
        // The id of "timer" is looked up on every call; its completion goes straight to game over.
        if (animEvent == PlatformService.getIdFromName("timer")) {
            ViewGameplay.getInstance().showGameOver();
        } else {

            // The first enter animation is followed by the bar animation, played once.
            if (animEvent == saveMe1Enter || animEvent == coinSaveMe1Enter)
                skeleton.setAnimation(enterAnimId, 1);
            // Any animation whose name contains "bar" ends by looping the idle state, with the -1
            // count used for all idle states here.
            if (isBarSprite(animEvent))
                skeleton.setAnimation(idleAnimId, -1);
            else if (animEvent == coinPressedEvent || animEvent == coinCoinPressedEvent) {
                // Both coin press events run the coin handler, then return to the idle state of
                // the current save type.
                onCoinPressed();

                if (isFreeSave)
                    skeleton.setAnimation(saveMe1Idle, -1);
                else
                    skeleton.setAnimation(coinSaveMe1Idle, -1);
            } else if (animEvent == videoPressedEvent) {
                // The rewarded ad is requested, and the idle state is set right away rather than
                // on the ad result.
                showSaveMeAd();
                if (isFreeSave)
                    skeleton.setAnimation(saveMe1Idle, -1);
                else skeleton.setAnimation(coinSaveMe1Idle, -1);
            } else if (animEvent == closeEvent || animEvent == coinCloseEvent) {
                // Only flags the close; update performs it on the next frame.
                closeRequested = true;
            } else if (animEvent == choiceEnterId) {
                // An offer's enter animation is followed by its looping idle.
                skeleton.setAnimation(choiceIdleId, -1);
            }
        }
    }

    // 992 selects the free save bars, 993 the coin save bars
    public final int getBarSpriteId(float percent, int id) {
        // Buckets are closed at the top: 25 maps to bar25, 30 to bar35 and 60 to bar65. Anything
        // above 85, and also any negative percent, falls to bar95, and an unknown id returns -1.
        switch (id) {
            case 992:
                if (percent >= 0 && percent <= 25)
                    return PlatformService.getIdFromName("saveMe1_bar25");
                else if (percent > 25 && percent <= 35)
                    return PlatformService.getIdFromName("saveMe1_bar35");
                else if (percent > 35 && percent <= 55)
                    return PlatformService.getIdFromName("saveMe1_bar55");
                else if (percent > 55 && percent <= 65)
                    return PlatformService.getIdFromName("saveMe1_bar65");
                else if (percent > 65 && percent <= 85)
                    return PlatformService.getIdFromName("saveMe1_bar85");
                else
                    return PlatformService.getIdFromName("saveMe1_bar95");
            case 993:
                if (percent >= 0 && percent <= 25)
                    return PlatformService.getIdFromName("coin_saveMe1_bar25");
                else if (percent > 25 && percent <= 35)
                    return PlatformService.getIdFromName("coin_saveMe1_bar35");
                else if (percent > 35 && percent <= 55)
                    return PlatformService.getIdFromName("coin_saveMe1_bar55");
                else if (percent > 55 && percent <= 65)
                    return PlatformService.getIdFromName("coin_saveMe1_bar65");
                else if (percent > 65 && percent <= 85)
                    return PlatformService.getIdFromName("coin_saveMe1_bar85");
                else
                    return PlatformService.getIdFromName("coin_saveMe1_bar95");
            default:
                return -1;
        }
    }

    public final boolean isBarSprite(int id) {
        // Classification is by the animation's name, so any name containing "bar", such as
        // "coin_saveMe1_bar35", counts.
        return PlatformService.getStringFromId(id).contains("bar");
    }

    public final void showSaveMeAd() {
        Game.playClickSound();
        onButtonEvent("ad");
        // This screen is passed as the listener, so ad results come back through onAdLoaded,
        // onAdFailed and onAdClosed.
        Game.showRewardedAd("saveMeAdMultiClose", this, "saveMeMultiClose");
    }

    public final void resumeGameplay() {
        // Lifts the input block set in onEnter before the players come back.
        InputToGameMapper.setInputBlocked(false);
        Iterator<Player> iterator = ViewGameplay.playerManager.getPlayers().iterator();
        while (iterator.hasNext()) {
            // Every player is flagged as revived, revived and has its paused animation resumed.
            Player player = iterator.next();
            player.isRevived = true;
            player.revive();
            player.animation.resume();
        }
        // The revive also grants one life to the profile.
        PlayerProfile.addLives(1);
        if (previousScreen instanceof ScreenWarning)
            ViewGameplay.setActiveScreen(previousScreen);
        else ViewGameplay.setActiveScreen(null);
    }

    public final void onCoinPressed() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onEnter() {
        showCost = false;
        // The active screen is saved before this screen changes anything, so resumeGameplay can
        // return to a warning screen.
        previousScreen = ViewGameplay.getInstance().activeScreen;
        InputToGameMapper.setInputBlocked(true);
        SoundManager.stopAll();

        // Builds without ads always use the coin variant, whatever setSaveState set.
        if (Game.isLiteBuild || Game.skipAds)
            isFreeSave = false;
        coinAnchor = skeleton.skeleton.findBone("coin");
        if (isFreeSave) {
            skeleton.setAnimation(saveMe1Enter, 1);
            // The bar is chosen from the elapsed percent at entry; for example, 60 selects
            // saveMe1_bar65 or coin_saveMe1_bar65.
            enterAnimId = getBarSpriteId(HUDManager.getElapsedPercent(), 992);
            idleAnimId = saveMe1Idle;
        } else {
            skeleton.setAnimation(coinSaveMe1Enter, 1);
            enterAnimId = getBarSpriteId(HUDManager.getElapsedPercent(), 993);
            idleAnimId = coinSaveMe1Idle;
        }
        // Poses the skeleton and its boxes right after the enter animation is set, so the first
        // paint and touch see valid bones.
        skeleton.update();
        collision.update();
        playAnimation("bar");

        // order of the choices shown each time the back button is pressed
        abilityIndex = 0;
        abilityOrder = new ArrayList<>();
        // The abilities offer is included only when at least one ability is equipped.
        if (AbilityManager.getEquippedAbilities().size() > 0)
            abilityOrder.add(abilitiesKey);

        if (!PlayerDataManager.isSaveBlocked()) {
            int bonus = ScoreManager.getBonus();
            int maxXP = PlayerDataManager.getMaxLevelCount();
            int currentXP = PlayerDataManager.getCurrentXP();
            // With 80 XP, a bonus of 30 and a max of 100, the sum is 110, so xpFull is chosen; a
            // sum of exactly 100 gives xpHalf.
            if (currentXP + bonus > maxXP)
                abilityOrder.add(xpFullKey);
            else
                abilityOrder.add(xpHalfKey);
        }else {
            abilityOrder.add(scoreKey);
        }
        // Close is always the last entry, which is how pointerReleased ends the cycle.
        abilityOrder.add(closeKey);

        ArrayList<LeaderBoardInfoScore> list = ViewLeaderBoard.getScoresForLevel(LevelInfo.getCurrentLevel().getLevelNumber());
        if (list != null) {
            // A non-null list is read at index 0, so it must hold at least one entry.
            bestScore = list.get(0).score;
        } else {
            // With a bonus of 500, the best score shown is 20500.
            bestScore = ScoreManager.getBonus() + 20000;
        }
        int currentScore = (int) HUDManager.getElapsedPercent();
        displayedScore = "";
        // The shown score is built from the elapsed percent. For example, a percent of 42 could
        // give "45.7": a whole part from getRandomInt(42, 47) and a digit from getRandomInt(1, 9).
        displayedScore += PlatformService.getRandomInt(currentScore, currentScore + 5);
        displayedScore += "." + PlatformService.getRandomInt(1, 9);

        // The text is parsed back to a float so it can be clamped. For example, 99.3 becomes 98.14
        // and 5.2 becomes 10.2.
        float s = (float) Float.parseFloat(displayedScore);

        if (s > 98)
            s = 98.14f;
        else if (s < 10)
            s = 10.2f;

        // Converted back with Float's string form, such as "45.7".
        displayedScore = "" + s;
    }

    @Override
    public void onExit() {

    }

    @Override
    public void keyPressed(int keycode) {
    }

    @Override
    public void keyReleased(int keyCode) {
    }

    @Override
    public void receiveString(String newText) {

    }

    @Override
    public void receiveStrings(int type, int id, String[] value) {

    }

    @Override
    public void onPendingItemReceived(int itemId, int count) {

    }

    public void playAnimation(String value) {
    }

    @Override
    public void onAdLoaded() {

    }


    @Override
    public void onAdFailed() {
        // A failed ad still revives the player.
        resumeGameplay();
    }


    @Override
    public void onAdClosed() {

    }

    @Override
    public void onItemPurchased(String s) {
        // Any completed purchase, whatever its name, removes ads and then revives.
        Game.purchaseRemoveAds();
        resumeGameplay();
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void dispose() {
        // Re-entrant calls return at once; the flag is cleared at the end so a later dispose runs
        // again.
        if (disposing)
            return;
        disposing = true;
        if (resources != null) {
            // Each part is released only if present and then nulled, so a second dispose skips it.
            resources.dispose();
        }
        resources = null;
        if (collision != null) {
            collision.deallocate();
        }
        collision = null;
        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;
        coinAnchor = null;

        super.dispose();
        disposing = false;
    }

    /**
     * Created with id 0 and no view. skeleton, collision and abilityButtons must be assigned
     * before onEnter, paint or update, which use them without checks.
     */
    protected ScreenSaveMeExperiment() {
        super(0, null);
    }
}
