package com.taltavik.newgameproject;

/**
 * The fill of a health bar: the share of the full health, from 0 to 1.
 */
public class MultiColourHealthBar {
    public float maxHealth;

    public MultiColourHealthBar(float maxHealth) {
        this.maxHealth = maxHealth;
    }

    public float getRatio(float health) {
        return Math.max(0, Math.min(1, health / maxHealth));
    }

    public void dispose() {
        maxHealth = 0;
    }
}
