/*
 * Builds a power-up picker from the namespace keys of BulletSpawnerPowerUpVariants, with one
 * labelled button per key plus a Back button, drawn over the still-visible gameplay. A pointer
 * release selects the button under it, and a release on Back goes through onBackPressed. On exit,
 * the selected button's label picks the spawner list handed to the player, and the selected index
 * is stored under "powerUpIndex".
 */
package com.taltavik.newgameproject.sf2;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.BulletSpawnerPowerUpVariants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Storage;

public class ScreenPowerUpSelection extends Screen {
    public GUIObject[] powerUpButtons;
    public GUIObject backButton;
    /**
     * Index into powerUpButtons; it starts at 0, so the first key is highlighted, and applied on
     * exit, when nothing is tapped.
     */
    public int selectedIndex = 0;
    public ScreenPowerUpSelection(int name, GameView parentView) {
        super(name, parentView);

        Object[] keys = BulletSpawnerPowerUpVariants.getNamespaceKeys();
        powerUpButtons = new GUIObject[keys.length];
        backButton = GUIObject.create(0, "Back", (int) (GameManager.screenWidth * 0.85f), (int) (GameManager.screenHeight * 0.95f), 150, 50);
        int row = 0;
        int col = 0;
        // Buttons are laid out five to a row, each 150 wide and 50 tall, and row is bumped before
        // the first button is placed. So key 0 sits at (50, 200), key 4 at (650, 200), and key 5
        // wraps to (50, 250).
        for(int i = 0; i< keys.length;i++){
            // five buttons per row
            if(col%5 == 0){
                row++;
                col=0;
            }
            powerUpButtons[i] = GUIObject.create(0, "" + keys[i], col*150+50, row*50+150, 150, 50);
            col++;
        }
        Debug.log("");
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void keyPressed(int pointerID) {
    }

    @Override
    public void keyReleased(int pointerID) {
    }

    @Override
    public void onBackPressed() {
        ViewGameplay.setActiveScreen(null);
    }

    @Override
    public void paint(PolygonBatch spriteBatch) {
        ViewGameplay.getInstance().paintGameplay(spriteBatch);
    }

    @Override
    public void paintGUI(PolygonBatch spriteBatch) {
        // A black rectangle reaching 20% past each screen edge covers the gameplay drawn in paint,
        // so the buttons stand out against it.
        Bitmap.drawFilledRect(spriteBatch, -0.2f*GameManager.screenWidth, -0.2f*GameManager.screenHeight,1.4f* GameManager.screenWidth, 1.4f * GameManager.screenHeight, 0,0,0,100);
        for(int i = 0;i<powerUpButtons.length;i++){
            // The highlight rectangle is drawn before the button, so the button's own paint lands
            // on top of it.
            if(selectedIndex == i){
                Bitmap.drawFilledRectColored(spriteBatch, powerUpButtons[i].getCenterX()-powerUpButtons[i].width/2f, powerUpButtons[i].getCenterY()-powerUpButtons[i].height/2f, powerUpButtons[i].width, powerUpButtons[i].height, ColorRGBA.highlight);
            }
            powerUpButtons[i].paint(spriteBatch);
        }
        backButton.paint(spriteBatch);
    }

    @Override
    public void pointerPressed(int pressType, int buttonType, int keyCode) {
    }

    @Override
    public void pointerReleased(int pointerID, int x, int y) {
        // Every button is tested without stopping early, so where hit areas overlap the last
        // matching index wins.
        for(int i = 0;i<powerUpButtons.length;i++){
            if(powerUpButtons[i].contains(x, y)){
                selectedIndex = i;
            }
        }
        if(backButton.contains(x,y)){
            onBackPressed();
        }
    }

    @Override
    public void pointerDragged(int pressType, int buttonType, int keyCode) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void receiveString(String cause) {
    }

    @Override
    public void receiveStrings(int requestCode, int resultCode, String[] results) {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onExit() {
        Player player = ViewGameplay.playerManager.getPlayer();
        // The button label, not the index, is the lookup key. A null result leaves the player's
        // current spawners in place, but the index is still saved.
        ArrayList<BulletSpawner> spawnerList = BulletSpawnerPowerUpVariants.getSpawners(String.valueOf(powerUpButtons[selectedIndex].label));
        if(spawnerList != null){
            player.setBulletSpawners(spawnerList);
        }
        Storage.putValue("powerUpIndex", ""+selectedIndex);
    }
}
