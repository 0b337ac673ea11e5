/*
 * Runs the level-clear screen shown after a won level. onEnter runs once per instance. It records
 * the win, credits coin, cash and blueprint rewards from the level settings, saves objective
 * progress and builds five streak reward cards. onAnimationComplete then drives a chain of Spine
 * animations: objective ticks, a possible star upgrade, reward counts and the streak animation,
 * before the cards are revealed. The flags set along that chain are read each frame by update and
 * paint to swap attachments and draw text, and by pointerPressed to decide which touches act.
 * Panel touches start click animations whose end either advances to the next level or asks for a
 * rewarded ad, and an optional star-rating prompt takes over all touches while it is shown.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.localization.LocalizationManager;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.gs2.InfoPanelContainer;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.sf2.AbilityInfo;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.ConfettiGenerator;
import com.taltavik.newgameproject.sf2.DynamicDifficulty;
import com.taltavik.newgameproject.sf2.PlayerDataManager;
import com.taltavik.newgameproject.sf2.RewardCard;
import com.taltavik.newgameproject.sf2.RewardCardListener;
import com.taltavik.newgameproject.sf2.tabbedViews.AbilityButton;
import com.taltavik.newgameproject.sf2.tabbedViews.AbilityInfoPanel;
import com.taltavik.newgameproject.shop.ShopIapPackManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad listener callbacks handle the double-coins rewarded ad, the reward card callbacks report
 * card clicks and ability use, and the info panel methods let cards open and close an ability
 * panel over this screen.
 */
public class ScreenLevelClearNew extends Screen implements AdEventListener, RewardCardListener, InfoPanelContainer {

    /**
     * Unlike the other bones, this one is only looked up at the end of onEnter, and paint reads it
     * every frame.
     */
    public Bone numberBone;
    public Bone coinBone;
    public Bone cashBone;
    public Bone bluePrintBone;
    public Bone overlayEndBone;


    /**
     * Nothing shown here assigns it; dispose releases it only when it is non-null.
     */
    public SkeletonResources skeletonResources;

    /**
     * The three reward flags turn on one at a time as score1 and score2 end and as
     * showBluePrintReward runs; paint draws each count only once its flag is set.
     */
    public boolean hasCoinReward;
    public boolean hasBluePrintReward;
    public boolean hasCashReward;
    /** Set when a rewarded ad was watched to its end; onAdFailed credits the extra coins only then. */
    public boolean adRewarded;
    /**
     * Defaults of 15 cash, 200 coins and 50 blueprints are set in onEnter and then replaced by the
     * level's reward entry when it parses.
     */
    public int cashCount;
    public int coinCount;
    public int bluePrintCount;
    /**
     * onEnter sets it to common. update uses its enum name as the attachment name for the
     * bluePrint slot, and it is passed on to setPendingLevel.
     */
    public Constants.tier rewardTier;

    /**
     * Built in onEnter with exactly five cards, so paint and update, which loop over it, rely on
     * onEnter having run first.
     */
    public ArrayList<RewardCard> rewardCards;
    /**
     * The card picked by a click or by the end of the streak animation. paint draws it after the
     * other cards and the task text, so it sits on top.
     */
    public RewardCard selectedCard;

    /**
     * One of the six streak ids, chosen in onEnter from the win streak and compared against
     * completed animations to know when the streak step has ended.
     */
    public int streakAnimId;
    /**
     * Starts at win streak minus one in onEnter, and each event with id 1 during a streak
     * animation adds one; paint draws it at numberBone.
     */
    public int streakIndex = -1;
    /**
     * Resolved once when the class loads, so every instance compares against the same ids.
     */
    public static final int streak1AnimId = PlatformService.getIdFromName("streak1");
    public static final int streak2AnimId = PlatformService.getIdFromName("streak2");
    public static final int streak3AnimId = PlatformService.getIdFromName("streak3");
    public static final int streak4AnimId = PlatformService.getIdFromName("streak4");
    public static final int streak5AnimId = PlatformService.getIdFromName("streak5");
    public static final int streak6AnimId = PlatformService.getIdFromName("streak6");
    /**
     * Set by secondary animation event 1. From then on update shows the final streak number
     * instead of the previous one.
     */
    public boolean streakEventFired = false;
    /**
     * Gates taps on the resume box and on the cards, and switches the overlay height passed to
     * card rendering from -999 to the overlayEnd bone.
     */
    public boolean cardsRevealed;
    /**
     * Both goal flags are worked out once in onEnter and decide which tick animations the
     * completion chain plays.
     */
    public boolean healthGoalMet;
    public boolean enemyGoalMet;
    /**
     * Each task flag is set when its tick animation starts. update then attaches a tick image and
     * paint raises that task's text alpha from 150 to 255.
     */
    public boolean missionTaskDone;
    public boolean healthTaskDone;
    public boolean enemyTaskDone;
    /**
     * Stays 0 until the streak animation completes, then becomes 1, filling one more bar in
     * update; with a win streak of 3 the bars go from 2 to 3.
     */
    public int selectedBarOffset;
    public static final int score1AnimId = PlatformService.getIdFromName("score1");
    public static final int score2AnimId = PlatformService.getIdFromName("score2");
    public static final int score3AnimId = PlatformService.getIdFromName("score3");
    public static final int tick1AnimId = PlatformService.getIdFromName("tick1");
    public static final int tick2AnimId = PlatformService.getIdFromName("tick2");
    public static final int tick3AnimId = PlatformService.getIdFromName("tick3");
    /**
     * Guards dispose against running again while it is already in progress.
     */
    public boolean isDisposed = false;
    /**
     * Non-null while an ability panel is open. update drops it once its exit has finished, and
     * while it is set, pointerPressed passes touches only to the selected card.
     */
    public AbilityInfoPanel abilityInfoPanel;
    public SpineSkeleton panelSkeleton;
    public SpineSkeleton levelSkeleton;
    /**
     * onEnter returns at once when this is set, so rewards and analytics are applied only on the
     * first entry of this instance.
     */
    public boolean isEntered;
    /**
     * The five rating slots are 74 pixels apart and share a y; for slot 1, x is 232 - 61 = 171 and
     * y is 829 - 139 = 690.
     */
    public Point screenCenter;
    public CollisionSpine panelCollision;
    public CollisionSpine levelCollision;
    public Point slot1Position;
    public Point slot2Position;
    public Bone task1Bone;
    public Point slot3Position;
    public Bone task2Bone;
    public Point slot4Position;
    public Bone task3Bone;
    public Point slot5Position;
    public Timer levelClearTimer;
    /**
     * update places the level skeleton at victoryBone's world position every frame.
     */
    public Bone victoryBone, levelNumberBone;
    public Point buttonPosition;
    /**
     * Set in onEnter when rating prompts are enabled and the level number is at least
     * Game.rateMeLevel. While true, paint dims the screen and draws the stars, and taps go only to
     * the stars and the continue button.
     */
    public boolean isRatePromptShown;
    /**
     * Holds both the star loop currently playing on the level skeleton and the id
     * onAnimationComplete checks to spot the end of a one-shot star animation.
     */
    public int starAnimId;
    /**
     * 0 until a star is tapped, then 1 to 5; pointerReleased reads it when the continue button is
     * released.
     */
    public int userRating;
    public int nextClickAnimId = PlatformService.getIdFromName("nextClick");
    public int nextClickIdle2AnimId = PlatformService.getIdFromName("nextClick_Idle2");
    public int nextClickIdle3AnimId = PlatformService.getIdFromName("nextClick_Idle3");
    public int levelClearEnterAnimId = PlatformService.getIdFromName("levelClearEnter");
    public int doubleCoinsClickAnimId = PlatformService.getIdFromName("doubleCoinsClick");
    public int levelClearIdleAnimId = PlatformService.getIdFromName("levelClearIdle");
    public int levelClearIdle2EntryAnimId = PlatformService.getIdFromName("levelClearIdle2_entry");
    public int levelClearIdle2AnimId = PlatformService.getIdFromName("levelClearIdle2");
    public int levelClearIdle3EntryAnimId = PlatformService.getIdFromName("levelClearIdle3_entry");
    public int levelClearIdle3AnimId = PlatformService.getIdFromName("levelClearIdle3");
    public GUIObject continueButton;

