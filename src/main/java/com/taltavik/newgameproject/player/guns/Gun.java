package com.taltavik.newgameproject.player.guns;

/**
 * A gun of the store catalogue (built by shop.ItemBuilder): its id, name, category type, the
 * resource its graphics load from and its ammo. A special gun comes with limited ammo.
 */
public class Gun {
    public static final int TYPE_SPECIAL = 3;

    public String id;
    public String gunName;
    public int type;
    public String resourceName;
    public int ammo;
    public int maxAmmo;

    public void dispose() {
        id = null;
        gunName = null;
        resourceName = null;
    }
}
