/*
 * Loads the HUD fill bar and frame images and creates a two-second timer when constructed.
 */
package com.taltavik.newgameproject.hud;

import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.Bitmap;

public class HUDChargeBar {
    public HUDChargeBar() {
        new Bitmap("Images/GUI/GamePlayView/HUD/fillBar.png");
        new Bitmap("Images/GUI/GamePlayView/HUD/frame.png");


        new Timer(2.0f);
    }
}
