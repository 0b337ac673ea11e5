package com.taltavik.newgameproject;

/**
 * A VFX whose owner hears of it through the fire callbacks.
 */
public class FireVFX extends VFX {

    public FireVFX() {
        typeId = 357;
    }

    @Override
    public void handleAnimationEvent(int event, float trackTime, String eventName) {
        if (owner != null) {
            owner.onFireVfxEvent(this, event, trackTime, eventName);
        }
    }

    @Override
    public void onAnimationComplete(int animId) {
        if (owner != null) {
            owner.onFireVfxFinished(this, animId);
        }
        setRemoved(true);
    }
}
