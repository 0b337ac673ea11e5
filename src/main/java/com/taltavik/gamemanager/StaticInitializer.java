package com.taltavik.gamemanager;

import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Sound;
import com.taltavik.platform.Storage;

/**
 * Sets up the static state that needs the running application: the preference stores and the
 * shared bitmaps. GameGDX runs it once the design size is known and before GameManager exists.
 */
public class StaticInitializer {
    public static void init() {
        Storage.init();
        Bitmap.initStatics();
        Sound.initPool();
        BitmapCacher.loadScales("Configs/GameObjects/Scales.csv");
    }
}
