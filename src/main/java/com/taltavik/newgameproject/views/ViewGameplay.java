package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Boosters;
import com.taltavik.newgameproject.BulletSpawnerPowerUpVariants;
import com.taltavik.newgameproject.CameraObject;
import com.taltavik.newgameproject.CheckpointInfo;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.HealthBar;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.ScreenWarning;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.dynamicShop.DynamicPackScreen;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerManager;
import com.taltavik.newgameproject.screens.ScreenGameOverNew;
import com.taltavik.newgameproject.screens.ScreenLevelClearNew;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.screens.ScreenSaveME;
import com.taltavik.newgameproject.sf2.AbilityManager;
import com.taltavik.newgameproject.sf2.ScreenAbilitySelection;
import com.taltavik.newgameproject.sf2.ScreenPowerUpSelection;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.inputmapping.InputToGameMapper;

/**
 * The level being played (view 500). It opens on the loading screen, which loads the map of the
 * selected level and builds the pause, level clear, game over, save-me and warning screens. While
 * no screen is shown the level runs: the map updates and draws, the HUD and the controls take the
 * touches, and a drag moves the plane's target point. A win shows the level clear screen, a death
 * the save-me screen once (its coin button opens the coin shop) and then game over.
 */
public class ViewGameplay extends GameView {
    public static final int GAME_OVER = 1;

    public static ViewGameplay instance;
    public static PlayerManager playerManager;
    public static HealthBar hudHealthBar1, hudHealthBar2, hudHealthBar3;
    public static CheckpointInfo currentCheckpointInfo;
    public static CameraObject controllingEntity;
    public static Entity focusObject;
    public static ScreenLoading screenLoading;
    public static ScreenPause screenPause;
    public static ScreenLevelClearNew screenLevelClear;
    public static ScreenSaveME screenSaveMe;
    public static ScreenGameOverNew screenGameOver;
    public static ScreenWarning screenWarning;
    public static ScreenPowerUpSelection screenPowerUpSelection;
    public static ScreenAbilitySelection screenAbilitySelection;
    public static Screen helpScreen;
    public static boolean levelFinished, abilitiesDisabled, collectAllCoins;
    public static int gameState;
    public static int backgroundRed, backgroundGreen, backgroundBlue;
    public static float timeScale = 1;
    public static Timer slowMotionTimer = new Timer(1);
    private static float slowMotionHold;

    public boolean isHudVisible = true, screenClosed, saveMeShown;
    public int dragPointer = -1, lastTouchX, lastTouchY;

    public ViewGameplay() {
        viewId = 500;
        instance = this;
        levelFinished = false;
        abilitiesDisabled = false;
        gameState = 0;
        timeScale = 1;
        hudHealthBar1 = hudHealthBar2 = hudHealthBar3 = null;
        packScreen = new DynamicPackScreen(this);
        // The level to play is the one selected last (level map, next level, bonus mission, or at
        // the start the one saved last); started without a chosen mode, it is a story level.
        Level level = LevelInfo.getCurrentLevel() == null ? LevelInfo.getSelectedLevel() : LevelInfo.getCurrentLevel();
        if (!level.modified) LevelInfo.selectLevel(level);
        if (LevelInfo.currentMode == null) LevelInfo.selectModeById(1001);
        screenLoading = new ScreenLoading(400, this);
        showScreen(screenLoading);
    }

    public static ViewGameplay getInstance() {
        return (ViewGameplay) GameManager.currentView;
    }

    public Player getPlayer() {
        return playerManager.getPlayer();
    }

    // ---- level loading (called by ScreenLoading)

    public static void setBackgroundColor(int red, int green, int blue) {
        backgroundRed = red;
        backgroundGreen = green;
        backgroundBlue = blue;
    }

    /** The sizes of the gameplay objects and of the bullet pools, read before their skeletons load. */
    public static void loadConfig() {
        BitmapCacher.loadScales("Configs/GameObjects/Scales.csv");
        Bullet.resetPoolCap(LevelInfo.getCurrentMapPath());
        Bullet.machineGunPoolSize = Bullet.playerCustomPoolSize = Bullet.roundingPoolSize = Bullet.laserBulletPoolSize = 60;
        Bullet.hammerPoolSize = Bullet.rocketPoolSize = Bullet.wideGunPoolSize = Bullet.grenadePoolSize = Bullet.homingPoolSize = Bullet.shotGunPoolSize = 40;
        Bullet.weaponXPoolSize = Bullet.fireStreamPoolSize = Bullet.aircraftMissilePoolSize = Bullet.airStrikePoolSize = Bullet.sniperMarkerPoolSize = Bullet.blasterPoolSize = 40;
    }

