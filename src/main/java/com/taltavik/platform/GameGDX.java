/*
 * Hosts the libGDX application lifecycle for the game. It receives render, resize, pause and
 * resume calls and keyboard, touch, mouse and controller events, then forwards them to a
 * GameManager after converting coordinates and input state. Startup is spread over several render
 * calls by runInitStep, which initializes the platform utilities and then builds the batch,
 * shaders, cameras and game manager in initGame. Each render adds the elapsed milliseconds, runs
 * fixedUpdate in 16 ms steps and then draws the passes listed in renderPasses. Many fields are
 * static and shared with other classes, and instance points at the most recently constructed
 * object.
 */
package com.taltavik.platform;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.math.Matrix4;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugEntityEditor;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.DebugScreenRecorder;
import com.taltavik.debug.GameplayRecorder;
import com.taltavik.gamemanager.CamShakeSpine;
import com.taltavik.gamemanager.CamTranslateShake;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.StaticInitializer;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.platform.inputmapping.UserToInputMapper;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameGDX extends ApplicationAdapter implements InputProcessor, com.badlogic.gdx.controllers.ControllerListener,RIWindowListener {

    /**
     * Sentinel value: while it is -999, resize computes the vertical offset of the game viewport
     * once and stores it here, and later resizes reuse the stored value.
     */
    public static int cameraOffsetY = -999;
    /**
     * This and textureFillTotal are cleared at the start of each renderFrame. The debug display
     * divides them by the 1280 x 720 design area.
     */
    public static double pixelFillTotal;
    public static double textureFillTotal;
    public static GameGDX instance;
    public static UserToInputMapper inputMapper;
    public static boolean fastPathEnabled;
    public static long mainThreadId;
    public static GameVibrationQueue vibrationQueue;
    public static int initStep;
    /**
     * Replaced by a new single-thread executor in create, so tasks given to runOnBackground run
     * one at a time in submission order.
     */
    public static ExecutorService executor = null;
    public static ShaderProgram defaultShader;
    public static ShaderProgram highpShader;
    public static ShaderProgram pausedShader;
    public static ShaderProgram boostShader;
    public static int cameraOffsetX = 0;
    /**
     * Set true by keyboard and mouse events and false by controller buttons and axes, so it
     * reflects the kind of device used last.
     */
    public static boolean inputActive = false;
    public static float offsetX, offsetY;
    public int loadCount;
    public boolean boostApplied;
    public float timeSeconds;
    public GameSkeletonRenderer renderStates;
    public GamePolygonBatch renderer;
    public ModelBatch scene3D;
    public void log(int logType, String message){
        platformUtilities.log(logType, message);
    }

    public enum shaderPrecsions {
        mediump,
        highp
    }

    public Random random;
    public GameManager gameManager;
    public MyGesture gesture;
    public MeshDrawer meshDrawer = new MeshDrawer();
    /**
     * Order in which renderFrame walks its passes: world (1), 3D (3), HUD (2), polygon map (4).
     */
    public int[] renderPasses;
    public int screenWidth;
    public int screenHeight;
    public Thread loadingThread;
    public int drawCalls;
    /**
     * Wall-clock milliseconds of the previous render. It starts at 0, so the first frame's gap is
     * huge and falls under the 80 ms clamp in render.
     */
    public long lastLoopMillis;
    /**
     * render adds whole milliseconds here, and each fixedUpdate step takes 16 of them away.
     */
    public long accumulatedNanos;
    public long deltaNanos;
    public long lastNanoTime;
    public long frameStartNanos;
    public long frameEndNanos;
    /**
     * Sums the per-frame ratios passed to updateFps and is cleared every 60 frames together with
     * frameTicks.
     */
    public float fpsAccumulator;
    public int frameTicks;
    public AxisListener axisListener;
    public Vector2 touchVector;
    public Matrix4 worldMatrix;
    public Matrix4 hudMatrix;
    public PlatformUtilities platformUtilities;
    public boolean loading;
    public shaderPrecsions precision;

    /**
     * Sets up only objects that do not need graphics. Batches, shaders and the game manager are
     * created later in initGame.
     */
    public GameGDX(PlatformUtilities platformUtilities_) {
        this.random = new Random();
        this.loading = false;
        this.renderPasses = new int[]{1, 3, 2, 4};
        this.deltaNanos = 1L;
        this.frameTicks = 0;
        this.touchVector = new Vector2();
        this.precision = shaderPrecsions.mediump;
        GameGDX.instance = this;
        this.platformUtilities = platformUtilities_;
        GameGDX.vibrationQueue = new GameVibrationQueue();
        this.gesture = new MyGesture();
    }

    /**
     * If executor is still null, the NullPointerException is caught and printed, and the task
     * never runs.
     */
    public static void runOnBackground(Runnable runnable_) {
        try {
            GameGDX.executor.execute(runnable_);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from runInitStep on the render thread. It records that thread's id and registers this
     * object as the input processor before any game objects exist.
     */
    public final void initGame() {
        this.loadCount = 0;
        GameGDX.mainThreadId = Thread.currentThread().getId();

        Gdx.input.setInputProcessor(this);

        defaultShader = (this.renderer = new GamePolygonBatch()).getShader();
        pausedShader = this.renderer.getPausedShader();
        boostShader = this.renderer.getBoostShader();
        // The high-precision variant is compiled from the default shader's own sources, with every
        // "mediump" qualifier replaced by "highp".
        highpShader = new ShaderProgram(this.renderer.getShader().getVertexShaderSource(), this.renderer.getShader().getFragmentShaderSource().replace("mediump", "highp"));
        (this.renderStates = new GameSkeletonRenderer()).setPremultipliedAlpha(false);

        // Sets the design size before StaticInitializer.init and the GameManager constructor run.
        GameManager.screenHeight = getDesignHeight();
        GameManager.screenWidth = getDesignWidth();
        StaticInitializer.init();
        this.gameManager = new GameManager();

        GameGDX.inputMapper = new UserToInputMapper(this.gameManager);
        // These are the cameras' combined matrices themselves, not copies, so later camera updates
        // reach renderFrame.
        this.worldMatrix = GameManager.camera.worldCamera.combined;
        this.hudMatrix = GameManager.camera.hudCamera.combined;
        this.gameManager.init();
        loadCursor();
    }

    /**
     * Runs one startup stage per call. It returns true while startup is unfinished, which makes
     * render return early, and returns false once initStep reaches 6. Trace: step 0 moves to 1 and
     * does nothing, 1 initializes the platform and moves to 2, 3 runs initGame and jumps to 5, and
     * 5 resizes to the window and moves to 6.
     */
    public final boolean runInitStep() {
        if (GameGDX.initStep >= 6) {
            return false;
        }
        switch (GameGDX.initStep) {
            case 0: {
                ++GameGDX.initStep;
                return true;
            }
            case 5: {
                ++GameGDX.initStep;
                // By the time this resize runs, gameManager exists, so the viewports and camera
                // offsets are computed.
                this.resize(Gdx.app.getGraphics().getWidth(), Gdx.app.getGraphics().getHeight());
                break;
            }
            case 1: {
                ++GameGDX.initStep;
                this.platformUtilities.initialize();
                break;
            }
            case 3: {
                ++GameGDX.initStep;
                this.initGame();
                // The second increment skips step 4, so the next call runs step 5.
                ++GameGDX.initStep;
                break;
            }
            case 4:
            case 2: {
                // these steps are not advanced here
                break;
            }
            default:
                return false;
        }
        return true;
    }

    public void trackHomePressed() {
        if (GameManager.currentScreen == null) {
            return;
        }
        try {
            DictionaryKeyValue info = new DictionaryKeyValue();
            String place = GameManager.currentScreen.name;
            // Screens with an empty name are reported by their numeric id instead.
            if (place.equals("")) {
                place = "" + GameManager.currentScreen.id;
            }
            info.put("place", place);
            AnalyticsManager.logEvent("HomePressed", info, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public long currentNanos() {
        return System.nanoTime();
    }

    /**
     * Adds one frame's value and counts the frame. After the 60th frame, both the sum and the
     * count go back to zero.
     */
    public void updateFps(double deltaNanos) {
        this.fpsAccumulator += deltaNanos;
        ++this.frameTicks;
        if (this.frameTicks == 60) {
            this.fpsAccumulator = 0.0f;
            this.frameTicks = 0;
        }
    }

    /**
     * Maps the raw pointer x from window pixels to the 1280-wide design space. For example, x =
     * 960 in a 1920-pixel window gives 960 * 1280 / 1920 = 640. It relies on resize having set
     * screenWidth.
     */
    public int getScaledWidth() {
        return (int) ((float) Gdx.input.getX() * this.getDesignWidth() / this.screenWidth);
    }

    public int getScaledHeight() {
        return (int) ((float) Gdx.input.getY() * this.getDesignHeight() / this.screenHeight);
    }

    /**
     * Starts a thread that keeps calling gameManager.update while loading is true. During that
     * time fixedUpdate skips the game update. Each call raises loadCount, which becomes part of
     * the thread name. If a loading thread is already stored, the call only sets loading and
     * returns.
     */
    public void startLoadingThread_old() {
        this.loadCount++;
        this.loading = true;
        if (this.loadingThread != null) {
            Debug.log("Loading Thread Already Active for this instance !!");
            return;
        }
        (this.loadingThread = new Thread(this.loadCount + "_" + System.currentTimeMillis()) {
            @Override
            public void run() {
                while (GameGDX.this.loading) {
                    try {
                        // A thread that is no longer the one stored in loadingThread exits instead
                        // of updating alongside it.
                        if (Thread.currentThread().getId() != GameGDX.this.loadingThread.getId()) {
                            Debug.log("ID does not match with current loading" + GameGDX.this.loadingThread.getName()
                                    + " thread, Breaking " + Thread.currentThread().getName());
                            break;
                        } else {
                            System.out.println("Loading Thread " + Thread.currentThread().getName() + " is Running ");
                            GameGDX.this.gameManager.update();
                        }
                    } catch (Exception ex) {
                        System.out.println("Exit Loading Thread Inturrupted " + Thread.currentThread().getName());
                        break;
                    }
                }
                System.out.println("Exiting, Work is done..." + Thread.currentThread().getName());
                GameGDX.this.loadCount = 0;
            }
        }).start();
    }

    /**
     * The switch lasts only until the next renderFrame, which restores the default shader whenever
     * precision is highp.
     */
    public void useHighpShader() {
        if (this.precision != shaderPrecsions.highp) {
            this.precision = shaderPrecsions.highp;
            this.renderer.setShader(GameGDX.highpShader);
        }
    }

    /**
     * Does nothing unless the current level defines colorBoost. boostApplied stops the shader and
     * uniform from being set again until resetShader or applyPausedShader clears it.
     */
    public void applyBoostShader() {
        if (LevelInfo.getCurrentLevel().colorBoost != null) {
            if (this.boostApplied) {
                return;
            }
            this.boostApplied = true;
            this.renderer.setShader(GameGDX.boostShader);
            // In debug mode the HUD tint colour replaces the level's colour.
            if (Debug.debugMode) {
                this.renderer.getShader().setUniformf("boostRGB", HUDManager.tintColor);
            } else {
                this.renderer.getShader().setUniformf("boostRGB", LevelInfo.getCurrentLevel().colorBoost);
            }
        }
    }

    /**
     * Returns true when the launch count is a multiple of ratePromptCount and rateApp is still
     * "NA". For example, ratePromptCount 3 gives true on launches 3, 6 and 9.
     */
    public boolean shouldShowRateDialog() {
        int launch_count = Integer.parseInt(Storage.getValue("launchCount", "0"));
        // A zero interval becomes 1, so the modulo below cannot divide by zero, and every launch
        // then qualifies.
        if (Game.ratePromptCount == 0)
            Game.ratePromptCount = 1;
        return launch_count % Game.ratePromptCount == 0 && Storage.getValue("rateApp", "NA").equals(
                "NA");
    }

    /**
     * The hotspot is the top-left pixel of cursor.png. The Pixmap is disposed once newCursor has
     * built the cursor from it.
     */
    public final void loadCursor() {
        Pixmap cursorImage = new Pixmap(Gdx.files.internal("cursor.png"));
        int xHot = 0;
        int yHot = 0;
        Cursor cursor = Gdx.graphics.newCursor(cursorImage, xHot, yHot);
        cursorImage.dispose();
        Gdx.graphics.setCursor(cursor);
    }

    @Override
    public void resize(int width, int height) {
        // Until initGame creates gameManager, only the stored screen size changes.
        if (gameManager != null) {
            GameManager.camera.screenViewport.update(width, height, false);
            GameManager.camera.gameViewport.update(width, height, false);
            int viewportHeight = GameManager.camera.gameViewport.getScreenHeight();

            // the viewport may grow to at most 1.35 times its height
            int clampedHeight = (int) Math.min(height, viewportHeight * 1.35f);
            // For example, a 600-pixel-high viewport in a 900-pixel window grows to min(900, 810)
            // = 810, which leaves 210 extra pixels.
            int extraHeight = clampedHeight - viewportHeight;
            GameManager.camera.gameViewport.setScreenHeight(clampedHeight);

            // Computed only once. The viewport is lowered by half the extra height so it grows
            // equally above and below, which is 105 pixels in the example above.
            if (GameGDX.cameraOffsetY == -999) {
                GameGDX.cameraOffsetY = GameManager.camera.gameViewport.getScreenY() - extraHeight / 2;
            }
            if (height != 0 && width != 0) {
                // 640 is half the 1280 design width. A world width of 1600 gives 640 - 800 = -160.
                // offsetY receives the same value as offsetX.
                GameGDX.offsetX = 640f - GameManager.camera.gameViewport.getWorldWidth() * .5f;
                GameGDX.offsetY = GameGDX.offsetX;
            }
            // Half the difference between the two viewports' world widths, using integer division.
            // For example, widths of 1920 and 1600 give 160.
            GameGDX.cameraOffsetX = (int) (GameManager.camera.screenViewport.getWorldWidth() - GameManager.camera.gameViewport.getWorldWidth()) / 2;
            // Reapplied on every resize, because the update calls above recompute the game
            // viewport's screen position.
            GameManager.camera.gameViewport.setScreenY(GameGDX.cameraOffsetY);
        }

        this.screenWidth = width;
        this.screenHeight = height;
    }

    public void resetShader() {
        this.boostApplied = false;
        this.renderer.setShader(GameGDX.defaultShader);
    }

    public void applyPausedShader() {
        this.boostApplied = false;
        this.renderer.setShader(GameGDX.pausedShader);
        this.renderer.getShader().setUniformf("time", this.timeSeconds);
    }

    public void resumePlatform() {
        this.platformUtilities.resume();
    }

    public void handleMessage(int id, String message) {
        this.gameManager.handleMessage(id, message);
    }

    /**
     * Callbacks of type -111 are dropped before they reach the game manager.
     */
    public void handleCallback(int id, int type, String[] result) {
        if (type == -111) {
            return;
        }
        this.gameManager.handleCallback(id, type, result);
    }

    public void stopPlatform() {
        this.platformUtilities.stop();
    }

    public int getDesignHeight() {
        return 720;
    }

    public int getDesignWidth() {
        return 1280;
    }

    /**
     * Frees the batch and the separately compiled highp shader, then asks the application to exit.
     */
    @Override
    public void dispose() {
        if (this.renderer != null) {
            this.renderer.dispose();
        }
        if (GameGDX.highpShader != null) {
            GameGDX.highpShader.dispose();
        }
        Gdx.app.exit();
    }

    @Override
    public void resume() {
        if (this.gameManager != null) {
            this.gameManager.resume();
        }
    }

    /**
     * Until the game is loaded, the touch is ignored but still reported as handled. After that,
     * the world point goes to the game manager and then to the gesture tracker, as a press
     * followed by a move to the same point.
     */
    @Override
    public boolean touchDown(final int screenX, final int screenY, final int pointer, final int button) {
        if (!Game.isLoaded) {
            return true;
        }
        // Marks touch as the latest input. keyDown clears this flag for most keys.
        GameManager.touchInput = true;
        final com.badlogic.gdx.utils.viewport.Viewport viewport = GameManager.camera.gameViewport;
        this.touchVector.set(screenX, screenY);
        // unproject overwrites the shared touchVector in place with game-viewport world
        // coordinates. These are truncated to ints below.
        viewport.unproject(this.touchVector);
        final int res = (int) this.touchVector.x;
        final int res2 = (int) this.touchVector.y;
        this.gameManager.touchDown(pointer, res, res2);
        if (this.gesture != null) {
            this.gesture.onPointerDown(pointer);
            this.gesture.onPointerMove(pointer, res, res2);
        }
        return true;
    }

    /**
     * Restarts startup at step 0. It also replaces any previous executor, whose running tasks
     * shutdownNow interrupts.
     */
    @Override
    public void create() {
        GameGDX.initStep = 0;
        if (GameGDX.executor != null) {
            GameGDX.executor.shutdownNow();
            GameGDX.executor = null;
        }
        GameGDX.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Returning false leaves the controller event unhandled, so other controller listeners still
     * receive it.
     */
    @Override
    public boolean buttonUp(final Controller controller, final int n) {
        inputActive = false;
        GameGDX.inputMapper.buttonUp(controller, n);
        return false;
    }

    @Override
    public boolean mouseMoved(final int n, final int n2) {
        inputActive = true;
        if(this.gameManager != null) {
            this.gameManager.mouseMoved(n, n2);
        }
        return false;
    }

    /**
     * Uses the same conversion as touchDown. The gesture tracker gets the final position before
     * the pointer is released.
     */
    @Override
    public boolean touchUp(final int screenX, final int screenY, final int pointer, final int button) {
        if (!Game.isLoaded) {
            return true;
        }
        final com.badlogic.gdx.utils.viewport.Viewport viewport = GameManager.camera.gameViewport;
        this.touchVector.set(screenX, screenY);
        viewport.unproject(this.touchVector);
        final int res = (int) this.touchVector.x;
        final int res2 = (int) this.touchVector.y;
        this.gameManager.touchUp(pointer, res, res2);
        if (this.gesture != null) {
            this.gesture.onPointerMove(pointer, res, res2);
            this.gesture.onPointerUp(pointer);
        }
        return true;
    }

    /**
     * Scrolling is consumed only while the entity editor is active, with the vertical amount
     * truncated to an int.
     */
    @Override
    public boolean scrolled(float amountX, float amountY) {
        if (DebugEntityEditor.active) {
            DebugEntityEditor.onScroll((int) amountY);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean touchDragged(final int screenX, final int screenY, final int pointer) {
        if (!Game.isLoaded) {
            return true;
        }
        final com.badlogic.gdx.utils.viewport.Viewport viewport = GameManager.camera.gameViewport;
        this.touchVector.set(screenX, screenY);
        viewport.unproject(this.touchVector);
        final int res = (int) this.touchVector.x;
        final int res2 = (int) this.touchVector.y;
        this.gameManager.touchDragged(pointer, res, res2);
        if (this.gesture != null) {
            this.gesture.onPointerMove(pointer, res, res2);
        }
        return true;
    }

    @Override
    public boolean buttonDown(final Controller controller, final int n) {
        inputActive = false;
        GameGDX.inputMapper.buttonDown(controller, n);
        return false;
    }

    /**
     * Before the game is loaded, keys are swallowed. Afterwards they go to the input mapper, and
     * also to the entity editor in debug mode when not on Android.
     */
    @Override
    public boolean keyUp(final int n) {
        if (!Game.isLoaded) {
            return true;
        }
        inputActive = true;
        GameGDX.inputMapper.keyUp(n);
        if (Debug.debugMode && !PlatformService.isAndroid()) {
            DebugEntityEditor.getInstance().onKeyUp(n, 0);
        }
        return true;
    }

    @Override
    public boolean keyDown(final int n) {
        if (!Game.isLoaded) {
            return true;
        }
        inputActive = true;
        // 4 = back, 25 / 24 = volume keys
        if (n != 4 && n != 25 && n != 24) {
            GameManager.touchInput = false;
        }
        // 141 = F11, switches between fullscreen and windowed mode
        if (n == 141 && Gdx.graphics.supportsDisplayModeChange()) {
            if (!Gdx.graphics.isFullscreen()) {
                Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode(Gdx.graphics.getMonitor()));
            } else {
                Gdx.graphics.setWindowedMode(this.getDesignWidth(), this.getDesignHeight());
            }
        }
        // The mapper receives every key after the fullscreen toggle, including the toggle key
        // itself.
        GameGDX.inputMapper.keyDown(n);
        if (Debug.debugMode && !PlatformService.isAndroid()) {
            DebugEntityEditor.getInstance().onKeyDown(n, 0);
        }
        return true;
    }

    /**
     * When axisListener is set, it receives axis motion in place of the input mapper.
     */
    @Override
    public boolean axisMoved(final Controller controller, final int n, final float n2) {
        inputActive = false;
        if (this.axisListener != null) {
            this.axisListener.axisMoved(controller, n, n2);
        } else {
            GameGDX.inputMapper.axisMoved(controller, n, n2);
        }
        return false;
    }

    @Override
    public void disconnected(final Controller controller) {
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public void connected(final Controller controller) {
        if (this.gameManager != null) {
            this.gameManager.onControllerChanged(controller);
        }
    }

    @Override
    public void pause() {
        if (this.gameManager != null) {
            this.gameManager.pause();
        }
    }

    /**
     * Runs once per 16 ms step from render. While loading is true, input mapping, the game update
     * and the vibration timers are skipped, but gestures still update every step.
     */
    public void fixedUpdate() {
        if (!Game.isLoaded) {
            return;
        }
        // Resets the debug overlay's text position for each step.
        DebugScreenDisplay.x = DebugScreenDisplay.y = 0;
        if (!this.loading) {
            GameGDX.inputMapper.update();
            this.gameManager.update();
            GameGDX.vibrationQueue.updateEvents();
        }
        if (this.gesture != null) {
            this.gesture.update();
        }
    }

    @Override
    public void render() {
        // Grows by 0.01 per rendered frame, not by real time, and wraps to 0 past 10000.
        // applyPausedShader passes it as the time uniform.
        timeSeconds += 0.01f;
        if (timeSeconds > 10000) {
            timeSeconds = 0;
        }
        if (!Game.isLoaded) {
            return;
        }

        // While startup stages remain, each one uses a whole frame, and nothing is updated or
        // drawn.
        if (this.runInitStep()) {
            return;
        }

        platformUtilities.update();
        this.deltaNanos = this.currentNanos() - this.lastNanoTime;
        this.lastNanoTime = this.currentNanos();
        // wait until at least 16 ms have passed since the previous frame
        long currentTimeMillis = System.currentTimeMillis();
        while (currentTimeMillis - this.lastLoopMillis < 16L) {
            currentTimeMillis = System.currentTimeMillis();
        }
        // Always at least 16 because of the wait above.
        final long round = currentTimeMillis - this.lastLoopMillis;
        this.lastLoopMillis = currentTimeMillis;
        long n;
        // Gaps over 80 ms, such as the very first frame or a stall, count as a single 16 ms step,
        // so no burst of catch-up updates runs.
        if (round > 80L) {
            n = 16L;
        } else {
            n = round;
        }
        this.accumulatedNanos += n;

        this.frameStartNanos = this.currentNanos();

        //FIXED UPDATION
        while (this.accumulatedNanos >= 16L) {
            // Example: a 35 ms gap runs two steps and leaves 3 ms. The check below drops that
            // remainder, so leftovers of 4 ms or less never carry into the next frame.
            fixedUpdate();

            this.accumulatedNanos -= 16L;
            if (this.accumulatedNanos <= 4L) {
                this.accumulatedNanos = 0L;
            }
        }

        // Pending storage changes are flushed once per frame, after all updates.
        if (Storage.dirty) {
            Storage.flushCache();
        }
        //RENDER SINGLE BLOCK
        renderFrame();
        this.frameEndNanos = this.currentNanos();
        // Passes the time spent on updates and drawing divided by the gap since the previous
        // render. For example, 8 ms of work in a 16 ms gap gives 0.5.
        this.updateFps(((float) (this.frameEndNanos - this.frameStartNanos) / this.deltaNanos));
    }

    public void renderFrame() {
        if (!Game.isLoaded)
            return;

        if (GameplayRecorder.recording) {
            GameplayRecorder.update();
        }

        // Any highp switch made since the last frame is undone here, so each frame starts with the
        // default shader.
        if (precision == shaderPrecsions.highp) {
            renderer.setShader(defaultShader);
            precision = shaderPrecsions.mediump;
        }

        pixelFillTotal = 0;
        textureFillTotal = 0;
        drawCalls = 0;
        Bitmap.debugIndex = 0;

        for (int passIndex = 0, n = renderPasses.length; passIndex < n; passIndex++) {
            switch (renderPasses[passIndex]) {
                case 3: // 3D scene
                    if (scene3D != null) {
                        // Only the depth buffer is cleared, so the colour drawn by the world pass
                        // stays and the models are drawn over it.
                        scene3D.begin(GameManager.camera.worldCamera);
                        Gdx.gl.glClear(256); // GL_DEPTH_BUFFER_BIT
                        gameManager.render3D(scene3D);
                        scene3D.end();
                        if (DebugScreenDisplay.visible) {
                            DebugScreenDisplay.addDebugValue("rc_3D", drawCalls);
                        }
                    }
                    break;
                case 1: // world
                    // Camera shake is advanced before the world pass sets its projection matrix.
                    if (CamTranslateShake.active || CamShakeSpine.active) {
                        GameManager.camera.updateShake();
                    }
                    renderer.begin();
                    renderer.setProjectionMatrix(worldMatrix);
                    gameManager.renderWorld(renderer, 0);
                    renderer.end();
                    break;
                case 2: // HUD
                    renderer.begin();
                    renderer.setProjectionMatrix(this.hudMatrix);
                    gameManager.renderHud(renderer);
                    GameGDX.vibrationQueue.handleMotion(this.renderer);
                    if (CamTranslateShake.active || CamShakeSpine.active) {
                        GameManager.camera.renderShake(renderer);
                    }
                    renderer.end();
                    break;
                case 4: // polygon map
                    renderer.begin();
                    renderer.setProjectionMatrix(this.worldMatrix);
                    if (PolygonMap.getInstance() != null) {
                        PolygonMap.getInstance().renderDebug(renderer, PolygonMap.cameraOffset);
                    }
                    renderer.end();
                    break;
            }
        }

        if (DebugScreenDisplay.visible) {
            // Dividing by the 1280 x 720 design area means 2.000 stands for two full screens of
            // pixels drawn.
            DebugScreenDisplay.addDebugValue("pixel_fill (screens)", String.format("%.3f", pixelFillTotal / ((double) getDesignHeight() * getDesignWidth())));
            DebugScreenDisplay.addDebugValue("texture_fill (screens)", String.format("%.3f", textureFillTotal / ((double) getDesignHeight() * getDesignWidth())));

            if (DebugScreenRecorder.isRecording()) {
                DebugScreenRecorder.getInstance().render(renderer);
            }

            renderer.begin();
            renderer.setProjectionMatrix(hudMatrix);
            renderer.end();
        }
    }

    /**
     * Flushes analytics and waits 100 ms before asking the application to exit.
     */
    public void shutdownServices() {
        AnalyticsManager.flush();
        PlatformService.sleep(100);
        Gdx.app.exit();
    }

    public static void doNothing() { }

    public String getPlatformName()
    {
        return platformUtilities.getPlatformName();
    }

    public String getPlatformInfo()
    {
        return platformUtilities.getPlatformInfo();
    }
}
