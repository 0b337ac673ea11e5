package com.taltavik.newgameproject;

import com.taltavik.newgameproject.gs2.PlayerSkinManager;
import com.taltavik.newgameproject.gs2.PlayerUpgrade;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;

/**
 * What the player starts a level with: the health and damage of the selected skin at its upgrade
 * level. loadConfig reads them once per level load, applySupplies gives them to a player.
 */
public class PlayerSupplies {
    public static float health, damage;

    public static void loadConfig() {
        PlayerUpgrade upgrade = PlayerSkinManager.getSkin(PlayerProfile.getSelectedSkin()).getCurrentUpgrade();
        health = upgrade.health;
        damage = upgrade.damage;
    }

    public static void applySupplies(Player player) {
        player.maxHealth = player.health = health;
        player.damage = damage;
    }
}
