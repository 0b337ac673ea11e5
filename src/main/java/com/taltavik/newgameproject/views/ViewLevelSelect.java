/*
 * Runs the scrollable level map: a Spine map skeleton whose level bones each anchor one
 * LevelSelectLevelButton, plus a bonus-level button, a credits button and three reward-effect
 * skeletons pinned to tab-view bones. Each update repositions the map and buttons, then either
 * drives the active overlay screen or applies drag scrolling through clampScroll. Touches go to
 * the active screen when one is set; otherwise they scroll the map or hit buttons.
 * onLevelButtonClicked opens the difficulty overlay (id 438) for a level that is not locked, and
 * selectLevel records and starts a chosen level. The static fields pendingLevel, activeScreen,
 * tutorialShown and totalLevels outlive the instance, and totalLevels must be set before
 * construction because it sizes levelBones and levelButtons.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dynamicShop.DynamicPackScreen;
import com.taltavik.newgameproject.gs2.UpgradeManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screens.ScreenLevelDifficultySelection;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.sf2.AbilityInfo;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.PlayerDataManager;
import com.taltavik.newgameproject.sf2.TutorialManager;
import com.taltavik.newgameproject.sf2.tabbedViews.TabbedViewBase;
import com.taltavik.newgameproject.sf2.tabbedViews.ViewAbilities;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.concurrent.TimeUnit;

public class ViewLevelSelect extends GameView implements AnimationEventListener, GUIObjectEventListener {
    /**
     * Resolved once, at class load, from the name "idle". initSkeleton plays it looping and
     * positionMap plays it without looping.
     */
    public static final int idleAnimId = PlatformService.getIdFromName("idle");
    public static boolean s_needsReload = false;
    public static boolean tutorialShown = false;

    public static int totalLevels = 0;
    public TabbedViewBase tabView;

    //Level-specific fields
    public SpineSkeleton mapSkeleton;
    public Bone mapBone;
    public Bone[] levelBones;
    public LevelSelectLevelButton[] levelButtons;
    public Bone comingSoonBone;
    /**
     * -999 means no pointer is tracked. pointerPressed claims only the first pointer down, and a
     * release of that pointer resets this back to -999.
     */
    public int activeTouchId = -999;
    public GUIObject bonusLevelsButton;
    /**
     * Static, so the index survives a new instance, and -1 means none. isIdle is true only at -1,
     * createLevelButtons plays idle on the matching button, and resetAnimations clears it while
     * starting the reward animations.
     */
    public static int pendingLevel = -1;
    public int touchY;
    /**
     * Sum of absolute scroll offsets since the tracked pointer went down. pointerReleased treats
     * more than 10 as a drag and skips the level hit test.
     */
    public int scrollDistance;
    public static Screen activeScreen;
    public float scrollDamping = 0.1f;
    /**
     * Per-frame map shift. Drag input builds it, and clampScroll applies it to mapBone and eases
     * it toward 0 by scrollDamping. Setting it to 0 stops momentum.
     */
    public float scrollOffset = 0;
    public ScreenLevelDifficultySelection difficultyScreen;
    public boolean reloadRequested;
    public int levelCount;
    /**
     * Holds mapBone's local Y as read in the constructor. positionMap restores it before
     * recentring.
     */
    public float initialMapX;
    /**
     * Set in the constructor. reportLevelSelected sends the whole seconds elapsed since then.
     */
    public static long levelSelectStartTime = 0;

    public SpineSkeleton cashSkeleton;
    public SpineSkeleton coinSkeleton;
    public SpineSkeleton bluePrintSkeleton;

    public Bone textBone;
    public GUIObject creditsButton;

    public static void setPendingLevel(int nextLevel, Constants.tier tier) {

        pendingLevel = nextLevel;
    }

    /**
     * The old screen exits before the new one enters, and the field changes only afterwards, so
     * both callbacks still see the old activeScreen. Passing the current screen exits and
     * re-enters it, and passing null only closes the overlay.
     */
    public static void setActiveScreen(Screen s) {
        if (activeScreen != null) {
            activeScreen.onExit();
        }
        if (s != null) {
            s.onEnter();
        }
        activeScreen = s;
    }

    /**
     * The map skeleton updates before the buttons, so bone positions are current when they read
     * them. The "tick" slot shows "tick" once earned trophies reach Game.starRequirement, and
     * "lock" otherwise; with 28 of 30, for example, it shows "lock".
     */
    public final void refreshLevelButtons() {
        mapSkeleton.update();

        if (PlayerDataManager.countEarnedTrophies() >= Game.starRequirement) {
            mapSkeleton.skeleton.setAttachment("tick", "tick");
        } else {
            mapSkeleton.skeleton.setAttachment("tick", "lock");
        }

        for (int i = 0; i < levelCount; i++) {
            levelButtons[i].update();
        }
    }


    @Override
    public boolean hasActiveScreen() {
        return activeScreen != null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isIdle() {
        return pendingLevel == -1 ? true : false;
    }


    @Override
    public void paintDebug(ModelBatch event) {

    }

    @Override
    public void onAnimatedObjectEvent(int id, GUIObjectAnimated obj) {

    }

    @Override
    public boolean onGuiObjectPressed(GUIObject b) {
        return false;
    }

    @Override
    public boolean onGuiObjectClicked(GUIObject b) {
        return false;
    }

    /**
     * The map X follows getOffsetX plus half the screen width, and both buttons go to 80% of the
     * screen height minus GameGDX.offsetY every frame, so their constructor positions are
     * overwritten. With an overlay open the map does not scroll, but the buttons still refresh.
     * Otherwise clampScroll moves the map, and the three reward skeletons are pinned to the tab
     * view's coins, cash and secondBone4Anchor bones.
     */
    @Override
    public void update() {
        mapSkeleton.skeleton.setX(getOffsetX() + (GameManager.screenWidth * 0.5f));

        if (bonusLevelsButton != null) {
            bonusLevelsButton.setPosition(getOffsetX() + 600, (int) (GameManager.screenHeight * 0.80f) - GameGDX.offsetY);
        }
        creditsButton.setPosition(getOffsetX() + (int) (GameManager.screenWidth * 0.1f), (int) (GameManager.screenHeight * 0.80f) - GameGDX.offsetY);

        // receiveStrings sets this flag only for view 123 with dataId 0. Teardown failures are
        // printed and swallowed, so the restart below still happens.
        if (reloadRequested) {

            try {
                GameView gv = GameManager.currentView;
                // The static field is cleared before deallocate runs, so GameManager.currentView no
                // longer points at the view being torn down.
                GameManager.currentView = null;

                // Pending lists are disposed before the old view deallocates. Deferral is then
                // switched off, undoing the setDeferDisposal(true) made in the constructor.
                ListsToDisposeLists.disposeAll();

                if (gv != null) gv.deallocate();
                ListsToDisposeLists.setDeferDisposal(false);
            } catch (Exception e) {

                e.printStackTrace();
            }

            PlatformService.restartGame();
        }
        if (activeScreen != null) {
            activeScreen.update();
            refreshLevelButtons();
        } else {
            clampScroll();
            refreshLevelButtons();
            coinSkeleton.skeleton.setPosition(tabView.coinsBone.getWorldX(), tabView.coinsBone.getWorldY());
            cashSkeleton.skeleton.setPosition(tabView.cashBone.getWorldX(), tabView.cashBone.getWorldY());
            bluePrintSkeleton.skeleton.setPosition(tabView.secondBone4Anchor.getWorldX(), tabView.secondBone4Anchor.getWorldY());
        }
    }

    @Override
    public void onAnimationComplete(int animId) {

    }

    @Override
    public void onAnimationStateEvent(int animId, String eventName) {

    }

    @Override
    public void onAnimationEvent(int animId, float trackTime, String eventName) {

    }

    /**
     * args is ignored. Only the flag is set here, and the teardown and restart run in the next
     * update.
     */
    @Override
    public void receiveStrings(int viewWillResumeFromId, int dataId, String[] args) {
        if (viewWillResumeFromId == 123) {
            if (dataId == 0) {
                reloadRequested = true;
            }
        }
    }

    @Override
    public void keyPressed(int first, int second) {

    }

    @Override
    public void keyReleased(int first, int second) {

    }

    @Override
    public void keyRepeated(int first, int second) {

    }

    /**
     * Back reaches only the overlay. With no overlay nothing happens here, and handleBack returns
     * 1.
     */
    @Override
    public void onBackPressed() {
        if (activeScreen != null)
            activeScreen.onBackPressed();
    }


    @Override
    public void paint(PolygonBatch batch, float deltaTime) {

    }

    @Override
    public void paintGUI(PolygonBatch batch) {

        // Skeleton Rendering
        SpineSkeleton.renderSkeleton(batch, mapSkeleton.skeleton);

        // All button skeletons are drawn before any number, so no button's skeleton can cover
        // another button's number.
        for (int i = 0; i < levelCount; i++) {
            levelButtons[i].drawSkeleton(batch);
        }
        for (int i = 0; i < levelCount; i++) {
            levelButtons[i].drawNumber(batch);
        }
        if (bonusLevelsButton != null) bonusLevelsButton.paint(batch);
        // The debug player ID is centred above button 0. Any throw is printed, so the trophy
        // counter and the credits button still draw.
        try {
            if (Game.showPlayerId) {

                if (PlatformService.isDebugDevice()) {
                    String userId = "Player ID:" + Utility.getPlayerId() + " ";
                    GuiViewAssetCacher.font.drawString(userId, batch, levelButtons[0].skeleton.skeleton.getX() - (GuiViewAssetCacher.font.getStringWidth(userId) * 0.5f) / 2f, levelButtons[0].skeleton.skeleton.getY() + 200, 255, 255, 255, 150, 0.5f);

                }
            }
        } catch (Throwable e) {

            e.printStackTrace();
        }

        // Drawn at the map's "text1" bone as earned over required, for example "12/30".
        Game.fontWhiteChaotic.drawStringAtBone(batch, PlayerDataManager.countEarnedTrophies() + "/" + Game.starRequirement, textBone);
        creditsButton.paint(batch);
    }

    @Override
    public void paintOverlay(PolygonBatch batch) {
        // The base overlay paints first, and the active screen is drawn on top of it.
        super.paintOverlay(batch);

        if (activeScreen != null) {
            activeScreen.paint(batch);
        }
    }

    @Override
    public void paintEffects(PolygonBatch batch) {
        // The three reward skeletons advance their animation here, not in update, so they step
        // once per effects paint.
        cashSkeleton.update();
        coinSkeleton.update();
        bluePrintSkeleton.update();
        SpineSkeleton.renderSkeleton(batch, cashSkeleton.skeleton);
        SpineSkeleton.renderSkeleton(batch, coinSkeleton.skeleton);
        SpineSkeleton.renderSkeleton(batch, bluePrintSkeleton.skeleton);
    }

    @Override
    public void onPause() {

    }


    /**
     * A tutorial blocks dragging, and an open overlay receives the drag. Otherwise only the
     * tracked pointer scrolls, via scrollByDrag.
     */
    @Override
    public void pointerDragged(int pointerId, int x, int y) {
        if (TutorialManager.getInstance().isTutorialActive()) return;
        if (activeScreen != null) {
            activeScreen.pointerDragged(pointerId, x, y);
            return;
        }
        if (isActive && activeScreen == null && activeTouchId == pointerId) {
            scrollByDrag(x, y);
        }
    }

    /**
     * During a tutorial only the difficulty overlay, which the constructor creates with id 438,
     * gets presses. Outside a tutorial it gets them before pointer tracking starts, so pressing it
     * never begins a map scroll. Other screens are tracked first and then receive the press.
     */
    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        if (TutorialManager.getInstance().isTutorialActive()) {

            if (activeScreen != null && activeScreen.id == 438)
                activeScreen.pointerPressed(pointerId, x, y);

            // Block all other buttons during tutorial
            return;
        }

        if (activeScreen != null && activeScreen.id == 438) {
            activeScreen.pointerPressed(pointerId, x, y);
            return;
        }

        // Start tracking this pointer for scrolling
        if (activeTouchId == -999) {
            // touchY anchors the next drag delta, and scrollDistance restarts at 0.
            activeTouchId = pointerId;
            touchY = y;
            scrollDistance = 0;
        }

        if (activeScreen != null) {
            activeScreen.pointerPressed(pointerId, x, y);
            return;
        }

        // A press only changes the button's look. The bonus mission starts on release in
        // pointerReleased.
        if (bonusLevelsButton != null) {
            if (bonusLevelsButton.contains(x, y)) {
                Game.playClickSound();
                bonusLevelsButton.press();
            }
        }

        // Credits opens on press rather than on release, by pushing view 502.
        if (creditsButton.contains(x, y)) {
            Game.playSoundOne();
            Game.pushView(502);
        }
    }

    /**
     * With an overlay open, only the tracking is released and the event forwarded. Otherwise,
     * releasing the tracked pointer after more than 10 units of accumulated scroll counts as a
     * drag and ends here. A short tap, or a release of an untracked pointer, goes on to hit-test
     * the bonus button and the level buttons.
     */
    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        if (TutorialManager.getInstance().isTutorialActive()) return;
        if (activeScreen != null) {
            if (activeTouchId == pointerId) {
                isScrolling = false;
                activeTouchId = -999;
            }
            activeScreen.pointerReleased(pointerId, x, y);
            return;
        }
        if (bonusLevelsButton != null) {
            bonusLevelsButton.state = 0;
        }
        if (activeTouchId == pointerId) {
            isScrolling = false;
            activeTouchId = -999;
            if (scrollDistance > 10) { // Prevent small movements from triggering level selection
                return;
            }
        }
        scrollOffset = 0; // Stop any momentum

        if (bonusLevelsButton != null) {
            if (bonusLevelsButton.contains(x, y)) {
                // Ability slots are written before the bonus mission starts, as selectLevel does
                // before it pushes view 500.
                applyAbilityUnlocks();
                LevelInfo.startBonusMission();
                Game.pushView(500);
            }
        }

        if (TutorialManager.getInstance().isTutorialActive() && tabView.panelOpen) {
            if (levelButtons[LevelInfo.getMaxUnlockedLevel()].handleTouch(x, y)) {
                TutorialManager.getInstance().markPlayerUpgradeShown();
                TabbedViewBase.unblockInput();
                tabView.panelOpen = false;
            }
        } else {
            // Every button receives the point, and each button's handleTouch decides whether it
            // was hit.
            for (int i = 0; i < levelCount; i++) {
                levelButtons[i].handleTouch(x, y);
            }
        }
    }

    @Override
    public void keyTyped(int keyCode, int keyAction) {
    }

    @Override
    public void showScreen(Screen p) {
        // Momentum is cleared before the overlay takes input.
        scrollOffset = 0;
        setActiveScreen(p);
    }

    @Override
    public void deallocate() {
        // tutorialShown and pendingLevel are reset so a later instance does not inherit them. Then
        // packages, this view's resources, static caches and BitmapCacher are released, and the
        // bonus button is nulled so every null check skips it.
        if (packScreen != null) {
            packScreen.deallocate();
        }
        tutorialShown = false;
        pendingLevel = -1;
        Bitmap.disposePackages();
        disposeResources();
        DeallocateStatic.deallocateAll();
        BitmapCacher.deallocate();
        BitmapCacher.resetAll();
        if (bonusLevelsButton != null) {
            bonusLevelsButton.deallocate();
        }
        bonusLevelsButton = null;
    }

    /**
     * The order matters. levelCount must hold totalLevels before initBones and createLevelButtons
     * size their arrays, the skeleton must exist before bones are looked up, and bones must exist
     * before buttons. tabView is assigned only after the buttons are built, so it is still null
     * while their constructors run.
     */
    public ViewLevelSelect(TabbedViewBase tabView) {
        name = "ViewLevelSelect";
        ListsToDisposeLists.setDeferDisposal(true);
        // One above totalLevels, for example 21 for 20 levels. onLevelButtonClicked shows the
        // coming-soon dialog for any index at or above it.
        Game.bundleVersion = totalLevels + 1;

        SoundManager.loadHitSounds();

        // Load player progress
        LevelInfo.loadLevelStars();

        BitmapCacher.loadLevelSelect();

        levelCount = totalLevels;

        initSkeleton();
        initBones();
        createLevelButtons();

        this.tabView = tabView;
        initialMapX = mapBone.getY();
        // The bonus button exists only once the last level is unlocked; with 20 levels, for
        // example, the max unlocked index must be 19. Otherwise it stays null, and every use
        // checks for null.
        if (LevelInfo.getMaxUnlockedLevel() >= totalLevels - 1) {
            bonusLevelsButton = GUIObject.createScaledGUIObject(112, (int) (GameManager.screenWidth * 0.5), (int) (GameManager.screenHeight * 0.28f - GameGDX.cameraOffsetX), new Bitmap[]{new Bitmap("Images/GUI/LevelClearScreen/bonusLevels.png"), new Bitmap("Images/GUI/LevelClearScreen/bonusLevels_pressed.png")}, 0.65f);
        }

        difficultyScreen = new ScreenLevelDifficultySelection(438, this);

        levelSelectStartTime = System.currentTimeMillis();

        packScreen = new DynamicPackScreen(this);

        BitmapCacher.loadRewardVfx();

        // All three share rewardVfxSkeleton data, which loadRewardVfx loads just before.
        cashSkeleton = new SpineSkeleton(this, BitmapCacher.rewardVfxSkeleton);
        coinSkeleton = new SpineSkeleton(this, BitmapCacher.rewardVfxSkeleton);
        bluePrintSkeleton = new SpineSkeleton(this, BitmapCacher.rewardVfxSkeleton);

        textBone = mapSkeleton.skeleton.findBone("text1");

        // The Y of 0 holds only until update repositions the button each frame.
        creditsButton = GUIObject.createGUIObject(400, (int) (GameManager.screenWidth * 0.1f), 0, new Bitmap[]{new Bitmap("Images\\GUI\\viewLevelSelect\\CREDITS.png"), new Bitmap("Images\\GUI\\viewLevelSelect\\credits_Pressed.png")});
    }

    /**
     * Each abilityButtons entry is dereferenced, so entries must be non-null. Each filled ability
     * is restored through AbilityManager and then written to its slot, and buttons without an
     * ability leave their slot as it was.
     */
    public final void applyAbilityUnlocks() {
        if (tabView != null) {
            for (int i = 0; i < tabView.abilityButtons.length; i++) {
                AbilityInfo ability = tabView.abilityButtons[i].abilityInfo;
                if (ability != null) {
                    AbilityManager.restoreAbility(ability.abilityId);
                    LevelInfo.setSlotValue(i + 1, ability.abilityId);    //Slots start from 1

                }
            }
        }
    }

    /**
     * Checks two tutorials, player upgrade first. It starts only if it has not been shown and the
     * selected skin is at upgrade level 0, and only when wallet balances 0 and 3 cover the cost
     * and blueprints of that skin's upgrade entry 1. Starting it sets tutorialShown, which keeps
     * the ability tutorial from starting in the same call. The ability tutorial needs the upgrade
     * tutorial already shown and no overlay open.
     */
    public void checkTutorials() {
        AbilityInfo[] abilities = null;
        //player upgrade

        if (!TutorialManager.getInstance().isPlayerUpgradeShown() && UpgradeManager.getSkinLevel(PlayerProfile.getSelectedSkin()) == 0) {
            int cash = PlayerWallet.getBalance(0);
            int costCash = UpgradeManager.upgradesBySkin.get(PlayerProfile.getSelectedSkin()).get(1).cost;
            int bluePrint = PlayerWallet.getBalance(3);
            int costBluePrint = UpgradeManager.upgradesBySkin.get(PlayerProfile.getSelectedSkin()).get(1).bpRequired;

            if (cash >= costCash && bluePrint >= costBluePrint) {
                tutorialShown = true;
                TabbedViewBase.blockInput();
                tabView.leaderboardBoxPressed = true;
                TutorialManager.getInstance().setTutorial(tabView.secondBone4Anchor, TutorialManager.downAnimId);
            }
        }
        //abilities
        if (!TutorialManager.getInstance().upgradeTutorialShown && TutorialManager.getInstance().isPlayerUpgradeShown() && !tutorialShown && activeScreen == null) {

            abilities = AbilityManager.getAbilities();
            AbilityInfo abilityBuy = null;

            // Each match overwrites abilityBuy, so it ends as the last unlocked, unpurchased
            // ability in array order. Null entries are skipped.
            for (int i = 0; i < abilities.length; i++) {
                AbilityInfo ability = abilities[i];
                if (ability == null) continue;

                if (ability.isUnlocked()) {
                    if (ability.isPurchased()) continue;
                    abilityBuy = ability;
                }
            }

            if (abilityBuy != null) {
                if (abilityBuy.isUnlocked()) {
                    TabbedViewBase.blockInput();
                    tabView.abilitiesBoxPressed = true;
                    // The chosen ability and its tier index are stored in ViewAbilities statics
                    // before the tutorial arrow is placed on bone5Anchor.
                    ViewAbilities.focusAbility = abilityBuy;
                    ViewAbilities.pendingTabIndex = Constants.getTierIndex(abilityBuy.getTier());
                    TutorialManager.getInstance().setTutorial(tabView.bone5Anchor, TutorialManager.downAnimId);
                }
            }
        }
    }

    public final void resetAnimations() {
        // Nothing happens when no level is pending. Otherwise pendingLevel is cleared and the
        // cash, coin and blueprint animations each play once without looping.
        if (pendingLevel == -1) {
            return;
        } else {
            pendingLevel = -1;
            cashSkeleton.setAnimationByNameLoop("cash", false);
            coinSkeleton.setAnimationByNameLoop("coin", false);
            bluePrintSkeleton.setAnimationByNameLoop("bluePrint_common", false);
        }
    }

    /**
     * Bounds are screen fractions. On a 720-high screen, top is 547.2 and bottom is 144 plus
     * screenOffsetY.
     */
    public final float getTopBound() {
        return GameManager.screenHeight * 0.76f;
    }

    public final float getBottomBound() {
        return GameManager.screenHeight * 0.20f + GameManager.screenOffsetY;
    }

    public void scrollByDrag(int x, int y) {
        // The delta is measured from the last touchY and passed with scrollOffset and 0.5 to
        // interpolate; touchY 300 and y 320, for example, give deltaY 20. touchY always advances,
        // but once scrollOffset exceeds 100 the distance and isScrolling updates are skipped for
        // that event.
        float deltaY = y - touchY;
        scrollOffset = com.taltavik.gamemanager.Utility.interpolate(scrollOffset, deltaY, 0.5f);
        touchY = y;
        if (scrollOffset > 100) {
            return;
        }
        scrollDistance += (int) Math.abs(scrollOffset);
        isScrolling = true;
    }

    /**
     * Checks in order: the star gate for indexes above 9 (skipped when Debug.debugMode), then
     * sequential unlock (only when ads are allowed and unlockAllLevels is off). The difficulty
     * overlay opens only if neither blocks.
     */
    public void onLevelButtonClicked(int level) {
        if (level >= Game.bundleVersion) {
            PlatformService.showDialog(1, "Coming Soon", "More awesome levels on the way, Stay Tuned !!");
        }
        if (level > 9 && PlayerDataManager.countEarnedTrophies() < Game.starRequirement && !Debug.debugMode) {
            PlatformService.showDialog(1, "Level Locked", "Earn " + (Game.starRequirement - PlayerDataManager.countEarnedTrophies()) + " More Stars to unlock");
        } else if (level > LevelInfo.getMaxUnlockedLevel() && Game.isAdsAllowed && !Game.unlockAllLevels) {
            PlatformService.showDialog(1, "Level Locked", "Complete the Previous Level to Unlock !!");
        } else {
            difficultyScreen.setLevelIndex(level);
            setActiveScreen(difficultyScreen);
            scrollOffset = 0;
        }
    }

    public void selectLevel(int level) {
        // Analytics runs first, with the elapsed time. Then come the ability slots, the saved
        // level and the LevelInfo selection, and only then is view 500 pushed.
        reportLevelSelected(level);
        applyAbilityUnlocks();
        LevelInfo.saveLastUnlockedLevel(level);
        LevelInfo.selectLevel(LevelInfo.getLevelById(level));
        Game.pushView(500);
    }

    public final void reportLevelSelected(int level) {
        // Exceptions are caught, so an analytics failure cannot stop selectLevel. Elapsed time is
        // sent in whole seconds, so 95,400 ms gives 95, and "level" is the level number as a
        // string, not the index.
        try {
            DictionaryKeyValue eventData = new DictionaryKeyValue();
            eventData.put("level", LevelInfo.getLevelById(level).getLevelNumber() + "");
            eventData.put("time", TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - levelSelectStartTime));
            AnalyticsManager.logEvent("levelSelected", eventData, false);
            DebugScreenDisplay.showTimedMessage("levelSelected|" + LevelInfo.getLevelById(level).getLevelNumber() + "|" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - levelSelectStartTime), 8000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Needs levelBones[0], so levelCount must be at least 1. A negative offset that would put the
     * first level below the top bound grows by the gap. For example, a first level at 500 with
     * offset -100 against a top of 547.2 gives 400, so the offset becomes 47.2 and the level lands
     * on the bound. The bottom case mirrors this, with comingSoonBone against getBottomBound. The
     * map bone then moves by minus the offset, and the offset eases toward 0.
     */
    public final void clampScroll() {
        Bone firstLevel = levelBones[0];
        Bone lastLevel = comingSoonBone;

        // Clamp at top
        if (scrollOffset < 0) {
            if ((firstLevel.getWorldY() + scrollOffset) < getTopBound()) {
                scrollOffset += Math.abs((firstLevel.getWorldY() + (scrollOffset)) - getTopBound());
            }
        }
        // Clamp at bottom
        else if (scrollOffset > 0) {
            if ((lastLevel.getWorldY() + scrollOffset) > getBottomBound()) {
                scrollOffset -= Math.abs((lastLevel.getWorldY() + (scrollOffset)) - getBottomBound());
            }
        }

        mapBone.setY(mapBone.getY() - scrollOffset);
        scrollOffset = com.taltavik.gamemanager.Utility.interpolate(scrollOffset, 0, scrollDamping);
    }

    public final void initSkeleton() {
        // The map is centred on screen with idle looping, and it is updated before initBones reads
        // bones from it.
        mapSkeleton = new SpineSkeleton(this, BitmapCacher.levelSelectSkeleton);
        mapSkeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);
        mapSkeleton.setAnimationLoop(idleAnimId, true);
        mapSkeleton.update();
        mapSkeleton.update();
    }

    public final void initBones() {
        // Bone "levelN" fills index N-1, so "level1" goes to index 0. Spine's findBone returns
        // null for a missing name. comingSoonBone is the lower end used by clampScroll.
        mapBone = mapSkeleton.skeleton.findBone("map");

        levelBones = new Bone[levelCount];
        for (int i = 0; i < levelCount; i++) {
            levelBones[i] = mapSkeleton.skeleton.findBone("level" + (i + 1));
        }

        comingSoonBone = mapSkeleton.skeleton.findBone("commingSoon");
    }

    public final void onLevelsLoaded() {

    }

    @Override
    public void onSelected() {
        // positionMap runs first. Touch tracking and scroll state are then reset so no drag
        // carries over, and resetAnimations plays the reward animations if a level was pending.
        super.onSelected();
        ScreenLoading.resetPendingLevel();
        positionMap();

        if (PlayerDataManager.canSave()) {
            checkTutorials();
        }

        TabbedViewBase.replaceSlot = -1;
        isActive = true;
        activeTouchId = -999;
        scrollOffset = 0;
        scrollDistance = 0;
        touchY = 0;
        onLevelsLoaded();
        resetAnimations();

        checkTutorials();
    }

    public final void positionMap() {
        // Reset animation to idle
        mapSkeleton.setAnimationLoop(idleAnimId, false);

        // The map goes back to its initial local Y. When the max unlocked index is at least 2, the
        // map shifts so that level's bone sits near the vertical middle. levelBones is indexed by
        // getMaxUnlockedLevel, so that index must be below levelCount.
        mapSkeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        mapSkeleton.update();

        mapBone.setY(initialMapX);
        mapSkeleton.update();

        // Scroll the map so the last unlocked level is near the centre
        Bone targetBone = levelBones[LevelInfo.getMaxUnlockedLevel()];
        if (LevelInfo.getMaxUnlockedLevel() >= 2) {
            // Distance of the target bone from the vertical middle plus half screenOffsetY. E.g.
            // screenHeight 720, screenOffsetY 0 and a bone s() of 1000 give 640.
            float targetY = targetBone.getWorldY() - (GameManager.screenHeight / 2f + GameManager.screenOffsetY / 2f);

            // mapBone's world position offset by -targetY is converted into mapBone's local frame,
            // and its Y becomes the bone's new local Y.
            com.badlogic.gdx.math.Vector2 localPosition = new com.badlogic.gdx.math.Vector2(mapBone.getWorldX(), mapBone.getWorldY() - targetY);
            mapBone.worldToLocal(localPosition);
            mapBone.setY(localPosition.y);
        }
    }

    @Override
    public void onDeselected() {
        super.onDeselected();
        scrollOffset = 0;
        // Turns off drag scrolling, since pointerDragged checks isActive.
        isActive = false;
    }

    public final void createLevelButtons() {
        levelButtons = new LevelSelectLevelButton[levelCount];
        for (int i = 0; i < levelButtons.length; i++) {
            // All buttons share the palette skeleton data, and each is anchored to the level bone
            // with the same index.
            levelButtons[i] = new LevelSelectLevelButton(this, BitmapCacher.viewLevelPaletteSkeleton, i, levelBones[i]);


            if (i == pendingLevel) {
                levelButtons[i].playIdle();
            }
        }
    }

    @Override
    public int handleBack() {
        if (activeScreen != null) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public int handleExit() {
        // Requires GameManager.currentView to be set.
        if (GameManager.currentView.getPopups().size() > 0) {
            return -1;
        } else
            return 1;
    }
}
