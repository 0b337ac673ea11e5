/*
 * Shows a popup over the current view that offers to buy energy, to watch a rewarded ad for
 * stamina, or to close. The constructor loads every bitmap and places three buttons using the
 * screen size and the panel size. paintGUI draws the full-screen overlay, and the pointer handlers
 * hit-test the button objects. A press gives visual feedback on pointer down, and the actions run
 * on pointer release. deallocate() and destroy() both free resources, and destroy() tolerates
 * fields that deallocate() has already nulled.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GuiSubGameView;
import com.taltavik.newgameproject.menu.AreaInfo;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.platform.Bitmap;

public class ScreenPauseRestart extends GuiSubGameView {

    public Bitmap rechargePanel ;
    public GameFont font;
    public Bitmap closeButton;
    public Bitmap closePressedButton ;

    public Bitmap energyButton;
    public Bitmap energyButtonPressed;
    public Bitmap adImage;
    /**
     * Set while destroy() runs so that a nested call returns at once. It goes back to false when
     * destroy() finishes.
     */
    public boolean disposing = false;

    public Bitmap panelBackground;

    public GUIObject energyGuiObject;
    public GUIObject staminaGuiObject;
    public GUIObject closeGuiObject;

    public ScreenPauseRestart() {
        rechargePanel = new Bitmap("Images/GUI/gameOverPopUp/rechargePanel");
        // Loads the shared overlay bitmap that paintGUI stretches over the whole screen.
        BitmapCacher.loadScreenOverlay();
        font = Game.fontMessageQueue;
        closeButton = new Bitmap("Images/GUI/gameOverPopUp/close");
        closePressedButton = new Bitmap("Images/GUI/gameOverPopUp/closePressed");

        energyButton = new Bitmap("Images/GUI/gameOverPopUp/energyButton");
        energyButtonPressed = new Bitmap("Images/GUI/gameOverPopUp/energyButton_Pressed");
        // Lite builds never load the ad image, so adImage stays null, and every release path
        // null-checks it.
        if (!Game.isLiteBuild) {
            adImage = new Bitmap("Images/GUI/gameOverPopUp/ad");
        }

        // Places the close button right of and above the screen centre, offset by 0.7 of the
        // panel's size. On a 1280x720 screen with a 400x300 panel, it sits at (920, 150).
        closeGuiObject = GUIObject.createGUIObject(2223,(int) (GameManager.screenWidth/2 + (rechargePanel.getWidth()*0.7f)), (int)(GameManager.screenHeight/2 - (rechargePanel.getHeight()*0.7f)), new Bitmap[]{closeButton, closePressedButton});
        // The energy and stamina buttons share the same bitmaps at 1.5 scale. They sit at 40% and
        // 60% of the screen width and 60% of its height, which is (512, 432) and (768, 432) on
        // 1280x720.
        energyGuiObject = GUIObject.createScaledGUIObject(2223, (int) (GameManager.screenWidth * 0.40f), (int) (GameManager.screenHeight * 0.6f), new Bitmap[]{energyButton, energyButtonPressed}, 1.5f);
        staminaGuiObject = GUIObject.createScaledGUIObject(2223, (int) (GameManager.screenWidth * 0.60f), (int) (GameManager.screenHeight * 0.6f), new Bitmap[]{energyButton, energyButtonPressed}, 1.5f);
    }

    public void closePopup(){
        // Removes the popup from whichever view is current at the time of the call.
        GameManager.currentView.removeSubView(this);
    }
    /**
     * Releases the bitmaps and drops the reference to the shared font, nulling the bitmaps so a
     * later destroy() skips them.
     */
    @Override
    public void deallocate() {
        // Only adImage is null-checked here, so this expects the other bitmaps to still be loaded.
        rechargePanel.dispose();
        font = null;
        closeButton.dispose();
        closePressedButton.dispose();
        energyButton.dispose();
        energyButtonPressed.dispose();

        rechargePanel = null;
        closeButton = null;
        closePressedButton = null;
        energyButton = null;
        energyButtonPressed = null;

        if(adImage != null) {
            adImage.dispose();
            adImage = null;
        }

    }

    @Override
    public void paintGUI(PolygonBatch batch) {
        // Draws the overlay stretched from (0,0) to the full screen width and height.
        Bitmap.drawBitmapAt(batch,BitmapCacher.screenOverlayBitmap,0,0, 0,0,0,GameManager.screenWidth,GameManager.screenHeight);
    }

    @Override
    public void keyPressed(int key, int keyAction) {

    }

    @Override
    public void pointerMoved(int mouseX, int mouseY) {

    }

    @Override
    public boolean onPointerReleased(int touchId, int mouseX, int mouseY) {
        // Buttons are tested in the order energy, stamina, close, and the first hit consumes the
        // release by returning true.
        if (energyGuiObject.contains(mouseX, mouseY)) {
            energyGuiObject.press();

            // The purchase runs first. The popup then closes only if the current level has become
            // playable; otherwise it stays open.
            PlayerProfile.purchaseEnergy(null);


            // With no current mode, or a mode that is neither id 1001 nor an area mode, the popup
            // stays open after a purchase. For 1001 the check uses the current level's number, and
            // for area modes it uses the selected area's current level.
            if (LevelInfo.currentMode != null) {
                if (1001 == LevelInfo.currentMode.id) {
                    if (PlayerProfile.canPlayLevel(LevelInfo.getCurrentLevel().getLevelNumber())) {
                        closePopup();
                    }
                } else if (LevelInfo.currentMode.isAreaMode) {
                    if (PlayerProfile.canPlayLevel(AreaInfo.selectedArea.currentLevel.levelNumber)) {
                        closePopup();
                    }
                }
            }
            return true;
        }
        if (staminaGuiObject.contains(mouseX, mouseY)) {
            staminaGuiObject.press();
            // Opens a rewarded ad for stamina tagged "pauseStamina" and leaves the popup open.
            Game.showRewardedAdNoListener(StoreConstants.RewardsOnAdReturn.STAMINA, "pauseStamina");
            return true;
        }


        if (closeGuiObject.contains(mouseX, mouseY)) {
            closePopup();
            return true;
        }

        return false;
    }

    @Override
    public boolean onPointerPressed(int touchId, int mouseX, int mouseY) {
        // Only shows the pressed state; the actions run in onPointerReleased. The close button
        // gets no pressed state on pointer down.
        if (staminaGuiObject.contains(mouseX, mouseY)) {
            staminaGuiObject.press();
            return true;
        }
        if (energyGuiObject.contains(mouseX, mouseY)) {
            energyGuiObject.press();
            return true;
        }


        return false;
    }

    @Override
    public void paint(PolygonBatch batch, float alpha) {

    }

    @Override
    public void update() {

    }

    @Override
    public void scrolled(int x, int y) {

    }

    @Override
    public void pointerDragged(int touchId,int mouseX, int mouseY) {

    }

    @Override
    public void pointerReleased(int touchId,int mouseX, int mouseY) {

    }

    @Override
    public void destroy() {

        // Guards against re-entry during disposal. Because the flag is cleared at the end, a later
        // call runs again but finds every field null.
        if(disposing) return ;

        disposing = true;

        // Each release is null-checked because deallocate() may already have disposed and nulled
        // these bitmaps. Unlike deallocate(), this also releases panelBackground and the three
        // button objects.
        if (closeButton != null) closeButton.dispose();
        closeButton = null;

        if (closePressedButton != null) closePressedButton.dispose();
        closePressedButton = null;

        if (energyButton != null) energyButton.dispose();
        energyButton = null;

        if (energyButtonPressed != null) energyButtonPressed.dispose();
        energyButtonPressed = null;

        if (adImage != null) adImage.dispose();
        adImage = null;

        if (panelBackground != null) panelBackground.dispose();
        panelBackground = null;

        if (rechargePanel != null) rechargePanel.dispose();
        rechargePanel = null;

        if (closeGuiObject != null) closeGuiObject.deallocate();
        closeGuiObject = null;

        if (energyGuiObject != null) energyGuiObject.deallocate();
        energyGuiObject = null;

        if (staminaGuiObject != null) staminaGuiObject.deallocate();
        staminaGuiObject = null;

        disposing = false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void pointerPressed(int touchId, int mouseX, int mouseY) {

    }

    @Override
    public void receiveString(int id, String data) {

    }

    @Override
    public boolean handleKeyUp(int mouseState) {
        return false;
    }

    @Override
    public boolean handleKeyDown(int mouseState) {
        return false;
    }

    @Override
    public void paintDebug(ModelBatch ie) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void receiveStrings(int fingerID, int thumbID, String[] codes) {

    }

    @Override
    public void keyReleased(int keylocation, int keyCode) {

    }

}