    public TextBox missionTitleBox, healthTextBox, enemyTextBox;

    /**
     * Bitmaps are loaded first because initialize builds both skeletons from BitmapCacher fields.
     */
    public ScreenLevelClearNew(int id, GameView parent) {
        super(id, parent, "ScreenLevelClear");
        BitmapCacher.loadVictoryScreens();
        initialize();
        SoundManager.loadVictory();
        // Must run after initialize, because createContinueButton reads buttonPosition, which
        // is assigned there.
        continueButton = createContinueButton();
        String missionTitle = "COMPLETE MISSION";
        missionTitleBox = new TextBox(Game.fontWhiteChaotic, 200, missionTitle, 1, 1, 1.0f, 2);
        missionTitleBox.scale = 1.0f;

        // The health goal is shown as a truncated percentage, so a ratio of 0.755 prints as 75.
        int healthPercentage = (int) (PlayerDataManager.getHealthRatio(LevelInfo.getCurrentLevel().getLevelNumber()) * 100.0f);
        String healthText = "STAY ABOVE " + healthPercentage + "% HEALTH";
        healthTextBox = new TextBox(Game.fontWhiteChaotic, 200, healthText, 1, 1, 1.0f, 2);
        healthTextBox.scale = 1.0f;

        // This text is only a starting value. update replaces it every frame with getMissionLabel,
        // which shows different labels for chase and boss levels.
        int enemiesPercentage = (int) (PlayerDataManager.getEnemiesKilledRatio(LevelInfo.getCurrentLevel().getLevelNumber()) * 100.0f);
        String enemiesText = "DESTROY " + enemiesPercentage + "% ENEMIES";
        enemyTextBox = new TextBox(Game.fontWhiteChaotic, 200, enemiesText, 1, 1, 1.0f, 2);
        enemyTextBox.scale = 1.0f;
    }

    @Override
    public void initialize() {
        Bitmap.loadPackage("Images/GUI/TabbedView/packed/package");
        // Centred here for setup; update moves it every frame to the top centre, less the screen's
        // y offset.
        panelSkeleton = new SpineSkeleton(this, BitmapCacher.levelClearSkeleton);
        panelSkeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f);
        panelCollision = new CollisionSpine(panelSkeleton.skeleton);
        panelSkeleton.update();
        panelSkeleton.update();
        panelSkeleton.update();

        // Spine's findBone returns null for a missing name, and later code calls getWorldX,
        // getWorldY and getScaleX on these bones, so the skeleton data must contain every one of
        // them.
        bluePrintBone = panelSkeleton.skeleton.findBone("bluePrint");
        coinBone = panelSkeleton.skeleton.findBone("coin");
        cashBone = panelSkeleton.skeleton.findBone("cash");
        panelSkeleton.skeleton.findBone("bg");
        overlayEndBone = panelSkeleton.skeleton.findBone("overlayEnd");
        task1Bone = panelSkeleton.skeleton.findBone("task1");
        task2Bone = panelSkeleton.skeleton.findBone("task2");
        task3Bone = panelSkeleton.skeleton.findBone("task3");
        victoryBone = panelSkeleton.skeleton.findBone("victoryBone");

        // The level skeleton holds the star animations and the levelNumber bone that the
        // completion title is drawn at.
        levelSkeleton = new SpineSkeleton(this, BitmapCacher.victoryDefeatedSkeleton);
        levelCollision = new CollisionSpine(levelSkeleton.skeleton);
        levelNumberBone = levelSkeleton.skeleton.findBone("levelNumber");
        SoundManager.preload();
        try {
            GameFont font = Game.fontNewWhite;
        } catch (Exception e) {
            e.printStackTrace();
        }

        screenCenter = new Point(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        slot1Position = new Point(232 - 61f, 829 - 139f);
        slot2Position = new Point(306 - 61f, 829 - 139f);
        slot3Position = new Point(380 - 61f, 829 - 139f);
        slot4Position = new Point(454 - 61f, 829 - 139f);
        slot5Position = new Point(528 - 61f, 829 - 139f);
        // Started at construction with a 2-second duration; dispose releases it.
        levelClearTimer = new Timer(2f);
        levelClearTimer.start();
        // Works out to (358, 816); createContinueButton truncates it to ints.
        buttonPosition = new Point(297f + 61f, 955f - 139f);

    }

    @Override
    public void paintBackground(PolygonBatch spriteBatch) {
        // The gameplay map stays drawn behind the dimmed level-clear panel.
        PolygonMap.getInstance().paint(spriteBatch);
    }

