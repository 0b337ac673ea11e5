/*
 * Only runs a static initializer that creates an empty list and keeps no reference.
 */
package com.taltavik.newgameproject.gs2;

import com.taltavik.platform.ArrayList;

public class OverlayManager {
    static {
        new ArrayList<>();
    }
}
