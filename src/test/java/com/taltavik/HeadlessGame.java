package com.taltavik;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.taltavik.desktop.DesktopLauncher;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.screens.ScreenLevelDifficultySelection;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.newgameproject.sf2.tabbedViews.TabbedViewBase;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Storage;
import com.taltavik.platform.inputmapping.AG2Action;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the game as the desktop launcher builds it, on libGDX's headless backend, with a GL that
 * accepts every call (shaders compile, ids count up) and fresh save data in target/home.
 */
public class HeadlessGame {
    public final HeadlessApplication app;

    /** Starts the game with these stored values (key, value, key, value, ...) in fresh save data. */
    public HeadlessGame(String... stored) {
        deleteTree(new File(System.getProperty("user.home"), ".prefs"));
        HeadlessPreferences prefs = new HeadlessPreferences(savedDataName(), ".prefs/");
        for (int i = 0; i < stored.length; i += 2) prefs.putString(stored[i], stored[i + 1]);
        prefs.flush();
        // A test environment: a rewarded ad is granted at once, whether the machine has a network or not.
        System.setProperty("game.testEnvironment", "true");
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = 120;
        GameGDX game = DesktopLauncher.createGame();
        Gdx.gl = Gdx.gl20 = acceptingGL();
        app = new HeadlessApplication(game, config);
    }