    @Override
    public void paint(PolygonBatch spriteBatch) {
        // The dark fill runs from 250 above the top to 50 past the screen height, so it covers the
        // whole screen height with margin.
        Bitmap.drawFilledRect(spriteBatch, 0, -250, GameManager.screenWidth, GameManager.screenHeight + 300, 0, 0, 0, 210);

        if (ConfettiGenerator.isDestroyed() == false) ConfettiGenerator.getInstance().render(spriteBatch);

        // The panel is drawn before the level skeleton, so the star and title skeleton appear over
        // it.
        SpineSkeleton.renderSkeletonAtOrigin(spriteBatch, panelSkeleton.skeleton, true);
        spriteBatch.setBlendFunction(770, 771);
        SpineSkeleton.renderSkeleton(spriteBatch, levelSkeleton.skeleton);

        // Counts are drawn at their bones only once the score animations have set the matching
        // reward flags.
        if (hasBluePrintReward) {
            GameFont font = Game.fontNewWhite;
            font.drawStringAtBone(spriteBatch, "" + bluePrintCount, bluePrintBone);
        }

        if (hasCashReward) {
            GameFont font = Game.fontNewWhite;
            font.drawStringAtBone(spriteBatch, "" + cashCount, cashBone);
        }

        if (hasCoinReward) {
            GameFont font = Game.fontNewWhite;
            font.drawStringAtBone(spriteBatch, "" + coinCount, coinBone);
        }

        GameFont font = Game.fontNewWhite;
        // Drawn every frame, even before the streak animation has moved it on from win streak
        // minus one.
        font.drawStringAtBone(spriteBatch, "" + streakIndex, numberBone);

        // Levels marked modified get a bonus title; other levels print a 1-based number, so level
        // index 0 reads LEVEL 1 COMPLETED.
        if (LevelInfo.getCurrentLevel().modified) {
            String levelName = "BONUS LEVEL COMPLETED";
            Game.fontOrangeChaotic.drawStringAtBone(spriteBatch, levelName, levelNumberBone);

        }
        else {
            String levelName = "LEVEL " + (LevelInfo.getCurrentLevel().getLevelNumber() + 1) + " COMPLETED";
            Game.fontOrangeChaotic.drawStringAtBone(spriteBatch, levelName, levelNumberBone);
        }

        // Cards other than the selected one are drawn first. Before the reveal they get -999 as
        // the overlay height, and after it the overlayEnd bone's world Y.
        for (int i = 0; i < rewardCards.size(); i++) {
            RewardCard card = rewardCards.get(i);
            if (selectedCard != null && card.equals(selectedCard)) continue;
            rewardCards.get(i).render(spriteBatch, true, cardsRevealed ? overlayEndBone.getWorldY() : -999);
        }

        // Objective status for the current mode: 3 counts for both goals, 1 only for health and 2
        // only for enemies, as the two alpha checks below read it.
        int status = PlayerDataManager.getObjectiveStatus(LevelInfo.getCurrentLevel().getLevelNumber(), DynamicDifficulty.getModeIndex());
        missionTitleBox.draw(spriteBatch, task1Bone.getWorldX(), task1Bone.getWorldY(), 1, 255, 255, 255, missionTaskDone ? 255 : 150);
        healthTextBox.draw(spriteBatch, task2Bone.getWorldX(), task2Bone.getWorldY(), 1, 255, 255, 255, healthTaskDone && (status == 3 || status == 1) ? 255 : 150);
        enemyTextBox.draw(spriteBatch, task3Bone.getWorldX(), task3Bone.getWorldY(), 1, 255, 255, 255, enemyTaskDone && (status == 3 || status == 2) ? 255 : 150);

        // The selected card is drawn last, so it appears above the other cards and the task text.
        if (selectedCard != null) {
            selectedCard.render(spriteBatch, true, cardsRevealed ? overlayEndBone.getWorldY() : -999);
        }

        // The ability panel is painted over every card.
        if (abilityInfoPanel != null) {
            abilityInfoPanel.paint(spriteBatch);
        }

        spriteBatch.setBlendFunction(770, 771);

        // The chest background attachment is cleared while a level is pending or saving is
        // blocked; nothing in this screen sets it back.
        if (ScreenLoading.hasPendingLevel() || PlayerDataManager.isSaveBlocked()) {
            panelSkeleton.skeleton.setAttachment("chestBg", null);
        }

        // The dim layer spans 140% of the screen from -20%, so on a 720-wide screen it runs from
        // -144 to 864.
        if (isRatePromptShown) {
            Bitmap.drawFilledRect(spriteBatch, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f, GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 100);
            drawStarRatings(spriteBatch);
        }
    }

