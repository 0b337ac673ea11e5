package com.taltavik.newgameproject.menu.buttons;

import com.taltavik.gamemanager.decorations.SkeletonResources;

/**
 * In-app purchase button of a scrolling list. All of them draw from one shared skeleton.
 */
public class IAPGUIButtonScrollable {
    public static SkeletonResources sharedResource;
}
