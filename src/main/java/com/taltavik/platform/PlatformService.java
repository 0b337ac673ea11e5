package com.taltavik.platform;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.StreamUtils;

import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.sf2.LowEndDeviceConfigManager;
import com.taltavik.newgameproject.sf2.NetworkResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Random;

/**
 * Platform services for the whole game: ids of names, random numbers, time, dialogs, the loading
 * thread, device and build flags, network posts and vibration. Dialogs and other native parts go
 * through GameGDX.instance.platformUtilities.
 */
public class PlatformService {
    public static HashMap<String, Integer> idsByName = new HashMap<String, Integer>();
    public static HashMap<Integer, String> namesById = new HashMap<Integer, String>();
    public static Random random = new Random();
    public static int uniqueNumber;
    public static boolean debugBuild, testBuild, debugDevice, testEnvironment, hdApp, alternateMode;

    /**
     * The id of a name: its hash, moved on past ids already taken by other names. A name keeps its
     * id, and getStringFromId gives the name back.
     */
    public static synchronized int getIdFromName(String name) {
        Integer id = idsByName.get(name);
        if (id == null) {
            id = name.hashCode();
            while (namesById.containsKey(id)) {
                id++;
            }
            idsByName.put(name, id);
            namesById.put(id, name);
        }
        return id;
    }

    /**
     * Null for an id that no name was given.
     */
    public static synchronized String getStringFromId(int id) {
        return namesById.get(id);
    }

    /**
     * From 0 up to, not including, max.
     */
    public static int getRandomInt(int max) {
        return getRandomInt(0, max);
    }

    /**
     * From min up to, not including, max.
     */
    public static int getRandomInt(int min, int max) {
        return min + (int) (random.nextDouble() * (max - min));
    }

    /**
     * From min up to and including max.
     */
    public static int getRandomIntInRange(int min, int max) {
        return getRandomInt(min, max + 1);
    }

    public static float getRandomFloat(float max) {
        return getRandomFloat(0, max);
    }

    public static float getRandomFloat(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    public static synchronized int getUniqueNumber() {
        return ++uniqueNumber;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static void sleep(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void collectGarbage() {
        System.gc();
    }

    public static void handleException(String where, Exception e) {
        System.out.println("Exception in " + where + ": " + e);
        e.printStackTrace();
    }

    /**
     * Reads the build and device flags from the system properties "game.<flag>".
     */
    public static void initialize() {
        debugBuild = Boolean.getBoolean("game.debugBuild");
        testBuild = Boolean.getBoolean("game.testBuild");
        debugDevice = Boolean.getBoolean("game.debugDevice");
        testEnvironment = Boolean.getBoolean("game.testEnvironment");
        hdApp = Boolean.getBoolean("game.hdApp");
        alternateMode = Boolean.getBoolean("game.alternateMode");
    }

    // Dialogs: the answer comes back as GameGDX.handleCallback(id, buttonIndex, results).
    public static void showMessage(String title, String message) {
        showDialog(-1, title, message);
    }

    public static void showDialog(int id, String title, String message) {
        showDialog(id, title, message, new String[]{"OK"});
    }

    public static void showDialog(int id, String title, String message, String[] buttons) {
        showDialog(id, title, message, buttons, null);
    }

    public static void showDialog(int id, String title, String message, String[] buttons, String[] results) {
        showDialog(id, title, message, buttons, results, null);
    }

    public static void showDialog(int id, String title, String message, String[] buttons, String[] results, Object view) {
        GameGDX.instance.platformUtilities.showDialog(id, title, message, buttons, results, view);
    }

    public static void dismissProgressDialog() {
        GameGDX.instance.platformUtilities.dismissProgressDialog();
    }

    /**
     * While the loading thread runs, it updates the game and the render thread does not.
     */
    public static void startLoadingThread() {
        GameGDX.instance.startLoadingThread_old();
    }

    public static void finishLoadingThread() {
        GameGDX.instance.loading = false;
        GameGDX.instance.loadingThread = null;
    }

    public static void onViewCreated() {
        GameGDX.instance.platformUtilities.onViewCreated();
    }

    public static void restartGame() {
        GameGDX.instance.platformUtilities.restartGame();
    }

    public static void exitGame() {
        GameGDX.instance.shutdownServices();
    }

    public static boolean isAndroid() {
        return Gdx.app.getType() == Application.ApplicationType.Android;
    }

    public static boolean isDebugBuild() {
        return debugBuild;
    }

    public static boolean isTestBuild() {
        return testBuild;
    }

    public static boolean isDebugDevice() {
        return debugDevice;
    }

    /**
     * An automated test run, in which rewards are granted without ads.
     */
    public static boolean isTestEnvironment() {
        return testEnvironment;
    }

    public static boolean isHdApp() {
        return hdApp;
    }

    public static boolean isAlternateMode() {
        return alternateMode;
    }

    public static boolean isLowEndDevice() {
        return LowEndDeviceConfigManager.lowEndActive;
    }

    /**
     * The game's own rule on every platform: a launch that fits the remote "rateMePrompt", while
     * the player has not rated yet. The desktop has no store page; its openRatingPage says so.
     */
    public static boolean isRatingPromptEnabled() {
        return GameGDX.instance.shouldShowRateDialog();
    }

    public static int getMaxTextureSize() {
        IntBuffer buffer = BufferUtils.newIntBuffer(16);
        Gdx.gl.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, buffer);
        return buffer.get(0);
    }

    /**
     * Posts body as a form to url and returns the answer, or null when the request fails.
     */
    public static String sendPostRequest(String url, String body) {
        HttpURLConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            in = connection.getInputStream();
            return StreamUtils.copyStreamToString(in, 1024, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtils.closeQuietly(out);
            StreamUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Posts on a thread of its own; the listener gets the answer, or null, on that thread.
     */
    public static void postRequest(final String url, final String body, final NetworkResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(sendPostRequest(url, body));
            }
        }).start();
    }

    /**
     * Statistics events (a value, or a start and end time) go to the platform log.
     */
    public static void sendEvent(float start, float end, int eventId) {
        GameGDX.instance.log(0, "event " + eventId + ": " + start + " " + end);
    }

    /**
     * Vibrates the device for milliseconds when vibration is on; the queue keeps one vibration alive
     * at a time.
     */
    public static void vibrate(float duration, float effect, int milliseconds) {
        GameGDX.vibrationQueue.vibrate(duration, effect, milliseconds, PlayerProfile.vibrationEnabled);
        if (PlayerProfile.vibrationEnabled) {
            Gdx.input.vibrate(milliseconds);
        }
    }
}
