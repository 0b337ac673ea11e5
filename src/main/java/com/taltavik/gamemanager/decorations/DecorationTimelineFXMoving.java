/*
 * Extends the timeline effect decoration with a wider visibility test: it counts as inside the
 * rect when its wave, parent, path, cinematic or own bounds are.
 */
package com.taltavik.gamemanager.decorations;

import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.EntityMapInfo;

public class DecorationTimelineFXMoving  extends DecorationTimelineFX{
    public DecorationTimelineFXMoving(EntityMapInfo mapInfo){
        super(mapInfo);
        this.typeId = 99915;
    }
    @Override
    public boolean isWithinRect(Rect rect) {
        // Any wave makes it count as visible. Otherwise the parent is tested only if its typeId is
        // not -1, the path only if the parent test failed, and the own-bounds test runs last.
        if(wave != null) {
            return true;
        }
        boolean condition1 = false, condition2 = false, condition3 = false;
        if(parent.typeId != -1)
            condition1 = parent.isWithinRect(rect);

        if(!condition1 && path != null)
            condition2 = isPathInRect(rect);
        if(timeLineManager != null) condition3 = timeLineManager.cinematic.isWithinRect(rect);

        return condition1 || condition2 || condition3 || isInRect(rect);
    }
}
