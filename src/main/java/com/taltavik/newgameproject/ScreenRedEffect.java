/*
 * Plays a full-screen red overlay as a Spine animation. start() marks it active and plays the
 * enter animation, and for effect type 102 it also shakes the camera. While the effect is active,
 * updatePosition() keeps it centred and fitted to the screen, and render() draws it unless effects
 * are hidden or the camera is disabled. When any animation completes, the exit animation is set
 * and the effect turns inactive, so it stops drawing.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenRedEffect implements AnimationEventListener {

    public SpineSkeleton skeleton;
    public int enterAnimationId;
    public int exitAnimationId;

    public int effectType;
    public boolean active;
    public ScreenRedEffect(int effectType){
        BitmapCacher.loadRedScreen();
        skeleton = new SpineSkeleton(this, BitmapCacher.redScreenSkeleton);
        this.effectType = effectType;
        enterAnimationId = PlatformService.getIdFromName("hp_enter");
        PlatformService.getIdFromName("hp_loop");
        exitAnimationId = PlatformService.getIdFromName("hp_exit");
    }

    public void render(PolygonBatch batch){
        if(!active||Debug.hideEffects||CameraController.isDisabled()) return;
        SpineSkeleton.renderSkeleton(batch,skeleton.skeleton);
    }

    public final void playExitAnimation() {
        skeleton.setAnimation(exitAnimationId, 1);
    }
    public final void playEnterAnimation() {
        skeleton.setAnimation(enterAnimationId, 1);
    }
    public void start(){
        if(effectType==102) CameraController.shake(300,30,30);
        active = true;
        playEnterAnimation();
    }
    /**
     * Only plays the exit animation; active stays true until an animation completes.
     */
    public void stop(){
        playExitAnimation();
    }

    public void updatePosition(){
        if(!active) return;
        skeleton.skeleton.setPosition(GameManager.screenWidth/2,GameManager.screenHeight/2);
        skeleton.update();
        // Shrinks the vertical scale by both horizontal margins over a 1280 base. A margin of 40
        // gives (1280 - 80) / 1280 = 0.9375.
        skeleton.skeleton.getRootBone().setScaleY((1280.0F-GameManager.horizontalMargin*2)/1280.0F);

    }

    @Override
    public void onAnimationEvent(int id, float number, String stringAnim) {

    }

    @Override
    public void onAnimationLoop(int trackID, int loopCount) {

    }

    @Override
    public void onAnimationComplete(int id) {
        playExitAnimation();
        active = false;
    }
}
