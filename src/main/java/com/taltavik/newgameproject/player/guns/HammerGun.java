package com.taltavik.newgameproject.player.guns;

import com.taltavik.newgameproject.bullets.playerbullets.HammerBullet;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.platform.ArrayList;

/**
 * The hammer gun: a throw sends out a volley of hammers, which stay in activeBullets while they
 * fly.
 */
public class HammerGun extends Gun {
    public ArrayList<HammerBullet> activeBullets = new ArrayList<>();

    /** The player's hammer gun, null if the player has none. */
    public static HammerGun getGun(Player player) {
        ArrayList<Gun> guns = PlayerInventory.forPlayer(player).guns;
        for (int i = 0; i < guns.size(); i++) {
            if (guns.get(i) instanceof HammerGun) return (HammerGun) guns.get(i);
        }
        return null;
    }

    @Override
    public void dispose() {
        activeBullets.clear();
        super.dispose();
    }
}
