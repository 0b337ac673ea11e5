/*
 * Runs the main menu hub: three tab views (abilities, level select, skins) under a top bar
 * skeleton that shows coin and cash balances and the win streak, plus five streak reward cards and
 * the ability-slot logic. The constructor only picks the starting tab and shows a loading screen;
 * that screen's runnable builds the skeletons, bones, tab views and cards. Until it runs, most
 * fields are null. The static currentTab decides which tab is shown: pointer taps, key presses,
 * the change panel and the name dialog write it, and update pushes it to the TabViewController
 * each frame and restarts the entry animation when needed. Platform dialogs report back by id
 * through receiveString and receiveStrings, which equip a pending ability, take the player name or
 * request exit.
 */
package com.taltavik.newgameproject.sf2.tabbedViews;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screens.ScreenLevelDifficultySelection;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.sf2.AbilityInfo;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.DynamicDifficulty;
import com.taltavik.newgameproject.sf2.PlayerDataManager;
import com.taltavik.newgameproject.sf2.RewardCard;
import com.taltavik.newgameproject.sf2.RewardCardListener;
import com.taltavik.newgameproject.sf2.TutorialManager;
import com.taltavik.newgameproject.sf2.ViewSkinSelect;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

import org.json.JSONException;
import org.json.JSONObject;

public class TabbedViewBase extends GameView implements AnimationEventListener, RewardCardListener {
    /**
     * Set by the constructor and cleared in deallocate. ChangeRemovePanel reads it to empty an
     * ability slot.
     */
    public static TabbedViewBase instance;
    /**
     * While true, pointerPressed takes the guarded branch: a tap changes tab only if it lands on
     * the box whose pressed flag is set. Set by blockInput and cleared by unblockInput,
     * advanceTutorial and resetStatics.
     */
    public static boolean inputBlocked = false;
    /**
     * While non-null, update, paintGUI and onResume serve only this screen, and the pointer and
     * key handlers return early.
     */
    public static Screen currentScreen;
    /**
     * Each tab id doubles as the name of that tab's looping bar animation, which
     * onAnimationComplete starts after the entry animation ends.
     */
    public static int homeTabId = PlatformService.getIdFromName("home");
    public static int abilitiesTabId = PlatformService.getIdFromName("abilities");
    public static int skinsTabId = PlatformService.getIdFromName("skins");
    public static int homeEntryAnimation = PlatformService.getIdFromName("homeEntry");
    public static int abilitiesEntryAnimation = PlatformService.getIdFromName("abilitiesEntry");
    public static int skinsEntryAnimation = PlatformService.getIdFromName("skinsEntry");
    /**
     * One-shot request for the next construction. It is read and reset to -1 there only when no
     * level is pending.
     */
    public static int pendingTab = -1;
    /**
     * Index into the tab list: 0 abilities, 1 level select, 2 skins.
     */
    public static int currentTab = 1;
    /**
     * -1 for normal equipping. Otherwise it holds the slot picked with the change button, and
     * equipAbility then only accepts an ability of that slot's tier.
     */
    public static int replaceSlot = -1;
    /**
     * Passed to showDialog in equipAbility and matched in receiveStrings to get the answer.
     */
    public int replaceDialogId = 1099;
    public SpineSkeleton mainSkeleton;
    private CollisionSpine collision;
    /**
     * The resting y of the top and bottom bones, taken once after setup. update then moves top
     * down and bottom up by GameManager.screenOffsetY; with top 500 and offset 20, top sits at
     * 480.
     */
    private float topOffset;
    private float bottomOffset;
    private Bone topBone;
    private Bone bottomBone;
    private Bone barBone;
    private Bone winBone;
    public Bone coinsBone;
    public Bone cashBone;
    private Bone homeNotification;
    private Bone abilitiesNotification;
    public Bone leaderboardNotification;
    private SpineSkeleton panelSkeleton;
    public Bone ability1Anchor;

    public Bone bone4Anchor;
    public Bone bone3Anchor;
    public Bone bone5Anchor;

    public Bone secondBone4Anchor;
    public boolean exitRequested;
    /**
     * Created and started at the end of loading and runs for 10 frames. While it runs, pointer and
     * key input is ignored. Its first expiry triggers the name prompt.
     */
    private Timer inputTimer;
    /**
     * Runs 0.5 s after a key-driven tab change. While it runs, drags and releases are dropped.
     */
    public Timer tapTimer;
    public Timer idleTimer;
    public InfoPanelSimplified infoPanel;
    /**
     * Read only in pointerPressed's guarded branch. A tap on the matching box clears the flag and
     * switches tab.
     */
    public boolean homeBoxPressed;
    public boolean abilitiesBoxPressed;
    public boolean leaderboardBoxPressed;

    /**
     * Indexed by slot. equipAbility picks the slot from the ability tier via
     * Constants.getTierIndex.
     */
    public AbilityButtonSimplified[] abilityButtons;

    /**
     * Holds an ability that hit an occupied slot, until the replace dialog answers with state 0.
     */
    public AbilityInfo pendingAbility;
    /**
     * The slot targeted by equipAbility and by the replace-dialog answer.
     */
    public int selectedSlot;

    //Streak Cards
    public ArrayList<RewardCard> streakCards;
    /**
     * Set when a press hit a streak card. The next pointerReleased clears it and does nothing
     * else, so the card tap never reaches the tabs.
     */
    public boolean rewardHandled;
    /**
     * The card that is currently turned over. onCardClicked and pointerPressed keep it in step.
     */
    public RewardCard pressedCard;

    /**
     * Null until the loading runnable has built the views, so most methods check it first.
     */
    public TabViewController tabController;
    private ChangeRemovePanel changeRemovePanel;
    public boolean panelOpen = false;

