/*
 * Screen that shows every ability key as a toggle button in a two-column grid over the gameplay
 * view, highlighting those selected. A press toggles an ability's label in selectedAbilities;
 * Restart calls onExit, which clears abilities, starts the level through ViewGameplay, restores
 * each selected ability and saves the selection. The selection lives in Storage under
 * "selectedAbilities" as the list's string form, read back by the constructor.
 */
package com.taltavik.newgameproject.sf2;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Storage;

public class ScreenAbilitySelection extends Screen {
    public ArrayList<String> selectedAbilities;
    public GUIObject[] abilityButtons;
    public GUIObject restartButton;

    public ScreenAbilitySelection(int id, GameView v) {
        super(id, v);
        Object[] keys = AbilityManager.getAbilityDictionary().getAllKeys();
        abilityButtons = new GUIObject[keys.length];
        // Restart sits at 85% of the screen width and 95% of its height.
        restartButton = GUIObject.create(0, "Restart", (int) (GameManager.screenWidth * 0.85f), (int) (GameManager.screenHeight * 0.95f), 100, 50);

        selectedAbilities = new ArrayList<>();
        // Brackets are removed and each id trimmed and added once; with nothing stored the list
        // holds one empty string, which onExit skips.
        String[] ids = Storage.getValue("selectedAbilities", "").replace("[", "").replace("]", "").split(",");
        for (int i = 0; i < ids.length; i++) {
            if (!selectedAbilities.contains(ids[i].trim()))
                selectedAbilities.add(ids[i].trim());
        }

        int columns = 0;
        int rows = 0;

        // Two buttons per row, with each even index starting a new row: key 0 sits at (150, 200),
        // key 1 at (450, 200), key 2 at (150, 250).
        for (int i = 0; i < keys.length; i++) {
            if (i % 2 == 0) {
                rows += 1;
                columns = 0;
            }
            abilityButtons[i] = GUIObject.create(0, ("" + keys[i]).trim(), columns * 300 + 150, rows * 50 + 150, 300, 50);
            columns += 1;
        }

        Debug.log("");
    }

    @Override
    public void initialize() {
        ViewGameplay.setActiveScreen(null);

    }

    @Override
    public void paintBackground(PolygonBatch batch) {
        // The gameplay is drawn underneath so the overlay below dims it.
        ViewGameplay.getInstance().paintGameplay(batch);
    }

    @Override
    public void paint(PolygonBatch batch) {
        // Translucent black overlay 140% of the screen size, shifted 20% up and left so it reaches
        // past every edge.
        Bitmap.drawFilledRect(batch, -GameManager.screenWidth * .2f, -GameManager.screenHeight * .2f, GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 100);
        for (int i = 0; i < abilityButtons.length; i++) {
            // The highlight is drawn before the button so the button paints over it.
            if (selectedAbilities.contains(abilityButtons[i].label)) {
                float x = (abilityButtons[i].getCenterX() - abilityButtons[i].width / 2.0f);
                float y = (abilityButtons[i].getCenterY() - abilityButtons[i].height / 2.0f);
                Bitmap.drawFilledRectColored(batch, x, y, abilityButtons[i].width, abilityButtons[i].height, ColorRGBA.selectionColor);
            }
            abilityButtons[i].paint(batch);
        }
        restartButton.paint(batch);
    }

    @Override
    public void pointerPressed(int id, int x, int y) {
        for (int i = 0; i < abilityButtons.length; i++) {
            // Each press toggles the hit button's label in or out of the selection.
            if (abilityButtons[i].contains(x, y)) {
                if (!selectedAbilities.contains(abilityButtons[i].label)) {
                    selectedAbilities.add(abilityButtons[i].label);
                } else {
                    selectedAbilities.remove(abilityButtons[i].label);
                }
            }
        }
        if(restartButton.contains(x, y))
        {
            onExit();
        }
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void update() {

    }

    @Override
    public void receiveString(String id) {

    }

    @Override
    public void receiveStrings(int type, int subType, String[] values) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onExit() {
        // Abilities are cleared before the level starts and the selected ones restored after it;
        // the selection is then saved for the constructor to read next time.
        AbilityManager.clearAbilities();
        ViewGameplay.startLevel(false);
        for (int i = 0; i < selectedAbilities.size(); i++) {
            if (!selectedAbilities.get(i).equals(""))
                AbilityManager.restoreAbility(selectedAbilities.get(i));
        }
        Storage.putValue("selectedAbilities", "" + selectedAbilities);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void keyPressed(int keycode) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }
}
