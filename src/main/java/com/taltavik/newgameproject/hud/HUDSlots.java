/*
 * Holds the images and font the HUD weapon slots draw with, and sets the slot size from the slot
 * background. The constructor loads everything, then shares Game.quickShopState with QuickShop.
 * deallocate disposes all of it, including any icons held in the three icon maps, and leaves the
 * fields null.
 */
package com.taltavik.newgameproject.hud;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.QuickShop;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

import java.io.IOException;

public class HUDSlots
{
    public Bitmap slotBitmap, slotGoldenBitmap, gunBitmap, slotBarBitmap;
    public DictionaryKeyValue<Integer,Bitmap> gunIcons, ammoIcons, itemIcons;
    public GameFont gunSlotFont;
    public Bitmap quickBuyBitmap;
    public float slotWidth;
    public float slotHeight;

    public HUDSlots()
    {
        loadBitmaps();
        // The slot is drawn at 70% of its background image, so a 200x100 image gives a 140x70
        // slot.
        slotWidth = slotBitmap.getWidth() * 0.70f;
        slotHeight = slotBitmap.getHeight() * 0.70f;
        int screenWidth = GameManager.screenWidth;
        QuickShop.state = Game.quickShopState;
    }

    public final void loadBitmaps()
    {
        // The null checks mean a second call keeps these bitmaps and the font, but the quick-buy
        // bitmap and the icon maps are replaced on every call.
        if(slotBitmap == null)slotBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/slotBG.png");
        if(slotGoldenBitmap == null)slotGoldenBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/slotBG_golden.png");

        try
        {
            if(gunSlotFont == null)gunSlotFont = new GameFont("Images/GUI/GamePlayView/HUD/gunSlotFont");
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        quickBuyBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/quickBuy.png");
        gunIcons  = new DictionaryKeyValue<>();
        ammoIcons = new DictionaryKeyValue<>();
        itemIcons = new DictionaryKeyValue<>();
    }
    public void deallocate(){
        gunSlotFont.dispose();
        gunSlotFont = null;
        Iterator<Integer> iterator = gunIcons.keyIterator();
        while (iterator.hasNext()) {
            // Each icon is fetched by its key and disposed before the iterator removes that key,
            // so every map ends empty.
            gunIcons.get(iterator.next()).dispose();
            iterator.remove();
        }
        iterator = ammoIcons.keyIterator();
        while (iterator.hasNext()) {
            ammoIcons.get(iterator.next()).dispose();
            iterator.remove();
        }
        iterator = itemIcons.keyIterator();
        while (iterator.hasNext()) {
            itemIcons.get(iterator.next()).dispose();
            iterator.remove();
        }
        gunIcons.clear();
        itemIcons = null;
        gunIcons = null;
        ammoIcons = null;
        quickBuyBitmap.dispose();
        quickBuyBitmap = null;
        slotBitmap.dispose();
        slotGoldenBitmap.dispose();
        if(slotBarBitmap!=null) slotBarBitmap.dispose();
        slotBitmap = null;
        if(gunBitmap!=null) gunBitmap.dispose();
        gunBitmap = null;
        slotBarBitmap = null;
        gunBitmap = null;
    }

    public static void reset() {}

}
