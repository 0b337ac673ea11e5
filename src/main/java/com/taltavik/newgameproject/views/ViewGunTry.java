/*
 * Runs a trial of one gun as a GUI view. startGunTry() saves the current view id and the selected
 * item name in static fields and pushes view 524. Its onEnter() then loads that gun, equips it on
 * the gameplay player and builds a pause button. Touch and key input go first to the base view and
 * then to ControllerManager. Pause, back and onPause all open dialog 2022, whose Exit pops the
 * view stack and pushes the saved view again; deallocate() restores the gun name as the selected
 * item.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GuiSubGameView;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.shop.GunAndMeleeItems;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class ViewGunTry extends GUIGameView {
    /**
     * Static; onEnter creates it and releasePauseButton frees it. paintGUI and pointerReleased use
     * it, so onEnter must have run first.
     */
    public static GUIObject pauseButton;
    public static String gunName;
    /**
     * The view that was current when startGunTry ran; Exit returns to it.
     */
    public static int returnViewId;

    {
        isDisposing = false;
    }
    public boolean isDisposing;

    public ViewGunTry() {
        super(524);
        // ViewGameplay.instance must already exist, since its player is read here and again in
        // onEnter.
        ControllerManager.setPlayer(ViewGameplay.instance.getPlayer(), ViewGameplay.instance.getPlayer().aimLerp);
    }

    public static void releasePauseButton() {
        if (pauseButton != null) {
            pauseButton.release();
        }

        // Cleared whether or not a button was held.
        pauseButton = null;
    }

    public static void startGunTry() {
        // Must be called while the view to return to is still current, since its id and the
        // selected item are saved before the switch.
        returnViewId = GameManager.currentView.viewId;
        gunName = GUIData.getSelectedItem();
        Game.pushView(524);
    }

    @Override
        public void keyPressed(int keyCode, int action) {
            super.keyPressed(keyCode, action);
        ControllerManager.keyPressed(keyCode, action);
    }

    @Override
    public void keyReleased(int keyCode, int action) {
        super.keyReleased(keyCode, action);
        ControllerManager.keyReleased(keyCode, action);
    }

    @Override
    public void onBackPressed() {
        showPauseDialog();
    }

    @Override
    public void paintGUI(PolygonBatch batch) {
        super.paintGUI(batch);
        ControllerManager.paint(batch);
        // Drawn last, on top of the base GUI and the controller.
        pauseButton.paint(batch);
    }

    @Override
    public void onPause() {
        showPauseDialog();
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {
        super.pointerDragged(pointer, x, y);
        ControllerManager.pointerDragged(pointer, x, y);
    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
        super.pointerPressed(pointer, x, y);
        ControllerManager.pointerPressed(pointer, x, y);
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        super.pointerReleased(pointer, x, y);
        ControllerManager.pointerReleased(pointer, x, y);

        // A release inside the pause button opens the dialog after the controller has handled the
        // release.
        if (pauseButton.contains(x, y)) {
            showPauseDialog();
        }
    }

    @Override
    public void onSubViewExited(GuiSubGameView gameView) {
        super.onSubViewExited(gameView);
        // Undoes the music pause and sound disposal done by showPauseDialog once a sub view
        // closes.
        MusicManager.resume();
        SoundManager.resumeAll();
    }

    @Override
    public void disposeResources() {
        if (isDisposing)
            return;
        isDisposing = true;
        super.disposeResources();
        isDisposing = false;
    }

    @Override
    public void deallocate() {
        super.deallocate();
        // Restores the item selection to the tried gun after the base clean-up.
        GUIData.setSelectedItem(gunName);
    }

    @Override
    public void receiveStrings(int id, int buttonClickedId, String[] buttonCaptions) {
        // 2022 is the pause dialog, button 1 is "Exit"
        if (id == 2022) {
            if (buttonClickedId == 1) {
                // The stack entry is popped before the saved view is pushed again.
                StackOfViewsEntered.pop();
                returnToPreviousView();
            }
        }
    }

    @Override
    public void createScreens() {
        // Scales are loaded before the screen is created.
        BitmapCacher.loadScales("Configs/GameObjects/Scales.csv");
        this.screen = new GunTryScreen(2012,
                Constants.GUI_VIEW_INITIAL_SETTINGS.get(this.viewId), this);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        HUDManager.initialize();

        Gun gunBeingTriedNow = GunAndMeleeItems.getGunByName(gunName);
        GunAndMeleeItems.loadResources(gunBeingTriedNow.resourceName);
        // Only special guns are first added to the inventory, with their ammo and maximum ammo,
        // before being equipped.
        if (gunBeingTriedNow.type == Gun.TYPE_SPECIAL)
        {PlayerInventory.addGun(gunBeingTriedNow.id, gunBeingTriedNow.ammo, gunBeingTriedNow.maxAmmo);}
        ControllerManager.setActive(false);
        ControllerManager.setPlayer(ViewGameplay.instance.getPlayer(), ViewGameplay.instance.getPlayer().aimLerp);
        PlayerInventory.equipGun(gunBeingTriedNow, ViewGameplay.instance.getPlayer());
        PlayerInventory.setActiveGun(gunBeingTriedNow, ViewGameplay.instance.getPlayer());

        Bitmap pauseButtonBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/pause.png");
        // Centered horizontally, with y at half the bitmap height; a 128-pixel-high icon on a
        // 1280-wide screen sits at (640, 64).
        pauseButton = GUIObject.createGUIObject(
                111, GameManager.screenWidth / 2, pauseButtonBitmap.getHeight() / 2, pauseButtonBitmap);
    }

    @Override
    public void onExit() {
        // Releases any held controller buttons on leaving, so none stays pressed.
        ControllerManager.releaseAllButtons();
    }

    public void returnToPreviousView() {
        Game.pushView(returnViewId);
    }

    public final void showPauseDialog() {
        // no pause dialog while a sub view is open
        if (popups.size() > 0) {
            return;
        }
        // Music is paused and all sounds disposed before the dialog opens; onSubViewExited resumes
        // them.
        MusicManager.pause();
        SoundManager.disposeAll();
        PlatformService.showDialog(2022, "PAUSED", "PAUSED GAME", new String[]{"Resume", " Exit"}, new String[0]);
    }
}
