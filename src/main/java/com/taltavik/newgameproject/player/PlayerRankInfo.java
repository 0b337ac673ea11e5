/*
 * Holds the saved rank in a static field; load parses it from Storage with 0 as the given default.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.Storage;

/**
 * The player's saved rank.
 */
public class PlayerRankInfo {
    public static int rank;

    public static void load() {
        rank = Integer.parseInt(Storage.getValue("playerRank", "0"));
    }
}
