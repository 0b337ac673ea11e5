package com.taltavik.newgameproject;

/**
 * The in-game quick shop; HUDSlots copies the game's quick shop state into it.
 */
public class QuickShop {
    public static int state;
}