    /** The selected level's map (the images in its folder packed first), then its players. */
    public static void loadMap() {
        String mapPath = LevelInfo.getCurrentMapPath();
        PolygonMap.create().loadMap(LevelInfo.getCurrentLevel().getLevelNumber(), new String[]{mapPath}, mapPath.substring(0, mapPath.lastIndexOf('/')), ".tex", "gameData", new EntityCreatorAlphaGuns2());
        playerManager = new PlayerManager();
    }

    /**
     * The plane gets its first gun; a level restarted at a checkpoint puts it there and fires the
     * checkpoint's switches again. The map's camera, if any, takes the focus.
     */
    public static void initializeObjects() {
        Player player = playerManager.getPlayer();
        player.setBulletSpawners(BulletSpawnerPowerUpVariants.getUpgradeSpawners(0));
        if (currentCheckpointInfo != null) {
            player.placeAt(currentCheckpointInfo.x, currentCheckpointInfo.y);
            for (String name : currentCheckpointInfo.switchesToActivate) {
                Entity entity = PolygonMap.entitiesByName.get(name);
                if (entity instanceof Switch_v2) ((Switch_v2) entity).activateSwitch();
            }
        }
        focusObject = null;
        for (int i = 0; i < PolygonMap.getInstance().entities.size(); i++) {
            if (PolygonMap.getInstance().entities.get(i) instanceof CameraObject) focusObject = PolygonMap.getInstance().entities.get(i);
        }
        ScoreManager.onLevelStart();
    }

    // ---- screens

    /** Shows the screen over the level; null goes back to playing. */
    public static void setActiveScreen(Screen screen) {
        getInstance().showScreen(screen);
    }

    @Override
    public void showScreen(Screen screen) {
        super.showScreen(screen);
        if (screen != null) dragPointer = -1;
        if (previousScreen == screenLoading && screen == null) playerManager.getPlayer().onStart();
    }

    public void showGameOver() {
        if (activeScreen != screenSaveMe && !saveMeShown) {
            saveMeShown = true;
            setActiveScreen(screenSaveMe);
        } else {
            setActiveScreen(screenGameOver);
        }
    }

    public static void setGameState(int state) {
        gameState = state;
        if (state == GAME_OVER) getInstance().showGameOver();
    }

    public void finishLevel() {
        levelFinished = true;
        ScoreManager.onVictory();
        setActiveScreen(screenLevelClear);
    }

    /** The current level again, from the checkpoint when fromCheckpoint is set. */
    public static void startLevel(boolean fromCheckpoint) {
        if (!fromCheckpoint) currentCheckpointInfo = null;
        GameManager.currentView.setNextView(500);
    }

    public void nextLevel() {
        LevelInfo.unlockNextLevel();
        LevelInfo.selectLevel(LevelInfo.getNextLevel());
        startLevel(false);
    }

    public void exitToMenu() {
        MusicManager.stop();
        currentCheckpointInfo = null;
        // The hub is a menu, as after level clear and game over: pad buttons select and switch tabs.
        InputToGameMapper.setMenuMode(true);
        Game.enableTabs();
        Game.pushView(505);
    }

    /** A booster finished: the booster slot is free again. */
    public void resetState() {
        Boosters.currentBooster = null;
    }

    public void onBombExploded() {
        CameraController.shakeCamera(Constants.CAM_SHAKE.HIT, null);
    }

    /** The controls of the player now controlled. */
    public void refreshControls() {
        Player active = playerManager.getActivePlayer();
        ControllerManager.attachPlayer(active, active.controls);
    }

    // ---- time

    public static float getTimeScale() {
        return timeScale;
    }

    /** The game runs at scale for duration seconds, then eases back to normal over fadeTime. */
    public static void startSlowMotion(float scale, float duration, float fadeTime) {
        timeScale = scale;
        slowMotionHold = duration;
        slowMotionTimer.setDuration(duration + fadeTime);
        slowMotionTimer.start();
    }

    public static void updateSlowMotion() {
        if (!slowMotionTimer.isRunning()) return;
        if (slowMotionTimer.update()) {
            slowMotionTimer.stop();
            timeScale = 1;
        } else if (slowMotionTimer.getElapsedFrames() > Timer.secondsToFrames(slowMotionHold)) {
            timeScale += (1 - timeScale) * 0.1f;
        }
    }

    // ---- frame

