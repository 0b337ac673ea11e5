/*
 * Loads the ability info panel skeleton and moves it from its enter animation into a looping idle
 * when the enter completes; nothing here draws or updates it.
 */
package com.taltavik.newgameproject.sf2.tabbedViews;

import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class InfoPanelSimplified implements AnimationEventListener {
    public final int enterAnim = PlatformService.getIdFromName("infoEnter");
    public final int exitAnim = PlatformService.getIdFromName("infoExit");
    public final int idleAnim = PlatformService.getIdFromName("infoIdle");
    public SpineSkeleton skeleton;

    /**
     * The collision, slot and attachment lookups run only for their side effects; their results
     * are not kept.
     */
    public InfoPanelSimplified() {
        BitmapCacher.loadAbilityViews();
        skeleton = new SpineSkeleton(this, BitmapCacher.abilityInfoPanelSkeleton);
        new CollisionSpine(skeleton.skeleton);

        skeleton.skeleton.findSlot("panel");
        skeleton.skeleton.getAttachment("panel", "info");
    }

    @Override
    public void onAnimationComplete(int i) {
        // Only the enter completion does anything: it starts the looping idle.
        if (i == enterAnim)
            skeleton.setAnimationLoop(idleAnim, true);
        else if (i == exitAnim) {
        }
    }

    @Override
    public void onAnimationEvent(int i, float v, String s) {

    }

    @Override
    public void onAnimationLoop(int i, int i1) {

    }
}