    /**
     * A press works in one of two modes. Without the rating prompt it drives panel buttons and
     * card touches; with the prompt it only picks stars or presses continue, and the rating itself
     * is applied on release.
     */
    @Override
    public void pointerPressed(int pointer, int x, int y) {

        if (!isRatePromptShown) {

            // The name comes from the panel skeleton's bounding boxes. resume_box acts only after
            // the cards are revealed and only in the idle2 or idle3 loops, and the plain idle loop
            // ignores it.
            String collisionName = panelCollision.getBoundingBoxName(x, y);
            if (collisionName.equals("resume_box") && cardsRevealed) {
                // The click animation matches the current idle loop, and the end of either one
                // calls advanceToNextLevel from onAnimationComplete.
                if (panelSkeleton.currentAnimation == levelClearIdle2AnimId) {
                    panelSkeleton.setAnimation(nextClickIdle2AnimId, 1);
                } else if (panelSkeleton.currentAnimation == levelClearIdle3AnimId) {
                    panelSkeleton.setAnimation(nextClickIdle3AnimId, 1);
                }
            } else if (collisionName.equals("doubleCoins_box")) {
                // Only once the reveal has run its course: the click animation would cut it short.
                if (selectedCard != null || cardsRevealed)
                    panelSkeleton.setAnimation(doubleCoinsClickAnimId, 1);
            }

            // While an ability panel is open, touches go only to the selected card's panel
            // handling, and the other cards are skipped.
            if (abilityInfoPanel != null) {
                if (selectedCard != null) selectedCard.handlePanelTouch(x, y);
            }
            else {
                // The results are combined with |=, so every card gets onTouch even after an
                // earlier card returned true.
                boolean sel = false;
                if (cardsRevealed) {

                    for (int i = 0; i < rewardCards.size(); ++i) {
                        sel |= rewardCards.get(i).onTouch(x, y);
                    }
                }

                // A touch that hit no card and not the selected card flips the selected card back.
                // A non-interactive card flips only while its skeleton is in the click animation.
                if (!sel) {
                    if (selectedCard != null && !selectedCard.onTouch(x, y) && cardsRevealed) {
                        if (!selectedCard.isInteractive()) {
                            if (selectedCard.skeleton.currentAnimation == selectedCard.clickAnim) {
                                selectedCard.toggleFlip(true);
                            }
                        }
                        else {
                            selectedCard.toggleFlip(true);
                        }
                    }
                }
            }


        }

        // Slots are tested from 1 to 5 before the continue button, and the first hit wins;
        // continue is only pressed here and is acted on in pointerReleased.
        if (isRatePromptShown) {
            if (isInsideButton(x, y, slot1Position, BitmapCacher.rateUsFullBitmap)) {
                setRating(1);
            } else if (isInsideButton(x, y, slot2Position, BitmapCacher.rateUsFullBitmap)) {
                setRating(2);
            } else if (isInsideButton(x, y, slot3Position, BitmapCacher.rateUsFullBitmap)) {
                setRating(3);
            } else if (isInsideButton(x, y, slot4Position, BitmapCacher.rateUsFullBitmap)) {
                setRating(4);
            } else if (isInsideButton(x, y, slot5Position, BitmapCacher.rateUsFullBitmap)) {
                setRating(5);
            } else if (continueButton.contains(x, y)) {
                Game.playClickSound();
                continueButton.press();
            }
        }
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {

        if (isRatePromptShown && continueButton.contains(x, y)) {
            // The stored count defaults to 1 and must be an integer string; it is parsed before
            // the try block.
            int rateMePromptCount = Integer.parseInt(Storage.getValue("rateMePromptCount", "1"));
            try {
                DictionaryKeyValue parameters = new DictionaryKeyValue();
                parameters.put("UserRating", "" + userRating);
                parameters.put("promptCount", rateMePromptCount);
                parameters.put("currency", "" + PlayerWallet.getBalance(1));
                if (GameManager.currentView != null) {
                    // The level name is added only when the current view's id is 500.
                    if (GameManager.currentView.viewId == 500) {
                        parameters.put("level", "" + LevelInfo.getCurrentLevel().getDisplayName());
                    }
                }
                parameters.put("unlockedLevel", LevelInfo.getCurrentLevelName());
                AnalyticsManager.logEvent("RateApp", parameters, false);
            } catch (Exception e) {
                Debug.log("Error while logging event");
            }
            // The prompt is marked as rated for any rating, including 0 when no star was tapped.
            Storage.putValue("rateApp", "rated");
            isRatePromptShown = false;
            // 0 just closes the prompt. 1 to 4 log a BadRating event and show a thank-you message.
            // 5 opens the store rating page. Ratings above 5 cannot come from the taps, since
            // setRating gets only 1 to 5.
            switch (userRating) {
                case 0:
                    dismissRatePrompt();
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    logBadRating();
                    PlatformService.showMessage("Sky Fighters", "Thank you for rating.");
                    break;
                case 5:
                    GameGDX.instance.platformUtilities.openRatingPage();
                    dismissRatePrompt();
                    break;
            }
            // The count is raised after every submission, so a stored 1 becomes 2 and the next
            // prompt reports promptCount 2.
            rateMePromptCount++;
            Storage.putValue("rateMePromptCount", rateMePromptCount + "");
        }

        // Because the prompt flag was cleared above, this check also runs on the same release that
        // closed the prompt.
        if (!isRatePromptShown) {
            if (abilityInfoPanel != null) {
                if (!abilityInfoPanel.contains(x, y, false)) {
                    abilityInfoPanel.hide();
                }
            }
        }
    }

    @Override
    public void update() {
        // Text scale follows each task bone's x scale, so the task lines grow and shrink with the
        // panel animation.
        missionTitleBox.setScale(task1Bone.getScaleX());
        // The health and mission texts are rebuilt every frame from the current level's ratios.
        healthTextBox.setText("STAY ABOVE " + (int) (PlayerDataManager.getHealthRatio(LevelInfo.getCurrentLevel().getLevelNumber()) * 100.0f) + "% HEALTH");
        healthTextBox.setScale(task2Bone.getScaleX());
        enemyTextBox.setText(getMissionLabel());
        enemyTextBox.setScale(task3Bone.getScaleX());

        // Once the panel has finished its exit it is dropped here, which sends touches back to the
        // cards in pointerPressed.
        if (abilityInfoPanel != null) {
            if (abilityInfoPanel.exitComplete) {
                abilityInfoPanel = null;
            }
            else {
                abilityInfoPanel.update();
            }
        }

        // All three ticks are cleared and then re-attached from the task flags, so the attachments
        // match the flags on every frame.
        panelSkeleton.skeleton.setAttachment("tick", null);
        panelSkeleton.skeleton.setAttachment("tick2", null);
        panelSkeleton.skeleton.setAttachment("tick3", null);

        if (missionTaskDone) panelSkeleton.skeleton.setAttachment("tick", "tick");
        if (healthTaskDone) panelSkeleton.skeleton.setAttachment("tick2", "tick");
        if (enemyTaskDone) panelSkeleton.skeleton.setAttachment("tick3", "tick");

        ScoreManager.updateCombo();
        // The panel is posed and its collision updated before the level skeleton is moved, so the
        // level skeleton follows victoryBone's position for this frame.
        panelSkeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight - GameManager.screenOffsetY);
        panelSkeleton.update();
        panelCollision.update();
        levelSkeleton.skeleton.setPosition(victoryBone.getWorldX(), victoryBone.getWorldY());
        levelSkeleton.update();
        levelCollision.update();

        // Filled bars are min(5, winStreak - 1 + selectedBarOffset). A streak of 3 shows 2 bars,
        // then 3 after the streak animation, and a streak of 7 is capped at 5. A streak of 1 or
        // less fills none. Bones bar1 to bar5 must exist.
        int finalWinStreak = Math.min(5, DynamicDifficulty.getWinStreak() - 1 + selectedBarOffset);
        for (int i = 0; i < finalWinStreak; i++) panelSkeleton.skeleton.findBone("bar" + (i + 1)).setScaleX(5.5f);
        for (int i = 0; i < rewardCards.size(); i++) rewardCards.get(i).updateVisuals();

        // String.valueOf gives the enum constant's name, so the common tier attaches an image
        // named common.
        panelSkeleton.skeleton.setAttachment("bluePrint", String.valueOf(rewardTier));

        // Before the streak event the number shows the previous streak, and after it the current
        // one, both capped at 5; a streak of 3 moves from number/2 and number/2_5 to number/3 and
        // number/3_5.
        int winStreak = Math.min(5, DynamicDifficulty.getWinStreak() - 1);
        int finalStreak = Math.min(5, DynamicDifficulty.getWinStreak());

        if (!streakEventFired) {
            panelSkeleton.skeleton.setAttachment("number/1", "number/" + winStreak);
            panelSkeleton.skeleton.setAttachment("number/1_5", "number/" + winStreak + "_5");
        } else {
            panelSkeleton.skeleton.setAttachment("number/1", "number/" + finalStreak);
            panelSkeleton.skeleton.setAttachment("number/1_5", "number/" + finalStreak + "_5");
        }
    }

    /**
     * Logs a rating from 1 to 4 with the stored prompt count and coin balance; any failure,
     * including a bad stored count, is only logged.
     */
    public final void logBadRating() {
        try {
            int rateMePromptCount = Integer.parseInt(Storage.getValue("rateMePromptCount", "1"));
            DictionaryKeyValue parameters = new DictionaryKeyValue();
            parameters.put("UserRating", "" + userRating);
            parameters.put("promptCount", rateMePromptCount);
            parameters.put("currency", "" + PlayerWallet.getBalance(1));
            parameters.put("unlockedLevel", LevelInfo.getCurrentLevelName());
            AnalyticsManager.logEvent("BadRating", parameters, false);
        } catch (Exception e) {
            Debug.log("Error while logging event");
        }
    }