    /** The name under which Storage.init opens the save data. */
    public static String savedDataName() {
        String[] name = new String[1];
        Application app = Gdx.app;
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[]{Application.class}, (proxy, method, args) -> {
            if (name[0] == null) name[0] = (String) args[0];
            return new HeadlessPreferences((String) args[0], ".prefs/");
        });
        Storage.init();
        Gdx.app = app;
        return name[0];
    }

    private static GL20 acceptingGL() {
        int[] ids = {1};
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.startsWith("glGet") && args.length == 3 && args[2] instanceof IntBuffer
                    && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
                ((IntBuffer) args[2]).put(0, 1);
            }
            if (name.startsWith("glGen") || name.startsWith("glCreate")) return ids[0]++;
            if (name.equals("glGetShaderInfoLog") || name.equals("glGetProgramInfoLog") || name.equals("glGetString")) return "";
            Class<?> type = method.getReturnType();
            if (type == boolean.class) return true;
            if (type == int.class) return 0;
            if (type == float.class) return 0f;
            return null;
        });
    }

    /** Waits, up to the given seconds, until the condition holds on the game's thread. */
    public boolean waitFor(double seconds, BooleanSupplier condition) throws Exception {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            if (onGameThread(condition::getAsBoolean)) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs the call on the game's thread, between two frames, and returns its result. */
    public <T> T onGameThread(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        app.postRunnable(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    public int viewId() throws Exception {
        return onGameThread(() -> GameManager.currentView == null ? -1 : GameManager.currentView.viewId);
    }

    /** Waits for the home hub of a later launch, its tabs built and its first input pause over. */
    public TabbedViewBase waitForHub() throws Exception {
        if (!waitFor(40, () -> TabbedViewBase.instance != null && TabbedViewBase.currentScreen == null)) throw new AssertionError("no home hub");
        Thread.sleep(1000);
        return TabbedViewBase.instance;
    }

    /** A player's tap at (x, y) in game coordinates: down, then up on the next frame. */
    public void tap(int x, int y) throws Exception {
        onGameThread(() -> { GameGDX.instance.gameManager.touchDown(0, x, y); return null; });
        onGameThread(() -> { GameGDX.instance.gameManager.touchUp(0, x, y); return null; });
    }

    /** A desktop key pressed down, through the game's input processor. */
    public void keyDown(int key) throws Exception {
        onGameThread(() -> GameGDX.instance.keyDown(key));
    }

    /** A desktop key pressed and released. */
    public void press(int key) throws Exception {
        keyDown(key);
        onGameThread(() -> GameGDX.instance.keyUp(key));
    }

    /** Taps the middle of the named bounding box of the skeleton as it is posed now. */
    public void tapBox(Callable<Skeleton> skeleton, String box) throws Exception {
        int[] at = onGameThread(() -> {
            SkeletonBounds bounds = new SkeletonBounds();
            bounds.update(skeleton.call(), true);
            for (int i = 0; i < bounds.getBoundingBoxes().size; i++) {
                if (!bounds.getBoundingBoxes().get(i).getName().equals(box)) continue;
                FloatArray p = bounds.getPolygons().get(i);
                float minX = p.get(0), maxX = minX, minY = p.get(1), maxY = minY;
                for (int k = 2; k < p.size; k += 2) {
                    minX = Math.min(minX, p.get(k)); maxX = Math.max(maxX, p.get(k));
                    minY = Math.min(minY, p.get(k + 1)); maxY = Math.max(maxY, p.get(k + 1));
                }
                return new int[]{(int) ((minX + maxX) / 2), (int) ((minY + maxY) / 2)};
            }
            throw new AssertionError("no box " + box + " on screen");
        });
        tap(at[0], at[1]);
    }

    /** Waits until the level is loaded and being played (no screen over it); returns the plane. */
    public Player waitForPlay() throws Exception {
        if (!waitFor(90, () -> GameManager.currentView instanceof ViewGameplay && ViewGameplay.screenLoading != null
                && ViewGameplay.screenLoading.assetsLoaded && GameManager.currentView.activeScreen == null)) throw new AssertionError("the level is not being played");
        return onGameThread(() -> ViewGameplay.playerManager.getPlayer());
    }

    /** A player's finger drag by (dx, dy) from the middle of the screen, in ten moves. */
    public void drag(int dx, int dy) throws Exception {
        onGameThread(() -> { GameGDX.instance.gameManager.touchDown(0, 640, 420); return null; });
        for (int i = 1; i <= 10; i++) {
            int x = 640 + dx * i / 10, y = 420 + dy * i / 10;
            onGameThread(() -> { GameGDX.instance.gameManager.touchDragged(0, x, y); return null; });
        }
        onGameThread(() -> { GameGDX.instance.gameManager.touchUp(0, 640 + dx, 420 + dy); return null; });
    }

    /** Holds down (or lets go of) the controller button of the action, through the controller manager. */
    public void hold(AG2Action action, boolean pressed) throws Exception {
        onGameThread(() -> {
            if (pressed) ControllerManager.keyPressed(0, action.ordinal());
            else ControllerManager.keyReleased(0, action.ordinal());
            return null;
        });
    }

    /** Drags the plane to (x, y) of the level, a screen's part at a time; false if it never got there. */
    public boolean flyTo(Player plane, float x, float y) throws Exception {
        long end = System.nanoTime() + 90_000_000_000L;
        while (System.nanoTime() < end && onGameThread(() -> GameManager.currentView.activeScreen == null)) {
            float[] at = onGameThread(() -> new float[]{plane.position.x, plane.position.y});
            if (Math.abs(x - at[0]) < 15 && Math.abs(y - at[1]) < 15) return true;
            drag((int) Math.max(-250, Math.min(250, x - at[0])), (int) Math.max(-250, Math.min(250, y - at[1])));
            waitFor(5, () -> Math.abs(plane.position.x - plane.bullets.x) < 5 && Math.abs(plane.position.y - plane.bullets.y) < 5);
        }
        return false;
    }

    /** A lethal hit from an enemy, through the plane's damage path, once the plane can be hurt. */
    public void killPlane(Player plane) throws Exception {
        if (!waitFor(10, plane::canTakeDamage)) throw new AssertionError("the plane cannot be hurt");
        onGameThread(() -> { plane.takeDamage(PolygonMap.getInstance().enemyList.get(0), plane.health); return null; });
    }

    /** On the home hub, taps the level's button on the map tab and PLAY on its difficulty card; returns the plane. */
    public Player playFromMap(int level) throws Exception {
        ViewLevelSelect map = (ViewLevelSelect) waitForHub().tabController.views.get(1);
        tapBox(() -> map.levelButtons[level].skeleton.skeleton, "levelBox");
        if (!waitFor(5, () -> ViewLevelSelect.activeScreen == map.difficultyScreen
                && map.difficultyScreen.spine.currentAnimation == ScreenLevelDifficultySelection.IDLE_ANIM_ID)) throw new AssertionError("no difficulty card");
        tapBox(() -> map.difficultyScreen.spine.skeleton, "play_box");
        return waitForPlay();
    }

    public void exit() {
        app.exit();
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }
}
