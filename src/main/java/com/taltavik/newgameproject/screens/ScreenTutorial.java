/*
 * Shows a tutorial over the game map, drawing a shared static panel and scene with the map's
 * camera offset. A pointer release or key press ends it only once the scene has no animation
 * running: the scene is set to state 12 and the active gameplay screen is cleared. Entering
 * releases controller buttons and disposes sounds, and exiting releases buttons, resumes sounds
 * and may grant a drone.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.TutorialPanel;
import com.taltavik.newgameproject.TutorialScene;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;

public class ScreenTutorial extends Screen {

    public static TutorialPanel panel;
    public static TutorialScene scene;

    public boolean disposing;

    /**
     * Destroys and then nulls each object, so a second call does nothing.
     */
    public static void disposeTutorials() {
        if (panel != null) {
            panel.destroy();
        }
        panel = null;

        if (scene != null) {
            scene.destroy();
        }
        scene = null;
    }

    /**
     * Drops the references without destroying the objects.
     */
    public static void clearTutorials() {
        panel = null;
        scene = null;
    }

    @Override
    public void paintBackground(PolygonBatch batch) {
        PolygonMap.getInstance().paint(batch);
        // Panel and scene follow the map's camera offset; both must be set before this screen
        // paints or updates.
        panel.render(batch, PolygonMap.getInstance().cameraOffset);
        scene.render(batch, PolygonMap.getInstance().cameraOffset);
    }

    @Override
    public void paint(PolygonBatch batch) {
    }

    @Override
    public void pointerPressed(int id, int x, int y) {

    }

    @Override
    public void pointerReleased(int id, int x, int y) {
        // Taps are ignored while the scene animation is running; a release also frees held
        // controller buttons, which a key press does not.
        if (scene.animation.currentAnimation == -1) {
            scene.setState(12, null);
            ViewGameplay.setActiveScreen(null);
            ControllerManager.releaseAllButtons();
        }
    }

    @Override
    public void pointerDragged(int id, int x, int y) {

    }

    @Override
    public void update() {
        panel.update();
        scene.update();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void keyPressed(int s) {
        if (scene.animation.currentAnimation == -1) {
            scene.setState(12, null);
            ViewGameplay.setActiveScreen(null);
        }
    }

    @Override
    public void keyReleased(int s) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void receiveString(String $s) {

    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void onEnter() {
        ControllerManager.releaseAllButtons();
        SoundManager.disposeAll();
    }

    @Override
    public void onExit() {
        ControllerManager.releaseAllButtons();
        SoundManager.resumeAll();
        // Leaving the drone tutorial with no machineGunDrone in the inventory gives the player
        // one.
        if (scene.tutorialId == PlatformService.getIdFromName("drone") && PlayerInventory.getItemCount("machineGunDrone", null) == 0)
            PlayerInventory.addDrone(1, true, null);
    }


    @Override
    public void receiveStrings(int type, int id, String[] value) {

    }


    @Override
    public void dispose() {
        // Guards against re-entry; the flag is cleared after super.dispose so a later call runs
        // again.
        if (disposing) {
            return;
        }
        disposing = true;

        super.dispose();


        disposing = false;
    }

    protected ScreenTutorial() {
        super(0, null);
    }
}
