package com.taltavik.platform;

import com.badlogic.gdx.files.FileHandle;

/**
 * What each platform (Android, desktop) supplies to the game. The launcher passes one to GameGDX.
 * Dialog answers come back through GameGDX.handleCallback(id, buttonIndex, results) and text input
 * through GameGDX.handleMessage(id, text).
 */
public interface PlatformUtilities {
    void initialize();

    void update();

    void resume();

    void stop();

    void log(int type, String message);

    String getPlatformName();

    String getPlatformInfo();

    /**
     * Length of the sound file in milliseconds.
     */
    int getSoundDuration(String file);

    /**
     * Total device memory, in the unit of the remote "ramRange" settings (GB).
     */
    float getDeviceRam();

    /**
     * Adds the images (png, jpg) under the asset folder dir to out, descending into subfolders when recursive.
     */
    void listFiles(String dir, ArrayList<FileHandle> out, boolean recursive);

    boolean isInternetAvailable();

    void openRatingPage();

    void showInputDialog(int id, String prompt);

    /**
     * view is an optional picture shown in the dialog; results are handed back with the answer.
     */
    void showDialog(int id, String title, String message, String[] buttons, String[] results, Object view);

    void dismissProgressDialog();

    void onViewCreated();

    void restartGame();
}