    @Override
    public void update() {
        instance = this;
        if (activeScreen != null) {
            activeScreen.update();
            return;
        }
        updateGameplay();
    }

    public void updateGameplay() {
        if (PolygonMap.getInstance() == null || playerManager == null) return;
        updateSlowMotion();
        PolygonMap.getInstance().update();
        EnemyCustomAnim.toggleAnimPhase();
        CustomBulletManager.getInstance().cachePoses();
        AbilityManager.updateTimers();
        HUDManager.update();
        ScoreManager.updateTimer();
    }

    @Override
    public void paint(PolygonBatch batch, float alpha) {
        if (activeScreen == null) paintGameplay(batch);
        else super.paint(batch, alpha);
    }

    public void paintGameplay(PolygonBatch batch) {
        if (PolygonMap.getInstance() == null || playerManager == null) return;
        Bitmap.drawFilledRect(batch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, backgroundRed, backgroundGreen, backgroundBlue, 255);
        PolygonMap.getInstance().paint(batch);
    }

    @Override
    public void paintGUI(PolygonBatch batch) {
        if (activeScreen != null || playerManager == null) return;
        PolygonMap.getInstance().paintOverlay(batch);
        if (isHudVisible) {
            HUDManager.render(batch);
            if (hudHealthBar1 != null) hudHealthBar1.drawOverlay(batch, PolygonMap.cameraOffset);
            if (hudHealthBar2 != null) hudHealthBar2.drawOverlay(batch, PolygonMap.cameraOffset);
            if (hudHealthBar3 != null) hudHealthBar3.drawOverlay(batch, PolygonMap.cameraOffset);
        }
        ControllerManager.paint(batch);
    }

    // ---- input

    @Override
    public void pointerPressed(int pointer, int x, int y) {
        if (activeScreen != null) {
            super.pointerPressed(pointer, x, y);
            return;
        }
        if (HUDManager.handleTouch(x, y)) {
            setActiveScreen(screenPause);
            return;
        }
        ControllerManager.pointerPressed(pointer, x, y);
        if (dragPointer == -1) {
            dragPointer = pointer;
            lastTouchX = x;
            lastTouchY = y;
        }
    }

    /** The drag moves the plane's target by as much as the finger moved, kept inside the view. */
    @Override
    public void pointerDragged(int pointer, int x, int y) {
        if (activeScreen != null) {
            super.pointerDragged(pointer, x, y);
            return;
        }
        ControllerManager.pointerDragged(pointer, x, y);
        if (pointer != dragPointer) return;
        Player player = playerManager.getPlayer();
        if (player.inputEnabled && !player.rocketState) {
            player.bullets.x = Math.max(CameraController.getLeft(), Math.min(CameraController.getRight(), player.bullets.x + x - lastTouchX));
            player.bullets.y = Math.max(CameraController.getTop(), Math.min(CameraController.getBottom(), player.bullets.y + y - lastTouchY));
        }
        lastTouchX = x;
        lastTouchY = y;
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        if (activeScreen != null) {
            super.pointerReleased(pointer, x, y);
            return;
        }
        ControllerManager.pointerReleased(pointer, x, y);
        if (pointer == dragPointer) dragPointer = -1;
    }

    @Override
    public void keyPressed(int keyCode, int action) {
        if (activeScreen != null) super.keyPressed(keyCode, action);
        else ControllerManager.keyPressed(keyCode, action);
    }

    @Override
    public void keyReleased(int keyCode, int action) {
        if (activeScreen != null) super.keyReleased(keyCode, action);
        else ControllerManager.keyReleased(keyCode, action);
    }

    @Override
    public void onBackPressed() {
        if (activeScreen != null) super.onBackPressed();
        else setActiveScreen(screenPause);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (activeScreen == null && playerManager != null) setActiveScreen(screenPause);
    }

    @Override
    public void deallocate() {
        super.deallocate();
        // The view change disposed the level's skeletons: the caches that hold them let them go
        // (the cacher back to its start state, its sizes read again).
        BitmapCacher.deallocate();
        loadConfig();
        EntityCreatorAlphaGuns2.skeletons.clear();
        if (instance == this) instance = null;
        playerManager = null;
        screenLoading = null;
        screenPause = null;
        screenLevelClear = null;
        screenSaveMe = null;
        screenGameOver = null;
        screenWarning = null;
        screenPowerUpSelection = null;
        screenAbilitySelection = null;
        hudHealthBar1 = hudHealthBar2 = hudHealthBar3 = null;
        controllingEntity = null;
        focusObject = null;
    }
}
