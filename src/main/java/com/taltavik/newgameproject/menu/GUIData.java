package com.taltavik.newgameproject.menu;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

/**
 * Data shown by the menu GUI: the item icons by item name, the item the menus have selected, and
 * the saved flags that hide or show GUI texts.
 */
public class GUIData {
    public static final String ICON_FOLDER = "Images/GUI/storeItemAssets/images/";
    public static DictionaryKeyValue<String, Bitmap> bitmaps = new DictionaryKeyValue<>();
    public static String selectedItem;

    /**
     * The icon of an item, loaded once from the store item images.
     */
    public static Bitmap getBitmap(String name) {
        Bitmap bitmap = bitmaps.get(name);
        if (bitmap == null) {
            bitmap = new Bitmap(ICON_FOLDER + name);
            bitmaps.put(name, bitmap);
        }
        return bitmap;
    }

    public static String getSelectedItem() {
        return selectedItem;
    }

    public static void setSelectedItem(String itemName) {
        selectedItem = itemName;
    }

    /**
     * A condition names a saved flag and holds while the flag is "true"; a leading "!" negates it.
     */
    public static boolean checkCondition(Object owner, String condition) {
        boolean negate = condition.startsWith("!");
        String key = negate ? condition.substring(1) : condition;
        return Boolean.parseBoolean(Storage.getValue(key.trim(), "false")) != negate;
    }
}