    /**
     * The order matters here. Star idles are chosen from objective status before this run's
     * progress is saved at the end, and that later save lets playStarAnimation spot a mode
     * completed just now.
     */
    @Override
    public void onEnter() {
        if (isEntered) return;

        Player player = ViewGameplay.playerManager.getPlayer();
        // Player input is turned off as soon as the screen is entered.
        player.setInputEnabled(false);
        isEntered = true;

        Game.enableTabs();

        // Runs before any of the win streak reads below.
        DynamicDifficulty.onWin();
        if (Game.interstitialFrequency != -999) AssetsBundleManager.loadBundle(LevelInfo.getMapPath(LevelInfo.getCurrentLevel()));
        if (!Game.adsRemoved) {
            // A middle ad is requested only when it is neither ready nor already loading, so no
            // second request is started.
            if (!AdManager.isAdReady("middle") && !AdManager.isAdLoading("middle")) AdManager.cacheAd("middle");
        }

        MusicManager.stop();

        InputToGameMapper.setMenuMode(true);
        LevelInfo.getCurrentLevel().setPaused(true);
        // The next level is unlocked unless this is the last level, index totalLevels - 1.
        if (LevelInfo.getCurrentLevel().getLevelNumber() < ViewLevelSelect.totalLevels - 1) {
            LevelInfo.unlockNextLevel();
        }
        // The enter animation starts the completion chain: when it ends, onAnimationComplete marks
        // the mission done and plays tick1.
        panelSkeleton.setAnimationLoop(levelClearEnterAnimId, false);

        // Later checks override earlier ones, so the highest mode at status 3 decides the idle;
        // with status 3 for modes 0 and 1 and 1 for mode 2, 2starIdle is chosen.
        starAnimId = PlatformService.getIdFromName("defeatStarIdle");
        int levelNumber = LevelInfo.getCurrentLevel().getLevelNumber();
        int defeatStatus = PlayerDataManager.getObjectiveStatus(levelNumber, 0);
        int doneStatus = PlayerDataManager.getObjectiveStatus(levelNumber, 1);
        int masterStatus = PlayerDataManager.getObjectiveStatus(levelNumber, 2);
        if (defeatStatus == 3) {
            starAnimId = PlatformService.getIdFromName("1starIdle");
        }
        if (doneStatus == 3) {
            starAnimId = PlatformService.getIdFromName("2starIdle");
        }
        if (masterStatus == 3) {
            starAnimId = PlatformService.getIdFromName("3starIdle");
        }
        levelSkeleton.setAnimationLoop(starAnimId, true);

        // Whether the prompt shows is decided once per entry, before the rewards are credited.
        isRatePromptShown = PlatformService.isRatingPromptEnabled() && LevelInfo.getCurrentLevel().getLevelNumber() >= Game.rateMeLevel;
        logLevelClearEvent();
        // Stars are saved as mode index plus one, so mode 0 saves 1.
        LevelInfo.saveStars(DynamicDifficulty.getModeIndex() + 1);
        JSONObject levelSettings = LevelInfo.getCurrentLevel().settings;
        coinCount = 200;
        cashCount = 15;
        bluePrintCount = 50;
        rewardTier = Constants.tier.common;
        if (levelSettings != null) {
            try {
                // Each entry's reward, cash and bp_common values are parsed as integer strings. A
                // reward of 0 or less keeps the 200-coin default, and 150 becomes 300 while the
                // doubleCoins ability is active.
                JSONArray rewardsArray = levelSettings.getJSONArray("rewards");
                // The index is the mode index, limited to the last entry. If the lookup throws
                // JSONException, values parsed before the failure stay and the rest keep the
                // defaults.
                int index = Math.min(rewardsArray.length() - 1, DynamicDifficulty.getModeIndex());
                JSONObject currentReward = rewardsArray.getJSONObject(index);
                int coin = Integer.parseInt(currentReward.getString("reward"));
                if (coin > 0) coinCount = AbilityManager.isAbilityActive("doubleCoins") ? coin * 2 : coin;
                cashCount = Integer.parseInt(currentReward.getString("cash"));
                bluePrintCount = Integer.parseInt(currentReward.getString("bp_common"));
                // Reached only when every value above parsed; a failed parse skips the pending
                // level.
                ViewLevelSelect.setPendingLevel(LevelInfo.getCurrentLevel().getLevelNumber(), rewardTier);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Coins go to wallet index 1, cash to index 0 and blueprints to index 3, the same indices
        // read for balances elsewhere in this class. Only coins and cash are reported as currency
        // sources.
        PlayerWallet.addCurrency(coinCount, 1);
        PlayerWallet.addCurrency(cashCount, 0);
        PlayerWallet.addCurrency(bluePrintCount, 3);
        ScoreManager.sendCurrencySource("levelClear", coinCount, LevelInfo.getCurrentLevel().getDisplayName(), "regular");
        ScoreManager.sendCurrencySource("levelClear", cashCount, LevelInfo.getCurrentLevel().getDisplayName(), "premium");
        // The player's health and max health are read below for the health goal.
        Entity player1 = ViewGameplay.playerManager.getPlayer();

        // Streaks 1 to 5 pick their own animation, and any other value, 0 or above 5, uses
        // streak6.
        if (DynamicDifficulty.getWinStreak() == 1) {
            streakAnimId = streak1AnimId;
        }
        else if (DynamicDifficulty.getWinStreak() == 2) {
            streakAnimId = streak2AnimId;
        }
        else if (DynamicDifficulty.getWinStreak() == 3) {
            streakAnimId = streak3AnimId;
        }
        else if (DynamicDifficulty.getWinStreak() == 4) {
            streakAnimId = streak4AnimId;
        }
        else if (DynamicDifficulty.getWinStreak() == 5) {
            streakAnimId = streak5AnimId;
        }
        else {
            streakAnimId = streak6AnimId;
        }
        // The shown number starts one below the streak, and the streak animation's events bring it
        // up.
        streakIndex = DynamicDifficulty.getWinStreak() - 1;

        // Slots default to shields, drones, bullets, planes and misc. Keys 1 to 5 in streakRewards
        // replace a slot by enum name, and a name that is no constant makes valueOf throw
        // IllegalArgumentException, which this catch does not handle.
        ArrayList<Constants.tier> finalList = new ArrayList<>();
        finalList.add(Constants.tier.shields);
        finalList.add(Constants.tier.drones);
        finalList.add(Constants.tier.bullets);
        finalList.add(Constants.tier.planes);
        finalList.add(Constants.tier.misc);

        try {
            JSONObject streakRewards = Game.levelClearCoinRewardsJson.getJSONObject("streakRewards");
            for (int i = 0; i < 5; i++) {
                String numberKey = (i + 1) + "";
                if (streakRewards.has(numberKey)) finalList.set(i, Constants.tier.valueOf(streakRewards.getString(numberKey)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each card gets level i + 1 and the bone streak1 to streak5 as its slot, and it registers
        // this screen as the container for its info panels.
        rewardCards = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Bone rewardSlot = panelSkeleton.skeleton.findBone("streak" + (i + 1));
            RewardCard card = new RewardCard(i + 1, this, finalList.get(i), rewardSlot, false);
            rewardCards.add(card);
            card.selectPanel.addInfoPanels(this);
        }

        // With 0 total enemies and 0 kills the float division gives NaN, which becomes 0 here. A
        // positive kill count over 0 total gives Infinity, which is kept.
        float scoreRatio = getScoreRatio();

        if (Float.isNaN(scoreRatio)) scoreRatio = 0;
        float healthRatio = player1.health / player1.maxHealth;
        int objectiveStatus = PlayerDataManager.getObjectiveStatus(LevelInfo.getCurrentLevel().getLevelNumber(), DynamicDifficulty.getModeIndex());
        // The enemy goal counts as met when the status is already 3 or 2, or when the kill ratio
        // reaches ratio times multiplier; a 0.8 ratio with multiplier 1 needs 80% of the enemies.
        this.enemyGoalMet = objectiveStatus == 3 || objectiveStatus == 2 || scoreRatio >= PlayerDataManager.getEnemiesKilledRatio(LevelInfo.getCurrentLevel().getLevelNumber()) * PlayerDataManager.getEnemiesKilledMultiplier(LevelInfo.getCurrentLevel().getLevelNumber());
        this.healthGoalMet = objectiveStatus == 3 || objectiveStatus == 1 || healthRatio >= PlayerDataManager.getHealthRatio(LevelInfo.getCurrentLevel().getLevelNumber()) * PlayerDataManager.getHealthMultiplier(LevelInfo.getCurrentLevel().getLevelNumber());
        // Chase and boss levels always meet the enemy goal, matching their SURVIVE and DESTROY
        // BOSS labels.
        if ((LevelInfo.getCurrentLevel().isChase) || (LevelInfo.getCurrentLevel().isBoss)) {
            enemyGoalMet = true;
        }
        // Progress is saved only for unmodified levels, after the star idle was chosen from the
        // old status.
        if (!LevelInfo.getCurrentLevel().modified) {
            PlayerDataManager.saveLevelModeProgress(LevelInfo.getCurrentLevel().getLevelNumber(), DynamicDifficulty.getModeIndex(), healthGoalMet, enemyGoalMet);
        }

        // Confetti is paused while this screen is up; onExit starts it again.
        if (!ConfettiGenerator.isDestroyed()) ConfettiGenerator.getInstance().setStopped(true);
        numberBone = panelSkeleton.skeleton.findBone("number");
    }

    /**
     * Returns kills over total enemies as a float. A missing level, a boss level or any exception
     * gives 1, so those cases pass the enemy goal on ratio.
     */
    public float getScoreRatio() {
        try {
            Level level1 = LevelInfo.getCurrentLevel();
            if (level1 == null) {
                return 1;
            }
            if (level1.isBoss) {
                return 1;
            }
            return ScoreManager.getEnemyKills() / (float) ScoreManager.getTotalEnemies();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 1;
    }

    /**
     * Analytics failures are caught and logged. The pack check below runs whatever happens to the
     * event.
     */
    public final void logLevelClearEvent() {
        try {
            DictionaryKeyValue parameters = new DictionaryKeyValue();
            parameters.put("currency", "" + PlayerWallet.getBalance(1));
            parameters.put("premiumCurrency", "" + PlayerWallet.getBalance(0));
            parameters.put("level", "" + LevelInfo.getCurrentLevel().getDisplayName());
            parameters.put("unlockedLevel", LevelInfo.getCurrentLevelName());
            parameters.put("selectedUpgrades", AbilityManager.getEquippedAbilityNames());
            parameters.put("attempt", "" + ScreenLoading.attemptCount);
            parameters.put("mode", DynamicDifficulty.getModeName());
            AnalyticsManager.logEvent("Level_Clear", parameters, false);
        } catch (Exception e) {
            Debug.log("Error While Creating Analytics Level clear Event");
        }

        // Each key n shows its pack when the 1-based level number divides by n; at level index 9
        // (level 10), keys 5 and 10 both show their packs. Keys must be Integer objects for the
        // cast.
        Object[] completedIntervals = ShopIapPackManager.levelClearIntervalPacks.getAllKeys();
        for (int i = 0; i < completedIntervals.length; i++) {
            if ((LevelInfo.getCurrentLevel().getLevelNumber() + 1) % (Integer) completedIntervals[i] == 0)
                ShopIapPackManager.showPopup(ShopIapPackManager.levelClearIntervalPacks.get((Integer) completedIntervals[i]), null);
        }
    }

    /**
     * Frame 0 is the normal submit bitmap and frame 1 the pressed one.
     */
    public final GUIObject createContinueButton() {
        return GUIObject.createGUIObject(1, (int) buttonPosition.x, (int) buttonPosition.y, new Bitmap[]{
                BitmapCacher.rateUsSubmitBitmap,
                BitmapCacher.rateUsSubmitPressedBitmap});
    }

    /**
     * Only records the choice and plays a click; submission waits for the continue release.
     */
    public final void setRating(int userRating) {
        this.userRating = userRating;
        Game.playClickSound();
    }

    public final void dismissRatePrompt() {
        isRatePromptShown = false;
    }

    /**
     * Starts the reward count sequence. Its end in onAnimationComplete shows the coin count and chains
     * on to score2 and score3.
     */
    public final void showBluePrintReward() {
        hasBluePrintReward = true;
        panelSkeleton.setAnimationLoop(score1AnimId, false);
    }

    /**
     * Chase is tested before boss, so a level flagged as both shows SURVIVE. The enemy label keeps
     * the truncated percentage, for example DESTROY  80% ENEMIES.
     */
    public final String getMissionLabel() {
        if ((LevelInfo.getCurrentLevel().isChase)) {
            return "SURVIVE";
        } else if (LevelInfo.getCurrentLevel().isBoss) {
            return "DESTROY BOSS";
        } else {
            return "DESTROY  " + (int) (PlayerDataManager.getEnemiesKilledRatio(LevelInfo.getCurrentLevel().getLevelNumber()) * 100.f) + "% ENEMIES";
        }
    }

    // x is measured from the left edge of the bitmap, y from its vertical centre
    public final boolean isInsideButton(int x, int y, Point xy, Bitmap bitmap) {
        // Bounds are strict, so a touch exactly on an edge misses; a 64-pixel bitmap at slot 1
        // hits for 171 < x < 235 and 658 < y < 722.
        if (x > xy.x && x < xy.x + bitmap.getWidth()) {
            if (y > xy.y - (bitmap.getHeight() / 2) && y < xy.y + (bitmap.getHeight() / 2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resets the attempt counter, stores the next level as the last unlocked one and pushes view
     * 505.
     */
    public final void goToLevelSelect() {
        ScreenLoading.resetAttempts();
        LevelInfo.getCurrentLevel().setPaused(true);
        LevelInfo.saveLastUnlockedLevel(LevelInfo.getNextLevel().getLevelNumber());
        Game.enableTabs();
        Game.pushView(505);
    }

    /**
     * Plays the star-earning animation only when this mode's objectives are now at status 3 and
     * starAnimId still shows the idle star of the mode below. Its end, handled in onAnimationComplete,
     * starts the blueprint reward. Every other case goes straight to showBluePrintReward.
     */
    public final void playStarAnimation() {
        // The status is read after onEnter's save. With mode 1, a 1starIdle chosen at entry and
        // status now 3, 2Star plays. A mode index outside 0 to 2 matches no case, so neither an
        // animation nor the reward starts.
        if (PlayerDataManager.getObjectiveStatus(LevelInfo.getCurrentLevel().getLevelNumber(), DynamicDifficulty.getModeIndex()) == 3) {
            switch (DynamicDifficulty.getModeIndex()) {
                case 0:
                    if (this.starAnimId == PlatformService.getIdFromName("defeatStarIdle")) {
                        this.starAnimId = PlatformService.getIdFromName("1Star");
                        levelSkeleton.setAnimationLoop(this.starAnimId, false);
                    }
                    else {
                        showBluePrintReward();
                    }
                    break;

                case 1:
                    if (this.starAnimId == PlatformService.getIdFromName("1starIdle")) {
                        this.starAnimId = PlatformService.getIdFromName("2Star");
                        levelSkeleton.setAnimationLoop(this.starAnimId, false);
                    }
                    else {
                        showBluePrintReward();
                    }
                    break;

                case 2:
                    if (this.starAnimId == PlatformService.getIdFromName("2starIdle")) {
                        this.starAnimId = PlatformService.getIdFromName("3Star");
                        levelSkeleton.setAnimationLoop(this.starAnimId, false);
                    }
                    else {
                        showBluePrintReward();
                    }
                    break;
            }
        } else {
            showBluePrintReward();
        }
    }

    /**
     * Slot k shows the full bitmap when userRating is at least k, so a rating of 3 fills slots 1
     * to 3 and leaves 4 and 5 empty.
     */
    public final void drawStarRatings(PolygonBatch gl) {
        Bitmap.drawBitmap(gl, BitmapCacher.rateUsBaseBitmap, screenCenter.x - BitmapCacher.rateUsBaseBitmap.getWidth() / 2, screenCenter.y - BitmapCacher.rateUsBaseBitmap.getHeight() / 2);

        if (userRating > 0) {
            Bitmap.drawBitmap(gl, BitmapCacher.rateUsFullBitmap, slot1Position.x, slot1Position.y);
        } else {
            Bitmap.drawBitmap(gl, BitmapCacher.rateUsEmptyBitmap, slot1Position.x, slot1Position.y);
        }

        if (userRating > 1) {
            Bitmap.drawBitmap(gl, BitmapCacher.rateUsFullBitmap, slot2Position.x, slot2Position.y);
        } else {
            Bitmap.drawBitmap(gl, BitmapCacher.rateUsEmptyBitmap, slot2Position.x, slot2Position.y);
        }

        if (userRating > 2) {
            Bitmap.drawBitmap(gl, BitmapCacher.rateUsFullBitmap, slot3Position.x, slot3Position.y);
        } else {
            Bitmap.drawBitmap(gl, BitmapCacher.rateUsEmptyBitmap, slot3Position.x, slot3Position.y);
        }

        if (userRating > 3) {
            Bitmap.drawBitmap(gl, BitmapCacher.rateUsFullBitmap, slot4Position.x, slot4Position.y);
        } else {
            Bitmap.drawBitmap(gl, BitmapCacher.rateUsEmptyBitmap, slot4Position.x, slot4Position.y);
        }

        if (userRating > 4) {
            Bitmap.drawBitmap(gl, BitmapCacher.rateUsFullBitmap, slot5Position.x, slot4Position.y);
        } else {
            Bitmap.drawBitmap(gl, BitmapCacher.rateUsEmptyBitmap, slot5Position.x, slot5Position.y);
        }

        // The continue button is painted over the stars.
        continueButton.paint(gl);
    }

    /**
     * Called when a next-click animation ends. It picks one of three routes: straight into the
     * next level early in the game, back to level select, or into a bonus mission for the last or
     * modified levels.
     */
    public void advanceToNextLevel() {
        if (LevelInfo.getCurrentLevel().modified) {
            LevelInfo.getCurrentLevel().resetDisplayName();
        }

        // The streak card's select panel is closed only for streaks of 5 or less, since only five
        // cards exist.
        if (DynamicDifficulty.getWinStreak() <= 5) {
            rewardCards.get(DynamicDifficulty.getWinStreak() - 1).selectPanel.close();
        }

        // Early-game shortcut, taken only in mode 0 below both thresholds. The next level opens in
        // its highest unlocked mode, raised by one when that mode's status is 3 and capped at 2;
        // unlocked mode 1 at status 3 gives 2, and 2 at status 3 stays 2.
        if (LevelInfo.getCurrentLevel().getLevelNumber() < Game.continueLevelThreshold - 1 && DynamicDifficulty.getModeIndex() == 0 && DynamicDifficulty.getMaxWinStreak() < Game.continueLevelThreshold) {
            LevelInfo.getCurrentLevel().setPaused(true);
            int maxUnlockedMode = PlayerDataManager.getLevelModeUnlock(LevelInfo.getNextLevel().getLevelNumber());
            int levelStatus = PlayerDataManager.getObjectiveStatus(LevelInfo.getNextLevel().getLevelNumber(), maxUnlockedMode);
            if (levelStatus == 3) {
                maxUnlockedMode++;
                if (maxUnlockedMode > 2) {
                    maxUnlockedMode = 2;
                }
            }
            DynamicDifficulty.setModeIndex(maxUnlockedMode);
            LevelInfo.saveLastUnlockedLevel(LevelInfo.getNextLevel().getLevelNumber());
            LevelInfo.selectLevel(LevelInfo.getNextLevel());
            Game.pushView(500);
        } else if (LevelInfo.getCurrentLevel().getLevelNumber() < ViewLevelSelect.totalLevels - 1 && !LevelInfo.getCurrentLevel().modified) {
            isRatePromptShown = false;
            goToLevelSelect();
            ScoreManager.saveCoinsCollected();
            GameManager.levelCleared = true;
        } else {
            // The last level and modified levels start a bonus mission in view 500.
            LevelInfo.startBonusMission();
            Game.pushView(500);
        }

        // Bullets are disposed on all three routes.
        CustomBulletManager.getInstance().dispose();
    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdRewarded() {
        adRewarded = true;
    }

    @Override
    public void onAdFailed() {
        // An ad that could not be shown leaves the panel in its idle loop, with the button still there.
        if (!adRewarded) return;
        // Only after a watched ad, coinCount is credited a second time and logged as the
        // double-coins source.
        PlatformService.showDialog(1, "Congratulations", LocalizationManager.translate("You earned") + " " + coinCount + " " + LocalizationManager.translate("extra Coins") + ".");
        PlayerWallet.addCurrency(coinCount, 1);
        ScoreManager.sendCurrencySource("levelClearDoubleCoins", coinCount, LevelInfo.getCurrentLevel().getDisplayName(), "regular");
        // After the credit, the panel plays the idle3 entry, which onAnimationComplete turns into
        // the idle3 loop. There, resume_box plays nextClickIdle3.
        panelSkeleton.setAnimationLoop(levelClearIdle3EntryAnimId, false);
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAbilityUpgraded(Bone bone) {
    }

    @Override
    public void closeInfoPanel() {
        // Callers must only call this while a panel is open, since abilityInfoPanel is used
        // without a null check.
        abilityInfoPanel.hide();
    }

    @Override
    public void dispose() {
        // The flag is set back to false at the end, so it only blocks nested calls made while
        // dispose is running.
        if (isDisposed) return;
        isDisposed = true;

        if (this.skeletonResources != null) {
            this.skeletonResources.dispose();
        }
        this.skeletonResources = null;

        if (this.screenCenter != null) {
            this.screenCenter.dispose();
        }
        this.screenCenter = null;
        if (this.slot1Position != null) {
            this.slot1Position.dispose();
        }

        this.slot1Position = null;
        if (this.slot2Position != null) {
            this.slot2Position.dispose();
        }

        this.slot2Position = null;
        if (this.slot3Position != null) {
            this.slot3Position.dispose();
        }

        this.slot3Position = null;
        if (this.slot4Position != null) {
            this.slot4Position.dispose();
        }

        this.slot4Position = null;
        if (this.slot5Position != null) {
            this.slot5Position.dispose();
        }

        this.slot5Position = null;
        if (this.levelClearTimer != null) {
            this.levelClearTimer.dispose();
        }

        this.levelClearTimer = null;
        if (this.buttonPosition != null) {
            this.buttonPosition.dispose();
        }

        this.buttonPosition = null;
        // The base class is disposed after this screen's own points and timer are released.
        super.dispose();

        isDisposed = false;
    }

    /**
     * A click on the already selected card either does nothing, runs an update or flips the card.
     * A click on any other card flips the old selection back and selects the new card.
     */
    @Override
    public void onCardClicked(RewardCard card) {
        if (card.equals(selectedCard)) {
            // The current streak card ignores clicks while no ability is equipped for its tier.
            if (card.rewardLevel == DynamicDifficulty.getWinStreak() && AbilityManager.getEquippedAbility(card.tier) == null) {
                return;
            }
            // A non-interactive card outside its click animation is brought up to date rather than
            // flipped.
            if (!selectedCard.isInteractive() && selectedCard.skeleton.currentAnimation != card.clickAnim) {
                selectedCard.updateState();
            } else {
                selectedCard.toggleFlip(true);
            }
        }
        else if (selectedCard == null || !selectedCard.equals(card)) {
            if (selectedCard != null && !selectedCard.equals(card)) {
                selectedCard.toggleFlip(false);
            }
            card.updateState();
            selectedCard = card;
        }
    }

    @Override
    public void onAbilityUsed(Bone bone) {
        // Using an ability reveals the cards and, from the plain idle loop only, starts the idle2
        // entry, whose end starts the idle2 loop.
        if (selectedCard != null) {
            selectedCard.toggleFlip(true);
            cardsRevealed = true;
            if (panelSkeleton.currentAnimation == levelClearIdleAnimId) {
                panelSkeleton.setAnimationLoop(levelClearIdle2EntryAnimId, false);
            }
        }
    }

    @Override
    public void onAnimationEvent(int eventId, float value, String eventName) {
        // The base handler runs before the streak check.
        super.onAnimationEvent(eventId, value, eventName);
        if (eventId == 1) {
            // each event fired during a streak animation advances the shown streak count
            int current = panelSkeleton.currentAnimation;
            if (current == streak1AnimId || current == streak2AnimId || current == streak3AnimId
                    || current == streak4AnimId || current == streak5AnimId || current == streak6AnimId) {
                streakIndex++;
            }
        }
    }

    @Override
    public void secondaryAnimationEvent(int eventId, float value, String eventName) {
        super.secondaryAnimationEvent(eventId, value, eventName);
        // Only event id 1 from the secondary track counts; it switches update to the final streak
        // number.
        if (eventId == 1) {
            streakEventFired = true;
        }
    }

    @Override
    public void showInfoPanel(AbilityButton button) {
        // A second request for the button already shown leaves the open panel as it is.
        if (abilityInfoPanel != null && abilityInfoPanel.button.equals(button)) {
            return;
        }
        // The position passed to show is the input bone's world Y less half the locked collision
        // height. Unlocked buttons also clear their unlock notification before the panel opens.
        float x = button.input.getWorldY() - button.lockedCollision.getHeight() / 2f;
        if (button.isUnlocked()) {
            button.abilityInfo.clearUnlockNotification();
            abilityInfoPanel = AbilityInfoPanel.show(x, button);
            abilityInfoPanel.updatePanelSlot();
        }
        else {
            abilityInfoPanel = AbilityInfoPanel.show(x, button);
            abilityInfoPanel.updatePanelSlot();
        }
    }

    /**
     * Each completed animation starts the next step. The usual chain is enter, tick1, tick2 if the
     * health goal is met, tick3 if the enemy goal is met, star, score1, score2, score3, streak,
     * then an idle loop. With only the enemy goal met it runs enter, tick1, tick3, star.
     */
    @Override
    public void onAnimationComplete(int animationId) {
        // Each entry animation hands over to its looping idle, and those loops set which
        // next-click animation resume_box plays.
        if (animationId == levelClearIdle2EntryAnimId) {
            panelSkeleton.setAnimationLoop(levelClearIdle2AnimId, true);
        }
        if (animationId == levelClearIdle3EntryAnimId) {
            panelSkeleton.setAnimationLoop(levelClearIdle3AnimId, true);
        }

        if (animationId == levelClearEnterAnimId) {
            missionTaskDone = true;
            panelSkeleton.setAnimationLoop(tick1AnimId, false);
        } else if (animationId == tick1AnimId) {
            if (healthGoalMet) {
                healthTaskDone = true;
                panelSkeleton.setAnimationLoop(tick2AnimId, false);
            } else if (enemyGoalMet) {
                enemyTaskDone = true;
                panelSkeleton.setAnimationLoop(tick3AnimId, false);
            } else {
                playStarAnimation();
            }
        } else if (animationId == tick2AnimId) {
            if (enemyGoalMet) {
                enemyTaskDone = true;
                panelSkeleton.setAnimationLoop(tick3AnimId, false);
            } else {
                playStarAnimation();
            }
        } else if (animationId == tick3AnimId) {
            playStarAnimation();
        }

        // score1's end shows the coin count and score2's end the cash count, each then starting
        // the next score animation.
        if (animationId == score1AnimId || animationId == score2AnimId) {
            if (animationId == score1AnimId) {
                hasCoinReward = true;
                panelSkeleton.setAnimationLoop(score2AnimId, false);
            }

            if (animationId == score2AnimId) {
                hasCashReward = true;
                panelSkeleton.setAnimationLoop(score3AnimId, false);
            }

        } else if (animationId == score3AnimId) {

            // When streakAnimId is -1 the streak step is skipped, and the cards are revealed with
            // the plain idle loop.
            if (streakAnimId != -1) {
                panelSkeleton.setAnimationLoop(streakAnimId, false);
            }
            else {
                cardsRevealed = true;
                panelSkeleton.setAnimationLoop(levelClearIdleAnimId, true);
            }
        } else if (animationId == streakAnimId || animationId == streak6AnimId) {
            selectedBarOffset = 1;
            selectedCard = rewardCards.get((DynamicDifficulty.getWinStreak() - 1) % 5);
            AbilityInfo info = AbilityManager.getAbilities()[(DynamicDifficulty.getWinStreak() - 1) % 5];
            if (DynamicDifficulty.getWinStreak() <= 5 && info == null) {
                selectedCard.selectPanel.open();
                panelSkeleton.setAnimationLoop(levelClearIdleAnimId, true);
            }
            else {
                cardsRevealed = true;
                selectedCard.selectPanel.open();
                panelSkeleton.setAnimationLoop(levelClearIdle2EntryAnimId, false);
            }
            selectedCard.updateState();
        } else if (animationId == nextClickAnimId || animationId == nextClickIdle2AnimId || animationId == nextClickIdle3AnimId) {
            advanceToNextLevel();
            return;
        } else if (animationId == doubleCoinsClickAnimId) {
            panelSkeleton.setAnimationLoop(levelClearIdle2AnimId, true);
            Game.showRewardedAd("levelClearDoubleCoins", this, "levelClearDoubleCoins");
            return;
        } else if (animationId == starAnimId) {
            // After a one-shot star animation, the idle for the current mode is chosen when its
            // status is 3, and otherwise the old id is looped. The reward counts then start.
            if (PlayerDataManager.getObjectiveStatus(LevelInfo.getCurrentLevel().getLevelNumber(), DynamicDifficulty.getModeIndex()) == 3) {
                switch (DynamicDifficulty.getModeIndex()) {
                    case 0:
                        starAnimId = PlatformService.getIdFromName("1starIdle");
                        break;
                    case 1:
                        starAnimId = PlatformService.getIdFromName("2starIdle");
                        break;
                    case 2:
                        starAnimId = PlatformService.getIdFromName("3starIdle");
                        break;
                }
            }
            levelSkeleton.setAnimationLoop(starAnimId, true);

            showBluePrintReward();

        }
    }

    @Override
    public void keyPressed(int keyCode) {
    }

    @Override
    public void keyReleased(int keyCode) {
    }

    @Override
    public void receiveString(String message) {
    }

    @Override
    public void receiveStrings(int requestCode, int resultCode, String[] results) {
    }

    @Override
    public void onExit() {
        // Restarts the confetti paused in onEnter.
        ConfettiGenerator.getInstance().setStopped(false);
    }

    @Override
    public void onAnimationStateChanged(int previousTrack, int newTrack) {
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {
    }

    public class IncrementingValue {
    }
}
