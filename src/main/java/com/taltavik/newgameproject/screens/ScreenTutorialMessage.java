/*
 * Shows a tutorial message as a Spine pop-up skeleton with a list of message units drawn at an
 * anchor bone's world position. showUnits installs a new unit set only when the tutorial id
 * changes and the camera is not in transition, then plays the pop-up animation at posX/posY.
 * update advances every unit and the skeleton, and paint draws the skeleton and then the units,
 * using the alternate list while GameGDX.inputActive is set. skeleton and anchorBone must be
 * assigned before units becomes non-null, because paint and update dereference them without
 * checks.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.TutorialMessage;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.AG2Action;

public class ScreenTutorialMessage extends Screen {

    /**
     * Id of the message currently installed; showUnits ignores calls that repeat it, so while this
     * is still its default 0, a call with id 0 is ignored.
     */
    public int tutorialId;
    public float posX, posY;
    public Bone anchorBone;
    public SpineSkeleton skeleton;
    public ArrayList<TutorialMessage.ITutorialMessageUnit> units;
    public ArrayList<TutorialMessage.ITutorialMessageUnit> alternateUnits;

    protected ScreenTutorialMessage() {
        super(0, null);
    }

    @Override
    public void loadResources() {
        
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void paintBackground(PolygonBatch gl) {

    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {

    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {

    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {

    }

    @Override
    public void paint(PolygonBatch gl) {
        // Drawing is gated on units. The skeleton is drawn before the units
        // so the units sit on top of it.
        if (units != null) {
            SpineSkeleton.renderSkeleton(gl,skeleton.skeleton);
            // Read after the skeleton is drawn; these world positions come from the most recent
            // skeleton.update call.
            float x = anchorBone.getWorldX() ;
            float y = anchorBone.getWorldY() ;

            // Falls back to the primary list when input is active but no alternate list was
            // supplied.
            if (GameGDX.inputActive && alternateUnits != null)
                renderUnits(gl, x, y, alternateUnits);
            else
                renderUnits(gl, x, y, units);
        }
    }

    @Override
    public void update() {
        // A null unit list means no message is showing, so neither the units nor the pop-up
        // skeleton advance.
        if (units != null) {
            disposeUnits(units);
            skeleton.update();
        }
    }

    @Override
    public void receiveString(String message) {

    }

    @Override
    public void receiveStrings(int pageCode, int resultCode, String[] data) {

    }

    /**
     * Moves the skeleton to the stored position and plays "popUp" once without looping; the
     * immediate update gives the anchor bone valid world coordinates before the first paint.
     */
    public final void showPopUp() {
        skeleton.skeleton.setPosition(this.posX, this.posY);
        skeleton.setAnimationByNameLoop("popUp", false);
        skeleton.update();

    }

    @Override
    public void onAnimationStart(int skeletonAnimation) {

    }

    /**
     * A null list draws nothing; each unit receives the same anchor x and y.
     */
    public final void renderUnits(PolygonBatch gl, float x, float y, ArrayList<TutorialMessage.ITutorialMessageUnit> units) {
        if (units == null) {
            return;
        }
        Iterator<TutorialMessage.ITutorialMessageUnit> mIterator = units.iterator();
        while (mIterator.hasNext()) {
            mIterator.next().render(gl, x, y);
        }
    }

    public void showUnits(ArrayList<TutorialMessage.ITutorialMessageUnit> units, ArrayList<TutorialMessage.ITutorialMessageUnit> alternateUnits, int tutorialId, AG2Action[] action) {
        // Both conditions must hold; a call made during a camera transition is dropped entirely,
        // not queued.
        if ((tutorialId != this.tutorialId) && !CameraController.isInTransition()) {
            // Runs before the null check, so passing null units still sets the player's tutorial
            // actions and records the id, while paint and update stop drawing.
            ViewGameplay.instance.getPlayer().setTutorialActions(action);
            this.units = units;
            this.alternateUnits = alternateUnits;
            this.tutorialId = tutorialId;
            if (this.units != null) {
                showPopUp();
            }
        }
    }

    /**
     * Calls update on every unit. The list must be non-null; update only calls this inside its own
     * null check.
     */
    public final void disposeUnits(ArrayList<TutorialMessage.ITutorialMessageUnit> units) {
        Iterator<TutorialMessage.ITutorialMessageUnit> mIterator = units.iterator();
        while (mIterator.hasNext()) {
            mIterator.next().update();
        }
    }

    @Override
    public void onAnimationInterrupt(int skeletonAnimation) {

    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void onLoadComplete() {

    }
}
