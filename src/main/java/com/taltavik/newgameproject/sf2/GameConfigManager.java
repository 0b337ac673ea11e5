/*
 * Holds two deprecated static methods with empty bodies, so calling either does nothing.
 */
package com.taltavik.newgameproject.sf2;

public class GameConfigManager {

    @Deprecated
    public static void updateConfig(){
    }

    @Deprecated
    public static void resetConfig(){
    }
}
