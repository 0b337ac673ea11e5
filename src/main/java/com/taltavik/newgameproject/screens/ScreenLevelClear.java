/*
 * Shows the level-cleared results screen: it counts up three score rows, then player XP on a
 * progress bar, then offers a chest, a double-coins reward and the next-level button. onEnter
 * computes the kill, coin and health scores and their grand total, credits the coins and records
 * the top score, and creates the IncrementingValue counters. Control then alternates between
 * update() and the Spine callbacks. delayTimer starts a row, update() counts it, the row's
 * animation plays, and onAnimationComplete restarts delayTimer, until scoreFourEvent hands over to
 * the XP phase. loadResources must run before onEnter, and onEnter before update or paint, because
 * each needs fields the earlier one creates.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.localization.LocalizationManager;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.GameData;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.sf2.AbilityChest;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.DynamicDifficulty;
import com.taltavik.newgameproject.sf2.PlayerDataManager;
import com.taltavik.newgameproject.sf2.tabbedViews.LeaderBoardInfoScore;
import com.taltavik.newgameproject.sf2.tabbedViews.ViewLeaderBoard;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the AdEventListener for the rewarded double-coins ad, so the ad's outcome arrives in the
 * callbacks near the end of the class.
 */
public class ScreenLevelClear extends Screen implements AdEventListener {

    /**
     * levelCollision names the bounding box under a touch in pointerPressed; both are updated
     * every frame after their skeletons.
     */
    public CollisionSpine victoryCollision, levelCollision;

    public GUIObject debugButton;
    public Rect debugRect;
    public GUIObject closeButton;

    /**
     * Animation ids resolved from names once, at class load. They serve both as the animations
     * passed to setAnimation and as the trackIndex values that onAnimationComplete matches on to
     * advance the sequence.
     */
    public static final int scoreOneEvent;
    public static final int scoreTwoEvent;
    public static final int scoreThreeEvent;
    public static final int scoreFourEvent;

    static {
        PlatformService.getIdFromName("MissionClear1");
        scoreOneEvent = PlatformService.getIdFromName("score1");
        scoreTwoEvent = PlatformService.getIdFromName("score2");
        scoreThreeEvent = PlatformService.getIdFromName("score3");
        scoreFourEvent = PlatformService.getIdFromName("score4");
    }

    public int resumeEvent;
    public int doubleCoinsEvent = 0;
    public int idleAnim = 0;
    public int replayAnim = 0;
    public int starEvent = 0;
    public boolean disposed;
    public Slot highestScoreSlot;
    public Attachment highestScoreValue;
    public SkeletonResources skeletonResources;
    public boolean showingRating;
    public Point centerPoint;
    public Point starPoint1;
    public Point starPoint2;
    public Point starPoint3;
    public Point starPoint4;
    public Point starPoint5;
    /**
     * Made with a length of 2 and stopped at once in loadResources, then released in dispose.
     */
    public Timer startTimer;
    public Point buttonPoint;
    /**
     * Stars picked in the rating dialog, 0 to 5, where 0 means none. It sets how many stars
     * drawRatingDialog fills and which branch pointerReleased takes.
     */
    public int userRating;
    public AbilityChest abilityChest;
    public int doubleCoinsReadyEvent;


    /**
     * Set only when the doubleCoinsReadyEvent animation completes; until then a touch on the
     * double-coins box is ignored.
     */
    public boolean doubleCoinsAvailable;
    /**
     * Grand total held back when it beats the stored top score (or when no scores exist). The
     * event on track 21 copies it into leaderboardScore, and a positive value makes
     * scoreFourEvent's completion play replayAnim instead of idleAnim.
     */
    public int pendingScore;

    public IncrementingValue enemiesKilledValue;

    public IncrementingValue coinsCollectedValue;

    public IncrementingValue healthValue;
    /**
     * Sum of the three row scores; it is also the XP the score counter adds on top of the player's
     * current XP.
     */
    public int grandTotal;

    public IncrementingValue scoreValue;
    /**
     * Holds PlayerDataManager.getCurrentLevel() from before the XP count, so update() can tell
     * whether the count raised the player level and a chest should open.
     */
    public int coinsBefore;

    /**
     * Formatted once in onEnter so paint only draws strings.
     */
    public String enemiesKilledText;
    public String coinsCollectedText;
    public String healthText;
    public String totalText;

    public SpineSkeleton levelSkeleton, victorySkeleton;
    public Timer delayTimer;
    /**
     * True only while a row is counting. Each finished row clears it until delayTimer fires again.
     */
    public boolean barsStarted;
    public boolean enemiesDone;
    public boolean coinsDone;
    public boolean healthDone;
    /**
     * Set when scoreFourEvent completes; it shows the total and, together with chestReady, allows
     * the resume button.
     */
    public boolean scoreCounting;
    public Bone enemiesKilledBone;
    public Bone enemiesKilledScoreBone;
    public Bone coinCollectedBone;
    public Bone coinCollectedScoreBone;
    public Bone healthRemainingBone;
    public Bone healthRemainingScoreBone;
    public Bone totalScoreBone;
    public Bone levelNumberBone;
    public Bone barBone;
    public Bone backgroundBone;
    public Bone dailyBestBone;
    /**
     * Set by onAdFailed. From then on, update() moves the doubleCoins bone off screen and slides
     * the nextLevel bone to x 20 every frame.
     */
    public boolean doubleCoinsClaimed;
    /**
     * True while XP from scoreValue still has to be applied to the player; update() clears it when
     * the count ends and sets it again after each level-up.
     */
    public boolean nextLevelPending;
    /**
     * Gates the next-level and double-coins attachments and the resume touch.
     */
    public boolean chestReady;
    public Bitmap barBitmap, fillBitmap, barBaseBitmap, xpBitmap;
    /**
     * fillWidth is the target horizontal scale of the fill bitmap, and fillAmount is the drawn
     * scale that eases toward it.
     */
    public float fillWidth, fillAmount;
    public float fillRatio;
    /**
     * A value of 0 or less hides the daily-best text and the highestScore attachment.
     */
    public int leaderboardScore;
    public GameFont font;

