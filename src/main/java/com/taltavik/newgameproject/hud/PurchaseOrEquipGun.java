/*
 * Its constructor only creates a GUI object, passing 1000, a point at 10% of screen width and half
 * screen height, and the bitmap GUIData returns for the current level's name.
 */
package com.taltavik.newgameproject.hud;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.menu.GUIData;

public class PurchaseOrEquipGun
{
    public PurchaseOrEquipGun()
    {
        GUIObject.createGUIObject(1000, GameManager.screenWidth *0.1f, GameManager.screenHeight * 0.5f, GUIData.getBitmap(LevelInfo.getCurrentLevel().name));
    }
}
