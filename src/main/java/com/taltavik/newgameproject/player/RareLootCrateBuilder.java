package com.taltavik.newgameproject.player;

/**
 * The builder of rare loot crates. No view of this game opens a crate or reads a crate's item pool,
 * so the start's calls build nothing.
 */
public class RareLootCrateBuilder {
    public static void init() {
    }

    public static void initialize() {
    }
}
