/*
 * Reads one upgrade level's bp requirement, health, damage and cost from a JSON node, where each
 * is stored as a string.
 */
package com.taltavik.newgameproject.gs2;

import com.badlogic.gdx.utils.JsonValue;

public class PlayerUpgrade {
    public int bpRequired;
    public int health;
    public int damage;
    public int cost;

    public PlayerUpgrade(int level, JsonValue upgradeNode) {

        try {
            // A missing or non-numeric value is only printed; that field and the ones after it
            // stay 0.
            this.bpRequired = Integer.parseInt(upgradeNode.getString("bpRequired"));
            this.health = Integer.parseInt(upgradeNode.getString("health"));
            this.damage = Integer.parseInt(upgradeNode.getString("damage"));
            this.cost = Integer.parseInt(upgradeNode.getString("cost"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
