/*
 * Loads a level while a Spine loading animation and a percentage are shown. update moves through
 * three stages keyed by threadStarted, assetsLoaded and the static loadingProgress. The first call
 * only starts the platform loading thread. The second loads configs, pause screens, sounds, HUD,
 * map, VFX and player data in one pass, raising progress from 0 to 110. Once progress reaches 110,
 * each later call logs a Level_Start event, saves the last played level and clears the active
 * gameplay screen. Static fields hold pending-level and attempt-count state across screen
 * instances.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.spawnpoints.Respawner;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BulletSpawnerPowerUpVariants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PlayerSupplies;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.ScreenWarning;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.BulletTrailPool;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.gs2.LaserEndPointObject;
import com.taltavik.newgameproject.gs2.TextVFX;
import com.taltavik.newgameproject.gs2.activeAbilities.misc.MarkerMissileGenerator;
import com.taltavik.newgameproject.gs2.destructibles.DebrisPool;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.lightningBoltPool;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerManager;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.ConfettiGenerator;
import com.taltavik.newgameproject.sf2.DynamicDifficulty;
import com.taltavik.newgameproject.sf2.LowEndDeviceConfigManager;
import com.taltavik.newgameproject.sf2.PlayerDataManager;
import com.taltavik.newgameproject.sf2.RemoteConfigReader;
import com.taltavik.newgameproject.sf2.ScreenAbilitySelection;
import com.taltavik.newgameproject.sf2.ScreenPowerUpSelection;
import com.taltavik.newgameproject.sf2.tabbedViews.TabbedViewBase;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

public class ScreenLoading extends Screen {
    /**
     * Guards dispose against re-entry while it runs; it is set back to false at the end, so later
     * dispose calls run again.
     */
    public boolean isDisposing = false;

    public static final int idleAnimId = PlatformService.getIdFromName("idle");
    public static final int idleChallengeAnimId = PlatformService.getIdFromName("idle_challenge");


    public SpineSkeleton loadingSkeleton;
    public Bone progressBone;

    /**
     * Set by setPendingLevel and cleared by resetPendingLevel; while a level is pending,
     * loadResources shows the challenge idle animation instead of the plain one.
     */
    public static int pendingLevel = -1;

    public static boolean isScreenActive = false;
    /**
     * Shared progress value: paint shows it clamped to 100%, while values above 100 (105, 110)
     * mark the final loading steps, and 110 triggers the handoff in update.
     */
    public static float loadingProgress;
    /**
     * Read and written by sendLevelStartAnalytics to number repeated starts of the same level.
     */
    public static int lastStartedLevel = -1;
    public static int attemptCount = 0;
    public static boolean isLevelLoadPending = false;
    /**
     * Instance flags, so a new ScreenLoading instance starts the stage sequence in update again
     * from the beginning.
     */
    public boolean threadStarted;
    public boolean assetsLoaded;

    public ScreenLoading(int id, GameView gameView) {
        super(id, gameView, "screenLoading");
    }

    public static void resetPendingLevel() {
        isLevelLoadPending = false;
        pendingLevel = -1;
    }

    public static int getPendingLevel() {
        return pendingLevel;
    }

    public static boolean hasPendingLevel() {
        return isLevelLoadPending;
    }

    /**
     * Re-initializes the marker missile, laser end point, bullet trail, lightning bolt, sprite
     * cache and additive VFX pools; update calls it after gameplay effect bitmaps load.
     */
    public static void disposeVfxPools() {
        MarkerMissileGenerator.initPool();
        LaserEndPointObject.initPool();
        BulletTrailPool.initPool();
        lightningBoltPool.initPool();
        SpriteVFX.initCaches();
        AdditiveVFX.initPool();
    }

    public static void clearState() {
    }

    /**
     * Loads debris, VFX bitmaps and text and VFX pools, then sprite frame sets; the loop builds
     * paths for index 0 to 2, e.g. index 1 gives "Images/Sprites/arm2/arm2".
     */
    public static void loadVfxAssets() {
        DebrisPool.loadResources();
        BitmapCacher.loadVfx(false);
        TextVFX.initPool();
        VFX.initPool();
        SpriteVFX.loadFrames(Utility.normalizePath("Images/Sprites/sideConfetti/1"));
        for (int index = 0; index < 3; index++) {
            SpriteVFX.loadFrames(Utility.normalizePath("Images/Sprites/arm" + (index + 1) + "/arm" + (index + 1)));
        }
        SpriteVFX.loadFrames(Utility.normalizePath("Images/Sprites/sideConfetti/1"));
    }

    /**
     * After this reset, the next Level_Start event reports attempt 1, whatever the level.
     */
    public static void resetAttempts() {
        lastStartedLevel = -1;
        attemptCount = 0;
    }

    public static void setPendingLevel(String levelName, int level) {
        isLevelLoadPending = true;
        pendingLevel = level;
    }

    @Override
    public void loadResources() {

        Bitmap.setPacking(Bitmap.Packing.NONE);
        try {
            // Progress starts at 0 before the skeleton loads, so paint shows 0% until update
            // advances it.
            loadingProgress = 0;
            // Any failure while building the skeleton is caught and printed, which leaves
            // loadingSkeleton or progressBone unset.
            loadingSkeleton = new SpineSkeleton(this, new SkeletonResources("Images\\GUI\\LoadingScreen", 0.95f));

            Bone bg = loadingSkeleton.skeleton.findBone("bg");
            progressBone = loadingSkeleton.skeleton.findBone("number");


            // A pending level plays the challenge idle animation, otherwise the plain idle; both
            // loop.
            if (isLevelLoadPending) {
                loadingSkeleton.setAnimationLoop(idleChallengeAnimId, true);
                loadingSkeleton.skeleton.findSlot("player");
                loadingSkeleton.skeleton.findSlot("player2");

                Bone opponent = loadingSkeleton.skeleton.findBone("opponent");
                Bone you = loadingSkeleton.skeleton.findBone("you");

                String opponentName = PlatformService.getRandomInt(1, 8) + "";
            } else {
                loadingSkeleton.skeleton.findSlot("player");
                loadingSkeleton.setAnimationLoop(idleAnimId, true);
            }

            // Centers the loading skeleton on the screen.
            loadingSkeleton.skeleton.setPosition(GameManager.screenWidth/2f, GameManager.screenHeight/2f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEnter() {
        isScreenActive = true;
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
        // The skeleton is advanced inside paint, so the animation moves even on frames where
        // update does no loading work.
        if (loadingSkeleton != null) {
            loadingSkeleton.update();
            SpineSkeleton.renderSkeleton(batch, loadingSkeleton.skeleton);
        }

        // The value is clamped and truncated, so progress 105 or 110 shows "100%".
        String progressText = (int) Math.min(loadingProgress, 100) + "%";

        // The percentage is drawn white and centered on the number bone at that bone's x scale,
        // with "LOADING" drawn 60 units above the bone.
        drawCenteredText(batch, progressText, progressBone, Game.fontOrangeChaotic, progressBone.getScaleX(), 255, 255, 255);
        Game.fontNewWhite.drawString(batch, "LOADING", progressBone.getWorldX(), progressBone.getWorldY() + 60f, 1);
    }

    public final void drawCenteredText(PolygonBatch batch, String text, Bone bone, GameFont font, float scale,
                                  int r, int g, int b) {
        // Shifts left by half the scaled text width and down by half the scaled line height; a
        // string 80 wide at scale 1.5 starts 60 units left of the bone.
        float centeredX = bone.getWorldX() - (font.getStringWidth(text) / 2f * scale);
        float centeredY = bone.getWorldY() - (font.getLineHeight() / 2f * scale);
        font.drawString(text, batch, centeredX, centeredY, r, g, b, 255, scale);
    }

    @Override
    public void update() {
        try {
            // The first call only starts the loading thread and returns, so no asset work happens
            // in that frame.
            if (!threadStarted) {
                Debug.log("loading screen startLoadingThread");
                PlatformService.startLoadingThread();
                threadStarted = true;
                return;

            } else if (!assetsLoaded) {
                LowEndDeviceConfigManager.initDefaults();
                RemoteConfigReader.loadRemoteConfig();
                TabbedViewBase.resetStatics();
                ConfettiGenerator.getInstance().setStopped(false);

                Bitmap.setPacking(Bitmap.Packing.NONE);

                PlayerDataManager.loadPlayerData();
                CustomBulletManager customBulletManager = CustomBulletManager.instance;
                // The bullet manager is reset only if an instance exists.
                if (customBulletManager != null)  customBulletManager.reset();

                GameManager.screenFader.setAlpha(0);
                PlatformService.collectGarbage();
                // Progress steps through 0, 25, 35, 40, 50, 90, 100, 105 and 110 as stages finish,
                // and paint displays them.
                setLoadingProgress(0);
                Debug.log("Init Controller");
                ControllerManager.initialize(true);

                Debug.log("Loading loadConfigFiles");
                PlayerSupplies.loadConfig();
                ViewGameplay.setBackgroundColor(1, 1, 0);
                ViewGameplay.loadConfig();
                BulletSpawnerPowerUpVariants.init();


                setLoadingProgress(25);
                Debug.log("Loading loadGeneralBitmaps");
                BitmapCacher.loadGameplayEffects();
                ScreenLoading.disposeVfxPools();

                Debug.log("Loading loadViewGamePlayScreens");
                createPauseScreens();
                setLoadingProgress(35);

                SoundManager.loadHitSounds();
                SoundManager.loadFirework();
                DynamicDifficulty.loadModeConfig();

                setLoadingProgress(40);
                Debug.log("Loading initializePolygonMap");
                HUDManager.initialize();

                setLoadingProgress(50);
                ScoreManager.onGameOver();
                ScoreManager.reset();

                ViewGameplay.loadMap();
                ScreenLoading.loadVfxAssets();
                setLoadingProgress(90);

                // Runs after loadMap and applies supplies and inventory to every player in
                // playerManager.
                for (Iterator<Player> it = ViewGameplay.playerManager.getPlayers().iterator(); it.hasNext(); ) {
                    Player player = it.next();
                    PlayerSupplies.applySupplies(player);
                    PlayerInventory.loadInventory(player);
                }

                ViewGameplay.initializeObjects();
                setLoadingProgress(100);
                // Camera focus is enabled only when loading set a focus object.
                CameraController.setFocusEnabled(ViewGameplay.focusObject != null);
                // Controls are attached using the current manager's player before playerManager is
                // replaced on the next line; swapping the order would attach from the new
                // PlayerManager.
                ControllerManager.attachPlayer(ViewGameplay.playerManager.getPlayer(), ViewGameplay.playerManager.getPlayer().controls);
                ViewGameplay.playerManager = new PlayerManager();

                Respawner.reset();
                InputToGameMapper.setMenuMode(false);
                // 105 is set before assetsLoaded becomes true; 110 is set only after the loading
                // thread finishes.
                setLoadingProgress(105);
                assetsLoaded = true;

                // Controllers are connected here only when the fast path is enabled.
                if (GameGDX.fastPathEnabled) {
                    ControllerManager.connectControllers();
                }
                AbilityManager.restoreTimers();
                PlatformService.finishLoadingThread();
                setLoadingProgress(110);
                // Returning here defers the handoff to the next update, when loadingProgress is
                // already 110.
                return;
            }
        } catch (Exception e) {
            // On any exception, the loading thread is finished when no thread is recorded or the
            // current thread is that thread; the flags are left alone, so the next update runs the
            // whole load again.
            System.out.println("Exit Loading Thread exception..." + Thread.currentThread().getName());
            e.printStackTrace();
            if (GameGDX.instance.loadingThread != null) {
                if (GameGDX.instance.loadingThread.getId() == Thread.currentThread().getId()) {
                    PlatformService.finishLoadingThread();
                }
            } else {
                PlatformService.finishLoadingThread();
            }
            return;
        }
        // Reached on each update once threadStarted and assetsLoaded are true and progress has
        // reached 110.
        if (loadingProgress >= 110) {
            Bitmap.setPacking(Bitmap.Packing.NONE);
            sendLevelStartAnalytics();
            // Stores the level number as text together with the current mode name.
            Game.saveLastPlayed("" + LevelInfo.getCurrentLevel().getLevelNumber(), DynamicDifficulty.getModeName());

            // Clearing the active screen removes this loading screen from gameplay.
            ViewGameplay.setActiveScreen(null);
        }
    }

    /**
     * A new level number resets the count to 1, and the same level increments it: starting level 5
     * twice gives attempts 1 and 2, then level 6 gives 1. Errors are logged and that event is not
     * sent.
     */
    public final void sendLevelStartAnalytics() {
        try {
            if (lastStartedLevel != LevelInfo.getCurrentLevel().getLevelNumber()) {
                attemptCount = 1;
                lastStartedLevel = LevelInfo.getCurrentLevel().getLevelNumber();
            } else {
                attemptCount += 1;
            }

            DictionaryKeyValue eventData = new DictionaryKeyValue();

            eventData.put("currency", "" + PlayerWallet.getBalance(1));

            eventData.put("level", "" + LevelInfo.getCurrentLevel().getLevelNumber());

            eventData.put("unlockedLevel", LevelInfo.getCurrentLevelName());

            eventData.put("premiumCurrency", "" + PlayerWallet.getBalance(0));

            eventData.put("selectedUpgrades", AbilityManager.getEquippedAbilityNames());

            eventData.put("mode", DynamicDifficulty.getModeName());

            eventData.put("attempt", "" + attemptCount);

            AnalyticsManager.logEvent("Level_Start", eventData, false);
        } catch (Exception e) {
            Debug.log("Error While Creating Analytics View gamePlay Event");
        }
    }

    /**
     * Creates seven gameplay screens with fixed ids and stores them in ViewGameplay's static
     * fields; update calls it at the 25 to 35% stage.
     */
    public final void createPauseScreens() {

        ViewGameplay.screenPause = new ScreenPause(401, gameView);
        ViewGameplay.screenLevelClear = new ScreenLevelClearNew(404, gameView);
        ViewGameplay.screenSaveMe = new ScreenSaveME(418, gameView);
        ViewGameplay.screenGameOver = new ScreenGameOverNew(405, gameView);
        ViewGameplay.screenWarning = new ScreenWarning(421, gameView);
        ViewGameplay.screenPowerUpSelection = new ScreenPowerUpSelection(423, gameView);
        ViewGameplay.screenAbilitySelection = new ScreenAbilitySelection(434, gameView);
    }

    @Override
    public void receiveStrings(int pointer, int keyCode, String[] actions) {
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
    }

    @Override
    public void receiveString(String stringExtra) {
    }

    /**
     * Writes the static field, so the value survives across instances until loadResources resets
     * it to 0.
     */
    public void setLoadingProgress(int progress) {
        loadingProgress = progress;
    }

    @Override
    public void dispose() {
        // Returns at once if dispose is already running.
        if (isDisposing) return;
        isDisposing = true;

        if (loadingSkeleton != null) loadingSkeleton.dispose();
        if (buttonSelector != null)
            buttonSelector.dispose();
        // The inherited button selector is disposed if present and always cleared.
        buttonSelector = null;

        isDisposing = false;
    }

    @Override
    public void onExit() {
        // Disposes this screen's resources and marks it inactive, undoing the flag set in onEnter.
        dispose();
        isScreenActive = false;
    }

    @Override
    public void deallocate() {

    }
}
