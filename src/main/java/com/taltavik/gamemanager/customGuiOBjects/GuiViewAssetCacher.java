package com.taltavik.gamemanager.customGuiOBjects;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.Bitmap;

/**
 * Fonts and currency images shared by the GUI views. initialize runs once the game fonts exist.
 */
public class GuiViewAssetCacher {
    public static GameFont font;
    public static GameFont numberFont;
    public static Bitmap cashAsset;
    public static Bitmap goldAsset;

    public static void initialize() {
        font = Game.fontNewWhite;
        numberFont = Game.fontNumberChaotic;
        cashAsset = new Bitmap("Images/GUI/cash.png");
        goldAsset = new Bitmap("Images/GUI/PC.png");
    }
}
