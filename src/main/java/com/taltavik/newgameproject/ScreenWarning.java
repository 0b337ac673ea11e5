/*
 * Shows a warning animation as a screen layered over gameplay, which keeps painting and updating
 * underneath through ViewGameplay. Entering starts the entry animation, and completion callbacks
 * chain entry to loop to end. When the end animation completes, the static warningSwitch is
 * activated and the active screen is cleared. Leaving sets the gameplay view's screenClosed flag.
 * warningSwitch must be set before the end animation completes, since it is used without a null
 * check.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenWarning extends Screen {

    public SpineSkeleton skeleton;

    public int entryAnimationId;
    public int loopAnimationId;
    public int endAnimationId;

    public ScreenWarning(int id, GameView gameView){
        super(id,gameView,"ScreenBossWarning");
        BitmapCacher.loadWarningScreen();
        skeleton = new SpineSkeleton(this, BitmapCacher.warningScreenSkeleton);
        // The position is set only here, so the skeleton stays where it was placed for the screen
        // size at construction.
        skeleton.skeleton.setPosition(GameManager.screenWidth/2,GameManager.screenHeight/2);
        entryAnimationId = PlatformService.getIdFromName("warning_entry");
        loopAnimationId = PlatformService.getIdFromName("warning_loop");
        endAnimationId = PlatformService.getIdFromName("warning_end");

    }

    @Override
    public void onEnter() {
        Iterator<Player> it = ViewGameplay.playerManager.getPlayers().iterator();

        while (it.hasNext()){
            Player player = it.next();
        }
        playEntryAnimation();
        // Updates once right away so the skeleton has applied the entry animation before the first
        // paint.
        skeleton.update();
    }

    @Override
    public void onExit() {
        ViewGameplay.getInstance().screenClosed = true;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void keyPressed(int buttonName) {

    }

    @Override
    public void keyReleased(int actionName) {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void paintBackground(PolygonBatch batch) {
        ViewGameplay.getInstance().paintGameplay(batch);
    }

    @Override
    public void paint(PolygonBatch batch) {
        SpineSkeleton.renderSkeleton(batch,skeleton.skeleton);
    }

    @Override
    public void pointerPressed(int id, int mouseX, int mouseY) {

    }

    @Override
    public void pointerDragged(int id, int mouseX, int mouseY) {

    }

    @Override
    public void pointerReleased(int id, int mouseX, int mouseY) {

    }

    @Override
    public void update() {
        // Gameplay keeps running while the warning plays, and the skeleton is updated after it so
        // its animation advances every frame.
        ViewGameplay.getInstance().updateGameplay();
        skeleton.update();
    }

    @Override
    public void receiveString(String name) {

    }

    @Override
    public void receiveStrings(int actionName, int id, String[] gui_ids) {

    }

    @Override
    public void onAnimationEvent(int id, float number, String stringAnim) {

    }

    @Override
    public void onAnimationLoop(int trackID, int loopCount) {

    }

    @Override
    public void onAnimationComplete(int id) {
        // Ids other than the three animation ids are ignored.
        if (id == entryAnimationId){
            playLoopAnimation();
        }else if(id == loopAnimationId){
            playEndAnimation();
        }else if(id == endAnimationId){
            warningSwitch.activateSwitch();
            ViewGameplay.setActiveScreen(null);
        }
    }

    @Override
    public void deallocate() {

    }

    public final void playEntryAnimation() {
        skeleton.setAnimation(entryAnimationId, 1);
    }

    public void playEndAnimation() {
        skeleton.setAnimation(endAnimationId, 1);
    }

    public final void playLoopAnimation() {
        skeleton.setAnimation(loopAnimationId, 1);
    }

    /**
     * Shared by every instance and not set by this class, so it must be assigned before a warning
     * sequence finishes.
     */
    public static Switch_v2 warningSwitch;
}