    /**
     * The starting tab must be chosen before the loading runnable runs, because initTabController
     * and the first entry animation both read currentTab.
     */
    public TabbedViewBase() {
        super();
        viewId = 531;
        instance = this;
        this.tapTimer = new Timer(0.5f);

        BitmapCacher.loadNotification();

        // A pending level wins and opens tab 2. In that case pendingTab is left untouched, so a
        // later construction will still use it.
        if (ScreenLoading.hasPendingLevel()) {
            ViewLeaderBoard.openedFromMenu = false;
            currentTab = 2;
        } else if (pendingTab != -1) {
            currentTab = pendingTab;
            pendingTab = -1;
        } else {
            ViewLeaderBoard.openedFromMenu = true;
            currentTab = 1;
        }

        idleTimer = new Timer(Timer.framesToSeconds(10));
        selectedSlot = 0;
        PlatformService.onViewCreated();
        idleTimer.start();

        // Holds all the heavy setup. mainSkeleton, collision, panelSkeleton, changeRemovePanel,
        // tabController, inputTimer and streakCards stay null until ScreenTabViewLoading runs
        // this.
        currentScreen = new ScreenTabViewLoading(new Runnable() {
            @Override
            public void run() {
                Bitmap.loadPackage("Images/GUI/TabbedView/packed/package");

                // Building a panel here loads the ability-view bitmaps through
                // BitmapCacher.loadAbilityViews. The panel object itself is not kept.
                InfoPanelSimplified.create();
                changeRemovePanel = new ChangeRemovePanel();
                panelSkeleton = new SpineSkeleton(TabbedViewBase.this, BitmapCacher.notificationSkeleton);
                // A single badge skeleton. drawNotifications moves and renders it once for each
                // tab that has a notification.
                panelSkeleton.setAnimation(PlatformService.getIdFromName("idle"), -1);
                SkeletonResources mainSkeletonResources = new SkeletonResources("Images/GUI/TabbedView", 0.7f);
                mainSkeleton = new SpineSkeleton(TabbedViewBase.this, mainSkeletonResources);
                mainSkeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);
                mainSkeleton.update();
                // The bounding boxes of the main skeleton (homeBox, abilitiesBox, leaderboardBox,
                // cashBox, coinsBox) are what the pointer handlers test against.
                collision = new CollisionSpine(mainSkeleton.skeleton);

                // Starts the current tab's entry animation once, then steps the skeleton five
                // times so the bones are posed before they are looked up and before topOffset and
                // bottomOffset are read.
                mainSkeleton.updateAnimationTime(0.1f);
                mainSkeleton.setAnimationLoop(getEntryAnimation(currentTab), false);
                for (int i = 0; i < 5; i++) {
                    mainSkeleton.update();
                }

                //Skeleton Setup
                topBone = mainSkeleton.skeleton.findBone("top");
                bottomBone = mainSkeleton.skeleton.findBone("bottom");
                barBone = mainSkeleton.skeleton.findBone("bar");
                coinsBone = mainSkeleton.skeleton.findBone("coins");
                cashBone = mainSkeleton.skeleton.findBone("cash");
                winBone = mainSkeleton.skeleton.findBone("win");
                homeNotification = mainSkeleton.skeleton.findBone("home_notification");
                abilitiesNotification = mainSkeleton.skeleton.findBone("abilities_notification");
                leaderboardNotification = mainSkeleton.skeleton.findBone("leaderboard_notification");

                ability1Anchor = mainSkeleton.skeleton.findBone("ability1");
                secondBone4Anchor = mainSkeleton.skeleton.findBone("bone4");

                // Read here, before update starts shifting these bones by the screen offset each
                // frame.
                topOffset = topBone.getY();
                bottomOffset = bottomBone.getY();

                bone4Anchor = mainSkeleton.skeleton.findBone("bone4");
                bone3Anchor = mainSkeleton.skeleton.findBone("bone3");
                bone5Anchor = mainSkeleton.skeleton.findBone("bone5");

                ArrayList<GameView> views = new ArrayList<>();

                //Views
                ViewLevelSelect viewLevelSelect = new ViewLevelSelect(TabbedViewBase.this);
                ViewSkinSelect viewSkinSelect = new ViewSkinSelect(TabbedViewBase.this);
                ViewAbilities viewAbilities = new ViewAbilities(TabbedViewBase.this);

                // List order is the tab index: 0 abilities, 1 level select, 2 skins.
                // getTabIdForIndex, getTabIndexForBox, drawNotifications and receiveString rely on
                // it.
                views.add(viewAbilities);
                views.add(viewLevelSelect);
                views.add(viewSkinSelect);

                initTabController(views);

                // Started only after the views exist, so the first 10 frames after loading ignore
                // input.
                inputTimer = new Timer(Timer.framesToSeconds(10));
                inputTimer.start();

                // Streak Cards
                createStreakCards();
            }
        }, this);

