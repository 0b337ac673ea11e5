package com.taltavik.newgameproject.gs2;

import c.b.a.y.r;

public class PlayerUpgrade {
    public int bpRequired;
    public int health;
    public int damage;
    public int cost;

    /**
     * If a value fails to parse, fields parsed earlier keep their values and later ones stay 0.
     */
    public PlayerUpgrade(int level, r upgradeNode) {

        try {
            this.bpRequired = Integer.parseInt(upgradeNode.w("bpRequired"));
            this.health = Integer.parseInt(upgradeNode.w("health"));
            this.damage = Integer.parseInt(upgradeNode.w("damage"));
            this.cost = Integer.parseInt(upgradeNode.w("cost"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
