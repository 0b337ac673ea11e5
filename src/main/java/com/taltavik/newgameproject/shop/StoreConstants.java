package com.taltavik.newgameproject.shop;

import com.taltavik.platform.Storage;

/**
 * Ids of store items and rewards.
 */
public class StoreConstants {
    /**
     * The two gadget slots, saved under their slot names, and the gadgets that can fill them.
     */
    public static class Gadgets {
        public static final String MEDIKIT = "medikit";
        public static final String BARRIER = "barrier";
        public static final String PRIMARY_GADGET = "primaryGadget";
        public static final String SECONDARY_GADGET = "secondaryGadget";
        public static String primary;
        public static String secondary;
    }

    public static class RewardsOnAdReturn {
        public static final String STAMINA = "stamina";
    }

    /**
     * Reads which gadget is in each slot: a medikit and a barrier until the player changes them.
     */
    public static void initialize() {
        Gadgets.primary = Storage.getValue(Gadgets.PRIMARY_GADGET, Gadgets.MEDIKIT);
        Gadgets.secondary = Storage.getValue(Gadgets.SECONDARY_GADGET, Gadgets.BARRIER);
    }
}