    protected ScreenLevelClear() {
        // No id and no parent view are passed to the base Screen.
        super(0, null);
    }

    @Override
    public void loadResources() {
        // The package loads before the four bitmaps that are taken from it.
        Bitmap.loadPackage("Images/GUI/TabbedView/packed/package");

        barBitmap = new Bitmap("Images/GUI/TabbedView/packed/bar.png");
        fillBitmap = new Bitmap("Images/GUI/TabbedView/packed/fill.png");
        barBaseBitmap= new Bitmap("Images/GUI/TabbedView/packed/barBase.png");
        xpBitmap= new Bitmap("Images/GUI/TabbedView/packed/xp.png");

        levelSkeleton = new SpineSkeleton(this, BitmapCacher.levelClearSkeleton);
        // The level skeleton is centered on screen; the victory skeleton is placed below relative
        // to it.
        levelSkeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);
        levelCollision = new CollisionSpine(levelSkeleton.skeleton);


        // These updates come before any bone is read: victoryBone's world position places the
        // victory skeleton further down.
        levelSkeleton.update();
        levelSkeleton.update();
        levelSkeleton.update();

        levelSkeleton.skeleton.findBone("currentLevel");

        enemiesKilledBone = levelSkeleton.skeleton.findBone("enemiesKilled");
        enemiesKilledScoreBone = levelSkeleton.skeleton.findBone("enemiesKilledScore");

        coinCollectedBone = levelSkeleton.skeleton.findBone("coinCollected");
        coinCollectedScoreBone = levelSkeleton.skeleton.findBone("coinCollectedScore");

        healthRemainingBone = levelSkeleton.skeleton.findBone("healthRemaining");
        healthRemainingScoreBone = levelSkeleton.skeleton.findBone("healthRemainingScore");

        totalScoreBone = levelSkeleton.skeleton.findBone("totalScore");
        barBone = levelSkeleton.skeleton.findBone("bar");
        dailyBestBone = levelSkeleton.skeleton.findBone("dailyBest");

        backgroundBone =levelSkeleton.skeleton.findBone("bg");

        highestScoreSlot = levelSkeleton.skeleton.findSlot("highestScore");
        // Cached so update() can switch the highestScore slot between this attachment and none
        // every frame.
        highestScoreValue = levelSkeleton.skeleton.getAttachment("highestScore", "highestScore");


        Bone victoryBone =  levelSkeleton.skeleton.findBone("victoryBone");



        victorySkeleton = new SpineSkeleton(this, BitmapCacher.victoryDefeatedSkeleton);
        victorySkeleton.skeleton.setPosition(victoryBone.getWorldX(), victoryBone.getWorldY());
        victoryCollision = new CollisionSpine(victorySkeleton.skeleton);

        // The "Mission N Completed" text is drawn at this bone of the victory skeleton, not the
        // level skeleton.
        levelNumberBone = victorySkeleton.skeleton.findBone("levelNumber");



        SoundManager.stopAll();
        try {
            font = Game.fontNewWhite;
        } catch (Exception e) {
            e.printStackTrace();
        }
        centerPoint = new Point(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        // Left edges of the five rating stars, 74 px apart on one row (171, 245, 319, …).
        // isPointInside treats y as the vertical center of the star.
        starPoint1 = new Point(171, 690);
        starPoint2 = new Point(245, 690);
        starPoint3 = new Point(319, 690);
        starPoint4 = new Point(393, 690);
        starPoint5 = new Point(467, 690);
        startTimer = new Timer(2);
        startTimer.stop();
        buttonPoint = new Point(358,816);
        // The inherited selector; update() advances it each frame while it is non-null.
        buttonSelector = new ButtonSelector();

    }

    public static void reset() {
    }

    @Override
    public void paintBackground(PolygonBatch batch) {
        PolygonMap.getInstance().paint(batch);
    }

    public static void clearState() {

    }

