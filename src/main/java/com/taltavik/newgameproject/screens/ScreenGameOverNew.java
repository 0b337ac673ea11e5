/*
 * Shows the level-failed screen: a Spine skeleton plays an animation chain, and the screen draws
 * the mission list, the win-streak countdown and five reward cards over the dimmed map. onEnter
 * runs once. It records the loss, reports analytics, builds the cards and starts the enter
 * animation. From then on onAnimationComplete moves the chain along: enter, three ticks, three
 * score steps, streak animations counting down, then an idle loop. The finished flag, set when
 * that chain ends or an ability is used, enables the resume button and card touches. The resume
 * and double-coins boxes start click animations, and when those complete the level restarts or the
 * screen returns to the menu.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.gs2.InfoPanelContainer;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.player.PlayerWallet;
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
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenGameOverNew extends ScreenGameOver implements AdEventListener, RewardCardListener, InfoPanelContainer {

    public Bone blueprintSlot;
    public Bone coinSlot;
    public Bone cashSlot;
    public Bone overlayEndSlot;

    public boolean showCoin, showBlueprint, showCash;
    public SkeletonResources skeletonResources;
    public SpineSkeleton skeleton, starSkeleton;
    public CollisionSpine collision, starCollision;
    public ArrayList<RewardCard> rewardCards;
    public boolean disposing = false;
    /**
     * Animation ids are resolved from names once, when the class loads. They are compared against
     * the skeleton's current or just-completed animation id.
     */
    public static final int streak1Id = PlatformService.getIdFromName("streak1");
    public static final int streak2Id = PlatformService.getIdFromName("streak2");
    public static final int streak3Id = PlatformService.getIdFromName("streak3");
    public static final int streak4Id = PlatformService.getIdFromName("streak4");
    public static final int streak5Id = PlatformService.getIdFromName("streak5");
    public static final int streak6Id = PlatformService.getIdFromName("streak6");
    public static final int score1Id = PlatformService.getIdFromName("score1");
    public static final int score2Id = PlatformService.getIdFromName("score2");
    public static final int score3Id = PlatformService.getIdFromName("score3");
    public static final int tick1Id = PlatformService.getIdFromName("tick1");
    public static final int tick2Id = PlatformService.getIdFromName("tick2");
    public static final int tick3Id = PlatformService.getIdFromName("tick3");
    /**
     * currentAnim holds the streak animation now playing in the countdown, and onAnimationComplete
     * matches completions against it; it stays 0 when there is no streak.
     */
    public int nextClickAnim, nextClickIdle2Anim, nextClickIdle3Anim,
            levelClearEnterAnim, doubleCoinsClickAnim, levelClearIdleAnim,
            levelClearIdle2EntryAnim, levelClearIdle2Anim,levelClearIdle3EntryAnim,
            levelClearIdle3Anim,currentAnim;
    public int defeatStarAnim;
    /**
     * Starts as the win streak capped at five, so it is in the range 0..5. It drops by one as each
     * streak animation starts, and it indexes rewardCards and picks the "number/N" attachment.
     */
    public int streakCount;
    public RewardCard selectedCard;
    public Bone numberSlot;
    /**
     * Set once the countdown ends or an ability is used; gates the resume box, the card touches
     * and the overlay Y passed to cards.
     */
    public boolean finished;
    /**
     * Set in order by the completion of levelClearEnter, tick1 and tick2; update turns each flag
     * into a "cross" attachment.
     */
    public boolean tick1Done;
    public boolean tick2Done;
    public boolean tick3Done;

    public AbilityInfoPanel abilityInfoPanel;

    /**
     * Guards onEnter so the streak, cards and analytics report are set up only on the first entry.
     */
    public boolean initialized;
    public Bone task1Slot, task2Slot, task3Slot, victoryBoneSlot, levelNumberSlot;
    public TextBox missionText, healthText, enemiesText;

    public ScreenGameOverNew(int id, GameView v) {
        super(id, v, "ScreenGameOver");

        nextClickAnim =PlatformService.getIdFromName("nextClick");
        nextClickIdle2Anim = PlatformService.getIdFromName("nextClick_Idle2");
        nextClickIdle3Anim = PlatformService.getIdFromName("nextClick_Idle3");
        levelClearEnterAnim = PlatformService.getIdFromName("levelClearEnter");
        doubleCoinsClickAnim = PlatformService.getIdFromName("doubleCoinsClick");
        levelClearIdleAnim = PlatformService.getIdFromName("levelClearIdle");
        levelClearIdle2EntryAnim =  PlatformService.getIdFromName("levelClearIdle2_entry");
        levelClearIdle2Anim =   PlatformService.getIdFromName("levelClearIdle2");
        levelClearIdle3EntryAnim =  PlatformService.getIdFromName("levelClearIdle3_entry");
        levelClearIdle3Anim =   PlatformService.getIdFromName("levelClearIdle3");

        // Victory bitmaps are loaded before initialize builds the skeletons, and victory sounds
        // are loaded afterwards.
        BitmapCacher.loadVictoryScreens();
        initialize();
        SoundManager.loadVictory();
        missionText = new TextBox(Game.fontWhiteChaotic, 200, "COMPLETE MISSION", 1, 1, 1, 2);
        missionText.scale = 1;

        // The health percent is truncated, not rounded: a ratio of 0.755 gives 75, so the text
        // reads "STAY ABOVE 75% HEALTH"; update rebuilds this text every frame.
        healthText = new TextBox(Game.fontWhiteChaotic, 200, "STAY ABOVE "+  ((int) (PlayerDataManager.getHealthRatio(LevelInfo.getCurrentLevel().getLevelNumber()) * 100)) +"% HEALTH", 1, 1, 1, 2);
        healthText.scale =1;

        // Placeholder only; update replaces this text each frame with getObjectiveText.
        enemiesText = new TextBox(Game.fontWhiteChaotic, 200, "DESTROY  " + (int)  (PlayerDataManager.getEnemiesKilledRatio(LevelInfo.getCurrentLevel().getLevelNumber()) * 100) + "% ENEMIES", 1, 1, 1, 2);
        enemiesText.scale =1;

    }

    @Override
    public void initialize() {
        Bitmap.loadPackage("Images/GUI/TabbedView/packed/package");
        // The skeleton is first placed at the screen centre; update moves it each frame, and the
        // bones fetched here are kept and read at their current world positions.
        skeleton = new SpineSkeleton(this, BitmapCacher.gameOverSkeleton);
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f);
        collision = new CollisionSpine(skeleton.skeleton);
        skeleton.update();
        skeleton.update();
        skeleton.update();
        blueprintSlot = skeleton.skeleton.findBone("bluePrint");
        coinSlot = skeleton.skeleton.findBone("coin");
        cashSlot = skeleton.skeleton.findBone("cash");
        skeleton.skeleton.findBone("bg");
        overlayEndSlot = skeleton.skeleton.findBone("overlayEnd");

        task1Slot = skeleton.skeleton.findBone("task1");
        task2Slot = skeleton.skeleton.findBone("task2");
        task3Slot = skeleton.skeleton.findBone("task3");

        victoryBoneSlot =skeleton.skeleton.findBone("victoryBone");


        // Second skeleton for the defeat star; update pins it to the victoryBone of the main
        // skeleton, and its levelNumber bone carries the "FAILED" caption.
        starSkeleton = new SpineSkeleton(this, BitmapCacher.victoryDefeatedSkeleton);
        starCollision = new CollisionSpine(starSkeleton.skeleton);
        levelNumberSlot = starSkeleton.skeleton.findBone("levelNumber");


        SoundManager.loadGameOver();
        try {
            GameFont font = Game.fontNewWhite;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void paintBackground(PolygonBatch g) {
        PolygonMap.getInstance().paint(g);
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void paint(PolygonBatch g) {
        // Black overlay at alpha 210 dims the map painted by paintBackground; it runs from y -250
        // to screenHeight + 50, so it overhangs both edges.
        Bitmap.drawFilledRectInt(g, 0, -250, GameManager.screenWidth, GameManager.screenHeight+300, 0, 0, 0, 210);
        if (!ConfettiGenerator.isDestroyed()) {
            ConfettiGenerator.getInstance().render(g);
        }
        SpineSkeleton.renderSkeletonAtOrigin(g, skeleton.skeleton, true);
        // 770/771 are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, which restores normal alpha
        // blending before the star skeleton is drawn; it is set again at the end of paint.
        g.setBlendFunction(770,771);
        SpineSkeleton.renderSkeleton(g, starSkeleton.skeleton);
        // Render blueprint "0" if shown
        if (showBlueprint) {
            Game.fontNewWhite.drawStringAtBone(g, "0", blueprintSlot);
        }
        // Render cash "0" if shown
        if (showCash) {
            Game.fontNewWhite.drawStringAtBone(g, "0", cashSlot);
        }
        if (showCoin) {
            // Render coin "0" if shown
            Game.fontNewWhite.drawStringAtBone(g, "0",coinSlot);
        }
        // numberSlot is assigned in onEnter, so this draw relies on onEnter having run first.
        Game.fontNewWhite.drawStringAtBone(g, streakCount + "", numberSlot);
        // Bonus (modified) levels get a fixed caption; otherwise the zero-based level number is
        // shown one-based, so index 0 reads "LEVEL 1 FAILED".
        if(LevelInfo.getCurrentLevel().modified) {
            Game.fontOrangeChaotic.drawStringAtBone(g, "BONUS LEVEL FAILED",  levelNumberSlot);
        } else {
            Game.fontOrangeChaotic.drawStringAtBone(g, "LEVEL " + (LevelInfo.getCurrentLevel().getLevelNumber() + 1) + " FAILED",  levelNumberSlot);
        }
        // The selected card is skipped here and painted after the task texts, so it sits on top;
        // cards get the overlayEnd bone's Y once finished, and -999 before that.
        for (int i = 0; i < rewardCards.size(); i++) {
            RewardCard rewardCard = rewardCards.get(i);
            if (selectedCard == null || !rewardCard.equals(selectedCard)) {
                RewardCard card = rewardCards.get(i);
                card.paint(g, true, finished ? overlayEndSlot.getWorldY() : -999);
            }
        }
        missionText.draw(g, task1Slot.getWorldX(), task1Slot.getWorldY(), 1, 255,255,255,150);
        healthText.draw(g, task2Slot.getWorldX(), task2Slot.getWorldY(), 1, 255,255,255,150);
        enemiesText.draw(g, task3Slot.getWorldX(), task3Slot.getWorldY(), 1, 255,255,255,150);


        if (selectedCard != null) {
            selectedCard.paint(g, true, finished ?overlayEndSlot.getWorldY() :  -999);
        }

        if (abilityInfoPanel != null) abilityInfoPanel.paint(g);
        g.setBlendFunction(770,771);
    }

    @Override
    public void pointerDragged(int key, int x, int y) {

    }


    @Override
    public void onAdFailed() {

    }

    @Override
    public void pointerPressed(int key, int x, int y) {
        String rect = collision.getBoundingBoxName(x,y);
        // The local currentAnim below is the skeleton's playing animation, not the field. The
        // nextClick variant matching the idle loop is started, and its completion restarts the
        // level; in any other animation, a press does nothing.
        if (rect.equals("resume_box") && finished){

            int currentAnim = skeleton.currentAnimation;
            if(currentAnim == levelClearIdle2Anim) {
                skeleton.setAnimation(nextClickIdle2Anim,1);
            } else if(currentAnim == levelClearIdle3Anim) {
                skeleton.setAnimation(nextClickIdle3Anim,1);
            }
        }else if (rect.equals("doubleCoins_box")){
            skeleton.setAnimation(doubleCoinsClickAnim,1);
        }
        // The box checks above still run even while the panel is open.
        if (abilityInfoPanel != null) {
            if (selectedCard != null) {
                selectedCard.handlePanelTouch(x, y); // Handle button interaction if panel is active
            }
            return; // Do not allow other elements to respond when the panel is open
        }
        boolean touchedRewardCard = false;
        // |= is not short-circuit, so every card's onTouch runs even after one has reported a hit.
        if (finished) {
            for (int i = 0; i < rewardCards.size(); i++) {
                RewardCard rewardCard = rewardCards.get(i);
                touchedRewardCard |= rewardCard.onTouch(x, y);
            }
        }

        // A touch that hit no card and was not taken by the selected card flips that card back.
        // This only happens once finished, and only while the card is interactive or still in its
        // click animation.
        if (!touchedRewardCard && selectedCard != null) {
            if (!selectedCard.onTouch(x, y) && finished) {
                if (selectedCard.isInteractive() || selectedCard.skeleton.currentAnimation == selectedCard.clickAnim) {
                    selectedCard.toggleFlip(true);
                }
            }
        }
    }

    @Override
    public void pointerMoved(int x, int y) {

    }

    @Override
    public void pointerReleased(int key, int x, int y) {
        // If the panel is open, check if the touch is outside the panel and close it
        if (abilityInfoPanel != null) {
            // The panel is only asked to close here; update drops the reference once its exit
            // animation reports exitComplete.
            if (!abilityInfoPanel.contains(x, y, false)) {
                abilityInfoPanel.close(); // Close the panel
            }
        }
    }

    @Override
    public void update() {
        // Text scales copy each task bone's X scale, so the mission lines grow and shrink with the
        // skeleton animation.
        missionText.setScale(task1Slot.getScaleX());
        healthText.setText("STAY ABOVE "+  ((int) (PlayerDataManager.getHealthRatio(LevelInfo.getCurrentLevel().getLevelNumber()) * 100)) +"% HEALTH");
        healthText.setScale(task2Slot.getScaleX());
        enemiesText.setText(getObjectiveText());
        enemiesText.setScale(task3Slot.getScaleX());
        if (abilityInfoPanel != null ) {
            if(abilityInfoPanel.exitComplete) {
                abilityInfoPanel = null;
            } else {
                abilityInfoPanel.update();
            }
        }

        // All three tick attachments are cleared each frame and then restored from the flags, so a
        // cross appears only after its tick step has started.
        skeleton.skeleton.setAttachment("tick", null);
        skeleton.skeleton.setAttachment("tick2", null);
        skeleton.skeleton.setAttachment("tick3", null);



        if(tick1Done) {
            skeleton.skeleton.setAttachment("tick", "cross");
        }

        if(tick2Done) {
            skeleton.skeleton.setAttachment("tick2", "cross");
        }

        if(tick3Done) {
            skeleton.skeleton.setAttachment("tick3", "cross");
        }


        // The skeleton is re-anchored every frame at the horizontal centre and screenHeight minus
        // screenOffsetY, overriding the centred position from initialize.
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight - GameManager.screenOffsetY);
        skeleton.update();
            collision.update();

        // Runs after the main skeleton update so the star follows victoryBone's position for this
        // frame.
        starSkeleton.skeleton.setPosition(victoryBoneSlot.getWorldX(), victoryBoneSlot.getWorldY());
        starSkeleton.update();
        starCollision.update();

        // Bars 1..streakCount are forced to X scale 5.5 each frame; with streakCount 3, bar1 to
        // bar3 are set, and fewer bars are forced as the countdown lowers it.
        for (int i = 0; i < streakCount; i++) {
            skeleton.skeleton.findBone("bar" + (i + 1)) .setScaleX(5.5f);
        }

        for (int i = 0; i < rewardCards.size(); i++) {
            rewardCards.get(i).updateVisuals();
        }
        skeleton.skeleton.setAttachment("bluePrint", "common");

        // Swaps the digit art to the current count; a count of 2 shows "number/2" and
        // "number/2_5".
        skeleton.skeleton.setAttachment("number/1","number/" + streakCount);
        skeleton.skeleton.setAttachment("number/1_5","number/" + streakCount + "_5");
    }

    @Override
    public void receiveString(String event) {

    }

    @Override
    public void receiveStrings(int code, int value, String[] values) {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAbilityUpgraded(Bone bone) {

    }

    /**
     * Analytics failures are only logged, so the shop popups below still run.
     */
    public final void reportLevelFail() {
        try {
            DictionaryKeyValue dictionaryKeyValue = new DictionaryKeyValue();
            dictionaryKeyValue.put("currency", "" + PlayerWallet.getBalance(1));
            dictionaryKeyValue.put("premiumCurrency", "" + PlayerWallet.getBalance(0));
            dictionaryKeyValue.put("level", "" + LevelInfo.getCurrentLevel().getLevelNumber());
            dictionaryKeyValue.put("unlockedLevel", LevelInfo.getMaxUnlockedLevel());
            dictionaryKeyValue.put("selectedUpgrades", AbilityManager.getEquippedAbilityNames());
            dictionaryKeyValue.put("attempt", "" + ScreenLoading.attemptCount);
            dictionaryKeyValue.put("mode", DynamicDifficulty.getModeName());
            AnalyticsManager.logEvent("Level_Fail", dictionaryKeyValue, false);
        } catch (Exception e){
            Debug.log("Error While Creating Analytics Level clear Event");
        }
        // Keys of levelFailedPacks are integer level intervals; every key that divides the
        // one-based level number shows its pack. With keys 5 and 10, failing level index 9 (level
        // 10) shows both.
        Object[] levelCompletionList = ShopIapPackManager.levelFailedPacks.getAllKeys();
        for (int i = 0; i < levelCompletionList.length; i++){
            if ((LevelInfo.getCurrentLevel().getLevelNumber()+1) % (int)levelCompletionList[i] == 0){
                ShopIapPackManager.showPopup(ShopIapPackManager.levelFailedPacks.get((int)levelCompletionList[i]),null);
            }
        }
    }

    /**
     * Survival is checked before boss, so a level flagged as both reads "SURVIVE".
     */
    public final String getObjectiveText() {
        if (LevelInfo.getCurrentLevel().isSurvival) return "SURVIVE";
        if (LevelInfo.getCurrentLevel().isBoss) return "DESTROY BOSS";
        return "DESTROY  " + (int) (PlayerDataManager.getEnemiesKilledRatio(LevelInfo.getCurrentLevel().getLevelNumber()) * 100) + "% ENEMIES";
    }



    @Override
    public void proceed() {
        exitLevel();
    }

    /**
     * A modified level gets its display name reset before the menu view is pushed; bullets are
     * disposed last.
     */
    public void exitLevel() {
        if(LevelInfo.getCurrentLevel().modified) {
            LevelInfo.getCurrentLevel().resetDisplayName();
        }

        returnToMenu();

        CustomBulletManager.getInstance().dispose();
    }

    /**
     * Entered when tick3 completes; score1's completion continues the score steps in
     * onAnimationComplete.
     */
    public final void showBlueprintScore() {
        showBlueprint = true;

        skeleton.setAnimationLoop(score1Id,false);

    }

    public final void returnToMenu() {
        Game.enableTabs();
        Game.pushView(12124);
    }

    public final void onAllTicksFinished() {
        showBlueprintScore();
    }

    @Override
    public void dispose() {
        // Re-entrancy guard: a dispose call made while teardown is in progress returns at once.
        // The flag is cleared afterwards, so a later call tears down again.
        if (disposing) {
            return;
        }
        disposing = true;
        if (skeletonResources != null) {
            skeletonResources.dispose();
        }
        skeletonResources = null;
        super.dispose();
        disposing = false;
    }


    @Override
    public void onCardClicked(RewardCard rewardCard) {
        // Tapping the selected card again does nothing when it is the current win-streak reward
        // and its tier has no equipped ability. Otherwise the card flips if it is interactive or
        // in its click animation, and only refreshes its state if not.
        if (rewardCard.equals(selectedCard)) {

            if (rewardCard.rewardLevel != DynamicDifficulty.getWinStreak() || AbilityManager.getEquippedAbility(rewardCard.tier) != null) {
                if (selectedCard.isInteractive() || selectedCard.skeleton.currentAnimation == rewardCard.clickAnim) {
                    selectedCard.toggleFlip(true);
                } else {
                    selectedCard.updateState();
                }
            }
        } else {
            // A new card turns the previous selection face down with toggleFlip(false) before it
            // refreshes its own state and becomes the selection.
            if (selectedCard == null || !selectedCard.equals(rewardCard)) {
                if (selectedCard != null && !selectedCard.equals(rewardCard)) {
                    selectedCard.toggleFlip(false);
                }
                rewardCard.updateState();
                selectedCard = rewardCard;
            }
        }
    }


    @Override
    public void onAbilityUsed(Bone bone) {
        // Using an ability ends the sequence: the selected card flips, finished is set, and the
        // idle2 entry starts if the skeleton is still in levelClearIdle.
        if (selectedCard != null) {
            selectedCard.toggleFlip(true);
            finished = true;
            if (skeleton.currentAnimation == levelClearIdleAnim) {
                skeleton.setAnimationLoop(levelClearIdle2EntryAnim, false);
            }
        }
    }
    /**
     * Seeded in onEnter from the win streak minus one; onAnimationEvent raises it on track-1
     * events during streak animations.
     */
    public int streakIndex = -1;

    @Override
    public void onAnimationEvent( int trackIndex, float time, String eventName) {
        super.onAnimationEvent(trackIndex, time, eventName);
        // Only events on track 1 count, and only while one of the six streak animations is
        // current.
        if(trackIndex == 1) {
            if (skeleton.currentAnimation == streak1Id || skeleton.currentAnimation == streak2Id || skeleton.currentAnimation == streak3Id || skeleton.currentAnimation == streak4Id || skeleton.currentAnimation == streak5Id || skeleton.currentAnimation == streak6Id) {
                streakIndex++;
            }
        }
    }

    // Opens the info panel for a tapped ability button.
    @Override
    public void showInfoPanel(AbilityButton tappedButton) {
        // Tapping the button whose panel is already open is ignored, so the panel is not rebuilt.
        if (abilityInfoPanel != null && abilityInfoPanel.button.equals(tappedButton)) {
            return;
        }
        float panelX = tappedButton.input.getWorldY() - (tappedButton.lockedCollision.getWidth() / 2f);
        // Both branches open the panel; an unlocked ability also clears its unlock notification
        // first.
        if (tappedButton.isUnlocked()) {
            tappedButton.abilityInfo.clearUnlockNotification();
            abilityInfoPanel = AbilityInfoPanel.show(panelX, tappedButton);
            abilityInfoPanel.updatePanelSlot();
        } else { // Ability is NOT unlocked
            abilityInfoPanel = AbilityInfoPanel.show(panelX, tappedButton);
             abilityInfoPanel.updatePanelSlot();

        }
    }

    @Override
    public void closeInfoPanel() {
        abilityInfoPanel.close();
    }


    @Override
    public void secondaryAnimationEvent(int trackIndex, float time, String eventName) {
        super.secondaryAnimationEvent(trackIndex, time, eventName);
    }

    @Override
    public void onAnimationComplete(int type) {
        // Completion drives the chain. With streakCount 2: score3 plays streak2 and the count
        // becomes 1. streak2 selects card index 1, plays streak1 and the count becomes 0. streak1
        // selects card 0, then finished is set and the idle2 entry plays, which hands over to the
        // looping idle2.
        if(type == levelClearIdle2EntryAnim) {
            skeleton.setAnimationLoop(levelClearIdle2Anim,true);
        }

        if(type == levelClearIdle3EntryAnim) {
            skeleton.setAnimationLoop(levelClearIdle3Anim,true);
        }

        if(type == levelClearEnterAnim) {
            tick1Done = true;
            skeleton.setAnimationLoop(tick1Id,false);
        } else if(type == tick1Id) {
            tick2Done = true;
            skeleton.setAnimationLoop(tick2Id,false);
        }else if(type == tick2Id) {
            tick3Done = true;
            skeleton.setAnimationLoop(tick3Id,false);
        } else if (type == tick3Id) {
            onAllTicksFinished();
        }
        if(type == score1Id){
            showCoin = true;
            skeleton.setAnimationLoop(score2Id,false);
        }
        if (type == score2Id){
            showCash = true;
            skeleton.setAnimationLoop(score3Id,false);
        }
        if (type == score3Id){
            if (streakCount >0){
                skeleton.setAnimationLoop(currentAnim,false);
                streakCount--;
            }else {
                finished = true;
                skeleton.setAnimationLoop(levelClearIdle2EntryAnim,false);
            }
        }
        // Matches the completion of the streak animation now in play; rewardCards.get(streakCount)
        // picks the card whose streak just played, since the count was already lowered when that
        // animation started.
        if (type == currentAnim || type == streak6Id){
            selectedCard = rewardCards.get(streakCount);

            if (streakCount >0){
                currentAnim = PlatformService.getIdFromName("streak"+streakCount);
                streakCount--;
                skeleton.setAnimationLoop(currentAnim,false);
            }else {
                finished = true;
                skeleton.setAnimationLoop(levelClearIdle2EntryAnim,false);

            }
        }
        // Any nextClick variant restarts the current level through ViewGameplay and disposes the
        // bullet manager.
        if(type == nextClickAnim || type == nextClickIdle2Anim || type == nextClickIdle3Anim){
            ViewGameplay.startLevel(false);
            CustomBulletManager.getInstance().dispose();

        }
        if(type == doubleCoinsClickAnim){
            exitLevel();
        }
    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void deallocate() {

    }


    @Override
    public void onExit() {
        ConfettiGenerator.getInstance().setStopped(false);
    }


    @Override
    public void onEnter() {
        // Later entries skip all setup, so the cards and streak from the first entry are reused.
        if (initialized) return;
        initialized = true;
        // The win streak is read before DynamicDifficulty.onLose runs; streakIndex below reads it
        // again after that call.
        streakCount = Math.min(5, DynamicDifficulty.getWinStreak());
        Game.enableTabs();
        AbilityManager.stopAbilities();
        MusicManager.stop();
        InputToGameMapper.setMenuMode(true);
        DynamicDifficulty.onLose();
        skeleton.setAnimationLoop( levelClearEnterAnim,false);

        defeatStarAnim = PlatformService.getIdFromName("defeatStarIdle");
        starSkeleton.setAnimationLoop(defeatStarAnim,true);

        reportLevelFail();


        // Streak animation to play first, capped at five
        if(streakCount == 1) {
            currentAnim  = streak1Id;
        } else if(streakCount == 2) {
            currentAnim  = streak2Id;
        } else if(streakCount == 3) {
            currentAnim  = streak3Id;
        } else if(streakCount == 4) {
            currentAnim  = streak4Id;
        } else if(streakCount == 5) {
            currentAnim  = streak5Id;
        } else if(streakCount >= 6) {
            streakCount = 5;
            currentAnim  = streak5Id;
        }

        streakIndex = DynamicDifficulty.getWinStreak() - 1;
        // Default reward tier for streak positions 1..5, in order shields, drones, bullets,
        // planes, misc.
        ArrayList<Constants.tier> tiers = new ArrayList<Constants.tier>();
      tiers.add(Constants.tier.shields);
            tiers.add(Constants.tier.drones);
            tiers.add(Constants.tier.bullets);
            tiers.add(Constants.tier.planes);
            tiers.add(Constants.tier.misc);


        try {
            // JSON keys "1" to "5" replace the matching default and must name a Constants.tier
            // constant exactly; a missing "streakRewards" object throws JSONException, and every
            // default is kept.
            JSONObject streakRewardsRoot = Game.levelClearCoinRewardsJson.getJSONObject("streakRewards");
            for (int i = 0; i < 5; i++) {
                String streakIndex = "" + (i + 1);
                if (streakRewardsRoot.has(streakIndex)) {
                    tiers.set(i, Constants.tier.valueOf(streakRewardsRoot.getString(streakIndex)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        rewardCards = new ArrayList<>();
        // Cards are numbered 1..5, each one anchored to its "streakN" bone, and each registers
        // this screen as the container for its info panels.
        for (int index = 0; index < 5; index++) {
            RewardCard card = new RewardCard(index + 1, this, tiers.get(index), skeleton.skeleton.findBone("streak" + (index + 1)),false);
            rewardCards.add(card);
            card.selectPanel.addInfoPanels(this);
        }

        numberSlot =  skeleton.skeleton.findBone("number");

        skeleton.update();


    }
}
