package com.taltavik.platform.inputmapping;

/**
 * Global input gating. In menu mode keys and buttons reach the view without a game action, for
 * menu navigation; blocked input reaches nothing.
 */
public class InputToGameMapper {
    public static boolean menuMode;
    public static boolean inputBlocked;

    public static void setMenuMode(boolean enabled) {
        menuMode = enabled;
    }

    public static void setInputBlocked(boolean blocked) {
        inputBlocked = blocked;
    }
}