    public static void resetAll() {

    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    /**
     * disposed is true only while the body runs, so a nested dispose() call returns at once. It is
     * reset to false at the end, so a later dispose runs again, and the nulled fields then skip
     * their dispose calls.
     */
    @Override
    public void dispose() {
        if (disposed) {
            return;
        }

        disposed = true;


        if (skeletonResources != null) {
            skeletonResources.dispose();
        }
        skeletonResources = null;

        if (centerPoint != null) {
            centerPoint.dispose();
        }
        centerPoint = null;

        if (starPoint1 != null) {
            starPoint1.dispose();
        }
        starPoint1 = null;

        if (starPoint2 != null) {
            starPoint2.dispose();
        }
        starPoint2 = null;

        if (starPoint3 != null) {
            starPoint3.dispose();
        }
        starPoint3 = null;

        if (starPoint4 != null) {
            starPoint4.dispose();
        }
        starPoint4 = null;

        if (starPoint5 != null) {
            starPoint5.dispose();
        }
        starPoint5 = null;


        if (startTimer != null) {
            startTimer.dispose();
        }
        startTimer = null;

        if (buttonPoint != null) {
            buttonPoint.dispose();
        }
        buttonPoint = null;

        super.dispose();
        disposed = false;
    }

    @Override
    public void paint(PolygonBatch batch) {
        // Black fill that reaches 150 px above and below the screen (y from -150, height
        // screenHeight+300), so margins outside the layout stay dark.
        Bitmap.drawFilledRect(batch,0,-150,GameManager.screenWidth,GameManager.screenHeight+300,0,0,0,255);
        SpineSkeleton.drawSkeleton(batch, levelSkeleton.skeleton);

        SpineSkeleton.drawSkeleton(batch,victorySkeleton.skeleton);

        if(leaderboardScore > 0){
            Game.fontNewWhite.drawStringColored(batch,""+leaderboardScore,dailyBestBone.getWorldX(),dailyBestBone.getWorldY(),dailyBestBone.getScaleX(),255, 245, 132,255);
        }

        // Counters draw every frame from 0 upward; a row's point value appears only once its
        // counter is complete and its done flag is set.
        enemiesKilledValue.draw(batch, enemiesKilledBone);
        coinsCollectedValue.draw(batch, coinCollectedBone);
        healthValue.draw(batch, healthRemainingBone);

        if (enemiesKilledValue.isComplete() && enemiesDone) {
            Game.fontNewWhite.drawStringColored(batch,""+enemiesKilledText, enemiesKilledScoreBone.getWorldX(), enemiesKilledScoreBone.getWorldY(), enemiesKilledScoreBone.getScaleX() * 0.9f,242, 224, 78,255);
        }
        if (coinsCollectedValue.isComplete() && coinsDone) {
            Game.fontNewWhite.drawStringColored(batch,""+coinsCollectedText, coinCollectedScoreBone.getWorldX(), coinCollectedScoreBone.getWorldY(), coinCollectedScoreBone.getScaleX() * 0.9f,242, 224, 78,255);
        }
        if (healthValue.isComplete() && healthDone) {
            Game.fontNewWhite.drawStringColored(batch,""+healthText, healthRemainingScoreBone.getWorldX(), healthRemainingScoreBone.getWorldY(), healthRemainingScoreBone.getScaleX() * 0.9f,242, 224, 78,255);
        }
        // The grand total appears only after scoreFourEvent completes.
        if (scoreCounting) {
            Game.fontNewWhite.drawString(batch,""+totalText, totalScoreBone.getWorldX(), totalScoreBone.getWorldY(), totalScoreBone.getScaleX() * 0.9f);
        }

        // Level numbers are zero-based, so level 0 shows as "Mission 1 Completed".
        Game.fontNewWhite.drawStringAtBone(batch,"Mission "+(LevelInfo.getCurrentLevel().getLevelNumber() + 1) +" Completed", levelNumberBone);

        // With a pending level or at max player level there is no XP bar or chest. This matches
        // onEnter, which sets chestReady at once in the same cases.
        if (ScreenLoading.hasPendingLevel() || PlayerDataManager.isMaxLevel()) {
            levelSkeleton.skeleton.setAttachment("chestBg", null);
        } else {
            drawScoreBars(batch);
            abilityChest.render(batch);
        }

        if (showingRating){
            // Dims everything behind the dialog at alpha 100 over a rect 140% of the screen,
            // shifted 20% up and left so it covers all margins.
            Bitmap.drawFilledRect(batch, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f,GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f,0,0,0,100);
            drawRatingDialog(batch);
        }

        if (Debug.debugMode) {
            debugRect.draw(batch);
            debugButton.paint(batch);
        }
    }

    @Override
    public void update() {
        if (backgroundBone != null) {
            // Shrinks the background to the height left after the top and bottom margins. For
            // example, with horizontalMargin 40 the scale is (1280 − 80) / 1280 = 0.9375.
            backgroundBone.setScaleY((1280.0f - GameManager.horizontalMargin * 2.0f) / 1280.0f);
        }
        debugRect.setScale((1280.0f - GameManager.horizontalMargin * 2.0f) / 1280.0f);
        if(leaderboardScore <= 0){
            highestScoreSlot.setAttachment(null);
        }else{
            highestScoreSlot.setAttachment(highestScoreValue);
        }


        if(doubleCoinsClaimed){
            levelSkeleton.skeleton.findBone("doubleCoins").setPosition(1000,1000);
            Bone bone = levelSkeleton.skeleton.findBone("nextLevel");
            bone.setPosition(20,bone.getY());

        }

        if (buttonSelector != null) {
            buttonSelector.update();
        }

        // When the 0.5 s delay ends, counting of the next unfinished row starts with looping sound
        // 367 and the timer stops until a row animation restarts it.
        if (delayTimer.update()) {
            barsStarted = true;
            delayTimer.stop();
            SoundManager.playSound(367, true);
        }

        // the three score rows count up one after another
        if (barsStarted) {
            // When a counter reaches its target, the row is marked done, counting pauses, and that
            // row's animation plays. Its completion, in onAnimationComplete, restarts delayTimer
            // for the next row. The health row instead ends with scoreThreeEvent, which chains to
            // scoreFourEvent.
            if (!enemiesDone) {
                if (enemiesKilledValue.update()) {
                    enemiesDone = true;
                    barsStarted = false;
                    levelSkeleton.setAnimation(scoreOneEvent,false);
                    SoundManager.stopSound(367);
                    SoundManager.playSound(223, false);
                }
            } else {
                if (!coinsDone) {
                    if (coinsCollectedValue.update()) {
                        coinsDone = true;
                        barsStarted = false;
                        levelSkeleton.setAnimation(scoreTwoEvent,false);
                        SoundManager.stopSound(367);
                        SoundManager.playSound(223, false);
                    }
                } else {
                    if (!healthDone) {
                        if (healthValue.update()) {
                            healthDone = true;
                            barsStarted = false;
                            levelSkeleton.setAnimation(scoreThreeEvent,false);
                            SoundManager.stopSound(367);
                            SoundManager.playSound(223, false);
                        }
                    }
                }
            }
        }

        // XP phase. The counter stops at its target or on reaching the XP needed for the next
        // level. Example: 80 of 100 XP and a grand total of 50 gives a counter from 80 to 130. If
        // a step lands on 100, 20 is added, and when a level-up is allowed a new counter runs from
        // 0 to the remaining 30.
        if (nextLevelPending && !ScreenLoading.hasPendingLevel()) {

            if (scoreValue.update() || scoreValue.getCurrent() >= PlayerDataManager.getXpForNextLevel()) {
                PlayerDataManager.addXP(LevelInfo.getCurrentLevel().getLevelNumber(), scoreValue.getGained());
                nextLevelPending = false;
                if (PlayerDataManager.canLevelUp() && scoreValue.target -scoreValue.current > 0 ) {
                    PlayerDataManager.levelUp();
                    nextLevelPending = true;

                    // carry the remaining XP over into the next player level
                    float remaining =scoreValue.target - scoreValue.current;


                    // The two-argument constructor makes start 0, so getGained on this counter
                    // returns all of its progress.
                    scoreValue = new IncrementingValue(0, remaining);

                } else {
                    // If the player level changed since coinsBefore was taken and is not the max,
                    // a common-tier chest opens. Otherwise the buttons are allowed at once.
                    if (PlayerDataManager.getCurrentLevel() != coinsBefore && !PlayerDataManager.isMaxLevel()) {
                        abilityChest.initForTier(Constants.tier.common);
                    } else {
                        chestReady = true;
                    }
                    // The counter is pinned to the stored XP, so the bar shows saved progress and
                    // later frames no longer move it.
                    scoreValue.reset();
                    scoreValue.current =PlayerDataManager.getCurrentXP();
                    scoreValue.target = PlayerDataManager.getCurrentXP();
                    PlayerDataManager.saveStats();
                }

            }

        }

        // The next-level button reads "exit" while a level is pending and "nextLevel" otherwise;
        // both buttons stay hidden until the total is shown and chestReady is set.
        if (chestReady && (scoreCounting)) {
            if (ScreenLoading.hasPendingLevel()) {
                levelSkeleton.skeleton.setAttachment("nextLevel", "exit");
            } else {
                levelSkeleton.skeleton.setAttachment("nextLevel", "nextLevel");
            }

            levelSkeleton.skeleton.setAttachment("doubleCoins", "doubleCoins");
        } else {
            levelSkeleton.skeleton.setAttachment("nextLevel", null);

            levelSkeleton.skeleton.setAttachment("doubleCoins", null);
        }
        abilityChest.onHide();
        ScoreManager.updateCombo();
        levelSkeleton.update();
        levelCollision.update();


        // Called every frame so fillAmount keeps easing toward the current counter value.
        updateFill(1);

        victorySkeleton.update();
        victoryCollision.update();

    }

    @Override
    public void receiveString(String string) {

    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {

    }

    @Override
    public void keyPressed(int cause) {

    }

    /**
     * Acts only on a release inside the close button while the dialog is open. The try covers only
     * the analytics logging. Rating 0 closes the dialog, 1 to 4 send BadRating and show a
     * thank-you message, and 5 opens the store rating page.
     */
    @Override
    public void pointerReleased(int pointer, int x, int y) {
        if (showingRating){
            if (closeButton.contains(x, y)) {
                int promptCount = Integer.parseInt(Storage.getValue("rateMePromptCount", "1"));
                try {
                    DictionaryKeyValue params = new DictionaryKeyValue();
                    params.put("UserRating", userRating + "");
                    params.put("promptCount", promptCount);
                    params.put("currency", PlayerWallet.getBalance(1) + "");
                    GameView currentView = GameManager.currentView;
                    // The level name is added only when the current view's id is 500.
                    if (currentView != null && currentView.viewId == 500) {
                        params.put("level", LevelInfo.getCurrentLevel().getName() + "");
                    }
                    params.put("unlockedLevel", LevelInfo.getMaxUnlockedLevel());
                    AnalyticsManager.logEvent("RateApp", params, false);
                } catch (Exception e) {
                    Debug.log("Error while logging event");
                }
                Storage.putValue("rateApp", "rated");

                showingRating = false;
                switch (userRating) {
                    case 0:
                        hideRating();
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        sendBadRating();
                        PlatformService.showMessage("Sky Fighters", "Thank you for rating.");
                        break;
                    case 5:
                        GameGDX.instance.platformUtilities.openRatingPage();
                        hideRating();
                        break;
                }
                // The prompt count is stored as a string and read back with a default of "1", so
                // the first close stores "2".
                int rateMePromptCount = promptCount + 1;
                Storage.putValue("rateMePromptCount", rateMePromptCount + "");
            }
        }
    }

    /**
     * Logs a separate BadRating event with the same fields as RateApp, minus the level name; any
     * exception is logged and dropped.
     */
    public final void sendBadRating() {
        try {
            int promptCount = Integer.parseInt(Storage.getValue("rateMePromptCount", "1"));
            DictionaryKeyValue params = new DictionaryKeyValue();
            params.put("UserRating", userRating + "");
            params.put("promptCount", promptCount);
            params.put("currency", PlayerWallet.getBalance(1) + "");
            params.put("unlockedLevel", LevelInfo.getMaxUnlockedLevel());
            AnalyticsManager.logEvent("BadRating", params, false);
        } catch (Exception e) {
            Debug.log("Error while logging event");
        }
    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
        // The chest gets the first chance at a touch and consumes it. Nothing in this block sets
        // showingRating, so at most one of the two blocks below runs per touch.
        if (!showingRating) {
            if (abilityChest.onTouch(x, y)) {
                return;
            }
            String box = levelCollision.getBoundingBoxName(x, y);
            if (box.equals("resume_box") && (scoreCounting) && chestReady) {
                // Navigation happens when this animation ends, in onAnimationComplete, not on the touch
                // itself.
                levelSkeleton.playAnimation(resumeEvent, 1);
            } else if (box.equals("doubleCoins_box") && doubleCoinsAvailable) {
                // Like resume, the double-coins action runs when this animation completes; that
                // completion starts the rewarded ad.
                levelSkeleton.playAnimation(doubleCoinsEvent, 1);
            }
            // Debug only: restarts the XP phase from the player's current XP with grandTotal to
            // add, after granting 100000 XP through addXP with level 0.
            if (debugButton.contains(x,y) && Debug.debugMode) {
                chestReady = false;
                scoreCounting = false;
                nextLevelPending = true;

                coinsBefore = PlayerDataManager.getCurrentLevel();
                scoreValue = new IncrementingValue(PlayerDataManager.getCurrentXP(), PlayerDataManager.getCurrentXP() + grandTotal);

                PlayerDataManager.addXP(0, 100000);
            }
        }
        if (showingRating) {
            // Stars are tested from left to right and the first hit wins.
            if (isPointInside(x, y, starPoint1, BitmapCacher.rateUsFullBitmap)) {
                setRating(1);
            } else if (isPointInside(x, y, starPoint2, BitmapCacher.rateUsFullBitmap)) {
                setRating(2);
            } else if (isPointInside(x, y, starPoint3, BitmapCacher.rateUsFullBitmap)) {
                setRating(3);
            } else if (isPointInside(x, y, starPoint4, BitmapCacher.rateUsFullBitmap)) {
                setRating(4);
            } else if (isPointInside(x, y, starPoint5, BitmapCacher.rateUsFullBitmap)) {
                setRating(5);
            } else if (closeButton.contains(x, y)) {
                Game.playClickSound();
                closeButton.press();
            }
        }
    }

    public final void setRating(int rating) {
        userRating = rating;
        Game.playClickSound();
    }


    /**
     * Open bounds: x strictly between the left edge and left edge + width, and y strictly within
     * half the height above or below p1.y. For star 1 at (171, 690) with a 60×60 bitmap, x 172–230
     * and y 661–719 hit.
     */
    public final boolean isPointInside(int x, int y, Point p1, Bitmap bitmap) {
        if (!(x > p1.x && x < p1.x + bitmap.getWidth())) {
            return false;
        }
        if (!(y > p1.y - bitmap.getHeight() / 2 && y < p1.y + bitmap.getHeight() / 2)) {
            return false;
        }
        return true;
    }

    @Override
    public void keyReleased(int button) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void pointerMoved(int x, int y) {

    }

    @Override
    public void onEnter() {
        Game.enableTabs();
        // Set up front when no chest can follow, so the buttons appear as soon as the total is
        // shown.
        chestReady = ScreenLoading.hasPendingLevel() || PlayerDataManager.isMaxLevel();
        DynamicDifficulty.onWin();
        // The map bundle for the current level is loaded unless Game.interstitialFrequency equals
        // -999.
        if(Game.interstitialFrequency != -999){
            AssetsBundleManager.loadBundle(LevelInfo.getMapPath(LevelInfo.getCurrentLevel()));
        }
        GameData.save();
        // Stored as a percentage. For example, 30 kills of 40 enemies gives 75, and a
        // fixed-completion level gives 100.
        LevelInfo.setCompletionPercent(getProgressRatio() * 100);

        if (!Game.adsRemoved) {
            // The "middle" ad is cached only when ads are not removed and it is neither loading
            // nor ready.
            if (!AdManager.isAdLoading("middle")) {
                if (!AdManager.isAdReady("middle")) {
                    AdManager.cacheAd("middle");
                }
            }
        }

        ScoreManager.sendCurrencySource("levelClear", ScoreManager.getCoinsCollected(), LevelInfo.getCurrentLevel().getName(), "regular");
        MusicManager.stop();
        InputToGameMapper.setMenuMode(true);
        LevelInfo.getCurrentLevel().setCompleted(true);
        // Unlocks the next level unless this is the last index in the level list.
        if (LevelInfo.getCurrentLevel().getLevelNumber() < ViewLevelSelect.totalLevels - 1) {
            LevelInfo.unlockNextLevel();
        }
        levelSkeleton.setAnimation(idleAnim, true);

        // The stored star count for this level, default "0", picks the animation named
        // "<count>Star". For example, a stored "3" plays "3Star".
        starEvent = PlatformService.getIdFromName(Integer.parseInt(Storage.getValue("LevelStarInfo_LevelCurrent" + LevelInfo.getCurrentLevel().getLevelNumber(), "0")) + "Star");
        victorySkeleton.setAnimation(starEvent,false);

        boolean hdapp = PlatformService.isHdApp();
        // The rating dialog opens on entry, only in the HD app and only from rateMeLevel
        // onward.
        showingRating = hdapp && LevelInfo.getCurrentLevel().getLevelNumber() >= Game.rateMeLevel;
        logLevelClear();

        // The enemy row counts kills, or 1 on a fixed-completion level, and is worth count ×
        // enemyKillScore points.
        int enemiesKilledCount = getCompletionCount();
        int totalEnemyKillScore = enemiesKilledCount * ScoreManager.enemyKillScore;
        enemiesKilledValue = new IncrementingValue(enemiesKilledCount);


        // A positive "reward" in the level JSON replaces the collected coins, and is doubled while
        // the doubleCoins ability is active. A reward of "50" thus becomes 100 coins. A
        // JSONException, such as a missing key, keeps the collected coins.
        JSONObject json = LevelInfo.getCurrentLevel().levelData;
        int reward = ScoreManager.getCoinsCollected();
        if (json != null) {
            try {
                int extraReward = Integer.parseInt(json.getString("reward"));
                if (extraReward > 0) {
                    if (AbilityManager.isAbilityActive("doubleCoins")) {
                        extraReward *= 2;
                    }
                    ScoreManager.setCoinsCollected(extraReward);
                    reward = extraReward;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        int totalCoinCollectScore = ScoreManager.getCoinsCollected() * ScoreManager.coinScore;

        // Coins are credited to the wallet once, here on entry; onAdFailed adds the same amount
        // again.
        PlayerWallet.addCurrency(ScoreManager.getCoinsCollected(), 1);
        coinsCollectedValue = new IncrementingValue(reward);

        Entity playerEntity = ViewGameplay.playerManager.getPlayer();


        float healthRemaining = playerEntity.health;
        float maxHealth = playerEntity.maxHealth;
        float healthRatio = healthRemaining / maxHealth;
        // health is shown out of 10 unless the max HP was raised by an ability
        if(maxHealth != 10 && !AbilityManager.isAbilityActive("increaseMaxHP")  && !AbilityManager.isAbilityActive("increaseMaxHPAndDamage"))
            healthRemaining = healthRatio * 10;

        // Example: max health 20 with 15 left gives a ratio of 0.75, shown as 7.5. The row score
        // truncates that to 7 × healthScore.
        healthValue = new IncrementingValue(healthRemaining);
        int totalHealthRemainingScore = ((int)healthRemaining) * ScoreManager.healthScore;

        grandTotal = totalEnemyKillScore + totalCoinCollectScore + totalHealthRemainingScore;

        // The score counter spans the current XP to that XP + grandTotal. scoreCounting stays
        // false until scoreFourEvent completes.
        coinsBefore = PlayerDataManager.getCurrentLevel();
        scoreValue = new IncrementingValue(PlayerDataManager.getCurrentXP(), PlayerDataManager.getCurrentXP() + grandTotal);
        scoreCounting = false;

        enemiesKilledText = Utility.formatNumber((int)totalEnemyKillScore);
        coinsCollectedText = Utility.formatNumber((int)totalCoinCollectScore);
        healthText = Utility.formatNumber((int)totalHealthRemainingScore);
        totalText = Utility.formatNumber((int)grandTotal);

        // Created here but started only by the track-9 animation event or a finished row
        // animation. update() polls it every frame, so onEnter must run before update.
        delayTimer = new Timer(0.5f);


        updateFill(1);

        // The first entry's score is used as the top score. Beating it flags a new high score,
        // queues pendingScore and awards a golden trophy. With no list, pendingScore is set
        // without a trophy.
        ArrayList<LeaderBoardInfoScore> captureValues = ViewLeaderBoard.getScoresForLevel(LevelInfo.getCurrentLevel().getLevelNumber());
        if (captureValues != null) {



            leaderboardScore = captureValues.get(0).score;
            if (grandTotal > leaderboardScore) {
                ViewLeaderBoard.setNewHighScore(true);
                pendingScore = grandTotal;
                PlayerDataManager.incrementGoldenTrophies();
            }
        }else {
            pendingScore = grandTotal;
        }

        // The level's top score is updated with this run's total whether or not it beat the
        // leaderboard.
        PlayerDataManager.updateLevelTopScore(LevelInfo.getCurrentLevel().getLevelNumber(), grandTotal);
        PlayerDataManager.saveStats();
    }

    @Override
    public void onExit() {
    }

    @Override
    public void receiveStrings(int purchageID, int resultId, String[] status) {

    }

    /**
     * Returns 0 with no current level, 1 on a fixed-completion level, and otherwise the kill count
     * cast to int.
     */
    public int getCompletionCount() {
        Level level = LevelInfo.getCurrentLevel();
        if (level == null) {
            return 0;
        }
        if (level.fixedCompletion) {
            return 1;
        } else {
            return (int) ScoreManager.getEnemyKills();
        }
    }

    /**
     * Returns 0 with no current level and 1 on a fixed-completion level; otherwise kills divided
     * by the total number of enemies.
     */
    public float getProgressRatio() {
        Level level = LevelInfo.getCurrentLevel();
        if (level == null) {
            return 0;
        }
        if (level.fixedCompletion) {
            return 1;
        } else {
            return ScoreManager.getEnemyKills() / ScoreManager.getTotalEnemies();
        }

    }

    /**
     * While more levels remain and this one is not flagged last, it goes to the level select with
     * the next level chosen and scores reset. Otherwise it clears the pending and current level
     * before switching to view 500. The bullet manager is disposed in both cases.
     */
    public void goToNextLevel() {
        if (LevelInfo.getCurrentLevel().getLevelNumber() < ViewLevelSelect.totalLevels - 1 && !LevelInfo.getCurrentLevel().isLastLevel) {
            showingRating = false;
            returnToLevelSelect();
            ScoreManager.reset();
            GameManager.levelChanged = true;
        } else {
            ScreenLoading.resetPendingLevel();
            LevelInfo.resetLevel();
            Game.changeView(500);
        }
        CustomBulletManager.getInstance().dispose();
    }

    /**
     * Marks the level completed and selects the next one before switching to view 500, so that
     * view opens on the new level.
     */
    public final void returnToLevelSelect() {
        ScreenLoading.resetPendingLevel();
        LevelInfo.getCurrentLevel().setCompleted(true);
        LevelInfo.selectLevel(LevelInfo.getNextLevel());
        Game.changeView(500);
    }

    public final void hideRating() {
        showingRating = false;
    }


    @Override
    public void onAnimationEvent(final int trackIndex, final float time, String eventName) {
        super.onAnimationEvent(trackIndex, time, eventName);
        // An event on track 9 starts the delay before the first row counts; one on track 21
        // reveals the new top score.
        if(trackIndex == 9){
            delayTimer.start();
        }else if(trackIndex == 21){
            if(pendingScore > 0){
                leaderboardScore = pendingScore;
            }
        }
    }

    @Override
    public void onAnimationComplete(int trackIndex) {
        // The branches are tested in this order and the first match wins. Rows one and two restart
        // the delay for the next row, row three chains to scoreFourEvent, and scoreFourEvent
        // starts the XP phase and shows the total.
        if (trackIndex == scoreOneEvent || trackIndex == scoreTwoEvent) {
            delayTimer.start();
        }
        else if(trackIndex == scoreThreeEvent){
            levelSkeleton.setAnimation(scoreFourEvent,false);

        }else if(trackIndex == scoreFourEvent){
            nextLevelPending = true;
            scoreCounting = true;
            if(pendingScore > 0){
                levelSkeleton.setAnimation(replayAnim, false);
            }else{
                levelSkeleton.setAnimation(idleAnim, true);
            }

        } else if (trackIndex == resumeEvent) {
            // Resume leads to view 505 while a level is pending; otherwise it goes to
            // goToNextLevel.
            if(ScreenLoading.hasPendingLevel()){
                Game.changeView(505);
            }else {
                goToNextLevel();
            }
        } else if (trackIndex == doubleCoinsEvent) {
            levelSkeleton.setAnimation(idleAnim, true);
            // The screen is passed as the listener, so the ad's outcome comes back to onAdFailed
            // and the other callbacks below.
            Game.showRewardedAd("levelClearDoubleCoins", this, "levelClearDoubleCoins");
        } else if(trackIndex == starEvent){
            victorySkeleton.setAnimation(PlatformService.getIdFromName("victoryStarIdle"), true);
        }else if (trackIndex == doubleCoinsReadyEvent) {
            doubleCoinsAvailable = true;
        }
    }

    @Override
    public void secondaryAnimationEvent(int index, float time, String eventName) {
        super.secondaryAnimationEvent(index, time, eventName);
    }

    /**
     * Static accessor through which IncrementingValue.draw reaches this screen's font.
     */
    public static GameFont getFont(ScreenLevelClear screenLevelClear) {
        return screenLevelClear.font;
    }

    /**
     * Logs Level_Clear with the level, the unlocked level, the wallet balance and the attempt
     * count; "lives" is always sent as "NA".
     */
    public final void logLevelClear() {
        try {
            DictionaryKeyValue params = new DictionaryKeyValue();
            params.put("lives", "NA");
            params.put("currency", PlayerWallet.getBalance(1) + "");
            params.put("level", LevelInfo.getCurrentLevel().getName() + "");
            params.put("unlockedLevel", LevelInfo.getMaxUnlockedLevel());
            params.put("attempt", ScreenLoading.attemptCount + "");
            AnalyticsManager.logEvent("Level_Clear", params, false);
        } catch (Exception e) {
            Debug.log("Error While Creating Analytics Level clear Event");
        }
    }

    public final void drawRatingDialog( PolygonBatch batch) {
        // The dialog base is centered on centerPoint. Each text line is centered at scale 1.1, so
        // its x is the center minus half of 1.1 × its width, and the first line sits 15% of the
        // base height above center.
        Bitmap.drawBitmap(batch, BitmapCacher.rateUsBaseBitmap, centerPoint.x - BitmapCacher.rateUsBaseBitmap.getWidth() / 2, centerPoint.y - BitmapCacher.rateUsBaseBitmap.getHeight() / 2);

        Game.fontMessageQueue.drawString(batch, "LOVING IT?", centerPoint.x - (Game.fontMessageQueue.getStringWidth("LOVING IT?") * 1.1f) / 2, centerPoint.y - (BitmapCacher.rateUsBaseBitmap.getHeight() * 0.15f) - (Game.fontMessageQueue.getLineHeight() * 1.1f) / 2, 1.1f);
        Game.fontMessageQueue.drawString(batch, "RATE YOUR EXPERIENCE", centerPoint.x - (Game.fontMessageQueue.getStringWidth("RATE YOUR EXPERIENCE") * 1.1f) / 2, centerPoint.y + (BitmapCacher.rateUsBaseBitmap.getHeight() * 0.0f) - (Game.fontMessageQueue.getLineHeight() * 1.1f) / 2, 1.1f);

        // Star n is full when userRating > n − 1; a rating of 3 fills stars 1 to 3 and leaves 4
        // and 5 empty.
        if (userRating > 0) {
            Bitmap.drawBitmap(batch, BitmapCacher.rateUsFullBitmap, starPoint1.x, starPoint1.y);
        } else {
            Bitmap.drawBitmap(batch, BitmapCacher.rateUsEmptyBitmap, starPoint1.x, starPoint1.y);
        }

        if (userRating > 1) {
            Bitmap.drawBitmap(batch, BitmapCacher.rateUsFullBitmap, starPoint2.x, starPoint2.y);
        } else {
            Bitmap.drawBitmap(batch, BitmapCacher.rateUsEmptyBitmap, starPoint2.x, starPoint2.y);
        }

        if (userRating > 2) {
            Bitmap.drawBitmap(batch, BitmapCacher.rateUsFullBitmap, starPoint3.x, starPoint3.y);
        } else {
            Bitmap.drawBitmap(batch, BitmapCacher.rateUsEmptyBitmap, starPoint3.x, starPoint3.y);
        }

        if (userRating > 3) {
            Bitmap.drawBitmap(batch, BitmapCacher.rateUsFullBitmap, starPoint4.x, starPoint4.y);
        } else {
            Bitmap.drawBitmap(batch, BitmapCacher.rateUsEmptyBitmap, starPoint4.x, starPoint4.y);
        }

        if (userRating > 4) {
            Bitmap.drawBitmap(batch, BitmapCacher.rateUsFullBitmap, starPoint5.x, starPoint4.y);
        } else {
            Bitmap.drawBitmap(batch, BitmapCacher.rateUsEmptyBitmap, starPoint5.x, starPoint5.y);
        }


        closeButton.paint(batch);
    }

    @Override
    public void onAdLoaded() {

    }

    /**
     * Of the three ad callbacks here, only this one grants coins. It adds the current coin count
     * to the wallet again, doubles ScoreManager's count and sets doubleCoinsClaimed. With 40
     * coins, the wallet gains another 40 and the count becomes 80.
     */
    @Override
    public void onAdFailed() {
        PlatformService.showDialog(1, "Congratulations", LocalizationManager.translate("You earned") + " " + ScoreManager.getCoinsCollected() + " " + LocalizationManager.translate("extra Coins") + ".");
        PlayerWallet.addCurrency(ScoreManager.getCoinsCollected(), 1);
        ScoreManager.setCoinsCollected(ScoreManager.getCoinsCollected() * 2);

        ScoreManager.sendCurrencySource("levelClearDoubleCoins", ScoreManager.getCoinsCollected(), LevelInfo.getCurrentLevel().getName(), "regular" );
        doubleCoinsClaimed = true;
    }

    @Override
    public void onAdClosed() {

    }

    /**
     * Draws any text centered on (x, y) at the given scale; the enemiesKilledText parameter is
     * just the string to draw.
     */
    public final void drawText(PolygonBatch batch, String enemiesKilledText, float x, float y, GameFont font2, float size, int r, int g, int b) {
        font2.drawString(enemiesKilledText, batch,  x- ((font2.getStringWidth(enemiesKilledText) * size) / 2) , y  - (font2.getLineHeight() * size) / 2, r, g, b, 255,size);
    }

    public final void updateFill(float timeMS) {

        // The most the fill bitmap can be stretched, as an x-scale: 96% of the bar width,
        // truncated, over the fill width. A 500 px bar and a 10 px fill give 480 / 10 = 48.
        fillRatio = (((int) (barBitmap.getWidth() * 0.96f)) / (fillBitmap.getWidth() * 1.f));

        // The counter's share of the XP for the next level, clamped to 0–1, times that maximum. 50
        // of 100 XP with a maximum of 48 gives a target scale of 24.
        float newFillWidth = Utility.clamp(0, 1, (scoreValue.current / ((float) PlayerDataManager.getXpForNextLevel() * 1.0f)) * 1.f) * fillRatio;
        fillWidth = newFillWidth;
        fillAmount = Utility.interpolate(fillAmount, fillWidth, timeMS);
    }


    /**
     * Layers the base, the bar, and the fill stretched by fillAmount from its left middle,
     * starting 97% of half the bar width left of the bone. The XP icon is centered on the bar's
     * left edge with the player level in yellow on top.
     */
    public final void drawScoreBars(PolygonBatch batch) {
        Bitmap.drawBitmap(batch, barBaseBitmap, barBone.getWorldX() - barBitmap.getWidth() / 2.0f, barBone.getWorldY() - barBitmap.getHeight() / 2.0f);
        Bitmap.drawBitmap(batch, barBitmap, barBone.getWorldX() - barBitmap.getWidth() / 2.0f, barBone.getWorldY() - barBitmap.getHeight() / 2.0f);
        Bitmap.drawBitmapTransformed(batch, fillBitmap, barBone.getWorldX() - (barBitmap.getWidth() / 2.0f) * 0.97f, barBone.getWorldY() - fillBitmap.getHeight() / 2.0f, 0, fillBitmap.getHeight() / 2.f, 0, fillAmount, 1.f);
        Bitmap.drawBitmap(batch, xpBitmap, barBone.getWorldX() - barBitmap.getWidth() / 2.0f - xpBitmap.getWidth() / 2.0f, barBone.getWorldY() - xpBitmap.getHeight() / 2.0f);
        drawText(batch, "" + PlayerDataManager.getCurrentLevel(), barBone.getWorldX() - barBitmap.getWidth() / 2.0f, barBone.getWorldY(), Game.fontNewWhite, barBone.getScaleX() * 0.9f, 0xff,0xff,0x00);
    }


    /**
     * An inner class, so draw can reach the enclosing screen's font. paint and update call draw
     * and update once per frame.
     */
    public class IncrementingValue {
        public float current;
        public float target;
        public float step;
        public float start;

        /**
         * Counts from 0 to the total in about 0.5 s: step = total / frames in 0.5 s. If that is 30
         * frames, a total of 45 steps by 1.5.
         */
        public IncrementingValue(float totalValue) {
            this.target = totalValue;
            this.current = 0.0f;

            this.step = this.target / Timer.secondsToFrames(0.5f);
        }

        /**
         * The XP counter: the step is a tenth of the XP for the next level per 0.2 s of frames,
         * whatever the distance. start is kept for getGained.
         */
        public IncrementingValue(float currentTotalScore, float totalScoreCount) {
            this.target = totalScoreCount;
            this.start = currentTotalScore;

            this.current = currentTotalScore;

            this.step = (((float)PlayerDataManager.getXpForNextLevel())/10)/ Timer.secondsToFrames(0.2f);
        }

        /**
         * Zeroes current and target but leaves start, so getGained afterwards is −start.
         */
        public void reset() {
            this.current = 0.0f;
            this.target = 0.0f;
        }

        public int getGained() {
            return (int) ( current - start);
        }

        public int getCurrent() {
            return (int) current ;
        }

        /**
         * Exact comparison; it holds because update() snaps current onto target.
         */
        public boolean isComplete() {
            if (current == target) {
                return true;
            }

            return false;
        }

        public void draw(PolygonBatch batch, Bone bone) {

            if(current <0){
                return;
            }
            ScreenLevelClear.getFont(ScreenLevelClear.this).drawStringColored(batch,""+(int)current, bone.getWorldX() , bone.getWorldY() , bone.getScaleX(), 255,248,215,255);
        }

        /**
         * Returns true once target is reached, snapping when within 0.1 or past it. A target of 0
         * with step 0 completes on the first call.
         */
        public boolean update() {
            current = Utility.incrementBy(current, this.step);
            if (Math.abs(current - this.target) <= 0.1f) {
                this.current = this.target;
                return true;
            } else if (current > target) {
                current = target;
                return true;
            }
            return false;
        }


    }
}