        // The screen is assigned directly rather than through setCurrentScreen, so an earlier
        // static screen gets no onExit call.
        currentScreen.onEnter();
    }

    /**
     * Returns the tab, input and replace state to defaults. pendingTab and instance are left as
     * they are.
     */
    public static void resetStatics() {
        inputBlocked = false;
        currentScreen = null;
        currentTab = 1;
        replaceSlot = -1;
        ViewLeaderBoard.openedFromMenu = false;
    }

    /**
     * The regex uses *, so an empty string passes. receiveString checks for empty input on its
     * own. Null yields false.
     */
    public static boolean isAlphanumeric(String s) {
        return s != null && s.matches("^[a-zA-Z0-9]*$");
    }

    public static void blockInput() {
        inputBlocked = true;
    }

    /**
     * The old screen gets onExit before it is replaced. Passing null clears the screen, and input
     * then flows to the tabs again.
     */
    public static void setCurrentScreen(Screen screen) {
        if (currentScreen != null) {
            currentScreen.onExit();
        }
        currentScreen = screen;
    }

    public static void unblockInput() {
        inputBlocked = false;
    }

    /**
     * -1 until the tab controller exists, and after deallocate.
     */
    @Override
    public int getHeight() {
        if (tabController != null) {
            return tabController.getSelectedHeight();
        }

        return -1;
    }


    public final void drawCenteredText(PolygonBatch batch, String text, Bone anchor, GameFont font, float scale, int r, int g, int b) {
        // This subtracts half the scaled string width from anchor.getWorldX(). A 100-unit string at scale
        // 0.5 starts 25 units before it. The vertical value is shifted by half the scaled line
        // height in the same way.
        float x = anchor.getWorldX() - font.getStringWidth(text) / 2.0f * scale;
        float y = anchor.getWorldY() - font.getLineHeight() / 2.0f * scale;
        font.drawString(text, batch, x, y, r, g, b, 255, scale);
    }

    /**
     * Used in update to match the skeleton's looping animation by name. Any index outside 0 to 2
     * maps to the home tab.
     */
    public final int getTabIdForIndex(int index) {
        switch (index) {
            case 0:
                return abilitiesTabId;
            case 1:
                return homeTabId;
            case 2:
                return skinsTabId;
        }
        return homeTabId;
    }

    /**
     * Same index order as the view list. Any other index yields homeTabId, the home looping
     * animation, not an entry animation.
     */
    private int getEntryAnimation(int index) {
        switch (index) {
            case 0:
                return abilitiesEntryAnimation;
            case 1:
                return homeEntryAnimation;
            case 2:
                return skinsEntryAnimation;
        }
        return homeTabId;
    }

    /**
     * Callers pass currentTab as the fallback, so a tap on cashBox or on empty space keeps the
     * tab. For example, "cashBox" with currentTab 2 gives 2.
     */
    public final int getTabIndexForBox(String id, int fallback) {
        switch (id) {
            case "abilitiesBox":
                return 0;
            case "leaderboardBox":
                return 2;
            case "homeBox":
                return 1;
        }
        return fallback;
    }

    /**
     * Each view gets its list position as tabIndex before initialize runs. The controller is then
     * built on currentTab, and only that view gets onSelected.
     */
    public void initTabController(ArrayList<GameView> views) {
        for (int i = 0; i < views.size(); i++) {
            ((GameView) views.get(i)).tabIndex = i;
            ((GameView) views.get(i)).tabIndex = i;
            ((GameView) views.get(i)).initialize();
        }

        tabController = new TabViewController(this, views, currentTab);
        tabController.updateViews();

        GameView currentGameView = tabController.views.get(currentTab);
        currentGameView.onSelected();
    }

    /**
     * The base layer of the tabs is drawn in paint; everything else is drawn in paintGUI.
     */
    @Override
    public void paint(PolygonBatch batch, float alpha) {
        if (tabController != null) {
            tabController.renderBase(batch);
        }
    }

    /**
     * The draw order sets the stacking: tab middle layer, bar skeleton and its numbers, streak
     * cards, tab top layer, badges, tutorial, info panel, change panel, then tab overlay last on
     * top.
     */
    @Override
    public void paintGUI(PolygonBatch batch) {
        if (currentScreen != null) {
            currentScreen.paint(batch);
        } else {
            if (tabController != null) {
                tabController.renderMiddle(batch);
            }

            //Top SkeletonSetup
            SpineSkeleton.renderSkeleton(batch, mainSkeleton.skeleton);
            // Wallet index 1 feeds the coins bone and index 0 the cash bone. Each number is scaled
            // by its bone's x-scale.
            String coinsText = "" + PlayerWallet.getBalance(1);
            drawCenteredText(batch, coinsText, coinsBone, Game.fontNumberChaotic, coinsBone.getScaleX(), 255, 255, 255);

            String cashText = "" + PlayerWallet.getBalance(0);
            drawCenteredText(batch, cashText, cashBone, Game.fontNumberChaotic, cashBone.getScaleX(), 255, 255, 255);

            String str = "" + DynamicDifficulty.getWinStreak();
            drawCenteredText(batch, str, winBone, Game.fontNumberChaotic, winBone.getScaleX(), 255, 255, 255);

            for (int i = 0; i < streakCards.size(); i++) {
                streakCards.get(i).render(batch, true, -999f);
            }

            if (tabController != null) {
                tabController.renderTop(batch);
            }

            // Badges are drawn only while the selected view reports not ready.
            if (!tabController.isSelectedReady()) {
                drawNotifications(batch);
            }

            TutorialManager.getInstance().render(batch);

            if (infoPanel != null) {
                infoPanel.draw(batch);
            }
            changeRemovePanel.draw(batch);

            if (tabController != null) {
                tabController.renderOverlay(batch);
            }
        }
    }

    /**
     * Without a screen, every tab is refreshed on resume.
     */
    @Override
    public void onResume() {
        if (currentScreen != null) {
            currentScreen.onResume();
        } else if (tabController != null) {
            tabController.updateAll();
        }
    }

    @Override
    public boolean isInputConsumed() {
        return tabController.getSelectedView().isInputConsumed();
    }

    // Back is the selected tab's: the home tab asks to leave the game (dialog 999, answered in
    // receiveStrings) when nothing is open on it.
    @Override
    public int handleBack() {
        return tabController == null ? -1 : tabController.getSelectedView().handleBack();
    }

    /**
     * -1 until the tab controller exists.
     */
    @Override
    public int handleExit() {
        return tabController == null ? -1 : tabController.getSelectedView().handleExit();
    }

    @Override
    public void onBackPressed() {
        if (tabController != null) tabController.getSelectedView().onBackPressed();
    }

    @Override
    public void paintDebug(ModelBatch renderer) {
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {
        // A drag is ignored during a tutorial, while a screen or info panel is up, while the
        // idle, input or tap timer runs; a screen on the selected view gets it through the view.
        if (TutorialManager.isInstanceNull()) return;

        if (TutorialManager.getInstance().isTutorialActive()) return;
        if (currentScreen != null || infoPanel != null) return;

        if ((idleTimer != null && idleTimer.isRunning()) || inputTimer.isRunning()) {
            return;
        }

        if (tapTimer != null && tapTimer.isRunning()) return;

        // A drag that passes every gate reaches the controller as onPointerDown.
        if (tabController != null) {
            tabController.onPointerDown(pointer, x, y);
        }
    }

    /**
     * A press passes through the screen, info panel and timer gates first. A ready selected view
     * takes it whole. Otherwise streak cards, then the bar boxes, then the tab controller get a
     * chance, unless one of them ends it.
     */
    @Override
    public void pointerPressed(int pointer, int x, int y) {

        if (currentScreen != null || infoPanel != null) return;

        if ((idleTimer != null && idleTimer.isRunning()) || inputTimer.isRunning()) {
            return;
        }

        if (tabController.isSelectedReady()) {
            tabController.onPointerDragged(pointer, x, y);
            return;
        }

        // Streak Cards
        if (!ScreenLevelDifficultySelection.isActive) {
            rewardHandled = false;
            // Every card sees the touch, with no early exit. rewardHandled then makes the matching
            // pointerReleased be skipped once.
            for (int i = 0; i < streakCards.size(); i++) {
                if (streakCards.get(i).onTouch(x, y)) {
                    rewardHandled = true;
                }
            }

            if (rewardHandled) return;

            // A press that missed every card still closes the card that is turned over, if it is
            // interactive or playing its click animation. rewardHandled then swallows the release
            // as well.
            if (pressedCard != null && (pressedCard.isInteractive() || pressedCard.skeleton.currentAnimation == pressedCard.clickAnim)) {
                rewardHandled = true;
                pressedCard.toggleFlip(true);
                pressedCard = null;
                return;
            }
        }

        // Guarded mode: only a press on the box whose flag is set changes the tab. Any other press
        // falls through to the controller below.
        if (inputBlocked || tabController.isSelectedReady()) {
            if (homeBoxPressed) {
                String id = collision.getBoundingBoxName(x, y);
                if (id.equals("homeBox")) {
                    // The open difficulty screen (active screen id 438) is closed before the home
                    // box changes the tab.
                    if (ViewLevelSelect.activeScreen != null && ViewLevelSelect.activeScreen.id == 438) {
                        ((ScreenLevelDifficultySelection) ViewLevelSelect.activeScreen).close();
                    }
                    homeBoxPressed = false;
                    int current = currentTab;
                    int next = getTabIndexForBox(id, current);
                    if (next != current) {
                        Game.playSoundOne();
                    }
                    currentTab = next;
                }

            } else if (leaderboardBoxPressed) {
                String id = collision.getBoundingBoxName(x, y);
                if (id.equals("leaderboardBox")) {
                    leaderboardBoxPressed = false;
                    int current = currentTab;
                    int next = getTabIndexForBox(id, current);
                    if (next != current) {
                        Game.playSoundOne();
                    }
                    currentTab = next;
                }

            } else if (abilitiesBoxPressed) {
                String id = collision.getBoundingBoxName(x, y);
                if (id.equals("abilitiesBox")) {
                    abilitiesBoxPressed = false;
                    int current = currentTab;
                    int next = getTabIndexForBox(id, current);
                    if (next != current) {
                        Game.playSoundOne();
                    }
                    currentTab = next;
                }
            }
        } else {
            // Normal mode: a tab box switches the tab, and the sound plays only when the index
            // really changes. cashBox and coinsBox open the selected view's pack screen tagged
            // with that currency.
            String id = collision.getBoundingBoxName(x, y);
            int current = currentTab;
            int next = getTabIndexForBox(id, current);
            if (next != current) {
                Game.playSoundOne();
            }
            currentTab = next;

            if (id.equals("cashBox")) {
                Game.playSoundOne();
                if (tabController.getSelectedView().packScreen != null) {
                    tabController.getSelectedView().packScreen.setPlacement("TabbedView", "cash");
                }
                tabController.getSelectedView().showScreen(tabController.getSelectedView().packScreen);
            } else if (id.equals("coinsBox")) {
                Game.playSoundOne();
                if (tabController.getSelectedView().packScreen != null) {
                    tabController.getSelectedView().packScreen.setPlacement("TabbedView", "coins");
                }
                tabController.getSelectedView().showScreen(tabController.getSelectedView().packScreen);
            }

            // Any named box ends the press here. Only taps outside every bounding box reach the
            // controller.
            if (!id.equals("")) {
                return;
            }
        }

        if (tabController != null) {
            tabController.onPointerDragged(pointer, x, y);
        }
    }

    /**
     * Passes the tutorial, screen, ready, timer and pause gates. Keycode 119 steps currentTab down
     * to at least 0 and 118 steps it up to at most 2. tapTimer starts even at the edge: at tab 0,
     * 119 keeps 0 but still blocks drags and releases for 0.5 s.
     */
    @Override
    public void keyPressed(int keycode, int duration) {
        if (TutorialManager.isInstanceNull()) return;

        if (TutorialManager.getInstance().isTutorialActive()) return;

        if (currentScreen != null || infoPanel != null) return;

        if (tabController.isSelectedReady()) return;

        if ((idleTimer != null && idleTimer.isRunning()) || inputTimer.isRunning()) {
            return;
        }

        if (tabController != null
                && tabController.isSelectedPaused()) {
            if (keycode == 119) {
                tapTimer.start();
                if (currentTab > 0) {
                    currentTab--;
                }
            } else if (keycode == 118) {
                tapTimer.start();
                if (currentTab < 2) {
                    currentTab++;
                }
            }
        }
    }

    /**
     * The release order matters: a card-tap release is consumed first. With a screen or info panel
     * up, the release only starts the panel's exit. The timers, then the change panel, get the
     * next chance.
     */
    @Override
    public void pointerReleased(int pointer, int x, int y) {
        if (rewardHandled) {
            rewardHandled = false;
            return;
        }

        if (currentScreen != null || infoPanel != null) {
            if (infoPanel != null) {
                infoPanel.startExit();
            }
            return;
        }

        if ((idleTimer != null && idleTimer.isRunning()) || inputTimer.isRunning()) {
            return;
        }

        if (tapTimer.isRunning()) {
            return;
        }

        // The change panel swallows a release on its buttons, and any release while its press
        // animation plays.
        if (changeRemovePanel.handleTouch(x, y)) {
            return;
        }

        // The controller gets the release only when the selected view is hidden or the release hit
        // no bounding box.
        if (tabController.isSelectedHidden() || collision.getBoundingBoxName(x, y).equals("")) {
            if (tabController != null) {
                tabController.onPointerUp(pointer, x, y);
            }
        }
    }

    @Override
    public void showScreen(Screen screen) {
        tabController.getSelectedView().showScreen(screen);
    }

    /**
     * Normal mode puts the ability in the slot of its tier. It refuses one already equipped in any
     * slot, and for a slot already taken by another ability it stores pendingAbility (asking first
     * if allowReplacement). Replace mode, when replaceSlot is set, takes only an ability of that
     * slot's tier, clears the old one's selection and ends replace mode. For example, replaceSlot
     * 2 expects bullets, so a drones ability is refused and replaceSlot stays 2.
     */
    public boolean equipAbility(AbilityInfo ability, boolean allowReplacement) {
        if (replaceSlot == -1) {
            for (int i = 0; i < abilityButtons.length; i++) {
                if (abilityButtons[i] != null && abilityButtons[i].abilityInfo != null && abilityButtons[i].abilityInfo.abilityId.equals(ability.abilityId)) {
                    return false;
                }
            }
            selectedSlot = Constants.getTierIndex(ability.getTier());
            AbilityInfo previous = null;
            if (abilityButtons[selectedSlot] != null) {
                previous = abilityButtons[selectedSlot].abilityInfo;
            }
            // An empty slot, or one holding the same ability, is filled at once. Otherwise the
            // choice waits in pendingAbility until the decision dialog answers in receiveStrings.
            if (previous == null || previous.abilityId.equals(ability.abilityId)) {
                abilityButtons[selectedSlot].setAbility(ability);
                AbilityManager.equipAbility(ability);
                // Example: a slot-1 fill with a max win streak of 3 gives 2 < 3, so selectedSlot
                // becomes 2. Filling slot 2 then gives 3 < 3, so it stays at 2.
                if ((selectedSlot + 1) < DynamicDifficulty.getMaxWinStreak()) {
                    selectedSlot++;
                }
                return true;
            } else {
                if (allowReplacement) {
                    PlatformService.showDialog(replaceDialogId, "Replace Ability?", "Slot Already has an ability, replace it?", new String[]{"Yes", "No"});
                }
                // Stored even when no dialog is shown, so a later state-0 answer on the replace
                // dialog would still apply it.
                pendingAbility = ability;
                return false;
            }
        } else {
            if (ability.getTier() == getTierForSlot(replaceSlot)) {
                AbilityInfo previous = abilityButtons[replaceSlot].abilityInfo;
                if (previous != null) {
                    previous.clearSelected();
                }
                abilityButtons[replaceSlot].setAbility(ability);
                AbilityManager.equipAbility(ability);
                replaceSlot = -1;
                return true;
            } else {
                if (allowReplacement) {
                    PlatformService.showMessage("Cannot Replaced", "This ability cannot be replaced with current tier");
                }
                return false;
            }
        }
    }

    /**
     * Slots 0 to 4 each map to one tier, in the same order as the streak card defaults. Any other
     * value yields null.
     */
    public final Constants.tier getTierForSlot(int slot) {
        switch (slot) {
            case 0:
                return Constants.tier.shields;
            case 1:
                return Constants.tier.drones;
            case 2:
                return Constants.tier.bullets;
            case 3:
                return Constants.tier.planes;
            case 4:
                return Constants.tier.misc;
        }
        return null;
    }

    /**
     * The placement is set before the pack screen is shown. Without a pack screen the player gets
     * a message instead.
     */
    @Override
    public void openShop(String source, String currency) {
        if (tabController.getSelectedView().packScreen != null) {
            tabController.getSelectedView().packScreen.setPlacement(source, currency);
            tabController.getSelectedView().showScreen(tabController.getSelectedView().packScreen);
        } else {
            PlatformService.showMessage("Insufficient funds", "You don't have enough coins !");
        }
    }

    /**
     * Releases the skeletons, panels and views. Each view is deallocated in its own try, so one
     * failure does not stop the rest. The view list is cleared before disposeResources and the
     * controller's own deallocate. The statics instance and currentScreen are cleared here, but
     * currentTab and replaceSlot are not.
     */
    @Override
    public void deallocate() {
        if (packScreen != null) {
            packScreen.deallocate();
        }
        packScreen = null;

        if (mainSkeleton != null) {
            mainSkeleton.dispose();
        }
        mainSkeleton = null;

        if (collision != null) {
            collision.deallocate();
        }
        collision = null;

        if (panelSkeleton != null) {
            panelSkeleton.dispose();
        }
        panelSkeleton = null;

        leaderboardNotification = null;
        abilitiesNotification = null;
        homeNotification = null;

        cashBone = null;
        coinsBone = null;
        bottomBone = null;
        topBone = null;

        if (infoPanel != null) {
            infoPanel.deallocate();
        }
        infoPanel = null;

        if (changeRemovePanel != null) {
            changeRemovePanel.deallocate();
        }
        changeRemovePanel = null;
        instance = null;

        for (int i = 0; tabController != null && i < tabController.views.size(); i++) {
            try {
                tabController.views.get(i).deallocate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tabController != null) {
            tabController.views.clear();
        }
        ViewAbilities.resetPanelCache();
        this.disposeResources();
        if (tabController != null) {
            tabController.deallocate();
        }
        tabController = null;
        currentScreen = null;

        if (streakCards != null) {
            for (int i = 0; i < streakCards.size(); i++) {
                streakCards.get(i).dispose();
            }
            streakCards.clear();
            streakCards = null;
        }
    }

    @Override
    public void update() {
        if (currentScreen != null) {
            currentScreen.update();
            return;
        }

        // The view is detached from GameManager before the lists are disposed and the view is
        // freed. Deferred disposal is then turned off. Exceptions are printed so that exitGame
        // still runs.
        if (exitRequested) {
            try {
                GameView temp = GameManager.currentView;
                GameManager.currentView = null;
                ListsToDisposeLists.disposeAll();
                if (temp != null) {
                    temp.deallocate();
                }
                ListsToDisposeLists.setDeferDisposal(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PlatformService.exitGame();
            return;
        }

        // When inputTimer first expires after loading, the name prompt appears if no player data
        // can be saved yet. Its answer comes back through receiveString with id 111.
        if (inputTimer.update()) {
            // stop runs right after the first expiry, so the prompt shows once per start.
            // receiveString restarts the timer after a bad name.
            inputTimer.stop();
            if (!PlayerDataManager.canSave()) {
                GameGDX.instance.platformUtilities.showInputDialog(111, "Set Your User Name, Max 8 characters");
            }
        }

        if ((idleTimer != null && idleTimer.update())) {
            idleTimer.stop();
        }

        if (tapTimer.update()) tapTimer.stop();

        // The entry animation restarts only when the skeleton shows neither the current tab's
        // entry nor its looping animation. After currentTab changes from 1 to 0 while "home"
        // loops, the abilities entry starts once. When it completes, the abilities loop takes over
        // and also passes this check.
        if (!mainSkeleton.getAnimationName().equals(PlatformService.getStringFromId(getEntryAnimation(currentTab))) && !mainSkeleton.getAnimationName().equals(PlatformService.getStringFromId(getTabIdForIndex(currentTab)))) {
            mainSkeleton.setAnimationLoop(getEntryAnimation(currentTab), false);
        }

        if (tabController != null) {
            // Pushed every frame, so any write to currentTab elsewhere takes effect on the next
            // update.
            tabController.setSelectedIndex(currentTab);
            tabController.animateTransition();
        }

        //Top SkeletonSetup
        mainSkeleton.update();
        collision.update();
        // The top and bottom bones are re-placed from their resting offsets each frame, so a
        // change in screen offset is followed at once.
        topBone.setY(topOffset - GameManager.screenOffsetY);
        bottomBone.setY(bottomOffset + GameManager.screenOffsetY);
        panelSkeleton.update();

        //Tutorial Instance Update
        TutorialManager.getInstance().update();

        // Once the exit animation has finished, the panel is dropped. Until then its info
        // attachment is restored every frame.
        if (infoPanel != null) {
            if (infoPanel.exitComplete) {
                infoPanel = null;
            } else {
                infoPanel.reset();
            }
        }

        for (int i = 0; i < abilityButtons.length; i++) {
            if (abilityButtons[i] != null) abilityButtons[i].updatePosition();
        }

        // Clamped to 0 to 5: a streak of 7 shows "number/5" and "number/5_5", and -2 shows
        // "number/0". Bones bar1 to barN then get x-scale 4; a streak of 3 widens bar1 to bar3.
        int noOfBars = Math.min(DynamicDifficulty.getWinStreak(), 5);

        if (noOfBars < 0) noOfBars = 0;

        mainSkeleton.skeleton.setAttachment("number/1", "number/" + noOfBars);
        mainSkeleton.skeleton.setAttachment("number/1_5", "number/" + noOfBars + "_5");

        for (int i = 0; i < noOfBars; i++) {
            Bone bone = mainSkeleton.skeleton.findBone("bar" + (i + 1));
            bone.setScaleX(4.0f);
        }

        for (int i = 0; i < streakCards.size(); i++) {
            streakCards.get(i).updateVisuals();
        }

        changeRemovePanel.updatePanel();
        // The resting tabs update after the hub itself, every frame.
        if (tabController != null) tabController.updateAll();
    }

    @Override
    public void onAnimationLoop(int trackEntry, int loopCount) {

    }

    @Override
    public void onAnimationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void receiveString(int eventID, String name) {
        // Only id 111, the name prompt, is handled. A valid name is saved, the view moves to the
        // level-select tab, and that view checks its tutorials, with any failure there ignored. A
        // bad name shows an error and restarts inputTimer, so the prompt comes back when it
        // expires if saving is still unavailable.
        if (eventID == 111) {
            // A name must be non-null, non-empty, at most 8 characters, free of spaces and ASCII
            // letters or digits only. The regex alone accepts the empty string, hence the separate check.
            boolean addName = name != null && !name.contains(" ") && isAlphanumeric(name) && !name.equals("") && name.length() <= 8;
            if (addName) {
                PlayerDataManager.setPlayerName(name);
                try {
                    currentTab = 1;
                    ((ViewLevelSelect) tabController.views.get(1)).checkTutorials();
                } catch (Exception e) {
                }
            } else {
                PlatformService.showMessage("Error", "Name cannot contain spaces or special characters");
                inputTimer.start();
            }
        }
    }

    @Override
    public void receiveStrings(int ID, int state, String[] list) {
        // State 0 on dialog 999 only flags the exit. update carries it out on its next run.
        if (ID == 999) {
            if (state == 0) {
                exitRequested = true;
            }
        } else if (ID == replaceDialogId) {
            if (state == 0) {
                if (pendingAbility != null) {
                    // The target slot is selectedSlot modulo win streak + 1. For example,
                    // selectedSlot 3 with a win streak of 1 gives 3 % 2 = 1.
                    AbilityInfo previous = abilityButtons[selectedSlot % (DynamicDifficulty.getWinStreak() + 1)].abilityInfo;
                    if (previous != null) {
                        previous.clearSelected();
                    }
                    abilityButtons[selectedSlot % (DynamicDifficulty.getWinStreak() + 1)].setAbility(pendingAbility);
                    AbilityManager.equipAbility(pendingAbility);
                    pendingAbility = null;
                }
            } else {
                // Any other answer on the replace dialog moves an active tutorial on, and
                // pendingAbility stays set.
                if (TutorialManager.getInstance().isTutorialActive()) {
                    advanceTutorial();
                }
            }
        }
    }

    /**
     * Acts only while the player-upgrade or the equip-or-change tutorial is still unseen. It marks
     * equip-or-change as seen when a tutorial is active, sets the tutorial with the up animation,
     * and lifts the input block.
     */
    public void advanceTutorial() {
        if (!TutorialManager.getInstance().isPlayerUpgradeShown() || !TutorialManager.getInstance().isEquipOrChangeShown()) {
            if (TutorialManager.getInstance().isTutorialActive()) {
                TutorialManager.getInstance().markEquipOrChangeShown();
            }
            TutorialManager.getInstance().setTutorial(null, TutorialManager.upAnimId);
            unblockInput();
        }
    }

    /**
     * One badge skeleton is moved to each badge bone, and its world transform is refreshed before
     * each render, so up to three badges come from one skeleton. View 1 uses the home bone, view 0
     * the abilities bone, and view 2 the leaderboard bone.
     */
    public final void drawNotifications(PolygonBatch batch) {
        if (tabController.views.get(1).hasNotification()) {
            panelSkeleton.skeleton.setPosition(homeNotification.getWorldX(), homeNotification.getWorldY());
            panelSkeleton.skeleton.updateWorldTransform();
            SpineSkeleton.renderSkeleton(batch, panelSkeleton.skeleton);
        }

        if (tabController.views.get(0).hasNotification()) {
            panelSkeleton.skeleton.setPosition(abilitiesNotification.getWorldX(), abilitiesNotification.getWorldY());
            panelSkeleton.skeleton.updateWorldTransform();
            SpineSkeleton.renderSkeleton(batch, panelSkeleton.skeleton);
        }

        if (tabController.views.get(2).hasNotification()) {
            panelSkeleton.skeleton.setPosition(leaderboardNotification.getWorldX(), leaderboardNotification.getWorldY());
            panelSkeleton.skeleton.updateWorldTransform();
            SpineSkeleton.renderSkeleton(batch, panelSkeleton.skeleton);
        }
    }

    /**
     * -1 until the tab controller exists.
     */
    @Override
    public int getWidth() {
        if (tabController != null) {
            return tabController.getSelectedWidth();
        }

        return -1;
    }

    @Override
    public void keyRepeated(int x, int y) {
    }

    @Override
    public void keyReleased(int x, int y) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onExit() {
    }

    // Entry animations hand over to the looping animation of their tab
    @Override
    public void onAnimationComplete(int animationId) {
        // The looping tab animations also end up here but match no branch, so they keep looping.
        if (animationId == homeEntryAnimation) {
            mainSkeleton.setAnimationLoop(homeTabId, true);
        } else if (animationId == abilitiesEntryAnimation) {
            mainSkeleton.setAnimationLoop(abilitiesTabId, true);
        } else if (animationId == skinsEntryAnimation) {
            mainSkeleton.setAnimationLoop(skinsTabId, true);
        }
    }

    /**
     * Card i+1 takes its tier from the "streakRewards" key "i+1" when present, or from the default
     * shields, drones, bullets, planes, misc order otherwise. For example, {"3":"planes"} makes
     * card 3 planes. On a JSONException the defaults stay, along with any overrides applied before
     * it. Each card is anchored to bone streak1 to streak5.
     */
    private void createStreakCards() {
        ArrayList<Constants.tier> availabeTiers = new ArrayList<>();

        availabeTiers.add(Constants.tier.shields);
        availabeTiers.add(Constants.tier.drones);
        availabeTiers.add(Constants.tier.bullets);
        availabeTiers.add(Constants.tier.planes);
        availabeTiers.add(Constants.tier.misc);

        try {
            JSONObject rewards = Game.levelClearCoinRewardsJson.getJSONObject("streakRewards");
            for (int i = 0; i < 5; i++) {
                String index = "" + (i + 1);
                if (rewards.has(index)) {
                    availabeTiers.set(i, Constants.tier.valueOf(rewards.getString(index)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        streakCards = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            RewardCard card = new RewardCard(i + 1, this, availabeTiers.get(i), mainSkeleton.skeleton.findBone("streak" + (i + 1)), true);
            streakCards.add(card);
        }
    }

    /**
     * Tapping the card that is turned over advances its state while it is neither interactive nor
     * playing its click animation, and otherwise flips it back and clears it. Tapping a different
     * card flips the old one back with false, then advances the new one and makes it the pressed
     * card.
     */
    @Override
    public void onCardClicked(RewardCard card) {
        if (pressedCard != null && pressedCard.equals(card)) {
            if (!pressedCard.isInteractive() && pressedCard.skeleton.currentAnimation != card.clickAnim) {
                pressedCard.updateState();
            } else {
                pressedCard.toggleFlip(true);
                pressedCard = null;
            }
        } else if (pressedCard == null || !pressedCard.equals(card)) {
            if (pressedCard != null && !pressedCard.equals(card)) {
                pressedCard.toggleFlip(false);
            }
            card.updateState();
            pressedCard = card;
        }
    }

    /**
     * The panel plays its enter animation, then idles. startExit plays the exit, and its
     * completion sets exitComplete, which the hub's update reads to drop the panel.
     */
    public static class InfoPanelSimplified implements AnimationEventListener {
        public final int enterAnimation = PlatformService.getIdFromName("infoEnter");
        public final int exitAnimation = PlatformService.getIdFromName("infoExit");
        public final int idleAnimation = PlatformService.getIdFromName("infoIdle");
        private boolean exitComplete;
        public SpineSkeleton skeleton;

        public CollisionSpine collision;

        public Slot panelSlot;
        public Attachment infoAttachment;

        public InfoPanelSimplified() {
            BitmapCacher.loadAbilityViews();
            skeleton = new SpineSkeleton(this, BitmapCacher.abilityInfoPanelSkeleton);
            collision = new CollisionSpine(skeleton.skeleton);

            panelSlot = skeleton.skeleton.findSlot("panel");
            infoAttachment = skeleton.skeleton.getAttachment("panel", "info");
        }

        public static void create() {
            new InfoPanelSimplified();
        }

        /**
         * Plays once. onAnimationComplete then sets exitComplete.
         */
        public void startExit() {
            skeleton.setAnimationLoop(exitAnimation, false);
        }

        public void draw(PolygonBatch batch) {
            SpineSkeleton.renderSkeleton(batch, skeleton.skeleton);
        }

        /**
         * Disposes the skeleton and frees the collision, then nulls both, so a second call does
         * nothing.
         */
        public void deallocate() {
            if (skeleton != null) {
                skeleton.dispose();
            }
            skeleton = null;

            if (collision != null) {
                collision.deallocate();
            }
            collision = null;
        }

        /**
         * Called every frame by the hub. It puts back the "info" attachment, hides the "xp" slot,
         * and refreshes the pose and the boxes.
         */
        public void reset() {
            panelSlot.setAttachment(infoAttachment);
            skeleton.skeleton.setAttachment("xp", null);
            skeleton.update();
            collision.update();
        }

        @Override
        public void onAnimationComplete(int animationId) {
            if (animationId == enterAnimation) {
                skeleton.setAnimationLoop(idleAnimation, true);
            } else if (animationId == exitAnimation) {
                exitComplete = true;
            }
        }

        @Override
        public void onAnimationLoop(int trackIndex, int loopCount) {
        }

        @Override
        public void onAnimationEvent(int trackIndex, float time, String eventName) {

        }
    }

    /**
     * The panel rests on the blank animation. A tap on changeBox or removeBox plays that press
     * animation once. When it ends with a button set, remove releases the button and empties its
     * slot, while change opens the abilities tab and puts equipAbility into replace mode for
     * slotIndex.
     */
    public static class ChangeRemovePanel implements AnimationEventListener {
        public final int changeAnimation = PlatformService.getIdFromName("changePressed");
        public final int removeAnimation = PlatformService.getIdFromName("removePressed");
        public final int blankAnimation;
        /**
         * Must index abilityButtons whenever pressedButton is set, since onAnimationComplete reads
         * instance.abilityButtons[slotIndex].
         */
        public int slotIndex = -1;
        public SpineSkeleton skeleton;
        public CollisionSpine collision;
        public AbilityButtonSimplified pressedButton;
        public Bone anchorBone;

        public ChangeRemovePanel() {
            PlatformService.getIdFromName("idle");
            blankAnimation = PlatformService.getIdFromName("blank");
            skeleton = new SpineSkeleton(this, new SkeletonResources("Images\\GUI\\TabbedView\\changeRemovePanel", 1f));
            collision = new CollisionSpine(skeleton.skeleton);
            skeleton.setAnimation(blankAnimation, -1);
        }

        public void draw(PolygonBatch batch) {
            SpineSkeleton.renderSkeleton(batch, skeleton.skeleton);
        }

        /**
         * Outside both buttons, the result is true while any non-blank animation plays, so taps
         * are swallowed until the panel rests again.
         */
        public boolean handleTouch(float x, float y) {
            String id = collision.getBoundingBoxName(x, y);
            if (id.equals("changeBox")) {
                skeleton.setAnimationLoop(changeAnimation, false);
                return true;
            } else if (id.equals("removeBox")) {
                skeleton.setAnimationLoop(removeAnimation, false);
                return true;
            } else {
                return skeleton.currentAnimation != blankAnimation;
            }
        }

        /**
         * Follows anchorBone when one is set. Otherwise it stays where it was.
         */
        public void updatePanel() {
            if (anchorBone != null) {
                skeleton.skeleton.setPosition(anchorBone.getWorldX(), anchorBone.getWorldY());
            }
            skeleton.update();
            collision.update();
        }

        /**
         * Also sets the hub's static instance to null.
         */
        public void deallocate() {
            instance = null;
            if(skeleton != null) {
                skeleton.dispose();
            }
            skeleton = null;
        }

        @Override
        public void onAnimationComplete(int animationId) {
            if (pressedButton != null) {
                if (animationId == removeAnimation) {
                    pressedButton.release();
                    // Cleared after release, so that equipAbility treats the slot as empty.
                    instance.abilityButtons[slotIndex].abilityInfo = null;
                } else if (animationId == changeAnimation) {
                    // currentTab 0 is the abilities tab. The hub applies it on its next update,
                    // and replaceSlot limits the next equip to this slot's tier.
                    currentTab = 0;
                    replaceSlot = slotIndex;
                }
            }

            // Returning to blank makes handleTouch let releases through again.
            skeleton.setAnimation(blankAnimation, -1);
        }

        @Override
        public void onAnimationLoop(int trackIndex, int loopCount) {
        }

        @Override
        public void onAnimationEvent(int trackIndex, float time, String eventName) {

        }

        public enum actions {
            changeTab, removeEquippedAbility, dismiss;
        }
    }
}
