package com.taltavik.newgameproject.player;

/**
 * The builder of common loot crates. No view of this game opens a crate or reads a crate's item pool,
 * so the start's calls build nothing.
 */
public class CommonLootCrateBuilder {
    public static void init() {
    }

    public static void initialize() {
    }
}
